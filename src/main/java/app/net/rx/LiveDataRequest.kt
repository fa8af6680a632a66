/*
 * Converts single-reply Rx streams of BaseApi into LiveData of DataWrap, and lets a view model
 * chain such requests off a trigger LiveData. request posts a loading wrap when asked, then either
 * a normal wrap with the payload or an error wrap, and ties its Disposable to the RxLiveData.
 * transformRequestWithCallback switches to a new request on each trigger value and mirrors every
 * wrap's state into changeState. It republishes data only from wraps that are neither loading nor
 * error.
 */
package app.net.rx

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import app.cache.wrap.DataWrap
import app.cache.wrap.WrapState
import app.net.model.BaseApi
import com.ixtarex.daan.library.base.viewmodel.BaseViewModel
import com.ixtarex.daan.library.net.base.RxLiveData
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * 指定异常抛出位置（隐藏2层方法调用）
 */
fun createTrimmedThrowable(): Throwable {
    return Throwable().apply {
        // Dropping the first two frames makes the trace start at the caller's caller; for example,
        // frames [this, caller, site] leave only [site].
        stackTrace = stackTrace.copyOfRange(2, stackTrace.size)
    }
}

fun <D> Flowable<BaseApi<D>>.request(showLoading: Boolean = true): LiveData<DataWrap<D>> {
    // Only the first item is used; an empty stream becomes a NoSuchElementException, which is
    // delivered as an error wrap.
    return this.take(1).singleOrError().request(showLoading)
}

fun <D> Observable<BaseApi<D>>.request(showLoading: Boolean = true): LiveData<DataWrap<D>> {
    return this.take(1).singleOrError().request(showLoading)
}

fun <D> Single<BaseApi<D>>.request(showLoading: Boolean = true): LiveData<DataWrap<D>> {
    val result = RxLiveData<DataWrap<D>>()

    if (showLoading) {
        result.postValue(DataWrap.loading<D>())
    }
    // A null payload from DataExtractor fails the map step and ends as an error wrap.
    val disposable = this.subscribeOn(Schedulers.io())
        .map(DataExtractor)
        .subscribe({ response ->
            @Suppress("UNCHECKED_CAST")
            result.postValue(DataWrap.normal(response!! as D))
        }, { throwable ->
            result.postValue(DataWrap.error(throwable = throwable))
        })
    result.addDisposable(disposable)

    return result
}

fun <P, D> BaseViewModel.transformRequest(
    trigger: LiveData<P>,
    transformer: (P) -> LiveData<DataWrap<D>>
) : LiveData<D> {
    return transformRequestWithCallback(trigger, transformer, NoopCallback)
}

fun <P, D> BaseViewModel.transformRequestWithCallback(
    trigger: LiveData<P>,
    transformer: (P) -> LiveData<DataWrap<D>>,
    callback: (DataWrap<D>) -> Unit)
        : LiveData<D> {
    val value = Transformations.switchMap(trigger) {
        transformer(it)
    }

    val result = MediatorLiveData<D>()
    result.addSource(value) {
        if (it != null) {
            val state = it.readState()
            changeState.setValue(state)
            if (state != WrapState.LOADING && state != WrapState.ERROR) {
                result.value = it.readData()
            }
            callback(it)
        }
    }
    return result

}
