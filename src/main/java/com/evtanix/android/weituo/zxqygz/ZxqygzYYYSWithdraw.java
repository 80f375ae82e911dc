/*
 * A list page on a draggable-column table that asks the middleware for 20-row pages starting at
 * the first visible row and sends a selection request when a loaded row is tapped. Tip messages
 * drive the rest: id 3024 opens a two-button confirmation dialog whose OK button sends a follow-up
 * request, and id 3004 shows a result dialog whose dismissal posts a delayed refresh through the
 * main-thread handler. The confirmation dialog is kept in a field so it can be dismissed when the
 * page goes to the background or is removed.
 */
package com.evtanix.android.weituo.zxqygz;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.CustomDialog;
import unnamed.DialogFactory;
import unnamed.ResultMessage;

public class ZxqygzYYYSWithdraw extends WeiTuoColumnDragableTable {
    /**
     * The first %s gets the start row and the second the row count; for example, start 40 and
     * count 20 give ctrlvalue_0=40 and ctrlvalue_1=20.
     */
    private static String requestFormat = "reqtype=65536\nctrlcount=2\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";
    private static final int refreshMessage = 1;
    private static final int pageId = 23464;
    private static final int functionId6 = 3303;
    // Refreshes the list on the main thread when a refresh message arrives
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg){
            if (msg.what == refreshMessage) {
                refreshRequest();
            }
        }
    };
    /**
     * Holds the latest confirmation dialog from showDialog, which its button listeners read back
     * through getDialog; result dialogs are local and not stored here.
     */
    private CustomDialog dialog;

    public ZxqygzYYYSWithdraw(Context context) {
        super(context);
    }

    public ZxqygzYYYSWithdraw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ColumnDragableTable.BaseDataCollect getBaseDataCollect() {
        // Uses the same page and function ids that every request in this class sends.
        return new ColumnDragableTable.BaseDataCollect(0, pageId, functionId6, pageType, null, null);
    }

    @Override
    public void request() {
        refreshRequest();
    }

    /**
     * A negative start becomes 0 and a negative count becomes 20; a count of 0 is sent as it is.
     */
    private void requestList(int startPosition, int count) {
        if(startPosition < 0) {
            startPosition = 0;
        }
        if(count < 0) {
            count = 20;
        }
        String request = String.format(requestFormat, startPosition, count);
        MiddlewareProxy.request(functionId6, pageId, getInstanceId(), request);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Rapid repeated taps are dropped until the double-click interval has passed, so one
        // tap sends at most one withdraw-selection request.
        if (HexinUtils.isDoubleClick()) {
            return;
        }
        // Only rows inside the loaded window are sent, and the index is the absolute position:
        // with startIndex 40 and rowCount 20, positions 40 to 59 qualify.
        if (model != null && i >= model.startIndex && i < model.startIndex + model.rowCount) {
            MiddlewareProxy.request(functionId6, pageId, getInstanceId(), "reqtype=" + 196608 + "\nctrlcount=" + 1 + "\nindex=" + i);
        }
    }

    public void showDialog(final String title, final String content){
        // Posting runs the dialog creation on the view's UI thread, so a caller off that thread
        // can use this method.
        this.post(new Runnable() {
            public void run() {
                String okText = ZxqygzYYYSWithdraw.this.getResources().getString(R.string.ok_str);
                String cancelText = ZxqygzYYYSWithdraw.this.getResources().getString(R.string.button_cancel);
                // The new dialog replaces the one in the field, and the listeners below read it
                // back from there.
                setDialog(ZxqygzYYYSWithdraw.this, DialogFactory.createTwoButtonDialog(ZxqygzYYYSWithdraw.this.getContext(), title, content, cancelText, okText));
                ((Button) getDialog(ZxqygzYYYSWithdraw.this).findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        if (getDialog(ZxqygzYYYSWithdraw.this) != null) {
                            getDialog(ZxqygzYYYSWithdraw.this).dismiss();
                        }

                        // The dialog is closed before the follow-up request, which carries no
                        // control values.
                        MiddlewareProxy.request(functionId6, pageId, getInstanceId(), "reqtype=" + 262144);
                    }
                });
                ((Button) getDialog(ZxqygzYYYSWithdraw.this).findViewById(R.id.cancel_btn)).setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        if (getDialog(ZxqygzYYYSWithdraw.this) != null) {
                            getDialog(ZxqygzYYYSWithdraw.this).dismiss();
                        }

                    }
                });
                getDialog(ZxqygzYYYSWithdraw.this).show();
            }
        });
    }

    private void refreshRequest() {
        // Before any model exists the list starts at row 0; otherwise it reloads from the first
        // visible row, keeping the current scroll position.
        int position = model != null ? listview.getFirstVisiblePosition() : 0;
        requestList(position, 20);
    }

    @Override
    public void handleTipsMessage(ResultMessage fundCaptionItem) {
        int id = fundCaptionItem.getId();
        // Only 3004 passes a result code that later triggers a refresh; other ids get -1, so
        // dismissing their dialog reloads nothing.
        switch (id) {
            case 3004:
                showResultDialog(fundCaptionItem, 3004);
                break;
            case 3024:
                this.showDialog("撤单确认", fundCaptionItem.getContent());
                break;
            default:
                this.showResultDialog(fundCaptionItem, -1);
        }

    }

    private void showResultDialog(ResultMessage fundCaptionItem, final int resultCode) {
        final Dialog dialog = DialogFactory.createOneButtonDialog(this.getContext(), this.getResources().getString(R.string.revise_notice), fundCaptionItem.getContent(), "确定");
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (resultCode == 3004) {
                    // The literal 1 equals refreshMessage, so 500 ms after the dialog closes the
                    // handler calls refreshRequest on the main looper.
                    getHandler(ZxqygzYYYSWithdraw.this).sendEmptyMessageDelayed(1, 500L);
                }
            }
        });
        dialog.show();
    }


    @Override
    public void onBackground() {
        super.onBackground();
        // The dialog is only dismissed here and the field keeps it, whereas onRemove also clears
        // it.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }

    }

    @Override
    public void onRemove() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            // Clearing the field means the removed page no longer holds the dialog, and later null
            // checks skip it.
            this.dialog = null;
        }

        super.onRemove();
    }

    /**
     * These static accessors give the anonymous listeners and callers access to private state.
     */
    public static CustomDialog getDialog(ZxqygzYYYSWithdraw zxqygzYYYSWithdraw) {
        return zxqygzYYYSWithdraw.dialog;
    }

    public static CustomDialog setDialog(ZxqygzYYYSWithdraw zxqygzYYYSWithdraw, CustomDialog dialog) {
        return zxqygzYYYSWithdraw.dialog = dialog;
    }

    public static Handler getHandler(ZxqygzYYYSWithdraw zxqygzYYYSWithdraw) {
        return zxqygzYYYSWithdraw.handler;
    }

    /**
     * Reloads the list from the first visible row, the same path a refresh message takes.
     */
    public static void triggerRefresh(ZxqygzYYYSWithdraw zxqygzYYYSWithdraw) {
        zxqygzYYYSWithdraw.refreshRequest();
    }
}
