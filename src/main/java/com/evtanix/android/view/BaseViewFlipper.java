/*
 * Loops a ViewFlipper endlessly over adapter items using a ring of recycled views, three by
 * default. bindAdapter builds the ring and binds the current, previous and next slots, but only
 * the current view is added as a child. showNext and showPrevious step the ring and the wrapped
 * adapter position together, add the incoming view if needed, then rebind the slot beyond it. The
 * adapter calls notifyDataChanged after removing an item.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持循环的ViewFlipper 实现无限轮播
 * 仅支持最多放3个子View
 */
public class BaseViewFlipper extends ViewFlipper {

    private FlipperAdapter adapter;//适配器
    /**
     * Its position moves in step with currentIndex on every flip.
     */
    private ViewRing viewRing;//环
    /**
     * Three views, one each for the previous, current and next slots.
     */
    private int maxCacheCount = 3;//缓存容量
    /**
     * Always an adapter position between 0 and getCount() - 1.
     */
    private int currentIndex = 0;//当前索引

    /**
     * 轮播图适配器
     *
     * @param <T> item对象
     */
    public interface FlipperAdapter<T> {

        /**
         * 设置数据
         */
        void setItems(List<T> items);

        /**
         * 获取数据
         */
        List<T> getItems();

        /**
         * 删除数据item
         */
        void removeItem(T item);

        int getCount();

        T getItem(int position);

        View createView(ViewGroup parent, int position);

        void bindView(View view, T item, int position);

        void attachFlipper(BaseViewFlipper flipper);

        void recycleView(View view);
    }

    public BaseViewFlipper(Context context) {
        super(context);
    }

    public BaseViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 把position 规整到0 -- maxCount-1
     *
     * @param position 当前位置
     * @param maxCount 最大范围
     */
    public static int wrapPosition(int position, int maxCount) {
        return wrapIndex(position, maxCount);
    }

    /**
     * Uses repeated addition or subtraction, not %: i = -1 with count 5 gives 4, i = 7 gives 2,
     * and count 0 gives 0.
     */
    private static int wrapIndex(int i, int count) {
        int cache;
        if (count <= 0) {
            return 0;
        }
        for (cache = i; cache < 0; cache += count) {
        }
        while (cache >= count) {
            cache -= count;
        }
        return cache;
    }

    /**
     * 索引转换为 adapter  中的数据索引
     */
    private int toAdapterIndex(int index) {
        // Requires a non-null adapter.
        return wrapIndex(index, adapter.getCount());
    }

    /**
     * 绑定adapter
     */
    private void bindAdapter(FlipperAdapter newAdapter) {
        removeAllViews();

        // The old adapter is detached only when it is being replaced, not when the same adapter is
        // bound again.
        if (adapter != null && adapter != newAdapter) {
            adapter.attachFlipper(null);
        }

        adapter = newAdapter;

        if (adapter != null) {
            adapter.attachFlipper(this);

            List<View> views = createViews(adapter, getMaxCacheCount());
            viewRing = new ViewRing(views);

            removeAllViews();

            View currentView = viewRing.getCurrentView();
            currentIndex = 0;
            // With an empty adapter the ring exists but no child is added and nothing is bound.
            if (adapter.getCount() > 0) {
                fillSlot(currentView, currentIndex);
                addView(currentView);

                // Neighbours are bound without moving the ring, and fillSlot removes them as
                // children. With 4 items, previous shows item 3 and next shows item 1.
                View previousView = viewRing.getPreviousView(false);
                fillSlot(previousView, currentIndex - 1);
                View nextView = viewRing.getNextView(false);
                fillSlot(nextView, currentIndex + 1);
                setDisplayedChild(0);
            }
        }
    }

    /**
     * 为view 绑定item数据
     *
     * @param position 索引
     */
    public void bindView(View view, Object item, int position) {
        adapter.bindView(view, item, position);
    }

    /**
     * 为当前slot(索引) 替换bind对应的视图
     *
     * @param index 索引
     */
    private void fillSlot(View view, int index) {
        // Any slot other than the current one is detached, so only the shown view and the incoming
        // view are children.
        if (index != currentIndex) {
            removeView(view);
        }
        int position = wrapIndex(index, adapter.getCount());
        bindView(view, adapter.getItem(position), position);
    }

    /**
     * @param adapter 提供用于显示内容的view
     * @param count   数量
     */
    public List<View> createViews(FlipperAdapter adapter, int count) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            views.add(adapter.createView(this, i));
        }
        return views;
    }

    /**
     * 当前view的索引
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * 最大的缓存view数量
     */
    @IntRange(from = 3, to = 10)
    public int getMaxCacheCount() {
        return maxCacheCount;
    }

    /**
     * 重绘所有缓存view, item数据发生变化时调用
     */
    public void invalidateAllCacheViews() {
        // Also hands each ring view back to the adapter's recycleView.
        super.invalidate();
        if (viewRing != null) {
            for (View view : viewRing.views) {
                view.invalidate();
                if (adapter != null) {
                    adapter.recycleView(view);
                }
            }
        }
    }

    /**
     * 通知数据已更新
     *
     * @param removeIndex 删除item索引
     */
    public void notifyDataChanged(int removeIndex) {
        if (adapter.getCount() <= 0) {
            removeAllViews();
            return;
        }

        // A removal beyond the next slot leaves every visible slot's item unchanged.
        if (removeIndex > (currentIndex + 1)) {
            return;
        }

        // Items after the removed one shift down. With current 2 and index 1 removed, the old item
        // 3 is now at 2, so the current view is rebound.
        if (removeIndex < currentIndex + 1) {
            removeAllViews();
            fillSlot(viewRing.getCurrentView(), currentIndex);
            addView(viewRing.getCurrentView());
        }

        if (removeIndex < currentIndex) {
            fillSlot(viewRing.getPreviousView(false), (currentIndex - 1));
        }

        // The next slot is rebound on every path that reaches here.
        fillSlot(viewRing.getNextView(false), (currentIndex + 1));
    }

    /**
     * 替换数据源，并清除原有数据源的缓存。适用于重新加载的情况。
     */
    @SuppressWarnings("unused")
    public void resetAdapter(FlipperAdapter newAdapter) {
        // Unlike setAdapter, this rebinds even when the same adapter is passed in.
        boolean flipping = isFlipping();
        stopFlipping();
        bindAdapter(newAdapter);
        if (flipping) {
            startFlipping();
        }
    }

    /**
     * 设置适配器
     */
    public void setAdapter(FlipperAdapter newAdapter) {
        if (adapter != newAdapter) {
            boolean flipping = isFlipping();
            stopFlipping();

            bindAdapter(newAdapter);
            if (flipping) {
                startFlipping();
            }
        }
    }

    /**
     * 显示下一个
     */
    @Override
    public void showNext() {
        if (viewRing == null || viewRing.size() <= 1 || adapter == null || adapter.getCount() <= 1) {
            return;
        }
        // Acts only while auto-flipping; a manual call while stopped does nothing.
        if (isFlipping()) {
            // The incoming view goes right after the current one, so the parent's showNext lands
            // on it.
            int childIndex = indexOfChild(viewRing.getCurrentView());
            View newView = viewRing.getNextView(true);
            if (indexOfChild(newView) < 0) {
                addView(newView, childIndex + 1);
            }
            // Wraps around, so with 4 items index 3 moves to 0.
            currentIndex = toAdapterIndex(currentIndex + 1);
            if (isFlipping()) {
                super.showNext();
            }
            // With three ring views, the slot after the new current is the view that was previous
            // before the step, so it is rebound and detached here.
            fillSlot(viewRing.getNextView(false), (currentIndex + 1));
        }
    }

    /**
     * 显示前一个
     */
    @Override
    public void showPrevious() {
        if (viewRing == null || viewRing.size() <= 1 || adapter == null || adapter.getCount() <= 1) {
            return;
        }

        if (isFlipping()) {
            int childIndex = indexOfChild(viewRing.getCurrentView());
            View newView = viewRing.getPreviousView(true);
            if (indexOfChild(newView) < 0) {
                // Inserted just before the current view, so stepping back lands on it.
                addView(newView, childIndex);
            }
            currentIndex = toAdapterIndex(currentIndex - 1);
            if (isFlipping()) {
                super.showPrevious();
            }
            fillSlot(viewRing.getPreviousView(false), (currentIndex - 1));
        }
    }


    /**
     * Holds the recycled views and a position within them, not an adapter position. It hands out
     * neighbours with wrap-around.
     */
    public static class ViewRing {
        private List<View> views;
        private int currentPosition = 0;

        public ViewRing(@NonNull List<View> views) {
            this.views = views;
        }

        /**
         * 大小
         */
        public int size() {
            return views == null ? 0 : views.size();
        }

        /**
         * 当前view
         */
        public View getCurrentView() {
            return views.get(currentPosition);
        }

        /**
         * 下一个view
         *
         * @param updateState 是否更新位置
         */
        public View getNextView(boolean updateState) {
            // With 3 views, the next of position 2 is 0, and the previous of 0 is 2.
            int nextIndex = wrapPosition(currentPosition + 1);
            if (updateState) {
                currentPosition = nextIndex;
            }
            return views.get(nextIndex);
        }


        /**
         * 上一个view
         *
         * @param updateState 是否更新位置
         */
        public View getPreviousView(boolean updateState) {
            int nextIndex = wrapPosition(currentPosition - 1);
            if (updateState) {
                currentPosition = nextIndex;
            }
            return views.get(nextIndex);
        }

        /**
         * 规整位置
         */
        public int wrapPosition(int position) {
            return BaseViewFlipper.wrapPosition(position, views.size());
        }

    }
}
