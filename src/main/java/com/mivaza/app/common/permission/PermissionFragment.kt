/*
 * Receives the runtime-permission result and hands it to the PermissionRequester.Callback given
 * through setListener, so setListener must run before the result arrives. Each non-granted entry
 * is collected, and the callback gets at most one of onGranted or onDenied per matching result.
 */
package com.mivaza.app.common.permission

import android.content.pm.PackageManager
import androidx.fragment.app.Fragment
import app.permission2.PermissionRequester

/**
 *  权限申请层
 */
class PermissionFragment : Fragment() {

    private var listener: PermissionRequester.Callback? = null

    fun setListener(listener: PermissionRequester.Callback?) {
        this.listener = listener
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results carrying any request code other than REQUEST_CODE are ignored and reach no
        // callback.
        if (requestCode != REQUEST_CODE) {
            return
        }
        val denied = ArrayList<String>()
        // A request interrupted by the user comes back with empty arrays: that is no grant.
        for (i in grantResults.indices) {
            val permission = permissions[i]
            val result = grantResults[i]
            if (result != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission)
            }
        }
        // Example: CAMERA granted and STORAGE denied gives denied = [STORAGE] and onDenied; empty
        // arrays give onDenied with an empty array.
        if (denied.size==0 && grantResults.isNotEmpty()) {
            listener?.onGranted()
        } else {
            listener?.onDenied(denied.toTypedArray())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val REQUEST_CODE = 10 // 固定的一个value
        const val FRAGMENT_TAG = "live_permiss_Fragment"
    }

}
