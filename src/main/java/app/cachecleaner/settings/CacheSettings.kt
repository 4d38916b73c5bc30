package app.cachecleaner.settings

import android.content.Context

/** The app's settings, kept in one SharedPreferences file. */
class CacheSettings {
    private fun prefs(context: Context) = context.getSharedPreferences("cache_settings", Context.MODE_PRIVATE)

    /** The paths of the selected application cache folders. */
    fun loadSelection(context: Context): Set<String> = prefs(context).getStringSet("selection", null).orEmpty()
    fun saveSelection(context: Context, paths: Set<String>) = prefs(context).edit().putStringSet("selection", paths).apply()

    /** Sizes by kind: 0 internal storage, 1 external application data, 2 audio, 3 video, 4 image, 5 other media. */
    fun loadSize(context: Context, kind: Int) = prefs(context).getInt("size$kind", 0)
    fun saveSize(context: Context, kind: Int, size: Int) = prefs(context).edit().putInt("size$kind", size).apply()

    /** The saved "language" or "country" code. */
    fun loadCode(context: Context, name: String) = prefs(context).getString(name, null)
    fun saveCode(context: Context, name: String, code: String) = prefs(context).edit().putString(name, code).apply()

    companion object {
        val instance = CacheSettings()
    }
}
