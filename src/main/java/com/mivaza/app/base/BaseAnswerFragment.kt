/*
 * Gives fragments the app's default error and logo images. It builds their loading, error and
 * empty views with the same AbsActivity inflaters, attached to rootViewGroup, so these fragment
 * states look like the activity ones.
 */
package com.mivaza.app.base

import android.view.View
import com.ixtarex.daan.library.base.ui.fragment.CommonFragment
import com.ixtarex.daan.library.base.viewmodel.BaseViewModel
import com.mivaza.app.R
import com.mivaza.app.base.ui.AbsActivity

abstract class BaseAnswerFragment<V : BaseViewModel> : CommonFragment<V>() {


    override fun getDefaultErrorResId(): Int {
        return R.drawable.icon_net_error
    }

    override fun getDefaultLogoResId(): Int {
        return R.mipmap.ic_launcher
    }

    /**
     * The dialog hooks and the empty-view hook are left blank, so these calls do nothing unless a
     * subclass overrides them.
     */
    override fun showSelfDialog() {
    }

    override fun closeSelfDialog() {
    }


    override fun showEmptyView() {
    }


    override fun createLoadingView(): View {
        // requireActivity() throws if the fragment is not attached when the loading view is
        // created.
        return AbsActivity.inflateLoadingView(requireActivity(), rootViewGroup)
    }

    override fun createErrorView(listener: View.OnClickListener?, errorMsgs: ArrayList<String>, errorImgRes: Int, btnStr: String): View {
        return AbsActivity.inflateErrorView(rootViewGroup, listener, errorMsgs, errorImgRes, btnStr,false)
    }

    override fun createEmptyView(emptyMsgs: ArrayList<String>, imgResId: Int): View {
        return AbsActivity.inflateEmptyView(rootViewGroup, emptyMsgs, imgResId)
    }


}
