/*
 * One Gson-mapped answer item holding an optional id and a url.
 */
package app.detail.answer

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DetailAnswerItemEntity(
    @SerializedName("id")
    val id: String?,
    @SerializedName("url")
    val url: String
) : Serializable
