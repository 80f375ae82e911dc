package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Size and margins (pixels) a layout's binding gives a view; a negative size keeps the view's own.
 */
public class LayoutParam {

    public int width = -1;

    public int height = -1;

    public int leftMargin;

    public int topMargin;

    public int rightMargin;

    public int bottomMargin;

    /** Puts the size and margins on the view. */
    public void applyTo(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        if (width >= 0) {
            params.width = width;
        }
        if (height >= 0) {
            params.height = height;
        }
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        }
        view.setLayoutParams(params);
    }
}
