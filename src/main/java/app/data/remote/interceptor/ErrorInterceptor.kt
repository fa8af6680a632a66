package app.data.remote.interceptor

import app.ui.feedback.LogUtils
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs every request the server answers with an HTTP error; the response goes on unchanged.
 */
class ErrorInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // Only non-2xx codes are logged. The body is not read, so callers still get it whole.
        if (!response.isSuccessful) {
            LogUtils.errorWithTag("ErrorInterceptor", "${response.code()} ${chain.request().url()}")
        }
        return response
    }
}
