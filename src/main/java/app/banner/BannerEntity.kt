/*
 * Gson-mapped container holding three banner slots and the home popup, each read from its own JSON
 * key.
 */
package app.banner

import com.google.gson.annotations.SerializedName

data class BannerEntity(
    @SerializedName(value = "answerBanner")
    val answerBanner:BannerItem,
    @SerializedName(value = "homeBanner")
    val homeBanner: BannerItem,
    @SerializedName(value = "homePopup")
    val homePopup:HomePopup,
    @SerializedName(value = "myBanner")
    val myBanner:BannerItem
)
