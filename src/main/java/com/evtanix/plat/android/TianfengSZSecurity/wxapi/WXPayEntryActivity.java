/*
 * Receives WeChat payment results and hands them to the callback registered with PayCenter,
 * finishing the activity after each pay response. If no callback is registered, a successful
 * payment goes to PayManager.handleUnknown instead and other results are dropped. onNewIntent
 * replaces the activity's intent and handles the new one, so a reused instance still processes
 * later results.
 */
package com.evtanix.plat.android.TianfengSZSecurity.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.evtanix.plat.android.RazorActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.Logger;
import unnamed.PayCallback;
import unnamed.PayCenter;
import unnamed.PayManager;
import unnamed.WxConfig;

public class WXPayEntryActivity extends RazorActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI wxApi;

    private final int defaultResult = 0x00;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, WxConfig.APP_ID);
        try {
            // An exception here is only logged, and the activity stays open.
            wxApi.handleIntent(this.getIntent(), this);
        } catch (Exception e) {
            Logger.i(TAG, e.getMessage());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp response) {
        if (response == null) {
            return;
        }
        // Responses of any other type reach no callback and do not finish the activity.
        if (response.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayCallback callback = PayCenter.getInstance().getCallback();
            if (callback != null) {
                // errCode values other than OK, user cancel and ERR_COMM call no callback method,
                // but the activity still finishes.
                switch (response.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        Logger.i(TAG, "success");
                        callback.onSuccess();
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        callback.onCancel();
                        break;
                    case BaseResp.ErrCode.ERR_COMM:
                        callback.onFailure();
                        break;
                }
            } else {
                if (response.errCode == BaseResp.ErrCode.ERR_OK) {
                    PayManager.getInstance().handleUnknown();
                }
            }
            finish();
        }
    }
}
