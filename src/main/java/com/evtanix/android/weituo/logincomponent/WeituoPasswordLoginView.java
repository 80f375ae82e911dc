package com.evtanix.android.weituo.logincomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import unnamed.AccountInfo;
import unnamed.ClientCallbackHost;
import unnamed.LoginComponent;

/** The trade password form of the login component (type 1). */
public class WeituoPasswordLoginView extends LinearLayout implements LoginComponent {
    private AccountInfo account;
    private boolean needRebindAccount;
    private boolean needSaveFingerprint;
    private ClientCallbackHost.Callback callBackListener;

    public void setNeedRebindAccount(boolean needRebindAccount) {
        this.needRebindAccount = needRebindAccount;
    }

    public void setNeedSaveFingerprint(boolean needSaveFingerprint) {
        this.needSaveFingerprint = needSaveFingerprint;
    }

    public void setWeituoCallBackListener(ClientCallbackHost.Callback listener) {
        callBackListener = listener;
    }

    public WeituoPasswordLoginView(Context context, AttributeSet attrs) {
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
