/*
 * Shows search results for a keyword as three pager tabs (comprehensive, textbook, online course),
 * driven by the launching intent. launch puts the keyword and starting tab type into extras.
 * onCreate and onNewIntent both pass the intent to updateIntentData, which stores the keyword,
 * shows it bolded in the search bar, rebuilds the tabs and jumps to the requested one. The inner
 * adapter turns each tab into a fragment whose arguments carry its type, title and keyword. Tab
 * changes, start/stop and answer-search taps are reported to the tracker together with the
 * keyword.
 */
package com.mivaza.app.search.result

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.ixtarex.daan.library.base.viewmodel.NullViewModel
import app.ui.feedback.setViewVisibleOrGone
import api.tracker.event.PageAware
import api.tracker.event.TrackerReporter
import app.upload.PageInfo
import com.mivaza.app.R
import app.permission.setTextWithBold
import com.mivaza.app.base.tab.TabBaseActivity
import com.mivaza.app.base.ui.AbsTabFragmentAdapter
import app.home.tab.HomeTab
import com.mivaza.app.search.SearchActivity
import app.tracking.EventParams
import app.tracking.PageNameRegistry
import app.tracking.TrackEvent
import com.mivaza.app.webview.WebViewActivity

class SearchResultActivity : TabBaseActivity<NullViewModel>(), PageAware {

    /**
     * Shared state read by tab creation, the click handlers and every tracking call; it stays
     * empty until updateIntentData runs.
     */
    var searchStr = ""

    companion object {
        const val SEARCH_STR_EXTRA_KEY = "KEY_SEARCH_STR"

        const val TAB_COMPREHENSIVE: Int = 0 // 综合
        const val TAB_TEXTBOOK: Int = 1 // 教材
        const val TAB_ONLINE_COURSE: Int = 2 // 网课

        /**
         * searchType is expected to be one of the TAB_ constants. A null searchStr is still put as
         * an extra and is read back as an empty string.
         */
        fun launch(
            activity: Activity,
            searchStr: String? = "",
            searchType: Int = TAB_COMPREHENSIVE,
        ) {
            val intent = Intent(activity, SearchResultActivity::class.java).apply {
                putExtra(SEARCH_STR_EXTRA_KEY, searchStr)
                putExtra("KEY_SEARCH_TYPE", searchType)
            }
            activity.startActivity(intent)
        }
    }

    /**
     * The base class starts with no tabs; the three search tabs arrive later through update, once
     * the keyword is known.
     */
    override fun initHomeTabList(): ArrayList<HomeTab> {
        return arrayListOf<HomeTab>()
    }

    /**
     * Each tab copies the current searchStr, so this must run after searchStr is assigned.
     */
    private fun createSearchTabs(): ArrayList<HomeTab> {
        return arrayListOf(
            HomeTab("综合", searchStr, TAB_COMPREHENSIVE),
            HomeTab("教材", searchStr, TAB_TEXTBOOK),
            HomeTab("网课", searchStr, TAB_ONLINE_COURSE),
        )
    }

    override fun getViewModelClazz(): Class<NullViewModel> {
        return NullViewModel::class.java
    }

    override fun delayInit(savedInstanceState: Bundle?) {
        super.delayInit(savedInstanceState)

        showContentPage()

        findViewById<ImageView>(R.id.iv_icon).setViewVisibleOrGone(false)
        findViewById<TextView>(R.id.et_search).setTextColor(resources.getColor(R.color.black_28))
        // Both handlers reopen SearchActivity with the current keyword. The bar tap keeps this
        // screen open, while back passes true and finishes it.
        findViewById<ConstraintLayout>(R.id.cl_search).setOnClickListener {
            SearchActivity.launch(this, searchStr, false)
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            SearchActivity.launch(this, searchStr, true)
            finish()
            TrackerReporter.reportEvent(pageInfo(), TrackEvent.backClick)
        }

        // The activity is its own listener, so onPageSelected below receives every tab switch.
        findViewById<ViewPager>(R.id.viewPage).addOnPageChangeListener(this)
    }

    override fun getPageAdapter(): AbsTabFragmentAdapter {
        return ContentViewPageAdapter(supportFragmentManager)
    }

    /**
     * The reported tab type comes from the pager's current position, so the tabs must already be
     * populated.
     */
    fun toSearchAnswer() {
        WebViewActivity.startAnswer(this)
        TrackerReporter.reportEvent(
            pageInfo(),
            TrackEvent.goTosearchClick,
            EventParams.buildParams(searchStr, tabs[findViewById<ViewPager>(
                R.id.viewPage
            ).currentItem].wsType.toString())
        )
    }

    inner class ContentViewPageAdapter(fm: FragmentManager) : AbsTabFragmentAdapter(fm) {
        override fun createFragment(tab: HomeTab): Fragment {
            // Only the comprehensive tab gets its own fragment class. Textbook and online course
            // share SearchResultFragment and are told apart by the wsType argument.
            val fragment: Fragment = if (tab.wsType == TAB_COMPREHENSIVE) {
                SearchAllResultFragment()
            } else {
                SearchResultFragment()
            }

            val bundle = Bundle()
            bundle.putInt("wsType", tab.wsType)
            bundle.putString("title", tab.title)
            bundle.putString(SEARCH_STR_EXTRA_KEY, tab.searchStr)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // updateIntentData looks up views, so it runs only after super.onCreate.
        updateIntentData(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Kept as the screen's intent, which the new tabs' fragments read the keyword from.
        setIntent(intent)
        updateIntentData(intent)
    }

    private fun updateIntentData(intent: Intent?) {
        // A null intent or a missing extra both yield an empty keyword.
        searchStr = intent?.getStringExtra(SEARCH_STR_EXTRA_KEY).orEmpty()
        findViewById<TextView>(R.id.et_search).setTextWithBold(searchStr)
        update(createSearchTabs())

        // If the intent is null, the default is 0, the comprehensive tab. For example, launching
        // with TAB_TEXTBOOK opens pager index 1.
        val tabType =
            intent?.getIntExtra("KEY_SEARCH_TYPE", TAB_COMPREHENSIVE) ?: 0
        // Tab types 0, 1 and 2 match their positions in createSearchTabs, so the type can be used
        // directly as the pager index.
        findViewById<ViewPager>(R.id.viewPage)?.setCurrentItem(tabType, false)
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // The type sent is the wsType of the tab at the new position, not the position itself.
        TrackerReporter.reportEvent(
            pageInfo(),
            TrackEvent.tabClick,
            EventParams.buildParams(searchStr, tabs[position].wsType.toString())
        )
    }

    override fun pageInfo(): PageInfo? {
        return PageInfo(PageNameRegistry.getPageName(SearchResultActivity::class.java))
    }

    override fun onStart() {
        super.onStart()

        // Paired with reportLeave in onStop, so each return to this screen, such as back from
        // SearchActivity or the web view, is reported as a new visit.
        TrackerReporter.reportEnter(this, TrackEvent.results_kdaPageView, EventParams.buildParams(searchStr))
    }

    override fun onStop() {
        super.onStop()

        TrackerReporter.reportLeave(this, TrackEvent.results_kdaPageView, EventParams.buildParams(searchStr))
    }

    override fun getContentId(): Int {
        return R.layout.acty_search_result_layout
    }
}
