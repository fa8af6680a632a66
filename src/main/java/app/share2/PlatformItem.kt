/*
 * Describes one share target as an icon, a label and a click handler. Factories build the four
 * supported targets, and channelName maps a share platform to its channel code.
 */
package app.share2

import android.view.View
import com.umeng.socialize.bean.SHARE_MEDIA
import com.mivaza.app.R

data class PlatformItem(
    val imgResId: Int, val name: String,
    val onClickListener: View.OnClickListener,
) {
    companion object {
        /**
         * 转换为对应的code
         */
        fun channelName(platform: SHARE_MEDIA): String {
            return when (platform) {
                SHARE_MEDIA.WEIXIN -> "1"
                SHARE_MEDIA.WEIXIN_CIRCLE -> "2"
                SHARE_MEDIA.QQ -> "4"
                SHARE_MEDIA.QZONE -> "5"
                else -> ""
            }
        }

        /**
         * Each factory pairs a fixed drawable with its label, and the caller supplies the click
         * behavior.
         */
        fun createWeixin(onClickListener: View.OnClickListener): PlatformItem {
            return PlatformItem(R.drawable.ic_share_wechat, "微信好友", onClickListener)
        }

        fun createWeixinCircle(onClickListener: View.OnClickListener): PlatformItem {
            return PlatformItem(
                R.drawable.ic_share_wechat_friendscircle, "微信朋友圈", onClickListener
            )
        }

        fun createQzone(onClickListener: View.OnClickListener): PlatformItem {
            return PlatformItem(R.drawable.ic_share_qqzone, "QQ空间", onClickListener)
        }

        fun createQq(onClickListener: View.OnClickListener): PlatformItem {
            return PlatformItem(R.drawable.ic_share_qq, "QQ好友", onClickListener)
        }
    }
}
