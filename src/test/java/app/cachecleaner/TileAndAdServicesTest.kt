package app.cachecleaner

import android.net.Uri
import android.os.Environment
import android.service.quicksettings.Tile
import app.cachecleaner.settings.CacheSettings
import com.dalvara.clearcache.cachecleaner.service.CacheCleanerTileService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TileAndAdServicesTest {
    @Test
    fun tileShowsCleanableCacheAndClearsItOnClick() {
        val dir = File(Environment.getExternalStorageDirectory(), "Android/data/a/cache")
        val file = File(dir, "y.tmp").apply { parentFile!!.mkdirs(); writeText("y") }
        CacheSettings.instance.saveSelection(RuntimeEnvironment.getApplication(), setOf(dir.path))
        val tile = Robolectric.setupService(CacheCleanerTileService::class.java)
        tile.onStartListening()
        runBlocking { tile.listenJob!!.join() }
        assertEquals(Tile.STATE_ACTIVE, tile.qsTile.state)
        tile.onClick()
        runBlocking { tile.clickJob!!.join() }
        assertEquals(Tile.STATE_INACTIVE, tile.qsTile.state)
        assertTrue(dir.isDirectory && !file.exists() && tile.isCacheEmpty)
    }

    @Test
    fun measurementBlocksReachTheirClient() = runBlocking {
        val client = h0.d_2.Client(1)
        val adapter = h0.d_2(client)
        val source = Uri.parse("https://example.com/source")
        val trigger = Uri.parse("https://example.com/trigger")
        assertEquals(1, h0.a_2(adapter).invoke(this))
        h0.b_2(adapter, source, null).invoke(this)
        h0.c(adapter, trigger).invoke(this)
        assertEquals(listOf(source to null), client.sources)
        assertEquals(listOf(trigger), client.triggers)
    }

    @Test
    fun topicsBlockAnswersWithTheClientsTopics() = runBlocking {
        assertEquals(listOf("10010"), i0.a_2(i0.b_2(i0.b_2.Client(listOf("10010"))), k0.a_2()).invoke(this))
    }
}
