/*
 * Puts CacheSettingsFragment in the activity's content area as its only screen.
 */
package app.cachecleaner.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** The start: shows the settings screen. */
class SettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreation restores the fragment already, so adding another would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, CacheSettingsFragment()).commit()
        }
    }
}
