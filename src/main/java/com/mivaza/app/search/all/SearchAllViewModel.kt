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
 * asks, page by page; update() loads them again from the first page, loadMore() the next one.
 */
class SearchAllViewModel : LoadMoreViewModel() {
    private val repository by lazy { SearchAllRepository(viewModelScope) }
    private val updates = MutableLiveData<Int>()
    private var platformId = ""

    /**
     * Each new page number replaces any pending request. Page state and load-more state are
     * updated as each result arrives.
     */
    private val result: LiveData<ListEntity<MaterialEntity>?> =
        Transformations.switchMap(updates) { pageNum ->
            Transformations.map(repository.requestSearchMaterialAll(getSearchStr(), type, platformId, pageNum)) {
                getPageState().value = it.readState()
                // This uses the page info from the response; when the data is null, null is passed
                // on.
                updateLoadMore(it.readData()?.page, pageNum)
                it.readData()
            }
        }

    val type: Int
        get() = intent?.getIntExtra(SearchAllActivity.SEARCH_TYPE_KEY, 1) ?: 1

    /**
     * This is empty when the intent gives no search text.
     */
    fun getSearchStr(): String = intent?.getStringExtra(SearchAllActivity.SEARCH_STR_KEY) ?: ""

    /** The caller's title, else the list's own. */
    fun getSearchTitle(): String = intent?.getStringExtra(SearchAllActivity.SEARCH_TITLE_KEY).takeUnless { it.isNullOrEmpty() }
        ?: if (type == 1) "全部教材" else "全部网课"

    fun getPlatformId(): String = platformId

    fun setPlatformId(id: String) {
        platformId = id
    }

    fun update() {
        // Setting 1 restarts from the first page.
        updates.value = 1
    }

    fun loadMore() {
        // The page number comes from nextPage(), after the pages loaded so far.
        updates.value = nextPage()
    }

    fun resultData(): LiveData<ListEntity<MaterialEntity>?> = result
}
