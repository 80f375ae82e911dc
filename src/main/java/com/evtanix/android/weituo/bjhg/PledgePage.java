/*
 * A paged query table like the other row-window pages, except that its request string starts with
 * a fixed reqtype line. init sets the function id and parameter before the base's onFinishInflate
 * runs. request fetches a fixed first window, and requestMoreData refetches through getRequestText
 * once scrolling leaves the loaded rows.
 */
package com.evtanix.android.weituo.bjhg;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

import unnamed.PageState;
import unnamed.TableModel;

public class PledgePage extends WeiTuoQueryComponentBase {
    private static String requestFormat = "reqtype=262144\nctrlcount=2\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";

    public PledgePage(Context context) {
        super(context);
    }

    private void init() {
        this.requestFunctionId = 2990;
        this.requestParam = 2039;
    }

    @Override
    public String getRequestText() {
        TableModel tableModel = this.model;
        int i = 0;
        int count = 20;
        // With no model or no loaded rows, this falls back to start 0 and count 20. Otherwise
        // visible rows 30 to 40 give start 16 and count 38.
        if (tableModel != null && tableModel.rowCount > 0) {
            int firstVisiblePosition = this.listview.getFirstVisiblePosition();
            int lastVisiblePosition = this.listview.getLastVisiblePosition();
            i = Math.max(firstVisiblePosition - 14, 0);
            count = Math.max((lastVisiblePosition - firstVisiblePosition) + 28, 20);
        }
        PageState db = ((HexinApplication) getContext().getApplicationContext()).getHqDb();
        // A saved start index other than -1 from the application's PageState replaces the start
        // only.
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
        // Refetches when the top visible row is above the loaded window or the bottom one reaches
        // its end while rows are loaded.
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

    public PledgePage(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
