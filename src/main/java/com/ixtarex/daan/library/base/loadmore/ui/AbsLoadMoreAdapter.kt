/*
 * Binds the list's load-more footer from LoadMoreViewModel state. It decides whether the footer
 * appears, toggles the spinning icon and the prompt and completed texts, and routes footer clicks
 * to loadMoreCallBack. Subclasses may override firstPageShowFooter to force the footer on or off.
 */
package com.ixtarex.daan.library.base.loadmore.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixtarex.daan.library.base.R
import com.ixtarex.daan.library.base.adater.CacheViewHolder
import com.ixtarex.daan.library.base.adater.MultiTypeRecyclerViewAdapter
import app.ui.feedback.setFilterClickListener
import app.ui.feedback.setViewGone
import app.ui.feedback.setViewVisibleOrGone
import com.ixtarex.daan.library.base.loadmore.vm.LoadMoreViewModel
import com.ixtarex.daan.library.base.widget.RotateImage

abstract class AbsLoadMoreAdapter<D, DH, DF>(
    recyclerView: RecyclerView,
    itemLayoutId: Int,
    private val viewModel: LoadMoreViewModel,
    val loadMoreCallBack: (() -> Unit)? = null
) : MultiTypeRecyclerViewAdapter<D, DH, DF>(recyclerView, itemLayoutId) {
    /**
     * Returning true or false forces the footer shown or gone; null keeps the default rule below.
     */
    open fun firstPageShowFooter(): Boolean? = null

    override fun onBindFooterEvent(footerHolder: CacheViewHolder, view: View, data: DF, position: Int) {
        super.onBindFooterEvent(footerHolder, view, data, position)
        //未指定时，仅在首页且已全部加载完成时隐藏loadMore布局
        firstPageShowFooter().let {
            // With null, a complete first page hides the footer: completed=true and firstPage=true
            // gives visible=false, and any other combination shows it.
            view.setViewVisibleOrGone(
                it ?: !((viewModel.isLoadCompleted()) && (viewModel.isFirstPage()))
            )
        }
        val definitionBtnView = view.findViewById<View>(R.id.default_footer_loading_btn)
        definitionBtnView.setViewGone()
        //是否已全部加载完成
        val noLoading = viewModel.isLoadCompleted()
        // The icon spins only while a request runs and more data remains; once loading is complete
        // its animator is stopped rather than left running while hidden.
        view.findViewById<View>(R.id.default_footer_loading_icon).setViewVisibleOrGone(!noLoading && viewModel.isLoading())
        if (noLoading) view.findViewById<RotateImage>(R.id.default_footer_loading_icon).stopAnimator()
        else view.findViewById<RotateImage>(R.id.default_footer_loading_icon).startAnimator()
        view.findViewById<View>(R.id.default_footer_loading_tv).setViewVisibleOrGone(!noLoading)
        view.findViewById<TextView>(R.id.default_footer_loading_tv).text =
            if (viewModel.isLoading()) view.context.getString(R.string.default_footer_load_more_loading) else "上拉加载更多"
        //完成View
        view.findViewById<View>(R.id.default_footer_complete_tv).setViewVisibleOrGone(noLoading)
        view.findViewById<TextView>(R.id.default_footer_complete_tv).text = viewModel.getFooterCompletedStr()
        //如果尚未全部加载完成，则能点击触发加载更多
        view.setFilterClickListener {
            if (!viewModel.isLoadCompleted())
                loadMoreCallBack?.invoke()
        }
    }
}
