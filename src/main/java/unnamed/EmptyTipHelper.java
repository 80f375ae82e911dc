/*
 * Shows one TextView as the empty-list tip inside whichever holder update is given. It moves the
 * tip between holders as needed. After release drops the view, every method does nothing.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 空列表提示: a centred picture and text laid over a list's holder while the list is empty.
 */
public class EmptyTipHelper {
    /**
     * Null only after release; each method checks it first.
     */
    private TextView tipView;

    public EmptyTipHelper(Context context, String tipText, int drawableRes) {
        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        tipView.setText(tipText);
        // The picture sits above the text; a resource id of 0 leaves that side without one.
        tipView.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
    }

    public void setTipText(String tipText) {
        if (tipView != null) {
            tipView.setText(tipText);
        }
    }

    /** Shows the tip in holder while empty is true, and takes it away otherwise. */
    public void update(ViewGroup holder, boolean empty) {
        if (tipView == null || holder == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) tipView.getParent();
        if (empty) {
            // A view that still has a parent cannot be added elsewhere, so the tip is first taken
            // out of any other holder; if it is already in this holder, nothing changes.
            if (parent != holder) {
                if (parent != null) {
                    parent.removeView(tipView);
                }
                holder.addView(tipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            }
        } else if (parent != null) {
            parent.removeView(tipView);
        }
    }

    public void release() {
        if (tipView != null && tipView.getParent() != null) {
            ((ViewGroup) tipView.getParent()).removeView(tipView);
        }
        tipView = null;
    }
}
