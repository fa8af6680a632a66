/*
 * Tab title for the magic indicator's navigator, which calls onSelected and onDeselected as the
 * pager moves. Each call only swaps the text size, in sp, and the color.
 */
package com.mivaza.app.base.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * A tab title: larger and dark when its page is selected, smaller and grey otherwise.
 */
@SuppressLint("ViewConstructor")
class HomeTabTitleView(
    context: Context,
    private val selectedTextSize: Float,
    private val normalTextSize: Float
) : AppCompatTextView(context), IPagerTitleView {

    /**
     * Starts in the deselected look, so the title is small and grey before the navigator first
     * selects it. The index and count are ignored.
     */
    init {
        gravity = Gravity.CENTER
        onDeselected(0, 0)
    }

    override fun onSelected(index: Int, totalCount: Int) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTextSize)
        setTextColor(Color.parseColor("#222222"))
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize)
        setTextColor(Color.parseColor("#999999"))
    }
}
