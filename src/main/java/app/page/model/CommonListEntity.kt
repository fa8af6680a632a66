package app.page.model

import d.e.d.a.c_2
import java.io.Serializable

/**
 * Description: page和list合并在一个实体类
 */
data class CommonListEntity<D> constructor(
    @c_2("list") val list: ArrayList<D>,
    @c_2("page") var _page: Page,
    @c_2("stime") val serverTime: Long
) : Serializable {

    /**
     * 是否有item项
     */
    fun hasItems(): Boolean = list.isNotEmpty()

    override fun toString(): String = "CommonListEntity(list=$list, page=$_page, stime=$serverTime)"

    /**
     * 设置当前页
     * 页码从1开始
     */
    fun setPageNum(pageNum: Int): CommonListEntity<D> {
        // Changes the shared Page in place rather than copying it, and returns this so the call
        // can be chained.
        _page.pageNum = pageNum
        return this
    }
}
