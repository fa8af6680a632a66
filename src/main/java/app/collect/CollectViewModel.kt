/*
 * Fetches one collected list through the remote user API on the given coroutine scope and returns
 * a LiveData that gets a single DataWrap: NORMAL with the list on success, ERROR otherwise.
 */
package app.collect

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.banner.ListEntity
import app.banner.MaterialEntity
import app.cache.wrap.DataWrap
import app.cache.wrap.WrapState
import app.data.remote.userApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CollectRepository(private val viewModelScope: CoroutineScope) {

    fun requestCollect(id: String, type: Int): LiveData<DataWrap<ListEntity<MaterialEntity>>> {
        return MutableLiveData<DataWrap<ListEntity<MaterialEntity>>>().apply {
            viewModelScope.launch {
                var result: ListEntity<MaterialEntity>? = null
                try {
                    userApi.run {
                        // Type 1 selects the materials call; any other value, such as 2 or 0,
                        // falls through to the courses call.
                        result = if (type == 1) {
                            collectMaterials(id)
                        } else {
                            collectCourses(id)
                        }?.getData()
                    }
                } catch (e: Exception) {
                    // 请求失败时 result 为 null，按 ERROR 处理
                }

                // A thrown exception, a null response and null data all leave result null, so each
                // ends as ERROR.
                if (result != null) {
                    this@apply.value = DataWrap(WrapState.NORMAL, result)
                } else {
                    this@apply.value = DataWrap(WrapState.ERROR)
                }

            }
        }
    }
}
