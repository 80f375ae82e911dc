/*
 * Lists LOF orders from frame 3129 using its own query, confirm and cancel-all pages, with the
 * same reply flow as LOFWithDrawals. A row tap sends a confirm request for that position. Code
 * 3024 opens a dialog whose OK sends cancel-all. Codes 3008 and 3009 post a HlszAlertTask, and
 * when it closes HlszDismissListener refreshes or clears the table through the static helpers.
 */
package com.evtanix.android.weituo.lof;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.DialogFactory;
import unnamed.GotoFrameAction;
import unnamed.ResultMessage;

/**
 * LOF的撤单/撤单确认
 */
public class LOFWithDrawalsForHlsz extends WeiTuoQueryComponentBase
{
    private static final int HLSZ_FRAME_ID = 3129;
    /**
     * These page ids are static but not final, so each request uses the value they hold at that
     * moment.
     */
    private static int HLSZ_REFRESH_PAGE_ID = 22609; //查询
    private static int HLSZ_OK_PAGE_ID = 22610; //确认
    private static int HLSZ_CANCEL_PAGE_ID = 22608; // 一键撤单
    public static boolean isHlcd = false;
    public static final String TAG = "LOFWithDrawals";

    public LOFWithDrawalsForHlsz(Context context)
    {
        super(context);
    }

    public LOFWithDrawalsForHlsz(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void init(Context context, AttributeSet attrs)
    {

    }

    /**
     * 回复为空时 提示
     */
    @Override
    public String getNoDataTipStr()
    {
        return getResources().getString(R.string.weituo_no_chedan_data);
    }

    private void refreshRequest()
    {
        // Requests the refresh page with a null body; refreshListOuter calls it.
        MiddlewareProxy.request(HLSZ_FRAME_ID, HLSZ_REFRESH_PAGE_ID, getInstanceId(), null);
    }

    public void requestOk(int index)
    {
        // Unlike the other requests here, this one carries a request type and a keydown=ok line
        // and sends the row position as index. Example: tapping position 2 sends index=2.
        String request = "reqtype=196608\r\n" + "keydown=ok\r\n" +
                "ctrlcount=1\r\n" + "index=" + index + "\r\n";
        MiddlewareProxy.request(HLSZ_FRAME_ID, HLSZ_OK_PAGE_ID, getInstanceId(), request);
    }

    private void requestCancelAll()
    {
        MiddlewareProxy.request(HLSZ_FRAME_ID, HLSZ_CANCEL_PAGE_ID, getInstanceId(), "");
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        requestFunctionId = HLSZ_FRAME_ID;
        // The base query uses the refresh page, the same page refreshRequest sends.
        requestParam = HLSZ_REFRESH_PAGE_ID;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Every tap sends a request, with the raw list position as the index.
        requestOk(position);
    }

    public void showDialog(final String title, final String content, Context context)
    {
        post(new Runnable()
        {
            @Override
            public void run()
            {
                String confirmStr = getResources().getString(R.string.label_ok_key);
                String cancelStr = getResources().getString(R.string.button_cancel);
                // The dialog is a local captured by its button listeners; this class keeps no
                // field for it.
                final Dialog dialog = DialogFactory.createDialog(getContext(), title, content, cancelStr, confirmStr);
                Button ca = (Button) dialog.findViewById(R.id.cancel_btn);
                ca.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                    }
                });
                Button ok = (Button) dialog.findViewById(R.id.ok_btn);
                ok.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // OK sends the cancel-all request and then closes the dialog; the cancel
                        // button only closes it.
                        cancelAllOuter(LOFWithDrawalsForHlsz.this);
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });
    }

    @Override
    public void handleTipsMessage(ResultMessage resultMessage)
    {
        int code = resultMessage.getCode();
        // 3024, 3008, 3009 and 3000 are handled as in LOFWithDrawals; other codes are ignored.
        switch (code)
        {
            case 3024: {
                showDialog(resultMessage.getCaption(), resultMessage.getContent(), getContext());
                break;
            }
            case 3008:
            case 3009: {
                showDelayedDialog(resultMessage.getCaption(), resultMessage.getContent(), code);
                break;
            }
            case 3000: {
                // Navigates to frame 2602 with setRunningInUiThread(false).
                GotoFrameAction action = new GotoFrameAction(0, 2602);
                action.setRunningInUiThread(false);
                MiddlewareProxy.executorAction(action);
                break;
            }
        }
    }

    private void showDelayedDialog(String title, String content, int code)
    {
        // Queued with the view's post, so the alert shows on the UI thread after work already
        // pending.
        post(new HlszAlertTask(this, title, content, code));
    }

    public static void refreshListOuter(LOFWithDrawalsForHlsz lView)
    {
        lView.refreshRequest();
    }

    private void clearTable()
    {
        // Empties the adapter and redraws it without showing the no-data tip.
        simpleListAdapter.clearModel();
        simpleListAdapter.notifyDataSetChanged();
    }

    public static void cancelAllOuter(LOFWithDrawalsForHlsz lView)
    {
        lView.requestCancelAll();
    }

    public static void clearTableOuter(LOFWithDrawalsForHlsz lView)
    {
        lView.clearTable();
    }

    /**
     * All three table getters return the same adapter; HlszDismissListener uses them to null-check
     * it and count rows.
     */
    public static ColumnDragableTable.SimpleListAdapter getDataTable(LOFWithDrawalsForHlsz lView)
    {
        return lView.simpleListAdapter;
    }

    public static ColumnDragableTable.SimpleListAdapter getCountTable(LOFWithDrawalsForHlsz lView)
    {
        return lView.simpleListAdapter;
    }

    public static ColumnDragableTable.SimpleListAdapter getRefreshTable(LOFWithDrawalsForHlsz lView)
    {
        return lView.simpleListAdapter;
    }
}
