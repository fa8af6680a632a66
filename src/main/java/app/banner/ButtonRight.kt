/*
 * Gson-mapped button holding a name, a link and a deepLink read from JSON.
 */
package app.banner

import com.google.gson.annotations.SerializedName

data class ButtonRight(
    @SerializedName("deepLink")
    val deepLink: String,

    @SerializedName("link")
    val link: String,

    @SerializedName("name")
    val name: String
)
