/*
 * Requests Android runtime permissions through a headless PermissionFragment attached to the
 * activity, and reuses one already registered under its tag. Callers set a Callback with
 * withCallback before calling requestPermissions, which hands that callback to the fragment as its
 * listener.
 */
package app.permission2

import android.os.Build
import androidx.fragment.app.FragmentActivity
import com.mivaza.app.common.permission.PermissionFragment

class PermissionRequester(val activity: FragmentActivity) {

    abstract class Callback {
        abstract fun onGranted()
        abstract fun onDenied(permissions: Array<out String>?)
    }

    private var callback: Callback? = null

    private var permissionFragment: PermissionFragment

    init {
        val fragmentManager = activity.supportFragmentManager
        val fragment = fragmentManager.findFragmentByTag(PermissionFragment.FRAGMENT_TAG)
        if (fragment is PermissionFragment) {
            permissionFragment = fragment
        } else {
            permissionFragment = PermissionFragment()
            fragmentManager.beginTransaction()
                .add(permissionFragment, PermissionFragment.FRAGMENT_TAG)
                .commitAllowingStateLoss()
            // Runs the add at once, so the fragment is attached before requestPermissions uses it
            // and a later requester finds it by tag.
            fragmentManager.executePendingTransactions()
        }
    }

    fun withCallback(callback: Callback?): PermissionRequester {
        this.callback = callback
        return this
    }

    fun requestPermissions(vararg permissions: String) {
        permissionFragment.setListener(callback)
        // Below Android 6.0, permissions are granted at install time, so success is reported right
        // away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback?.onGranted()
        } else {
            permissionFragment.requestPermissions(permissions, PermissionFragment.REQUEST_CODE)
        }
    }
}
