package app.net

import android.os.SystemClock
import io.reactivex.functions.Consumer

/**
 * Syncs the server clock with each response as it arrives.
 */
object ServerTimeCallback : Consumer<Course<*>> {
    override fun accept(it: Course<*>) {
        // The elapsedRealtime read here serves as the request time, so the measured latency covers
        // only the gap up to the read in syncWithServer.
        ServerClock.syncWithServer(it.getServerTime(), SystemClock.elapsedRealtime())
    }
}
