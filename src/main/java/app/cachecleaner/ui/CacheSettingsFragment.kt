package app.cachecleaner.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceGroup
import androidx.preference.PreferenceScreen
import androidx.preference.SeekBarPreference
import app.cachecleaner.R
import app.cachecleaner.common.SummaryTextSource
import app.cachecleaner.preference.SummaryProviderAdapter
import app.cachecleaner.settings.CacheSettings
import java.util.Locale

class CacheSettingsFragment : e0.u_2() {
    suspend fun setupPreferences(context: Context) {
        // Only the first locale in the configuration list is used, for both the language and the
        // country entries.
        val locale = context.resources.configuration.getLocales().get(0)
        var mPref: Preference?
        mPref = Z.a(context.getString(R.string.SHARE_APPLICATION_OPTION_KEY))
        if (mPref != null) {
            mPref.j = PreferenceClickHandler(this, 1)
        }
        val AudioCacheMinSize: SeekBarPreference? = Z.a(context.getString(R.string.AUDIOS_MIN_SIZE_OPTION_KEY)) as SeekBarPreference?
        val VideosCacheMinSize: SeekBarPreference? = Z.a(context.getString(R.string.VIDEOS_MIN_SIZE_OPTION_KEY)) as SeekBarPreference?
        val ImageCacheMinSize: SeekBarPreference? = Z.a(context.getString(R.string.IMAGES_MIN_SIZE_OPTION_KEY)) as SeekBarPreference?
        val OtherCacheMinSize: SeekBarPreference? = Z.a(context.getString(R.string.OTHER_MEDIA_MIN_SIZE_OPTION_KEY)) as SeekBarPreference?
        val InternalStorageMinSize: SeekBarPreference? = Z.a(context.getString(R.string.INTERNAL_STORAGE_MIN_SIZE_OPTION_KEY)) as SeekBarPreference?
        val minAudioSetter = MinCacheSizeGetter(2, context)
        val audioSaver = ValueSaverA(context)
        val minVideoSetter = MinCacheSizeGetter(3, context)
        val videoSaver = ValueSaverB(context)
        val minImageSetter = MinCacheSizeGetter(4, context)
        val imageSaver = ValueSaverC(context)
        val minOtherSetter = MinCacheSizeGetter(5, context)
        val otherSaver = ValueSaverD(context)
        val minInternalSetter = MinCacheSizeGetter(0, context)
        val internalSaver = ValueSaverE(context)
        configureSeekBars(
            AudioCacheMinSize,
            VideosCacheMinSize,
            ImageCacheMinSize,
            OtherCacheMinSize,
            InternalStorageMinSize,
            context,
            minAudioSetter,
            audioSaver,
            minVideoSetter,
            videoSaver,
            minImageSetter,
            imageSaver,
            minOtherSetter,
            otherSaver,
            minInternalSetter,
            internalSaver
        )
        val ExtApplicationStorageMinSizePref: EditTextPreference? = Z.a(context.getString(R.string.EXTERNAL_APPLICATION_DATA_STORAGE_SIZE_OPTION_KEY)) as EditTextPreference?
        val minExternalSetter = MinCacheSizeGetter(1, context)
        val minExternalSaver = MinCacheSizeSetter(this, context)
        val onPreferenceChangeListener = SummaryTextSource(context, 1, minExternalSetter)
        if (ExtApplicationStorageMinSizePref != null) {
            ExtApplicationStorageMinSizePref.R = context.getString(R.string.EXTERNAL_APPLICATION_STORAGE_DIRECTORY_PATH_UI)
            // The summary is read once up front, before the provider takes over for later updates.
            ExtApplicationStorageMinSizePref.v(onPreferenceChangeListener.read() as CharSequence?)
            ExtApplicationStorageMinSizePref.P = SummaryProviderAdapter(onPreferenceChangeListener, 2)
            ExtApplicationStorageMinSizePref.h()
            ExtApplicationStorageMinSizePref.Y = EditTextInitializer(this, minExternalSetter, context)
            ExtApplicationStorageMinSizePref.i = PreferenceChangeListener(this, minExternalSaver, 1)
        }
        // Language and country share updateLanguagePreference. Only the label, the getter flag (0
        // or 1) and the change handler differ.
        val DefaultLanguagePref: EditTextPreference? = Z.a(context.getString(R.string.DEFAULT_LANGUAGE_KEY)) as EditTextPreference?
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
        val defaultCountryCodePref: EditTextPreference? = Z.a(context.getString(R.string.DEFAULT_COUNTRY_KEY)) as EditTextPreference?
        val defaultCountryCodeLabel = if (Build.VERSION.SDK_INT >= 29) context.getText(R.string.DEFAULT_COUNTRY_SAF_LABEL) else context.getText(R.string.DEFAULT_COUNTRY_LABEL)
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
        val SelectAllPref: Preference? = Z.a(context.getString(R.string.SELECT_ALL_APPLICATION_CACHE_KEY))
        val InvertSelectionPref: Preference? = Z.a(context.getString(R.string.INVERT_SELECTION_APPLICATION_CACHE_KEY))
        val DeleteAllCachePref: Preference? = Z.a(context.getString(R.string.DELETE_ALL_APPLICATION_CACHE_KEY))
        updateButtonStates(context, SelectAllPref, InvertSelectionPref, DeleteAllCachePref)
        val AboutPref: Preference? = Z.a(context.getString(R.string.ABOUT_APPLICATION_OPTION_KEY))
        if (AboutPref != null) {
            AboutPref.j = PreferenceClickHandler(this, 0)
        }
    }

    override fun R(s: String?) {
        val preferenceManager = Z
        // Z only exists after super.onCreate, so calling this earlier fails here instead of on a
        // null dereference later.
        if (preferenceManager == null) {
            throw RuntimeException("This should be called after super.onCreate.")
        }
        val context: Context = L()
        // e is true only while inflating and applying the stored values, and is set back to false
        // before the screen is swapped.
        preferenceManager.e = true
        val xmlPreferenceInflater = e0.y_2(context, preferenceManager)
        val xml = context.getResources().getXml(R.xml.selected_app_cache_preferences)
        val group: PreferenceGroup
        // The parser is closed in finally, so it is released even when inflation throws.
        try {
            group = xmlPreferenceInflater.c(xml)
        } finally {
            xml.close()
        }
        val screen = group as PreferenceScreen
        var inflate: Preference? = screen
        inflate.k(preferenceManager)
        val sharedPreferences = preferenceManager.d
        sharedPreferences?.apply()
        preferenceManager.e = false
        // With a key, only that nested screen is shown. Any other preference type under the key
        // throws instead of being cast.
        if (s != null) {
            inflate = screen.B(s)
            if (inflate !is PreferenceScreen) {
                throw IllegalArgumentException("Preference object with key $s is not a PreferenceScreen")
            }
        }
        val newScreen = inflate as PreferenceScreen?
        val manager = Z
        val preferenceScreen = manager.g
        // The old screen gets n() only when it is being replaced. Setting the same screen again
        // leaves everything as it is.
        if (newScreen != preferenceScreen) {
            if (preferenceScreen != null) {
                preferenceScreen.n()
            }
            manager.g = newScreen
            if (newScreen != null) {
                b0 = true
                if (c0) {
                    // Ask the fragment's handler to bind the new screen once
                    val handler: Handler = e0_3
                    // Checking for a pending message first means several calls before binding
                    // queue only one message of type 1.
                    if (!handler.hasMessages(1)) {
                        handler.obtainMessage(1).sendToTarget()
                    }
                }
            }
        }
        val currentContext: Context = L()
        // Started last, once the inflated screen has been given to the manager, so the key lookups
        // in setupPreferences find its preferences.
        B3.w_2.j(androidx.lifecycle.J_2.c(this), null, SetupPreferencesBlock(this, currentContext), 3)
    }

    override fun S(preference: Preference): Boolean {
        val shareString = m().getString(R.string.SHARE_APPLICATION_BUTTON)
        val preferenceKey = preference.p
        // Keys are compared with localized resource strings. Keys that match none of them go to
        // the base handling.
        return when {
            preferenceKey == shareString -> {
                val shareIntent = Intent()
                shareIntent.setAction("android.intent.action.SEND")
                shareIntent.putExtra(
                    "android.intent.extra.TEXT",
                    "Free storage space using Cache Cleaner ->\nhttps://play.google.com/store/apps/details?id=com.example.storageapp"
                )
                shareIntent.setType("text/plain")
                Q(shareIntent)
                true
            }

            preferenceKey == m().getString(R.string.RATE_APPLICATION_BUTTON) -> {
                // If the first Q call throws, the same store page is opened over http instead.
                try {
                    Q(
                        Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("market://details?id=com.example.storageapp")
                        )
                    )
                } catch (e: Exception) {
                    Q(
                        Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("http://play.google.com/store/apps/details?id=com.example.storageapp")
                        )
                    )
                }
                true
            }

            preferenceKey == m().getString(R.string.PRIVACY_APPLICATION_BUTTON) -> {
                // Any exception from Q is dropped, and the click is still reported as handled.
                try {
                    Q(
                        Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("https://docs.google.com/document/d/PRIVACY_POLICY_DOCUMENT_ID/edit?usp=sharing")
                        )
                    )
                } catch (e: Exception) {
                }
                true
            }

            else -> super.S(preference)
        }
    }

    suspend fun updateButtonStates(
        context: Context,
        selectAllButton: Preference?,
        deleteAllButton: Preference?,
        invertAllButton: Preference?
    ) {
        val cacheDirsPaths = CacheSettings.instance.loadSelection(context)
        // The second and third buttons get x(false) when the saved selection is empty.
        deleteAllButton?.x(!cacheDirsPaths.isEmpty())
        invertAllButton?.x(!cacheDirsPaths.isEmpty())
        selectAllButton?.j = PreferenceClickListener(context, 0, this)
        deleteAllButton?.j = PreferenceClickListener(this, context)
        invertAllButton?.j = CacheChangeListener(
            this,
            context,
            deleteAllButton,
            invertAllButton
        )
    }

    suspend fun updateLanguagePreference(
        languagePref: EditTextPreference?,
        context: Context,
        locale: Locale,
        noneLabel: CharSequence,
        summaryGetter: suspend () -> CharSequence,
        changeHandler: suspend (String) -> Unit
    ) {
        // A missing preference leaves nothing to configure. The summary getter and change handler
        // are never called.
        if (languagePref == null) {
            return
        }
        languagePref.R = context.getString(
            R.string.CURRENT_LANGUAGE_UI,
            locale.getDisplayLanguage(),
            locale.getDisplayCountry(),
            noneLabel
        )
        // The summary is set once now, and the provider below supplies it afterwards.
        languagePref.v(summaryGetter())
        languagePref.P = SummaryProviderAdapter(summaryGetter, 3)
        languagePref.h()
        languagePref.Y = PreferenceClickListener(noneLabel, 2, summaryGetter)
        languagePref.i = PreferenceChangeListener(this, changeHandler, 0)
    }

    suspend fun configureSeekBars(
        audioPref: SeekBarPreference?,
        videoPref: SeekBarPreference?,
        imagePref: SeekBarPreference?,
        otherPref: SeekBarPreference?,
        internalPref: SeekBarPreference?,
        context: Context,
        audioMinProvider: MinCacheSizeGetter,
        audioSizeSetter: ValueSaverA,
        videoMinProvider: MinCacheSizeGetter,
        videoSizeSetter: ValueSaverB,
        imageMinProvider: MinCacheSizeGetter,
        imageSizeSetter: ValueSaverC,
        otherMinProvider: MinCacheSizeGetter,
        otherSizeSetter: ValueSaverD,
        internalMinProvider: MinCacheSizeGetter,
        internalSizeSetter: ValueSaverE
    ) {
        if (audioPref != null) {
            audioPref.C(0)
            audioPref.B(10)
            audioPref.x = 1
            val audioMinValue = audioMinProvider()
            audioPref.D(audioMinValue, true)
            // A negative audio value read back is replaced with 1. The other sliders have their
            // own fallbacks, and "other" has none.
            if (audioPref.R < 0) {
                audioPref.D(1, true)
            }
            audioPref.Z = true
            audioPref.h()
            audioPref.w(context.getString(R.string.AUDIO_MIN_SIZE_UI, audioPref.R))
            audioPref.i = CacheChangeListener(
                audioPref,
                context,
                this,
                audioSizeSetter,
                0
            )
        }
        if (videoPref != null) {
            videoPref.C(2)
            videoPref.B(60)
            videoPref.x = 30
            videoPref.D(videoMinProvider(), true)
            // A video value read back below 2 is replaced with 30, which matches the step given to
            // x.
            if (videoPref.R < 2) {
                videoPref.D(30, true)
            }
            videoPref.Z = true
            videoPref.h()
            videoPref.w(context.getString(R.string.VIDEO_MIN_SIZE_UI, videoPref.R))
            // The video listener is given the image preference, getter and saver, so a video
            // change can reach the image setting, whose upper bound is derived from the video
            // value.
            videoPref.i = SeekBarSizeListener(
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
            imagePref.C(0)
            // The image upper bound follows the video value: a video value of 30 gives an image
            // upper bound of 29.
            imagePref.B(videoMinProvider() - 1)
            imagePref.x = 1
            imagePref.D(imageMinProvider(), true)
            // Keep the image threshold below the video threshold
            if (imagePref.R >= videoMinProvider() && imagePref.R > 0) {
                imagePref.D(videoMinProvider() - 1, true)
            }
            imagePref.Z = true
            imagePref.h()
            imagePref.w(context.getString(R.string.IMAGE_MIN_SIZE_UI, imagePref.R))
            imagePref.i = CacheChangeListener(
                imagePref,
                context,
                this,
                imageSizeSetter,
                1
            )
        }
        if (otherPref != null) {
            otherPref.C(0)
            otherPref.B(10)
            otherPref.x = 2
            otherPref.D(otherMinProvider(), true)
            otherPref.Z = true
            otherPref.h()
            otherPref.w(context.getString(R.string.OTHER_MEDIA_MIN_SIZE_UI, otherPref.R))
            otherPref.i = CacheChangeListener(
                otherPref,
                context,
                this,
                otherSizeSetter,
                2
            )
        }
        if (internalPref != null) {
            // API 34 and above use a lower bound of 1 and 25 for x. Older releases use 0 for both.
            // The upper bound of 50 is the same on every release.
            if (Build.VERSION.SDK_INT >= 34) {
                internalPref.C(1)
            } else {
                internalPref.C(0)
            }
            internalPref.B(50)
            if (Build.VERSION.SDK_INT >= 34) {
                internalPref.x = 25
            } else {
                internalPref.x = 0
            }
            internalPref.D(internalMinProvider(), true)
            internalPref.Z = true
            internalPref.h()
            // Zero gets the no-value label instead of a formatted number.
            if (internalPref.R > 0) {
                internalPref.w(context.getString(R.string.INTERNAL_STORAGE_MIN_SIZE_UI, internalPref.R))
            } else {
                internalPref.w(context.getString(R.string.INTERNAL_STORAGE_MIN_SIZE_UI_NO_VALUE))
            }
            if (Build.VERSION.SDK_INT >= 34) {
                internalPref.v(context.getString(R.string.INTERNAL_STORAGE_SEEKBAR_SUMMARY_A400))
            } else {
                internalPref.v(context.getString(R.string.INTERNAL_STORAGE_SEEKBAR_SUMMARY))
            }
            internalPref.i = CacheChangeListener(
                internalPref,
                context,
                this,
                internalSizeSetter,
                3
            )
        }
    }
}
