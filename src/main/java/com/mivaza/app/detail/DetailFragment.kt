/*
 * Shows the chapters of one detail record as a list under a clickable header and sends the user
 * either to an answer page or to a search page. The host activity fetches the data and pushes it
 * in through showDetailContent or showEmptyDetail, which also store the entity that the header,
 * search parameters and tracking read later. A chapter tap first asks the view model's evteVex
 * whether viewing is allowed, then shows a share or limit dialog, or requests the answer and
 * routes by its content. Page enter and leave events are reported in onStart and onStop.
 */
package com.mivaza.app.detail

import app.detail.Chapter
import app.detail.DetailEntity
import android.net.Uri
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ixtarex.daan.library.base.adater.CacheViewHolder
import com.ixtarex.daan.library.base.loadmore.ui.AbsLoadMoreAdapter
import app.state.viewmodel.createActivityViewModel
import app.ui.feedback.dismissLoadingDialog
import app.ui.feedback.setViewVisibleOrInvisible
import app.ui.feedback.showKCLoadingDialog
import api.tracker.event.TrackerReporter
import com.mivaza.app.R
import com.mivaza.app.base.BaseKdaPullLoadMoreFragment
import com.mivaza.app.detail.answer.DetailAnswerActivity
import app.model.WebUrls
import app.navigation.PushDispatcher
import app.permission.setTextWithBold
import app.tracking.TrackEvent
import app.tracking.EventParams.buildParams
import com.mivaza.app.webview.WebViewActivity

class DetailFragment : BaseKdaPullLoadMoreFragment<Chapter, DetailEntity, DetailViewModel>() {

    /**
     * Reports an event tagged with the host DetailActivity's page info, with optional extra
     * parameters.
     */
    fun tracker(event: TrackEvent, map: Map<String, String>? = null) {
        TrackerReporter.reportEvent((requireActivity() as DetailActivity).pageInfo(), event, map)
    }

    lateinit var detailEntity: DetailEntity

    var name: String? = ""

    /**
     * Rebuilt on every read. idType is "0" for type 1 and "1" otherwise; resultType is "0" while
     * the adapter holds any item and "1" when it is empty.
     */
    private val trackerMap: HashMap<String, String>
        get() = buildParams(
            idType = if (viewModel.type == 1) "0" else "1",
            resultType = if (loadMoreAdapter.itemCount > 0) "0" else "1"
        )

    private val searchUrlExtraParams: String get() {
        var param = ""
        // Before either show method has stored an entity, the result is the empty string. Reading
        // the lateinit field earlier would throw.
        if (::detailEntity.isInitialized) {
            param += "&title=${Uri.encode(detailEntity.title.orEmpty())}"
            // For type 1 this gives "&title=T&author=A&version=V". For any other type it gives
            // "&title=T&university=U&term=S". Each value is URL-encoded, a missing one empty.
            param += if (viewModel.type == 1) {
                // 课程搜题 拼接老师课本版本
                "&author=${Uri.encode(detailEntity.author.orEmpty())}&version=${Uri.encode(detailEntity.version.orEmpty())}"
            } else "&university=${Uri.encode(detailEntity.university.orEmpty())}&term=${Uri.encode(detailEntity.term.orEmpty())}"
        }
        return param
    }

    /**
     * Loading is delegated to the host activity. If the host is not a DetailActivity, the safe
     * cast makes this do nothing.
     */
    override fun initLoadMore() {
        (requireActivity() as? DetailActivity)?.initData()
    }

    override fun createViewModel(): DetailViewModel = createActivityViewModel()

    override fun createRecyclerAdapter(): AbsLoadMoreAdapter<Chapter, DetailEntity, String> {
        return object : AbsLoadMoreAdapter<Chapter, DetailEntity, String>(
            recyclerView, R.layout.item_detail,
            viewModel,
            {
                loadMoreCallBack()
            }) {

            // The whole header view opens the search page. The second text view gets its HTML
            // string rendered with an underline.
            override fun onBindHeaderEvent(headerHolder: CacheViewHolder, view: View, data: DetailEntity, position: Int) {
                super.onBindHeaderEvent(headerHolder, view, data, position)
                view.setOnClickListener {
                    gotoSearch()
                }

                val goToSearchTv: TextView = view.findViewById(R.id.detail_header_tv2)
                goToSearchTv.text = Html.fromHtml("<u>\u76f4\u63a5\u641c\u9898</u>")
            }

            override fun onBindItemEvent(itemHolder: CacheViewHolder, view: View, item: Chapter, position: Int) {
                val itemView = itemHolder.itemView
                // The title is shown in bold if the layout has this view; the safe call skips it
                // otherwise.
                itemView.findViewById<TextView?>(R.id.tv_itemName)?.setTextWithBold(item.title)
                itemView.setOnClickListener {
                    // A chapter without an id ignores taps, so no limit check, request or tracking
                    // happens for it.
                    if (item.id == null) {
                        return@setOnClickListener
                    }

                    // A null evteVex falls to the else branch, so chapters then open without
                    // any viewing-limit check. Result 1 shows the share prompt, result 2 shows the
                    // daily-limit notice, and anything else loads the answer.
                    when (viewModel.evteVex?.addId(item.id)) {
                        1 -> {
                            tracker(TrackEvent.shareGuideCardShow)
                            createDialog(true) { isConfirm ->
                                if (isConfirm) {
                                    tracker(TrackEvent.shareImmClick)
                                    // 去分享
                                    (activity as? DetailActivity)?.toShare()
                                } else {
                                    // 取消
                                    tracker(TrackEvent.closeClick, buildParams(idType = "1"))
                                }
                            }
                        }
                        2 -> {
                            tracker(TrackEvent.shareLimCardShow)
                            createDialog(false) {
                                tracker(
                                    TrackEvent.closeClick,
                                    buildParams(idType = "2")
                                )
                            }
                        }
                        else -> {
                            // The loading dialog is dismissed on the first value the observer
                            // receives, even a null one, which then just stops.
                            requireActivity().showKCLoadingDialog()
                            viewModel.requestAnswer(
                                viewModel.id,
                                item.id,
                                viewModel.type
                            ).observe(this@DetailFragment, {
                                requireActivity().dismissLoadingDialog()
                                it ?: return@observe
                                // An empty or missing answer opens the answer screen with the
                                // returned list and the current search parameters; otherwise the
                                // answer string is handed to PushDispatcher.
                                if (it.answer.isNullOrEmpty()) {
                                    DetailAnswerActivity.start(
                                        requireActivity(),
                                        viewModel.id,
                                        item.id,
                                        viewModel.type,
                                        name = name,
                                        list = it.list,
                                        searchExtraParams = searchUrlExtraParams
                                    )
                                } else {
                                    PushDispatcher.launch(it.answer, requireActivity())
                                }

                            })

                            // Sent right after the request starts, without waiting for its result.
                            // resultType is "0" only when the chapter id is "1". The record id
                            // goes into textId for type 1 and courseId for type 2, and neither is
                            // set for other types. For example, type 2, record "abc" and chapter
                            // "7" give courseId=abc, chapterId=7, resultType=1.
                            TrackerReporter.reportEvent(
                                (requireActivity() as DetailActivity).pageInfo(),
                                TrackEvent.chapterClick,
                                buildParams(
                                    resultType = if (item.id == "1") "0" else "1",
                                    textId = if (viewModel.type == 1) viewModel.id else null,
                                    courseId = if (viewModel.type == 2) viewModel.id else null,
                                    chapterId = item.id
                                )
                            )
                        }
                    }
                }
            }
            
        }
    }

    /**
     * isShare picks the message and button text. The callback gets false from the close icon and
     * true from the confirm button; the limit dialog's caller ignores the value.
     */
    fun createDialog(isShare: Boolean, isConfirm: (Boolean) -> Unit) {
        val message = if (isShare) {
            "\u4eca\u65e5\u67e5\u770b\u7ae0\u8282\u5df2\u8fbe\u4e0a\u9650\uff0c\u70b9\u51fb\u5206\u4eab\u7ed9\u597d\u53cb\uff0c\u53ef\u83b7\u5f97\u66f4\u591a\u67e5\u770b\u54e6\uff5e"
        } else {
            "\u4eca\u65e5\u67e5\u770b\u7ae0\u8282\u6570\u5df2\u8fbe\u4e0a\u9650\uff0c\u8bf7\u660e\u65e5\u518d\u6765\u53ed\uff5e"
        }
        val buttonText = if (isShare) {
            "\u7acb\u5373\u5206\u4eab"
        } else {
            "\u77e5\u9053\u4e86"
        }
        // show() comes before the lookups below because the dialog's views exist only once it is
        // shown. The non-null assertions rely on dialog_share_record containing all of these ids.
        val dialog = AlertDialog.Builder(requireContext(), R.style.KDTheme_Dialog)
            .setView(R.layout.dialog_share_record).show()

        dialog.findViewById<TextView>(R.id.tv_message)!!.setTextWithBold(message)
        dialog.findViewById<TextView>(R.id.tv_shareRecordConfirm)!!.setTextWithBold(buttonText,true)
        // 分享弹窗才显示关闭按钮
        dialog.findViewById<ImageView>(R.id.iv_shareRecordClose)!!
            .setViewVisibleOrInvisible(isShare)

        dialog.findViewById<ImageView>(R.id.iv_shareRecordClose)!!
            .setOnClickListener {
                // Each button dismisses the dialog before running the callback, so the share flow
                // starts with the dialog already closed.
                dialog.dismiss()
                isConfirm.invoke(false)
            }
        dialog.findViewById<TextView>(R.id.tv_shareRecordConfirm)!!
            .setOnClickListener {
                dialog.dismiss()
                isConfirm.invoke(true)
            }
    }

    /**
     * Requires a prior call to showDetailContent or showEmptyDetail; until then the lateinit field
     * is unset.
     */
    override fun getDefaultHeaderData(): DetailEntity = detailEntity

    override fun pullRefreshCallBack() {
        initLoadMore()
    }

    fun showDetailContent(data: DetailEntity) {
        // The entity is stored before the header is added, so the header data and the search
        // parameters can read it.
        detailEntity = data
        name = data.title
        loadMoreAdapter.addHeaderView(data, R.layout.fragment_detail_header_layout)
        // A detail without a chapter list shows no chapters.
        loadMoreAdapter.setData(data.chapterList)
    }

    /**
     * The record id is tracked under textid for type 1 and courseid for any other type. The title
     * falls back to an empty string when the host is not a DetailActivity.
     */
    private fun gotoSearch() {
        val map = HashMap<String, String>()
        if (viewModel.type == 1) {
            map["textid"] = viewModel.id
        } else {
            map["courseid"] = viewModel.id
        }
        map["title"] = (requireActivity() as? DetailActivity)?.title ?: ""
        tracker(TrackEvent.goTosearchClick, map)
        WebViewActivity.startAnswer(
            requireContext(),
            WebUrls.buildSearchAnswerUrl(viewModel.id, type = viewModel.type,
            extra = searchUrlExtraParams)
        )
    }

    fun showEmptyDetail(data: DetailEntity) {
        // The entity is stored even with no chapters, so a search started from the error page
        // still carries title and the other parameters.
        detailEntity = data
        showErrorPage(
            View.OnClickListener {
                gotoSearch()
            },
            arrayListOf("\u8bd5\u8bd5\u641c\u9898\uff0c\u4e5f\u8bb8\u80fd\u627e\u5230\u7b54\u6848\u54e6\uff5e"),
            R.drawable.icon_empty,
            "\u524d\u5f80\u641c\u9898"
        )
    }

    override fun onStop() {
        super.onStop()
        // Uses the same event as onStart. Because trackerMap is rebuilt here, resultType reflects
        // the adapter's content at leave time, which may differ from enter time.
        TrackerReporter.reportLeave(
            activity as DetailActivity,
            TrackEvent.detail_kdaPageView,
            trackerMap
        )
    }

    override fun onStart() {
        super.onStart()
        TrackerReporter.reportEnter(
            activity as DetailActivity,
            TrackEvent.detail_kdaPageView,
            trackerMap
        )
    }
}
