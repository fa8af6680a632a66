/*
 * Gives an activity pull-to-refresh and paged loading by passing the view work to a
 * PullLoadMoreDelegate built over rootViewGroup, with the activity as its contract. The refresh
 * layout, recycler view and adapter are all read from that delegate. Showing content ends the
 * refresh and clears the view model's loading flag.
 */
package com.ixtarex.daan.library.base.loadmore.ui

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import app.cache.loadmore.PullLoadMoreContract
import app.cache.loadmore.PullLoadMoreDelegate
import com.ixtarex.daan.library.base.R
import com.ixtarex.daan.library.base.loadmore.vm.LoadMoreViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * <p>
 *      具有下拉刷新和分页加载的Activity
 */
abstract class AbsPullLoadMoreActivity<D, DH, DF, V : LoadMoreViewModel> :
    AbsLoadMoreActivity<D, DH, DF, V>(), PullLoadMoreContract<D, DH, DF>
{
    /**
     * Lazy, so rootViewGroup is read on first access, which here is the initLoadMore call after
     * the parent's delayInit has run.
     */
    private val pullLoadMoreViewDelegate by lazy {
        PullLoadMoreDelegate<D, DH, DF>(rootViewGroup, this)
    }

    override fun delayInit(savedInstanceState: Bundle?) {
        super.delayInit(savedInstanceState)
        pullLoadMoreViewDelegate.initLoadMore()
    }

    override val refreshLayout: SmartRefreshLayout
        get() = pullLoadMoreViewDelegate.mRefreshLayout

    override val recyclerView: RecyclerView
        get() = pullLoadMoreViewDelegate.getRecyclerView()

    override fun getContentId(): Int = R.layout.default_pull_loadmore_layout

    override fun onDestroy() {
        // Callbacks are removed before the parent's teardown runs.
        pullLoadMoreViewDelegate.removeLoadMoreCallbacks()
        super.onDestroy()
    }

    override fun showContentPage() {
        super.showContentPage()
        pullLoadMoreViewDelegate.finishRefresh()
        viewModel.setLoading(false)
    }


    override val loadMoreViewModel: LoadMoreViewModel
        get() = viewModel

    override val loadMoreAdapter: AbsLoadMoreAdapter<D, DH, DF>
        get() = pullLoadMoreViewDelegate.getRecyclerAdapter()

}
