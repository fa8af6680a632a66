/*
 * Keeps at most one progress dialog app-wide in a shared field. show and showSimple build it only
 * when the field is null and then show it, while dismiss hides it and clears the field. Both show
 * paths reuse whatever dialog is already held, so a call's message and style arguments take effect
 * only when no dialog exists.
 */
package app.ui.feedback

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.ui.progress.ProgressDialog
import com.ixtarex.daan.library.base.R

object LoadingDialog {
    /**
     * Shared by both show methods; non-null from the first show with a context until the next
     * dismiss.
     */
    private var dialog: ProgressDialog? = null
    fun isShowing(): Boolean {
        return dialog?.isShowing ?: false
    }

    @JvmOverloads
    fun show(
        context: Context?,
        @StringRes message: Int = R.string.dialog_loading_message,
        @DrawableRes background: Int = R.drawable.library_toast_bg,
        @DrawableRes progressAnim: Int = R.drawable.library_toast_loading,
        @ColorRes color: Int = R.color.golden_cfb074
    ) {
        // A null context is a silent no-op: nothing is built or shown.
        if (context == null) {
            return
        }
        if (dialog == null) {
            dialog = ProgressDialog.Builder(context).apply {
                setMessageRes(message)
                setStyle(background, progressAnim, color)
            }.create()
        }
        dialog?.show()
    }

    fun showSimple(
        context: Context?,
        @DrawableRes progressAnim: Int = R.drawable.library_toast_loading,
        @ColorRes color: Int = R.color.golden_cfb074
    ) {
        if (context == null) {
            return
        }
        if (dialog == null) {
            dialog = ProgressDialog.Builder(context).apply {
                setMessage("")
                setStyle(-1, progressAnim, color)
            }.create()
        }
        dialog?.show()
    }

    fun dismiss() {
        if (dialog != null && dialog!!.isShowing) {
            try {
                dialog!!.dismiss()
            } catch (e: Exception) {
            }
        }
        // Cleared on every dismiss, even when dismiss throws, so the next show builds a fresh
        // dialog for its own activity.
        dialog = null
    }
}
