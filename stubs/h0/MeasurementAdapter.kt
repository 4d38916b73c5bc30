// Stand-in for the ad-services measurement adapter, whose own class the library keeps private: it holds the
// measurement manager that the blocks call.
package h0

import androidx.privacysandbox.ads.adservices.measurement.MeasurementManager

class MeasurementAdapter(val measurementManager: MeasurementManager)
