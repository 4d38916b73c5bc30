package util

import android.content.Context
import android.os.Environment
import app.cachecleaner.settings.CacheSettings
import java.io.File

object CacheUtils {
    /** The `cache` folder of each application folder under Android/data of the primary external storage. */
    fun cacheDirs(): List<File> =
        File(Environment.getExternalStorageDirectory(), "Android/data").listFiles().orEmpty()
            .map { File(it, "cache") }.filter { it.isDirectory }

    private fun selectedDirs(context: Context) = CacheSettings.instance.loadSelection(context).map(::File)

    fun isCacheCleanable(context: Context) = selectedDirs(context).any { dir -> dir.walk().any { it.isFile } }

    fun isCacheEmpty(context: Context) = !isCacheCleanable(context)

    /** Deletes everything inside the selected folders; the folders stay. */
    fun clearCache(context: Context) = selectedDirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
}
