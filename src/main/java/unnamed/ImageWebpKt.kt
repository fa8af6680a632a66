/*
 * Turns image addresses into webp addresses by adding an x-oss-process query, with an optional
 * resize width, and loads the result into an ImageView through Glide at a fixed size. Both String
 * and Uri inputs go through getImageWebpUrl.
 */
package unnamed

import android.content.res.Resources
import android.net.Uri
import android.util.TypedValue
import android.widget.ImageView

import com.bumptech.glide.Glide

fun Number.dp2Pixels() : Float{
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        Resources.getSystem().displayMetrics
    )
}

/**
 * 转化成webp图片 uri
 */
fun Uri.toWebpUri(width: Int = 0): Uri {
    return Uri.parse(getImageWebpUrl(toString(), width))
}

fun getImageWebpUrl(src: String, width: Int = 0): String {
    var imgUrl = src
    // Empty or already-converted addresses come back unchanged, so the query is never added twice.
    if (imgUrl.isEmpty() ||
        imgUrl.contains("format,webp")) {
        return imgUrl
    }

    // A width above 4000 or at most zero drops the resize step. For example, 300 gives
    // "x-oss-process=image/resize,w_300/format,webp".
    val ossParams = if (width > 4000 || width <= 0) {
        "x-oss-process=image/format,webp"
    } else {
        "x-oss-process=image/resize,w_${width}/format,webp"
    }
    // An existing query gets "&". For example, "a.jpg?v=1" becomes "a.jpg?v=1&x-oss-process=...".
    imgUrl += (if (imgUrl.contains("?")) "&" else "?") + ossParams

    return imgUrl
}

/**
 * 转化成webp图片 url
 * @receiver Comparable<*>?
 * @param width Int
 * @param skip Boolean
 * @return Comparable<*>?
 */
fun Comparable<*>?.toWebpUrl(
    width: Int,
    skip: Boolean = false,
): Comparable<*>? {
    return if (skip) {
        this
    } else when (this) {
        is String -> return getImageWebpUrl(this, width)
        is Uri -> return this.toWebpUri(width)
        else -> null
    }
}

fun ImageView.loadWebpBySize(
    url: String?,
    w: Int,
    h: Int,
    placeHolderId: Int = -1,
) {
    // A null url matches neither String nor Uri, so it yields null and nothing is loaded.
    var realUrl = url.toWebpUrl(w) ?: return
    Glide.with(context)
        .load(realUrl)
        .placeholder(placeHolderId)
        .override(w, h)
        .into(this)
}
