/*
 * Extends RecyclerView so its rows also slide horizontally through a HorizontalSlidingHelper,
 * which gets touch events first and whose offset ListAdapter reads through getScrolledX. Sliding
 * updates go to every OnSlidingListener, and clicks the helper reports go to
 * slidingRecyclerViewClickListener. Vertical flings are chained with listNestedScrollView: when
 * scrolling goes idle with the first item visible, the outer view gets the leftover velocity, and
 * the outer view can fling this list through consumeRemaindVelocity.
 */
package com.evtanix.android.component.listview

import android.content.Context
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import unnamed.HorizontalSlidingHelper
import unnamed.OnScrollStateChangedListener
import unnamed.OnSlidingListener
import unnamed.SlidingContainer
import unnamed.SlidingRecyclerViewClickListener

class SlidingRecyclerView(context: Context) : RecyclerView(context), SlidingContainer {


    var onSlidingListeners = arrayListOf<OnSlidingListener>()

    var listNestedScrollView: ListNestedScrollView? = null

    var parentNeedScrollHorizontal = false

    var slidingRecyclerViewClickListener: SlidingRecyclerViewClickListener? = null

    // 列表已在顶部时，把剩余速度交给外层 ScrollView
    private fun consumeNestedVelocityAtTop() {
        val layoutManager = layoutManager as LinearLayoutManager
        // Checked only on idle; a first visible position of 0 means the list has reached its first
        // item.
        if (layoutManager.findFirstVisibleItemPosition() == 0) {
            listNestedScrollView?.consumeRemaindVelocity()
        }
    }

    /**
     * The callback exposes this view's state to the helper and relays its sliding and click
     * events.
     */
    private val slidingHelper = HorizontalSlidingHelper.create(this, object : HorizontalSlidingHelper.Callback() {
        override fun isParentNeedScrollHorizontal(): Boolean {
            return parentNeedScrollHorizontal
        }

        override fun currentScrollState(): Int {
            return scrollState
        }

        override fun onSliding(x: Int, maxScrollX: Int) {
            notifySlidingListeners(x, maxScrollX)

        }

        override fun onClick(eventStartX: Float, eventStartY: Float) {
            super.onClick(eventStartX, eventStartY)
            slidingRecyclerViewClickListener?.onClick(eventStartX, eventStartY)
        }
    })

    private fun notifySlidingListeners(scrolledX: Int, availableToScrollWidth: Int) {
        onSlidingListeners.forEach { it.onSliding(scrolledX, availableToScrollWidth) }
    }

    override fun computeScroll() {
        // The helper is stepped before the RecyclerView's own scroll computation on each call.
        slidingHelper?.computeScroll()
        super.computeScroll()
    }

    fun consumeRemaindVelocity(velocityY: Int) {
        // Flings vertically only; a positive velocity scrolls toward later items.
        fling(0, velocityY)
    }

    override fun getScrolledX(): Int? {
        return slidingHelper?.getScrolledX()
    }

    fun isSlideToBottom() {
        // Extent plus offset reaching the range means the list is at its end, and any running
        // scroll is stopped.
        if (computeVerticalScrollExtent() + computeVerticalScrollOffset() >= computeVerticalScrollRange()) {
            stopScroll()
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean =
            isSlideToBottom().let {
                slidingHelper?.onInterceptTouchEvent(e)!!
            } || super.onInterceptTouchEvent(e)

    var onScrollStateChangedListener: OnScrollStateChangedListener? = null

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == SCROLL_STATE_IDLE) {
            consumeNestedVelocityAtTop()
        }
        onScrollStateChangedListener?.onScrollStateChanged(state)
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean = slidingHelper?.onTouchEvent(e)!! || super.onTouchEvent(e)

    fun scrollToLeft() {
        slidingHelper?.stopFling()
        slidingHelper?.scrollToLeft()
    }

    fun scrollToRight() {
        slidingHelper?.stopFling()
        slidingHelper?.scrollToRight()
    }

    fun scrollToRightIfScrolledXOverAvailableWidth() {
        slidingHelper?.scrollToRightIfScrolledXOverAvailableWidth()
    }

    fun setScrolledX(x: Int) {
        slidingHelper?.setScrolledX(x)
    }

    fun stopHorizontalFling() {
        slidingHelper?.stopFling()
    }


}
