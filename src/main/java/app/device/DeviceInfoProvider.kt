/*
 * Declares the values DeviceInfo reads through its companion provider. DeviceInfo stores each
 * result as a string, except getAdTrackingLimited, which it turns into "1" or "0".
 */
package app.device

import android.app.Activity
import android.app.Application

/**
 * DeviceInfo 的配置
 */
interface DeviceInfoProvider {

    fun getActivity(): Activity?

    fun getTrackerBaseUrl(): String

    fun getWifi(): String

    fun getCarrier(): String

    fun getDeviceId(): String

    fun getNetworkType(): String

    fun getApplication(): Application

    fun getServerTime(): String

    fun getChannel(): String

    fun getUserIdRaw(): String

    fun getScreenWidth(): String

    fun getScreenHeight(): String

    fun getPlatformType(): String

    fun getAppVersion(): String

    fun getImei(): String

    fun getPlatform(): String

    fun getBundleId(): String

    fun getAdId(): String

    fun getAdTrackingLimited(): Boolean
}
