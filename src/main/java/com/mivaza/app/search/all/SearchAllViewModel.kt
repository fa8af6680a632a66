package com.mivaza.app.search.all

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import app.banner.ListEntity
import app.banner.MaterialEntity
import app.search.all.SearchAllRepository
import com.ixtarex.daan.library.base.loadmore.vm.LoadMoreViewModel

/**
 * All textbooks (type 1) or all courses of the chosen platform (type 2), as the screen's intent
 * asks; update() loads them again.
 */
class SearchAllViewModel : LoadMoreViewModel() {
    private val repository by lazy { SearchAllRepository(viewModelScope) }
    private val updates = MutableLiveData<Unit>()
    private var platformId = ""

    private val result: LiveData<ListEntity<MaterialEntity>?> =
        Transformations.map(Transformations.switchMap(updates) {
            repository.requestSearchMaterialAll(getSearchStr(), type, platformId)
        }) {
            pageState().value = it.readState()
            finishLoadMore()
            it.readData()
        }

    val type: Int
        get() = intent?.getIntExtra(SearchAllActivity.SEARCH_TYPE_KEY, 1) ?: 1

    fun getSearchStr(): String = intent?.getStringExtra(SearchAllActivity.SEARCH_STR_KEY) ?: ""

    fun getSearchTitle(): String = intent?.getStringExtra(SearchAllActivity.SEARCH_TITLE_KEY) ?: ""

    fun getPlatformId(): String = platformId

    fun setPlatformId(id: String) {
        platformId = id
    }

    fun update() {
        updates.value = Unit
    }

    fun resultData(): LiveData<ListEntity<MaterialEntity>?> = result
}
