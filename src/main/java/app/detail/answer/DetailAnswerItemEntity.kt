package app.detail.answer

import d.e.d.a.c_2
import java.io.Serializable

/**
 * Each item needs a non-null url; id may be null.
 */
data class DetailAnswerItemEntity(
    @c_2("id")
    val id: String?,
    @c_2("url")
    val url: String
) : Serializable
