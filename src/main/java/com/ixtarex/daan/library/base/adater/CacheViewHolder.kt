package com.ixtarex.daan.library.base.adater

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder of one row of the library's adapters; rows find their views through itemView.
 */
open class CacheViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
