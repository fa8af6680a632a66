package com.mivaza.app.base.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A single item layout serves every row: the constructor's viewType is the layout resource id, and
 * the viewType passed by RecyclerView is ignored.
 */
class BaseRecyclerAdapter<T>(
    private val mContext: Context,
    private val viewType: Int,
    private val bindData: (vh: RecyclerViewHolder, position: Int, data: T) -> Unit,
    private val onClickEvent: (data: T) -> Unit,    //点击事件
) : RecyclerView.Adapter<RecyclerViewHolder>() {
    private val mData: MutableList<T> =
        ArrayList<T>() // giữ dữ liệu bên trong và cho phép lưu trữ, xóa, cập nhật (mọi thứ) dữ liệu
    private fun getItemLayoutId(viewType: Int): Int {
        // every item uses the single layout passed to the constructor
        return this.viewType
    }

    private val mInflater: LayoutInflater = LayoutInflater.from(mContext)

    /**
     * delete item
     */
    fun delete(position: Int) {
        // The position must be within the data list or removeAt throws.
        mData.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * add item
     */
    fun add(position: Int, item: T) {
        mData.add(position, item)
        notifyItemInserted(position)
    }

    /**
     * add item and update whole list
     */
    fun append(items: List<T>) {
        mData.addAll(items)
        // Bulk changes notify the whole set, so no item animations run; single-item add and delete
        // notify just that position.
        notifyDataSetChanged()
    }

    fun getItem(position: Int): T {
        return mData[position]
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        bindData.invoke(holder, position, mData[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
        val holder: RecyclerViewHolder = RecyclerViewHolder(
            mContext,
            mInflater.inflate(getItemLayoutId(viewType), parent, false)
        )
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Layout position can be NO_POSITION (-1) or stale while a removal animates.
                if (holder.getLayoutPosition() in mData.indices) {  // ignore NO_POSITION and positions beyond the data list
                    onClickEvent.invoke(mData[holder.getLayoutPosition()])  //点击事件
                    mClickListener?.onItemClick(view, holder.getLayoutPosition())
                }
            }
        })
        // The long-click listener is read once per holder at creation, so setting it after holders
        // exist leaves those holders without long-click handling.
        if (mLongClickListener != null) {
            holder.itemView.setOnLongClickListener(object : View.OnLongClickListener {

                override fun onLongClick(view: View?): Boolean {
                    // Returning true consumes the long press, so the plain click does not also
                    // fire.
                    mLongClickListener!!.onItemLongClick(holder.itemView, holder.layoutPosition)
                    return true
                } //on long pressed

            })
        }
        return holder
    }

    /**
     * add item and update whole list
     */
    fun prepend(items: List<T>) {
        mData.addAll(0, items)
        notifyDataSetChanged()
    }

    /**
     * remove item
     */
    fun remove(position: Int) {
        mData.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * set datas
     */
    fun setData(list: List<T>?) {
        // Clearing before adding makes a null list empty the adapter rather than keep the old
        // rows.
        mData.clear()
        if (list != null) mData.addAll(list)
        notifyDataSetChanged()
    }

    private var mClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(listener: OnItemClickListener?) {
        mClickListener = listener
    }

    private var mLongClickListener: OnItemLongClickListener? = null
    fun setOnItemLongClickListener(listener: OnItemLongClickListener?) {
        mLongClickListener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(view: View?, position: Int)
    }
}
