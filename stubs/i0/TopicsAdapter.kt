// Stand-in for the ad-services topics adapter, whose own class the library keeps private: it holds the
// topics manager that the block calls.
package i0

import androidx.privacysandbox.ads.adservices.topics.TopicsManager

class TopicsAdapter(val topicsManager: TopicsManager)
