/*
 * Fetches course or material detail, chapter answers and the share configuration from remote APIs,
 * running each request in the coroutine scope given to the constructor. Each method returns a new
 * MutableLiveData at once and sets its value later, when the launched request finishes. A thrown
 * exception is caught and treated like a missing response. Calls share no state besides the scope,
 * so they can be made in any order.
 */
package app.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.cache.wrap.DataWrap
import app.cache.wrap.WrapState
import app.data.remote.interceptedApi
import app.data.remote.userApi
import app.detail.answer.DetailAnswerEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DetailRepository(
    private val viewModelScope: CoroutineScope
) {
    /**
     * A courseType of 1 selects the material endpoint; any other value selects the course
     * endpoint.
     */
    fun loadDetail(id: String, courseType: Int): LiveData<DataWrap<DetailEntity>> {
        return MutableLiveData<DataWrap<DetailEntity>>().also {
            viewModelScope.launch {
                val data = try {
                    if (courseType == 1)  {
                        interceptedApi.getMaterialDetail(id)
                    }
                    else {
                        interceptedApi.getCourseDetail(id)
                    }
                }
                catch (e: Exception) {
                    null
                }
                // When the request threw, or the response holds no data, the run branch posts an
                // ERROR wrap with no payload.
                data?.getData()?.let { detail ->
                    // drop chapters whose id is "0"
                    detail.chapterList?.iterator()?.run {
                        while (hasNext()) {
                            if (next().id == "0") {
                                remove()
                            }
                        }
                    }
                    it.value = DataWrap(WrapState.NORMAL, detail)
                } ?: run {
                    it.value = DataWrap(WrapState.ERROR)
                }
            }
        }
    }
    /**
     * @param id 课程id
     * @param chapterId 章节id
     */
    fun loadAnswer(id: String, chapterId: String, courseType: Int): LiveData<DetailAnswerEntity?> {
        return MutableLiveData<DetailAnswerEntity?>().also {
            viewModelScope.launch {
                val data = try {
                    if (courseType == 1) {
                        interceptedApi.getMaterialAnswer(id, chapterId)
                    }
                    else {
                        interceptedApi.getCourseAnswer(id, chapterId)
                    }
                } catch (e: Exception) {
                    null
                }
                // Observers receive null both when the request fails and when the response carries
                // no data.
                it.value = data?.getData()
            }
        }
    }

    fun loadShareContent(): LiveData<ReadQuotaEntity?> {
        return MutableLiveData<ReadQuotaEntity?>().also {
            viewModelScope.launch {
                val data = try {
                    userApi.getShareConfig()
                } catch (e: Exception) {
                    null
                }

                it.value = data?.getData()
            }
        }
    }
}
