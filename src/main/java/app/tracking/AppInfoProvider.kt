/*
 * Supplies the device, app, user and network values that the DeviceInfoProvider interface asks
 * for, mostly by delegating to app-wide singletons through the application instance. Screen size
 * is read once in the constructor and kept in two string fields. The other getters either return
 * fixed values or read their source again on each call, so the user id, network name and server
 * time reflect the moment they are requested.
 */
package app.tracking

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import app.account.TokenManager
import app.crypto.DuidStore
import app.device.DeviceInfoProvider
import app.device2.DeviceInfo
import app.device2.EnvConfig
import app.net.ServerClock
import app.ui.feedback.NetUtils
import app.ui.helper.getAppChannel
import com.mivaza.app.base.KdaApplication
import com.mivaza.app.BuildConfig

class AppInfoProvider:DeviceInfoProvider {
    private var screenHeight :String = ""
    private var screenWidth :String = ""

    init {
        val wm =  KdaApplication.instance.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        // For a 1080×2400 pixel display this stores "1080" and "2400". The values are not
        // refreshed if the display size or orientation changes after construction.
        screenWidth = ""+outMetrics.widthPixels.toString()
        screenHeight  = ""+outMetrics.heightPixels.toString()
    }

    override fun getAdTrackingLimited(): Boolean {
        return false
    }

    override fun getScreenHeight(): String {
        return screenHeight
    }

    override fun getScreenWidth(): String {
        return screenWidth
    }

     override fun getApplication(): Application {
         return KdaApplication.instance
     }

    override fun getDeviceId(): String {
        // Falls back to an empty string when DuidStore returns no id.
        return DuidStore.loadDuid() ?: ""
    }

    override fun getPlatform(): String {
        return  ""
    }

    override fun getActivity(): Activity? {
        return null
    }

    override fun getNetworkType(): String {
        return NetUtils.getNetName(KdaApplication.instance)
    }

    override fun getServerTime(): String {
        // The ServerClock milliseconds are returned as a plain decimal string.
        return ServerClock.getServerTimeMillis().toString()
    }

    override fun getCarrier(): String {
        // Reads the "ca" entry of the DeviceInfo parameter map and returns an empty string when
        // that key is absent.
        var carrier = DeviceInfo.getParams().get("ca")
        return if (carrier != null) carrier else ""
    }

    override fun getWifi(): String {
        if (NetUtils.isNetworkAvailable(KdaApplication.instance)){
            return "0"
        }else{
            return "1"
        }

    }

    override fun getTrackerBaseUrl(): String {
       // The tracker's base URL from the client session, on which RetrofitProvider builds the
       // upload client.
       return EnvConfig.ClientSession.getTrackerBaseUrl()
    }

    override fun getAppVersion(): String {
        return BuildConfig.VERSION_NAME
    }

    /** The logged-in user's id, "-1" when logged out. */
    override fun getUserIdRaw(): String {
        return (TokenManager.userLiveData.value?.uid ?: -1).toString()
    }

    override fun getImei(): String {
        return DeviceInfo.getImei(KdaApplication.instance)
    }

    override fun getBundleId(): String {
        return "com.mivaza.app"
    }

    override fun getAdId(): String {
      return DeviceInfo.getAndroidId(KdaApplication.instance)
    }

    override fun getPlatformType(): String {
        return "app"
    }

    override fun getChannel(): String {
        return KdaApplication.instance.getAppChannel()

    }

}
