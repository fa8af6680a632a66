/*
 * Holds a search's course and material lists and orders them by priority: 1 puts materialList
 * first, and any other value puts courseList first.
 */
package app.banner

import com.google.gson.annotations.SerializedName

data class SearchResultListEntity(
    /*priority : 1=教材优先，2=网课优先*/
    @SerializedName("priority")
    val priority: Int = 1,

    @SerializedName("courseList")
    val courseList: ArrayList<MaterialEntity>? = arrayListOf(),

    @SerializedName("materialList")
    val materialList: ArrayList<MaterialEntity>? = arrayListOf()
) {
    val displayList: ArrayList<MaterialEntity>?
        get() = if (priority == 1) materialList else courseList

    val otherList: ArrayList<MaterialEntity>?
        get() = if (priority == 1) courseList else materialList

    fun toTypeCode(showMaterialFirst: Boolean): Int {
        return if (showMaterialFirst) 1 else 2
    }

    private fun getDisplayTypeString(showMaterialFirst: Boolean): String {
        return if (showMaterialFirst) "教材" else "网课"
    }

    /**
     * Priority 1 gives "教材 - text"; any other value gives "网课 - text".
     */
    fun describeSearch(searchStr: String): String {
        return "${getDisplayTypeString(priority == 1)} - $searchStr"
    }

    fun describeSearchAlt(searchStr: String): String {
        // Tests priority == 2, so priority 2 gives "教材" and every other value, 1 included, gives
        // "网课" before the text.
        return "${getDisplayTypeString(priority == 2)} - $searchStr"
    }

}
