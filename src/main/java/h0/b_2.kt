package h0

import android.net.Uri
import android.view.InputEvent

import kotlinx.coroutines.CoroutineScope

class b_2(
    val j: d_2,
    val k: Uri,
    val l: InputEvent?
) : suspend (CoroutineScope) -> Unit {
    /**
     * Forwards k and the nullable l to j.a.c; scope is unused.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        j.a.c(k, l)
    }
}
