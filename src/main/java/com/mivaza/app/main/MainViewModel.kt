/*
 * Turns three repository requests into LiveData of plain lists, giving each list only when the
 * wrapped state is NORMAL and null for every other state. Each mapping also writes that state into
 * the page state, so whichever response arrives last decides it. Only the platform request ends
 * the load-more, so it closes a loading cycle.
 */
package com.mivaza.app.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import app.banner.Course
import app.banner.MainRepository
import app.banner.MaterialEntity
import app.banner.PlatformEntity
import app.cache.wrap.WrapState
import com.ixtarex.daan.library.base.loadmore.vm.LoadMoreViewModel

class MainViewModel : LoadMoreViewModel() {

    /**
     * Tied to viewModelScope, so work started by the repository is cancelled with this ViewModel.
     */
    private val repository by lazy { MainRepository(viewModelScope) }

    fun requestKaochongList(): LiveData<ArrayList<Course>?> {
        return Transformations.map(repository.requestKaochong()) {
            // Runs for each emission while the returned LiveData is observed, including non-NORMAL
            // ones that map to null.
            getPageState().value = it.readState()
            when (it.readState()) {
                WrapState.NORMAL -> it.readData()?.list
                else -> null
            }
        }
    }

    fun requestMaterial(): LiveData<ArrayList<MaterialEntity>?> {
        return Transformations.map(repository.requestMaterial()) {
            getPageState().value = it.readState()
            when (it.readState()) {
                WrapState.NORMAL -> it.readData()?.list
                else -> null
            }
        }
    }

    fun requestPlatform(): LiveData<ArrayList<PlatformEntity>?> {
        return Transformations.map(repository.requestPlatform()) {
            getPageState().value = it.readState()
            // Called before the state check, so load-more ends on failure as well as on success.
            finishLoadMore()
            when (it.readState()) {
                WrapState.NORMAL -> it.readData()?.list
                else -> null
            }
        }
    }

}
