package h0

import kotlinx.coroutines.CoroutineScope

class MeasurementApiStatusBlock(val adapter: MeasurementAdapter) : suspend (CoroutineScope) -> Any? {
    /**
     * The scope is ignored; the measurement manager's API status is returned unchanged.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? = adapter.measurementManager.getMeasurementApiStatus()
}
