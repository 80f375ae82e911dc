/*
 * Lists cancellable LOF orders from frame 3129 and sends cancel requests. A row tap sends a single
 * cancel for that row's position. Reply codes in handleTipsMessage then open either a confirm
 * dialog whose OK sends cancel-all, or a notice through DelayedDialogTask whose closing refreshes
 * or clears the list. The confirmDialog field is shared by showDialog, onBackground and the static
 * accessors; the other static helpers let RefreshDismissListener and the refresh button reach
 * private methods.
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
import unnamed.TitleStruct;
import unnamed.UiThreadDispatcher;
import unnamed.ViewFactory;

/**
 * LOF的撤单/撤单确认
 */
public class LOFWithDrawals extends WeiTuoQueryComponentBase
{
    private static final int WITHDRAW_FRAME_ID = 3129;
    private static final int QUERY_PAGE_ID = 22222; //查询
    private static final int CANCEL_PAGE_ID = 22223; //撤单
    private static final int CANCEL_ALL_PAGE_ID = 22224; //一键撤单
    /**
     * Last dialog built by showDialog; onBackground dismisses it when the page goes to the
     * background.
     */
    private Dialog confirmDialog;
    public static final String TAG = "LOFWithDrawals";

    public LOFWithDrawals(Context context)
    {
        super(context);
    }

    public LOFWithDrawals(Context context, AttributeSet attrs)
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

    @Override
    public TitleStruct getTitleStruct()
    {
        TitleStruct titleStrut = new TitleStruct();
        titleStrut.setTitle(getResources().getString(R.string.lof_jjcd_title));
        // The refresh icon sends the query page request again.
        View refreshView = ViewFactory.createImageView(getContext(), R.drawable.hk_refresh_img);
        refreshView.setOnClickListener(new View.OnClickListener()
                        {

                            @Override
                            public void onClick(View v)
                            {
                                refreshList(LOFWithDrawals.this);
                            }
                        }
        );
        titleStrut.setRightView(refreshView);
        return titleStrut;
    }

    private void refreshRequest()
    {
        // Sends the query page with a null body; refreshList and RefreshDismissListener both use
        // this request.
        MiddlewareProxy.request(WITHDRAW_FRAME_ID, QUERY_PAGE_ID, getInstanceId(), null);
    }

    public void requestCancel(int index)
    {
        // The row index goes out as the single control 34816.
        String request = "ctrlcount=1\n" +
                "ctrlid_0=34816\n" + "ctrlvalue_0=" + index + "\r\n";
        MiddlewareProxy.request(WITHDRAW_FRAME_ID, CANCEL_PAGE_ID, getInstanceId(), request);
    }

    private void requestCancelAll()
    {
        // Sends an empty body to the cancel-all page; only the OK button in showDialog reaches it.
        MiddlewareProxy.request(WITHDRAW_FRAME_ID, CANCEL_ALL_PAGE_ID, getInstanceId(), "");
    }

    @Override
    public void onBackground()
    {
        super.onBackground();
        // confirmDialog is null until showDialog first runs.
        if (confirmDialog != null)
        {
            confirmDialog.dismiss();
        }
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        requestFunctionId = WITHDRAW_FRAME_ID;
        requestParam = QUERY_PAGE_ID;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // A second tap inside the base class's double-click window is ignored, so one tap sends
        // one cancel request.
        if (isDoubleClick())
            return;
        requestCancel(position);
    }

    public void showDialog(final String title, final String content, Context context)
    {
        // Posted to the view's queue, so the dialog is built on the UI thread.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                String confirmStr = getResources().getString(R.string.label_ok_key);
                String cancelStr = getResources().getString(R.string.button_cancel);
                // Each call replaces confirmDialog, so onBackground dismisses only the newest
                // dialog.
                confirmDialog = DialogFactory.createDialog(getContext(), title, content, cancelStr, confirmStr);
                Button ca = (Button) confirmDialog.findViewById(R.id.cancel_btn);
                ca.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        confirmDialog.dismiss();
                    }
                });
                Button ok = (Button) confirmDialog.findViewById(R.id.ok_btn);
                ok.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // OK sends cancel-all before closing the dialog; the cancel button only
                        // closes it.
                        cancelAllOuter(LOFWithDrawals.this);
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.show();

            }
        });
    }

    @Override
    public void handleTipsMessage(ResultMessage resultMessage)
    {
        int code = resultMessage.getCode();
        // Codes other than these four are ignored; 3008 and 3009 share the notice and differ only
        // in what its closing does.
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
                // Switches to frame 2602 with setRunningInUiThread(false) and shows nothing here.
                GotoFrameAction action = new GotoFrameAction(0, 2602);
                action.setRunningInUiThread(false);
                MiddlewareProxy.executorAction(action);
                break;
            }
        }
    }

    private void showDelayedDialog(String title, String content, int code)
    {
        // UiThreadDispatcher runs the task for this view; the task keeps the code for
        // RefreshDismissListener.
        UiThreadDispatcher.dispatch(this, new DelayedDialogTask(this, title, content, code));
    }

    public static void refreshList(LOFWithDrawals instance)
    {
        instance.refreshRequest();
    }

    private void clearTable()
    {
        // Unlike the Hlsz variant, this also shows the no-data tip after emptying the adapter.
        simpleListAdapter.clearModel();
        simpleListAdapter.notifyDataSetChanged();
        setNoDataVisible(true, getNoDataTipStr());
    }

    public static void cancelAllOuter(LOFWithDrawals instance)
    {
        instance.requestCancelAll();
    }

    public static void resetTable(LOFWithDrawals instance)
    {
        instance.clearTable();
    }

    /**
     * getDataTable, getCountTable and getRefreshTable all return the same adapter, which the
     * dismiss listener null-checks and counts.
     */
    public static ColumnDragableTable.SimpleListAdapter getDataTable(LOFWithDrawals instance)
    {
        return instance.simpleListAdapter;
    }

    public static ColumnDragableTable.SimpleListAdapter getCountTable(LOFWithDrawals instance)
    {
        return instance.simpleListAdapter;
    }

    public static ColumnDragableTable.SimpleListAdapter getRefreshTable(LOFWithDrawals instance)
    {
        return instance.simpleListAdapter;
    }

    public static Dialog getConfirmDialog(LOFWithDrawals instance)
    {
        return instance.confirmDialog;
    }

    public static Dialog setConfirmDialog(LOFWithDrawals instance, Dialog dialog)
    {
        return instance.confirmDialog = dialog;
    }
}
