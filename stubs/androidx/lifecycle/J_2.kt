// Shrunk name of androidx.lifecycle's lifecycleScope.
package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope

object J_2 {
    fun c(owner: LifecycleOwner): CoroutineScope = owner.lifecycleScope
}
