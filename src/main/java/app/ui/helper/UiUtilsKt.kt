/*
 * Kotlin extension helpers for screens, compiled under the JVM class name UiUtilsKt. They cover
 * list icon sizing and image loading, text-change callbacks, clipboard access, and the build
 * channel. They also cover dp-to-pixel conversion and showing or hiding the soft keyboard. Failing
 * clipboard calls are caught and do not reach the caller.
 */
@file:JvmName("UiUtilsKt")

package app.ui.helper

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import app.data.remote.loadImageWebp
import com.cbman.roundimageview.RoundImageView
import com.mivaza.app.R
import d.j.a.a.i_2

fun Context.goTo(c: Class<*>?) {
    startActivity(Intent(this, c))
}

fun setIconImage(
    iv_icon_bg: View,
    iv_icon: RoundImageView,
    url: String?,
    type: Int = 1
) {
    // Only type 2 resizes the icon: the background becomes 146dp wide, the icon 136dp wide, and
    // its corner radius is set to 10. Other types keep their layout widths.
    if (type == 2) {
        iv_icon_bg.updateLayoutParams<ConstraintLayout.LayoutParams> {
            width = iv_icon_bg.context.dp2px(146f)
        }
        iv_icon.updateLayoutParams<ConstraintLayout.LayoutParams> {
            width = iv_icon.context.dp2px(136f)
        }
        iv_icon.setRadius(10f)
    }

    // Type 1 gets the material placeholder; every other type, including 2, gets the course
    // placeholder.
    val defaultImg = if (type == 1) R.drawable.icon_material_default else R.drawable.icon_course_default
    iv_icon.loadImageWebp(url, placeholderRes = defaultImg)
}

/**
 * @param listener called after each change with the current text, or "" when there is none
 */
fun EditText.bindTextChange(listener: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // A null Editable becomes "", so the listener always receives a non-null string.
            listener(s.firstNonNull("").toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    })
}

fun Context.clearClipboard() {
    try {
        //获取剪贴板管理器
        val cm = this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // If there is no primary clip, the !! below throws and the catch swallows it, so text =
        // null is not reached and nothing changes.
        val mClipData = cm.primaryClip
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData!!)
        cm.text = null
    } catch (e: Exception) {
    }
}

fun Context.getClipboardStr(): String {
    var txt = ""
    try {
        // Any failure, such as no clipboard service, no clip or no item at index 0, leaves txt as
        // "".
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val item = clipboard?.primaryClip?.getItemAt(0)
        txt = item?.text?.toString() ?: ""
    } catch (e: Exception) {

    }
    return txt
}

fun Context.getAppChannel(): String {
    // A null result from this call falls back to "official".
    val channel = i_2.d(this, "official")
    return channel ?: "official"
}

/**
 * Works on any nullable receiver; for example, null.firstNonNull("") gives "".
 */
fun <T> T?.firstNonNull(s: T): T {
    return this ?: s
}

// Scales by the system display density
inline val Int.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Uses this context's display metrics and truncates the result; at density 3.0, 146f gives 438.
 */
fun Context.dp2px(dp: Float): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()

/**
 * With no focused view the token is null, and the call hides nothing.
 */
fun Activity.hideKeyboard() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    //隐藏软键盘
    imm.hideSoftInputFromWindow(this.currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}

fun Activity.showKeyboard(mEditText: EditText) {

    // The view is made focusable before requestFocus, because focus requests on a non-focusable
    // view fail.
    mEditText.isFocusable = true
    mEditText.isFocusableInTouchMode = true
    //请求获取焦点
    mEditText.requestFocus()

    // The 200 ms delay lets the focus change settle before the keyboard is requested for this
    // view.
    mEditText.postDelayed({
        val inputManager = application.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //显示软键盘
        inputManager.showSoftInput(mEditText, 0)
    }, 200)
}

/** Scales a dp value by the system display density. */
fun scaleByDensity(value: Int): Int = value.dp

object KeyboardUtils {
    /** Hides the soft keyboard shown for view's window. */
    fun hideKeyboardFromView(view: View) {
        // Flag 0 hides the keyboard even when the user opened it explicitly; hideKeyboard uses
        // HIDE_NOT_ALWAYS instead.
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
