package i0

import kotlinx.coroutines.CoroutineScope

class a_2(
    val j: b_2,
    val k: k0.a_2
) : suspend (CoroutineScope) -> Any? {
    /**
     * Passes k to j.a.b and returns that result; scope is unused.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? = j.a.b(k)
}
