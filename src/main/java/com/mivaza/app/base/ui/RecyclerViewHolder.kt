package com.mivaza.app.base.ui

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder of one row of BaseRecyclerAdapter, with the context the row was made in.
 */
class RecyclerViewHolder(val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView)
