/*
 * Maps one chapter's JSON id and title, both nullable and empty by default.
 */
package app.detail

import com.google.gson.annotations.SerializedName

data class Chapter(
        @SerializedName("id")
        val id: String? = "",
        @SerializedName("title")
        val title: String? = ""
)
