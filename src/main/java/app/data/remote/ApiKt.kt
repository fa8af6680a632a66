/*
 * Builds the remote service instances and the global network setup. Each of the three service
 * properties is created by createRetrofit only on first access, using the client session base URL.
 * init() wraps every subscribed RxJava observer in ObservableHooker and stores the shared
 * interceptors and application context in NetConfig2. The coroutine helper passes a BaseApi
 * through the request timer and unwraps its data only when the call reports success.
 */
package app.data.remote

import app.data.remote.interceptor.ErrorInterceptor
import app.net.interceptor.EncryptedInterceptor
import app.net.interceptor.QueryParamInterceptor
import app.net.interceptor.UserAgentInterceptor
import okhttp3.logging.HttpLoggingInterceptor
import app.device2.EnvConfig
import app.net.NetConfig2
import app.net.createRetrofit
import app.net.model.BaseApi
import com.mivaza.app.base.KdaApplication
import io.reactivex.Observer
import io.reactivex.plugins.RxJavaPlugins
import kotlinx.coroutines.CoroutineScope

/**
 * [userApi] 使用默认配置创建的 [ApiService]（无额外拦截器）。
 */
val userApi by lazy {
    createRetrofit(
        host = EnvConfig.ClientSession.getBaseUrl()
    )
        .create(ApiService::class.java)
}


/**
 * [interceptedApi] 同一 baseUrl，额外添加 EncryptedInterceptor，创建 [ApiService]。
 */
val interceptedApi by lazy {
    // Differs from userApi only by the EncryptedInterceptor passed as an extra interceptor.
    createRetrofit(
        host = EnvConfig.ClientSession.getBaseUrl(),
        extraInterceptors = listOf(EncryptedInterceptor())
    )
        .create(ApiService::class.java)
}

/**
 * [siteApi] 使用独立的 base URL（https://www.edu-portal.example，由 EnvConfig 指向）创建的 [ApiService]。
 */
val siteApi by lazy {
    createRetrofit(
        EnvConfig.ClientSession.getBaseUrl()
    )
        .create(ApiService::class.java)
}

/** 初始化网络请求配置 */
fun init() {
    // 订阅时用 ObservableHooker 包装下游 observer
    RxJavaPlugins.setOnObservableSubscribe { _, observer -> ObservableHooker(observer as Observer<Any>) }
    NetConfig2.debugEnabled = false
    // BASIC logging records only the request and response lines, not headers or bodies.
    NetConfig2.interceptors = listOf(
        QueryParamInterceptor(), UserAgentInterceptor(),
        HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC), ErrorInterceptor()
    )
    NetConfig2.context = KdaApplication.instance
}


/**
 * 把 [baseApi] 交给 [ObservableHooker.RequestTimer] 处理后原样返回。
 */
fun <D> prepare(baseApi: BaseApi<D>): BaseApi<D>? {
    ObservableHooker.RequestTimer().recordElapsed(baseApi)
    return baseApi
}

/**
 * 在 [CoroutineScope] 内处理 [baseApi]：返回成功数据，业务失败返回 null。
 */
fun <D> CoroutineScope.sendCoroutineRequestReturnData(baseApi: BaseApi<D>): D? {
    ObservableHooker.RequestTimer().recordElapsed(baseApi)
    // Returns null when the call reports failure; on success it returns the wrapped data, which
    // may itself be null.
    return prepare(baseApi)?.takeIf { it.isSuccessful }?.getData()
}
