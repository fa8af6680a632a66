package app.net

import android.content.Context
import app.net.model.BaseApi
import okhttp3.Interceptor

/**
 * App 网络配置
 */
object NetConfig2 {
    /**
     * 是否 debug
     */
    var debugEnabled = true
    /**
     * 自定义响应数据的过滤规则。
     * 如果该回调返回 true，则抛出异常，走失败回调
     * 也可以在这里对 code 做一些处理
     */
    var responseFilter: (BaseApi<*>.() -> Boolean)? = null
    /**
     * Holds the application context for the network layer; stays null until assigned.
     */
    var context: Context? = null
    /**
     * 自定义拦截器
     */
    var interceptors: List<Interceptor>? = emptyList()
}
