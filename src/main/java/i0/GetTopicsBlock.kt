package i0

import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest
import kotlinx.coroutines.CoroutineScope

class GetTopicsBlock(
    val adapter: TopicsAdapter,
    val request: GetTopicsRequest
) : suspend (CoroutineScope) -> Any? {
    /**
     * Passes request to the topics manager's getTopics and returns that result; scope is unused.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? = adapter.topicsManager.getTopics(request)
}
