// Stand-in for the ad-services topics adapter (no ad services run here): its client `a` answers every
// request with the topics it was made with.
package i0

class b_2(val a: Client) {
    class Client(private val topics: List<String>) {
        suspend fun b(request: k0.a_2): List<String> = topics
    }
}
