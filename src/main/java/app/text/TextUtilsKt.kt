/*
 * Small TextView and String helpers: setting text with optional fake bold, swapping bracket
 * characters for icon-font strings from resources, and shortening text with an ellipsis.
 */
package app.text

import android.content.Context
import android.widget.TextView
import com.mivaza.app.R

/**
 * 文本加粗
 */
fun TextView.isBold(bold: Boolean = true) {
    paint.isFakeBoldText = bold
}

/**
 * 设置文本
 */
fun TextView.kcText(value: String? = null, bold: Boolean = false) {
    // Null or empty input clears the view to an empty string.
    text = if (value.isNullOrEmpty()) "" else value
    isBold(bold)
}

/**
 * 特殊字符处理
 */
fun String.replaceSpecialChar(context: Context): String {
    return replace("（", "(")
        .replace("）", ")")
        .replace("】", context.getString(R.string.iconfont_brackets_right))
        .replace("》", context.getString(R.string.iconfont_shuminghao_right))
        .run {
            // replace swaps every occurrence, so whether the text starts with 【 picks one variant
            // for all of them: "【a】【b】" gets the no-space form for both opening brackets.
            when {
                startsWith("【") -> replace(
                    "【",
                    context.getString(R.string.iconfont_brackets_left_nospace)
                )

                contains("【") -> replace(
                    "【",
                    context.getString(R.string.iconfont_brackets_left_space)
                )

                else -> this
            }
        }.run {
            when {
                startsWith("《") -> replace(
                    "《",
                    context.getString(R.string.iconfont_shuminghao_left_nospace)
                )

                contains("《") -> replace(
                    "《",
                    context.getString(R.string.iconfont_shuminghao_left_space)
                )

                else -> this
            }
        }
}

/**
 * 文本截取
 *
 * @param value 原始文本值
 * @param maxLength [maxLength]以内的值不截取，超出部分截取
 */
fun truncate(value: String? = null, maxLength: Int): String {
    var output = value ?: ""
    if (output.length > maxLength) {
        // The ellipsis is added after the cut, so truncate("abcdef", 4) returns "abcd...", which
        // is seven characters long.
        output = "${output.substring(0, maxLength)}..."
    }
    return output
}
