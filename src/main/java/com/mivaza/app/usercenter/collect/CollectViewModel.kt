package com.mivaza.app.usercenter.collect

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import app.banner.ListEntity
import app.banner.MaterialEntity
import app.collect.CollectRepository
import com.ixtarex.daan.library.base.loadmore.vm.LoadMoreViewModel

/**
 * Favourites: the items of stored ids, and whether the textbook and course tabs have any.
 */
class CollectViewModel : LoadMoreViewModel() {
    private val repository by lazy { CollectRepository(viewModelScope) }
    /**
     * These are set by the screen and read back through hasTextbook() and hasCourse(). Both start
     * false.
     */
    private var hasTextbook = false
    private var hasCourse = false

    /**
     * The items of the comma-separated ids, textbooks for type 1, courses otherwise; null when the
     * request fails, and at once, with no request, when there are no ids.
     */
    fun requestCollect(ids: String, type: Int): LiveData<ListEntity<MaterialEntity>?> =
        if (ids.isEmpty()) MutableLiveData(null)
        else Transformations.map(repository.requestCollect(ids, type)) { it.readData() }

    fun hasTextbook() = hasTextbook

    fun hasCourse() = hasCourse

    /**
     * This only stores the flag; nothing is requested or notified.
     */
    fun setHasTextbook(has: Boolean) {
        hasTextbook = has
    }

    fun setHasCourse(has: Boolean) {
        hasCourse = has
    }
}
