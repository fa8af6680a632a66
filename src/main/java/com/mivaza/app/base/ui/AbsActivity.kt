/*
 * Supplies the loading, empty and error pages for activities built on CommonActivity, plus a
 * permission delegate whose results are forwarded from the activity callback. The companion's
 * inflate functions build a fresh page on each call, while the activity keeps one lazily built
 * loading view, empty view and error view and rebinds them on every request. The bind functions
 * fill the shared error layout's icon, first message and button, so empty and error pages differ
 * only by what they show. Show calls touch the loading view before delegating to the superclass.
 */
package com.mivaza.app.base.ui

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import app.permission.PermissionDelegate
import app.permission.PermissionDelegateProvider
import app.permission.setTextWithBold
import app.ui.feedback.LoadingDialog
import app.ui.feedback.getViewByResourceId
import app.ui.feedback.setFilterClickListener
import app.ui.feedback.setViewGone
import app.ui.feedback.setViewVisibleOrGone
import com.ixtarex.daan.library.base.ui.activity.CommonActivity
import com.ixtarex.daan.library.base.viewmodel.BaseViewModel
import com.mivaza.app.R

abstract class AbsActivity<V : BaseViewModel> : CommonActivity<V>(), PermissionDelegateProvider {

    /**
     * Set only by createPermissionDelegate, so permission results are dropped until that has run.
     */
    var permissionUtils: PermissionDelegate? = null

    /**
     * 左边按钮点击事件
     */
    open fun createBackListener(): View.OnClickListener? {
        // Returning null leaves the back button without a custom handler.
        return null
    }

    /**
     * 右边标题点击事件
     */
    open fun createTxtListener(txtText: TextView): View.OnClickListener? {
        return null
    }

    /**
     * 标题栏的标题名称.
     */
    abstract fun getTitleStr(): String?


    /**
     * 自定义标题栏，缓存起来.
     */
    val kcStyleEmptyView: View by lazy {
        // Built once on first access and reused, so bindEmptyView overwrites the same widgets on
        // each createEmptyView call.
        nestingTitleBarView(
            getViewByResourceId(
                getRootLayoutId(),
                rootViewGroup,
                false
            ), R.layout.view_error_layout
        )
    }

    /**
     * 自定义标题栏，缓存起来.
     */
    val kcStyleErrorView: View by lazy {
        // Built from acty_root, while the empty view uses getRootLayoutId(), so the two pages can
        // have different frames around the same error layout.
        nestingTitleBarView(
            getViewByResourceId(
                R.layout.acty_root,
                rootViewGroup,
                false
            ), R.layout.view_error_layout
        )
    }

    companion object {
        fun getLogoResId(): Int {
            return  R.mipmap.ic_launcher
        }

        /**
         * Returns a new view on each call, unlike the activity's uniqueLoadingView, and starts its
         * rotation before returning.
         */
        fun inflateLoadingView(context: Context, parentView: ViewGroup): View {
            val loadingView = context.getViewByResourceId(
                R.layout.view_loading_layout,
                parentView
            )
            startLoadingAnimation(loadingView)
            return loadingView
        }
        fun hideLoadingView(view: View) {
        }

        fun inflateEmptyView(
            parentView: ViewGroup,
            emptyMsgs: ArrayList<String>,
            imgResId: Int = getLogoResId()
        ): View {
            // Not cached: each call inflates another error layout under parentView.
            val emptyView = parentView.context.getViewByResourceId(
                R.layout.view_error_layout,
                parentView
            )
            return bindEmptyView(emptyView, emptyMsgs, imgResId)
        }

        fun inflateErrorView(
            parentView: ViewGroup,
            listener: View.OnClickListener?,
            errorMsgs: ArrayList<String>,
            errorImgRes: Int = R.drawable.icon_net_error,
            btnStr: String,
            needTitleBar: Boolean = false
        ): View {
            val errorView = parentView.context.getViewByResourceId(
                R.layout.view_error_layout,
                parentView
            )
            return bindErrorView(errorView, listener, errorMsgs, errorImgRes, btnStr, needTitleBar)
        }

        /**
         * Only the first message is shown: ["No data", "Retry later"] displays "No data", and an
         * empty list hides the text. The button is always hidden, which is what sets an empty page
         * apart from an error page.
         */
        fun bindEmptyView(emptyView: View, emptyMsgs: ArrayList<String>, imgResId: Int = getLogoResId()): View {
            emptyView.findViewById<ImageView>(R.id.errorViewIv).setImageResource(imgResId)
            if (emptyMsgs.size < 1) {
                emptyView.findViewById<TextView>(R.id.errorViewTv).setViewVisibleOrGone(false)
            } else {
                emptyView.findViewById<TextView>(R.id.errorViewTv).setViewVisibleOrGone()
                emptyView.findViewById<TextView>(R.id.errorViewTv).text = emptyMsgs[0]
            }
            emptyView.findViewById<TextView>(R.id.errorViewBtn).setViewGone()
            return emptyView
        }

        fun bindErrorView(
            errorView: View,
            listener: View.OnClickListener?, errorMsgs: ArrayList<String>,
            errorImgRes: Int, btnStr: String,needTitleBar: Boolean
        ): View {
            val rootLayout = errorView.findViewById<View>(R.id.errorBarView)
            // The bar shows only when needTitleBar is true. Its back icon finishes the host only
            // when the view's context is an Activity, and does nothing otherwise.
            rootLayout.setViewVisibleOrGone(needTitleBar)
            rootLayout.findViewById<ImageView>(R.id.rootBarBackIv).setOnClickListener {
                val activity = rootLayout.context as? Activity
                activity?.finish()
            }
            errorView.findViewById<ImageView>(R.id.errorViewIv).setImageResource(errorImgRes)
            // With an empty list the text is left as it was, so a reused error view keeps the
            // message from its previous bind.
            if (errorMsgs.size > 0) {
                errorView.findViewById<TextView>(R.id.errorViewTv).text = errorMsgs[0]
            }
            errorView.findViewById<TextView>(
                R.id.errorViewBtn
            ).setTextWithBold(btnStr)

            // The listener receives the button view itself. A null listener makes the click do
            // nothing.
            errorView.findViewById<TextView>(R.id.errorViewBtn).setFilterClickListener {
                listener?.onClick(errorView.findViewById<TextView>(R.id.errorViewBtn))
            }
            return errorView
        }

        fun startLoadingAnimation(view: View) {
            val loadingIv = view.findViewById<ImageView>(R.id.loadingViewIv)
            // The null check lets this run on layouts that have no loadingViewIv.
            if (loadingIv != null) {
                val rotateAnimation = AnimationUtils.loadAnimation(view.context, R.anim.rotating)
                val interpolator = LinearInterpolator()
                // A linear interpolator keeps the spin at a constant speed.
                rotateAnimation.interpolator = interpolator
                loadingIv.animation = rotateAnimation
            }
        }
    }

    /**
     * The one loading view shared by createLoadingView and the show methods. Reading it from those
     * methods inflates it if it does not exist yet.
     */
    private val uniqueLoadingView: View by lazy {
        inflateLoadingView(this, rootViewGroup)
    }

    override fun getDefaultErrorResId(): Int {
        return R.drawable.icon_net_error
    }

    override fun getDefaultLogoResId(): Int {
        return R.mipmap.ic_launcher
    }

    override fun createPermissionDelegate(): PermissionDelegate {
        // Keeps the delegate so onRequestPermissionsResult can reach it later.
        return PermissionDelegate().also { permissionUtils = it }
    }

    fun nestingTitleBarView(rootView: View, layoutId: Int): View {
        // layoutResource must be set before inflate(). After inflating, the stub leaves the
        // hierarchy, so a given root can pass through here only once, which the lazy properties
        // above ensure.
        rootView.findViewById<ViewStub>(R.id.bank_template_body_cl).layoutResource = layoutId
        rootView.findViewById<ViewStub>(R.id.bank_template_body_cl).inflate()
        return rootView
    }



    override fun createEmptyView(emptyMsgs: ArrayList<String>, imgResId: Int): View {
        return bindEmptyView(
            kcStyleEmptyView, emptyMsgs, if (imgResId == getDefaultLogoResId()) {
                R.drawable.icon_empty
            } else {
                imgResId
            }
        )
    }


    override fun showErrorPage(
        listener: View.OnClickListener?, errorMsgs: ArrayList<String>,
        errorImgRes: Int,
        btnStr: String
    ) {
        hideLoadingView(uniqueLoadingView)
        super.showErrorPage(listener, errorMsgs, errorImgRes, btnStr)
    }

    override fun showEmptyPage(emptyMsgs: ArrayList<String>, imgResId: Int) {
        hideLoadingView(uniqueLoadingView)
        super.showEmptyPage(emptyMsgs, imgResId)
    }


    override fun createErrorView(
        listener: View.OnClickListener?,
        errorMsgs: ArrayList<String>,
        errorImgRes: Int,
        btnStr: String
    ): View {
        // Activity error pages always show the title bar, so users can leave through its back
        // icon.
        return bindErrorView(
            kcStyleErrorView,listener, errorMsgs, errorImgRes,
            btnStr,true)
    }

    override fun createLoadingView(): View {
        // Attaches a newly loaded rotation each time the loading page is requested.
        startLoadingAnimation(uniqueLoadingView)
        return uniqueLoadingView
    }

    override fun showContentPage() {
        hideLoadingView(uniqueLoadingView)
        super.showContentPage()
    }

    open override fun showSelfDialog() {
        LoadingDialog.show(this)
    }

    open override fun closeSelfDialog() {
        LoadingDialog.dismiss()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Super runs first. The delegate then gets the same request code and results, but not the
        // permission names.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionUtils?.onRequestPermissionsResult(this, requestCode, grantResults)
    }


}
