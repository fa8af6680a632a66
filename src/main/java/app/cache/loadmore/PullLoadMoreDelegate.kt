/*
 * Adds pull-to-refresh on top of the load-more delegate. After the base setup in initLoadMore, it
 * fetches the SmartRefreshLayout from the root view and gives it a header and a refresh listener.
 * A pull with network refreshes the contract's view model and then calls pullRefreshCallBack,
 * while a pull without network closes the spinner at once. Callers end a refresh that went ahead
 * through finishRefresh.
 */
package app.cache.loadmore

import android.view.View
import com.ixtarex.daan.library.base.R
import com.ixtarex.daan.library.base.loadmore.agreement.LoadMoreViewDelegate
import com.ixtarex.daan.library.base.loadmore.view.MyCourseRefreshHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import app.ui.feedback.NetUtils

/**
 * 用SRL做下拉刷新，加载更多交给LoadMoreViewDelegate管理
 * @see PullLoadMoreContract
 */
open class PullLoadMoreDelegate<D, VH, FT>(rootView: View,
    pullLoadMoreInterface: PullLoadMoreContract<D, VH, FT>) :
    LoadMoreViewDelegate<D, VH, FT, PullLoadMoreContract<D, VH, FT>>(rootView, pullLoadMoreInterface) {

    /**
     * The getter runs findViewById on every access, so rootView must contain that id whenever the
     * property is read.
     */
    val mRefreshLayout: SmartRefreshLayout
        get() = rootView.findViewById(R.id.default_pull_refresh_layout)

    override fun initLoadMore() {
        super.initLoadMore()
        bindRefreshLayout()
    }

    private fun bindRefreshLayout() {
        mRefreshLayout.apply {
            setRefreshHeader(MyCourseRefreshHeader(rootView.context, null))
            setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    if (NetUtils.isNetworkAvailable(context)) {
                        loadMoreInterface.loadMoreViewModel.refresh()
                        loadMoreInterface.pullRefreshCallBack()
                    } else {
                        // Without this call, the header would stay in its refreshing state, since
                        // no load was started.
                        mRefreshLayout.finishRefresh()
                    }
                }
            })
        }
    }

    fun finishRefresh() {
        mRefreshLayout.finishRefresh()
    }

}
