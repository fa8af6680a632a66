/*
 * Fetches an answer in the caller's coroutine scope and hands it back as LiveData holding a
 * DataWrap. The LiveData is returned empty at once and gets one value when the request completes:
 * NORMAL with the data, or ERROR.
 */
package app.detail.answer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.banner.ListEntity
import app.cache.wrap.DataWrap
import app.cache.wrap.WrapState
import app.data.remote.interceptedApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DetailAnswerRepository(private val viewModelScope: CoroutineScope) {
    fun getAnswer(
        id: String,
        chapterId: String,
        type: Int
    ): LiveData<DataWrap<DetailAnswerEntity>> {
        val liveData = MutableLiveData<DataWrap<DetailAnswerEntity>>()
        viewModelScope.launch {
            val response = try {
                // Only type 1 selects the material endpoint; every other value, including 0 or
                // negatives, selects the course endpoint.
                if (type == 1) {
                    interceptedApi.getMaterialAnswer(id, chapterId)
                } else {
                    interceptedApi.getCourseAnswer(id, chapterId)
                }
            } catch (e: Exception) {
                null
            }
            // A failed request or an empty reply is posted as ERROR.
            liveData.value = response?.getData()?.let { DataWrap(WrapState.NORMAL, it) } ?: DataWrap(WrapState.ERROR)
        }

        return liveData
    }
}
