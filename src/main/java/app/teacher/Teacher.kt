package app.teacher

import com.google.gson.annotations.SerializedName

/**
 * A teacher shown on a course card: avatar image URL and name.
 */
data class Teacher(
    @field:SerializedName("avatar")
    val avatar: String? = null,
    @field:SerializedName("name")
    val name: String? = null
)
