/*
 * Holds one page of a list response together with its paging info and server time, as Gson reads
 * it; setPageNum writes into the shared Page and returns the same entity for chaining.
 */
package app.page.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Description: page和list合并在一个实体类
 */
data class CommonListEntity<D> constructor(
    @SerializedName("list") val list: ArrayList<D>,
    @SerializedName("page") var _page: Page,
    @SerializedName("stime") val serverTime: Long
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
        _page.pageNum = pageNum
        return this
    }
}
