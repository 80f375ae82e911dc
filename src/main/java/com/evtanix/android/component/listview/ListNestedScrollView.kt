/*
 * Scrolls a top area away before a nested list scrolls, using topViewHeight to split drags and
 * flings between itself and the child. onNestedPreFling records each fling's velocity and time.
 * onScrollChanged and consumeRemaindVelocity later pass the helper's value, computed from these,
 * to the list or to this view.
 */
package com.evtanix.android.component.listview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import unnamed.FeedflowNestedScrollHelper

open class ListNestedScrollView(context: Context, attrs: AttributeSet) : androidx.core.widget.NestedScrollView(context, attrs) {
    private var lastFlingVelocity = 0f
    private var lastFlingTime = 0L
    var topViewHeight = 0
    var slidingRecyclerView: SlidingRecyclerView? = null

    /**
     * 响应scrollView fling
     */
    fun consumeRemaindVelocity() {
        // 向上滑动快速滑动时候才用自定义滑动, 如果向下快速滑动，则还是用原生的
        if (lastFlingVelocity >= 0) {
            return
        }

        // The recorded velocity and its age go to the helper, and its result is flung only while
        // it stays negative.
        val deltaTime = System.currentTimeMillis() - lastFlingTime
        val newVelocity = FeedflowNestedScrollHelper.getSplineFlingDistance(lastFlingVelocity.toDouble(), deltaTime)
        // 仍然在继续向上滑动
        if (newVelocity < 0) {
            fling(newVelocity.toInt())
        }

    }

    /**
     * 如果是向上滑动且没有滑过顶部视图的高度，则由自身 fling 并消费事件，否则交给子View消费
     */
    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean {
        lastFlingVelocity = velocityY
        lastFlingTime = System.currentTimeMillis()
        // A positive velocityY with the top area still visible is taken here, so the list does not
        // fling.
        return if (velocityY > 0 && scrollY < topViewHeight) {
            fling(velocityY.toInt())
            true
        } else {
            false
        }
    }


    // 满足条件时先由自身滑动并消费 dy
    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        // true 表示 需要加入scrollView的scrollY 滑动
        val needIntercept = (dy > 0 && scrollY < topViewHeight)
        || (dy < 0 && !target.canScrollVertically(-1))
        // Either case scrolls this view by the full dy and reports all of it consumed, so the
        // child does not scroll.
        if (needIntercept) {
            scrollBy(0, dy)
            consumed[1] = dy
        }
        // Once this view is back at the top, the list's scrolling is stopped.
        if (scrollY == 0) {
            slidingRecyclerView?.stopScroll()
        }

    }

    /**
     * 顶部视图已滑出时，把剩余的 fling 速度交给列表
     */
    override fun onScrollChanged(x: Int, y: Int, oldX: Int, oldY: Int) {
        super.onScrollChanged(x, y, oldX, oldY)
        // Nothing is passed on until the top area is fully scrolled out.
        if (scrollY < topViewHeight) {
            return
        }

        val deltaTime = System.currentTimeMillis() - lastFlingTime
        val newVelocity = FeedflowNestedScrollHelper.getSplineFlingDistance(lastFlingVelocity.toDouble(), deltaTime)

        if (newVelocity <= 0) {
            return
        }

        // 如果滑动到了顶部时候，并且需要消耗剩余速度
        slidingRecyclerView?.consumeRemaindVelocity(newVelocity.toInt())
    }

    companion object {
        const val TAG = "ListNestedScrollView"

    }
}
