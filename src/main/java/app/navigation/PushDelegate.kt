/*
 * Starts activities for result from whichever host it wraps, preferring the fragment over the
 * activity.
 */
package app.navigation

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

class PushDelegate(private val activity: Activity? = null, private val fragment: Fragment? = null, private val requestCode: Int = -1) {
    /**
     * Throws NullPointerException when no activity was given and the fragment is not attached.
     */
    fun getActivity(): Activity = activity
            ?: fragment?.activity!!

    fun startActivity(intent: Intent) {
        // With the default requestCode of -1, no result is delivered back.
        fragment?.startActivityForResult(intent, requestCode) ?: activity?.startActivityForResult(intent, requestCode)
    }
}
