package app.share

import android.content.Context
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareListener
import app.share.ShareHelper2 as ShareAppChecker
import app.socialshare.SharePlatform

object ShareHelper {
    var bridge: ShareBridge? = null

    /**
     * Stores the bridge before any platform is configured, so code reached from callback can
     * already read bridge; a second call replaces the bridge and configures everything again.
     */
    fun setup(shareBridge: ShareBridge) {
        this.bridge = shareBridge
        shareBridge.apply {
            umengConfig.run {
                app.umeng.common.Config.setSharePlatform(
                    context,
                    appKey,
                    channel,
                    type,
                    scr
                )
            }//umeng初始化
            app.umeng.common.Config.setDebug(isLogEnabled)//umeng开启日志
            // WeChat and QQ are registered only when their configs are non-null; both default to
            // null, so a bridge that overrides neither registers no platform keys.
            weixinConfig?.run {
                PlatformConfig.setWeixin(appKey, appSecret)
            }//微信
            qqConfig?.run {
                PlatformConfig.setQQZone(appId, appKey)
            }//qq

            // Runs last, after the Umeng and platform setup above, so the host can rely on sharing
            // being configured here.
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
        val weixinConfig: WeChatShareConfig?
            get() = null
        val qqConfig: QQShareConfig?
            get() = null
        val type2: Int
            get() = 0
        val callback: (() -> Unit)? get() = null
        fun getShareListener(): UMShareListener? = null

        val enabled: Boolean?
            get() = null

        fun notifyHostAppMsg(msg: String? = "", flag: Boolean = false)

        fun showMessage(msg: String)

        /**
         * Platforms outside QQ, QZone, WeChat, WeChat moments and Sina always report not
         * installed.
         */
        fun isAppInstalled(platform: SharePlatform): Boolean {
            return when (platform) {
                SharePlatform.QQ, SharePlatform.QZONE ->
                    ShareAppChecker.isQQInstalled()
                SharePlatform.WEIXIN, SharePlatform.WEIXIN_CIRCLE ->
                    ShareAppChecker.isWeChatInstalled()
                SharePlatform.SINA ->
                    ShareAppChecker.isWeiboInstalled()
                else -> false
            }
        }
    }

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

}
