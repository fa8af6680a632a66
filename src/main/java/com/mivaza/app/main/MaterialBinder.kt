/*
 * Binds a MaterialEntity into a recycler item: the title goes into the name TextView in bold, and
 * the cover is loaded through setIconImage into the icon view and its background view.
 */
package com.mivaza.app.main

import android.widget.TextView
import com.cbman.roundimageview.RoundImageView
import com.mivaza.app.R
import com.mivaza.app.base.ui.RecyclerViewHolder
import app.banner.MaterialEntity
import app.permission.setTextWithBold
import app.ui.helper.setIconImage

/**
 * 主页素材item Binder
 */
object MaterialBinder : (RecyclerViewHolder, Int, MaterialEntity) -> Unit {
    override fun invoke(holder: RecyclerViewHolder, position: Int, item: MaterialEntity) {
        bindItem(holder, position,item)
    }

    private fun bindItem(holder: RecyclerViewHolder, position: Int, item: MaterialEntity) {
        // If the item layout has no such view, the title is skipped.
        holder.itemView.findViewById<TextView>(R.id.tv_materialName)?.let {
            it.setTextWithBold(item.title)
        }
        setIconImage(holder.itemView.findViewById(R.id.iv_icon_bg), holder.itemView.findViewById<RoundImageView>(R.id.iv_icon), item.cover ,1)
    }
}
