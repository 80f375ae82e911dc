package com.evtanix.android.weituo.logincomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import unnamed.AccountInfo;
import unnamed.LoginComponent;

/** The bound-account form of the login component (type 2). */
public class WeituoBindingLoginView extends LinearLayout implements LoginComponent {
    private AccountInfo account;
    private boolean needSaveFingerprint;

    public void setNeedSaveFingerprint(boolean needSaveFingerprint) {
        this.needSaveFingerprint = needSaveFingerprint;
    }

    public WeituoBindingLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void showLoginComponentView(AccountInfo account, int extraFlag) {
        this.account = account;
        setVisibility(VISIBLE);
    }

    @Override
    public void hideLoginComponentView() {
        setVisibility(GONE);
    }

    @Override
    public void onWeituoLoginComponentRemove() {
        account = null;
    }

    @Override
    public void requestLoginComponentFocus() {
        requestFocus();
    }
}
