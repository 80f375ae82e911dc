/*
 * Adapts a data set to a RecyclerView, with header views before the data rows and footer views
 * after them. Headers and footers live in SparseArrays keyed by offset view types, so
 * getItemViewType returns the stored key and onCreateViewHolder hands back the stored View itself;
 * data rows get views from the subclass. Bound data rows carry their data index in the view tag,
 * which the shared click listener forwards. Every holder records its parent as container, and
 * binding copies that container's horizontal offset into sliding rows.
 */
package com.evtanix.android.component.listview

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import unnamed.ListItemClickListener
import unnamed.SlidingContainer
import unnamed.SlidingItemView

abstract class ListAdapter<VH : ListItemViewHolder> : RecyclerView.Adapter<VH>() {

    /**
     * Reads the data index written to the tag in onBindViewHolder; only data-row views get this
     * listener.
     */
    private val viewClickListener = View.OnClickListener {
        onItemClickListener?.onItemClick(it.tag as Int)
    }

    var onItemClickListener: ListItemClickListener? = null


    private val headerViews = SparseArray<View>()
    private val footerViews = SparseArray<View>()

    /**
     * 同步滑动
     */
    private fun syncSlidingView(holder: RecyclerView.ViewHolder?) {
        holder?.itemView?.let {
            if (it !is SlidingItemView) {
                return
            }
            if (holder !is ListItemViewHolder) {
                return
            }
            // container is the parent set in onCreateViewHolder; applying its scrolledX keeps a
            // rebound row aligned with the rows already slid sideways.
            val container = holder.container
            if (container !is SlidingContainer) {
                return
            }
            val scrolledX = container.getScrolledX() ?: return
            it.getSlidingView()?.scrollTo(scrolledX, 0)
        }
    }

    private fun getFooterCount(): Int {
        return footerViews.size()
    }

    private fun getHeaderCount(): Int {
        return headerViews.size()
    }

    private fun isFooterPosition(position: Int): Boolean {
        var headerCount = getHeaderCount()
        val dataCount = getDataCount()
        // For example, with 2 headers and 5 data items, positions 7 and up are footers.
        return headerCount + dataCount <= position
    }


    private fun isHeaderPosition(position: Int): Boolean {
        return getHeaderCount() > position
    }

    abstract fun createViewHolder(convertView: View, viewType: Int): VH
    abstract fun createConvertView(parent: ViewGroup?, viewType: Int): View

    open fun wrapConvertView(convertView: View, viewType: Int): VH {
        return createViewHolder(convertView, viewType)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {

        // A viewType found in either map reuses that stored View; otherwise the subclass inflates
        // a new one.
        val convertView: View? = headerViews[viewType] ?: footerViews[viewType] ?: createConvertView(parent, viewType)

        val holder: VH = if (headerViews[viewType] == null && footerViews[viewType] == null) {
            convertView!!.setOnClickListener(this.viewClickListener);
            createViewHolder(convertView, viewType)
        } else {
            wrapConvertView(convertView!!, viewType)
        }
        holder.container = parent
        return holder
    }

    fun removeFooterView(key: Int) {
        footerViews.remove(key)
    }

    override fun getItemCount(): Int {
        return getDataCount() + getFooterCount() + getHeaderCount()
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            isHeaderPosition(position) -> headerViews.keyAt(position)
            // SparseArray keys are sorted ascending, so footer index 0 maps to the smallest footer
            // key.
            isFooterPosition(position) -> footerViews.keyAt(position - getHeaderCount() - getDataCount())
            else -> getRealItemViewType(position - getHeaderCount())
        }
    }

    fun addFooterView(v: View?) {
        addFooterView(v, getFooterCount())
    }

    fun addFooterView(v: View?, type: Int) {
        if (v != null) {
            // Default types count up from 0, giving keys 200000, 200001 and so on; a type already
            // in use replaces the earlier view, and a null view is ignored.
            footerViews.put(type + FOOTER_OFFSET, v)
        }
    }

    fun addHeaderView(v: View?) {
        addHeaderView(v, getHeaderCount())
    }

    fun addHeaderView(v: View?, type: Int) {
        if (v != null) {
            headerViews.put(type + HEADER_OFFSET, v)
        }
    }

    abstract fun getDataCount(): Int


    open fun getRealItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    fun removeAllFooterView() {
        footerViews.clear()
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // With 2 headers and 5 data items, position 3 binds data index 1 and position 7 binds the
        // footer at key index 0.
        var realPos = position
        var viewType: Int? = null

        if (isHeaderPosition(realPos)) {
            viewType = headerViews.keyAt(realPos)
        } else if (isFooterPosition(realPos)) {
            realPos -= getHeaderCount() + getDataCount()
            viewType = footerViews.keyAt(realPos)
        } else {
            realPos -= getHeaderCount()
            holder.itemView.tag = realPos
        }

        // Runs for headers and footers too, so a sliding header or footer is aligned as well.
        syncSlidingView(holder)


        if (viewType != null) {
            onBindHeaderOrFooter(holder.container, holder, viewType)
        } else {
            onBindItem(holder.container, holder, realPos)
        }
    }

    abstract fun onBindItem(parent: ViewGroup?, holder: VH?, position: Int)

    open fun onBindHeaderOrFooter(parent: ViewGroup?, holder: VH?, type: Int) {}

    companion object {
        private const val HEADER_OFFSET = 100000
        private const val FOOTER_OFFSET = 200000
    }
}
