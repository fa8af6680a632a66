package app.net

import android.os.SystemClock
import io.reactivex.functions.Consumer

/**
 * Syncs the server clock with each response to a request made at requestTime (elapsedRealtime).
 */
class ServerTimeCallback(private val requestTime: Long) : Consumer<ResponseWrapper<*>> {
    override fun accept(it: ResponseWrapper<*>) {
        // The request time is taken when the request is made, so the latency covers the round trip.
        ServerClock.syncWithServer(it.getServerTime(), requestTime)
    }
}
