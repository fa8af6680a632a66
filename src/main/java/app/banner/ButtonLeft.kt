/*
 * Gson-mapped button with a name and a link read from JSON.
 */
package app.banner

import com.google.gson.annotations.SerializedName

data class ButtonLeft(
    @SerializedName("link")
    val link: String,

    @SerializedName("name")
    val name: String
)
