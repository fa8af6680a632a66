/*
 * Lists what a screen supplies to a load-more delegate: the RecyclerView, its load-more adapter
 * and view model, footer data, and the callback run when more items are needed. Defaults cover the
 * layout manager, the network check through NetUtils and the footer layout, and each may be
 * overridden.
 */
package app.cache.loadmore

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixtarex.daan.library.base.R
import com.ixtarex.daan.library.base.loadmore.ui.AbsLoadMoreAdapter
import com.ixtarex.daan.library.base.loadmore.vm.LoadMoreViewModel
import app.ui.feedback.NetUtils

interface LoadMoreContract<D, VH, FT> {

    val recyclerView: RecyclerView

    val loadMoreAdapter: AbsLoadMoreAdapter<D, VH, FT>

    fun createRecyclerAdapter(): AbsLoadMoreAdapter<D, VH, FT>

    /**
     * A new LinearLayoutManager, vertical by default, is built on each call, so it should be
     * attached to one RecyclerView only.
     */
    fun createLayoutManager(context: Context): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    val loadMoreViewModel: LoadMoreViewModel

    /**
     * 具体到实现LoadMoreContract接口的类中，需要实现该方法
     */
    fun getDefaultFooterData(): FT

    /**
     * 具体到实现LoadMoreContract接口的类中，需要实现该方法
     */
    fun loadMoreCallBack()

    /**
     * 网络是否可用，需求更复杂的话可自己重写
     */
    fun isNetworkAvailable(context: Context): Boolean {
        return NetUtils.isNetworkAvailable(context);
    }

    /**
     * 默认的底部footer布局，可重写以自定义
     * @see PullLoadMoreDelegate
     */
    fun getFooterLayoutId(): Int {
        // The footer layout comes from the base library resources unless an implementer returns
        // its own id.
        return R.layout.default_load_more_footer_view
    }

}
