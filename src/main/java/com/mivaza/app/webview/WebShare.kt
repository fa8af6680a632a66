/*
 * Builds and shows a share dialog for a web page and carries out the chosen share. launchShare
 * replaces any open dialog with one listing four platforms. Each platform calls shareWebByPlatform
 * and then posts 1 to the LiveData that launchShare returned. shareWebByPlatform checks storage
 * permission for platforms other than WEIXIN and WEIXIN_CIRCLE, shares through ShareHelper with
 * the app logo as the thumbnail, closes the dialog and reports a tracking event.
 */
package com.mivaza.app.webview

import android.Manifest
import android.app.Activity
import android.view.View
import androidx.lifecycle.MutableLiveData
import api.tracker.event.PageAware
import api.tracker.event.TrackerReporter
import app.model.ShareInfo
import app.permission.PermissionDelegate
import app.share.ShareHelper
import app.share2.PlatformItem
import app.share2.ShareDialog
import app.tracking.EventParams
import app.tracking.TrackEvent
import com.mivaza.app.R
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * A web page's share sheet: the platforms to share the page's content to, for the page's host.
 */
class WebShare(private val activity: Activity, private val page: PageAware) {
    /**
     * Kept so that a later launch, or a finished or refused share, can dismiss the dialog.
     */
    private var shareDialog: ShareDialog? = null

    fun launchShare(shareBean: ShareInfo.ShareContent): MutableLiveData<Int> {
        val live = MutableLiveData<Int>()

        fun shareTo(platform: SHARE_MEDIA) = View.OnClickListener {
            shareWebByPlatform(shareBean, platform)
            // 1 is posted even when the share was refused for lack of permission.
            live.postValue(1)
        }
        // A new dialog for every call, so its click handlers share this call's content and post to
        // this call's LiveData.
        shareDialog?.dismiss()
        shareDialog = ShareDialog(
            activity,
            arrayListOf(
                PlatformItem.createWeixinCircle(shareTo(SHARE_MEDIA.WEIXIN_CIRCLE)),
                PlatformItem.createWeixin(shareTo(SHARE_MEDIA.WEIXIN)),
                PlatformItem.createQq(shareTo(SHARE_MEDIA.QQ)),
                PlatformItem.createQzone(shareTo(SHARE_MEDIA.QZONE))
            )
        )
        shareDialog?.show()
        return live
    }


    /** True when the share was handed to the platform's app. */
    fun shareWebByPlatform(shareBean: ShareInfo.ShareContent, platform: SHARE_MEDIA): Boolean {
        // For QQ or QZONE without WRITE_EXTERNAL_STORAGE, this asks for the permission, closes the
        // dialog and returns false without a tracking event.
        if (platform != SHARE_MEDIA.WEIXIN_CIRCLE && platform != SHARE_MEDIA.WEIXIN && !PermissionDelegate.isGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ShareHelper.requestPermissions(activity)
            shareDialog?.dismiss()
            return false
        }
        // The thumbnail is always the app logo; the page's imageUrl goes only into the tracking
        // parameters.
        val thumb = ShareHelper.createImageFromResource(activity, R.drawable.ic_share_logo)
        val shared = ShareHelper.shareWebPage(
                activity,
                shareBean.url,
                shareBean.title,
                shareBean.content,
                thumb,
                platform
        )
        shareDialog?.dismiss()
        val channel = PlatformItem.channelName(platform)
        // Reported whatever shareWebPage returned.
        TrackerReporter.reportEvent(
                page.pageInfo(),
                TrackEvent.shareChannelClick,
                EventParams.buildParams(shareBean.imageUrl, channel)
        )
        return shared
    }
}
