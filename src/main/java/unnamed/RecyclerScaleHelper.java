/*
 * Rescales the item views around a RecyclerView position as a slide fraction goes from 0 to 1. Two
 * views shrink from maxScale to maxScale minus scaleOffset while two others grow the opposite way.
 * applyScale is the single entry point and uses mode to pick the forward or backward set of
 * neighbours. Both helpers write the same value to X and Y scale.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerScaleHelper {
    /**
     * Values accepted by setMode; applyScale treats any other value the same as MODE_DEFAULT.
     */
    public static final int MODE_ALTERNATE = 1;
    public static final int MODE_DEFAULT = 0;
    private int mode = 0;
    /**
     * Depth of the scale change: with the defaults a view moves between 1.0 and 0.8.
     */
    private float scaleOffset = 0.2f;
    private float maxScale = 1.0f;

    /**
     * Positions scrollState-1 and scrollState+1 grow towards maxScale while scrollState and
     * scrollState+2 shrink. With the defaults and slideOffset 0.5, both pairs land at 0.9
     * (1.0-0.2+0.1 and 1.0-0.1). Positions that are not laid out return null and are skipped. The
     * layout manager must be attached, because it is used without a check.
     */
    private void applyScaleForward(RecyclerView recyclerView, int scrollState, float slideOffset) {
        View viewLeft = recyclerView.getLayoutManager().findViewByPosition(scrollState);
        View viewRight2 = recyclerView.getLayoutManager().findViewByPosition(scrollState + 1);
        View viewLeft2 = recyclerView.getLayoutManager().findViewByPosition(scrollState - 1);
        View viewRight = recyclerView.getLayoutManager().findViewByPosition(scrollState + 2);

        if (viewLeft2 != null) {
            viewLeft2.setScaleX(this.maxScale - this.scaleOffset + (this.scaleOffset * slideOffset));
            viewLeft2.setScaleY(this.maxScale - this.scaleOffset + (this.scaleOffset * slideOffset));
        }
        if (viewLeft != null) {
            viewLeft.setScaleX(this.maxScale - (this.scaleOffset * slideOffset));
            viewLeft.setScaleY(this.maxScale - (this.scaleOffset * slideOffset));
        }
        if (viewRight2 != null) {
            viewRight2.setScaleX(this.maxScale - this.scaleOffset + (this.scaleOffset * slideOffset));
            viewRight2.setScaleY(this.maxScale - this.scaleOffset + (this.scaleOffset * slideOffset));
        }
        if (viewRight != null) {
            viewRight.setScaleX(this.maxScale - (this.scaleOffset * slideOffset));
            viewRight.setScaleY(this.maxScale - (this.scaleOffset * slideOffset));
        }
    }

    /**
     * Mirror of applyScaleForward: currentPosition and currentPosition-2 grow while
     * currentPosition-1 and currentPosition+1 shrink. At slideOffset 0 the shrinking pair stays at
     * maxScale and the growing pair sits at maxScale-scaleOffset.
     */
    private void applyScaleBackward(RecyclerView recyclerView, int currentPosition, float slideOffset) {
        View viewLeft = recyclerView.getLayoutManager().findViewByPosition(currentPosition);
        View viewRight2 = recyclerView.getLayoutManager().findViewByPosition(currentPosition + 1);
        View viewLeft3 = recyclerView.getLayoutManager().findViewByPosition(currentPosition - 1);
        View viewRight = recyclerView.getLayoutManager().findViewByPosition(currentPosition - 2);

        if (viewLeft3 != null) {
            viewLeft3.setScaleX(this.maxScale - (this.scaleOffset * slideOffset));
            viewLeft3.setScaleY(this.maxScale - (this.scaleOffset * slideOffset));
        }
        if (viewLeft != null) {
            viewLeft.setScaleX(this.maxScale - this.scaleOffset + (this.scaleOffset * slideOffset));
            viewLeft.setScaleY(this.maxScale - this.scaleOffset + (this.scaleOffset * slideOffset));
        }
        if (viewRight2 != null) {
            viewRight2.setScaleX(this.maxScale - (this.scaleOffset * slideOffset));
            viewRight2.setScaleY(this.maxScale - (this.scaleOffset * slideOffset));
        }
        if (viewRight != null) {
            viewRight.setScaleX(this.maxScale - this.scaleOffset + (this.scaleOffset * slideOffset));
            viewRight.setScaleY(this.maxScale - this.scaleOffset + (this.scaleOffset * slideOffset));
        }
    }

    public void setScaleOffset(float offset) {
        this.scaleOffset = offset;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void applyScale(RecyclerView recyclerView, int pos, float scale) {
        switch (this.mode) {
            case 0:
                applyScaleForward(recyclerView, pos, scale);
                return;
            case 1:
                applyScaleBackward(recyclerView, pos, scale);
                return;
            default:
                applyScaleForward(recyclerView, pos, scale);
                return;
        }
    }
}
