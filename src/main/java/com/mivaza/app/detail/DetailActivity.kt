/*
 * Shows the detail page for one item whose type decides the wording: type 1 is a textbook, and any
 * other value is a course. onCreate places a single DetailFragment in the container and subscribes
 * to the quota request. initData sets up the bar, the favourite button and the share button. It
 * then observes the detail request, fills the header views and hands the data to the fragment.
 * Favourites live in a SearchHistory store, and collectState mirrors it. Sharing goes through a
 * reused ShareDialog whose entries call shareWebByPlatform.
 */
package com.mivaza.app.detail

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.cbman.roundimageview.RoundImageView
import com.mivaza.app.R
import com.mivaza.app.base.BaseAnswerActivity
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import app.share.ShareHelper
import api.tracker.event.PageAware
import api.tracker.event.TrackerReporter
import app.upload.PageInfo
import app.ui.feedback.getDrawableCompat
import app.ui.feedback.setFilterClickListener
import app.ui.feedback.setViewVisibleOrGone
import app.ui.helper.setIconImage
import app.permission.PermissionDelegate
import app.permission.SearchHistory
import app.permission.setTextWithBold
import app.evtevex.EvteVex
import app.model.WebUrls
import app.share2.PlatformItem
import app.share2.ShareDialog
import app.tracking.EventParams
import app.tracking.TrackEvent

class DetailActivity : BaseAnswerActivity<DetailViewModel>(), PageAware {

    companion object {

        const val SP_KEY_MATERIAL = "KEY_SP_MATERIAL"
        const val SP_KEY_COURSE = "KEY_SP_COURSE"
        const val DETAIL_ID_KEY = "KEY_DETAIL_ID"
        const val DETAIL_TYPE_KEY = "KEY_DETAIL_TYPE"

        /**
         * Puts the id and type into the launch Intent as extras. The id defaults to "" and the
         * type to 1, and an explicit null id is stored as a null extra.
         */
        fun start(activity: Activity, id: String? = "", type: Int = 1) {
            val intent = Intent(activity, DetailActivity::class.java)
            intent.putExtra(DETAIL_ID_KEY, id)
            intent.putExtra(DETAIL_TYPE_KEY, type)
            activity.startActivity(intent)
        }
    }

    override fun getViewModelClazz(): Class<DetailViewModel> = DetailViewModel::class.java

    override fun getContentId(): Int = R.layout.acty_detail

    override fun pageInfo(): PageInfo = PageInfo("detail_kdaPage", "详情页-示例应用")

    /**
     * Built on the first toShare call and kept, so later taps show the same dialog instead of
     * building a new one.
     */
    private var shareDialog: ShareDialog? = null

    /**
     * Set only by updateState from what the store holds, and read by changeCollectState to pick
     * between add and remove.
     */
    private var collectState = false

    /**
     * Lazy, so onCreate adds the same instance that initData later feeds with detail data.
     */
    private val fragment: DetailFragment by lazy { DetailFragment() }

    // Textbooks (type 1) and courses keep their favourites under separate keys
    private val favourites: SearchHistory by lazy {
        SearchHistory(if (viewModel.type == 1) SP_KEY_MATERIAL else SP_KEY_COURSE, this)
    }

    /**
     * Holds the latest detail title, or "" when the title is null.
     */
    var title = ""

    fun initData() {

        showContentPage()
        showBarView()
        setBarNewTitle(if (viewModel.type == 1) "教材详情" else "课程详情")
        updateState()
        this.findViewById<TextView>(R.id.tv_collect).setOnClickListener {
            changeCollectState()
        }
        this.findViewById<ImageView>(R.id.rootBarBackIv)
                .setFilterClickListener { finish() }

        setBarShareBtn(true, View.OnClickListener {
            this.toShare()
        })

        // A null emission is skipped, so the views keep whatever they showed before.
        viewModel.requestDetail().observe(this, Observer {

            it?.let {
                this.title = it.title ?: ""
                this.findViewById<TextView>(R.id.tv_name).setTextWithBold(it.title)
                this.findViewById<TextView>(R.id.tv_teacher).setTextWithBold(it.authorOrTeacher)
                this.findViewById<TextView>(R.id.tv_from).setTextWithBold(it.pressOrUniversity)
                setIconImage(this.findViewById<View>(R.id.iv_icon_bg),
                        this.findViewById<RoundImageView>(R.id.iv_icon), it.cover, viewModel.type)

                val label = this.findViewById<TextView>(R.id.conver_label)
                // For textbooks the label text is "", so the label is hidden. For other types it
                // shows the term and is hidden when the term is null or empty.
                val labelText = if (viewModel.type == 1) "" else it.term
                label.setTextWithBold(labelText)
                label.setViewVisibleOrGone(labelText != null && labelText.isNotEmpty())

                // Only a non-null, empty chapter list gets the empty view. A null list goes to
                // showDetailContent.
                if (it.chapterList != null && it.chapterList!!.isEmpty()) {
                    fragment.showEmptyDetail(it)
                } else {
                    fragment.showDetailContent(it)
                }
            }
        })
    }


    fun toShare() {
        val id = viewModel.id
        // The id and resId fields swap by type. With id "42" and type 1, the event gets id "42"
        // and resId "". With type 2, it gets id "" and resId "42".
        val springId = ""
        TrackerReporter.reportEvent(pageInfo(), TrackEvent.shareClick, EventParams.buildParams(id = if (viewModel.type == 1) id else springId, resId = if (viewModel.type == 1) springId else id))

        if (shareDialog == null) {
            shareDialog = ShareDialog(this, listOf(
                    PlatformItem.createWeixinCircle(View.OnClickListener {
                        shareWebByPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    }),
                    PlatformItem.createWeixin(View.OnClickListener {
                        shareWebByPlatform(SHARE_MEDIA.WEIXIN)
                    }),
                    PlatformItem.createQq(View.OnClickListener {
                        shareWebByPlatform(SHARE_MEDIA.QQ)
                    }),
                    PlatformItem.createQzone(View.OnClickListener {
                        shareWebByPlatform(SHARE_MEDIA.QZONE)
                    })
            ))
        }

        shareDialog?.show()
    }

    private fun shareWebByPlatform(p: SHARE_MEDIA) {

        // Both WeChat targets skip the storage permission check. QQ and Qzone share only when
        // WRITE_EXTERNAL_STORAGE is granted.
        val check = (p == SHARE_MEDIA.WEIXIN_CIRCLE) ||
                (p == SHARE_MEDIA.WEIXIN) ||
                PermissionDelegate.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (check) {
            val shared = ShareHelper.shareWebPage(
                    this,
                    WebUrls.downloadUrl,
                    "你需要的答案已送到，请查收！",
                    "大学生必备作业神器，教材、网课答案无忧！",
                    ShareHelper.createImageFromResource(this, R.drawable.ic_share_logo),
                    p)
            shareDialog?.dismiss()
            // Only a share actually handed on opens more views; the permission tip and a missing
            // app do not.
            if (shared) viewModel.evteVex?.advanceMode()
            // Reported after every attempt that passed the check, whether or not shared is true.
            TrackerReporter.reportEvent(pageInfo(), TrackEvent.shareChannelClick, EventParams.buildParams(channel = PlatformItem.channelName(p)))
        } else {

            // Without the permission, nothing is shared or reported. The dialog closes, so the
            // user has to pick the platform again after granting.
            ShareHelper.requestPermissions(this)
            shareDialog?.dismiss()
        }

    }

    override fun showErrorPage(listener: View.OnClickListener?,
                               errorMsgs: ArrayList<String>,
                               errorImgRes: Int,
                               btnStr: String) {
        // The listener given by the caller is ignored. Retrying shows the loading page and runs
        // all of initData again, including its click setup and the detail request.
        super.showErrorPage(View.OnClickListener {
            showLoadingPage()
            initData()
        }, errorMsgs, errorImgRes, btnStr)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The quota result is not used here, since the observer's body is empty.
        viewModel.requestQuota().observe(this, Observer {})

        // replace leaves this fragment as the only one in fragment_container.
        // commitAllowingStateLoss lets the commit go through even after state has been saved.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, this.fragment)
                .commitAllowingStateLoss()
    }

    override fun onPause() {
        super.onPause()

        // Saves the view model's evteVex on every pause, so a mode advanced by a share is stored
        // when the user leaves the page.
        viewModel.evteVex?.let { EvteVex.save(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to the Umeng share API, which needs them to finish platform login and
        // share callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    private fun changeCollectState() {

        // This toggles on the cached flag. updateState then reads storage again, so the flag and
        // the button match what was stored. Each tap, adding or removing, is reported.
        TrackerReporter.reportEvent(pageInfo(), TrackEvent.favoritesClick, if (viewModel.type == 1) EventParams.buildParams(id = viewModel.id) else EventParams.buildParams(resId = viewModel.id))
        if (collectState) {
            favourites.remove(viewModel.id)
        } else {
            favourites.add(viewModel.id)
        }

        updateState()
    }

    private fun updateState() {

        // Reads the store on each call instead of trusting collectState. If id "42" is stored, the
        // flag becomes true and the button shows "已收藏" on bg_collect_2. Otherwise the button shows
        // "收藏" on bg_collect_1.
        if (favourites.contains(viewModel.id)) {
            collectState = true
            this.findViewById<TextView>(R.id.tv_collect).setTextWithBold("已收藏")
            this.findViewById<TextView>(R.id.tv_collect).background = this.getDrawableCompat(R.drawable.bg_collect_2)
        } else {
            collectState = false
            this.findViewById<TextView>(R.id.tv_collect).setTextWithBold("收藏")
            this.findViewById<TextView>(R.id.tv_collect).background = this.getDrawableCompat(R.drawable.bg_collect_1)
        }
    }
}
