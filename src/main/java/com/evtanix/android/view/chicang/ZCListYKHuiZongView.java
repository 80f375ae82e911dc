/*
 * Shows the summed profit and its ratio in two text views, coloured by the sign of the profit and
 * masked while the asset info is hidden. setHuiZongAccounts sets the account count and resets both
 * figures to "--". updateYkValue stores the latest strings, so notifyShowZCInFoChange can redraw
 * them masked or unmasked without new data.
 */
package com.evtanix.android.view.chicang;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.AccountInfo;
import unnamed.ShowZCInfoChangeListener;

/**
 * The holdings list's head: the profit summed over the accounts it sums up, and its ratio to
 * their equity.
 */
public class ZCListYKHuiZongView extends LinearLayout implements ShowZCInfoChangeListener {

    private static final String DEFAULT_VALUE = "--";
    private static final String HIDDEN_VALUE = "****";

    private ArrayList<AccountInfo> accounts = new ArrayList<AccountInfo>();
    private String ykValue = DEFAULT_VALUE;
    private String ykRatio = DEFAULT_VALUE;
    /**
     * Starts visible. While false, the stored figures are kept but both views show the mask
     * instead.
     */
    private boolean showZCInfo = true;

    public ZCListYKHuiZongView(Context context) {
        super(context);
    }

    public ZCListYKHuiZongView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The accounts summed up; the figures wait for their data. */
    public void setHuiZongAccounts(ArrayList<AccountInfo> accounts) {
        // A null list is replaced by an empty one, so the count reads 0 instead of failing.
        this.accounts = accounts != null ? accounts : new ArrayList<AccountInfo>();
        ((TextView) findViewById(R.id.huizong_account_count)).setText(this.accounts.size() + "个账户");
        updateYkValue(DEFAULT_VALUE, DEFAULT_VALUE);
    }

    public void updateYkValue(String value, String ratio) {
        ykValue = value;
        ykRatio = ratio;
        TextView valueView = (TextView) findViewById(R.id.huizong_yk_value);
        TextView ratioView = (TextView) findViewById(R.id.huizong_yk_ratio);
        valueView.setText(showZCInfo ? ykValue : HIDDEN_VALUE);
        ratioView.setText(showZCInfo ? ykRatio : HIDDEN_VALUE);
        // The colour follows the stored value, not the text shown, so a masked value keeps its
        // sign colour. For example "-12.5" gives blue, "12.5" gives red and "--" gives black.
        // value must not be null here, since startsWith is called on it.
        int color = ThemeManager.getColor(getContext(), DEFAULT_VALUE.equals(value) ? R.color.new_black
                : value.startsWith("-") ? R.color.new_blue : R.color.new_red);
        valueView.setTextColor(color);
        ratioView.setTextColor(color);
    }

    /** Shown again after the fund account was synced: the figures wait for the new data. */
    public void updateShowViewAfterSysnIfund() {
        updateYkValue(DEFAULT_VALUE, DEFAULT_VALUE);
    }

    @Override
    public void notifyShowZCInFoChange(boolean visible) {
        showZCInfo = visible;
        // Redraws with the stored figures, so the colour stays the same and only the masking
        // changes.
        updateYkValue(ykValue, ykRatio);
    }
}
