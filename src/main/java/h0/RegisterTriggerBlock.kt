package h0

import android.net.Uri

import kotlinx.coroutines.CoroutineScope

class RegisterTriggerBlock(
    val adapter: MeasurementAdapter,
    val trigger: Uri
) : suspend (CoroutineScope) -> Unit {
    /**
     * Forwards trigger to the measurement manager's registerTrigger; the scope passed in is unused.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        adapter.measurementManager.registerTrigger(trigger)
    }
}
