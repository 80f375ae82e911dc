/*
 * Lets the user drag rows of one view type to new places in a RecyclerView, with swipe and
 * long-press dragging turned off so a drag starts only through ItemTouchHelper.startDrag.
 * getMovementFlags allows all four drag directions for that type, onMove accepts a move only when
 * canMove agrees and then hands both adapter positions to an ItemMoveAdapter, and clearView tells
 * the same adapter when the drag ends.
 */
package com.evtanix.android.component.adapter;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.ItemMoveAdapter;

public class DragItemTouchHelpCallBack extends ItemTouchHelper.Callback {

    private int viewType;
    private int minPosition;

    /**
     * minPosition is the first adapter position a drag may touch; rows before it stay fixed.
     */
    public DragItemTouchHelpCallBack(@NonNull int viewType, @NonNull int minPosition) {
        this.viewType = viewType;
        this.minPosition = minPosition;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Rows of any other type get no drag flags, and swipe flags are always 0.
        return makeMovementFlags(viewHolder.getItemViewType() == viewType ?
                ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (!canMove(recyclerView, viewHolder, target)) {
            return false;
        }
        if (recyclerView.getAdapter() instanceof ItemMoveAdapter) {
            ((ItemMoveAdapter) recyclerView.getAdapter()).onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }
        // Reached only when no ItemMoveAdapter took the move, so ItemTouchHelper gets no success signal; the
        // adapter's onItemMove is responsible for updating the list and notifying the move.
        return false;
    }

    public boolean canMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // The smaller of the two positions is checked so neither end of the move lands before
        // minPosition: with minPosition 2, dragging from 4 onto 1 is refused because 1 is less
        // than 2.
        int min = Math.min(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return viewHolder.getItemViewType() == target.getItemViewType()
                && viewHolder.getItemViewType() == viewType
                && min >= minPosition;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Runs after the base class has reset the dragged row's view, so the adapter can do its
        // end-of-drag work.
        if (recyclerView.getAdapter() instanceof ItemMoveAdapter) {
            ((ItemMoveAdapter) recyclerView.getAdapter()).clearView(viewHolder);
        }
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos,
                        RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
    }

}
