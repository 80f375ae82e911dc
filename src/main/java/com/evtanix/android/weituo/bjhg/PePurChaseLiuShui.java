/*
 * A paged query table that fetches rows through MiddlewareProxy with ids that init sets once the
 * base's onFinishInflate returns. request asks for a fixed first window. requestMoreData fetches
 * again when the visible rows leave the loaded window, and getRequestText sizes the new window
 * around them.
 */
package com.evtanix.android.weituo.bjhg;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

import unnamed.PageState;
import unnamed.TableModel;

public class PePurChaseLiuShui extends WeiTuoQueryComponentBase {
    /**
     * Start-row and row-count pairs, under the same ids as REQUEST_START_ROW and REQUEST_ROW_COUNT
     * in WeiTuoQueryComponentBaseDate.
     */
    private static String requestFormat = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";

    public PePurChaseLiuShui(Context context) {
        super(context);
    }

    private void init() {
        this.requestFunctionId = 2976;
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
        // A saved start index other than -1 replaces the start but keeps the computed count.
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
        // Refetches when the top visible row is above the loaded window, or, once rows are loaded,
        // the bottom one reaches its end. With startIndex 0 and rowCount 20, this happens when row
        // 20 shows.
        if (firstVisiblePosition < tableModel.startIndex || (lastVisiblePosition >= tableModel.startIndex + tableModel.rowCount && tableModel.rowCount > 0)) {
            MiddlewareProxy.request(this.requestFunctionId, this.requestParam, getInstanceId(), getRequestText());
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void request() {
        // Always asks for 14 rows from row 0, ignoring any saved start index.
        MiddlewareProxy.request(this.requestFunctionId, this.requestParam, getInstanceId(), String.format(requestFormat, 0, 14));
    }

    public PePurChaseLiuShui(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
