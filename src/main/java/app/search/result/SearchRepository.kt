/*
 * Wraps three interceptedApi search endpoints. Each method launches one request in the injected
 * scope and returns a new LiveData. Every method follows the same steps: make the call, turn any
 * exception into null, unwrap getData, then set NORMAL with the payload, or ERROR when nothing
 * came back. searchAll returns a combined result type, while the course and material searches
 * return one page of MaterialEntity items, starting at page 1 by default.
 */
package app.search.result

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.banner.ListEntity
import app.banner.MaterialEntity
import app.banner.SearchResultListEntity
import app.cache.wrap.DataWrap
import app.cache.wrap.WrapState
import app.data.remote.interceptedApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * description: 资料 搜索
 */
internal class SearchRepository(
        private val scope: CoroutineScope
) {
    /**
     * Nothing is cached, so each call sends a new request, even for a repeated keyword.
     */
    fun searchAll(keyword: String): LiveData<DataWrap<SearchResultListEntity>> {
        val liveData: MutableLiveData<DataWrap<SearchResultListEntity>> = MutableLiveData()
        scope.launch {
            val res = try {
                interceptedApi.searchAll(keyword)
            } catch (e: Exception) {
                null
            }
            // A null here means the call threw or the response had no data, and both cases give
            // ERROR with no payload.
            val list = res?.getData()
            if (list != null) {
                liveData.value = DataWrap(WrapState.NORMAL, list)
            } else {
                liveData.value = DataWrap(WrapState.ERROR)
            }
        }
        return liveData
    }

    //课程的搜索
    fun searchCourse(keyword: String,page: Int = 1): LiveData<DataWrap<ListEntity<MaterialEntity>>> {
        val liveData: MutableLiveData<DataWrap<ListEntity<MaterialEntity>>> = MutableLiveData()
        scope.launch {
            val res = try {
                // Same flow as searchAll, but returns a page of courses.
                interceptedApi.searchCourses(keyword,page)
            } catch (e: Exception) {
                null
            }
            val list = res?.getData()
            if (list != null) {
                liveData.value = DataWrap(WrapState.NORMAL, list)
            } else {
                liveData.value = DataWrap(WrapState.ERROR)
            }
        }
        return liveData
    }
    //资料的搜索
    fun searchMaterial(keyword: String,page: Int = 1): LiveData<DataWrap<ListEntity<MaterialEntity>>> {
        val liveData: MutableLiveData<DataWrap<ListEntity<MaterialEntity>>> = MutableLiveData()
        scope.launch {
            val res = try {
                // Same flow as searchCourse, but searches materials.
                interceptedApi.searchMaterials(keyword, page)
            } catch (e: Exception) {
                null
            }
            val list = res?.getData()
            if (list != null) {
                // The page is passed on unchanged, so the caller tracks which page to ask for
                // next.
                liveData.value = DataWrap(WrapState.NORMAL, list)
            } else {
                liveData.value = DataWrap(WrapState.ERROR)
            }
        }
        return liveData
    }

}
