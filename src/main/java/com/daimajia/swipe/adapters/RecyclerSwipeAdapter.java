/*
 * Gives a RecyclerView adapter the same swipe API as the cursor adapters by forwarding every swipe
 * call to one ChannelHeaderHelper built with this adapter. Unlike them it has no getView hook, so
 * nothing here hands item views to the helper. Subclasses supply view holder creation and binding.
 */
package com.daimajia.swipe.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.List;

import unnamed.ChannelHeaderHelper;
import unnamed.SwipeAdapterInterface;
import unnamed.SwipeItemManagerInterface;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements SwipeItemManagerInterface, SwipeAdapterInterface {
    /**
     * Public, unlike the private field in the cursor adapters, so subclasses and outside code can
     * reach the helper directly.
     */
    public ChannelHeaderHelper swipeManager = new ChannelHeaderHelper(this);

    @Override
    public void openItem(int position) {
        swipeManager.openItem(position);
    }

    @Override
    public void closeAllItems() {
        swipeManager.closeAllItems();
    }

    @Override
    public void closeItem(int position) {
        swipeManager.closeItem(position);
    }

    @Override
    public boolean isOpen(int position) {
        return swipeManager.isOpen(position);
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        return swipeManager.getOpenLayouts();
    }

    @Override
    public void addSwipeLayout(SwipeLayout layout) {
        swipeManager.addSwipeLayout(layout);
    }

    @Override
    public Attributes.Mode getMode() {
        return swipeManager.getMode();
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        swipeManager.setMode(mode);
    }

    @Override
    public void notifyDataChanged() {
        // Satisfies the interface's notifyDataChanged through
        // RecyclerView.Adapter.notifyDataSetChanged, which rebinds every visible item.
        super.notifyDataSetChanged();
    }

    @Override
    public List<Integer> getOpenPositions() {
        return swipeManager.getOpenPositions();
    }

    @Override
    public void removeSwipeLayout(SwipeLayout layout) {
        swipeManager.removeSwipeLayout(layout);
    }

    /**
     * Redeclared abstract so each concrete subclass must bind its own view holders.
     */
    @Override
    public abstract void onBindViewHolder(VH viewHolder, int position);

    @Override
    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);
}
