/*
 * Makes a list of more than one item seem endless by reporting a fixed row count and mapping rows
 * onto the data with modulo; getInitialPosition gives a start row that shows the first item.
 */
package com.evtanix.android.component.adapter;

import java.util.List;

public class GalleryDatabindingAdapter<T> extends DatabindingAdapter<T> {
    /**
     * 最大的itemCount
     */
    public static final int MAX_ITEM_COUNT = 150;
    /**
     * bind之后的初始位置，会向前对齐到 % data.size == 0
     */
    public static final int INITIAL_POSITION = 50;

    public GalleryDatabindingAdapter(int layoutId, Integer variableId, List data) {
        super(layoutId, variableId, data);
    }

    /**
     * 往前面找一个合适的位置
     */
    private int findAlignedPosition(int position) {
        // 对得齐就返回
        if (position % getData().size() == 0) {
            return position;
        }
        // Steps back one at a time to the nearest multiple of the size: with 3 items, 50 goes to
        // 49 then 48, and row 48 shows item 0.
        return findAlignedPosition(position - 1);
    }

    @Override
    public T getData(int position) {
        // 滚出极限的，按顺序取
        return super.getData(position % getData().size());
    }

    @Override
    public int getItemCount() {
        return getData().size() > 1 ? MAX_ITEM_COUNT : getData().size();
    }

    /**
     * 获取 初始位置
     */
    public int getInitialPosition() {
        return getData().size() > 1 ? findAlignedPosition(INITIAL_POSITION) : 0;
    }


}
