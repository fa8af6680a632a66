/*
 * Base Activity that acts as its own LoadMoreContract and hands the list work to a
 * LoadMoreViewDelegate built over rootViewGroup. The contract's recyclerView, adapter and view
 * model resolve to the delegate and to this activity's view model. Subclasses of
 * AbsPullLoadMoreActivity skip both the delegate setup in delayInit and the callback removal in
 * onDestroy.
 */
package com.ixtarex.daan.library.base.loadmore.ui

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import app.cache.loadmore.LoadMoreContract
import com.ixtarex.daan.library.base.R
import com.ixtarex.daan.library.base.loadmore.agreement.LoadMoreViewDelegate
import com.ixtarex.daan.library.base.loadmore.vm.LoadMoreViewModel
import com.ixtarex.daan.library.base.ui.activity.CommonActivity

abstract class AbsLoadMoreActivity<D, DH, DF, V : LoadMoreViewModel> : CommonActivity<V>(),
    LoadMoreContract<D, DH, DF> {


    /**
     * The delegate is built on first use and reads rootViewGroup at that moment, with this
     * activity passed as the contract.
     */
    private val loadMoreViewDelegateLazy = lazy {
        LoadMoreViewDelegate(rootViewGroup, this)
    }

    private val loadMoreViewDelegate  by loadMoreViewDelegateLazy
    override val loadMoreViewModel: LoadMoreViewModel
        get() = viewModel

    override val recyclerView: RecyclerView
        get() = loadMoreViewDelegate.getRecyclerView()


    override val loadMoreAdapter: AbsLoadMoreAdapter<D, DH, DF>
        get() = loadMoreViewDelegate.getRecyclerAdapter()

    override fun delayInit(savedInstanceState: Bundle?) {
        super.delayInit(savedInstanceState)
        // The delegate is set up here, after the base delayed initialisation has finished.
        if (this !is AbsPullLoadMoreActivity<*, *, *, *>) {
            loadMoreViewDelegate.initLoadMore()
        }
    }


    override fun getContentId(): Int {
        // The delegate looks up R.id.common_recyclerview, so this layout, or any layout that
        // overrides it, must contain that id.
        return R.layout.default_recycleview_layout
    }

    override fun createLayoutManager(context: Context): RecyclerView.LayoutManager {
        // The qualified super call picks the default implementation from LoadMoreContract.
        return super<LoadMoreContract>.createLayoutManager(context)
    }



    override fun isNetworkAvailable(context: Context): Boolean {
        return super.isNetworkAvailable(context)
    }
    override fun getFooterLayoutId(): Int {
        return super.getFooterLayoutId()
    }

    override fun onDestroy() {
        if (this !is AbsPullLoadMoreActivity<*, *, *, *>) {
            // A load still waiting on the view model's handler is cancelled before the base
            // teardown runs.
            loadMoreViewDelegate.removeLoadMoreCallbacks()
        }
        super.onDestroy()
    }
}
