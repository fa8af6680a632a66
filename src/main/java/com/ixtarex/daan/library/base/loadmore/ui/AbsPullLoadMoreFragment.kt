/*
 * Gives a fragment pull-to-refresh and paged loading through a lazily built PullLoadMoreDelegate
 * over rootViewGroup, with the fragment as its contract. After the parent's delayInit, the
 * delegate sets up loading and supplies the refresh layout, recycler view and adapter. A failed
 * page load makes the delegate add its footer. Once content shows, subclasses can supply a default
 * header that is added while pages remain.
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
 *      具有下拉刷新和分页加载的Fragment
 */
abstract class AbsPullLoadMoreFragment<D, DH, DF, V : LoadMoreViewModel> :
    AbsLoadMoreFragment<D, DH, DF, V>(), PullLoadMoreContract<D, DH, DF> {

    private val pullLoadMoreViewDelegate by lazy {
        PullLoadMoreDelegate<D, DH, DF>(rootViewGroup, this)
    }
    /**
     * Read only when getDefaultHeaderLayoutId() is positive and the view model reports more pages.
     */
    abstract fun getDefaultHeaderData(): DH
    abstract fun getDefaultHeaderLayoutId(): Int


    override fun delayInit(savedInstanceState: Bundle?) {
        super.delayInit(savedInstanceState)
        pullLoadMoreViewDelegate.initLoadMore()
    }

    /**
     * Overrides the parent's failure handling so that only the delegate's footer is added.
     */
    override fun loadMoreFail() {
        pullLoadMoreViewDelegate.addLoadMoreFooterView()
    }

    override val refreshLayout: SmartRefreshLayout
        get() = pullLoadMoreViewDelegate.mRefreshLayout

    override fun getListLayoutId(): Int {
        return R.layout.default_pull_loadmore_fragment_layout
    }

    override val recyclerView: RecyclerView
        get() = pullLoadMoreViewDelegate.getRecyclerView()

    override fun onDestroy() {
        pullLoadMoreViewDelegate.removeLoadMoreCallbacks()
        super.onDestroy()
    }

    override fun showContentPage() {
        super.showContentPage()
        // Refresh is finished on every result, the last page included; the header is added only
        // while more pages remain.
        pullLoadMoreViewDelegate.finishRefresh()
        if (viewModel.hasMore()){
            // A layout id of 0 or below turns the header off; for example, id 0 skips
            // addHeaderView even when hasMore() is true.
            if (getDefaultHeaderLayoutId() > 0) {
                loadMoreAdapter.addHeaderView(getDefaultHeaderData(), getDefaultHeaderLayoutId())
            }
        }
    }

    override val loadMoreAdapter: AbsLoadMoreAdapter<D, DH, DF>
        get() = pullLoadMoreViewDelegate.getRecyclerAdapter()

}
