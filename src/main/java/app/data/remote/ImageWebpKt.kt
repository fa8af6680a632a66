/*
 * Rewrites image URLs to ask the OSS image service for WebP output, optionally resized, and loads
 * them into ImageViews through Glide. resolveImageSource decides whether a String or Uri is
 * rewritten, and both loaders call it first. If a rewritten load fails, the Glide listener calls
 * the same loader once more with skipWebp set, so the untouched source is tried. Smaller helpers
 * swap static images and play frame animations, keeping the view disabled until playback ends.
 */
package app.data.remote

import android.graphics.Bitmap
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

const val tag = "ImageWebp"

/** Bitmap 版 RequestListener：加载成功回调 onReady，失败回调 onError */
fun createListener(
    onReady: () -> Unit = {},
    onError: () -> Unit = {}
): RequestListener<Comparable<*>, Bitmap> {
    // Returning true from onException marks the failure as handled, so Glide does not set its own
    // error image. Returning false from onResourceReady lets Glide put the bitmap into the target
    // as usual.
    return object : RequestListener<Comparable<*>, Bitmap> {
        override fun onException(
            e: Exception?,
            model: Comparable<*>?,
            target: Target<Bitmap>?,
            isFirstResource: Boolean
        ): Boolean {
            onError.invoke()
            return true
        }

        override fun onResourceReady(
            resource: Bitmap?,
            model: Comparable<*>?,
            target: Target<Bitmap>?,
            isFromMemoryCache: Boolean,
            isFirstResource: Boolean
        ): Boolean {
            onReady.invoke()
            return false
        }
    }
}
/** URI 版 WebP：转 String → getImageWebpUrl → 再 parse 回 Uri，保证和 String 分支走同一条 build 代码路径。 */
fun Uri.toWebpUri(width: Int = 0): Uri = Uri.parse(getImageWebpUrl(toString(), width))

/** 阿里 OSS webp 后缀拼接：幂等、支持宽度缩放。@param width 不在 1..4000 内表示不缩放只改格式 */
fun getImageWebpUrl(url: String, width: Int = 0): String {
    // Empty URLs and URLs that already carry the processing parameter come back unchanged, so a
    // second call never appends a second suffix.
    if (url.isEmpty() || url.contains("x-oss-process")) return url
    val suffix = when {
        // For example, width 300 gives "image/resize,w_300/format,webp". Width 0, a negative width
        // or 5000 gives only the format change.
        width in 1..4000 -> "x-oss-process=image/resize,w_$width/format,webp"
        else -> "x-oss-process=image/format,webp"
    }
    // For example, "a.jpg" becomes "a.jpg?x-oss-process=…", while "a.jpg?v=2" becomes
    // "a.jpg?v=2&x-oss-process=…".
    val sep = if (url.contains("?")) "&" else "?"
    return url + sep + suffix
}

/** GlideDrawable listener（区别于 createListener 的 Bitmap 版本）。 */
fun createDrawableListener(
    onReady: () -> Unit = {},
    onError: () -> Unit = {}
): RequestListener<Comparable<*>, GlideDrawable> {
    return object : RequestListener<Comparable<*>, GlideDrawable> {
        override fun onException(
            e: Exception?,
            model: Comparable<*>?,
            target: Target<GlideDrawable>?,
            isFirstResource: Boolean
        ): Boolean {
            onError.invoke()
            return true
        }

        override fun onResourceReady(
            resource: GlideDrawable?,
            model: Comparable<*>?,
            target: Target<GlideDrawable>?,
            isFromMemoryCache: Boolean,
            isFirstResource: Boolean
        ): Boolean {
            onReady.invoke()
            return false
        }
    }
}

/** 统一解析图片数据源 */
fun resolveImageSource(model: Comparable<*>?, width: Int, skipWebp: Boolean = false): Comparable<*>? = when {
    // When skipWebp is set, the model is returned as given, even if it is null or of another type.
    // Otherwise only String and Uri are rewritten, and any other value yields null, which makes
    // the callers skip the load.
    skipWebp -> model
    model is String -> getImageWebpUrl(model, width)
    model is Uri -> model.toWebpUri(width)
    else -> null
}

/**
 * 加载图片并转成 WebP 格式。
 * 特点：
 * 1. 自动把 URL 转为 WebP（兼容阿里OSS规则）。
 * 2. 可选跳过 WebP（skipWebp）、移除动画（dontAnimate）、原样加载（original）。
 * 3. 自动处理加载失败回调（失败时降级重试或加载占位图）。
 */
fun ImageView.loadImageWebp(
    url: String?,
    original: Boolean = false,
    dontAnimate: Boolean = false,
    skipWebp: Boolean = false,
    transformations: Array<BitmapTransformation> = emptyArray(),
    placeholderRes: Int = -1
) {
    // 如果 URL 为空且设置了默认图，就直接显示默认图
    if (TextUtils.isEmpty(url) && placeholderRes > 0) {
        // A placeholder is used only when it is positive. The default of -1 means there is none,
        // so an empty url then goes on to the loading steps.
        setImageResource(placeholderRes)
        return
    }
    if (original) {
        // This path bypasses the WebP rewrite, the transformations, the animation flag and the
        // failure fallback.
        Glide.with(context).load(url).into(this)
        return
    }

    // Here width is the ImageView's own width, which is 0 before layout, so the URL then only
    // changes format. When the load fails, the listener retries once with skipWebp true. Only a
    // failure of that retry shows the placeholder.
    val loadUrl = resolveImageSource(url, width, skipWebp) ?: return

        // 创建 Glide 加载请求，传入图片地址
        val requestBuilder = Glide.with(context).load(loadUrl)
        // 按需应用 Bitmap 变换特效（圆角、裁剪、模糊等），封装在 transformations 数组中
        if( transformations.isNotEmpty()) {
            requestBuilder.transform(*transformations)
        }
        // 如果需要，禁用动画效果
        if ( dontAnimate) {
            requestBuilder.dontAnimate()
        }
        // 添加监听器，在加载失败时降级处理，在降级失败时即置兜底图
        requestBuilder.listener(createDrawableListener(
            onError = {
                if (!skipWebp) loadImageWebp(url, false,dontAnimate,true,transformations,placeholderRes)
                else if (placeholderRes > 0) setImageResource(placeholderRes)
            }
        ))

        // 将图片加载到当前 ImageView 上
        requestBuilder.into(this)
}

// 辅助函数：以 Bitmap 方式加载图片并应用多种 Bitmap 变换
// 参数说明：
// - url：图片数据源（String 或 Uri，按需转为 WebP 地址）
// - width, height：可选整数参数，-1 表示不设置
// - onSuccess：加载成功后的回调
// - skipWebp：是否跳过 WebP 转换（默认为 false，失败重试时为 true）
// - transformations：可变参数，支持任意个 Bitmap 变换（如 CircleCrop、CenterCrop 等）
fun ImageView.loadImageWebpAsBitmap(
    url: Comparable<*>?,
    width: Int = -1,
    height: Int = -1,
    onSuccess: () -> Unit = {},
    skipWebp: Boolean = false,
    vararg transformations: BitmapTransformation
) {
    // 按需把数据源转为 WebP 地址
    val data = resolveImageSource(url, this.width, skipWebp) ?: return

    // 使用 Glide 加载网络图片
    val requestBuilder = Glide.with(context)
        .load(data)          // 加载图片地址
        .asBitmap()          // 以 Bitmap 方式加载图片
        .apply {
            // 如果存在变换（圆形裁剪、居中裁剪等），则应用它们
            if (transformations.isNotEmpty()) {
                transform(*transformations)
            }

            // -1 means no width (or height) is set: that side keeps the image's own size.
            if (width != -1 || height != -1) {
                // For example, width 200 with height -1 gives override(200, SIZE_ORIGINAL). The
                // URL resize above uses the view's width, not this parameter. A failed load
                // retries once with skipWebp true, and no placeholder is set if the retry also
                // fails.
                override(if (width != -1) width else Target.SIZE_ORIGINAL, if (height != -1) height else Target.SIZE_ORIGINAL)
            }

        }
        .listener(createListener(
            onReady = { onSuccess.invoke() },
            onError = {
                if (!skipWebp) loadImageWebpAsBitmap(url, width, height, onSuccess, true, *transformations)
            }))

    // 最后将结果设置到当前 ImageView 上
    requestBuilder.into(this)
}

/**
 * 根据布尔标志动态设定图片资源。当active为true显示active状态的资源，否则显示inactive状态的资源
 */
fun ImageView.showImg(activeRes: Int, inactiveRes: Int, active: Boolean = true){
    setImageResource(if(active) activeRes else inactiveRes)
}

/**
 * 播放帧动画
 *
 * @param res 帧动画res
 * @param animate 值为false显示第一帧后直接调用onFinish，值为true帧动画播放完（动画总时长）后调用onFinish
 */
fun ImageView.startKcAnimation(res: Int, animate: Boolean = true, onFinish: () -> Unit) {
    // The view stays disabled while the frames are shown, so it ignores clicks. Every branch
    // re-enables it, including the case where the resource is not an AnimationDrawable.
    isEnabled = false
    setImageResource(res)
    (drawable as? AnimationDrawable)?.also {
        if(animate) {
            it.start()
            // The delay is the sum of all frame durations for one pass, so three frames of 100 ms
            // give onFinish after 300 ms. Handler() binds to the calling thread's looper, so this
            // must run on a thread that has one.
            var animTotalDuration = 0L
            (0 until it.numberOfFrames).forEach { frame ->
                animTotalDuration += it.getDuration(frame)
            }
            Handler().postDelayed({
                onFinish.invoke()
                isEnabled = true
            },animTotalDuration)
        } else {
            if (it.numberOfFrames >= 0) {
                // Replaces the AnimationDrawable with its first frame as a static image.
                setImageDrawable(it.getFrame(0))
            }
            onFinish.invoke()
            isEnabled = true
        }
    }?: kotlin.run { isEnabled = true }
}
