/*
 * Base for pull-to-refresh load-more lists whose footer data is a String. It supplies the app's
 * error and empty images, the footer text, and AbsActivity's shared loading, error and empty
 * views. The dialog hooks and the load-more callback do nothing.
 */
package com.mivaza.app.base

import android.view.View
import com.ixtarex.daan.library.base.loadmore.ui.AbsPullLoadMoreFragment
import com.ixtarex.daan.library.base.loadmore.vm.LoadMoreViewModel
import com.mivaza.app.R
import com.mivaza.app.base.ui.AbsActivity

/**
 * A pull-to-refresh load-more list page with the app's loading, empty and error views and its
 * footer text; no header unless a subclass names its layout.
 */
abstract class BaseKdaPullLoadMoreFragment<D, DH, V : LoadMoreViewModel> : AbsPullLoadMoreFragment<D, DH, String, V>() {

    override fun getDefaultErrorResId(): Int = R.drawable.icon_net_error

    override fun getDefaultLogoResId(): Int = R.drawable.icon_empty

    override fun getDefaultHeaderLayoutId(): Int = -1

    override fun getDefaultFooterData(): String = "- 我也是有底线的 -"

    /**
     * Left empty, so reaching the end adds nothing to what the parent does.
     */
    override fun loadMoreCallBack() {}

    override fun showSelfDialog() {}

    override fun closeSelfDialog() {}

    /**
     * Uses the same inflaters as BaseKdaLoadMoreFragment, so both list bases show identical state
     * views.
     */
    override fun createLoadingView(): View =
        AbsActivity.inflateLoadingView(requireActivity(), rootViewGroup)

    override fun createErrorView(listener: View.OnClickListener?, errorMsgs: ArrayList<String>, errorImgRes: Int, btnStr: String): View =
        AbsActivity.inflateErrorView(rootViewGroup, listener, errorMsgs, errorImgRes, btnStr, false)

    override fun createEmptyView(emptyMsgs: ArrayList<String>, imgResId: Int): View =
        AbsActivity.inflateEmptyView(rootViewGroup, emptyMsgs, imgResId)
}
