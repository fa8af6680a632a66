/*
 * Hosts a paged list, leaving the RecyclerView, adapter and footer to a LoadMoreViewDelegate and
 * exposing them through LoadMoreContract. delayInit registers load-more events, except in
 * AbsPullLoadMoreFragment subclasses, then calls the subclass's initLoadMore to fetch data.
 * onDestroy removes that registration under the same condition. Errors are split by page: a
 * failure with rows shown only redraws the footer, while a failure on an empty list shows the full
 * error page.
 */
package com.ixtarex.daan.library.base.loadmore.ui

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixtarex.daan.library.base.R
import app.cache.loadmore.LoadMoreContract
import com.ixtarex.daan.library.base.loadmore.agreement.LoadMoreViewDelegate
import com.ixtarex.daan.library.base.loadmore.vm.LoadMoreViewModel
import com.ixtarex.daan.library.base.ui.fragment.CommonFragment

abstract class AbsLoadMoreFragment<D, DH, DF, V : LoadMoreViewModel> : CommonFragment<V>(), LoadMoreContract<D, DH, DF> {
    /**
     * Created on first access, so it captures rootViewGroup as it stands at that first call.
     */
    private val loadMoreViewDelegate: LoadMoreViewDelegate<D, DH, DF, AbsLoadMoreFragment<D, DH, DF, V>> by lazy {
        LoadMoreViewDelegate(rootViewGroup, this)
    }

    override fun delayInit(savedInstanceState: Bundle?) {
        super.delayInit(savedInstanceState)
        /**如果是列表数据(子类)有刷新，则不需要注册LoadMore事件**/
        if (this !is AbsPullLoadMoreFragment<*, *, *, *>) {
            loadMoreViewDelegate.initLoadMore()
        }
        initLoadMore()
    }


    override fun getContentId(): Int = getListLayoutId()

    /**
     * 返回列表布局ID
     * @return Int
     */
    open fun getListLayoutId() = R.layout.default_recycleview_layout

    override val loadMoreViewModel: LoadMoreViewModel
        get() = viewModel

    fun getRecyclerAdapter(): AbsLoadMoreAdapter<D, DH, DF> = loadMoreViewDelegate.getRecyclerAdapter()

    override val loadMoreAdapter: AbsLoadMoreAdapter<D, DH, DF>
        get() = getRecyclerAdapter()

    override fun showEmptyView() {
        // A later page that returns nothing keeps the existing list; only an empty first page
        // shows the empty view.
        if (!viewModel.isFirstPage()) return
        showListEmptyView()
    }

    override val recyclerView: RecyclerView
        get() = loadMoreViewDelegate.getRecyclerView()

    override fun showErrorPage(
        listener: View.OnClickListener?,
        errorMsgs: ArrayList<String>,
        errorImgRes: Int,
        btnStr: String
    ) {
        viewModel.setLoading(false)
        //如果是加载更多导致的空白页
        if (getRecyclerAdapter().dataList.isNotEmpty()) {
            addLoadMoreFooterView()
            getRecyclerAdapter().notifyItemChanged(getRecyclerAdapter().itemCount - 1)
            return
        }
        super.showErrorPage(View.OnClickListener {
            if (listener != null) {
                listener.onClick(it)
            } else {
                // This is the default retry when no listener is given: it shows the loading page
                // and starts loading again through initLoadMore.
                showLoadingPage()
                initLoadMore()
            }
        }, errorMsgs, errorImgRes, btnStr)
    }

    abstract fun initLoadMore()

    open fun addLoadMoreFooterView() {
        loadMoreViewDelegate.addLoadMoreFooterView()
    }

    open fun showErrorView() {

    }

    open fun showListEmptyView() {

    }

    override fun onDestroy() {
        /**如果是列表数据(子类)有刷新，则不需要注册LoadMore事件**/
        if (this !is AbsPullLoadMoreFragment<*, *, *, *>) {
            loadMoreViewDelegate.removeLoadMoreCallbacks()
        }
        super.onDestroy()
    }

    override fun showContentPage() {
        super.showContentPage()
        // Clears the loading flag so the footer stops showing the in-progress state.
        viewModel.setLoading(false)
    }

    /**
     * loadMore刷新
     */
    open fun loadMoreFail() {
        // Redraws only the last item, the footer, so it shows the current loading flag and
        // completion state.
        getRecyclerAdapter().notifyItemChanged(getRecyclerAdapter().itemCount - 1)
    }

    fun setNewFooterCompletedStr(newStr: String) {
        viewModel.setFooterCompletedStr(newStr)
    }
}
