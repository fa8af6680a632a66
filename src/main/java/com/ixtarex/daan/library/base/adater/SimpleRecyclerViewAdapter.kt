package com.ixtarex.daan.library.base.adater

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.feedback.getViewByResourceId

/**
 * One layout for every row of a list held here; bindEvent fills each row.
 */
open class SimpleRecyclerViewAdapter<D>(
    val recyclerView: RecyclerView,
    val itemLayoutId: Int,
    private val bindEvent: ((holder: CacheViewHolder, view: View, model: D, index: Int) -> Unit)?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Edits made directly to this list need a notify call.
     */
    @JvmField
    val dataList: MutableList<D> = ArrayList()

    /** Replaces the rows with list. */
    fun setData(list: List<D>?) {
        // Cleared first, so passing dataList itself leaves it empty. The elements are copied, so
        // later changes to list do not show.
        dataList.clear()
        if (list != null) dataList.addAll(list)
        notifyDataSetChanged()
    }

    /** Adds list after the rows already held. */
    fun appendDatas(list: List<D>?) {
        if (list != null) dataList.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        CacheViewHolder(recyclerView.context.getViewByResourceId(itemLayoutId, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only makes CacheViewHolder. With no bindEvent,
        // rows stay as inflated.
        bindEvent?.invoke(holder as CacheViewHolder, holder.itemView, dataList[position], position)
    }
}
