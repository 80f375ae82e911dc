package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.List;

/**
 * A row of sort choices over a list: tapping a choice sorts by it, descending first; tapping the
 * chosen one again flips the order. The listener gets the choice's id and the order (0 descending,
 * 1 ascending).
 */
public class SortBar extends LinearLayout {

    public static final int ORDER_DESCENDING = 0;
    public static final int ORDER_ASCENDING = 1;

    /** One sort choice: its title and the id it sorts by. */
    public static class SortItem {
        public String title;
        public int frameId;
    }

    public interface OnSortClickListener {
        void onSortClick(int sortId, int orderId);
    }

    private OnSortClickListener listener;
    private TextView selectedView;
    private int order = ORDER_DESCENDING;

    public SortBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Shows one choice per item, none chosen yet. */
    public void init(Context context, List<SortItem> items) {
        removeAllViews();
        selectedView = null;
        for (final SortItem item : items) {
            final TextView view = new TextView(context);
            view.setText(item.title);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(ThemeManager.getColor(context, R.color.text_light_color));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(view, item);
                }
            });
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnSortClickListener(OnSortClickListener listener) {
        this.listener = listener;
    }

    private void select(TextView view, SortItem item) {
        if (view == selectedView) {
            order = order == ORDER_DESCENDING ? ORDER_ASCENDING : ORDER_DESCENDING;
        } else {
            if (selectedView != null) {
                selectedView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
            }
            selectedView = view;
            order = ORDER_DESCENDING;
            view.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        }
        if (listener != null) {
            listener.onSortClick(item.frameId, order);
        }
    }
}
