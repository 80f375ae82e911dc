/*
 * Variant of the outer scroll view that changes how touches are matched to the price area.
 * Hit-testing uses screen coordinates. For the price area, it uses the price button's size when
 * the target view has zero width or height. isOnPriceArea also requires one of three layout
 * conditions and never falls back to the base check.
 */
package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.PriceHGTRight;
import com.evtanix.plat.android.R;

public class HKFenshiOutScrollView extends FenshiOutScrollView {
    public HKFenshiOutScrollView(Context context) {
        super(context);
    }

    public HKFenshiOutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HKFenshiOutScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isPointInView(View view, int x, int y, boolean isPriceArea) {
        boolean isInView = false;
        if (view != null) {
            int[] location = new int[2];
            // Compares x and y against screen coordinates, so callers must pass raw screen
            // positions.
            view.getLocationOnScreen(location);
            int viewX = location[0];
            int viewY = location[1];
            int width = view.getWidth();
            int height = view.getHeight();
            // 尺寸为0时用价格按钮的尺寸代替
            if (isPriceArea) {
                // Example: a price layout at screen (0, 500) with zero height and a 200×80 button
                // matches the point (150, 560). Edges count as inside.
                if ((0 == width || 0 == height)) {
                    View priceButton = this.findViewById(R.id.page_gg_price_button);
                    if (null != priceButton) {
                        width = priceButton.getWidth();
                        height = priceButton.getHeight();
                    }
                }
            }
            if (x >= viewX && x <= viewX + width
                    && y >= viewY && y <= viewY + height) {
                isInView = true;
            }
        }
        return isInView;
    }

    @Override
    public boolean isOnPriceArea(int x, int y) {
        if (isPointInView(priceLayout, x, y, true)) {
            View priceButton = this.findViewById(R.id.page_gg_price_button);
            TextView wuDang = this.findViewById(R.id.head_wudang);
            // Inside the area, it matches when R.id.head_wudang is absent, when the price button
            // exists but is GONE, or when the button is a PriceHGTRight; every other case returns
            // false.
            if (wuDang == null
                    || (null != priceButton && View.GONE == priceButton.getVisibility())
                    || priceButton instanceof PriceHGTRight) {
                return true;
            }
        }
        return false;
    }
}
