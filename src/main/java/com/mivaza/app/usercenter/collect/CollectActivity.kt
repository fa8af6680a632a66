/*
 * Shows a two-tab favourites screen whose pages are CollectFragment instances, and reports
 * tracking events for page visits, tab switches, item clicks and the bottom add button. The list
 * from initHomeTabList feeds the adapter, which gives each fragment a "wsType" argument. Tab types
 * are numbered 1 and 2 and are turned into pager positions as type minus one. onPageSelected calls
 * showBottomStr to relabel the bottom button and show it only when the visible fragment has loaded
 * items, and a click on that button calls addItemClick with the current tab's type.
 */
package com.mivaza.app.usercenter.collect

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import api.tracker.event.PageAware
import api.tracker.event.TrackerReporter
import app.upload.PageInfo
import app.ui.feedback.setViewVisibleOrGone
import app.permission.setTextWithBold
import app.tracking.EventParams
import app.tracking.TrackEvent
import com.mivaza.app.R
import com.mivaza.app.base.tab.TabBaseActivity
import com.mivaza.app.base.ui.AbsTabFragmentAdapter
import app.home.tab.HomeTab
import com.mivaza.app.main.MainActivity
import com.mivaza.app.search.all.SearchAllActivity
import kotlinx.android.synthetic.main.acty_collect_layout.*

//收藏页面
class CollectActivity : TabBaseActivity<CollectViewModel>(), PageAware {

    // Built on first use, after the activity's fragment manager exists; the same instance serves
    // getPageAdapter and the item-id lookup in showBottomStr.
    private val pageAdapter: ContentViewPageAdapter by lazy {
        ContentViewPageAdapter(supportFragmentManager)
    }

    companion object {

        fun start(
            activity: Activity
        ) {
            activity.startActivity(Intent(activity, CollectActivity::class.java))
        }
    }

    // Empty when the launching intent has no such extra; start() adds no extras, so screens opened
    // through it get an empty string.
    private val resultStr: String by lazy {
        intent.getStringExtra(SEARCH_STR_KEY) ?: ""
    }

    override fun getPageAdapter(): AbsTabFragmentAdapter {
        return pageAdapter
    }

    override fun initHomeTabList(): ArrayList<HomeTab> {
        return arrayListOf(
            HomeTab("教材", resultStr, 1),
            HomeTab("网课", resultStr, 2)
        )
    }


    // Type 1 opens search for textbooks; any other value flags MainActivity to select home on
    // resume and closes this screen. view_state is "0" when the view model already has items of
    // that kind, otherwise "1".
    fun addItemClick(type: Int) {
        if (type == 1) {
            TrackerReporter.reportEvent(
                pageInfo(),
                TrackEvent.addTextbookClick, EventParams.buildParams(
                    view_state = if (viewModel.hasTextbook()) "0" else "1"
                )
            )

            SearchAllActivity.startSearch(this, type = 1)
        } else {
            TrackerReporter.reportEvent(
                pageInfo(),
                TrackEvent.addCourseClick, EventParams.buildParams(
                    view_state = if (viewModel.hasCourse()) "0" else "1"
                )
            )
            MainActivity.selectHomeOnResume = true
            finish()
        }
    }

    fun showBottomStr(type: Int) {
        val position = type - 1
        // Acts only when the type matches the page on screen: type 2 gives position 1, so a call
        // for the second tab while the first is shown does nothing.
        if (tabs.isNotEmpty() && viewPage.currentItem == position) {
            // FragmentPagerAdapter's tag for the page: looked up without starting a transaction.
            (supportFragmentManager.findFragmentByTag("android:switcher:${viewPage.id}:${pageAdapter.getItemId(position)}") as? CollectFragment)?.let { fragment ->
                tv_bottom.setTextWithBold(if (type == 1) "添加教材" else "添加网课")
                // A found but detached fragment still gets the label set, while the button's
                // visibility is left as it was.
                if (fragment.isAdded) {
                    val show = fragment.loadMoreAdapter.dataList.isNotEmpty()
                    tv_bottom.setViewVisibleOrGone(show)
                }
            }
        }
    }

    fun tracker(id: String, name: String?) {
        // Position 0 counts as textbooks and any other position as courses, so id goes into
        // textbook_id or course_id to match.
        if (viewPage.currentItem == 0) {//教材
            TrackerReporter.reportEvent(
                pageInfo(),
                TrackEvent.textbookClick, EventParams.buildParams(
                    textbook_id = id,
                    title = name
                )
            )
        } else {
            TrackerReporter.reportEvent(
                pageInfo(),
                TrackEvent.courseClick, EventParams.buildParams(
                    course_id = id,
                    title = name
                )
            )
        }
    }

    override fun pageInfo(): PageInfo {
        return PageInfo(
            pageName = "myFavourits_kdaPage",
            pageCHSName = "我的收藏页_示例应用"
        )
    }


    override fun delayInit(savedInstanceState: Bundle?) {
        super.delayInit(savedInstanceState)
        showContentPage()
        iv_back.setOnClickListener {
            finish()
        }

        tv_bottom.setOnClickListener {
            // Turns the pager position back into a type: position 0 gives 1, and anything else
            // gives 2.
            addItemClick(if (viewPage.currentItem == 0) 1 else 2)
        }
    }

    override fun getViewModelClazz(): Class<CollectViewModel> {
        return CollectViewModel::class.java
    }

    override fun getContentId(): Int {
        return R.layout.acty_collect_layout
    }

    inner class ContentViewPageAdapter(fm: FragmentManager) : AbsTabFragmentAdapter(fm) {

        /**
         * Only wsType is passed on, so neither the tab title nor resultStr reaches the fragment.
         */
        override fun createFragment(tab: HomeTab): Fragment {
            val fragment = CollectFragment()
            val bundle = Bundle()
            bundle.apply {
                putInt("wsType", tab.wsType)
            }
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // position + 1 gives the type numbering that showBottomStr expects; tab_name carries the
        // zero-based position, not the title.
        showBottomStr(position + 1)
        TrackerReporter.reportEvent(
            pageInfo(),
            TrackEvent.tabClick, EventParams.buildParams(
                tab_name = position.toString()
            )
        )

    }

    override fun onStart() {
        super.onStart()
        // Enter and leave are paired with onStart and onStop, so each return to the foreground
        // counts as a new page view.
        TrackerReporter.reportEnter(
            this,
            TrackEvent.myFavouritsPageView
        )
    }

    override fun onStop() {
        super.onStop()
        TrackerReporter.reportLeave(
            this,
            TrackEvent.myFavouritsPageView
        )
    }


}
