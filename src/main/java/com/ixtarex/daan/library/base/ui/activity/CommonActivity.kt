/*
 * Builds a page that switches among content, loading, empty and error views inside a root layout
 * inflated from a ViewStub, with subclasses supplying each of those views and the icons. initView
 * creates the StateViewManager over that root, shows loading, then maps each WrapState from the
 * view model's page state onto a show, dialog or finish call. mViewDelegate must exist before any
 * show method runs, so those methods are only usable from initView onward.
 */
package com.ixtarex.daan.library.base.ui.activity

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.lifecycle.Observer
import app.cache.wrap.WrapState
import app.state.StateViewManager
import com.ixtarex.daan.library.base.R
import com.ixtarex.daan.library.base.viewmodel.BaseViewModel

abstract class CommonActivity<V : BaseViewModel> : BaseActivity<V>() {

    val rootViewGroup: ViewGroup by lazy {
        // The layout is set before inflate because a ViewStub can be inflated only once; lazy
        // keeps this block from running twice.
        findViewById<ViewStub>(R.id.library_root_vs).setLayoutResource(getRootLayoutId())
        findViewById<ViewStub>(R.id.library_root_vs).inflate() as ViewGroup
    }

    /**
     * view管理
     */
    lateinit var mViewDelegate: StateViewManager


    /**
     * 页面根布局
     */
    abstract fun getRootLayoutId(): Int

    /**
     * 页面内容
     */
    abstract fun createContentView(): View

    /**
     * 页面是否监听liveData
     */
    open fun isAutoObservePageLiveData() = true

    final override fun initView() {
        // Reading rootViewGroup here triggers the stub inflation.
        mViewDelegate = StateViewManager(rootViewGroup)
        createContentView()
        if (isAutoObservePageLiveData()) {
            /**
             * 显示loading
             */
            showLoadingPage()
            viewModel.getPageState().observe(this, Observer {
                when (it) {
                    WrapState.NORMAL -> {
                        showContentPage()
                    }
                    WrapState.EMPTY -> showEmptyPage()
                    WrapState.LOADING -> {
                        showLoadingPage()
                    }
                    WrapState.ERROR -> showErrorPage()
                    WrapState.OPEN_DIALOG -> showSelfDialog()
                    WrapState.CLOSE_DIALOG -> closeSelfDialog()
                    WrapState.CLOSE_PAGE -> finish()
                    // A NETLESS state reuses the empty page with its default messages and icon.
                    WrapState.NETLESS -> {
                        showEmptyPage()
                    }
                    else -> {
                        // Any state not matched above, including null, closes the page.
                        finish()
                    }
                }
            })
        }

    }

    /**
     * 显示内容页
     */
    open fun showContentPage() {
        mViewDelegate.removeExtraViews()
    }

    /**
     * 显示错误页
     */
    open fun showErrorPage(
        listener: View.OnClickListener? = null,
        errorMsgs: ArrayList<String> = arrayListOf(),
        errorImgRes: Int = getDefaultErrorResId(),
        btnStr: String = "重新加载"

    ) {
        mViewDelegate.setErrorView(createErrorView(listener, errorMsgs, getImageResId(errorImgRes), btnStr))

    }

    fun getImageResId(imgResId: Int): Int {
        // Zero or negative ids fall back to the logo; showEmptyPage's default of -1 therefore gets
        // getDefaultLogoResId(), while showErrorPage's default passes through unless it is
        // non-positive.
        return if (imgResId <= 0) {
            getDefaultLogoResId()
        } else imgResId
    }


    /**
     * 其它页面显示的icon
     */
    abstract fun getDefaultLogoResId(): Int

    /**
     * 错误页面显示的icon
     */
    abstract fun getDefaultErrorResId(): Int

    open fun createEmptyMsgs(): ArrayList<String> = ArrayList()

    abstract fun createEmptyView(emptyMsgs: ArrayList<String>, imgResId: Int): View

    abstract fun createErrorView(
        listener: View.OnClickListener?,
        errorMsgs: ArrayList<String>,
        imgResId: Int,
        btnStr: String
    ): View

    abstract fun createLoadingView(): View


    /**
     * 显示空数据页面
     */
    open fun showEmptyPage(
        emptyMsgs: ArrayList<String> = arrayListOf(),
        imgResId: Int = -1
    ) {

        mViewDelegate.setEmptyView(
            createEmptyView(
                if (emptyMsgs.isEmpty()) {
                    // An empty list is swapped for the subclass's default messages, which are
                    // themselves empty unless createEmptyMsgs is overridden.
                    createEmptyMsgs()
                } else {
                    emptyMsgs
                }
                , getImageResId(imgResId)
            )
        )
    }

    fun showLoadingPage() {
        mViewDelegate.setLoadingView(createLoadingView())

    }


    /**
     * eg:弹出自己Dialog
     */
    abstract fun showSelfDialog()

    /**
     * 关闭自己Dialog
     */
    abstract fun closeSelfDialog()

}
