/*
 * A callback contract for a trade view: touch dispatch with a view and context, two boolean
 * queries, and a notification that carries a selected price string.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public interface TradeViewCallbacks {

    public void dispatchTouch(MotionEvent motionEvent, Context context, String str, float f, float f2, View view);

    public boolean isPriceSelectable();

    public boolean isAutoRefresh();

    public void notifySelectPrice(String str);

}
