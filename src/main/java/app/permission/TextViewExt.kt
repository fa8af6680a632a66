/*
 * TextView extensions that toggle fake-bold painting and set text with a bold flag.
 */
package app.permission

import android.widget.TextView

fun TextView.isBold(bold: Boolean = true) {
    paint.isFakeBoldText = bold
}

fun TextView.setTextWithBold(text: String? = null, bold: Boolean = false) {
    setText(if (text.isNullOrEmpty()) "" else text)
    isBold(bold)
}
