/*
 * Receives the result of the password dialog that VerifyResultCallback opens after an identity
 * check. The string delivered to onError is stored as the bind password for the current user. The
 * fingerprint is then marked verified, and the page logs in with the account held by the
 * VerifyResultCallback. Finishing or cancelling the dialog does nothing here.
 */
package com.evtanix.android.weituo.ykfx.View;

import com.evtanix.middleware.MiddlewareProxy;

import unnamed.FingerprintManager;
import unnamed.LoadListener;

/**
 * 身份校验后输入密码的回调。
 */
public class PasswordBindCallback implements LoadListener {

    /**
     * 回调对象。
     */
    public final VerifyResultCallback callback;

    public PasswordBindCallback(VerifyResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFinished(boolean redirected) {

    }

    @Override
    public void onError(String error) {
        WeiTuoLoginBindListPage.getAccountManager(this.callback.page).saveBindPassword(MiddlewareProxy.getUserId(), error);
        FingerprintManager.getInstance().markVerified();
        WeiTuoLoginBindListPage.invokeLoginWithAccount(callback.page, callback.account);
    }

    @Override
    public void onCancelled() {

    }
}
