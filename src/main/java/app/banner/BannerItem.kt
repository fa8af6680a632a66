/*
 * Gson-mapped record for one banner slot. The JSON key id is read into itemId, and every other
 * property takes the JSON key of the same name.
 */
package app.banner

import com.google.gson.annotations.SerializedName

data class BannerItem(
    @SerializedName(value = "cover")
    val cover :String,
    @SerializedName(value = "id")
    val itemId:Int,
    @SerializedName(value = "link")
    val link:String,
    @SerializedName(value = "orginId")
    val orginId:String,
    @SerializedName(value = "position")
    val position:Int,
    @SerializedName(value = "title")
    val title:String,
    @SerializedName(value = "validObject")
    val validObject:String
)
