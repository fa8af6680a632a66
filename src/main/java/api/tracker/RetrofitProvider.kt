/*
 * Builds one Retrofit client on first use, taking the tracker base URL from the device provider if
 * there is one, else from the session config.
 */
package api.tracker

import app.net.createRetrofit
import app.device.DeviceInfo
import app.device2.EnvConfig
import retrofit2.Retrofit

object RetrofitProvider {
    val retrofit: Retrofit by lazy {
        DeviceInfo.provider?.let {
            val baseUrl = it.getTrackerBaseUrl()
            createRetrofit(baseUrl)
        } ?: createRetrofit(EnvConfig.ClientSession.getTrackerBaseUrl())
    }
}
