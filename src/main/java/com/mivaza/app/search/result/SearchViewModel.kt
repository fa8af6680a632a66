/*
 * Turns the repository's wrapped search results into LiveData of plain data, and pushes each
 * result's state into the shared page state as it arrives. The all-types search passes data on
 * only in the NORMAL state. Material and course searches are paged and also feed the load-more
 * state. Each mapping runs only while its returned LiveData is observed.
 */
package com.mivaza.app.search.result

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import com.ixtarex.daan.library.base.loadmore.vm.LoadMoreViewModel
import app.cache.wrap.WrapState
import app.banner.ListEntity
import app.banner.MaterialEntity
import app.banner.SearchResultListEntity
import app.search.result.SearchRepository

class SearchViewModel : LoadMoreViewModel() {
    /**
     * Built on the first search call, with viewModelScope passed in.
     */
    private val repository by lazy { SearchRepository(viewModelScope) }

    fun requestSearchAll(keyword: String): LiveData<SearchResultListEntity?> {
        return Transformations.map(repository.searchAll(keyword)) {
            getPageState().value = it.readState()
            // Any other state emits null, even if the wrapper also holds data.
            if (it.readState() == WrapState.NORMAL)
                it.readData()
            else
                null
        }
    }

    fun requestSearchMaterial(keyword: String, pageNum: Int = 1): LiveData<ListEntity<MaterialEntity>?> {
        return Transformations.map(repository.searchMaterial(keyword, pageNum)) {
            getPageState().value = it.readState()
            updateLoadMore(it.readData()?.page, pageNum)
            it.readData()
        }
    }

    fun requestSearchCourse(keyword: String, pageNum: Int = 1): LiveData<ListEntity<MaterialEntity>?> {
        return Transformations.map(repository.searchCourse(keyword, pageNum)) {
            getPageState().value = it.readState()
            updateLoadMore(it.readData()?.page, pageNum)
            it.readData()
        }
    }

    /**
     * 搜索的关键词，Intent 中没有时为空字符串
     */
    val searchStr by lazy {
        intent?.getStringExtra("KEY_SEARCH_STR") ?: ""
    }
}
