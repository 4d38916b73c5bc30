package h0

import android.net.Uri
import android.view.InputEvent

import kotlinx.coroutines.CoroutineScope

class RegisterSourceBlock(
    val adapter: MeasurementAdapter,
    val attributionSource: Uri,
    val inputEvent: InputEvent?
) : suspend (CoroutineScope) -> Unit {
    /**
     * Forwards attributionSource and the nullable inputEvent to the measurement manager's registerSource; scope is unused.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        adapter.measurementManager.registerSource(attributionSource, inputEvent)
    }
}
