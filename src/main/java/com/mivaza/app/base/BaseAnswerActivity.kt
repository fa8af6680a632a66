/*
 * Gives activities a shared title bar: the acty_root root layout holds the back button, the title
 * text and the share icon. Each subclass's content layout is nested under that bar once and then
 * reused by createContentView. The title defaults to empty, and subclasses change the bar text,
 * the share button and the bar's visibility through the helper methods.
 */
package com.mivaza.app.base

import android.os.Bundle
import android.view.View
import app.ui.feedback.setFilterClickListener
import app.ui.feedback.setViewVisibleOrGone
import com.ixtarex.daan.library.base.viewmodel.BaseViewModel
import com.mivaza.app.R
import com.mivaza.app.base.ui.AbsActivity
import kotlinx.android.synthetic.main.acty_root.*

abstract class BaseAnswerActivity<V : BaseViewModel> : AbsActivity<V>() {

    override fun getTitleStr(): String {
        return ""
    }

    fun setBarNewTitle(title: String) = rootBarTitleTv.setText(title)

    // Each call resets visibility, icon and listener, so hiding the button without a listener also
    // removes any earlier click handler.
    fun setBarShareBtn(visible: Boolean, clickListener: View.OnClickListener? = null, imgRes: Int = R.drawable.icon_detail_share) {
        rootBarShareTv.setViewVisibleOrGone(visible)
        rootBarShareTv.setImageResource(imgRes)
        rootBarShareTv.setOnClickListener(clickListener)
    }

    fun showBarView(visible:Boolean = true){
        rootViewGroup.findViewById<View>(R.id.barView).setViewVisibleOrGone(visible)
    }

    override fun delayInit(savedInstanceState: Bundle?) {
        super.delayInit(savedInstanceState)
        rootBarBackIv.setFilterClickListener {
            finish()
        }
    }

    // Content layout wrapped in the shared title bar, built once on first access
    private val uniqueContentView:View by lazy { nestingTitleBarView(rootViewGroup, getContentId()) }

    override fun createContentView(): View {
        return uniqueContentView
    }

    override fun getRootLayoutId(): Int {
        return R.layout.acty_root
    }

}
