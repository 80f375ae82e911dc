package com.evtanix.optimize;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.evtanix.android.component.xinan.FinanceYHLCDetail;

/**
 * Brings the finance product detail's reply to the UI thread: a product is shown, a server error
 * told in a toast.
 */
public class DetailHandler extends Handler {

    private final FinanceYHLCDetail page;

    public DetailHandler(FinanceYHLCDetail page) {
        super(Looper.getMainLooper());
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            page.bindDetail((XinanDetailResult) msg.obj);
        } else if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
            Toast.makeText(page.getContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
