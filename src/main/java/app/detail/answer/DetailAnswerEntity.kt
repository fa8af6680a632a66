package app.detail.answer

import d.e.d.a.c_2
import java.io.Serializable

/**
 * Serializable, so it can be passed in a Bundle or Intent; list defaults to empty, never null.
 */
data class DetailAnswerEntity(
    @c_2("answer")
    val answer: String? = null,
    @c_2("list")
    val list: ArrayList<DetailAnswerItemEntity> = arrayListOf()
) : Serializable
