/*
 * Checks the quick settings tile against a real cache folder, and the measurement and topics
 * blocks against hand-written managers. The tile test selects one folder holding one file, so the
 * tile turns active on listening; a click clears the folder and the tile turns inactive. The
 * ad-services tests run inside runBlocking and pass that coroutine as the scope each block
 * ignores, then compare what the managers recorded or returned.
 */
package app.cachecleaner

import android.net.Uri
import android.os.Environment
import android.service.quicksettings.Tile
import android.view.InputEvent
import androidx.privacysandbox.ads.adservices.measurement.DeletionRequest
import androidx.privacysandbox.ads.adservices.measurement.MeasurementManager
import androidx.privacysandbox.ads.adservices.measurement.WebSourceRegistrationRequest
import androidx.privacysandbox.ads.adservices.measurement.WebTriggerRegistrationRequest
import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest
import androidx.privacysandbox.ads.adservices.topics.GetTopicsResponse
import androidx.privacysandbox.ads.adservices.topics.Topic
import androidx.privacysandbox.ads.adservices.topics.TopicsManager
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
        // setupService creates the service and runs onCreate; qsTile is kept and read again after
        // each step.
        val tile = Robolectric.setupService(CacheCleanerTileService::class.java)
        val qsTile = tile.qsTile
        // The tile is redrawn by a completion handler, which may still run on its worker after join returns.
        fun awaitState(state: Int) {
            // Polls every 5 ms for up to 5 s, then asserts, so a late redraw passes and a missing
            // one fails with the last state seen.
            val end = System.currentTimeMillis() + 5000
            while (qsTile.state != state && System.currentTimeMillis() < end) Thread.sleep(5)
            assertEquals(state, qsTile.state)
        }
        tile.onStartListening()
        awaitState(Tile.STATE_ACTIVE)
        tile.onClick()
        // Joining the click's job waits for the work the click started before the checks below.
        runBlocking { tile.clickJob!!.join() }
        awaitState(Tile.STATE_INACTIVE)
        // The folder survives while its file is gone, because clearCache deletes only the
        // contents.
        assertTrue(dir.isDirectory && !file.exists() && tile.isCacheEmpty)
    }

    @Test
    fun measurementBlocksReachTheirManager() = runBlocking {
        val calls = mutableListOf<Any?>()
        val manager = object : MeasurementManager() {
            override suspend fun getMeasurementApiStatus() = MEASUREMENT_API_STATE_ENABLED
            override suspend fun registerSource(attributionSource: Uri, inputEvent: InputEvent?) { calls += attributionSource }
            override suspend fun registerTrigger(trigger: Uri) { calls += trigger }
            // The remaining overrides exist only because MeasurementManager declares them
            // abstract.
            override suspend fun deleteRegistrations(deletionRequest: DeletionRequest) = Unit
            override suspend fun registerWebSource(request: WebSourceRegistrationRequest) = Unit
            override suspend fun registerWebTrigger(request: WebTriggerRegistrationRequest) = Unit
        }
        val adapter = h0.MeasurementAdapter(manager)
        val source = Uri.parse("https://example.com/source")
        val trigger = Uri.parse("https://example.com/trigger")
        assertEquals(MeasurementManager.MEASUREMENT_API_STATE_ENABLED, h0.MeasurementApiStatusBlock(adapter).invoke(this))
        // A null inputEvent is passed through; calls must hold the source and then the trigger,
        // which checks both values and their order.
        h0.RegisterSourceBlock(adapter, source, null).invoke(this)
        h0.RegisterTriggerBlock(adapter, trigger).invoke(this)
        assertEquals(listOf(source, trigger), calls)
    }

    @Test
    fun topicsBlockAnswersWithTheManagersTopics() = runBlocking {
        val topics = GetTopicsResponse(listOf(Topic(1, 1, 10010)))
        val manager = object : TopicsManager() {
            override suspend fun getTopics(request: GetTopicsRequest) = topics
        }
        // The fake ignores the default request, so the block must return the manager's response
        // object itself.
        assertEquals(topics, i0.GetTopicsBlock(i0.TopicsAdapter(manager), GetTopicsRequest()).invoke(this))
    }
}
