/*
 * Binds a paged search-result list: a header row with a bolded title, and item rows showing title,
 * teacher/author, press/university, a cover and an optional label. Clicking a row opens
 * DetailActivity and reports a tracking event. The `type` field picks the mode: 1 hides the label
 * and reports textbookClick with textbookId, while any other value shows item.term and reports
 * courseClick with courseId. Both click events carry vm.searchStr and the row's data position.
 */
package com.mivaza.app.search.result

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.tracker.event.TrackerReporter
import app.banner.MaterialEntity
import app.permission.setTextWithBold
import app.tracking.TrackEvent
import app.tracking.EventParams
import app.ui.feedback.parseHtml
import app.ui.feedback.setFilterClickListener
import app.ui.feedback.setViewVisibleOrGone
import app.ui.helper.setIconImage
import com.cbman.roundimageview.RoundImageView
import com.ixtarex.daan.library.base.adater.CacheViewHolder
import com.ixtarex.daan.library.base.loadmore.ui.AbsLoadMoreAdapter
import com.mivaza.app.R
import com.mivaza.app.detail.DetailActivity

class SearchResultAdapter(rv: RecyclerView, val vm:SearchViewModel, callBack: (() -> Unit)? = null) :
    AbsLoadMoreAdapter<MaterialEntity, String, String>(rv, R.layout.item_search_result_layout,vm, callBack) {

    /**
     * Read both while binding and inside click listeners when they fire, so the owner sets it
     * right after construction, before rows are bound.
     */
    var type:Int = 1

    override fun onBindFooterEvent(footerHolder: CacheViewHolder, view: View, data: String, position: Int) {
        super.onBindFooterEvent(footerHolder, view, data, position)

    }

    override fun onBindHeaderEvent(headerHolder: CacheViewHolder, view: View, data: String, position: Int) {
        super.onBindHeaderEvent(headerHolder, view, data, position)
        val tvTitle = view.findViewById<TextView>(R.id.tv_titleTop)
        // The header's data is the string given to addHeaderView, so it is shown in bold.
        tvTitle.setTextWithBold(data, true)
    }

    override fun onBindItemEvent(itemHolder: CacheViewHolder, view: View, item: MaterialEntity, position: Int) {
        val tvLabel = view.findViewById<TextView>(R.id.conver_label)
        // In mode 1 the tag is always blank, so the label below is always hidden for textbook
        // rows.
        val tag = if (type == 1) "" else item.term
        tvLabel.setTextWithBold(tag)
        if (tag.isNullOrEmpty()) {
            tvLabel.setViewVisibleOrGone(false)
        } else {
            tvLabel.setViewVisibleOrGone(true)
        }
        val tvName = view.findViewById<TextView>(R.id.tv_name)
        // A null field leaves the TextView empty, because the safe call yields null text.
        tvName.text = item.title?.parseHtml()
        val tvTeach = view.findViewById<TextView>(R.id.tv_teacher)
        tvTeach.text = item.teacherOrAuthor?.parseHtml()
        val tvFrom = view.findViewById<TextView>(R.id.tv_from)
        tvFrom.text = item.pressOrUniversity?.parseHtml()
        val ivIconBg = view.findViewById<View>(R.id.iv_icon_bg)
        val ivIcon = view.findViewById<RoundImageView>(R.id.iv_icon)
        setIconImage(ivIconBg, ivIcon, item.cover,type)
        view.setFilterClickListener {
            // The click position is shifted to skip the header row. For example, with a header,
            // adapter position 3 is reported as item 2.
            val pos= if(checkHeaderExist()) position-1 else position
            DetailActivity.start(recyclerView.context as Activity, item.materialId, type)
            if(type==1) {
                // The safe cast yields null page info when the context is not a
                // SearchResultActivity.
                TrackerReporter.reportEvent((recyclerView.context as? SearchResultActivity)?.pageInfo(), TrackEvent.textbookClick,
                    EventParams.buildParams(vm.searchStr, textbookId = item.materialId, name = item.title, position = pos.toString()))
            }else{
                TrackerReporter.reportEvent((recyclerView.context as? SearchResultActivity)?.pageInfo(), TrackEvent.courseClick,
                    EventParams.buildParams(vm.searchStr, courseId = item.materialId, name = item.title, position = pos.toString()))
            }
        }
    }

}
