package app.cachecleaner.ui

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SeekBarPreference
import app.cachecleaner.R
import app.cachecleaner.settings.CacheSettings
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import util.CacheUtils

/**
 * A slider's change, which saves the value and shows it in the title (kind 0 audio, 1 image, 2 other media,
 * 3 internal storage); or, made with (fragment, context, invertPref, deletePref), the Delete all click.
 */
class CacheChangeListener(
    val pref: Preference?,
    val context: Context,
    val fragment: CacheSettingsFragment,
    val saver: (suspend (Int) -> Unit)?,
    val kind: Int,
    val invertPref: Preference? = null,
    val deletePref: Preference? = null
) : Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    constructor(fragment: CacheSettingsFragment, context: Context, invertPref: Preference?, deletePref: Preference?) :
        this(null, context, fragment, null, -1, invertPref, deletePref)

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        val value = newValue as Int
        fragment.lifecycleScope.launch {
            saver?.invoke(value)
            val titles = listOf(R.string.AUDIO_MIN_SIZE_UI, R.string.IMAGE_MIN_SIZE_UI, R.string.OTHER_MEDIA_MIN_SIZE_UI, R.string.INTERNAL_STORAGE_MIN_SIZE_UI)
            pref?.title = if (kind == 3 && value <= 0) context.getString(R.string.INTERNAL_STORAGE_MIN_SIZE_UI_NO_VALUE)
            else context.getString(titles[kind], value)
        }
        return true
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        fragment.lifecycleScope.launch {
            CacheUtils.clearCache(context)
            CacheSettings.instance.saveSelection(context, emptySet())
            invertPref?.isEnabled = false
            deletePref?.isEnabled = false
        }
        return true
    }
}

/** The video slider's change: saves it and keeps the image slider's bound and value below it. */
class SeekBarSizeListener(
    val videoPref: SeekBarPreference,
    val context: Context,
    val fragment: CacheSettingsFragment,
    val videoSaver: VideoSizeSaver,
    val imageGetter: MinCacheSizeGetter,
    val imageSaver: ImageSizeSaver,
    val imagePref: SeekBarPreference?,
    val videoGetter: MinCacheSizeGetter
) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        val video = newValue as Int
        fragment.lifecycleScope.launch {
            videoSaver(video)
            videoPref.title = context.getString(R.string.VIDEO_MIN_SIZE_UI, video)
            if (imagePref != null) {
                imagePref.max = video - 1
                if (imageGetter() >= video) {
                    imagePref.value = video - 1
                    imageSaver(video - 1)
                    imagePref.title = context.getString(R.string.IMAGE_MIN_SIZE_UI, video - 1)
                }
            }
        }
        return true
    }
}

/** Opens the external size field with a number keyboard and the saved size. */
class EditTextInitializer(val fragment: CacheSettingsFragment, val getter: MinCacheSizeGetter, val context: Context) :
    EditTextPreference.OnBindEditTextListener {
    override fun onBindEditText(editText: EditText) {
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        fragment.lifecycleScope.launch { editText.setText(getter().toString()) }
    }
}

/** A text field's change (kind 0 language or country, 1 external size): hands the text to the handler. */
class PreferenceChangeListener(val fragment: CacheSettingsFragment, val handler: suspend (String) -> Unit, val kind: Int) :
    Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        fragment.lifecycleScope.launch { handler(newValue as String) }
        return true
    }
}

/**
 * (context, 0, fragment): Select all; (fragment, context): Invert selection; both save the selection and
 * refresh the buttons. (label, 2, getter): binds a language or country field, label as hint.
 */
class PreferenceClickListener(val contextOrLabel: Any, val kind: Int, val fragmentOrGetter: Any) :
    Preference.OnPreferenceClickListener, EditTextPreference.OnBindEditTextListener {
    constructor(fragment: CacheSettingsFragment, context: Context) : this(context, 1, fragment)

    override fun onPreferenceClick(preference: Preference): Boolean {
        val context = contextOrLabel as Context
        val fragment = fragmentOrGetter as CacheSettingsFragment
        fragment.lifecycleScope.launch {
            val all = CacheUtils.cacheDirs().map { it.path }.toSet()
            CacheSettings.instance.saveSelection(context, if (kind == 0) all else all - CacheSettings.instance.loadSelection(context))
            fragment.updateButtonStates(
                context,
                fragment.findPreference(context.getString(R.string.SELECT_ALL_APPLICATION_CACHE_KEY)),
                fragment.findPreference(context.getString(R.string.INVERT_SELECTION_APPLICATION_CACHE_KEY)),
                fragment.findPreference(context.getString(R.string.DELETE_ALL_APPLICATION_CACHE_KEY))
            )
        }
        return true
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindEditText(editText: EditText) {
        editText.hint = contextOrLabel as CharSequence
        editText.setText(runBlocking { (fragmentOrGetter as suspend () -> CharSequence)() })
    }
}

/** kind 0 About: shows the nested About screen alone; kind 1 Share: hands the click to the fragment. */
class PreferenceClickHandler(val fragment: CacheSettingsFragment, val kind: Int) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        if (kind == 1) {
            return fragment.onPreferenceTreeClick(preference)
        }
        val about = CacheSettingsFragment()
        about.arguments = Bundle().apply { putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, preference.key) }
        fragment.parentFragmentManager.beginTransaction().replace(fragment.id, about).addToBackStack(null).commit()
        return true
    }
}
