/*
 * Loads paged search results for viewModel.searchStr in one of two modes taken from the fragment
 * arguments: materials (1) or courses (2). It shows them through a SearchResultAdapter that is
 * given the same mode. The first page replaces the adapter data and adds a header, and later pages
 * are appended. An empty response shows an error page whose button calls the activity's
 * toSearchAnswer. The showErrorPage override retries from page 1 only when no listener is passed.
 * Load-more goes through viewModel.nextPage().
 */
package com.mivaza.app.search.result

import android.view.View
import androidx.lifecycle.Observer
import app.banner.ListEntity
import app.banner.MaterialEntity
import app.state.viewmodel.createFragmentViewModel
import com.ixtarex.daan.library.base.loadmore.ui.AbsLoadMoreAdapter
import com.mivaza.app.R
import com.mivaza.app.base.BaseKdaLoadMoreFragment

class SearchResultFragment : BaseKdaLoadMoreFragment<MaterialEntity, String, String, SearchViewModel>() {
    /**
     * Without arguments this is 0, which matches no branch in initData, so no request is made and
     * the header text is empty.
     */
    private val type:Int by lazy {
        arguments?.getInt("wsType") ?:0
    }

    override fun initLoadMore() {
        initData()
    }

    private fun initData(pageNum:Int=1) {
        when(this.type) {
            1 -> {
                // Each call returns a new LiveData that is observed with the fragment as owner.
                // One is created per page request.
                viewModel.requestSearchMaterial(viewModel.searchStr,pageNum).observe(this, Observer {
                    if (it?.list == null || it.list.isNullOrEmpty()) {
                        // An empty first page shows the empty page; on a later one the loaded rows
                        // stay and only the footer is added (AbsLoadMoreFragment.showErrorPage).
                        showEmpty()
                    } else {
                        addDatas(it.list)
                    }
                })
            }
            2 -> {
                viewModel.requestSearchCourse(viewModel.searchStr,pageNum).observe(this, Observer {
                    // Same outcome as mode 1: a non-empty list is added, and anything else shows
                    // the empty page.
                    if(it?.list!=null && !it.list.isNullOrEmpty()){
                        if (it?.list != null && it.list.isNotEmpty()) {
                            addDatas(it.list)
                        }
                    }else{
                        showEmpty()
                    }

                })
            }
        }

    }

    private fun showEmpty() {
        showErrorPage(View.OnClickListener {
            (activity as? SearchResultActivity)?.toSearchAnswer()
        }, arrayListOf("试试搜题，也许能找到答案哦～"), R.drawable.icon_empty, "前往搜题")
    }

    override fun showErrorPage(listener: View.OnClickListener?, errorMsgs: ArrayList<String>, errorImgRes: Int, btnStr: String) {
        // The given listener is wrapped so that a null listener becomes a retry instead of a dead
        // button.
        super.showErrorPage(View.OnClickListener {
            if(listener != null){
                listener?.onClick(it)
            }else{
                // The retry always restarts at page 1, whatever page failed.
                showLoadingPage()
                initData()
            }
        }, errorMsgs, errorImgRes, btnStr)
    }

    private fun addDatas(list: ArrayList<MaterialEntity>) {
        // The first page replaces all rows and then adds the header. Its text comes from
        // getHeaderStr, and its layout from frag_search_rv_header_layout.
        if (viewModel.isFirstPage()) {
            loadMoreAdapter.setData(list)
            loadMoreAdapter.addHeaderView(getHeaderStr(),R.layout.frag_search_rv_header_layout)
        } else {
            loadMoreAdapter.appendDatas(list)
        }
    }

    override fun loadMoreCallBack() {
        // The page number returned by nextPage() is passed straight to the request.
        initData(viewModel.nextPage())
    }

    /**
     * Supplies the footer row's data string.
     */
    override fun getDefaultFooterData(): String {
        return "- 我也是有底线的 -"
    }

    override fun createViewModel(): SearchViewModel {
       return createFragmentViewModel(SearchViewModel::class.java)
    }

    private fun getHeaderStr(): String {
        var headerStr = ""
        // The result is a mode prefix plus the query. For example, type 2 with searchStr "abc"
        // gives "网课 - abc".
        when(type){
            1-> {
                headerStr = "教材 - "+viewModel.searchStr
            }
            2->{
                headerStr = "网课 - "+viewModel.searchStr
            }
        }
        return headerStr
    }

    override fun createRecyclerAdapter(): AbsLoadMoreAdapter<MaterialEntity, String, String> {
        // The adapter's load-more callback fetches the next page. The mode is copied in before the
        // adapter is returned, so rows bind with the fragment's type.
        val adapter = SearchResultAdapter(recyclerView,viewModel) {loadMoreCallBack()
        }
        adapter.type = type
        return adapter
    }

}
