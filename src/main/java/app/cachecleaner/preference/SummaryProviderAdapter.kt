package app.cachecleaner.preference

import androidx.preference.Preference
import app.cachecleaner.common.SummaryTextSource
import kotlinx.coroutines.runBlocking

/** A summary provider: kind 2 reads a SummaryTextSource, kind 3 calls a suspend () -> CharSequence. */
class SummaryProviderAdapter(val source: Any, val kind: Int) : Preference.SummaryProvider<Preference> {
    @Suppress("UNCHECKED_CAST")
    override fun provideSummary(preference: Preference): CharSequence? = runBlocking {
        if (kind == 2) (source as SummaryTextSource).read() as CharSequence? else (source as suspend () -> CharSequence)()
    }
}
