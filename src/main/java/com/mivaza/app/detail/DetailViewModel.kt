/*
 * Exposes a detail screen's data as LiveData built on a lazily created DetailRepository.
 * requestDetail mirrors each repository emission's state into the page state and yields data only
 * in the NORMAL state. requestQuota rebuilds evteVex on each emission. id and type are read from
 * the intent on every access.
 */
package com.mivaza.app.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import com.ixtarex.daan.library.base.loadmore.vm.LoadMoreViewModel
import app.cache.wrap.WrapState
import app.detail.DetailEntity
import app.detail.DetailRepository
import app.detail.answer.DetailAnswerEntity
import app.evtevex.EvteVex

class DetailViewModel : LoadMoreViewModel() {


    /**
     * Bound to viewModelScope, so coroutines the repository starts there are cancelled when this
     * ViewModel is cleared.
     */
    private val repository: DetailRepository by lazy {
        DetailRepository(
            viewModelScope
        )
    }


    fun requestDetail(): LiveData<DetailEntity?> {


        val data = Transformations.map(repository.loadDetail(id, type)) {
            // Page state and load-more are updated on every emission, so non-NORMAL states still
            // reach the screen while the mapped value stays null.
            getPageState().value = it.readState()
            finishLoadMore()
            if (it.readState() == WrapState.NORMAL) {
                return@map it.readData()
            }

            return@map null

        }
        return data
    }

    fun requestAnswer(
        id: String,
        chapterId: String,
        type: Int
    ): LiveData<DetailAnswerEntity?> {

        return repository.loadAnswer(id, chapterId, type)


    }

    fun requestQuota(): LiveData<Unit> {
        val map = Transformations.map(repository.loadShareContent()) {
            // evteVex is replaced on every emission, even a null one, so limits from an earlier
            // share content never carry over.
            evteVex = EvteVex.load()
            it ?: return@map
            // Limits are only applied when all three quota values are present
            if (it.readQuotaList.size == 3) {
                evteVex?.setLimits(
                    it.readQuotaList[0],
                    it.readQuotaList[1],
                    it.readQuotaList[2]
                )
            }
        }

        return map
    }

    /**
     * Stays null until the LiveData from requestQuota is observed and emits.
     */
    var evteVex: EvteVex? = null

    /**
     * Falls back to an empty id without an intent or extra; type likewise falls back to 1.
     */
    val id: String
        get() = intent?.getStringExtra("KEY_DETAIL_ID") ?: ""

    val type: Int
        get() = intent?.getIntExtra("KEY_DETAIL_TYPE", 1) ?: 1
}
