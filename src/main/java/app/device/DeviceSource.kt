package app.device

/**
 * Supplies the app name, source, URL and a debug flag.
 */
interface DeviceSource {

    val isDebug: Boolean

    fun getAppName(): String

    fun getSource(): String

    fun getUrl(): String
}
