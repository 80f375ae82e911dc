/*
 * Lays out a vertical list whose programmatic smooth scrolls pass at most smoothTime pixels to the
 * timing calculation, so long jumps take no longer than a scroll of that distance.
 */
package com.evtanix.android.component.listview

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class CustomSmoothTimeLayout(context: Context, val smoothTime: Int = 1920) : LinearLayoutManager(context) {
    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        recyclerView?.let {
            val smoothScroller = object : LinearSmoothScroller(it.context) {
                override fun calculateTimeForScrolling(dx: Int): Int {
                    // For example, dx 5000 with the default 1920 is timed as 1920, while dx 800
                    // stays 800.
                    return super.calculateTimeForScrolling(if (dx > smoothTime) smoothTime else dx)
                }
            }
            smoothScroller.targetPosition = position
            startSmoothScroll(smoothScroller)
        }
    }
}
