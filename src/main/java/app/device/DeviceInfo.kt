/*
 * Collects app, device and network values from a shared provider into one lazily created
 * DeviceInfo, and serializes a subset as JSON wrapped in single quotes. obtain() builds the
 * instance once. Its constructor calls init(), which copies fixed values from the provider and
 * Build, then calls loadFields() for the values that can change. If the provider is still null at
 * that point, init returns early and the fields stay empty strings; only a later loadFields call
 * can fill the changeable ones. toString re-queries wifi, network type, IP and user id on every
 * call.
 */
package app.device

import android.os.Build
import app.network.address.NetworkAddressHelper
import com.google.gson.JsonObject

/**
 * 封装设备相关数据
 */
class DeviceInfo {

    /**
     * Read from the provider on each access rather than cached; empty when no provider is set.
     */
    val serverTime: String
        get() = if (provider == null) "" else provider!!.getServerTime()

    var appVersion: String = ""
    var deviceId: String = ""
    var imei: String = ""
    var manufacturer: String = ""
    var model: String = ""
    var osName: String = ""
    var osVersion: String = ""
    var channel: String = ""
    var screenHeight: String = ""
    var screenWidth: String = ""
    var carrier: String = ""
    var networkType: String = ""
    var platform: String = ""
    var platformType: String = ""
    var userId: String = ""
    var bundleId: String = ""
    var wifi: String = ""
    var ip: String = ""
    var adId: String = ""
    var dotVersion: String = ""

    private fun fetchNetworkType(): String {
        return if (provider == null) "" else provider!!.getNetworkType()
    }

    /**
     * Maps the provider's boolean to "1" (tracking limited) or "0", and to "" when no provider is
     * set.
     */
    val adTrackingFlag: String
        get() = if (provider == null) "" else if (provider!!.getAdTrackingLimited()) "1" else "0"

    fun fetchUserId(): String {
        if (provider == null) {
            return ""
        }
        // A raw id that is not an integer makes toInt throw, which is caught here; so "abc" and
        // "-1" both give "", while "42" gives "42".
        return try {
            // "-1" stands for a missing user id
            if (provider!!.getUserIdRaw().toInt() == -1) "" else provider!!.getUserIdRaw()
        } catch (e: Exception) {
            ""
        }
    }

    fun init() {
        if (provider == null) return
        appVersion = provider!!.getAppVersion()
        bundleId = provider!!.getBundleId()
        imei = provider!!.getImei()
        deviceId = provider!!.getDeviceId() ?: ""
        manufacturer = Build.MANUFACTURER
        model = Build.MODEL
        osName = "Android"
        osVersion = Build.VERSION.RELEASE
        screenWidth = provider!!.getScreenWidth()
        screenHeight = provider!!.getScreenHeight()
        platform = provider!!.getPlatform()
        platformType = provider!!.getPlatformType()
        adId = provider!!.getAdId()
        dotVersion = "1"
        // loadFields also assigns deviceId again, overwriting the value just set above.
        loadFields()
    }

    /**
     * Public so callers can refresh these fields later; it covers channel, user id, wifi, IP,
     * device id, network type and carrier.
     */
    fun loadFields() {
        if (provider == null) return
        channel = provider!!.getChannel()
        userId = fetchUserId()
        wifi = fetchWifi()
        ip = fetchIp()
        deviceId = provider!!.getDeviceId()
        networkType = fetchNetworkType()
        carrier = provider!!.getCarrier()
    }

    fun fetchWifi(): String {
        return if (provider == null) "" else provider!!.getWifi()
    }

    fun fetchIp(): String {
        return if (provider == null) "" else NetworkAddressHelper.getIpAddress(provider!!.getApplication())
    }

    /**
     * Private, so instances can only come from obtain(), which runs init exactly once.
     */
    private constructor() {
        init()
    }

    /**
     * Wifi, network_type, ip and u_id are fetched live, while the other nine properties come from
     * the cached fields.
     */
    override fun toString(): String {
        val body = JsonObject()
        body.addProperty("app_version", appVersion)
        body.addProperty("imei", imei)
        body.addProperty("bundleid", bundleId)
        body.addProperty("manufacturer", manufacturer)
        body.addProperty("model", model)
        body.addProperty("wifi", fetchWifi())
        body.addProperty("carrier", carrier)
        body.addProperty("network_type", fetchNetworkType())
        body.addProperty("ip", fetchIp())
        body.addProperty("u_id", fetchUserId())
        body.addProperty("device_id", deviceId)
        body.addProperty("dot_version", dotVersion)
        body.addProperty("os_version", osVersion)
        return "'$body'"
    }

    companion object {
        /** The JSON toString gives the pages, without its quotes. */
        fun appInfoJson(): String = obtain().toString().removeSurrounding("'")

        /**
         * Volatile so that the unlocked first check in obtain() sees a fully published instance
         * from another thread.
         */
        @Volatile
        private var instance: DeviceInfo? = null

        /**
         * Shared by all getters; while it is null, every provider-backed value resolves to "".
         */
        var provider: DeviceInfoProvider? = null

        fun obtain(): DeviceInfo {
            // The outer check skips locking once the instance exists; the inner check stops two
            // threads that passed it together from both constructing one.
            if (instance == null) {
                synchronized(DeviceInfo::class) {
                    if (instance == null) {
                        instance = DeviceInfo()
                    }
                }
            }
            return instance!!
        }
    }
}
