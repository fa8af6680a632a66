/*
 * Fetches three lists from siteApi and userApi, and returns each one as a LiveData that starts
 * empty and later gets a single DataWrap. Every request takes the same path: launch on the
 * caller's scope, call the API, turn any exception into a null response, then set NORMAL with the
 * data or ERROR. Building the repository also starts a banner request.
 */
package app.banner

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.cache.wrap.DataWrap
import app.cache.wrap.WrapState
import app.data.remote.siteApi
import app.data.remote.userApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The caller owns the scope, so coroutines started here stop when that scope is cancelled.
 */
class MainRepository(private val viewModelScope: CoroutineScope) {

    init {
        // This runs for every new instance, so each MainRepository fires another banner request.
        BannerManager.requestBanner()
    }

    fun requestKaochong(): LiveData<DataWrap<ListEntity<Course>>> {
        // The LiveData is returned at once with no value. Because the coroutine sets result.value
        // directly, the scope has to dispatch on the main thread.
        val result = MutableLiveData<DataWrap<ListEntity<Course>>>()
        viewModelScope.launch {
            // A failed request is reported as ERROR below
            val response = try {
                siteApi.columnList()
            } catch (e: Exception) {
                null
            }
            // A failed call and a response whose getData() is null both end at ERROR.
            // return@launch stops a successful result from being overwritten.
            response?.getData()?.let {
                result.value = DataWrap(WrapState.NORMAL, it)
                return@launch
            }
            result.value = DataWrap(WrapState.ERROR)
        }
        return result
    }

    fun requestMaterial(): LiveData<DataWrap<ListEntity<MaterialEntity>>> {
        val result = MutableLiveData<DataWrap<ListEntity<MaterialEntity>>>()
        viewModelScope.launch {
            val response = try {
                userApi.materialIndex()
            } catch (e: Exception) {
                null
            }
            response?.getData()?.let {
                result.value = DataWrap(WrapState.NORMAL, it)
                return@launch
            }
            result.value = DataWrap(WrapState.ERROR)
        }
        return result
    }


    fun requestPlatform(): LiveData<DataWrap<ListEntity<PlatformEntity>>> {
        val result = MutableLiveData<DataWrap<ListEntity<PlatformEntity>>>()
        viewModelScope.launch {
            val response = try {
                userApi.getPlatformIndex()
            } catch (e: Exception) {
                null
            }
            response?.getData()?.let {
                result.value = DataWrap(WrapState.NORMAL, it)
                return@launch
            }
            result.value = DataWrap(WrapState.ERROR)
        }
        return result
    }

}
