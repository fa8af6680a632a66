/*
 * Tracks live activities through lifecycleCallbacks and drives the upgrade check from their pause
 * and resume events. On resume, onResumeCheck either starts a request through the subclass's
 * requestVersion or, once data is stored, reshows the dialog if the update is forced. Each pause
 * dismisses any open dialog. checkVersion stores the result, shows the dialog on the newest
 * activity and reports "1" or "2" to the card listener. openStore and exitApp are the actions the
 * dialog buttons call.
 */
package app.upgrade

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import java.util.LinkedList
import kotlin.system.exitProcess

/**
 * 用于计算版本更新，弹出更新弹窗。
 */
abstract class UpgradeManager {

    // 未拿到版本信息时为 true，下次 onResume 时重新请求；请求进行中为 false
    private var retryPending: Boolean = true

    /**
     * Receives "1" for a forced update and "2" for an optional one.
     */
    private var updateCardListener: ((String) -> Unit)? = null

    private var dialog: Dialog? = null

    private var upgradeInfo: UpgradeBean? = null

    /**
     * Newest activity sits at the head, because push adds there and peek reads there; a destroyed
     * activity is removed.
     */
    private val activityStack: LinkedList<Activity> = LinkedList()

    val lifecycleCallbacks: Application.ActivityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {

        override fun onActivityPaused(activity: Activity?) {
            // Pausing dismisses the dialog, so a forced one is rebuilt by onResumeCheck on the
            // next resume, while an optional one is not shown again.
            dismissDialog()
        }

        override fun onActivityResumed(activity: Activity?) {
            onResumeCheck()
        }

        override fun onActivityStarted(activity: Activity?) {
        }

        override fun onActivityDestroyed(activity: Activity?) {
            activity?.also(activityStack::remove)
        }

        override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {

        }

        override fun onActivityStopped(activity: Activity?) {
        }

        override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
            activity?.also(activityStack::push)
        }
    }

    /**
     * Returns the newest created activity that is not yet destroyed, or null when none is tracked.
     */
    private fun getTopActivity(): Activity? = activityStack.peek()

    /**
     * A failed request is retried on the next resume until data arrives, one request at a time;
     * after that only a forced update is shown again.
     */
    fun onResumeCheck() {
        if (retryPending) {
            retryPending = false
            checkVersion()
        } else upgradeInfo?.let { info ->
            if (info.isForceUpdate()) {
                showUpgradeDialog(true)
            }
        }
    }

    /**
     * Does nothing when no activity is tracked; the stored summary becomes the dialog text.
     */
    private fun showUpgradeDialog(forceUpdate: Boolean) {
        getTopActivity()?.let { activity ->
            dialog = createDialog(activity, forceUpdate, upgradeInfo?.summary)
        }
    }

    abstract fun createDialog(activity: Activity, forceUpdate: Boolean, text: String?): Dialog

    abstract fun requestVersion(onVersionLoaded: (UpgradeBean?) -> Unit)

    fun setUpdateCardListener(listener: (String) -> Unit) {
        updateCardListener = listener
    }

    /**
     * The default callback is read at each call, so onResumeCheck uses whatever listener is set at
     * that moment.
     */
    fun checkVersion(callback: ((String) -> Unit)? = updateCardListener) {
        requestVersion { versionInfo ->
            upgradeInfo = versionInfo
            // Null data leaves retryPending true, so the next resume requests again. Any non-null
            // data sets it to false, even with forceUpdate 0 and upgrade 0, where nothing is
            // shown.
            retryPending = upgradeInfo?.let { info ->
                when {
                    info.isForceUpdate() -> showUpgradeDialog(true).also {
                        callback?.let { callback ->
                            callback("1")
                        }
                    }
                    info.isUpgradeRequired() -> showUpgradeDialog(false).also {
                        callback?.let { callback ->
                            callback("2")
                        }
                    }
                }
                false
            } ?: true
        }
    }

    fun exitApp() {
        val activities = activityStack.iterator()
        while (activities.hasNext()) {
            activities.next().finish()
        }
        // Every tracked activity is finished first, then the process is killed.
        android.os.Process.killProcess(android.os.Process.myPid())
        exitProcess(0)
    }

    fun dismissDialog() {
        dialog?.also { showingDialog ->
            if (showingDialog.isShowing) {
                showingDialog.dismiss()
            }
        }
    }

    fun clearDialog() {
        dialog = null
    }

    /**
     * 打开应用市场，失败时打开下载地址
     */
    fun openStore() {
        getTopActivity()?.also { activity ->
            try {
                UpgradeDialogManager.openMarketPage(activity)
            } catch (ex: Exception) {
                UpgradeDialogManager.openDownloadUrl(activity)
            }
        }
    }

    open fun openMarketPage(activity: Activity) {
        activity.run {
            this.startActivity(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        "market://details?id=$packageName"
                    )
                )
            )
        }
    }

    /**
     * Returns the url it opened, or null without starting anything when no data or url is stored.
     */
    open fun openDownloadUrl(activity: Activity): String? =
        upgradeInfo?.url?.also { url ->
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
}
