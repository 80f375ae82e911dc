package com.evtanix.optimize;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evtanix.android.component.xinan.FinanceXtlcXiNan;

/**
 * Brings the finance product list's request results to the UI thread: a parsed list is shown,
 * a server error, a network error or a timeout is told in a toast.
 */
public class XinanListHandler extends Handler {

    private final FinanceXtlcXiNan page;

    public XinanListHandler(FinanceXtlcXiNan page) {
        super(Looper.getMainLooper());
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case FinanceXtlcXiNan.RESULT_BACK_PARSE_OK:
                page.loadinglistviewDataPulltofresh();
                break;
            case FinanceXtlcXiNan.RESULT_BACK_FAULT:
                String text = msg.obj == null ? "" : msg.obj.toString();
                page.showMsgToast(TextUtils.isEmpty(text) ? "请求失败，请稍后再试" : text);
                break;
            case FinanceXtlcXiNan.NET_CONNECTION_ERROR:
                page.showMsgToast("网络连接失败，请检查网络");
                break;
            case FinanceXtlcXiNan.NET_CONNECTION_TIMEOUT:
                page.showMsgToast("网络连接超时，请稍后再试");
                break;
            default:
                break;
        }
    }
}
