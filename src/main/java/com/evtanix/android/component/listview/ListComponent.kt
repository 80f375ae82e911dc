/*
 * Stacks an optional title view above a SlidingRecyclerView in a vertical LinearLayout. The list's
 * height is expectedHeight minus the title's measured height, recomputed when either changes; the
 * title's height is only read after a layout pass. Horizontal sliding reported by the list is
 * mirrored onto the title, and after the first layout the nearest ListNestedScrollView ancestor is
 * handed to the list.
 */
package com.evtanix.android.component.listview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewParent
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import unnamed.OnSlidingListener
import unnamed.SlidingItemView

class ListComponent(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    var titleView: View? = null
        set(value) {
            field = value
            // Index 0 keeps the title above the list; the height update waits for the next layout
            // because the title has no measured height yet, and the listener removes itself so it
            // runs once.
            addView(value, 0)
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                    updateRecyclerLayoutParams()
                }
            })
        }

    val recyclerView = SlidingRecyclerView(context)

    /**
     * Setting it resizes the list at once, using the title height from the last layout.
     */
    var expectedHeight = -1
        set(value) {
            field = value
            updateRecyclerLayoutParams()
        }
    private var layoutManager: CustomSmoothTimeLayout = CustomSmoothTimeLayout(context)

    init {
        orientation = VERTICAL
        // 关闭预加载
        layoutManager.isItemPrefetchEnabled = false
    }

    private fun updateRecyclerLayoutParams() {
        // 选取recyclerView 高度，高度为预期高度 - 标题高度
        val calculatedHeight = if (expectedHeight < 0) expectedHeight else expectedHeight - (titleView?.height ?: 0)
        // For example, expectedHeight 800 with a 120px title gives 680. The default -1 stays -1,
        // which equals MATCH_PARENT, with a title or without.
        val recyclerViewParam = LayoutParams(LayoutParams.MATCH_PARENT, calculatedHeight)
        recyclerView.layoutParams = recyclerViewParam
    }

    private fun getListNestedScrollView(): ListNestedScrollView? {
        var parentView: ViewParent? = parent
        // Walks up the parent chain and returns null when no ancestor is a ListNestedScrollView.
        while(parentView != null) {
            if (parentView is ListNestedScrollView) {
                return parentView
            }
            parentView = parentView.parent
        }
        return null
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // 设置缓存
        recyclerView.setItemViewCacheSize(0)
        recyclerView.layoutManager = layoutManager
        // 关闭overscroll 效果
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerView.onSlidingListeners.add(OnSlidingListener { scrolledX, _ ->
            val titleView = titleView
            // Only a title implementing SlidingItemView follows the list's horizontal offset.
            if (titleView is SlidingItemView) {
                titleView.getSlidingView()?.scrollTo(scrolledX, 0)
                titleView.onSliding(scrolledX)
            }
        })
        addView(recyclerView)

        // 找到外层 NestedScrollView 并交给 recyclerView
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this);
                // Deferred to the first layout, when the view is attached and its parent chain is
                // in place.
                recyclerView.listNestedScrollView = getListNestedScrollView()
            }
        })
    }

    fun scrollToLeft() {
        recyclerView.scrollToLeft()
    }

    fun scrollToRight() {
        recyclerView.scrollToRight()
    }

    fun setAdapter(adapter: ListAdapter<*>?) {
        recyclerView.adapter = adapter
    }
}
