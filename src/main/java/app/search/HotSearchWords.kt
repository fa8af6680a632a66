/*
 * Keeps one in-memory list of hot search terms for the whole process and hands it to callers as
 * LiveData. After a call to userApi.getHotTerms stores a list, later calls answer at once from
 * that list.
 */
package app.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.remote.userApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object HotSearchWords {
    private lateinit var hotSearchWords: ArrayList<String>

    // Returns the cached words when already loaded, otherwise fetches them once
    fun getHotSearchWords(): LiveData<ArrayList<String>> {
        val liveData: MutableLiveData<ArrayList<String>> = MutableLiveData()
        // The isInitialized check is needed because reading an unassigned lateinit field throws.
        if (this::hotSearchWords.isInitialized)
            liveData.value = hotSearchWords
        else
            GlobalScope.launch {
                try {
                    val res = userApi.getHotTerms()
                    val list = res?.getData()
                    if (list != null && list.list != null) {
                        hotSearchWords = list.list
                        liveData.postValue(list.list)
                    }
                } catch (e: Exception) {
                    // On failure, observers receive null.
                    liveData.postValue(null)
                }
            }
        return liveData
    }
}
