/*
 * A paged query table that loads rows through MiddlewareProxy, using ids set in init before the
 * base's onFinishInflate. request fetches a fixed first window, and requestMoreData refetches
 * through getRequestText when scrolling leaves the loaded rows. Tip messages are shown in a
 * one-button dialog posted to the UI thread.
 */
package com.evtanix.android.weituo.bjhg;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.DialogFactory;
import unnamed.PageState;
import unnamed.ResultMessage;
import unnamed.TableModel;

public class RePurChaseAllPage extends WeiTuoQueryComponentBase {
    private static String requestFormat = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";

    public RePurChaseAllPage(Context context) {
        super(context);
    }

    private void init() {
        this.requestFunctionId = 2984;
        this.requestParam = 2008;
    }

    @Override
    public String getRequestText() {
        TableModel tableModel = this.model;
        int i = 0;
        int count = 20;
        // The window starts only one row above the first visible row, so visible rows 30 to 40
        // give start 29 and count 38. With no loaded rows, it falls back to start 0 and count 20.
        if (tableModel != null && tableModel.rowCount > 0) {
            int firstVisiblePosition = this.listview.getFirstVisiblePosition();
            int lastVisiblePosition = this.listview.getLastVisiblePosition();
            i = Math.max(firstVisiblePosition - 1, 0);
            count = Math.max((lastVisiblePosition - firstVisiblePosition) + 28, 20);
        }
        PageState db = ((HexinApplication) getContext().getApplicationContext()).getHqDb();
        // A saved start index other than -1 from the application's PageState replaces the start
        // but keeps the count.
        if (db != null && db.savedStartIndex != -1) {
            i = db.savedStartIndex;
        }
        return String.format(requestFormat, Integer.valueOf(i), Integer.valueOf(count));
    }

    @Override
    public void requestMoreData() {
        if (this.model == null) {
            return;
        }
        int firstVisiblePosition = this.listview.getFirstVisiblePosition();
        int lastVisiblePosition = this.listview.getLastVisiblePosition();
        TableModel tableModel = this.model;
        // Refetches when the top visible row is above the loaded window or, with rows loaded, the
        // bottom one reaches its end. With startIndex 0 and rowCount 20, that is when row 20
        // shows.
        if (firstVisiblePosition < tableModel.startIndex || (lastVisiblePosition >= tableModel.startIndex + tableModel.rowCount && tableModel.rowCount > 0)) {
            MiddlewareProxy.request(this.requestFunctionId, this.requestParam, getInstanceId(), getRequestText());
        }
    }

    @Override
    public void onFinishInflate() {
        init();
        super.onFinishInflate();
    }

    @Override
    public void request() {
        // Always the first 14 rows, with no saved start index applied.
        MiddlewareProxy.request(this.requestFunctionId, this.requestParam, getInstanceId(), String.format(requestFormat, 0, 14));
    }

    public void showDialog2(final String title, final String message) {
        // Posted so the dialog is created on the UI thread. The button only dismisses the dialog
        // and skips the call if the reference is null.
        post(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = DialogFactory.createDialog(RePurChaseAllPage.this.getContext(), title, message, "确定");
                dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Dialog toDismiss = dialog;
                        if (toDismiss != null) {
                            toDismiss.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void handleTipsMessage(ResultMessage resultMessage) {
        // Each tip from the server is shown as a dialog titled with its caption and carrying its
        // message.
        showDialog2(resultMessage.getCaption(), resultMessage.getMessage());
    }

    public RePurChaseAllPage(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
