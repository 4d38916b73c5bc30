// Shrunk name of androidx.preference.PreferenceInflater, a package-private class reached by reflection.
package e0

import android.content.Context
import androidx.preference.PreferenceGroup
import androidx.preference.PreferenceManager
import org.xmlpull.v1.XmlPullParser

class y_2(context: Context, manager: PreferenceManager) {
    private val type = Class.forName("androidx.preference.PreferenceInflater")
    private val inflater = type.getDeclaredConstructor(Context::class.java, PreferenceManager::class.java)
        .apply { isAccessible = true }.newInstance(context, manager)

    /** inflate(parser, null) */
    fun c(parser: XmlPullParser): PreferenceGroup =
        method(type, "inflate", XmlPullParser::class.java, PreferenceGroup::class.java).invoke(inflater, parser, null) as PreferenceGroup
}
