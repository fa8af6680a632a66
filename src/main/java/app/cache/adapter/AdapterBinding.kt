/*
 * Creates a SimpleRecyclerViewAdapter from a row layout and a per-item bind callback, installs it
 * on the receiving RecyclerView, and returns it so the caller can supply data.
 */
package app.cache.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixtarex.daan.library.base.adater.CacheViewHolder
import com.ixtarex.daan.library.base.adater.SimpleRecyclerViewAdapter

inline fun <D> RecyclerView.bindSimpleAdapter(
    layoutId: Int,
    noinline bindEvent: (holder: CacheViewHolder, view: View, model: D, index: Int) -> Unit
): SimpleRecyclerViewAdapter<D> {
    val adapter = SimpleRecyclerViewAdapter(this, layoutId, bindEvent)
    setAdapter(adapter)
    return adapter
}
