/*
 * Home popup record read from JSON by Gson, with each field mapped to its JSON key through
 * @SerializedName; the JSON key "id" fills popupId.
 */
package app.banner

import com.google.gson.annotations.SerializedName

/**
 * buttonLeft is the only nullable field, and title and subTitle default to empty strings when the
 * popup is built in Kotlin.
 */
data class HomePopup(
        @SerializedName("buttonLeft")
        val buttonLeft: ButtonLeft? = null,
        @SerializedName("buttonRight")
        val buttonRight: ButtonRight,
        @SerializedName("cover")
        val cover: String,
        @SerializedName("id")
        val popupId: Int,
        @SerializedName("orginId")
        val orginId: String,
        @SerializedName("popupEffect")
        val popupEffect: Int,
        @SerializedName("position")
        val position: Int,

        @SerializedName("title")
        val title:String ="",
        @SerializedName("subTitle")
        val subTitle:String = "",
        @SerializedName("validObject")
        val validObject: String
)
