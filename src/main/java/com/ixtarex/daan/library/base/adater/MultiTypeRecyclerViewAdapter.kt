/*
 * Extends SimpleRecyclerViewAdapter so the data rows can be framed by at most one header row at
 * position 0 and one footer row after the last data row. Every position calculation derives from
 * whether headerData and footerData are non-null, through headerCount, footerCount and
 * footerPosition. Header and footer each keep one prebuilt CacheViewHolder that onCreateViewHolder
 * hands back instead of inflating, while body rows are inflated by createBodyViewHolder.
 * Subclasses bind rows through onBindItemEvent, or onBindCustomItemEvent for other holder types,
 * plus the header and footer hooks.
 */
package com.ixtarex.daan.library.base.adater

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.feedback.getViewByResourceId

/**
 * 说明： 通用的RecyclerView使用的适配器，添加Header和Footer View,注意类型安全
 *
 */
abstract class MultiTypeRecyclerViewAdapter<D : Any?, DH, DF>(recyclerView: RecyclerView, itemLayoutId: Int) :
    SimpleRecyclerViewAdapter<D>(recyclerView, itemLayoutId, null) {
    private val TYPE_HEADER = 1
    private val TYPE_FOOTER = 4
    private var headerData: DH? = null
    private var footerData: DF? = null
    /**
     * Built in addHeaderView after headerData is set, and read only through checkHeaderExist or
     * when the header view type is requested.
     */
    private lateinit var headerViewHolder: CacheViewHolder
    private lateinit var footerViewHolder: CacheViewHolder
    private var footerScrollListener: RecyclerView.OnScrollListener? = null

    private val footerCount: Int
        get() = if (checkFooterExist()) 1 else 0

    private val headerCount: Int
        get() = if (checkHeaderExist()) 1 else 0

    /**
     * Index just past the last data row: with a header and three items it is 4. Without a footer
     * it equals getItemCount, so no real position matches it.
     */
    private val footerPosition: Int
        get() = headerCount + dataList.size

    /**
     * 说明： 获取指定原来的对象，不管是Head,Foot还是Data
     */
    private fun getItemByPosition(position: Int): Any {
        // Data rows are shifted by headerCount: with a header, position 2 reads dataList[1].
        return if (checkHeaderExist() && position == 0) {
            headerData!!
        } else if (checkFooterExist() && position == footerPosition) {
            footerData!!
        } else dataList[position - headerCount]!!
    }

    override fun getItemCount(): Int {
        return dataList.size + headerCount + footerCount
    }

    /**
     * This method gives every row that is neither header nor footer the same type 2, which
     * onCreateViewHolder passes on to createBodyViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0 && checkHeaderExist()) {
            TYPE_HEADER
        } else if (position == footerPosition && checkFooterExist()) {
            TYPE_FOOTER
        } else {
            //根据位置返回item的视图
            2
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer branch below has no checkFooterExist test. It relies on footerPosition being
        // out of range whenever there is no footer.
        super.onBindViewHolder(holder, position)
        //绑定head事件逻辑
        if (position == 0 && checkHeaderExist()) {
            onBindHeaderEvent(holder as CacheViewHolder, holder.itemView, getItemByPosition(position) as DH, position)
        } else if (position == footerPosition) {
            //绑定底部逻辑事件
            onBindFooterEvent(holder as CacheViewHolder, holder.itemView, getItemByPosition(position) as DF, position)
        } else {
            if (holder is CacheViewHolder) {
                //绑定一般Item逻辑事件
                onBindItemEvent(holder, holder.itemView, getItemByPosition(position) as D, position)
            } else {
                // Reached when an overriding createBodyViewHolder returns a holder that is not a
                // CacheViewHolder. The default implementation does nothing.
                onBindCustomItemEvent(holder, getItemByPosition(position) as D, position)
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType != TYPE_HEADER) {
            if (viewType == TYPE_FOOTER) {
                // The same footerViewHolder instance is returned on each request rather than a
                // newly inflated view, so the footer is a single view.
                return if (footerData == null) throw RuntimeException("not add footerView") else footerViewHolder
            }
            holder = createBodyViewHolder(parent, viewType)
        } else {
            if (headerData == null) throw RuntimeException("not add headerView")
            holder = headerViewHolder
        }
        return holder
    }

    /**
     * 说明： 子类可以覆写这个方法创建Item ViewHolder
     */
    open fun createBodyViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        // Inflated against recyclerView rather than parent, with attach set to false, so
        // RecyclerView adds the view itself.
        val itemView: View = recyclerView.context.getViewByResourceId(itemLayoutId, recyclerView, false)
        return CacheViewHolder(itemView)
    }

    /**
     * 添加底部视图
     */
    fun addFooterView(
        footerData: DF, footerLayoutId: Int
    ): MultiTypeRecyclerViewAdapter<D, DH, DF> {
        // The footer is attached only on a scroll callback, not when this method is called. One
        // listener waits at a time, replacing the one of an earlier call, and removes itself once
        // run, so a footer deleted later stays deleted; data equal to the current footerData is
        // not inserted again.
        footerScrollListener?.let(recyclerView::removeOnScrollListener)
        footerScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: RecyclerView, dx: Int, dy: Int
            ) {
                super.onScrolled(recyclerView, dx, dy)
                recyclerView.removeOnScrollListener(this)
                if (this@MultiTypeRecyclerViewAdapter.footerData == footerData) {
                    return
                }
                if (checkFooterExist()) deleteFooterView()
                this@MultiTypeRecyclerViewAdapter.footerData = footerData
                val itemView: View = this@MultiTypeRecyclerViewAdapter.recyclerView.context
                    .getViewByResourceId(footerLayoutId, recyclerView, false)
                footerViewHolder = CacheViewHolder(itemView)
                notifyItemInserted(footerPosition)
            }
        }.also(recyclerView::addOnScrollListener)

        return this
    }

    /**
     * 添加头部视图
     */
    fun addHeaderView(headerData: DH, headerLayoutId: Int): MultiTypeRecyclerViewAdapter<D, DH, DF> {
        // Any existing header is removed first, so there is never more than one header row, and
        // the removal and insertion at 0 are notified separately.
        if (checkHeaderExist()) deleteHeaderView()
        this.headerData = headerData
        val itemView: View = recyclerView.context.getViewByResourceId(headerLayoutId, recyclerView, false)
        headerViewHolder = CacheViewHolder(itemView)
        // Position 0 is always the header, so the data rows shift down by one.
        notifyItemInserted(0)
        return this
    }

    /**
     * 移除底部视图
     */
    fun deleteFooterView(): MultiTypeRecyclerViewAdapter<D, DH, DF> {
        if (checkFooterExist()) {
            // Notified before footerData is cleared. footerPosition does not depend on the footer,
            // so the index is the same either way.
            notifyItemRemoved(footerPosition)
            footerData = null
        }
        return this
    }

    /**
     * 移除头部视图
     */
    fun deleteHeaderView(): MultiTypeRecyclerViewAdapter<D, DH, DF> {
        if (checkHeaderExist()) {
            // After headerData is cleared, headerCount drops to 0 and every data row maps back to
            // its own dataList index.
            notifyItemRemoved(0)
            headerData = null
        }
        return this
    }

    /**
     * 是否有head视图
     */
    fun checkHeaderExist(): Boolean {
        // headerData is tested first, so the lateinit headerViewHolder is not read while no header
        // has been added.
        return headerData != null && headerViewHolder.itemView != null
    }

    /**
     * 是否有foot视图
     */
    fun checkFooterExist(): Boolean {
        // footerData is tested first, so footerViewHolder is not read before the scroll listener
        // in addFooterView has built it.
        return footerData != null && footerViewHolder.itemView != null
    }


    /**
     * 说明： 覆写次方法可以实现Item视图的绑定
     */
    abstract fun onBindItemEvent(
        itemHolder: CacheViewHolder, view: View, data: D, position: Int
    )

    /**
     * 说明： 覆写次方法可以实现自定义Item视图的绑定
     */
    open fun onBindCustomItemEvent(
        holder: RecyclerView.ViewHolder, data: D, position: Int
    ) {
    }

    /**
     * 说明： 覆写次方法可以实现头部视图的绑定
     */
    open fun onBindHeaderEvent(headerHolder: CacheViewHolder, view: View, data: DH, position: Int) {

    }

    /**
     * 说明： 覆写次方法可以实现底部视图的绑定
     */
    open fun onBindFooterEvent(footerHolder: CacheViewHolder, view: View, data: DF, position: Int) {

    }

}
