package app.share2

import android.view.View
import app.socialshare.SharePlatform
import com.mivaza.app.R

data class PlatformItem(
    val imgResId: Int, val name: String,
    val onClickListener: View.OnClickListener,
) {
    companion object {
        /**
         * 转换为对应的code
         */
        fun platformCode(platform: SharePlatform): String {
            // Platforms other than these four map to an empty code.
            return when (platform) {
                SharePlatform.WEIXIN -> "1"
                SharePlatform.WEIXIN_CIRCLE -> "2"
                SharePlatform.QQ -> "4"
                SharePlatform.QZONE -> "5"
                else -> ""
            }
        }

        /**
         * Each factory joins a fixed icon and label; clicks go to the listener passed in, and the
         * item takes no other action.
         */
        fun createWeChat(onClickListener: View.OnClickListener): PlatformItem {
            return PlatformItem(R.drawable.ic_share_wechat, "微信好友", onClickListener)
        }

        fun createWeChatMoments(onClickListener: View.OnClickListener): PlatformItem {
            return PlatformItem(
                R.drawable.ic_share_wechat_friendscircle, "微信朋友圈", onClickListener
            )
        }

        fun createQZone(onClickListener: View.OnClickListener): PlatformItem {
            return PlatformItem(R.drawable.ic_share_qqzone, "QQ空间", onClickListener)
        }

        fun createQq(onClickListener: View.OnClickListener): PlatformItem {
            return PlatformItem(R.drawable.ic_share_qq, "QQ好友", onClickListener)
        }
    }
}
