package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.Hashtable;

import unnamed.AccountInfo;
import unnamed.CapitalManager;
import unnamed.StockFunctionRequest;
import unnamed.WeituoAccountManager;

/**
 * The capital block of my assets (page 129): total asset, total profit, market value, available
 * and withdrawable cash of the page's account, by the capital table's column ids.
 */
public class MyTradeCaptial extends LinearLayout {

    /** The column ids shown and the views they go to. */
    private static final int[] COLUMNS = {36628, 36629, 36626, 36625, 36623};
    private static final int[] VIEW_IDS = {R.id.captial_zzc_value, R.id.captial_zyk_value, R.id.captial_zsz_value,
            R.id.captial_kyje_value, R.id.captial_kqje_value};

    private AccountInfo account;
    private boolean virtualAccount;

    public MyTradeCaptial(Context context) {
        super(context);
    }

    public MyTradeCaptial(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAccount(AccountInfo account) {
        this.account = account;
    }

    public void setIsVirtualAccount(boolean virtualAccount) {
        this.virtualAccount = virtualAccount;
    }

    /** Shows "--" in every figure until the account's capital comes. */
    public void clearUIData() {
        for (int id : VIEW_IDS) {
            TextView view = (TextView) findViewById(id);
            if (view != null) {
                view.setText("--");
                view.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            }
        }
    }

    /** The capital by column id; the profit red when above zero, green below. */
    public void notifySetData(Hashtable<Integer, String> values) {
        for (int i = 0; i < COLUMNS.length; i++) {
            TextView view = (TextView) findViewById(VIEW_IDS[i]);
            String value = values.get(COLUMNS[i]);
            if (view == null || value == null || "null".equals(value)) {
                continue;
            }
            view.setText(value);
            if (COLUMNS[i] == CapitalManager.CAPITAL_COLUMNS[1]) {
                int color = R.color.text_dark_color;
                try {
                    double profit = Double.parseDouble(value);
                    color = profit > 0 ? R.color.new_red : profit < 0 ? R.color.new_green : color;
                } catch (NumberFormatException e) {
                    // not a number: the dark text
                }
                view.setTextColor(ThemeManager.getColor(getContext(), color));
            }
        }
    }

    /** Removes the page's account from the kept accounts and goes back to the trade home. */
    public void deleteAccount() {
        if (account != null && !virtualAccount) {
            WeituoAccountManager.getInstance().removeAccount(account, true);
            MiddlewareProxy.executorAction(new StockFunctionRequest(1));
        }
    }
}
