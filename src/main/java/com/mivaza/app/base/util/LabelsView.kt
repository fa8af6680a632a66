/*
 * A wrapping row layout of labels you tap to select. setLabels replaces every child with a new
 * styled TextView. onMeasure and onLayout walk the children with the same wrap rule, so the
 * measured height matches where the labels are placed. One 8dp gap separates labels and rows and
 * also sets the label padding.
 */
package com.mivaza.app.base.util

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView

/**
 * Labels laid out in rows that wrap; tapping a label selects it and tells the listener.
 */
class LabelsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    /** The text a label shows for its data. */
    interface LabelTextProvider<T> {
        fun getLabel(label: TextView?, position: Int, data: T?): CharSequence?
    }

    interface OnLabelSelectListener {
        fun onLabelSelect(label: TextView?, data: Any?, isSelected: Boolean, position: Int)
    }

    private var listener: OnLabelSelectListener? = null
    /**
     * 8dp converted to pixels and truncated; for example, density 2.75 gives 22px.
     */
    private val gap = (8 * resources.displayMetrics.density).toInt()

    fun setOnLabelSelectChangeListener(listener: OnLabelSelectListener) {
        this.listener = listener
    }

    fun setLabels(labels: List<String>?) = setLabels(labels, object : LabelTextProvider<String> {
        override fun getLabel(label: TextView?, position: Int, data: String?): CharSequence? = data
    })

    fun <T> setLabels(labels: List<T>?, provider: LabelTextProvider<T>) {
        // Old labels are removed first, and a null list leaves the view empty.
        removeAllViews()
        labels?.forEachIndexed { position, data ->
            val label = TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                setTextColor(Color.parseColor("#333333"))
                setBackgroundColor(Color.parseColor("#F2F3F5"))
                // Horizontal padding is one and a half gaps and vertical padding is half a gap, so
                // a 22px gap gives 33px and 11px.
                setPadding(gap * 3 / 2, gap / 2, gap * 3 / 2, gap / 2)
            }
            label.text = provider.getLabel(label, position, data)
            label.setOnClickListener {
                // Only one label is selected at a time: every child is reset and only the tapped
                // one is set. The listener always gets isSelected true, even when the label was
                // already selected.
                for (i in 0 until childCount) getChildAt(i).isSelected = getChildAt(i) == label
                listener?.onLabelSelect(label, data, true, position)
            }
            addView(label)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            // A label wraps when it would pass the right padding, but never as the first on its
            // row. A label wider than the view therefore sits alone on its row and overflows.
            if (x + child.measuredWidth > width - paddingRight && x > paddingLeft) {
                x = paddingLeft
                y += rowHeight + gap
                rowHeight = 0
            }
            x += child.measuredWidth + gap
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
        // The width always takes the spec's size. The height is the last row's bottom plus the
        // bottom padding; for example, two 40px rows with a 22px gap and no padding give 102.
        setMeasuredDimension(width, resolveSize(y + rowHeight + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (x + child.measuredWidth > width - paddingRight && x > paddingLeft) {
                x = paddingLeft
                y += rowHeight + gap
                rowHeight = 0
            }
            // Must repeat onMeasure's wrap rule exactly, or labels would land outside the measured
            // height.
            child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
            x += child.measuredWidth + gap
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
    }
}
