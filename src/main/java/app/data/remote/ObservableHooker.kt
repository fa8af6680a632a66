package app.data.remote

import android.os.SystemClock
import app.net.ServerClock
import app.net.model.BaseApi
import app.net.rx.ApiException
import com.google.gson.Gson
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.Response
import retrofit2.adapter.rxjava2.Result

class ObservableHooker<T : Any>(private val actual: Observer<T>) : Observer<T> {

    private val timer = RequestTimer()

    // Parses the error body of a failed response as BaseApi; returns true when the error was reported downstream
    private fun handleErrorBody(value: T): Boolean {
        if (value is Response<*>) {
            if (!value.isSuccessful) {
                val errorBody = value.errorBody()
                if (errorBody != null) {
                    try {
                        // A copy of the buffered body is read, so the body itself stays unread
                        // and open for the observer downstream.
                        val source = errorBody.source()
                        source.request(Long.MAX_VALUE)
                        val json = source.buffer().clone().readString(Charsets.UTF_8)
                        val baseApi = Gson().fromJson(json, BaseApi::class.java)
                        // shouldReportError always returns false here, so this method always
                        // returns false and failed responses still reach onNext.
                        val shouldReport = shouldReportError(baseApi)
                        if (shouldReport) {
                            actual.onError(ApiException(baseApi.code, baseApi.msg, null))
                        }
                        timer.recordElapsed(baseApi)
                        return shouldReport
                    } catch (throwable: Throwable) {
                        println(throwable)
                    }
                }
            }
        }
        return false
    }

    fun shouldReportError(baseApi: BaseApi<*>?): Boolean {
        return false
    }

    companion object TagHolder {
        /**
         * Mutable and shared by every instance through the companion object.
         */
        var tag = "ObservableSubscribeHooker"
    }

    override fun onSubscribe(d: Disposable) {
        actual.onSubscribe(d)
    }

    override fun onComplete() {
        actual.onComplete()
    }

    override fun onError(e: Throwable) {
        actual.onError(e)
    }

    /**
     * Returns before recording elapsed time or forwarding, so an error already reported downstream
     * is never also delivered as a value.
     */
    override fun onNext(value: T) {
        if (handleErrorBody(value)) return
        timer.recordElapsed(value)
        actual.onNext(value)
    }

    /**
     * Holds the original throwable in originThrowable, separate from its own cause.
     */
    class WrappedThrowable(val originThrowable: Throwable) : Throwable()

    class RequestTimer {

        // elapsedRealtime taken when the timer is made: for a hooked observer, when the request
        // is subscribed, so the latency covers the whole round trip
        private val clock = SystemClock.elapsedRealtime()

        fun <T> recordElapsed(value: T) {
            var baseApi: BaseApi<*>? = null
            // Accepts a bare BaseApi, a Result or a Response; any other type, or a body that is
            // not a BaseApi, skips the clock sync.
            when (value) {
                is BaseApi<*> -> baseApi = value
                is Result<*> -> {
                    baseApi = value.response()?.body() as? BaseApi<*>
                }
                is Response<*> -> {
                    baseApi = value.body() as? BaseApi<*>
                }
            }
            if (baseApi != null) {
                ServerClock.syncWithServer(baseApi.stime, clock)
            }
        }

    }
}
