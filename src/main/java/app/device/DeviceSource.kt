package app.device

/**
 * Supplies an event's category name, event name, label and whether it is an ad event.
 */
interface DeviceSource {

    val isAd: Boolean

    fun getCategoryName(): String

    fun getEventName(): String

    fun getLabel(): String
}
