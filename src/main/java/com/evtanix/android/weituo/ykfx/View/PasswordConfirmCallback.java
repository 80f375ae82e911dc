/*
 * Receives the result of the password dialog that FingerprintLoginCallback opens. The string
 * passed to onError is saved as the bind password for the current user, the fingerprint is marked
 * verified, and the page opens the account login form. Cancelling reloads the account list
 * instead.
 */
package com.evtanix.android.weituo.ykfx.View;

import com.evtanix.middleware.MiddlewareProxy;

import unnamed.FingerprintManager;
import unnamed.LoadListener;

/**
 * 指纹校验后输入密码的回调。
 */
public class PasswordConfirmCallback implements LoadListener {

    /**
     * 回调对象。
     */
    public final FingerprintLoginCallback callback;

    /**
     * 构造一个{@code PasswordConfirmCallback}对象。
     *
     * @param callback 回调对象
     */
    public PasswordConfirmCallback(FingerprintLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFinished(boolean redirected) {

    }

    @Override
    public void onError(String error) {
        WeiTuoLoginBindListPage.getAccountManager(this.callback.page).saveBindPassword(MiddlewareProxy.getUserId(), error);
        FingerprintManager.getInstance().markVerified();
        WeiTuoLoginBindListPage.invokeGotoAccountLogin(callback.page, callback.account);
    }

    @Override
    public void onCancelled() {
        // The page refreshes by dispatching its refresh frame jump, so the list is shown again
        // without any password being stored.
        WeiTuoLoginBindListPage.invokeRefresh(callback.page);
    }
}
