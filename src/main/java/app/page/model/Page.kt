package app.page.model

import d.e.d.a.c_2
import java.io.Serializable

data class Page(@c_2("totalPage") val totalPage: Int, @c_2("pageSize") val pageSize: Int, @c_2("totalCount") val totalCount: Int) : Serializable {

    /**
     * 下一页的页码 如果存在的话
     */
    @c_2("nextPage")
    var nextPage: Int = 0

    /**
     * 前一页的页码 如果存在的话
     */
    @c_2("previousPage")
    var previousPage: Int = 0
        private set

    /**
     * 当前页的第一个元素索引
     */
    @c_2("startIndex")
    var startIndex: Int = 0
        private set

    /**
     *当前页码
     */
    @c_2("currentPage")
    val currentPage: Int = 1

    /**
     *总页数
     */
    @c_2("pageCount")
    var pageCount: Int = 0
        private set

    /**
     * 当前页码
     * 页码从1开始
     */
    @c_2("pageNum")
    var pageNum: Int = 1

    /**
     *是否有下一页
     */
    @c_2("hasNext")
    var hasNext: Boolean = false

    /**
     *是否有前一页 如果有的话
     */
    @c_2("hasPrevious")
    var hasPrevious: Boolean = false
        private set

    /**
     * 是否还有更多数据可以加载
     */
    fun hasMore(): Boolean {
        // && binds tighter than ||. For example, pageNum 2, totalPage 3, pageCount 0 gives true
        // even when hasNext is false.
        return hasNext && nextPage > 0 || pageNum < maxOf(totalPage, pageCount)
    }

}
