/*
 * Handles the outcome of the identity check that the page starts from the tip dialog shown when
 * fingerprint hardware or an enrolled fingerprint is missing. Only a successful, uncancelled
 * result moves on. If a password is required, it opens the password dialog with a
 * PasswordBindCallback holding this object; otherwise it dispatches a frame jump whose message
 * carries the account.
 */
package com.evtanix.android.weituo.ykfx.View;

import com.evtanix.middleware.MiddlewareProxy;

import unnamed.AccountInfo;
import unnamed.BridgeMessage;
import unnamed.FingerprintCallback;
import unnamed.GotoFrameAction;

/**
 * 身份校验结果的回调。
 */
public class VerifyResultCallback implements FingerprintCallback {

    /**
     * 交易账户信息。
     */
    public final AccountInfo account;
    /**
     * 回调所在页。
     */
    public final WeiTuoLoginBindListPage page;

    /**
     * 构造一个 {@code VerifyResultCallback} 对象。
     *
     * @param page    回调所在页
     * @param account 账户信息
     */
    public VerifyResultCallback(WeiTuoLoginBindListPage page, AccountInfo account) {
        this.page = page;
        this.account = account;
    }

    @Override
    public void onResult(int mode, boolean success, boolean cancel) {
        if (!cancel && success) {
            if (WeiTuoLoginBindListPage.getAccountManager(page).isPasswordRequired()) {
                WeiTuoLoginBindListPage.getAccountManager(page).showPasswordDialog(page.getContext(), new PasswordBindCallback(this),
                        "", WeiTuoLoginBindListPage.getSavedPassword(), false);
            } else {
                GotoFrameAction action = new GotoFrameAction(0, 2620);
                BridgeMessage bridgeMessage = new BridgeMessage(0, account);
                // Mode 3 adds a save_fingerprint flag set to true to the message; any other mode
                // sends only the account.
                if (mode == 3) {
                    bridgeMessage.putExtra("save_fingerprint", Boolean.TRUE);
                }
                action.setParam(bridgeMessage);
                MiddlewareProxy.executorAction(action);
            }
        }
    }
}
