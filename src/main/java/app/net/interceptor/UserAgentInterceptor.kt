package app.net.interceptor

import app.model.WebUrls
import okhttp3.Interceptor
import okhttp3.internal.Version
import okhttp3.Response

class UserAgentInterceptor : Interceptor {
    private val userAgent = WebUrls.appendUserAgent(Version.userAgent())
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val headers = request.headers().newBuilder()
            .set("User-Agent", userAgent)
            .build()
        request = request.newBuilder().headers(headers).build()
        return chain.proceed(request)
    }
}
