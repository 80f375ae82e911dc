/*
 * Item decoration that reserves one pixel below every RecyclerView item except the adapter's last
 * and draws one-pixel divider lines in onDraw. Lines are drawn only between neighbouring children
 * that are both ViewGroups, starting leftIndent pixels in, with the indented gap painted in the
 * global background colour. Below the last attached child, a line is drawn in the global
 * background colour and the loop stops.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    private Context context;

    /**
     * Zero by default, which means no indent and no background line over the gap.
     */
    private int leftIndent;

    private Paint backgroundPaint;

    public RecyclerViewDivider(Context context) {
        this.context = context;
    }

    public RecyclerViewDivider(Context context, int leftIndent) {
        this.context = context;
        this.leftIndent = leftIndent;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The adapter's last item gets no bottom offset, so no divider space follows it.
        if (parent.getChildAdapterPosition(view) != state.getItemCount() - 1) {
            outRect.bottom = 1;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // Paints are rebuilt on every draw so colours follow the current theme.
        Paint foregroundPaint = new Paint();
        foregroundPaint.setColor(ThemeManager.getColor(context, R.color.hxui_common_color_divider));
        foregroundPaint.setStrokeWidth(1);
        if (leftIndent != 0) {
            backgroundPaint = new Paint();
            backgroundPaint.setColor(ThemeManager.getColor(context, R.color.global_bg));
            backgroundPaint.setStrokeWidth(1);
        }

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            // Index of the next attached child, not an adapter position.
            int itemPosition = i + 1;
            // For the last attached child, the colour is switched to the global background before
            // its line is drawn, and the loop ends.
            if (itemPosition >= childCount) {
                foregroundPaint.setColor(ThemeManager.getColor(context, R.color.hxui_common_color_bg_global));
                RecyclerView.LayoutParams layoutParams =
                        (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + layoutParams.bottomMargin;
                c.drawLine(left + child.getPaddingLeft(), top, right, top, foregroundPaint);
                break;
            } else if (parent.getChildAt(itemPosition) instanceof ViewGroup && child instanceof ViewGroup) {
                RecyclerView.LayoutParams layoutParams =
                        (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + layoutParams.bottomMargin;
                c.drawLine(leftIndent + left + child.getPaddingLeft(), top, right, top, foregroundPaint);
                if (leftIndent != 0) {
                    c.drawLine(0, top, leftIndent + left + child.getPaddingLeft(), top, backgroundPaint);
                }
            }
        }
    }
}
