/*
 * Base list adapter that adds swipe-to-reveal row behaviour on top of BaseQuickAdapter. Each
 * adapter owns one ChannelHeaderHelper, built with the adapter itself, and every open, close, mode
 * and open-item query is forwarded to it, so the helper alone holds which rows are open.
 * Subclasses supply the rows and their bindings and inherit this swipe control unchanged.
 */
package com.evtanix.android.component.push.base;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evtanix.plat.android.R;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.List;

import unnamed.ChannelHeaderHelper;
import unnamed.SwipeController;
import unnamed.SwipeViewProvider;

public abstract class AbstractSwipeQuickAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K>
        implements SwipeController, SwipeViewProvider {
    /**
     * Created for each adapter instance once the superclass constructor has returned; it is
     * public, so callers can reach the helper directly, and it shares the same open-row state as
     * the forwarding methods below.
     */
    public ChannelHeaderHelper swipeHelper = new ChannelHeaderHelper(this);

    public AbstractSwipeQuickAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    public AbstractSwipeQuickAdapter(@Nullable List<T> data) {
        super(data);
    }

    public AbstractSwipeQuickAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public int getSwipeViewId(int position) {
        // The same id is returned for every position, so each row layout is expected to hold its
        // swipe container under R.id.swipe.
        return R.id.swipe;
    }

    @Override
    public void onSwipeDataChanged() {

    }

    @Override
    public void closeItem(int position) {
        swipeHelper.closeItem(position);
    }

    @Override
    public void closeAllItems() {
        swipeHelper.closeAllItems();
    }

    @Override
    public void openItem(int position) {
        swipeHelper.openItem(position);
    }

    @Override
    public boolean isOpen(int position) {
        return swipeHelper.isOpen(position);
    }

    @Override
    public List<com.daimajia.swipe.SwipeLayout> getOpenItems() {
        return swipeHelper.getOpenItems();
    }

    @Override
    public void addOpenItem(SwipeLayout swipeItem) {
        swipeHelper.addOpenItem(swipeItem);
    }

    @Override
    public Attributes.Mode getMode() {
        return swipeHelper.getMode();
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        swipeHelper.setMode(mode);
    }

    @Override
    public List<Integer> getOpenPositions() {
        return swipeHelper.getOpenPositions();
    }

    @Override
    public void removeOpenItem(com.daimajia.swipe.SwipeLayout swipeItem) {
        swipeHelper.removeOpenItem(swipeItem);
    }
}
