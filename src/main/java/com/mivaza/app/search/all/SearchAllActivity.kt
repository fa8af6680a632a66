/*
 * Shows an all-textbooks or all-courses list screen whose mode comes from the view model's type.
 * Type 2 shows a platform switch that opens PlatformActivity for a result, and the chosen id goes
 * back into the view model, followed by update(). The list itself lives in SearchAllFragment,
 * which is added in onCreate only on a fresh start. Page-view enter and leave events are sent in
 * onStart and onStop, with the event chosen by type. pageInfo is rewritten on each onStart, so
 * later click events carry the current page name.
 */
package com.mivaza.app.search.all

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import api.tracker.event.PageAware
import api.tracker.event.TrackerReporter
import app.permission.setTextWithBold
import app.tracking.EventParams
import app.tracking.TrackEvent
import app.ui.feedback.setViewVisibleOrGone
import app.upload.PageInfo
import com.mivaza.app.R
import com.mivaza.app.base.BaseAnswerActivity
import com.mivaza.app.search.SearchActivity
import com.mivaza.app.search.platform.PlatformActivity

class SearchAllActivity : BaseAnswerActivity<SearchAllViewModel>(), PageAware {
    override fun pageInfo(): PageInfo {
        return pageInfo
    }

    override fun getContentId(): Int = R.layout.acty_search_all

    override fun getViewModelClazz(): Class<SearchAllViewModel> = SearchAllViewModel::class.java

    /**
     * The lazy default is the textbook name, but onStart overwrites both fields before any enter
     * event is sent, so changePlatformClick reports whatever onStart last set.
     */
    val pageInfo: PageInfo by lazy { PageInfo(pageName = "allTextbook_kdaPage", pageCHSName = "全部教材页") }


    override fun delayInit(savedInstanceState: Bundle?) {
        super.delayInit(savedInstanceState)
        showContentPage()

        findViewById<ConstraintLayout>(R.id.cl_search).setOnClickListener {
            // The search screen opens with an empty query but the same type, so its results stay
            // in this screen's mode.
            SearchActivity.launch(this, "", false, viewModel.type)
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        findViewById<TextView>(R.id.tv_titleTop).setTextWithBold(viewModel.getSearchTitle(), true)

        findViewById<TextView>(R.id.et_search).setTextWithBold(
            viewModel.getSearchStr()
        )

        // The listener below is attached in every mode, but it can only fire when the switch is
        // visible, that is, when type is 2.
        findViewById<RelativeLayout>(R.id.cl_switch).setViewVisibleOrGone(viewModel.type == 2)
        findViewById<RelativeLayout>(R.id.cl_switch).setOnClickListener {
            PlatformActivity.start(this, PlatformActivity.REQUEST_CODE, viewModel.getPlatformId())
            TrackerReporter.reportEvent(
                pageInfo,
                TrackEvent.changePlatformClick
            )
        }
    }

    /**
     * The incoming listener is ignored: retry always shows the loading page and calls
     * viewModel.update(), so a retry reloads with the platform id currently held by the view
     * model.
     */
    override fun showErrorPage(
        listener: View.OnClickListener?,
        errorMsgs: ArrayList<String>,
        errorImgRes: Int,
        btnStr: String
    ) {
        super.showErrorPage(
            {
                showLoadingPage()
                viewModel.update()
            },
            errorMsgs,
            errorImgRes,
            btnStr
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the platform choice's result is read; other results are ignored.
        if (resultCode == RESULT_OK &&
            requestCode == PlatformActivity.REQUEST_CODE
        ) {
            data?.getStringExtra(PlatformActivity.platformNameKey)?.let {
                // The title change is queued with post on the title view instead of being applied
                // inline.
                findViewById<TextView>(R.id.tv_titleTop).post(TitleUpdater(it, this))
            }

            // The id is stored before update(), so the reload uses the newly chosen platform. If
            // the id extra is missing, the list is not reloaded, even when the title has already
            // changed.
            data?.getStringExtra(PlatformActivity.platformIdKey)?.apply {
                viewModel.setPlatformId(this)
                viewModel.update()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity gets its fragment restored by the fragment manager, so replacing it
        // again would throw away the restored instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, SearchAllFragment()).commit()
        }
    }

    override fun onStart() {
        super.onStart()
        if (viewModel.type == 1) {
            // pageInfo is mutated here before reportEnter, so the lazy defaults only hold until
            // the first onStart.
            pageInfo.pageName = "allTextbook_kdaPage"
            pageInfo.pageCHSName = "全部教材页_快答案"
            TrackerReporter.reportEnter(
                this,
                TrackEvent.allTextbook_kdaPageView
            )
        } else {
            pageInfo.pageName = "allCourse_kdaPage"
            pageInfo.pageCHSName = "全部课程_快答案"
            TrackerReporter.reportEnter(
                this,
                TrackEvent.allCourse_kdaPageView,
                EventParams.buildParams(platformId = viewModel.getPlatformId())
            )
        }
    }

    override fun onStop() {
        super.onStop()
        // The leave event must match the enter event from onStart, using the same event and, for
        // courses, the platform params.
        if (viewModel.type == 1) {
            TrackerReporter.reportLeave(
                this,
                TrackEvent.allTextbook_kdaPageView
            )
        } else {
            TrackerReporter.reportLeave(
                this,
                TrackEvent.allCourse_kdaPageView,
                EventParams.buildParams(platformId = viewModel.getPlatformId())
            )

        }
    }


    companion object {
        const val SEARCH_TYPE_KEY = "KEY_SEARCH_TYPE"
        const val SEARCH_TITLE_KEY = "KEY_SEARCH_TITLE"
        const val SEARCH_STR_KEY = "KEY_SEARCH_STR"

        /**
         * searchStr and searchTitle default to "" but also accept null, which is stored in the
         * extra unchanged. For example, startSearch(activity, type = 1) opens textbook mode with
         * an empty query and title.
         */
        fun startSearch(
            activity: Activity, searchStr: String? = "", type: Int, searchTitle: String? = ""
        ) {
            val intent = Intent(activity, SearchAllActivity::class.java)

            intent.putExtra(SEARCH_STR_KEY, searchStr)
            intent.putExtra(SEARCH_TITLE_KEY, searchTitle)
            intent.putExtra(SEARCH_TYPE_KEY, type)
            activity.startActivity(intent)

        }
    }
}
