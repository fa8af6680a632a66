/*
 * Wraps SpanBuilder in a block that returns or sets styled text, and finds or strips a
 * one-character marker in a TextView's text.
 */
package app.ui.feedback

import android.text.Spanned
import android.widget.TextView

/**
 * 构建Spanned
 */
fun buildSpannable(block: SpanBuilder.() -> Unit): Spanned {
    val builder = SpanBuilder()
    builder.block()
    return builder.build()
}

fun TextView.setSpannableText(block: SpanBuilder.() -> Unit) {
    this.text = buildSpannable(block)
}


private const val boldMarker = "\u4d38"

fun indexOfBoldMarker(str: String) = str.indexOf(boldMarker)

fun containsBoldMarker(str: String) = indexOfBoldMarker(str) > -1

fun TextView.deleteBoldText() {
    // Converting to String drops any spans, and only a leading marker is removed.
    this.text.toString().let { str ->
        val result = if (str.startsWith(boldMarker)) str.substring(1) else str
        this.text = result
    }
}
