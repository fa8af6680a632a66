/*
 * Adds a SmartRefreshLayout and a pull-to-refresh callback to the load-more contract.
 */
package app.cache.loadmore

import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 带SRL下拉刷新的加载更多接口
 */
interface PullLoadMoreContract<D, VH, FT> : LoadMoreContract<D, VH, FT> {

    val refreshLayout: SmartRefreshLayout

    fun pullRefreshCallBack()

}
