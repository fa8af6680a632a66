/*
 * TwoPageFragment is a pull-to-refresh list page whose loader produces fixed rows, and
 * ListPageTest drives it through layout, scrolling and touch. Each load fills the adapter, reports
 * the page to the view model and sets the page state to NORMAL. The test then checks the row
 * count, the load state and the refresh counter.
 */
package com.mivaza.app.base

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.cache.wrap.WrapState
import app.page.model.Page
import app.state.viewmodel.createFragmentViewModel
import com.ixtarex.daan.library.base.adater.CacheViewHolder
import com.ixtarex.daan.library.base.loadmore.ui.AbsLoadMoreAdapter
import com.ixtarex.daan.library.base.loadmore.vm.LoadMoreViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A two-page list of 20 rows each, on the app's pull-to-refresh list page. */
class TwoPageFragment : BaseKdaPullLoadMoreFragment<String, String, LoadMoreViewModel>() {
    /**
     * Counts pull refreshes; the test reads it, and load uses it to choose the first Page
     * argument.
     */
    var refreshes = 0
    /**
     * Holds the last page loaded, so the next load-more asks for page + 1.
     */
    private var page = 0

    override fun createViewModel() = createFragmentViewModel(LoadMoreViewModel::class.java)
    override fun getDefaultHeaderData() = ""
    override fun initLoadMore() = load(1)
    override fun loadMoreCallBack() = load(page + 1)
    override fun pullRefreshCallBack() {
        refreshes++
        load(1)
    }

    private fun load(n: Int) {
        page = n
        // Page n has rows n-1 to n-20, so page 2 begins with 2-1.
        val rows = (1..20).map { "$n-$it" }
        // Page 1 replaces the list, while later pages are appended to it.
        if (n == 1) loadMoreAdapter.setData(rows) else loadMoreAdapter.appendDatas(rows)
        // After a refresh the list has shrunk to its last page.
        viewModel.updateLoadMore(Page(if (refreshes > 0) 1 else 2, 20, 40).apply { pageNum = n }, n)
        // Sets the page state to NORMAL after every load, whether first, next or refreshed.
        viewModel.getPageState().value = WrapState.NORMAL
    }

    /**
     * Rows use the platform's one-line item layout, and loadMoreCallBack is handed to the adapter
     * as its load-more hook.
     */
    override fun createRecyclerAdapter() = object : AbsLoadMoreAdapter<String, String, String>(
        recyclerView, android.R.layout.simple_list_item_1, viewModel, ::loadMoreCallBack
    ) {
        override fun onBindItemEvent(itemHolder: CacheViewHolder, view: View, data: String, position: Int) {
            (view as TextView).text = data
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class ListPageTest {

    @Test
    fun listLoadsNextPageAtTheBottomAndRefreshesOnPull() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = TwoPageFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Idling lets work posted while the fragment starts finish before the list is measured.
        shadowOf(Looper.getMainLooper()).idle()
        val list = fragment.requireView().findViewById<RecyclerView>(com.mivaza.app.R.id.common_recyclerview)
        // An exact 480 by 800 size lets the RecyclerView lay out its rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        assertEquals(20, fragment.loadMoreAdapter.dataList.size)

        list.scrollToPosition(19)
        list.layout(0, 0, 480, 800)
        // Further scrolling while the page request waits queues no second request.
        repeat(2) { list.scrollBy(0, 10) }
        // Idling for 600 ms of looper time lets the delayed load-more run; page 2 brings the list
        // to 40 rows and marks loading complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(40, fragment.loadMoreAdapter.dataList.size)
        assertTrue(fragment.viewModel.isLoadCompleted())
        assertEquals(false, fragment.viewModel.isLoading())

        val refresh = fragment.requireView().findViewById<SmartRefreshLayout>(com.mivaza.app.R.id.default_pull_refresh_layout)
        list.scrollToPosition(0)
        list.layout(0, 0, 480, 800)
        // A drag from y 10 down to y 400 and a release, with the list at its top, must trigger
        // exactly one pull refresh.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 400f, MotionEvent.ACTION_UP to 400f)) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0))
        }
        assertEquals(1, fragment.refreshes)
        // The refresh reloads page 1, which replaces the 40 rows with 20.
        assertEquals(20, fragment.loadMoreAdapter.dataList.size)
        assertEquals(View.GONE, refresh.getChildAt(0).visibility)
    }
}
