/*
 * Shows a toast with the outcome of an SMS send when a broadcast with action smsSendAction
 * arrives. onReceive stores the delivering context in a field, and showSendResult then reads the
 * broadcast result code and uses that stored context for the toast, so showSendResult only works
 * when called from onReceive.
 */
package com.evtanix.plat.android.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * sms短信接收器
 */
public class SMSReceiver extends BroadcastReceiver {
    /**
     * Senders must use this exact string as the broadcast action, since onReceive ignores any
     * other action; the field is public and not final, so it can be changed at runtime.
     */
    public static String smsSendAction = "HEXIN_SMS_SEND_ACTIOIN"; // 短信发送广播Action
    private Context context;

    private void showSendResult() { // 显示短信发送结果
        String result = "";
        try {
            switch (getResultCode()) {
                case Activity.RESULT_OK:// 发送短信成功
                    result = "信息已发送";
                    break;
                case 3: // 发送短信失败
                    result = "RESULT_ERROR_NULL_PDU";
                    break;
                case 1: // 发送短信失败 故障
                case 2:
                    result = "发送短信失败";
                    break;
                default:
                    // For any other code a missing SIM is reported when no SIM is present,
                    // otherwise a generic send failure is shown.
                    if (!isSimReady()) {
                        result = "无SIM卡,请插入SIM卡后重试.";
                    } else {
                        result = "发送短信失败";
                    }
                    break;
            }
        } catch (Exception e) {
            e.getStackTrace();
            result = "发送短信失败!";
        }
        Toast.makeText(context, result, Toast.LENGTH_LONG).show();
    }

    /**
     * 检查SIM卡状态
     */
    public boolean isSimReady() {
        // Gets the telephony service through the activity held by MiddlewareProxy's UI manager,
        // not the receiver's context. Only SIM_STATE_ABSENT counts as not ready, so locked or
        // unknown states return true.
        TelephonyManager tm = (TelephonyManager) MiddlewareProxy.getUiManager().getActivity().getSystemService(
                Context.TELEPHONY_SERVICE);
        if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            return false;
        } else {
            return true;
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Set before showSendResult runs, because the toast needs a context and that method takes
        // no parameters.
        this.context = context;
        if (action.equals(smsSendAction)) { // 短信发送
            showSendResult();
        }
    }

}
