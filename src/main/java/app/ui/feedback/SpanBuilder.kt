/*
 * Accumulates styled text. Every append method except append funnels into appendWithSpans, which
 * adds the text and attaches the given spans to exactly that new range. build snapshots the result
 * and empties the buffer, so the same instance can start over. The typed helpers only choose span
 * objects; for example, appendColorBold passes a ForegroundColorSpan and a bold StyleSpan over the
 * same range.
 */
package app.ui.feedback

import android.graphics.Typeface
import android.text.ParcelableSpan
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.BulletSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import androidx.annotation.ColorInt
import androidx.annotation.RequiresApi

class SpanBuilder {
    /**
     * Mutable buffer reused across builds; emptied by build.
     */
    private val builder = SpannableStringBuilder()
    fun build(): Spannable {
        // Copying into a SpannableString before clear keeps the returned text and its spans apart
        // from the buffer that is cleared next.
        val spannable = SpannableString(builder)
        builder.clear()
        return spannable
    }

    /**
     * Adds plain text with no spans; it bypasses appendWithSpans, so empty input needs no guard.
     */
    fun append(value: CharSequence) {
        builder.append(value)
    }

    fun appendBackground(@ColorInt color: Int, value: CharSequence) {
        appendWithSpans(value, BackgroundColorSpan(color))
    }

    fun appendBold(value: CharSequence) {
        appendWithSpans(value, StyleSpan(Typeface.BOLD))
    }

    fun appendBullet(value: CharSequence, gapWidth: Int) {
        appendWithSpans(value, BulletSpan(gapWidth))
    }

    fun appendBulletWithGap(value: CharSequence, gapWidth: Int, @ColorInt color: Int) {
        appendWithSpans(value, BulletSpan(gapWidth, color))
    }

    /**
     * BulletSpan's constructor with a radius exists only from API 28, so callers must check the
     * SDK level first.
     */
    @RequiresApi(28)
    fun appendBulletWithMargin(value: CharSequence, gapWidth: Int,@ColorInt color: Int, radius: Int) {
        appendWithSpans(value, BulletSpan(gapWidth, color, radius))
    }

    fun appendColor(@ColorInt color: Int, value: CharSequence) {
        appendWithSpans(value, ForegroundColorSpan(color))
    }

    fun appendColorBold(@ColorInt color: Int, value: CharSequence) {
        appendWithSpans(value, ForegroundColorSpan(color), StyleSpan(Typeface.BOLD))
    }

    /**
     * The true flag makes AbsoluteSizeSpan read dipSize in density-independent pixels.
     * appendSizedColor, appendSizedColorBold and appendSize omit it, so their size is in raw
     * pixels.
     */
    fun appendDipSizedColor(@ColorInt color: Int, dipSize: Int, value: CharSequence) {
        appendWithSpans(value, AbsoluteSizeSpan(dipSize, true), ForegroundColorSpan(color))
    }

    /**
     * Only typeface.style, the bold/italic flags, is applied, not the typeface family itself.
     */
    fun appendFont(value: CharSequence, typeface: Typeface) {
        appendWithSpans(value, StyleSpan(typeface.style))
    }

    fun appendSizedFont(value: CharSequence, dipSize: Int, typeface: Typeface) {
        appendWithSpans(value, AbsoluteSizeSpan(dipSize, true), StyleSpan(typeface.style))
    }

    fun appendStyledFont(value: CharSequence,typeface: Typeface, dipSize: Int,@ColorInt color: Int) {
        appendWithSpans(value, AbsoluteSizeSpan(dipSize, true), StyleSpan(typeface.style),ForegroundColorSpan(color))
    }

    /**
     * Both StyleSpans cover the same range, so the text is bold even when the typeface style is
     * normal.
     */
    fun appendSizedBoldFont(value: CharSequence, dipSize: Int, typeface: Typeface) {
        appendWithSpans(value, AbsoluteSizeSpan(dipSize, true), StyleSpan(typeface.style), StyleSpan(Typeface.BOLD))
    }

    fun appendItalic(value: CharSequence) {
        appendWithSpans(value, StyleSpan(Typeface.ITALIC))
    }

    /**
     * The array is spread into the vararg. Passing a span instance that was already set in an
     * earlier append moves it to the new range, because setSpan repositions an attached span.
     */
    fun appendSpans(value: CharSequence, styles: Array<ParcelableSpan>) {
        appendWithSpans(value, *styles)
    }

    fun appendSizedColor(@ColorInt color: Int, size: Int, value: CharSequence) {
        appendWithSpans(value, AbsoluteSizeSpan(size), ForegroundColorSpan(color))
    }

    fun appendSizedColorBold(@ColorInt color: Int, size: Int, value: CharSequence) {
        appendWithSpans(value, AbsoluteSizeSpan(size), ForegroundColorSpan(color), StyleSpan(Typeface.BOLD))
    }

    fun appendDipSize(dipSize: Int, value: CharSequence) {
        appendWithSpans(value, AbsoluteSizeSpan(dipSize, true))
    }

    fun appendDipSizeBold(dipSize: Int, value: CharSequence) {
        appendWithSpans(value, AbsoluteSizeSpan(dipSize, true), StyleSpan(Typeface.BOLD))
    }

    fun appendSize(size: Int, value: CharSequence) {
        appendWithSpans(value, AbsoluteSizeSpan(size))
    }

    /**
     * Empty text returns early, so no zero-length spans are set. start is the buffer length before
     * appending: with 5 chars buffered and value "abc", every span covers 5 to 8.
     */
    fun appendWithSpans(value: CharSequence, vararg styles: ParcelableSpan) {
        if (value.isEmpty()) {
            return
        }
        val start = builder.length
        val end = start + value.length
        builder.append(value)
        for (style in styles) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later at either edge from inheriting
            // these styles.
            builder.setSpan(style, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    fun appendStrikethrough(value: CharSequence) {
        appendWithSpans(value, StrikethroughSpan())
    }

    fun appendSubscript(value: CharSequence) {
        appendWithSpans(value, SubscriptSpan())
    }

    fun appendSuperscript(value: CharSequence) {
        appendWithSpans(value, SuperscriptSpan())
    }

    fun appendUnderline(value: CharSequence) {
        appendWithSpans(value, UnderlineSpan())
    }

    /**
     * URLSpan opens the link on click only if the TextView has a movement method such as
     * LinkMovementMethod.
     */
    fun appendLink(url: String, value: CharSequence) {
        appendWithSpans(value, URLSpan(url))
    }
}
