package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Views of the stock page's popups carry the stock they act on: bindStock hangs it on the popup's
 * view and every view in it, so a click handler reads it from the view clicked.
 */
public class FenshiViewHelper {

    public static void bindStock(View view, StockItem stock) {
        if (view == null) {
            return;
        }
        view.setTag(stock);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindStock(group.getChildAt(i), stock);
            }
        }
    }
}
