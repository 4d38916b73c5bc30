// Stand-in for the ad-services measurement adapter (no ad services run here): its client `a` keeps the
// sources and triggers it is given and answers the API status it was made with.
package h0

import android.net.Uri
import android.view.InputEvent

class d_2(val a: Client) {
    class Client(private val status: Int) {
        val sources = mutableListOf<Pair<Uri, InputEvent?>>()
        val triggers = mutableListOf<Uri>()

        suspend fun b(): Int = status
        suspend fun c(source: Uri, event: InputEvent?) { sources += source to event }
        suspend fun d(trigger: Uri) { triggers += trigger }
    }
}
