/*
 * Runs Android runtime permission requests and passes the outcome to caller-supplied callbacks.
 * checkAndRequest, or its single-permission wrapper requestPermission, stores the callbacks,
 * refusal message and permission names in instance fields. If any permission is ungranted, it
 * launches the system request. The outcome arrives only when the host passes its result to
 * onRequestPermissionsResult. There, a denial shows a settings dialog or a toast and then runs the
 * denied callback, while full approval runs the granted callback once.
 */
package app.permission

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.ui.feedback.LogUtils

class PermissionDelegate {

    /**
     * Invoked on the first denied result; unlike grantedCallback it is never cleared.
     */
    private var deniedCallback: (() -> Unit)? = null

    private var grantedCallback: (() -> Unit)? = null

    /**
     * Matched by index against grantResults to pick the name for the rationale check; cleared only
     * when every result is granted.
     */
    private val pendingPermissions: ArrayList<String> = arrayListOf()

    private var refuseMessage: String? = null

    companion object {

        /**
         * Sent with each request and checked on return, so results carrying any other code are
         * ignored.
         */
        const val REQUEST_CODE = 32372

        const val STORAGE_TIP = "当前状态无法存储，请尝试以下方案解决：\n" +
                "1、未开启存储权限：在设置应用权限中允许使用存储权限\n" +
                "2、如果您手机系统版本是Android6.0以上，请打开读取外置存储权限"

        // 当前授权状态检查方法，未授权时返回false
        fun isGranted(context: Context, permission: String): Boolean {
            return ContextCompat.checkSelfPermission(context, permission) ==
                    PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Clears the callback after running it, so a second grant on the same delegate finds it null
     * and only reaches the LogUtils.noop call.
     */
    private fun onPermissionsGranted() {
        if (grantedCallback == null) {
            LogUtils.noop("PermissionDelegate","请确保你的每一次权限申请都重新获取了Delegate，否则权限申请回调不会成功")
        }
        grantedCallback?.invoke()
        grantedCallback = null
    }

    fun requestPermission(
        activity: Activity?,
        permission: String = WRITE_EXTERNAL_STORAGE,
        permissionRefuseMsg: String = PermissionDelegate.STORAGE_TIP,
        onGranted: (() -> Unit)? = null, onDenied: (() -> Unit)? = null
    ): Boolean {
        return checkAndRequest(activity, arrayOf(permission), permissionRefuseMsg, onGranted, onDenied)
    }

    /**
     * Returns true only when every listed permission is already granted, with onGranted already
     * run; an empty array counts as all granted. A null activity returns false with nothing
     * stored, and a launched request also returns false.
     */
    fun checkAndRequest(
        activity: Activity?,
        permissions: Array<String>,
        permissionRefuseMsg: String = STORAGE_TIP,
        onGranted: (() -> Unit)? = null, onDenied: (() -> Unit)? = null
    ): Boolean {
        if (activity == null)
            return false
        this.refuseMessage = permissionRefuseMsg
        this.pendingPermissions.addAll(permissions)
        this.grantedCallback = onGranted
        this.deniedCallback = onDenied
        // 检查权限 所有权限都需要允许
        val ungrantedPermissions = ArrayList<String>()
        for (permission in permissions) {
            if (!isGranted(activity, permission)) {
                ungrantedPermissions.add(permission)
            }
        }
        if (ungrantedPermissions.isNotEmpty()) {
            // Requests the whole array, not only the ungranted entries.
            requestPermissions(activity, permissions)
            return false
        } else {
            onPermissionsGranted()
            return true
        }
    }

    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, grantResults: IntArray) {
        // Android delivers an empty grantResults when the request is interrupted; it is skipped,
        // so neither callback fires.
        if (requestCode == REQUEST_CODE && grantResults.isNotEmpty()) {
            for ((i, grantResult) in grantResults.withIndex()) {
                // Only the first denial is handled: results [GRANTED, DENIED] reach index 1, then
                // the method returns without checking later entries.
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    // 用户拒绝权限
                    if (i < pendingPermissions.size &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(
                            activity, pendingPermissions[i]
                        )
                    ) {
                        // A false rationale flag after a denial means the system will not ask
                        // again, so the user is pointed to settings; the size check guards the
                        // list lookup.
                        showSettingsDialog(activity)
                    } else {
                        Toast.makeText(
                            activity, "未获取相关权限，无法完成操作", Toast.LENGTH_SHORT
                        ).show()
                    }
                    deniedCallback?.invoke()
                    return
                }
            }
            // 所有权限都已授予
            pendingPermissions.clear()
            onPermissionsGranted()
        }
    }

    private fun openAppSettings(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", activity.packageName, null)
        }
        activity.startActivity(intent)
    }

    private fun showSettingsDialog(activity: Activity) {
        // Falls back to STORAGE_TIP when no request has set refuseMessage.
        AlertDialog.Builder(activity)
            .setMessage(refuseMessage ?: STORAGE_TIP)
            .setPositiveButton("设置权限") { dialog, _ ->
                openAppSettings(activity)
                dialog.dismiss()
            }
            .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
            .setOnCancelListener { }
            .show()
    }

    private fun requestPermissions(activity: Activity, permissions: Array<String>) {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE)
    }

}
