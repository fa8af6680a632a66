/*
 * Turns an Observable of BaseApi replies into a stream of payloads and delivers them to a
 * ResultCallback. createTransformer hands out one shared ApiTransformer, which flatMaps each reply
 * through ResultMapper, subscribes upstream on io and observes on the main thread. ResultMapper
 * emits the payload or an ApiException error. ErrorConsumer then turns an ApiException, a Retrofit
 * HttpException or any other throwable into an onFail code and message.
 */
package app.net.rx

import android.annotation.SuppressLint
import app.net.NetConfig2
import app.net.ResultCallback
import app.net.model.BaseApi
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class KCSuperRetrofit {
    internal val tag = KCSuperRetrofit::class.java.simpleName

    companion object {

        @JvmStatic
        fun <D> createTransformer(): ObservableTransformer<BaseApi<D>, D> {
            // The cast is unchecked, but the transformer never inspects D; it only passes on what
            // getData returns.
            @Suppress("UNCHECKED_CAST")
            return ApiTransformer as ObservableTransformer<BaseApi<D>, D>
        }

        @JvmStatic
        fun <D> subscribe(observable: Observable<BaseApi<D>>) {
            subscribeWithCallback(observable, null)
        }

        @JvmStatic
        @SuppressLint("CheckResult")
        fun <D> subscribeWithCallback(
            observable: Observable<BaseApi<D>>,
            callback: ResultCallback<D>?
        ) {
            // The Disposable is dropped, so the subscription runs until the stream ends; a null
            // callback still subscribes and ignores the results.
            observable.compose(createTransformer<D>())
                .subscribe(
                    SuccessConsumer(callback),
                    ErrorConsumer(callback)
                )
        }

        class SuccessConsumer<D>(private val callback: ResultCallback<D>?) : Consumer<D> {

            override fun accept(result: D) {
               callback?.onSuccess(result)
            }
        }

        class ErrorConsumer(private val callback: ResultCallback<*>?) : Consumer<Throwable> {
            override fun accept(e: Throwable?) {
                // 需要拿到 response 里面报错的内容，所以这里拿到 Retrofit 的异常，自己处理
                callback ?: return
                // For HTTP errors the error body is parsed as a BaseApi to recover the server's
                // code and message; any read or parse failure, including a null body, falls back
                // to code -1 with the exception message.
                if (e is HttpException) {
                    try {
                        val errorBodyString = e.response()?.errorBody()?.string()
                        val api = Gson().fromJson(
                            errorBodyString,
                            BaseApi::class.java
                        )
                        callback.onFail(api.code, api.getMessage())
                    } catch (ex: Exception) {
                        callback.onFail(-1, e.message)
                    }
                } else if (e is ApiException) {
                    callback.onFail(e.code, e.errorMessage)
                } else {
                    // Anything else, such as a network failure, reports code -1.
                    callback.onFail(-1, e?.message)
                }
            }
        }

        object ApiTransformer : ObservableTransformer<BaseApi<*>, Any?> {
            override fun apply(observable: Observable<BaseApi<*>>): Observable<Any?> {
                return observable
                    .flatMap(ResultMapper)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            }

            object ResultMapper : Function<BaseApi<*>, ObservableSource<Any?>> {
                override fun apply(dBaseApi: BaseApi<*>): ObservableSource<Any?> {
                    // A reply is an error if responseFilter returns true or isSuccessful is false;
                    // the filter is checked first, so it sees every reply.
                    return if (NetConfig2.responseFilter?.invoke(dBaseApi) == true || !dBaseApi.isSuccessful) {
                        createErrorObservable(dBaseApi)
                    } else {
                        // The payload is read through getData, which falls back to results. A
                        // successful response with neither is also treated as an error, because
                        // RxJava does not allow null items.
                        return if (dBaseApi.getData() != null) {
                            Observable.just(dBaseApi.getData())
                        } else {
                            createErrorObservable(dBaseApi)
                        }
                    }
                }
            }
        }

        /**
         * The ApiException carries no Response, since this path has only the decoded body.
         */
        private fun createErrorObservable(api: BaseApi<*>): Observable<Any?> {
            return Observable.error(ApiException(api.code, api.getMessage(), null))
        }
    }
}
