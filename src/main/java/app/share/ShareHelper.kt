/*
 * Wraps the Umeng social SDK behind one shared object for sending text, images, music, video, web
 * pages and WeChat mini programs to third-party platforms. The host app calls setup once with a
 * ShareBridge, which is stored in the object's one shared field. Setup initialises the SDK,
 * registers any WeChat and QQ keys and then runs the host callback. Each share method checks the
 * target app is installed, builds an SDK media object and sends it through a ShareAction. A true
 * return only means the share was dispatched; the outcome arrives through a UMShareListener.
 */
package app.share

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import com.ixtarex.daan.library.share.R
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMVideo
import com.umeng.socialize.media.UMWeb
import com.umeng.socialize.media.UMusic
import java.io.File

object ShareHelper {
    /**
     * Set by setup and read by every other method; while it is null, installed-app checks return
     * false and listener and thumbnail fallbacks are skipped.
     */
    var bridge: ShareBridge? = null

    /**
     * Must run before any share call, because sharing reads the bridge, its listener and the
     * platform keys registered here.
     */
    fun setup(shareBridge: ShareBridge) {
        this.bridge = shareBridge
        shareBridge.apply {
            // The SDK receives the host context together with every field of UMConfig, in the
            // order declared by the data class.
            umengConfig.run {
                UMConfigure.init(
                    context,
                    appKey,
                    channel,
                    type,
                    scr
                )
            }//umeng初始化
            UMConfigure.setLogEnabled(isLogEnabled)//umeng开启日志
            // WeChat or QQ is registered only when the host supplies that config; a null config
            // skips registration.
            weixinConfig?.run {
                PlatformConfig.setWeixin(appKey, appSecret)
            }//微信
            qqConfig?.run {
                PlatformConfig.setQQZone(appId, appKey)
            }//qq

            // Runs last, so the host's follow-up work sees the SDK and platform keys already
            // configured.
            callback?.invoke()
        }
    }

    /**
     * 分享桥接
     */
    interface ShareBridge {
        val isLogEnabled: Boolean
        val context: Context
        val umengConfig: UMConfig
        /**
         * Defaults to null, which leaves WeChat unregistered during setup.
         */
        val weixinConfig: WeChatShareConfig?
            get() = null
        val qqConfig: QQShareConfig?
            get() = null
        /**
         * Used by shareWithParams as the thumbnail resource when no thumbImg is given; 0 is the
         * fallback.
         */
        val defaultThumbRes: Int
            get() = 0
        val callback: (() -> Unit)? get() = null
        /**
         * Supplies the listener for any share call whose own listener argument is null.
         */
        fun getShareListener(): UMShareListener? = null

        /**
         * When non-null, isWeChatInstalled returns this value instead of scanning installed
         * packages.
         */
        val enabled: Boolean?
            get() = null

        /**
         * Called with a warning text when a target app is missing, or when shareMultiImage gets an
         * unsupported platform.
         */
        fun notifyHostAppMsg(msg: String? = "", flag: Boolean = false)

        fun showMessage(msg: String)

        /**
         * QQ and QZONE both check the QQ package, and WEIXIN and WEIXIN_CIRCLE both check WeChat.
         * Any other platform is reported as not installed, so the share methods refuse it.
         */
        fun isAppInstalled(platform: SHARE_MEDIA): Boolean {
            return when (platform) {
                SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE ->
                    ShareHelper.isQQInstalled()
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE ->
                    ShareHelper.isWeChatInstalled()
                SHARE_MEDIA.SINA ->
                    ShareHelper.isWeiboInstalled()
                else -> false
            }
        }
    }

    /**
     * Fields are passed positionally to UMConfigure.init; type defaults to 1 and scr defaults to
     * null.
     */
    data class UMConfig(
        val appKey: String,
        val channel: String,
        val type: Int = 1,
        val scr: String? = null
    )

    data class WeChatShareConfig(
        val appKey: String,
        val appSecret: String
    )

    data class QQShareConfig(
        val appId: String,
        val appKey: String
    )


    /**
     * Passed to Activity.requestPermissions, so the host's onRequestPermissionsResult receives
     * this code.
     */
    const val PERMISSION_REQUEST_CODE = 123
    /**
     * A platform is blocked only when a bridge exists and reports its app missing. With no bridge,
     * this returns false and sharing proceeds.
     */
    private fun isPlatformBlocked(platform: SHARE_MEDIA): Boolean {
        val bridge = this.bridge
        if (bridge != null) {
            if (!bridge.isAppInstalled(platform)) {
                return true
            }
        }
        return false
    }

    /**
     * Debug output goes through the bridge's showMessage; nothing is printed without a bridge.
     */
    private fun logMessage(msg: String) {
        bridge?.showMessage(msg)
    }

    @Deprecated("该方法参数过多，未明确指定分享类型，容易造成干扰，不推荐使用")
    fun shareWithParams(shareParams: ShareParams): Boolean {
        // The platform is logged before the block check, so refused shares are logged too.
        logMessage("share to ${shareParams.platform} ")
        if (isPlatformBlocked(shareParams.platform)) {
            return false
        }
        val shareAction = ShareAction(shareParams.activity)
        // The default thumbnail is the bridge's defaultThumbRes. If there is no bridge or no
        // defaultThumbRes, it falls back to resource id 0.
        var thumb: UMImage?
        if (!TextUtils.isEmpty(shareParams.thumbImg)) {
            thumb = UMImage(shareParams.activity, shareParams.thumbImg)
        } else {
            // With a bridge whose defaultThumbRes is 0, or with no bridge, the thumbnail is built
            // from resource id 0.
            thumb = UMImage(shareParams.activity, bridge?.defaultThumbRes?:0)
        }
        var image: UMImage? = null
        // A non-empty img replaces the thumbnail chosen above. For example, img "a.png" with
        // thumbImg "b.png" gives the web link an "a.png" thumbnail.
        if (!TextUtils.isEmpty(shareParams.img)) {
            image = UMImage(shareParams.activity, shareParams.img)
            // 有大图时，网页缩略图也改用大图
            thumb = UMImage(shareParams.activity, shareParams.img)
            image.setThumb(thumb)
        }

        // The web link is attached only when url is non-empty. A null url fails TextUtils.isEmpty
        // and skips this block.
        if (!TextUtils.isEmpty(shareParams.url)) {
            val web = UMWeb(shareParams.url)
            web.title = shareParams.urlTitle
            web.setThumb(thumb)
            web.description = shareParams.description
            shareAction.withMedia(web)
            logMessage("set url ${shareParams.url}")
        }

        logMessage("text = ${shareParams.text}")
        // Text and platform are set in every case, even when a web link or image is also attached.
        shareAction.withText(shareParams.text)
        shareAction.setPlatform(shareParams.platform)
        // The image is added after the web media, so a share with both url and img carries two
        // media objects.
        if (image != null) {
            shareAction.withMedia(image)
        }
        // The per-call listener wins; otherwise the bridge listener is used, which may also be
        // null.
        shareAction.setCallback(shareParams.umShareListener ?: bridge?.getShareListener())
        shareAction.share()
        return true
    }


    /**
     * 分享纯文本
     */
    fun shareText(activity: Activity?, content: String, platform: SHARE_MEDIA, listener: UMShareListener? = null): Boolean {
        // The installed check runs before the null-activity check, so a missing app may show a
        // host warning even when activity is null.
        if (isPlatformBlocked(platform)) {
            return false
        }
        if (activity == null) {
            return false
        }
        ShareAction(activity)
            .withText(content)
            .setPlatform(platform)
            .setCallback(listener ?: bridge?.getShareListener())
            .share()
        return true
    }

    /**
     * 分享图片
     */
    fun shareImage(activity: Activity?, bitmap: Bitmap?, platform: SHARE_MEDIA, listener: UMShareListener? = null): Boolean {
        if (isPlatformBlocked(platform)) {
            return false
        }
        if (activity == null || bitmap == null) {
            return false
        }
        // The bitmap is wrapped with a thumbnail of itself and then shared with QUALITY
        // compression as PNG.
        return shareCompressedImage(activity, createImageFromBitmap(activity, bitmap), platform, listener)
    }

    fun shareMultiImage(activity: Activity?, umImage: Array<UMImage>, platform: SHARE_MEDIA, txt: String, listener: UMShareListener? = null): Boolean {
        // Only QZONE and SINA are accepted. These branches test installation directly instead of
        // going through the bridge, so a null bridge makes both checks fail and returns false.
        when (platform) {
            SHARE_MEDIA.QZONE -> {
                if (!isQQInstalled()) {
                    return false
                }
            }
            SHARE_MEDIA.SINA -> {
                if (!isWeiboInstalled()) {
                    return false
                }
            }
            else -> {
                // Every other platform is refused, and the host is shown a message about the
                // supported targets.
                bridge?.notifyHostAppMsg("多图分享目前仅支持QQ空间 & 新浪微博")
                return false
            }
        }
        if (activity == null) {
            return false
        }
        // The spread operator passes each UMImage in the array as a separate media item.
        ShareAction(activity)
            .withMedias(*umImage)
            .setPlatform(platform)
            .withText(txt)
            .setCallback(listener ?: bridge?.getShareListener())
            .share()
        return true
    }


    /**
     * 分享图片，可指定压缩方式
     */
    fun shareCompressedImage(activity: Activity?,
                             umImage: UMImage,
                             platform: SHARE_MEDIA,
                             listener: UMShareListener? = null,
                             compressStyle: UMImage.CompressStyle = UMImage.CompressStyle.QUALITY,
                             compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG
                             ): Boolean {
        if (isPlatformBlocked(platform)) {
            return false
        }
        if (activity == null) {
            return false
        }
        // The compression settings are written into the caller's UMImage, so they stay on that
        // object after this call.
        umImage.compressStyle = compressStyle
        umImage.compressFormat = compressFormat
        ShareAction(activity)
            .setPlatform(platform)
            .setCallback(listener ?: bridge?.getShareListener())
            .withMedia(umImage)
            .share()
        return true
    }

    /**
     * 分享音乐
     */
    fun shareMusic(activity: Activity?,
                   musicUrl: String,
                   musicTitle: String,
                   musicThumb: UMImage,
                   musicDescription: String,
                   targetUrl: String,
                   platform: SHARE_MEDIA,
                   listener: UMShareListener? = null
    ): Boolean {
        if (isPlatformBlocked(platform)) {
            return false
        }
        if (activity == null) {
            return false
        }
        val umMusic = UMusic(musicUrl)
        // 音乐缩略图
        umMusic.setThumb(musicThumb)
        // 音乐标题
        umMusic.title = musicTitle
        // 音乐描述
        umMusic.description = musicDescription
        // 跳转链接
        umMusic.targetUrl = targetUrl
        // The music card carries its own thumbnail, title, description and target link, but no
        // separate text.
        ShareAction(activity)
            .withMedia(umMusic)
            .setCallback(listener ?: bridge?.getShareListener())
            .setPlatform(platform).share()
        return true
    }

    /**
     * 分享视频
     */
    fun shareVideo(activity: Activity?,
                   videoUrl: String,
                   videoTitle: String,
                   videoThumb: UMImage,
                   videoDescription: String,
                   tip: String,
                   platform: SHARE_MEDIA,
                   listener: UMShareListener? = null
    ): Boolean {
        if (isPlatformBlocked(platform)) {
            return false
        }
        if (activity == null) {
            return false
        }
        val umVideo = UMVideo(videoUrl)
        // 视频缩略图
        umVideo.setThumb(videoThumb)
        // 视频标题
        umVideo.title = videoTitle
        // 视频描述
        umVideo.description = videoDescription
        // Unlike the music share, the video share also sends tip as accompanying text.
        ShareAction(activity)
            .withText(tip)
            .withMedia(umVideo)
            .setCallback(listener ?: bridge?.getShareListener())
            .setPlatform(platform).share()
        return true
    }

    /**
     * 分享网页
     */
    fun shareWebPage(activity: Activity?,
                     webUrl: String,
                     webTitle: String,
                     webDescription: String,
                     thumbUMImage: UMImage,
                     platform: SHARE_MEDIA,
                     listener: UMShareListener? = null
    ): Boolean {
        if (isPlatformBlocked(platform)) {
            return false
        }
        if (activity == null) {
            return false
        }
        // The web card is built from the caller's title, description and thumbnail; no default
        // thumbnail is applied here.
        val umWeb = UMWeb(webUrl)
        // 网页标题
        umWeb.title = webTitle
        // 网页描述
        umWeb.description = webDescription
        // 网页缩略图
        umWeb.setThumb(thumbUMImage)
        ShareAction(activity)
            .withMedia(umWeb)
            .setCallback(listener ?: bridge?.getShareListener())
            .setPlatform(platform).share()
        return true
    }

    /**
     * 分享小程序
     */
    fun shareMiniProgram(activity: Activity?,
                         url: String,
                         imageLocal: UMImage,
                         appletsTitle: String,
                         appletsDescription: String,
                         path: String,
                         userName: String,
                         listener: UMShareListener? = null
    ): Boolean {

        /**
         * 如果手机未安装微信，分享微信小程序失败
         * 这里做一个判断
         */
        if (!isWeChatInstalled()) {
            // Only the WeChat check is used, because the platform below is fixed to WEIXIN
            // whatever the caller wants.
            return false
        }
        if (activity != null) {
            val miniProgram = UMMin(url)
            // 小程序缩略图
            miniProgram.setThumb(imageLocal)
            // 小程序消息title
            miniProgram.title = appletsTitle
            // 小程序消息描述
            miniProgram.description = appletsDescription
            // 小程序页面路径
            miniProgram.path = path
            // 小程序原始id
            miniProgram.setUserName(userName)
            // The mini program is always sent to the WeChat chat target, never to WEIXIN_CIRCLE.
            ShareAction(activity)
                .withMedia(miniProgram)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(listener ?: bridge?.getShareListener())
                .share()
            return true
        }
        return false
    }

    /**
     * 创建分享用的图片
     */
    fun createImageFromUrl(activity: Activity, imageUrl: String): UMImage {
        return UMImage(activity, imageUrl)
    }

    fun createImageFromResource(activity: Activity, resId: Int): UMImage {
        return UMImage(activity, resId)
    }

    /**
     * The same bitmap serves as both the main image and its thumbnail, through two separate
     * UMImage wrappers.
     */
    fun createImageFromBitmap(activity: Activity, bitmap: Bitmap): UMImage {
        val uMImage = UMImage(activity, bitmap)
        uMImage.setThumb(UMImage(activity, bitmap))
        return uMImage
    }

    fun createImageFromFile(activity: Activity, file: File): UMImage {
        return UMImage(activity, file)
    }

    fun createImageFromBytes(activity: Activity, bytes: ByteArray): UMImage {
        return UMImage(activity, bytes)
    }

    /**
     * This returns true only when the bridge context's package manager lists the exact package
     * name. A null bridge, context or package manager returns false with no message.
     */
    fun isAppInstalled(packageName: String, notInstallAppMsg: String? = null): Boolean {
        bridge?.context?.let { context ->
            context.packageManager?.let { pm ->
                val listInfo = pm.getInstalledPackages(0)
                listInfo?.let { infoList ->
                    for (info in infoList) {
                        if (info.packageName == packageName) {
                            return true
                        }
                    }
                }
                // Reached only when the scan finds no match, so the host is warned about the
                // missing app. The text may be null when there is no bridge context.
                bridge?.notifyHostAppMsg(notInstallAppMsg)
            }
        }
        return false
    }

    /**
     * 检查是否安装了微信
     */
    fun isWeChatInstalled(): Boolean {
        // With enabled set, for example to true, WeChat counts as installed without a scan. With
        // enabled null, the package list is searched and a missing app warning is sent to the
        // host.
        return bridge?.enabled?: isAppInstalled("com.tencent.mm", bridge?.context?.getString(R.string.warning_not_install_wechat))
    }

    /**
     * 检查是否安装了QQ
     */
    fun isQQInstalled(): Boolean {
        // The warning string is loaded from the bridge context, so it is null when no bridge is
        // set.
        return isAppInstalled("com.tencent.mobileqq", bridge?.context?.getString(R.string.warning_not_install_qq))
    }

    /**
     * 检查是否安装了微博
     */
    fun isWeiboInstalled(): Boolean {
        return isAppInstalled("com.sina.weibo", bridge?.context?.getString(R.string.warning_not_install_weibo))
    }

    fun requestPermissions(activity: Activity,
                           permissionList: Array<String> =
                               arrayOf(
                                   Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                   Manifest.permission.ACCESS_FINE_LOCATION,
                                   Manifest.permission.CALL_PHONE,
                                   Manifest.permission.READ_LOGS,
                                   Manifest.permission.READ_PHONE_STATE,
                                   Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                   Manifest.permission.SET_DEBUG_APP,
                                   Manifest.permission.SYSTEM_ALERT_WINDOW,
                                   Manifest.permission.GET_ACCOUNTS,
                                   Manifest.permission.WRITE_APN_SETTINGS)
    ) {
        // Runtime requests exist only from API 23 (M); on older versions nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissionList, PERMISSION_REQUEST_CODE)
        }
    }

        /**
         * Used only by shareWithParams. Its url may be null, while img and thumbImg are checked
         * for emptiness before use.
         */
        @Deprecated("不推荐使用参数")
    data class ShareParams(val activity: Activity,
                      val text: String,
                      val urlTitle: String,
                      val description: String,
                      val img: String,
                      val thumbImg: String,
                      val url: String?,
                      val platform: SHARE_MEDIA,
                      val umShareListener: UMShareListener? = null)
}
