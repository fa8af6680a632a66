package com.mivaza.app.base

import android.os.Looper
import android.provider.Settings
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/**
 * The app's own Application, run against the stand-in server: the server starts once per test
 * run on a free port, and the app's base URL setting points at it before the app sets up.
 * Robolectric uses it by robolectric.properties.
 */
class TestKdaApplication : KdaApplication() {

    override fun onCreate() {
        // Reading server starts it and sets the base URL property before super.onCreate reads it.
        server
        // A device always has its Android id; Robolectric's settings start without one.
        Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        Settings.System.putString(contentResolver, Settings.System.ANDROID_ID, "9774d56d682e549c")
        super.onCreate()
    }

    companion object {
        val server: StandInServer by lazy {
            // Port 0 lets the system pick a free port.
            StandInServer.start(0).also { System.setProperty("mivaza.server", it.baseUrl()) }
        }

        /** Runs the main looper until [done] holds, giving the network threads up to ten seconds. */
        fun await(done: () -> Boolean) {
            // 10_000_000_000 ns is ten seconds.
            val end = System.nanoTime() + 10_000_000_000L
            while (true) {
                shadowOf(Looper.getMainLooper()).idle()
                if (done()) return
                // Throws IllegalStateException "timed out" once ten seconds have passed without
                // done() holding.
                check(System.nanoTime() < end) { "timed out" }
                Thread.sleep(20)
            }
        }
    }
}
