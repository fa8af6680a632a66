/*
 * Refresh header for SmartRefreshLayout that shows one centred RotateImage. The image spins while
 * a refresh runs and is stopped and reset otherwise.
 */
package com.ixtarex.daan.library.base.loadmore.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.ixtarex.daan.library.base.R
import com.ixtarex.daan.library.base.widget.RotateImage
import com.scwang.smartrefresh.layout.api.RefreshHeader

/**
 * Pull-to-refresh header: the library's spinner, turning while a refresh runs.
 */
class MyCourseRefreshHeader(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
    RefreshHeader {

    private val spinner = RotateImage(context).apply {
        setImageResource(R.drawable.library_toast_loading)
    }

    init {
        addView(spinner, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /**
     * Returns this frame, so the refresh layout places the whole header.
     */
    override fun getView(): View = this

    override fun onRefreshing(refreshing: Boolean) {
        // stopAnimator also turns the image back to upright, so each refresh starts from the same
        // angle.
        if (refreshing) spinner.startAnimator() else spinner.stopAnimator()
    }
}
