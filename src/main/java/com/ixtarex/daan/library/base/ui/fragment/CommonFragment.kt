/*
 * Switches between loading, empty, error and content pages, with subclasses supplying the views
 * and default images. Each show method builds a view through an abstract factory and passes it to
 * mViewDelegate, and showContentPage removes those extra views. In initView, the fragment either
 * follows the view model's page state, starting on the loading page, or shows content directly
 * when isAutoObservePageLiveData returns false.
 */
package com.ixtarex.daan.library.base.ui.fragment

import android.view.View
import app.cache.wrap.WrapState
import com.ixtarex.daan.library.base.viewmodel.BaseViewModel

/**
 * 支持三种状态显示的 快速子类， 包含 是否需要做loading Empty Error
 */
abstract class CommonFragment<T : BaseViewModel> : BaseFragment<T>() {
    /**
     * 子类自定义空白页
     */
    abstract fun createEmptyView(
        emptyMsgs: ArrayList<String>, imgResId: Int
    ): View

    /**
     * 获取默认logo
     */
    abstract fun getDefaultLogoResId(): Int

    open fun showEmptyPage(
        emptyMsgs: ArrayList<String> = arrayListOf(), imgResId: Int = -1
    ) {
        // The default imgResId of -1 is mapped by getImageResId to getDefaultLogoResId().
        mViewDelegate.setEmptyView(createEmptyView(emptyMsgs, getImageResId(imgResId)))
    }

    /**
     * 子类自定义错误页
     */
    abstract fun createErrorView(
        listener: View.OnClickListener?, errorMsgs: ArrayList<String>, errorImgRes: Int, btnStr: String
    ): View

    /**
     * 获取默认errorLogo
     */
    abstract fun getDefaultErrorResId(): Int

    open fun showErrorPage(
        listener: View.OnClickListener? = null,
        errorMsgs: ArrayList<String> = arrayListOf(), errorImgRes: Int = getDefaultErrorResId(), btnStr: String = "重新加载"
    ) {
        // The default error image also passes through getImageResId, so if getDefaultErrorResId()
        // returns 0 or less, the general logo is used.
        mViewDelegate.setErrorView(
            createErrorView(listener, errorMsgs, getImageResId(errorImgRes), btnStr)
        )
    }

    /**
     * 子类自定义加载页
     */
    abstract fun createLoadingView(): View
    /**
     * Any id of zero or below counts as unset: 0 or -1 gives getDefaultLogoResId(), while a
     * positive id such as 42 is returned unchanged.
     */
    fun getImageResId(imgResId: Int): Int = if (imgResId <= 0){
        getDefaultLogoResId()
    }else{
        imgResId
    }

    open fun showContentPage(){
        mViewDelegate.removeExtraViews()
    }

    fun showLoadingPage() {
        mViewDelegate.setLoadingView(createLoadingView())
    }

    /**
     *  显示空白
     */
    abstract fun showEmptyView()

    abstract fun closeSelfDialog()
    abstract fun showSelfDialog()

    /**
     * 初始默认自动监听页面状态
     */
    override fun initView(view: View?) {

        if (isAutoObservePageLiveData()){
            // Observed for the life of this view, so a view made again does not add a second
            // observer; each state replaces the extra view or acts on the dialog or activity.
            viewModel.getPageState().observe(viewLifecycleOwner) { type ->
                when (type) {
                    WrapState.CLOSE_DIALOG -> closeSelfDialog()
                    WrapState.CLOSE_PAGE -> activity?.finish()
                    WrapState.EMPTY -> showEmptyView()
                    WrapState.ERROR -> showErrorPage()
                    WrapState.LOADING -> showLoadingPage()
                    // NETLESS reuses the generic empty page with no messages and the default logo,
                    // whereas EMPTY defers to showEmptyView.
                    WrapState.NETLESS -> showEmptyPage()
                    WrapState.NORMAL -> showContentPage()
                    WrapState.OPEN_DIALOG -> showSelfDialog()
                    else -> {
                        // Any state not listed above closes the host activity, just as CLOSE_PAGE
                        // does.
                        activity?.finish()
                    }
                }
            }
            // Loading stays visible until a state arrives. LiveData delivers only once the view
            // lifecycle is started, which is after this call.
            showLoadingPage()
        }else{
            showContentPage()
        }

    }

    /**
     * 是否自动处理监听状态
     */
    open fun isAutoObservePageLiveData():Boolean{
        return true
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
