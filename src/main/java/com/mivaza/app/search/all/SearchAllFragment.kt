/*
 * Shows paged search results as a pull-to-refresh, load-more list, driven by a SearchAllViewModel
 * that is shared with the host activity. The first load and pull-to-refresh both call update(),
 * and reaching the end of the list calls loadMore(). Each page posted to resultData either
 * replaces the rows or is appended to them. A null or empty page clears the list and shows an
 * empty page. Tapping a row opens DetailActivity and reports a click event, and viewModel.type
 * decides which kind of event is sent.
 */
package com.mivaza.app.search.all

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.cbman.roundimageview.RoundImageView
import com.ixtarex.daan.library.base.adater.CacheViewHolder
import com.ixtarex.daan.library.base.loadmore.ui.AbsLoadMoreAdapter
import app.state.viewmodel.createActivityViewModel
import app.ui.feedback.parseHtml
import app.ui.feedback.setViewVisibleOrGone
import api.tracker.event.TrackerReporter
import com.mivaza.app.R
import com.mivaza.app.base.BaseKdaPullLoadMoreFragment
import app.ui.helper.setIconImage
import app.permission.setTextWithBold
import com.mivaza.app.detail.DetailActivity
import app.banner.MaterialEntity
import app.tracking.EventParams
import app.tracking.TrackEvent
import kotlinx.android.synthetic.main.frag_search_all.*

class SearchAllFragment : BaseKdaPullLoadMoreFragment<MaterialEntity, String, SearchAllViewModel>() {
    // The button on this page finishes the host activity instead of retrying the search.
    private fun showEmpty() {
        showErrorPage(View.OnClickListener {
            requireActivity().finish()
        }, arrayListOf("啊哦～好像没有网课呢～"), R.drawable.icon_course_empty, "看看其他")
    }

    override fun getDefaultHeaderData(): String {
        return ""
    }

    override fun delayInit(savedInstanceState: Bundle?) {
        super.delayInit(savedInstanceState)
        // A null or empty page, even a later one, clears every row loaded so far and switches to
        // the empty page.
        viewModel.resultData().observe(this, Observer {
            if (it == null || it.list.isNullOrEmpty()) {
                loadMoreAdapter.setData(arrayListOf())
                showEmpty()
                return@Observer
            }
            // After a refresh the first page replaces all rows. A later loadMore page is added
            // after the existing rows.
            if (viewModel.isFirstPage()) loadMoreAdapter.setData(it.list) else loadMoreAdapter.appendDatas(it.list)
            // Only the size of this latest page counts, not the total. A page of 30 rows shows
            // tv_empty and a page of 29 hides it.
            tv_empty.setViewVisibleOrGone(it.list!!.size > 29)
        })
    }

    override fun initLoadMore() {
        // Pull-to-refresh also goes through here, so a refresh restarts from the same call as the
        // first load.
        viewModel.update()
    }

    override fun loadMoreCallBack() {
        viewModel.loadMore()
    }

    override fun pullRefreshCallBack() {
        initLoadMore()
    }

    override fun getListLayoutId(): Int {
        return R.layout.frag_search_all
    }

    override fun createViewModel(): SearchAllViewModel {
        // The view model is scoped to the activity, so the fragment shares search state with the
        // host activity.
        return createActivityViewModel<SearchAllViewModel>()
    }

    override fun createRecyclerAdapter(): AbsLoadMoreAdapter<MaterialEntity, String, String> {
        return object :
            AbsLoadMoreAdapter<MaterialEntity, String, String>(recyclerView, R.layout.item_search_result_layout, viewModel, { loadMoreCallBack() }) {

            // The click listener is set again on every bind, so it always uses the item and
            // position currently bound.
            override fun onBindItemEvent(itemHolder: CacheViewHolder, view: View, item: MaterialEntity, position: Int) {
                val itemView = itemHolder.itemView
                itemView.findViewById<TextView>(R.id.conver_label).run {
                    // For type 1 the label text is forced to empty, which hides the label. For
                    // other types the label is shown only when item.term has text.
                    val term = if (viewModel.type == 1) "" else item.term
                    setTextWithBold(term, false)
                    setViewVisibleOrGone(!term.isNullOrEmpty())
                }
                itemView.findViewById<TextView>(R.id.tv_name).text = item.title?.parseHtml()
                itemView.findViewById<TextView>(R.id.tv_teacher).text = item.teacherOrAuthor?.parseHtml()
                itemView.findViewById<TextView>(R.id.tv_from).text = item.pressOrUniversity?.parseHtml()
                // viewModel.type is passed along with the cover, so the icon can be drawn
                // differently for each type.
                setIconImage(itemView.findViewById<View>(R.id.iv_icon_bg), itemView.findViewById<RoundImageView>(R.id.iv_icon), item.cover, viewModel.type)
                itemView.setOnClickListener {
                    DetailActivity.start(requireActivity(), item.materialId, viewModel.type)

                    if (viewModel.type == 1) { // 教材
                        ((activity as? SearchAllActivity))?.let {
                            TrackerReporter.reportEvent(
                                it.pageInfo, TrackEvent.textbookClick,
                                EventParams.buildParams(
                                    materialId = item.materialId, materialName = item.title, promotionOrder = position.toString()
                                )
                            )
                        }
                    } else {
                        ((activity as? SearchAllActivity))?.let {
                            // For types other than 1, the item's materialId is sent as courseId.
                            // position is the adapter position, sent as a string.
                            TrackerReporter.reportEvent(
                                it.pageInfo, TrackEvent.courseClick,
                                EventParams.buildParams(
                                    courseId = item.materialId, materialName = item.title, promotionOrder = position.toString()
                                )
                            )
                        }
                    }

                }
            }

        }
    }
}
