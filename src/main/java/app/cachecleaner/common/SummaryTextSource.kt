package app.cachecleaner.common

import android.content.Context
import app.cachecleaner.R

/** kind 1: the size that the getter reads, or the none text when it is 0. */
class SummaryTextSource(val context: Context, val kind: Int, val getter: suspend () -> Int) {
    suspend fun read(): Any? = getter().let { if (it == 0) context.getText(R.string.NONE_LINK_1) else it.toString() }
}
