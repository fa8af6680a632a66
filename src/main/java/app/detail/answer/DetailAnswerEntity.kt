/*
 * Gson-mapped answer reply with optional answer text and an item list that defaults to empty;
 * Serializable.
 */
package app.detail.answer

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DetailAnswerEntity(
    @SerializedName("answer")
    val answer: String? = null,
    @SerializedName("list")
    val list: ArrayList<DetailAnswerItemEntity> = arrayListOf()
) : Serializable
