/*
 * Holds a platform's cover, id and title, mapped from JSON by Gson field names.
 */
package app.banner

import com.google.gson.annotations.SerializedName

data class PlatformEntity(
    @SerializedName("cover")
    val cover: String? = "",

    @SerializedName("id")
    val platformId: String? = "",

    @SerializedName("title")
    val title: String? = ""
)
