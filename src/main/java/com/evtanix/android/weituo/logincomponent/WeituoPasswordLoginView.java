/*
 * Trade password login form; on top of the shared show and hide behavior it holds two flags, for
 * rebinding the account and for saving a fingerprint, and a callback listener, each set from
 * outside through its own setter.
 */
package com.evtanix.android.weituo.logincomponent;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.ClientCallbackHost;

/** The trade password form of the login component (type 1). */
public class WeituoPasswordLoginView extends LoginComponentView {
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
}
