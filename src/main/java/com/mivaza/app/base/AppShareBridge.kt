package com.mivaza.app.base

import android.content.Context
import app.share.ShareHelper
import app.ui.feedback.LogUtils
import app.ui.feedback.showError
import app.ui.helper.getAppChannel
import com.mivaza.app.BuildConfig
import com.mivaza.app.R

/**
 * What sharing needs from the app: its context, its share SDK settings under the app's channel,
 * and where share messages go.
 */
class AppShareBridge(override val context: Context) : ShareHelper.ShareBridge {
    /**
     * Share logging is on only in debug builds.
     */
    override val isLogEnabled: Boolean = BuildConfig.DEBUG

    override val umengConfig = ShareHelper.UMConfig(appKey = "", channel = context.getAppChannel())

    /** The thumbnail shared with a link when the page gives none. */
    override val defaultThumbRes: Int = R.drawable.ic_share_logo

    override fun notifyHostAppMsg(msg: String?, flag: Boolean) {
        // Null or empty messages are dropped, and flag is not read.
        if (!msg.isNullOrEmpty()) context.showError(msg)
    }

    override fun showMessage(msg: String) {
        // These messages are only logged and never shown to the user.
        LogUtils.debug(msg)
    }
}
