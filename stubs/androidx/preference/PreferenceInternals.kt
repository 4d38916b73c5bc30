// The parts of androidx.preference that CacheSettingsFragment's screen inflation calls and that the library
// keeps to itself: package-level and protected ones are reached from the library's package, private fields
// by reflection.
package androidx.preference

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import org.xmlpull.v1.XmlPullParser

private fun field(type: Class<*>, name: String) = type.getDeclaredField(name).apply { isAccessible = true }

/** The package's PreferenceInflater, inflating a whole parser with no root. */
class XmlPreferenceInflater(context: Context, manager: PreferenceManager) {
    private val inflater = PreferenceInflater(context, manager)

    fun inflate(parser: XmlPullParser): PreferenceGroup = inflater.inflate(parser, null) as PreferenceGroup
}

/** mNoCommit: while set, the editor is kept and not applied. */
var PreferenceManager.noCommit: Boolean
    get() = field(PreferenceManager::class.java, "mNoCommit").getBoolean(this)
    set(value) = field(PreferenceManager::class.java, "mNoCommit").setBoolean(this, value)

val PreferenceManager.editor: SharedPreferences.Editor? get() = getEditor()

fun Preference?.onAttachedToHierarchy(manager: PreferenceManager) = this!!.onAttachedToHierarchy(manager)

/** mHavePrefs, mInitDone and mHandler of the fragment. */
var PreferenceFragmentCompat.havePrefs: Boolean
    get() = field(PreferenceFragmentCompat::class.java, "mHavePrefs").getBoolean(this)
    set(value) = field(PreferenceFragmentCompat::class.java, "mHavePrefs").setBoolean(this, value)
val PreferenceFragmentCompat.initDone: Boolean get() = field(PreferenceFragmentCompat::class.java, "mInitDone").getBoolean(this)
val PreferenceFragmentCompat.handler: Handler get() = field(PreferenceFragmentCompat::class.java, "mHandler").get(this) as Handler
