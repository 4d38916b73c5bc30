package h0

import kotlinx.coroutines.CoroutineScope

class a_2(val j: d_2) : suspend (CoroutineScope) -> Any? {
    /**
     * The scope is ignored; the result of j.a.b() is returned unchanged.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? = j.a.b()
}
