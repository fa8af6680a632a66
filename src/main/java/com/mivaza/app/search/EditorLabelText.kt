/*
 * Supplies each label's text for a LabelsView by returning the String item unchanged.
 */
package com.mivaza.app.search

import android.widget.TextView
import com.mivaza.app.base.util.LabelsView

object EditorLabelText : LabelsView.LabelTextProvider<String> {
    override fun getLabel(label: TextView?, position: Int, data: String?): CharSequence? {
        return data
    }
}
