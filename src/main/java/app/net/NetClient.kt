/*
 * Builds OkHttp clients and Retrofit instances configured from NetConfig2, and subscribes RxJava
 * response streams with server-clock syncing and success or failure callbacks. createRetrofit
 * passes its timeouts in seconds to createOkHttpClient, which adds the caller's interceptors, then
 * the global ones from NetConfig2, and a Stetho network interceptor when debugEnabled is set.
 * sendRequest runs the request on the io scheduler and feeds each response to ServerTimeCallback
 * before switching to the main thread. It then routes the response by isTokenExpired and
 * isSuccess.
 */
package app.net

import com.facebook.stetho.okhttp3.StethoInterceptor
import android.os.SystemClock
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * 创建OkHttpClient
 */
fun createOkHttpClient(
    connectTimeout: Long, readTimeout: Long, writeTimeout: Long,
    unit: TimeUnit,
    extraInterceptors: List<Interceptor> = emptyList()
): OkHttpClient {

    val builder = OkHttpClient.Builder()
        .connectTimeout(connectTimeout, unit)
        .readTimeout(readTimeout, unit)
        .writeTimeout(writeTimeout, unit)
    // Caller interceptors are added first, so they run ahead of the global NetConfig2 interceptors
    // in the application chain.
    extraInterceptors.forEach {
        builder.addInterceptor(it)
    }
    // The global list is nullable; a null list adds nothing.
    NetConfig2.interceptors?.forEach {
        builder.addInterceptor(it)
    }
    // As a network interceptor, Stetho sees the request after all application interceptors have
    // run.
    if (NetConfig2.debugEnabled) {
        builder.addNetworkInterceptor(StethoInterceptor())
    }
    return builder.build()
}

/**
 * 创建Retrofit
 */
@JvmOverloads
fun createRetrofit(
    host: String,
    connectTimeout: Long = 20,
    readTimeout: Long = connectTimeout,
    writeTimeout: Long = connectTimeout,
    extraInterceptors: List<Interceptor> = emptyList()
): Retrofit {
    // Omitted read and write timeouts default to connectTimeout, so createRetrofit(host) gives 20
    // seconds for all three.
    val okHttpClient = createOkHttpClient(
        connectTimeout, readTimeout, writeTimeout,
        TimeUnit.SECONDS,
        extraInterceptors
    )
    return Retrofit.Builder()
        .baseUrl(host)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
}

/**
 * Subscribes on the io thread and delivers callbacks on the main thread. A token-expired response goes
 * to onFail with its message and a null throwable. A response that is neither expired nor
 * successful throws inside onNext, which RxJava sends to the error handler, so onFail gets that
 * exception.
 */
fun <Res> Observable<out ResponseWrapper<Res>>.sendRequest(
    onSuccess: ((response: Res?, message: String?) -> Unit)? = null,
    onFail: ((throwable: Throwable?, message: String?) -> Unit)? = null
): Disposable? {
    // ServerTimeCallback captures elapsedRealtime when sendRequest is called, and doOnNext sits
    // before observeOn, so the clock sync runs on the io thread rather than the main thread.
    return subscribeOn(Schedulers.io())
        .doOnNext(ServerTimeCallback(SystemClock.elapsedRealtime()))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ course ->
            if (course.isTokenExpired()) {
                onFail?.invoke(null, course.getMsg())
            } else if (course.isSuccess()) {
                onSuccess?.invoke(course.getResult(), course.getMsg())
            } else {
                throw IllegalAccessException("校验接口合法性失败，response = {${course}}")
            }
        }, { throwable ->
            onFail?.invoke(throwable, null)
        })
}
