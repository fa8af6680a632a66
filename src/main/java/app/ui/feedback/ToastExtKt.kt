/*
 * Context shortcuts that send a fixed or given message and an icon to ToastHelper; icon 0, as in
 * showWarning, hides the image.
 */
package app.ui.feedback

import android.content.Context
import com.ixtarex.daan.library.base.R

/**
 * toast扩展
 */

/**
 * 警告提示
 */
fun Context.showWarning() {
    ToastHelper.show(0, "警告")
}

/**
 * 错误提示
 */
fun Context.showError(msg: String) {
    ToastHelper.show(R.drawable.ic_toast_warn, msg)
}

fun Context.showNetDisable(str: String = "网络连接失败") {
    ToastHelper.show(R.drawable.ic_toast_warn, str)
}

fun Context.showSuccess(msg: String) {
    ToastHelper.show(R.drawable.ic_toast_success, msg)
}
