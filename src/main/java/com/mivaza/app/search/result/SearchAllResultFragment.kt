/*
 * Shows a combined search result screen with a top list and a bottom list, both filled from one
 * search-all request on the shared SearchViewModel. After the base fragment's delayed init,
 * initData requests results for viewModel.searchStr. ResultObserver then fills both adapters, sets
 * the section titles and wires each see-all link to switch the host activity's tab. When both the
 * material and course lists are null or empty, the observer shows an error page instead, whose
 * button calls into SearchResultActivity. An error page with no click listener of its own retries
 * by showing the loading page and requesting again.
 */
package com.mivaza.app.search.result

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.tracker.event.PageAware
import api.tracker.event.TrackerReporter
import app.banner.SearchResultListEntity
import app.permission.setTextWithBold
import app.state.viewmodel.createFragmentViewModel
import app.tracking.EventParams
import app.tracking.TrackEvent
import app.ui.feedback.setViewVisible
import app.ui.feedback.setViewVisibleOrGone
import app.ui.feedback.setViewVisibleOrInvisible
import com.mivaza.app.R
import com.mivaza.app.base.BaseAnswerFragment
import com.mivaza.app.base.tab.TabBaseActivity

class SearchAllResultFragment : BaseAnswerFragment<SearchViewModel>() {
    /**
     * Both adapters are lazy and call requireView, so they must not be touched before the view
     * exists; onViewCreated is where they are first created and attached to their RecyclerViews.
     */
    private val rvTopAdapter by lazy { SearchResultAdapter(requireView().findViewById(R.id.rv_top), viewModel) }
    private val rvBottomAdapter by lazy { SearchResultAdapter(requireView().findViewById(R.id.rv_bottom), viewModel) }
    private val type by lazy { arguments?.getInt("wsType") ?: 0 }

    override fun getContentId(): Int {
        return R.layout.frag_search_layout
    }

    override fun createViewModel(): SearchViewModel {
        return this.createFragmentViewModel(SearchViewModel::class.java)
    }

    /**
     * The content page is shown before the request so results render into a visible layout;
     * showEmpty may later switch to the error page.
     */
    override fun delayInit(savedInstanceState: Bundle?) {
        super.delayInit(savedInstanceState)
        showContentPage()
        initData()
    }

    override fun showErrorPage(
        listener: View.OnClickListener?,
        errorMsgs: java.util.ArrayList<String>,
        errorImgRes: Int,
        btnStr: String
    ) {
        // A listener passed in by the caller runs unchanged; a null one turns the button into a
        // retry: loading page first, then a fresh search-all request.
        super.showErrorPage(View.OnClickListener {
            if (listener != null) {
                listener.onClick(it)
            } else {
                showLoadingPage()
                initData()
            }
        }, errorMsgs, errorImgRes, btnStr)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rv_top).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = rvTopAdapter
        }
        requireView().findViewById<RecyclerView>(R.id.rv_bottom).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = rvBottomAdapter
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initData() {
        // Each call registers a new observer on what requestSearchAll returns for the current
        // search string, bound to the fragment's lifecycle.
        viewModel.requestSearchAll(viewModel.searchStr).observe(this, ResultObserver(this))
    }

    class ResultObserver(val fragment: SearchAllResultFragment) : Observer<SearchResultListEntity?> {
        override fun onChanged(searchAllEntity: SearchResultListEntity?) {
            // A null result is ignored, so rendering only proceeds when at least one of
            // materialList or courseList has items.
            if (null == searchAllEntity) {
                return
            } else {
                if (searchAllEntity.materialList.isNullOrEmpty() && searchAllEntity.courseList.isNullOrEmpty()) {
                    fragment.showEmpty()
                    return
                }
            }

            // Both containers go through setViewVisibleOrGone(false) before filling, and each gets
            // setViewVisibleOrInvisible only when its own list has items, so a section with an
            // empty list stays in that first state.
            fragment.requireView().findViewById<View>(R.id.cl_top).setViewVisibleOrGone(false)
            fragment.requireView().findViewById<View>(R.id.cl_bottom).setViewVisibleOrGone(false)

            fragment.requireView().findViewById<View>(R.id.cl_top).apply {
                val tvTopTitle = findViewById<TextView>(R.id.tv_titleTop)
                // The title is set even when displayList turns out empty.
                tvTopTitle.setTextWithBold(searchAllEntity.describeSearch(fragment.viewModel.searchStr), true)
                searchAllEntity.displayList.takeIf { null != it && it.isNotEmpty() }?.run {
                    fragment.requireView().findViewById<View>(R.id.cl_top).setViewVisibleOrInvisible()

                    // The boolean tells toTypeCode whether this section holds the priority type:
                    // with priority 1 the top passes true and the bottom false, and with priority
                    // 2 it is the reverse. The resulting code serves both as the adapter's type
                    // and as the tab the see-all link opens.
                    val tabIndex = searchAllEntity.toTypeCode(searchAllEntity.priority == 1)
                    fragment.rvTopAdapter.type = tabIndex
                    fragment.rvTopAdapter.setData(this)

                    val tvAllMaterial = fragment.requireView().findViewById<TextView>(R.id.search_result_all_material_tv)
                    tvAllMaterial.apply {
                        setOnClickListener(TabZeroClickListener(tabIndex, this@ResultObserver, searchAllEntity))
                        setViewVisible()
                    }
                }

            }

            fragment.requireView().findViewById<View>(R.id.cl_bottom).apply {
                // This lookup runs inside cl_bottom, so it finds that container's own tv_titleTop
                // rather than the top section's view with the same id.
                val tvBottomTitle = findViewById<TextView>(R.id.tv_titleTop)
                tvBottomTitle.setTextWithBold(searchAllEntity.describeSearchAlt(fragment.viewModel.searchStr), true)
                searchAllEntity.otherList.takeIf { null != it && it.isNotEmpty() }?.run {
                    fragment.requireView().findViewById<View>(R.id.cl_bottom).setViewVisibleOrInvisible()

                    val tabIndex = searchAllEntity.toTypeCode(searchAllEntity.priority == 2)
                    fragment.rvBottomAdapter.type = tabIndex
                    fragment.rvBottomAdapter.setData(this)

                    val tvAllQuestion = fragment.requireView().findViewById<TextView>(R.id.search_result_all_course_tv)
                    tvAllQuestion.apply {
                        setOnClickListener(TabOneClickListener(tabIndex, this@ResultObserver, searchAllEntity))
                        setViewVisible()
                    }
                }
            }

        }

        /**
         * Reports a see-all click with type "0" for the top section, then switches tabs; the host
         * activity must be a TabBaseActivity or the cast throws.
         */
        class TabZeroClickListener(private val tabIndex: Int, private val observer: ResultObserver, private val entity: SearchResultListEntity) : View.OnClickListener {
            override fun onClick(v: View?) {
                observer.fragment.trackerSeeAllClick("0")
                val parentActivity = observer.fragment.activity as TabBaseActivity<*>
                parentActivity.switchTab(tabIndex)
            }
        }

        /**
         * Same as the top listener but reports type "1" for the bottom section.
         */
        class TabOneClickListener(private val tabIndex: Int, private val observer: ResultObserver, private val entity: SearchResultListEntity) : View.OnClickListener {
            override fun onClick(v: View?) {
                observer.fragment.trackerSeeAllClick("1")
                val parentActivity = observer.fragment.activity as TabBaseActivity<*>
                parentActivity.switchTab(tabIndex)
            }

        }
    }

    private fun showEmpty() {
        // Used when both result lists are empty; the button only acts when the host is a
        // SearchResultActivity, where it calls toSearchAnswer.
        showErrorPage(View.OnClickListener {
            val parentActivity = activity
            if (parentActivity is SearchResultActivity) {
                parentActivity.toSearchAnswer()
            }
        }, arrayListOf("试试搜题，也许能找到答案哦～"), R.drawable.icon_empty, "前往搜题")
    }

    private fun trackerSeeAllClick(type: String) {
        // If the activity is not PageAware, pageInfo is null and is passed on to the reporter as
        // null.
        val pageInfo = (requireActivity() as? PageAware)?.pageInfo()
        TrackerReporter.reportEvent(pageInfo, TrackEvent.seeAllClick, EventParams.create(viewModel.searchStr, type))
    }
}
