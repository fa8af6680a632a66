/*
 * Models a Gson-mapped detail record with a chapter list; two computed getters pick press or
 * university, and author or teacher, whichever one is filled.
 */
package app.detail

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * Every field is nullable, and the getters treat null and empty alike: with press null and
 * university "X", pressOrUniversity yields "X"; if both are empty, it yields the empty university.
 */
data class DetailEntity(
        @SerializedName("chapterList")
        val chapterList: ArrayList<Chapter>? = ArrayList(),
        @SerializedName("cover")
        val cover: String? = "",
        @SerializedName("id")
        val id: String? = "",
        @SerializedName("title")
        val title: String? = "",
        @SerializedName("university")
        val university: String? = "",
        @SerializedName("teacher")
        val teacher: String? = "",
        @SerializedName("term")
        val term: String? = "",
        @SerializedName("version")
        val version: String? = "",
        @SerializedName("press")
        val press: String? = "",
        @SerializedName("author")
        val author: String? = ""
) {
    // Falls back to the university when no press is given.
    val pressOrUniversity get() = if (press.isNullOrEmpty()) university else press
    // Falls back to the teacher when no author is given.
    val authorOrTeacher get() = if (author.isNullOrEmpty()) teacher else author
}
