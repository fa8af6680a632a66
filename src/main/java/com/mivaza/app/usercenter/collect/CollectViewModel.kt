package com.mivaza.app.usercenter.collect

import androidx.lifecycle.LiveData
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
    private var hasTextbook = false
    private var hasCourse = false

    /** The items of the comma-separated ids, textbooks for type 1, courses otherwise; null when the request fails. */
    fun requestCollect(ids: String, type: Int): LiveData<ListEntity<MaterialEntity>?> =
        Transformations.map(repository.requestCollect(ids, type)) { it.readData() }

    fun hasTextbook() = hasTextbook

    fun hasCourse() = hasCourse

    fun setHasTextbook(has: Boolean) {
        hasTextbook = has
    }

    fun setHasCourse(has: Boolean) {
        hasCourse = has
    }
}
