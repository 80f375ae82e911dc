package com.evtanix.android.weituo.hkustrade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The body of the US order's confirmation (UsTransaction) when the server sends it as JSON: one "name: value" line a
 * row.
 */
public class WeituoUsWithdrawalDialogView extends LinearLayout {

    public WeituoUsWithdrawalDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setModelValues(List<WeituoUsWithdrawalsView.WithdrawalItem> items, boolean buy) {
        removeAllViews();
        for (WeituoUsWithdrawalsView.WithdrawalItem item : items) {
            TextView row = new TextView(getContext());
            row.setText(item.getKey() + "：" + item.getValue());
            addView(row);
        }
    }
}
