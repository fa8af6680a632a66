package app.upgrade

import com.google.gson.annotations.SerializedName

/**
 * 服务器返回的版本信息
 */
data class UpgradeBean(
    @SerializedName(value = "forceUpdate") val forceUpdate: Int?,
    @SerializedName(value = "summary") val summary: String?,
    @SerializedName(value = "upgrade") val upgrade: Int?,
    @SerializedName(value = "url") val url: String?
) {
    /**
     * True only when forceUpdate is exactly 1; null or any other value counts as false.
     */
    fun isForceUpdate() =
        forceUpdate != null && forceUpdate == 1


    /**
     * Same rule: only upgrade equal to 1 counts.
     */
    fun isUpgradeRequired() = upgrade != null && upgrade == 1
}
