/*
 * Connects a RecyclerView found under rootView to the layout manager and adapter supplied by a
 * LoadMoreContract, and sets the footer's completed text in the contract's view model. While
 * scrolling, it adds a footer once data exists. When the list nears its end and loading is neither
 * completed nor in progress, it sets loading on and posts a load task 500 ms later on the view
 * model's handler. That task calls the contract's load callback, or turns loading off when there
 * is no network, and then refreshes the last item. initLoadMore must run before scrolling, and
 * removeLoadMoreCallbacks cancels a task that is still pending.
 */
package com.ixtarex.daan.library.base.loadmore.agreement

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.loadmore.LoadMoreContract
import com.ixtarex.daan.library.base.R
import com.ixtarex.daan.library.base.loadmore.ui.AbsLoadMoreAdapter

/**
 * 加载更多的代理类：实现LoadMoreContract中的具体逻辑，供activity或fragment委托调用
 */
open class LoadMoreViewDelegate<D, DH, DF, V : LoadMoreContract<D, DH, DF>>(val rootView: View, val loadMoreInterface: V) {
    /**
     * The adapter is created through the contract only on the first access to mAdapter, and that
     * same instance is reused afterwards.
     */
    private val adapterDelegate = lazy { loadMoreInterface.createRecyclerAdapter() }
    val mAdapter: AbsLoadMoreAdapter<D, DH, DF> by adapterDelegate

    /**
     * The footer completed text is set before the RecyclerView gets its layout manager, adapter
     * and scroll listener.
     */
    open fun initLoadMore() {
        initBottomCompletedStr()
        initRecyclerView()
    }

    private fun initRecyclerView() {
        getRecyclerView().apply {
            layoutManager = loadMoreInterface.createLayoutManager(context)
            adapter = getRecyclerAdapter()
            this.addOnScrollListener(createScrollListener())
        }
    }


    /**
     * This Runnable is kept in a field so that removeLoadMoreCallbacks can remove exactly the
     * instance that was posted.
     */
    private val loadMoreTask = Runnable {
        //页面已销毁则不再加载
        if(rootView.context is Activity && (rootView.context as Activity).isDestroyed ) {
            return@Runnable
        }

        //判断网络
        if (loadMoreInterface.isNetworkAvailable(rootView.context)) {
            loadMoreInterface.loadMoreCallBack()
        } else {
            //如果没有网络改变状态
            loadMoreInterface.loadMoreViewModel.setLoading(false)
        }
        // 无论成功失败都刷新最后一项（尾部）
        mAdapter.notifyItemChanged(mAdapter.itemCount - 1)
    }

    /**
     * The text is read from the default footer data only when that data is a String; any other
     * type falls back to the library's string resource.
     */
    private fun initBottomCompletedStr() {
        //底部加载完成文字：footerData为字符串时使用它，否则使用默认文字
        loadMoreInterface.loadMoreViewModel.setFooterCompletedStr(
            if (loadMoreInterface.getDefaultFooterData() is String) (loadMoreInterface.getDefaultFooterData() as String) else rootView.context.getString(
                R.string.default_footer_load_more_completed
            )
        )
    }

    /**
     * 添加FooterView，
     */
    fun addLoadMoreFooterView() {
        // The checks allow a single footer and none on an empty list; notifyDataSetChanged then
        // redraws every row.
        if (!mAdapter.checkFooterExist() && mAdapter.dataList.isNotEmpty()) { // 添加尾巴
            mAdapter.addFooterView(loadMoreInterface.getDefaultFooterData(), loadMoreInterface.getFooterLayoutId())
            mAdapter.notifyDataSetChanged()
        }
    }

    fun getRecyclerView(): RecyclerView {
        return  rootView.findViewById(R.id.common_recyclerview)
    }

    fun getRecyclerAdapter(): AbsLoadMoreAdapter<D, DH, DF> {
        return mAdapter
    }
    private fun createScrollListener(): RecyclerView.OnScrollListener {
        return object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                this@LoadMoreViewDelegate.addLoadMoreFooterView() //如果有必要
                //如果不是在已经加载完成状态，并且滑动到了倒数第二个位置
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager){
                    // Only LinearLayoutManager and its subclasses trigger loading; for example,
                    // with itemCount 20, a load starts once the last visible position reaches 18.
                    if (!loadMoreInterface.loadMoreViewModel.isLoadCompleted() && layoutManager.findLastVisibleItemPosition() >= getRecyclerAdapter().itemCount - 2) {
                        //如果没有正在加载中开始加载, 加载中不能再加载
                        if (!(loadMoreInterface.loadMoreViewModel.isLoading()) && mAdapter.dataList.isNotEmpty()) {
                            // Loading is set on before the delayed post, so scroll events during
                            // the 500 ms wait fail the isLoading check and queue no second task.
                            loadMoreInterface.loadMoreViewModel.setLoading(true)
                            //防止多次加载,开始加载的时候延迟执行，节流
                            //这里可以防止高频刷新操作
                            loadMoreInterface.loadMoreViewModel.handler.postDelayed(loadMoreTask, 500)
                        }
                    }
                }
            }
        }
    }

    /**
     * This cancels only a load task that has not started yet.
     */
    fun removeLoadMoreCallbacks(){
        //移除尚未执行的加载任务
        loadMoreInterface.loadMoreViewModel.handler.removeCallbacks(loadMoreTask)
    }


}
