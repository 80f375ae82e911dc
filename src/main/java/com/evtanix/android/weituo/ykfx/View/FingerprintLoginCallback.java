/*
 * Handles a successful fingerprint check for one account on the bind list page and picks the next
 * step. If the account manager requires a password, it opens the password dialog with a
 * PasswordConfirmCallback that holds this object, and that callback later reads page and account
 * back from here. Otherwise pad layouts dispatch a frame jump whose message carries the account.
 * Other layouts mark the fingerprint as verified and open the account login form through the page.
 */
package com.evtanix.android.weituo.ykfx.View;

import com.evtanix.middleware.MiddlewareProxy;

import unnamed.AccountInfo;
import unnamed.BridgeMessage;
import unnamed.FingerprintManager;
import unnamed.FingerprintCheckCallback;
import unnamed.FingerprintCheckResult;
import unnamed.GotoFrameAction;

/**
 * 指纹校验成功后的处理。
 */
public class FingerprintLoginCallback extends FingerprintCheckCallback {

    /**
     * 交易账户。
     */
    public final AccountInfo account;
    /**
     * 回调所在页。
     */
    public final WeiTuoLoginBindListPage page;

    /**
     * 构造一个 {@code FingerprintLoginCallback} 对象。
     *
     * @param page    回调所在页
     * @param account 账户信息
     */
    public FingerprintLoginCallback(WeiTuoLoginBindListPage page, AccountInfo account) {
        super();
        this.page = page;
        this.account = account;
    }

    @Override
    public void onFingerprintCheckSuccess(FingerprintCheckResult verifyFingerData) {
        // The password check comes first, so when a password is required neither the pad nor the
        // phone path runs until the dialog reports back.
        if (WeiTuoLoginBindListPage.getAccountManager(page).isPasswordRequired()) {
            WeiTuoLoginBindListPage.getAccountManager(page).showPasswordDialog(
                    page.getContext(), new PasswordConfirmCallback(this), "",
                    WeiTuoLoginBindListPage.getSavedPassword(), false
            );
        } else if (page.isPadLayout) {
            GotoFrameAction action = new GotoFrameAction(1, 2669);
            BridgeMessage bridgeMessage = new BridgeMessage(25, 8);
            bridgeMessage.putExtra("account", account);
            action.setParam(bridgeMessage);
            MiddlewareProxy.executorAction(action);
        } else {
            FingerprintManager.getInstance().markVerified();
            WeiTuoLoginBindListPage.invokeGotoAccountLogin(page, account);
        }
    }
}
