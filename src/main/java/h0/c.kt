package h0

import android.net.Uri

import kotlinx.coroutines.CoroutineScope

class c(
    val j: d_2,
    val k: Uri
) : suspend (CoroutineScope) -> Unit {
    /**
     * Forwards k to j.a.d; the scope passed in is unused.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        j.a.d(k)
    }
}
