/*
 * Pairs an item layout id with binding one item into its view.
 */
package app.cache.adapter

import android.view.View

interface ItemBinder<T> {

    fun getItemLayout(): Int

    fun bind(itemView: View, item: T, position: Int)

}
