package app.home.tab

import com.google.gson.annotations.SerializedName

data class HomeTab(
    @SerializedName("name") var title: String = "",
    var searchStr: String = "",
    @SerializedName("firstClass")
    val wsType: Int = -1,
)
