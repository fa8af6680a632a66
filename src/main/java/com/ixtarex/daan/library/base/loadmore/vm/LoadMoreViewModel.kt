package com.ixtarex.daan.library.base.loadmore.vm

import app.page.model.Page
import com.ixtarex.daan.library.base.viewmodel.BaseViewModel

/**
 * Paging state of a load-more list: the page last loaded, whether a request is in flight, whether
 * every page has been loaded, and the footer's "all loaded" text.
 */
open class LoadMoreViewModel : BaseViewModel() {
    private var loading = false
    private var loadCompleted = false
    /**
     * Changes only in updateLoadMore and refresh; 1 means the first page.
     */
    private var pageNum = 1
    private var footerCompletedStr = ""

    fun isLoading(): Boolean = loading

    /**
     * Set by the caller when a request starts. updateLoadMore, finishLoadMore and refresh clear
     * it.
     */
    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun isLoadCompleted(): Boolean = loadCompleted

    fun hasMore(): Boolean = !loadCompleted

    fun isFirstPage(): Boolean = pageNum <= 1

    /** The number of the page after the one last loaded. */
    fun nextPage(): Int = pageNum + 1

    fun getFooterCompletedStr(): String = footerCompletedStr

    fun setFooterCompletedStr(str: String) {
        footerCompletedStr = str
    }

    /**
     * Records a loaded page: its number, and whether more pages remain after it (none when the
     * reply carried no page).
     */
    fun updateLoadMore(page: Page?, pageNum: Int) {
        // updateLoadMore(page, 3) makes nextPage() return 4 and isFirstPage() return false.
        this.pageNum = pageNum
        loadCompleted = page?.hasMore() != true
        loading = false
    }

    /** The request in flight has ended, whatever its result. */
    fun finishLoadMore() {
        loading = false
    }

    /** Starts paging again from the first page. */
    fun refresh() {
        // The footer text is kept.
        pageNum = 1
        loadCompleted = false
        loading = false
    }
}
