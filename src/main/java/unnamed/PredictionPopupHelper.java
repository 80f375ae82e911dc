package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

/**
 * The K-line prediction (形态预测) entry of a stock: a small popup by the button that opens the
 * stock's forecast page (489; the callers show it where the prediction is not the H5 one).
 */
public class PredictionPopupHelper {

    private static final int FORECAST_PAGE_ID = 489;

    /**
     * Closes the popup shown before and shows a new one for the stock, above the anchor when
     * opened from the kline tool bar and below it otherwise; returns the new popup.
     */
    public static PopupWindow show(PopupWindow old, View anchor, Context context, final StockItem stock,
            boolean fromKline) {
        if (old != null && old.isShowing()) {
            old.dismiss();
        }
        if (anchor == null || stock == null) {
            return null;
        }
        TextView entry = new TextView(context);
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.dp_10);
        entry.setPadding(padding, padding, padding, padding);
        entry.setGravity(Gravity.CENTER);
        entry.setText(R.string.function_prediction);
        entry.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
        entry.setBackgroundColor(ThemeManager.getColor(context, R.color.global_bg));
        final PopupWindow popup = new PopupWindow(entry, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                GotoFrameAction action = new GotoFrameAction(1, FORECAST_PAGE_ID);
                action.setParam(new BridgeMessage(1, stock));
                MiddlewareProxy.executorAction(action);
            }
        });
        if (fromKline) {
            entry.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popup.showAsDropDown(anchor, 0, -anchor.getHeight() - entry.getMeasuredHeight());
        } else {
            popup.showAsDropDown(anchor);
        }
        return popup;
    }
}
