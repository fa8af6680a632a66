/*
 * Paging fields as Gson reads them from the server, with hasMore deciding whether another page can
 * be loaded.
 */
package app.page.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Page(@SerializedName("totalPage") val totalPage: Int, @SerializedName("pageSize") val pageSize: Int, @SerializedName("totalCount") val totalCount: Int) : Serializable {

    /**
     * 下一页的页码 如果存在的话
     */
    @SerializedName("nextPage")
    var nextPage: Int = 0

    /**
     * 前一页的页码 如果存在的话
     */
    @SerializedName("previousPage")
    var previousPage: Int = 0
        private set

    /**
     * 当前页的第一个元素索引
     */
    @SerializedName("startIndex")
    var startIndex: Int = 0
        private set

    /**
     *当前页码
     */
    @SerializedName("currentPage")
    val currentPage: Int = 1

    /**
     *总页数
     */
    @SerializedName("pageCount")
    var pageCount: Int = 0
        private set

    /**
     * 当前页码
     * 页码从1开始
     */
    @SerializedName("pageNum")
    var pageNum: Int = 1

    /**
     *是否有下一页
     */
    @SerializedName("hasNext")
    var hasNext: Boolean = false

    /**
     *是否有前一页 如果有的话
     */
    @SerializedName("hasPrevious")
    var hasPrevious: Boolean = false
        private set

    /**
     * 是否还有更多数据可以加载
     */
    fun hasMore(): Boolean {
        // Precedence groups this as (hasNext && nextPage > 0) || pageNum < max(totalPage,
        // pageCount), so either the server flags or the counts are enough; e.g. hasNext false,
        // pageNum 2, totalPage 3, pageCount 0 gives true, while pageNum 3 gives false. It reads
        // pageNum, not currentPage.
        return hasNext && nextPage > 0 || pageNum < maxOf(totalPage, pageCount)
    }

}
