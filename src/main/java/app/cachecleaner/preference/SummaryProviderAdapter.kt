package app.cachecleaner.preference

import androidx.preference.Preference
import app.cachecleaner.common.SummaryTextSource
import kotlinx.coroutines.runBlocking

/** A summary provider: k 2 reads a SummaryTextSource, k 3 calls a suspend () -> CharSequence. */
class SummaryProviderAdapter(val source: Any, val k: Int) : Preference.SummaryProvider<Preference> {
    @Suppress("UNCHECKED_CAST")
    override fun provideSummary(preference: Preference): CharSequence? = runBlocking {
        if (k == 2) (source as SummaryTextSource).read() as CharSequence? else (source as suspend () -> CharSequence)()
    }
}
