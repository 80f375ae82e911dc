/*
 * Receives callbacks that the WeChat SDK delivers to this activity and turns them into app events.
 * A SendAuth response is checked and passed to LoginManager either as an auth code or as a
 * numbered failure. Any other response is treated as a share result: it is recorded as a behavior
 * string and may be shown as a toast or a dialog. A show-message request from WeChat is parsed
 * into a WeixinAuthEvent, posted on the EventBus, and then the app's launch activity is started.
 * onCreate creates the API and hands it the launch intent, which drives onReq or onResp.
 */
package com.evtanix.plat.android.TianfengSZSecurity.wxapi;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.RazorActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import unnamed.ChannelUtils;
import unnamed.LoginManager;
import unnamed.Logger;
import unnamed.UiConfig;
import unnamed.WeixinAuthEvent;
import unnamed.WxConfig;

public class WXEntryActivity extends RazorActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";

    private static final String TOAST_TYPE = "Toast";

    private static final String DIALOG_TYPE = "Dialog";

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, WxConfig.APP_ID, false);
        try {
            // Dispatches to onReq or onResp; any exception from a malformed intent is logged, and
            // the activity then finishes.
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            Logger.i(TAG, e.getMessage());
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Only show-message requests lead to further work. Get-message requests are only logged,
        // other types are ignored, and in neither case does the activity finish here.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                Logger.d(TAG, "COMMAND_GETMESSAGE_FROM_WX");
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                handleMessageFromWx((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp response) {
        // Auth responses are picked out by type. Even when errCode is OK, the login is reported as
        // failure 924 unless code is non-null and the trimmed state equals the fixed state string.
        if (response != null && response instanceof SendAuth.Resp) {
            SendAuth.Resp authResponse = (SendAuth.Resp) response;
            switch (authResponse.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    String code = authResponse.code;
                    String state = authResponse.state;
                    if (code != null && state != null && "hexin_security_weixin_auth".equals(state.trim())) {
                        LoginManager.getInstance().notifyAuthCode(code);
                    } else {
                        LoginManager.getInstance().notifyFailure(924, "登录失败");
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    // 用户取消
                    LoginManager.getInstance().notifyFailure(925, "用户取消");
                    break;
                default:
                    LoginManager.getInstance().notifyFailure(924, "登录失败");
                    break;
            }
            finish();
        } else {
            // Every response that is not an auth response is handled as a share result.
            // shareResult starts at 1 and drops to 0 only on ERR_OK.
            int shareResult = 0x01;
            String toastString = "";
            switch (response.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    toastString = " 分享成功 ";
                    shareResult = 0x00;
                    MiddlewareProxy.saveBehaviorStr("share_succ_wx");
                    break;
                default:
                    toastString = "分享失败";
                    MiddlewareProxy.saveBehaviorStr("share_fail_wx");
                    break;
            }
            // Feedback is shown only for a failed share, and only when a UI manager exists and
            // displayMode is 2. The resource wx_share_back_show_dialog then selects a toast for
            // "Toast" or a dialog for "Dialog"; any other value shows nothing.
            if (MiddlewareProxy.getUiManager() != null && shareResult != 0x00
                    && UiConfig.displayMode == 2) {
                if (TOAST_TYPE.equals(getResources().getString(R.string.wx_share_back_show_dialog))) {
                    MiddlewareProxy.getUiManager().showToast(toastString, false, false);
                } else if (DIALOG_TYPE.equals(getResources().getString(R.string.wx_share_back_show_dialog))) {
                    MiddlewareProxy.getUiManager().showTipDialogWithType(getResources().getString(R.string.tip_str), toastString, 1);
                }
            }
            finish();
        }
    }

    /**
     * extInfo is read as code_btnId_pid. For example, "600000_12_3" gives code "600000", btnId
     * "12" and pid 3, which toChannelId then maps. With fewer than three parts, code and btnId
     * stay null and pid stays 0.
     */
    private void handleMessageFromWx(ShowMessageFromWX.Req request) {
        // The message's media object must be a WXAppExtendObject, or this cast throws
        // ClassCastException.
        WXAppExtendObject obj = (WXAppExtendObject) request.message.mediaObject;
        PackageManager pm = this.getPackageManager();
        Intent it = pm.getLaunchIntentForPackage("com.evtanix.plat.android");
        if (obj.extInfo != null) {
            String[] stArr = obj.extInfo.split("_");
            String code = null;
            String btnId = null;
            int pid = 0;
            if (stArr.length > 2) {
                code = stArr[0];
                btnId = stArr[1];
                try {
                    // A non-numeric third part prints a stack trace and leaves pid at 0.
                    pid = Integer.valueOf(stArr[2]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Both 0 and -1 end as 0; any other value is converted through ChannelUtils.
            if (pid != -1 && pid != 0) {
                pid = ChannelUtils.toChannelId(pid);
            } else {
                pid = 0;
            }
            EventBus.getDefault().post(new WeixinAuthEvent(pid, btnId, code, "weixin_app"));
        }
        // The app is launched only if the package manager resolves a launch intent; the activity
        // finishes either way.
        if (it != null) {
            startActivity(it);
        }
        finish();
    }
}
