package com.ixtarex.daan.library.net.base

import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * LiveData fed by Rx requests: the requests are disposed of when nothing observes it any more.
 */
class RxLiveData<T> : MutableLiveData<T>() {
    private val disposables = CompositeDisposable()

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onInactive() {
        super.onInactive()
        // clear, not dispose, so disposables added when observed again still work. Requests
        // already stopped do not restart.
        disposables.clear()
    }
}
