/*
 * Reserves a strip of thickness pixels after each child through getItemOffsets and paints that
 * same strip in onDraw. Both methods branch on the same orientation test, so the painted rectangle
 * always falls in the gap that was reserved: below each row for 0, right of each column for any
 * other value.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider of the given thickness (px) and colour between a RecyclerView's rows: under each row
 * for orientation 0 (a vertical list), right of each column otherwise.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    /**
     * Only 0 selects the vertical layout, and any other value is treated as horizontal.
     */
    private final int orientation;
    private final int thickness;
    private final Paint paint = new Paint();

    public RecycleViewDivider(Context context, int orientation, int thickness, int color) {
        this.orientation = orientation;
        this.thickness = thickness;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (orientation == 0) {
            // With thickness 2, each row gets 2 px of extra space under its bottom edge, and
            // onDraw fills that space.
            outRect.set(0, 0, 0, thickness);
        } else {
            outRect.set(0, 0, thickness, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // This loops over the children laid out at the moment, not over every adapter item, so
        // only rows on screen get a divider drawn.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == 0) {
                // The strip runs across the padded width of the list and from the child's bottom
                // down by thickness. For example, a child bottom of 100 with thickness 2 paints y
                // 100 to 102.
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                        child.getBottom() + thickness, paint);
            } else {
                c.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + thickness,
                        parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
