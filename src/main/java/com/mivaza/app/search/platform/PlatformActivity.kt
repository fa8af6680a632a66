/*
 * Shows a list of platforms that slides up from the bottom and returns the chosen platform to the
 * caller as an activity result. The caller passes the current platform id, and the row with that
 * id is marked. Tapping a row writes that platform's id and name into the activity's own intent,
 * sets RESULT_OK and finishes. The list comes from MainViewModel.requestPlatform(). It is
 * requested in delayInit and again when the error page button is pressed. Page-view enter and
 * leave events are reported in onStart and onStop.
 */
package com.mivaza.app.search.platform

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.feedback.setViewVisibleOrGone
import api.tracker.event.PageAware
import api.tracker.event.TrackerReporter
import app.upload.PageInfo
import com.mivaza.app.R
import com.mivaza.app.base.BaseAnswerActivity
import com.mivaza.app.base.ui.BaseRecyclerAdapter
import app.permission.setTextWithBold
import com.mivaza.app.main.MainViewModel
import app.banner.PlatformEntity
import app.tracking.TrackEvent
import kotlinx.android.synthetic.main.acty_platform.*

class PlatformActivity : BaseAnswerActivity<MainViewModel>(), PageAware {
    override fun getViewModelClazz(): Class<MainViewModel> {
        return MainViewModel::class.java
    }

    companion object {
        /**
         * start does not use this constant. The caller must pass a request code itself.
         */
        const val REQUEST_CODE = 2456
        /**
         * The same key carries the current id in and the selected id back out.
         */
        const val platformIdKey = "KEY_PLATFORM_ID"
        const val platformNameKey = "KEY_PLATFORM_NAME"

        fun start(activity: Activity, requestCode: Int, platformId: String) {
            val intent = Intent(activity, PlatformActivity::class.java)
            intent.putExtra(platformIdKey, platformId)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    private val platformId: String by lazy {
        // The extra is read once, on first access. If it is missing, the value becomes an empty
        // string.
        intent.getStringExtra(platformIdKey) ?: ""
    }
    private val mAdapter: BaseRecyclerAdapter<PlatformEntity> by lazy {
        BaseRecyclerAdapter<PlatformEntity>(this, R.layout.item_platform, { holder, _, item ->
            holder.itemView.findViewById<TextView>(R.id.tv_name)?.let {
                it.setTextWithBold(item.title)
            }
            holder.itemView.findViewById<ImageView>(R.id.iv_chose)?.let {
                // The check mark is visible only on the row whose id equals the id passed to
                // start.
                it.setViewVisibleOrGone(platformId == item.platformId)
            }
        }, {
            // The launching intent is reused as the result data, so the caller's extras come back
            // with the id overwritten by the selection.
            intent.putExtra(platformNameKey, it.title)
            intent.putExtra(platformIdKey, it.platformId)
            // The result is set before finish, so the caller receives it.
            setResult(Activity.RESULT_OK, intent)
            finish()
        })
    }

    private fun requestPlatform() {
        // Every call adds another observer to the returned LiveData. A null or empty list leaves
        // the adapter unchanged.
        viewModel.requestPlatform().observe(this, Observer {
            if (it.isNullOrEmpty()) {
                return@Observer
            }
            mAdapter.setData(it)
        })
    }
    override fun getContentId(): Int {
        return R.layout.acty_platform
    }

    override fun pageInfo(): PageInfo {
        return PageInfo("allPlatform_kdaPage", "平台列表页_快答案")
    }

    override fun delayInit(savedInstanceState: Bundle?) {
        super.delayInit(savedInstanceState)
        // The content page is shown at once, and the list fills in when the data arrives.
        showContentPage()
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = mAdapter
        iv_close.setOnClickListener {
            finish()
        }
        requestPlatform()
    }

    override fun finish() {
        super.finish()
        // This runs on every finish, both after a selection and after the close button, so the
        // sheet always slides down.
        overridePendingTransition(R.anim.acty_bottom_no, R.anim.acty_bottom_hide)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 进入动画
        overridePendingTransition(R.anim.acty_bottom_show, R.anim.acty_bottom_no)
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Enter and leave events are paired with onStop, so coming back from the background counts
        // as a new view.
        TrackerReporter.reportEnter(this, TrackEvent.allPlatform_kdaPageView)
    }

    override fun onStop() {
        super.onStop()
        TrackerReporter.reportLeave(this, TrackEvent.allPlatform_kdaPageView)
    }

    override fun showErrorPage(listener: View.OnClickListener?, errorMsgs: ArrayList<String>, errorImgRes: Int, btnStr: String) {
        // The listener passed in is ignored. The button always shows loading and requests the list
        // again.
        super.showErrorPage(View.OnClickListener {
            showLoadingPage()
            requestPlatform()
        }, errorMsgs, errorImgRes, btnStr)
    }
}
