/*
 * Item decoration that adds horizontal spacing: every item gets a right inset, and the adapter's
 * first item also gets a left inset unless firstItemLeftHidden is set. An inset left at zero falls
 * back to a dimension resource read through the application singleton.
 */
package com.evtanix.android.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

public class RecyclerViewDividerForLeftRight extends RecyclerView.ItemDecoration {

    private int leftInset;

    private int rightInset;

    private boolean firstItemLeftHidden;

    public void setFirstItemLeftHidden(boolean firstItemLeftHidden) {
        this.firstItemLeftHidden = firstItemLeftHidden;
    }

    public void setLeftInset(int leftInset) {
        this.leftInset = leftInset;
    }

    public void setRightInset(int rightInset) {
        this.rightInset = rightInset;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (!firstItemLeftHidden && parent.getChildAdapterPosition(view) == 0) {
            // Zero counts as unset, so an explicit zero inset cannot be requested and the resource
            // default applies instead.
            outRect.left = leftInset == 0 ?
                    HexinApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.dp_13) : leftInset;
        }
        outRect.right = rightInset == 0 ? HexinApplication.getInstance().getResources()
                .getDimensionPixelOffset(com.chad.library.R.dimen.dp_10) : rightInset;
    }
}
