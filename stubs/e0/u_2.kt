// Shrunk name of androidx.preference.PreferenceFragmentCompat as CacheSettingsFragment's base: each short
// member stands for the real one named beside it; private and protected parts are reached by reflection.
package e0

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.PreferenceScreen
import androidx.preference.SeekBarPreference

internal fun field(type: Class<*>, name: String) = type.getDeclaredField(name).apply { isAccessible = true }

internal fun method(type: Class<*>, name: String, vararg parameters: Class<*>) =
    type.getDeclaredMethod(name, *parameters).apply { isAccessible = true }

abstract class u_2 : PreferenceFragmentCompat() {
    val Z: PreferenceManager get() = preferenceManager

    private fun own(name: String) = field(PreferenceFragmentCompat::class.java, name)

    /** mHavePrefs, mInitDone and mHandler. */
    var b0: Boolean
        get() = own("mHavePrefs").getBoolean(this); set(value) = own("mHavePrefs").setBoolean(this, value)
    val c0: Boolean get() = own("mInitDone").getBoolean(this)
    val e0_3: Handler get() = own("mHandler").get(this) as Handler

    fun L(): Context = requireContext()
    fun m(): Context = requireContext()
    fun Q(intent: Intent) = startActivity(intent)

    /** Called from onCreatePreferences with its root key. */
    abstract fun R(s: String?)

    /** Called from onPreferenceTreeClick; the base is the real tree click. */
    open fun S(preference: Preference): Boolean = super.onPreferenceTreeClick(preference)

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) = R(rootKey)
    override fun onPreferenceTreeClick(preference: Preference) = S(preference)

    fun PreferenceManager.a(key: CharSequence): Preference? = findPreference(key)
    var PreferenceManager.e: Boolean
        get() = field(PreferenceManager::class.java, "mNoCommit").getBoolean(this)
        set(value) = field(PreferenceManager::class.java, "mNoCommit").setBoolean(this, value)
    val PreferenceManager.d: SharedPreferences.Editor?
        get() = method(PreferenceManager::class.java, "getEditor").invoke(this) as SharedPreferences.Editor?
    var PreferenceManager.g: PreferenceScreen?
        get() = preferenceScreen; set(value) { setPreferences(value) }

    var Preference.j: Preference.OnPreferenceClickListener?
        get() = onPreferenceClickListener; set(value) { onPreferenceClickListener = value }
    var Preference.i: Preference.OnPreferenceChangeListener?
        get() = onPreferenceChangeListener; set(value) { onPreferenceChangeListener = value }
    val Preference.p: String? get() = key
    fun Preference.v(summary: CharSequence?) = setSummary(summary)
    var Preference.P: Preference.SummaryProvider<*>?
        get() = summaryProvider; set(value) { summaryProvider = value }
    fun Preference.h() { method(Preference::class.java, "notifyChanged").invoke(this) }
    fun Preference?.k(manager: PreferenceManager) {
        method(Preference::class.java, "onAttachedToHierarchy", PreferenceManager::class.java).invoke(this, manager)
    }
    fun Preference.x(enabled: Boolean) { isEnabled = enabled }
    fun Preference.w(title: CharSequence?) = setTitle(title)
    fun Preference.n() = onDetached()

    fun PreferenceScreen.B(key: CharSequence): Preference? = findPreference(key)

    var EditTextPreference.R: CharSequence?
        get() = dialogMessage; set(value) { dialogMessage = value }
    var EditTextPreference.Y: EditTextPreference.OnBindEditTextListener?
        get() = field(EditTextPreference::class.java, "mOnBindEditTextListener").get(this) as EditTextPreference.OnBindEditTextListener?
        set(value) = setOnBindEditTextListener(value)

    fun SeekBarPreference.C(min: Int) { this.min = min }
    fun SeekBarPreference.B(max: Int) { this.max = max }
    var SeekBarPreference.x: Int
        get() = seekBarIncrement; set(value) { seekBarIncrement = value }
    fun SeekBarPreference.D(value: Int, notify: Boolean) {
        method(SeekBarPreference::class.java, "setValueInternal", Int::class.java, Boolean::class.java).invoke(this, value, notify)
    }
    val SeekBarPreference.R: Int get() = value
    var SeekBarPreference.Z: Boolean
        get() = showSeekBarValue; set(value) { showSeekBarValue = value }
}
