/*
 * Drives the settings screen through Robolectric and checks both what it shows and what
 * CacheSettings stores. The activity is built lazily on the first row lookup, so a test can save
 * sizes or a selection first and the screen opens with them. slide and type imitate user input by
 * going through each preference's change listener, the way a released slider or an OK press would.
 * Expected texts assume the English resources.
 */
package app.cachecleaner

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.SeekBarPreference
import app.cachecleaner.settings.CacheSettings
import app.cachecleaner.ui.CacheSettingsFragment
import app.cachecleaner.ui.SettingsActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    private val context = RuntimeEnvironment.getApplication()
    private val settings = CacheSettings.instance
    private val activity by lazy { Robolectric.buildActivity(SettingsActivity::class.java).setup().get() }

    /**
     * last() is the fragment on top, so after About opens, rows come from the nested screen; !!
     * fails the test on an unknown key.
     */
    private fun <T : Preference> row(key: Int): T =
        (activity.supportFragmentManager.fragments.last() as CacheSettingsFragment).findPreference(context.getString(key))!!

    private fun title(key: Int) = row<Preference>(key).title.toString()
    /**
     * lifecycleScope runs on Dispatchers.Main.immediate, so listener coroutines that never suspend
     * finish inside the call; idle() is needed for looper work such as dialogs and fragment
     * transactions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun started() = shadowOf(activity).nextStartedActivity

    /** As the slider does when let go at value. */
    private fun slide(key: Int, value: Int) = row<SeekBarPreference>(key).run { if (callChangeListener(value)) this.value = value }

    /** Taps a text field, types text and taps OK; returns the field as its dialog opened. */
    private fun type(key: Int, text: String): EditText {
        row<Preference>(key).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val field = dialog.findViewById<EditText>(android.R.id.edit)!!
        // Copies the field's text, input type and hint before they are overwritten, so a test can
        // check what the dialog opened with.
        val opened = EditText(context).apply { setText(field.text); inputType = field.inputType; hint = field.hint }
        field.setText(text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        return opened
    }

    @Test
    fun screenOpensWithItsRows() {
        // Nothing is saved, so audio shows 0, and with an empty selection Invert and Delete start
        // disabled.
        assertEquals("Audio files: 0 MB minimum", title(R.string.AUDIOS_MIN_SIZE_OPTION_KEY))
        assertEquals("Select all", title(R.string.SELECT_ALL_APPLICATION_CACHE_KEY))
        assertFalse(row<Preference>(R.string.INVERT_SELECTION_APPLICATION_CACHE_KEY).isEnabled)
        assertFalse(row<Preference>(R.string.DELETE_ALL_APPLICATION_CACHE_KEY).isEnabled)
    }

    @Test
    fun slidersShowSavedValuesAndSaveChanges() {
        settings.saveSize(context, 2, 4)
        assertEquals("Audio files: 4 MB minimum", title(R.string.AUDIOS_MIN_SIZE_OPTION_KEY))
        slide(R.string.AUDIOS_MIN_SIZE_OPTION_KEY, 7)
        slide(R.string.OTHER_MEDIA_MIN_SIZE_OPTION_KEY, 6)
        // Internal storage at 0 takes the no-value title (kind 3 in CacheChangeListener) instead
        // of a number.
        slide(R.string.INTERNAL_STORAGE_MIN_SIZE_OPTION_KEY, 0)
        assertEquals("Internal storage: no minimum", title(R.string.INTERNAL_STORAGE_MIN_SIZE_OPTION_KEY))
        // After rebuilding, the titles can only come from the saved sizes.
        activity.recreate()
        assertEquals("Audio files: 7 MB minimum", title(R.string.AUDIOS_MIN_SIZE_OPTION_KEY))
        assertEquals("Other media files: 6 MB minimum", title(R.string.OTHER_MEDIA_MIN_SIZE_OPTION_KEY))
    }

    @Test
    fun videoSliderKeepsImageBelowIt() {
        settings.saveSize(context, 3, 32)
        settings.saveSize(context, 4, 20)
        val image = row<SeekBarPreference>(R.string.IMAGES_MIN_SIZE_OPTION_KEY)
        // The screen opens with the image maximum one below the saved video size: 32 - 1 = 31.
        assertEquals(31, image.max)
        // At video 12 the image max becomes 11, and because the saved image size 20 >= 12, its
        // value and saved size drop to 11.
        slide(R.string.VIDEOS_MIN_SIZE_OPTION_KEY, 12)
        assertEquals(listOf(11, 11, 11), listOf(image.max, image.value, settings.loadSize(context, 4)))
        assertEquals("Video files: 12 MB minimum", title(R.string.VIDEOS_MIN_SIZE_OPTION_KEY))
        // Video 40 only raises the max to 39; image 11 is below 40, so its value and saved size
        // stay.
        slide(R.string.VIDEOS_MIN_SIZE_OPTION_KEY, 40)
        assertEquals(listOf(39, 11), listOf(image.max, settings.loadSize(context, 4)))
    }

    @Test
    fun externalSizeFieldOpensWithSavedSizeAndSavesTypedOne() {
        val key = R.string.EXTERNAL_APPLICATION_DATA_STORAGE_SIZE_OPTION_KEY
        assertEquals("None", row<Preference>(key).summary)
        val opened = type(key, "250")
        // With no saved size, the summary is the none text and EditTextInitializer fills the field
        // with 0 on a number keyboard; '250' is then parsed by MinCacheSizeSetter and becomes the
        // summary.
        assertEquals("0", opened.text.toString())
        assertEquals(InputType.TYPE_CLASS_NUMBER, opened.inputType)
        assertEquals("250", row<Preference>(key).summary)
    }

    @Test
    fun languageAndCountryFieldsSaveTypedCodes() {
        val language = R.string.DEFAULT_LANGUAGE_KEY
        assertTrue(row<EditTextPreference>(language).dialogMessage!!.contains("English"))
        // The field opens with the language 'en' of Robolectric's default en-US locale; ' FR ' is
        // trimmed and lower-cased to 'fr'.
        assertEquals("en", type(language, " FR ").text.toString())
        assertEquals("fr", row<Preference>(language).summary)
        val country = type(R.string.DEFAULT_COUNTRY_KEY, "de")
        // Country opens with 'US' and the label as hint; 'de' is saved upper-cased as 'DE'.
        assertEquals("US", country.text.toString())
        assertEquals("Device country", country.hint)
        assertEquals("DE", row<Preference>(R.string.DEFAULT_COUNTRY_KEY).summary)
    }

    @Test
    fun selectionButtonsInvertDeleteAndSelectAll() {
        // Three folders a, b and c in the directory that cacheDirs scans, each holding x/y.tmp.
        val dirs = listOf("a", "b", "c").map { File(Environment.getExternalStorageDirectory(), "Android/data/$it/cache") }
        dirs.forEach { File(it, "x/y.tmp").apply { parentFile!!.mkdirs(); writeText("y") } }
        settings.saveSelection(context, setOf(dirs[0].path))
        val invert = row<Preference>(R.string.INVERT_SELECTION_APPLICATION_CACHE_KEY)
        val delete = row<Preference>(R.string.DELETE_ALL_APPLICATION_CACHE_KEY)
        invert.performClick()
        assertEquals(setOf(dirs[1].path, dirs[2].path), settings.loadSelection(context))
        delete.performClick()
        // list() counts direct entries: a keeps its x folder, while b and c lost their contents
        // but still exist.
        assertEquals(listOf(1, 0, 0), dirs.map { it.list()!!.size })
        assertEquals(emptySet<String>(), settings.loadSelection(context))
        assertFalse(invert.isEnabled || delete.isEnabled)
        // Select all takes every folder cacheDirs finds and enables both buttons; inverting a full
        // selection empties it and disables them.
        row<Preference>(R.string.SELECT_ALL_APPLICATION_CACHE_KEY).performClick()
        assertEquals(dirs.map { it.path }.toSet(), settings.loadSelection(context))
        assertTrue(invert.isEnabled && delete.isEnabled)
        invert.performClick()
        assertEquals(emptySet<String>(), settings.loadSelection(context))
        assertFalse(invert.isEnabled || delete.isEnabled)
    }

    @Test
    fun shareStartsTextSend() {
        row<Preference>(R.string.SHARE_APPLICATION_OPTION_KEY).performClick()
        val share = started()
        assertEquals(listOf(Intent.ACTION_SEND, "text/plain"), listOf(share.action, share.type))
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Free storage space"))
    }

    @Test
    fun aboutScreenOpensRateAndPrivacyAndBackReturns() {
        // About replaces this fragment with one rooted at the About key and adds it to the back
        // stack; idle() lets that transaction run.
        row<Preference>(R.string.ABOUT_APPLICATION_OPTION_KEY).performClick()
        idle()
        assertEquals(context.getString(R.string.ABOUT_APPLICATION_OPTION_KEY), (activity.supportFragmentManager.fragments.last() as CacheSettingsFragment).preferenceScreen.key)
        row<Preference>(R.string.RATE_APPLICATION_BUTTON).performClick()
        assertEquals("market://details?id=com.example.storageapp", started().dataString)
        row<Preference>(R.string.PRIVACY_APPLICATION_BUTTON).performClick()
        assertEquals("docs.google.com", started().data!!.host)
        // With no store app, Rate falls back to the web address.
        shadowOf(context).checkActivities(true)
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.storageapp"))
        shadowOf(context.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply { activityInfo = ActivityInfo() })
        row<Preference>(R.string.RATE_APPLICATION_BUTTON).performClick()
        assertEquals(web.data, started().data)
        // Back pops the About transaction; idle() runs it before the main screen's title is read.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals("Select all", title(R.string.SELECT_ALL_APPLICATION_CACHE_KEY))
    }
}
