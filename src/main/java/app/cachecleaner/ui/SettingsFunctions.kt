package app.cachecleaner.ui

import android.content.Context
import app.cachecleaner.settings.CacheSettings
import kotlinx.coroutines.CoroutineScope
import java.util.Locale

/** The block that fills the settings screen once it is inflated. */
class SetupPreferencesBlock(val fragment: CacheSettingsFragment, val context: Context) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fragment.setupPreferences(context)
}

/** The saved size of a kind (see CacheSettings), 0 when none. */
class MinCacheSizeGetter(val kind: Int, val context: Context) : suspend () -> Int {
    override suspend fun invoke() = CacheSettings.instance.loadSize(context, kind)
}

/** Saves the size of a kind (see CacheSettings). */
open class ValueSaver(val context: Context, val kind: Int) : suspend (Int) -> Unit {
    override suspend fun invoke(size: Int) = CacheSettings.instance.saveSize(context, kind, size)
}

class AudioSizeSaver(context: Context) : ValueSaver(context, 2)
class VideoSizeSaver(context: Context) : ValueSaver(context, 3)
class ImageSizeSaver(context: Context) : ValueSaver(context, 4)
class OtherMediaSizeSaver(context: Context) : ValueSaver(context, 5)
class InternalStorageSizeSaver(context: Context) : ValueSaver(context, 0)

/** Saves the typed external application data size. */
class MinCacheSizeSetter(val fragment: CacheSettingsFragment, val context: Context) : suspend (String) -> Unit {
    override suspend fun invoke(text: String) = CacheSettings.instance.saveSize(context, 1, text.trim().toIntOrNull() ?: 0)
}

/** The saved language (kind 0) or country (kind 1), else the locale's own. */
class LanguageSummaryGetter(val context: Context, val locale: Locale, val kind: Int) : suspend () -> CharSequence {
    override suspend fun invoke(): CharSequence =
        CacheSettings.instance.loadCode(context, if (kind == 0) "language" else "country").orEmpty()
            .ifEmpty { if (kind == 0) locale.language else locale.country }
}

/** Saves a typed language, lower-case. */
class LanguageChangeHandler(val context: Context, val locale: Locale) : suspend (String) -> Unit {
    override suspend fun invoke(text: String) = CacheSettings.instance.saveCode(context, "language", text.trim().lowercase(locale))
}

/** Saves a typed country, upper-case. */
class CountryChangeHandler(val context: Context, val locale: Locale) : suspend (String) -> Unit {
    override suspend fun invoke(text: String) = CacheSettings.instance.saveCode(context, "country", text.trim().uppercase(locale))
}
