/*
 * Launches SettingsActivity under Robolectric with native graphics so the window really draws,
 * then prints the top-level rows of the first fragment's screen and writes a PNG of the decor
 * view; nothing is asserted, so the test fails only when a step throws.
 */
package app.cachecleaner

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.preference.PreferenceFragmentCompat
import app.cachecleaner.ui.SettingsActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Starts the app in its host: prints each row of the settings screen and saves a picture to target/screen.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().visible().get()
        // Runs the tasks queued on the main looper before the rows are read.
        shadowOf(Looper.getMainLooper()).idle()
        val screen = (activity.supportFragmentManager.fragments[0] as PreferenceFragmentCompat).preferenceScreen
        for (i in 0 until screen.preferenceCount) {
            val row = screen.getPreference(i)
            println("${row.title} | ${row.summary ?: ""}${if (row.isEnabled) "" else " (disabled)"}")
        }
        val view = activity.window.decorView
        // createBitmap throws on a zero width or height, so the view must already be laid out.
        val picture = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(picture))
        // The path is relative to the working directory, and outputStream throws if the target
        // folder is missing.
        File("target/screen.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: target/screen.png")
    }
}
