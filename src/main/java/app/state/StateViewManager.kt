/*
 * Swaps empty, error and loading views in and out of a root ViewGroup, treating every child beyond
 * the count seen at construction as an added state view.
 */
package app.state

import android.app.Activity
import android.view.View
import android.view.ViewGroup

/**
 * 状态管理
 */
class StateViewManager(private val rootView: ViewGroup) {


    private var originalChildCount: Int = rootView.childCount

    /**
     * 空view的标识tag
     */
    private val emptyViewTag: String = "emptyViewTag"

    /**
     * 错误view的标识tag
     */
    private val errorViewTag: String = "errorViewTag"

    /**
     *清除多余的界面view
     */
    fun removeExtraViews() {
        val extraCount = rootView.childCount - originalChildCount
        if (extraCount >= 0) {
            // Removes children from index originalChildCount on, e.g. 2 original children plus 1
            // added removes index 2; with fewer children than captured, the host Activity is
            // finished instead.
            rootView.removeViews(originalChildCount, extraCount)
        } else {
            (rootView.context as? Activity)?.finish()
        }
    }

    fun setEmptyView(emptyView: View) {
        removeExtraViews()
        emptyView.tag = emptyViewTag
        rootView.addView(emptyView)
    }

    fun setErrorView(errorView: View) {
        removeExtraViews()
        errorView.parent?.apply {

            (errorView.parent as ViewGroup).removeView(errorView)
        }
        errorView.tag = errorViewTag
        rootView.addView(errorView)
    }

    /**
     * Unlike the other setters this skips removeExtraViews, so the loading view stacks above any
     * empty or error view already shown.
     */
    fun setLoadingView(loadingView: View) {

        loadingView.parent?.apply {

            (loadingView.parent as ViewGroup).removeView(loadingView)
        }
        rootView.addView(loadingView)
    }
}
