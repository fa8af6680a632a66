/*
 * Supplies the concrete dialog and version request that UpgradeManager drives. requestVersion
 * fetches checkUpgrade on an IO coroutine and hands the data, or null, back on the main thread.
 * createDialog builds a non-cancelable dialog whose controls depend on forceUpdate. Closing a
 * forced dialog exits the app, and confirming opens the store.
 */
package app.upgrade

import android.app.Activity
import android.app.Dialog
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.data.remote.userApi
import app.net.model.BaseApi
import app.permission.setTextWithBold
import app.ui.feedback.setViewVisibleOrGone
import com.mivaza.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object UpgradeDialogManager : UpgradeManager() {

    /**
     * A forced update leaves no way to keep using the app, so closing ends the process instead of
     * only hiding the dialog.
     */
    private fun handleClose(forceUpdate: Boolean, dialog: Dialog) {
        if (forceUpdate) {
            exitApp()
        } else {
            dialog.dismiss()
        }
    }

    /**
     * Only an optional dialog is dismissed here; a forced one is left open while the store opens.
     */
    private fun handleConfirm(forceUpdate: Boolean, dialog: Dialog) {
        if (!forceUpdate)
            dialog.dismiss()

        openStore()
    }

    override fun createDialog(activity: Activity, forceUpdate: Boolean, text: String?): Dialog {
        val dialog = AlertDialog.Builder(activity, R.style.KDTheme_Dialog).run {
            this.setView(R.layout.dialog_upgrade)
            // Back presses and outside touches cannot dismiss it, so it closes only through the
            // buttons or dismissDialog, and every dismissal clears the base class's dialog
            // reference.
            this.setCancelable(false)
            this.setOnDismissListener { clearDialog() }
            this.show()
        }

        // Views are looked up only after show(), which inflates the layout; each !! assumes
        // dialog_upgrade contains that id.
        dialog.findViewById<TextView>(R.id.tv_my_comment_content)!!.setTextWithBold(text)

        dialog.findViewById<TextView>(R.id.bt_close)!!
            .setOnClickListener { handleClose(forceUpdate, dialog) }
        dialog.findViewById<TextView>(R.id.bt_confirm)!!
            .setOnClickListener { handleConfirm(forceUpdate, dialog) }

        dialog.findViewById<ImageView>(R.id.iv_upgradeClose)!!
            .setOnClickListener { handleClose(forceUpdate, dialog) }
        dialog.findViewById<TextView>(R.id.bt_confirmSimple)!!
            .setOnClickListener { handleConfirm(forceUpdate, dialog) }

        dialog.findViewById<TextView>(R.id.bt_close)!!.setTextWithBold("暂不升级", true)
        dialog.findViewById<TextView>(R.id.bt_confirm)!!.setTextWithBold("优先体验", true)
        dialog.findViewById<TextView>(R.id.bt_confirmSimple)!!.setTextWithBold("优先体验", true)

        // When forced, the close icon and single confirm button show and the two-button pair is
        // gone; an optional update shows the reverse.
        dialog.findViewById<ImageView>(R.id.iv_upgradeClose)!!.setViewVisibleOrGone(forceUpdate)
        dialog.findViewById<TextView>(R.id.bt_confirmSimple)!!.setViewVisibleOrGone(forceUpdate)
        dialog.findViewById<TextView>(R.id.bt_close)!!.setViewVisibleOrGone(!forceUpdate)
        dialog.findViewById<TextView>(R.id.bt_confirm)!!.setViewVisibleOrGone(!forceUpdate)

        return dialog
    }

    /**
     * SupervisorJob keeps one failed request from cancelling the scope for later ones.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun requestVersion(onVersionLoaded: (UpgradeBean?) -> Unit) {
        scope.launch {
            // 请求失败时回调 null
            val baseApi: BaseApi<UpgradeBean>? = try {
                userApi.checkUpgrade()
            } catch (t: Exception) {
                // Any Exception becomes null, which the base class treats as missing data and
                // retries on the next resume.
                null
            }
            withContext(Dispatchers.Main) {
                onVersionLoaded(baseApi?.getData())
            }
        }
    }

}
