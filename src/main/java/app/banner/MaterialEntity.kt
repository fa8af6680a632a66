/*
 * Holds one material record mapped from JSON by Gson field names. It also derives display values
 * that fall back from press to university, and from author to teacher, when the first value is
 * null or empty.
 */
package app.banner

import com.google.gson.annotations.SerializedName

data class MaterialEntity(
    @SerializedName("author")
    val author: String? = "",

    @SerializedName("cover")
    val cover: String? = "",

    @SerializedName("id")
    val materialId: String? = "",

    @SerializedName("isPublish")
    val isPublish: Int? = 0,

    @SerializedName("press")
    val press: String? = "",

    @SerializedName("title")
    val title: String? = "",

    @SerializedName("teacher")
    val teacher: String? = "",

    @SerializedName("term")
    val term: String? = "",

    @SerializedName("version")
    val version: String? = "",

    @SerializedName("university")
    val university: String
) {
    /*出版社或学校*/
    val pressOrUniversity: String
        get() = if (!press.isNullOrEmpty()) press else university

    /*主编或教师*/
    val teacherOrAuthor: String?
        get() = if (!author.isNullOrEmpty()) author else teacher

    /**
     * True only when isPublish is exactly 0; null or any other number counts as published.
     */
    fun isUnpublished(): Boolean = isPublish == 0
}
