/*
 * Holds a row view plus its parent ViewGroup, which ListAdapter sets and reads.
 */
package com.evtanix.android.component.listview

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

open class ListItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var container: ViewGroup? = null
}
