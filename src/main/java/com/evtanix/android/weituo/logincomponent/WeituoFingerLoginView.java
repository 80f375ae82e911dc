package com.evtanix.android.weituo.logincomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import unnamed.AccountInfo;
import unnamed.ClientCallbackHost;
import unnamed.LoginComponent;

/** The fingerprint form of the login component (type 8). */
public class WeituoFingerLoginView extends LinearLayout implements LoginComponent {
    private AccountInfo account;
    private ClientCallbackHost.Callback callBackListener;

    public void setWeituoCallBackListener(ClientCallbackHost.Callback listener) {
        callBackListener = listener;
    }

    public WeituoFingerLoginView(Context context, AttributeSet attrs) {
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
