/*
 * Builds a cache-cleaning settings screen from a preference XML and then configures its
 * preferences one by one. onCreatePreferences inflates the XML, installs the resulting screen on
 * the preference manager and only then launches a coroutine on the fragment's lifecycle scope.
 * setupPreferences looks each preference up by a key taken from string resources and passes groups
 * of them to configureSeekBars, updateLanguagePreference and updateButtonStates, which set ranges,
 * titles, summaries, enabled states and listeners. Any lookup may return null, and the setup for a
 * missing preference is then skipped. onPreferenceTreeClick handles the share, rate and privacy
 * clicks separately by starting send or view intents.
 */
package app.cachecleaner.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import androidx.lifecycle.lifecycleScope
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import androidx.preference.PreferenceScreen
import androidx.preference.SeekBarPreference
import androidx.preference.XmlPreferenceInflater
import androidx.preference.editor
import androidx.preference.handler
import androidx.preference.havePrefs
import androidx.preference.initDone
import androidx.preference.noCommit
import androidx.preference.onAttachedToHierarchy
import app.cachecleaner.R
import app.cachecleaner.common.SummaryTextSource
import app.cachecleaner.preference.SummaryProviderAdapter
import app.cachecleaner.settings.CacheSettings
import kotlinx.coroutines.launch
import java.util.Locale

class CacheSettingsFragment : PreferenceFragmentCompat() {
    /**
     * Declared suspend because the helpers it calls are suspend functions and call the getters
     * handed to them. Each block below first looks up a preference by key and then configures it
     * only if the lookup found one.
     */
    suspend fun setupPreferences(context: Context) {
        // The first locale of the current configuration is used for both the language dialog and
        // the country dialog below.
        val locale = context.resources.configuration.getLocales().get(0)
        val sharePref: Preference? = preferenceManager.findPreference(context.getString(R.string.SHARE_APPLICATION_OPTION_KEY))
        if (sharePref != null) {
            sharePref.onPreferenceClickListener = PreferenceClickHandler(this, 1)
        }
        val AudioCacheMinSize: SeekBarPreference? = preferenceManager.findPreference(context.getString(R.string.AUDIOS_MIN_SIZE_OPTION_KEY))
        val VideosCacheMinSize: SeekBarPreference? = preferenceManager.findPreference(context.getString(R.string.VIDEOS_MIN_SIZE_OPTION_KEY))
        val ImageCacheMinSize: SeekBarPreference? = preferenceManager.findPreference(context.getString(R.string.IMAGES_MIN_SIZE_OPTION_KEY))
        val OtherCacheMinSize: SeekBarPreference? = preferenceManager.findPreference(context.getString(R.string.OTHER_MEDIA_MIN_SIZE_OPTION_KEY))
        val InternalStorageMinSize: SeekBarPreference? = preferenceManager.findPreference(context.getString(R.string.INTERNAL_STORAGE_MIN_SIZE_OPTION_KEY))
        // Each seek bar gets a getter built with its own index and a matching saver. The video
        // getter is also used inside configureSeekBars to bound the image bar.
        val minAudioGetter = MinCacheSizeGetter(2, context)
        val audioSaver = AudioSizeSaver(context)
        val minVideoGetter = MinCacheSizeGetter(3, context)
        val videoSaver = VideoSizeSaver(context)
        val minImageGetter = MinCacheSizeGetter(4, context)
        val imageSaver = ImageSizeSaver(context)
        val minOtherGetter = MinCacheSizeGetter(5, context)
        val otherSaver = OtherMediaSizeSaver(context)
        val minInternalGetter = MinCacheSizeGetter(0, context)
        val internalSaver = InternalStorageSizeSaver(context)
        configureSeekBars(
            AudioCacheMinSize,
            VideosCacheMinSize,
            ImageCacheMinSize,
            OtherCacheMinSize,
            InternalStorageMinSize,
            context,
            minAudioGetter,
            audioSaver,
            minVideoGetter,
            videoSaver,
            minImageGetter,
            imageSaver,
            minOtherGetter,
            otherSaver,
            minInternalGetter,
            internalSaver
        )
        val ExtApplicationStorageMinSizePref: EditTextPreference? = preferenceManager.findPreference(context.getString(R.string.EXTERNAL_APPLICATION_DATA_STORAGE_SIZE_OPTION_KEY))
        // One getter feeds both the summary source and the edit-text initializer, so the summary
        // and the edit field read the same stored value.
        val minExternalGetter = MinCacheSizeGetter(1, context)
        val minExternalSaver = MinCacheSizeSetter(this, context)
        val externalSummarySource = SummaryTextSource(context, 1, minExternalGetter)
        if (ExtApplicationStorageMinSizePref != null) {
            ExtApplicationStorageMinSizePref.dialogMessage = context.getString(R.string.EXTERNAL_APPLICATION_STORAGE_DIRECTORY_PATH_UI)
            // The summary is assigned before summaryProvider because androidx
            // Preference.setSummary throws IllegalStateException while a provider is set. Once the
            // provider is in place, the displayed summary comes from the provider.
            ExtApplicationStorageMinSizePref.summary = externalSummarySource.read() as CharSequence?
            ExtApplicationStorageMinSizePref.summaryProvider = SummaryProviderAdapter(externalSummarySource, 2)
            ExtApplicationStorageMinSizePref.setOnBindEditTextListener(EditTextInitializer(this, minExternalGetter, context))
            ExtApplicationStorageMinSizePref.onPreferenceChangeListener = PreferenceChangeListener(this, minExternalSaver, 1)
        }
        val DefaultLanguagePref: EditTextPreference? = preferenceManager.findPreference(context.getString(R.string.DEFAULT_LANGUAGE_KEY))
        val noneLabel = context.getText(R.string.NONE_LINK_1)
        val languageSummaryGetter = LanguageSummaryGetter(context, locale, 0)
        val languageChangeHandler = LanguageChangeHandler(context, locale)
        updateLanguagePreference(
            DefaultLanguagePref,
            context,
            locale,
            noneLabel,
            languageSummaryGetter,
            languageChangeHandler
        )
        val defaultCountryCodePref: EditTextPreference? = preferenceManager.findPreference(context.getString(R.string.DEFAULT_COUNTRY_KEY))
        // From Android 10 (Q) on, a different label resource is used. The chosen text is passed as
        // noneLabel into the dialog message and into the edit-text binder.
        val defaultCountryCodeLabel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) context.getText(R.string.DEFAULT_COUNTRY_SAF_LABEL) else context.getText(R.string.DEFAULT_COUNTRY_LABEL)
        // Same getter class as for the language preference, built with index 1 instead of 0.
        val countrySummaryGetter = LanguageSummaryGetter(context, locale, 1)
        val countryChangeHandler = CountryChangeHandler(context, locale)
        updateLanguagePreference(
            defaultCountryCodePref,
            context,
            locale,
            defaultCountryCodeLabel,
            countrySummaryGetter,
            countryChangeHandler
        )
        val SelectAllPref: Preference? = preferenceManager.findPreference(context.getString(R.string.SELECT_ALL_APPLICATION_CACHE_KEY))
        val InvertSelectionPref: Preference? = preferenceManager.findPreference(context.getString(R.string.INVERT_SELECTION_APPLICATION_CACHE_KEY))
        val DeleteAllCachePref: Preference? = preferenceManager.findPreference(context.getString(R.string.DELETE_ALL_APPLICATION_CACHE_KEY))
        // Each call sets the buttons' enabled state from the selection as it is saved at that
        // moment.
        updateButtonStates(context, SelectAllPref, InvertSelectionPref, DeleteAllCachePref)
        val AboutPref: Preference? = preferenceManager.findPreference(context.getString(R.string.ABOUT_APPLICATION_OPTION_KEY))
        if (AboutPref != null) {
            AboutPref.onPreferenceClickListener = PreferenceClickHandler(this, 0)
        }
    }

    /**
     * Inflates the screen by hand with the manager's noCommit flag on, so edits made while the
     * preferences attach go through the manager's shared editor and are applied once afterwards.
     * It then swaps in the new screen and launches further setup.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val preferenceManager = this.preferenceManager
        // The preference manager only exists after super.onCreate, so calling this earlier fails here instead of on a
        // null dereference later.
        if (preferenceManager == null) {
            throw RuntimeException("This should be called after super.onCreate.")
        }
        val context: Context = requireContext()
        // noCommit is true only while inflating and applying the stored values, and is set back to false
        // before the screen is swapped.
        preferenceManager.noCommit = true
        val xmlPreferenceInflater = XmlPreferenceInflater(context, preferenceManager)
        // The parser is closed in the finally block, so it is released even when inflation throws.
        val xml = context.getResources().getXml(R.xml.selected_app_cache_preferences)
        val group: PreferenceGroup
        try {
            group = xmlPreferenceInflater.inflate(xml)
        } finally {
            xml.close()
        }
        // The cast fails with ClassCastException when the XML root is not a PreferenceScreen.
        val screen = group as PreferenceScreen
        var root: Preference? = screen
        root.onAttachedToHierarchy(preferenceManager)
        // If the manager has no editor, nothing is applied. apply() writes asynchronously.
        preferenceManager.editor?.apply()
        preferenceManager.noCommit = false
        // With a rootKey, the named sub-screen becomes the displayed root. A missing key yields
        // null, which also fails the is-check, so both an absent key and a key naming a non-screen
        // preference raise IllegalArgumentException.
        if (rootKey != null) {
            root = screen.findPreference(rootKey)
            if (root !is PreferenceScreen) {
                throw IllegalArgumentException("Preference object with key $rootKey is not a PreferenceScreen")
            }
        }
        val newScreen = root as PreferenceScreen?
        val preferenceScreen = preferenceManager.preferenceScreen
        // The old screen gets onDetached() only when it is being replaced. Setting the same screen again
        // leaves everything as it is.
        if (newScreen != preferenceScreen) {
            if (preferenceScreen != null) {
                preferenceScreen.onDetached()
            }
            preferenceManager.setPreferences(newScreen)
            if (newScreen != null) {
                // When initDone is false, only havePrefs is recorded and no message is posted.
                havePrefs = true
                if (initDone) {
                    // Ask the fragment's handler to bind the new screen once
                    val handler: Handler = this.handler
                    // The hasMessages check keeps repeated calls from queuing more than one
                    // message with what = 1.
                    if (!handler.hasMessages(1)) {
                        handler.obtainMessage(1).sendToTarget()
                    }
                }
            }
        }
        // Launched only after setPreferences, so preference lookups through the manager from the
        // launched block run against the installed screen. The coroutine is bound to the
        // fragment's lifecycle and is cancelled when that lifecycle is destroyed.
        lifecycleScope.launch(block = SetupPreferencesBlock(this, context))
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        // The key may be null. Comparing it with == against the resource strings then matches no
        // branch, and the click falls through to super.
        val preferenceKey = preference.key
        return when {
            preferenceKey == requireContext().getString(R.string.SHARE_APPLICATION_BUTTON) -> {
                // An ACTION_SEND intent with plain text, started directly rather than through a
                // chooser.
                val shareIntent = Intent()
                shareIntent.setAction("android.intent.action.SEND")
                shareIntent.putExtra(
                    "android.intent.extra.TEXT",
                    "Free storage space using Cache Cleaner ->\nhttps://play.google.com/store/apps/details?id=com.example.storageapp"
                )
                shareIntent.setType("text/plain")
                startActivity(shareIntent)
                // Returning true marks the click as handled, so super is not consulted for these
                // keys.
                true
            }

            preferenceKey == requireContext().getString(R.string.RATE_APPLICATION_BUTTON) -> {
                // If the first startActivity call throws, the same store page is opened over http instead.
                try {
                    // The market: scheme is tried first, which targets an installed store app if
                    // one handles it.
                    startActivity(
                        Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("market://details?id=com.example.storageapp")
                        )
                    )
                } catch (e: Exception) {
                    startActivity(
                        Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("http://play.google.com/store/apps/details?id=com.example.storageapp")
                        )
                    )
                }
                true
            }

            preferenceKey == requireContext().getString(R.string.PRIVACY_APPLICATION_BUTTON) -> {
                // Any exception from startActivity is dropped, and the click is still reported as handled.
                try {
                    startActivity(
                        Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("https://docs.google.com/document/d/PRIVACY_POLICY_DOCUMENT_ID/edit?usp=sharing")
                        )
                    )
                } catch (e: Exception) {
                }
                true
            }

            else -> super.onPreferenceTreeClick(preference)
        }
    }

    /**
     * Reads the saved selection through the CacheSettings singleton. Only the invert and delete
     * buttons change enabled state; the select-all button keeps whatever state it already had. For
     * example, a non-empty list re-enables both of those buttons after an earlier empty one had
     * disabled them.
     */
    suspend fun updateButtonStates(
        context: Context,
        selectAllButton: Preference?,
        invertSelectionButton: Preference?,
        deleteAllButton: Preference?
    ) {
        val cacheDirsPaths = CacheSettings.instance.loadSelection(context)
        // The second and third buttons are disabled when the saved selection is empty.
        invertSelectionButton?.isEnabled = !cacheDirsPaths.isEmpty()
        deleteAllButton?.isEnabled = !cacheDirsPaths.isEmpty()
        selectAllButton?.onPreferenceClickListener = PreferenceClickListener(context, 0, this)
        invertSelectionButton?.onPreferenceClickListener = PreferenceClickListener(this, context)
        // The delete listener is handed the invert and delete buttons themselves along with the
        // fragment and context.
        deleteAllButton?.onPreferenceClickListener = CacheChangeListener(
            this,
            context,
            invertSelectionButton,
            deleteAllButton
        )
    }

    /**
     * Shared by the language and country preferences, and does nothing when the preference was not
     * found. The summary getter is awaited once here for the initial summary and is also wrapped
     * in the summary provider.
     */
    suspend fun updateLanguagePreference(
        languagePref: EditTextPreference?,
        context: Context,
        locale: Locale,
        noneLabel: CharSequence,
        summaryGetter: suspend () -> CharSequence,
        changeHandler: suspend (String) -> Unit
    ) {
        if (languagePref == null) {
            return
        }
        // The dialog text is formatted from CURRENT_LANGUAGE_UI with the display language and
        // display country of the given locale, both named in the default display locale, followed
        // by noneLabel.
        languagePref.dialogMessage = context.getString(
            R.string.CURRENT_LANGUAGE_UI,
            locale.getDisplayLanguage(),
            locale.getDisplayCountry(),
            noneLabel
        )
        // Same order rule as for the external storage preference: the summary is set first and the
        // provider second.
        languagePref.summary = summaryGetter()
        languagePref.summaryProvider = SummaryProviderAdapter(summaryGetter, 3)
        languagePref.setOnBindEditTextListener(PreferenceClickListener(noneLabel, 2, summaryGetter))
        languagePref.onPreferenceChangeListener = PreferenceChangeListener(this, changeHandler, 0)
    }

    /**
     * Every bar is set up in the same order: range and increment first, then the value, so
     * SeekBarPreference clamps the stored value to the bounds just set. The title is then built
     * from the final value, and the change listener is attached last. For example, a stored audio
     * value of 15 is shown as 10.
     */
    suspend fun configureSeekBars(
        audioPref: SeekBarPreference?,
        videoPref: SeekBarPreference?,
        imagePref: SeekBarPreference?,
        otherPref: SeekBarPreference?,
        internalPref: SeekBarPreference?,
        context: Context,
        audioMinProvider: MinCacheSizeGetter,
        audioSizeSetter: AudioSizeSaver,
        videoMinProvider: MinCacheSizeGetter,
        videoSizeSetter: VideoSizeSaver,
        imageMinProvider: MinCacheSizeGetter,
        imageSizeSetter: ImageSizeSaver,
        otherMinProvider: MinCacheSizeGetter,
        otherSizeSetter: OtherMediaSizeSaver,
        internalMinProvider: MinCacheSizeGetter,
        internalSizeSetter: InternalStorageSizeSaver
    ) {
        if (audioPref != null) {
            audioPref.min = 0
            audioPref.max = 10
            audioPref.seekBarIncrement = 1
            audioPref.value = audioMinProvider()
            if (audioPref.value < 0) {
                audioPref.value = 1
            }
            audioPref.showSeekBarValue = true
            // The title shows the value after any fallback; for example, a stored 4 renders the
            // AUDIO_MIN_SIZE_UI text with 4.
            audioPref.title = context.getString(R.string.AUDIO_MIN_SIZE_UI, audioPref.value)
            audioPref.onPreferenceChangeListener = CacheChangeListener(
                audioPref,
                context,
                this,
                audioSizeSetter,
                0
            )
        }
        if (videoPref != null) {
            videoPref.min = 2
            videoPref.max = 60
            // With min 2, max 60 and an increment of 30, key presses move the bar in steps of 30.
            videoPref.seekBarIncrement = 30
            videoPref.value = videoMinProvider()
            // A video value read back below 2 is replaced with 30, which matches the step given to
            // seekBarIncrement.
            if (videoPref.value < 2) {
                videoPref.value = 30
            }
            videoPref.showSeekBarValue = true
            videoPref.title = context.getString(R.string.VIDEO_MIN_SIZE_UI, videoPref.value)
            // The video listener is also handed the image preference, getter and setter, and the
            // video getter itself. The image bar's max below is derived from the video value only
            // at setup time.
            videoPref.onPreferenceChangeListener = SeekBarSizeListener(
                videoPref,
                context,
                this,
                videoSizeSetter,
                imageMinProvider,
                imageSizeSetter,
                imagePref,
                videoMinProvider
            )
        }
        if (imagePref != null) {
            imagePref.min = 0
            // The image max is one less than the video getter's current value. For example, a
            // video value of 30 caps images at 29. This bound comes from the getter, not from
            // videoPref.
            imagePref.max = videoMinProvider() - 1
            imagePref.seekBarIncrement = 1
            imagePref.value = imageMinProvider()
            // Keep the image threshold below the video threshold
            if (imagePref.value >= videoMinProvider() && imagePref.value > 0) {
                imagePref.value = videoMinProvider() - 1
            }
            imagePref.showSeekBarValue = true
            imagePref.title = context.getString(R.string.IMAGE_MIN_SIZE_UI, imagePref.value)
            imagePref.onPreferenceChangeListener = CacheChangeListener(
                imagePref,
                context,
                this,
                imageSizeSetter,
                1
            )
        }
        if (otherPref != null) {
            otherPref.min = 0
            otherPref.max = 10
            // Steps of 2, and unlike audio and video there is no fallback for the value read back.
            otherPref.seekBarIncrement = 2
            otherPref.value = otherMinProvider()
            otherPref.showSeekBarValue = true
            otherPref.title = context.getString(R.string.OTHER_MEDIA_MIN_SIZE_UI, otherPref.value)
            otherPref.onPreferenceChangeListener = CacheChangeListener(
                otherPref,
                context,
                this,
                otherSizeSetter,
                2
            )
        }
        if (internalPref != null) {
            // API 34 and above use a lower bound of 1 and 25 for the increment. Older releases use 0 for both.
            // The upper bound of 50 is the same on every release.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                internalPref.min = 1
            } else {
                internalPref.min = 0
            }
            internalPref.max = 50
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                internalPref.seekBarIncrement = 25
            } else {
                internalPref.seekBarIncrement = 0
            }
            internalPref.value = internalMinProvider()
            internalPref.showSeekBarValue = true
            // A value of zero or less picks the title without a number; on a release before API
            // 34, a stored 0 shows the NO_VALUE text. On API 34 and later, the min of 1 keeps the
            // value at 1 or more, so the numbered title is used there.
            if (internalPref.value > 0) {
                internalPref.title = context.getString(R.string.INTERNAL_STORAGE_MIN_SIZE_UI, internalPref.value)
            } else {
                internalPref.title = context.getString(R.string.INTERNAL_STORAGE_MIN_SIZE_UI_NO_VALUE)
            }
            // The summary resource follows the same API 34 split as the bounds above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                internalPref.summary = context.getString(R.string.INTERNAL_STORAGE_SEEKBAR_SUMMARY_A400)
            } else {
                internalPref.summary = context.getString(R.string.INTERNAL_STORAGE_SEEKBAR_SUMMARY)
            }
            internalPref.onPreferenceChangeListener = CacheChangeListener(
                internalPref,
                context,
                this,
                internalSizeSetter,
                3
            )
        }
    }
}
