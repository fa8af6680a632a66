/*
 * Keeps a server-time offset against elapsedRealtime, replaced only by responses faster than every
 * one accepted so far, starting from a five-second bound.
 */
package app.net

import android.os.SystemClock
import java.util.concurrent.TimeUnit

object ServerClock {

    @Volatile
    private var timeOffset = 0L
    private var maxLatency = TimeUnit.SECONDS.toMillis(5)

    @JvmStatic
    fun getServerTimeMillis(): Long {
        if (timeOffset == 0L) {
            return System.currentTimeMillis()
        }
        return timeOffset + SystemClock.elapsedRealtime()
    }

    @JvmStatic
    @Synchronized
    fun syncWithServer(serverTime: Long, requestTime: Long) {
        val responseTime: Long = SystemClock.elapsedRealtime()
        val latency = responseTime - requestTime
        if (serverTime > 1530000000000L && latency < maxLatency) {
            // For example, sent at 1000 and received at 1400 with serverTime T, the offset is
            // T+200-1400, treating the server stamp as mid-trip.
            timeOffset = serverTime + latency / 2 - responseTime
            maxLatency = latency
        }
    }

}
