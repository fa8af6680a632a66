/*
 * Shows a pull-to-refresh, load-more list of favourited items of one type, paging through ids
 * stored locally in a SearchHistory. Refresh and the first load ask that history for the first
 * page, and load-more asks it for the next one. Either way the resulting id string goes to
 * initData, which requests the items from the view model and observes the reply. The reply then
 * fills or appends to the adapter, shows the empty page, or ends paging. Every one of those
 * decisions reads favourites.pageIndex after the page call has moved it, so the page call must
 * always come before the request.
 */
package com.mivaza.app.usercenter.collect

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.cbman.roundimageview.RoundImageView
import com.ixtarex.daan.library.base.adater.CacheViewHolder
import app.ui.feedback.parseHtml
import app.ui.feedback.setViewVisibleOrGone
import com.ixtarex.daan.library.base.loadmore.ui.AbsLoadMoreAdapter
import com.ixtarex.daan.library.base.loadmore.ui.AbsPullLoadMoreFragment
import app.state.viewmodel.createFragmentActivityViewModel
import app.state.viewmodel.createFragmentViewModel
import com.mivaza.app.R
import app.ui.helper.setIconImage
import com.mivaza.app.base.ui.AbsActivity
import app.permission.SearchHistory
import app.permission.setTextWithBold
import com.mivaza.app.detail.DetailActivity
import app.banner.MaterialEntity

class CollectFragment : AbsPullLoadMoreFragment<MaterialEntity, String, String, CollectViewModel>() {
    override fun getDefaultLogoResId(): Int {
        return -1
    }

    override fun getDefaultErrorResId(): Int {
        return R.drawable.icon_net_error
    }
    override fun getDefaultHeaderLayoutId(): Int {
        return -1
    }
    override fun getDefaultFooterData(): String {
        return "- 我也是有底线的 -"
    }
    override fun getDefaultHeaderData(): String {
        return ""
    }
    /**
     * getInt returns 0 when the key is missing, so the fallback 1 only applies when there are no
     * arguments at all; a bundle without "wsType" gives a non-1 type.
     */
    private val type: Int by lazy { arguments?.getInt("wsType") ?: 1 }
    /**
     * Lazy because requireContext needs an attached fragment. Type 1 reads the material key and
     * any other type reads the course key, so each tab pages its own stored ids.
     */
    private val favourites: SearchHistory by lazy {
        SearchHistory(
            if (type == 1) DetailActivity.SP_KEY_MATERIAL else DetailActivity.SP_KEY_COURSE,
            requireContext()
        )
    }
    // 添加刷新和加载的响应事件
    override fun pullRefreshCallBack() {
        // A pull refresh is the same as the first load: it restarts paging from the first page.
        initLoadMore()
    }
    override fun initLoadMore() {
        // The returned string is the id list sent to the request as is.
        val page = favourites.reloadFirstPage()
        initData(page)
    }
    override fun loadMoreCallBack() {
        val page = favourites.nextPage()
        initData(page)
    }
    // 加载列表数据
    private fun initData(ids: String) {
        // Observing with the fragment as lifecycle owner delivers results only while the fragment
        // is active.
        viewModel.requestCollect(ids,type).observe(this, Observer { listEntity ->
            // The page has arrived: the loading view and the refresh header go, and paging ends
            // once no stored id is left.
            showContentPage()
            // Paging stops once the stored ids do not exceed pageIndex * 20. For example, with 45
            // ids, page 2 checks 45 <= 40 and continues, while page 3 checks 45 <= 60 and passes
            // null to end load-more.
            if (favourites.history.size <= favourites.pageIndex * 20) viewModel.updateLoadMore(null, favourites.pageIndex)
            if (listEntity == null || listEntity.list.isNullOrEmpty()) {
                // An empty result on a later page is not an empty list: only on the first page
                // (pageIndex 1, or 0 when no id is stored), as addDatas counts it, is the adapter
                // cleared and the empty page shown; otherwise the loaded rows stay.
                if (favourites.pageIndex <= 1) {
                    setHasData(false)
                    loadMoreAdapter.setData(arrayListOf())
                    showEmpty()
                }
            } else {
                // Non-empty pages report has-data and return right after adding, skipping the
                // notifyDataSetChanged below, which only runs for empty or null results.
                setHasData(true)
                addDatas(listEntity.list)
                return@Observer
            }
            loadMoreAdapter.notifyDataSetChanged()
        })
    }
    private fun setHasData(isHas : Boolean){
        // Type 1 reports textbooks, every other type courses, keeping the two tabs' has-data flags
        // separate, in the host screen's view model.
        if (type == 1){
            createFragmentActivityViewModel(CollectViewModel::class.java).setHasTextbook(isHas)
        }else{
            createFragmentActivityViewModel(CollectViewModel::class.java).setHasCourse(isHas)
        }
    }
    // 添加获取到的数据
    private fun addDatas(list: ArrayList<MaterialEntity>) {
        // Page 1 replaces the adapter contents; any other page appends, so
        // pageIndex must already point at the page being added.
        if (favourites.pageIndex == 1) {
            loadMoreAdapter.setData(list)
        } else {
            loadMoreAdapter.appendDatas(list)
        }
        (requireActivity() as? CollectActivity)?.showBottomStr(type)
    }
    // 显示空列表界面
    private fun showEmpty() {
        val emptyStr = if(type == 1)  "还没有收藏的教材哦～"  else "还没有收藏的网课哦～"
        val emptyBtnStr = if(type == 1) "添加教材" else "添加网课"
        val icon = if(type == 1) R.drawable.icon_material_empty else R.drawable.icon_course_empty
        // The empty state reuses the error page so it can carry a button. A click goes to the
        // host's addItemClick for this type, and does nothing if the host is not a
        // CollectActivity.
        showErrorPage(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    (requireActivity() as? CollectActivity)?.addItemClick(type)
                }
            },
            arrayListOf(emptyStr),icon,emptyBtnStr
        )
        (requireActivity() as? CollectActivity)?.showBottomStr(type)
    }
    override fun createLoadingView(): View {
        return AbsActivity.inflateLoadingView(requireActivity(), rootViewGroup)
    }
    override fun createEmptyView(
        emptyMsgs: ArrayList<String>,
        imgResId: Int
    ): View {
        return AbsActivity.inflateEmptyView(rootViewGroup, emptyMsgs, imgResId)
    }
    override fun createErrorView(
        listener: View.OnClickListener?,
        errorMsgs: ArrayList<String>,
        errorImgRes: Int,
        btnStr: String
    ): View {
        // With no listener given, the button retries: it shows the loading view and reloads the
        // first page. An image of -1 is swapped for the default error icon.
        return AbsActivity.inflateErrorView(rootViewGroup, listener ?: object : View.OnClickListener {
            override fun onClick(v: View) {
                showLoadingPage()
                initLoadMore()
            }}, errorMsgs, if (errorImgRes == -1) getDefaultErrorResId() else errorImgRes, btnStr, false)
    }
    override fun createViewModel(): CollectViewModel {
        // Each tab pages on its own.
        return createFragmentViewModel(CollectViewModel::class.java)
    }
    /**
     * The adapter calls loadMoreCallBack itself when it needs the next page.
     */
    override fun createRecyclerAdapter() =
        object : AbsLoadMoreAdapter<MaterialEntity, String, String>(
            recyclerView,
            R.layout.item_search_result_layout, viewModel, ::loadMoreCallBack
        ) {
            // The footer, with the text from getDefaultFooterData, shows even when only one page
            // exists.
            override fun firstPageShowFooter(): Boolean? {
                return true
            }
            override fun onBindItemEvent(
                itemHolder: CacheViewHolder,
                itemView: View,
                item: MaterialEntity,
                position: Int
            ) {
                val view = itemHolder.itemView
                view.findViewById<TextView>(R.id.conver_label).apply {
                    // Type 1 passes an empty term, so the label is hidden; other types show it
                    // only when the term is non-empty.
                    val term = if (type == 1) "" else item.term
                    this.setTextWithBold(term,false)
                    this.setViewVisibleOrGone(!term.isNullOrEmpty())
                }
                view.findViewById<TextView>(R.id.tv_name).apply {
                    this.text = item.title?.parseHtml()
                }
                // The safe call skips binding when the row layout has no such view.
                view.findViewById<TextView>(R.id.tv_from)?.apply {
                    this.setTextWithBold(item.pressOrUniversity,false)
                }
                view.findViewById<TextView>(R.id.tv_teacher)?.apply {
                    this.setTextWithBold(item.teacherOrAuthor,false)
                }
                setIconImage(
                    view.findViewById<View>(R.id.iv_icon_bg),
                    view.findViewById<RoundImageView>(R.id.iv_icon),
                    item.cover,
                    type
                )
                // The image and the text marker both follow isUnpublished, so they appear and hide
                // together.
                view.findViewById<ImageView>(R.id.iv_isPast).apply {
                    this.setViewVisibleOrGone(item.isUnpublished())
                }
                view.findViewById<TextView>(R.id.tv_past).apply {
                    this.setViewVisibleOrGone(item.isUnpublished())
                }
                // 详情响应事件
                view.setOnClickListener { v ->
                    DetailActivity.start(requireActivity(),item.materialId,type)
                    // Tracking runs only with a non-null id, while the detail screen is opened
                    // either way.
                    item.materialId?.let { (activity as? CollectActivity)?.tracker(it,item.title) }
                }
            }
        }
    /**
     * Both dialog hooks are left empty, so this screen shows no dialog of its own.
     */
    override fun showSelfDialog() {
    }
    override fun closeSelfDialog() {

    }
}
