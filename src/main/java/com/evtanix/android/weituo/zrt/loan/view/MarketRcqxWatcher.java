/*
 * Keeps the market term field's unit label in step with its text: empty input hides the label and
 * disables the owner's loan button, while any other input shows the label and reruns the owner's
 * full button check.
 */
package com.evtanix.android.weituo.zrt.loan.view;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

/**
 * 市场化期限输入
 */
public class MarketRcqxWatcher extends ZrtLoanWtView.LoanInputWatcher {

    private final ZrtLoanWtView owner;

    public MarketRcqxWatcher(ZrtLoanWtView owner) {
        owner.super();
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)) {
            ZrtLoanWtView.getMarketRcqxUnitText(owner).setVisibility(View.GONE);
            ZrtLoanWtView.getLoanButton(owner).setEnabled(false);
        } else {
            ZrtLoanWtView.getMarketRcqxUnitText(owner).setVisibility(View.VISIBLE);
            ZrtLoanWtView.refreshLoanButton(owner);
        }
    }
}
