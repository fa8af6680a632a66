/*
 * Generic paged-list response with nullable items and its Page.
 */
package app.banner

import app.page.model.Page
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class ListEntity<T>(
        @SerializedName("list")
        val list: ArrayList<T>?,
        @SerializedName("page")
        var page: Page
)
