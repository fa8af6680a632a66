package app.net.interceptor

import android.util.Log
import app.device2.DeviceInfo
import okhttp3.Interceptor
import okhttp3.Response

class QueryParamInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val urlBuilder = request.url().newBuilder()
        val params = DeviceInfo.getParams()
        for (key in params.keys) {
            urlBuilder.setQueryParameter(key, params[key])
        }
        val httpUrl = urlBuilder.build()
        Log.i("CommQueryInterceptor", "httpUrl = $httpUrl")
        request = request.newBuilder().url(httpUrl).build()
        return chain.proceed(request)
    }
}
