package com.evtanix.android.weituo.hkustrade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The US trade's list of name-value rows; its rows (WithdrawalItem) are what an order's confirmation shows when the
 * server sends it as JSON (UsTransaction, WeituoUsWithdrawalDialogView).
 */
public class WeituoUsWithdrawalsView extends LinearLayout {

    public WeituoUsWithdrawalsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** One row: its name and its value. */
    public static class WithdrawalItem {
        private String key;
        private String value;

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
