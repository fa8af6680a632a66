/*
 * Runs one search request per call in the supplied coroutine scope and delivers the outcome as one
 * LiveData value wrapped in DataWrap. Both the course listing and the material search use the same
 * result path. A thrown exception and a missing payload both end in the ERROR state.
 */
package app.search.all

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.banner.ListEntity
import app.banner.MaterialEntity
import app.cache.wrap.DataWrap
import app.cache.wrap.WrapState
import app.data.remote.userApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * description: 全部资料 / 全部课程搜索
 */
internal class SearchAllRepository(
        private val scope: CoroutineScope
) {
    /**
     * A type of 2 lists the courses of platformId; any other value searches materials. pageNum
     * starts at 1.
     */
    fun requestSearchMaterialAll(keyword: String,type:Int, platformId: String = "", pageNum: Int = 1): LiveData<DataWrap<ListEntity<MaterialEntity>>> {
        val liveData: MutableLiveData<DataWrap<ListEntity<MaterialEntity>>> = MutableLiveData()
        scope.launch {
            // Exceptions become null so that failure takes the same branch as an empty response.
            val res = try {
                // keyword is ignored when type is 2, and platformId is ignored for every other
                // type.
                if (type==2) userApi.getCourseAll(platformId, pageNum) else userApi.searchMaterial(keyword, pageNum)
            } catch (e: Exception) {
                null
            }
            val list = res?.getData()
            if (list != null) {
                liveData.value = DataWrap(WrapState.NORMAL,list)
            } else {
                liveData.value = DataWrap(WrapState.ERROR)
            }
        }
        return liveData
    }

}
