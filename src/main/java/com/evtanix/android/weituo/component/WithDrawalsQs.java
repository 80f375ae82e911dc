/*
 * Shows the list of orders that can be withdrawn and runs the withdraw flow through
 * MiddlewareProxy requests and the tips the middleware sends back. refreshRequest loads the list
 * on foreground and on the title bar's refresh button, adding a control filter once
 * parseRuntimeParam has set useCtrlFilter. A row click that passes the debounce sends the row
 * index via requestWithdrawItem. handleTipsMessage routes tips by code: 3024 opens a confirm
 * dialog whose OK sends sendWithdrawQuery, 3008 and 3009 show a result dialog whose dismissal
 * reloads the list, 3000 jumps to frame 2602, and any other code with text shows it in the no-data
 * view.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.DialogFactory;
import unnamed.GotoFrameAction;
import unnamed.NoDataView;
import unnamed.PageHelper;
import unnamed.ResultMessage;
import unnamed.RuntimeDataManager;
import unnamed.TradePageIds;
import unnamed.StockItem;
import unnamed.TitleStruct;

public class WithDrawalsQs extends WeiTuoQueryComponentBase {
    public static final String TAG = "WithDrawals";
    private static final int WITHDRAW_FRAME_ID = 2619;
    private static final int QUERY_FRAME_ID = 2683;
    private static final int QUERY_PAGE_ID = 20510;
    private static final int SELECT_PAGE_ID = 20511;
    private static final int WITHDRAW_PAGE_ID = 20512;
    /**
     * Minimum gap, in milliseconds, that isDoubleClick needs between accepted clicks.
     */
    private static final int CLICK_INTERVAL_MS = 700;
    /**
     * Static, so every instance of this class shares one debounce clock. It holds the time of the
     * last accepted click and is not moved by rejected ones.
     */
    private static long lastClickTime2 = 0;
    private PageHelper titleBarHelper = new PageHelper();
    private NoDataView noDataView;
    /**
     * Set by parseRuntimeParam. While true, refreshRequest sends the control filter instead of a
     * null payload.
     */
    private boolean useCtrlFilter;

    public WithDrawalsQs(Context context) {
        super(context);
    }

    public WithDrawalsQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the same adapter as getRowAdapter. The result-dialog dismiss listener null-checks it
     * through this method before counting rows through the other.
     */
    public static ColumnDragableTable.SimpleListAdapter getDataAdapter(WithDrawalsQs qs) {
        return qs.simpleListAdapter;
    }

    public static ColumnDragableTable.SimpleListAdapter getRowAdapter(WithDrawalsQs qs) {
        return qs.simpleListAdapter;
    }

    public static void refreshTable(WithDrawalsQs qs) {
        qs.notifyTableChanged();
    }

    /**
     * Static entry point that the confirm dialog's OK button uses to send the withdraw request for
     * this instance.
     */
    public static void triggerWithdrawQuery(WithDrawalsQs qs) {
        qs.sendWithdrawQuery();
    }

    /**
     * The payload carries no row index. The row was chosen earlier by requestWithdrawItem.
     */
    private void sendWithdrawQuery() {
        MiddlewareProxy.request(WITHDRAW_FRAME_ID, WITHDRAW_PAGE_ID, getInstanceId(),
                "reqctrl=4630");
    }

    /**
     * Returns without showing anything when the tip or its message is null. OK sends the withdraw
     * request and then dismisses the dialog, while Cancel only dismisses it.
     */
    private void showWithdrawDialog(ResultMessage item) {
        if (item == null) {
            return;
        }
        String message = item.getMessage();
        if (message == null) {
            return;
        }
        String okText = getResources().getString(R.string.label_ok_key);
        String cancelText = getResources().getString(R.string.button_cancel);
        final Dialog withdrawDialog = DialogFactory.createConfirmDialog(getContext(), "撤单确认", message, cancelText, okText);
        Button yesBtn = (Button) withdrawDialog.findViewById(R.id.ok_btn);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (withdrawDialog != null) {
                    WithDrawalsQs.triggerWithdrawQuery(WithDrawalsQs.this);
                    withdrawDialog.dismiss();
                }
            }
        });
        Button cancelBtn = (Button) withdrawDialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (withdrawDialog != null) {
                    withdrawDialog.dismiss();
                }
            }
        });
        withdrawDialog.show();
    }

    private void showResultDialog(final String title, final String message, final int code) {
        // Posting to this view's queue builds and shows the dialog on the UI thread, whichever
        // thread delivered the tip.
        this.post(new Runnable() {
            @Override
            public void run() {
                String string = getResources().getString(R.string.button_ok);
                final Dialog dialog = DialogFactory.createMessageDialog(getContext(), title, message, string);
                Button trueBtn = (Button) dialog.findViewById(R.id.ok_btn);
                trueBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                // Reload is tied to dismissal, so it runs however the dialog closes. Both branches
                // re-request the list; with one row or none, the adapter is also notified at once.
                // For example, a count of 1 leads to refreshRequest and then notifyDataSetChanged.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface v) {
                        if (code == 3008 || code == 3009) {
                            if (getDataAdapter(WithDrawalsQs.this) != null) {
                                if (getRowAdapter(WithDrawalsQs.this).getCount() > 1) {
                                    refreshRequest();
                                } else {
                                    refreshRequest();
                                    refreshTable(WithDrawalsQs.this);
                                }
                            }
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    private void notifyTableChanged() {
        simpleListAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    /**
     * Compares the current time with the shared lastClickTime2. A click 500 ms after an accepted
     * one is rejected and leaves the stamp alone, so the next click at 1000 ms (gap 1000) is
     * accepted. A gap of 0 or less fails the range test and is accepted.
     */
    @Override
    public Boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long dur = currentTime - lastClickTime2;
        if (0 < dur && dur < CLICK_INTERVAL_MS) {
            return true;
        }
        lastClickTime2 = currentTime;
        return false;
    }

    /**
     * Intentionally empty. Loading goes through refreshRequest instead.
     */
    @Override
    public void request() {

    }

    /**
     * Builds a CRLF-separated key=value command with a single control: the press of OK on the row
     * at index. For position 2 the last line is "index=2\r\n".
     */
    public void requestWithdrawItem(int index) {
        final String cmdText =
                "reqtype=196608\r\n" +
                        "keydown=ok\r\n" +
                        "ctrlcount=1\r\n" +
                        "index=" + index + "\r\n";
        MiddlewareProxy.request(QUERY_FRAME_ID, SELECT_PAGE_ID, getInstanceId(),
                cmdText);
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.weituo_no_chedan_data);
    }

    /**
     * Reconfigures the shared titleBarHelper on each call. Its refresh button reloads the list
     * through refreshRequest.
     */
    @Override
    public TitleStruct getTitleStruct() {
        titleBarHelper.setShowRefresh(true);
        titleBarHelper.setRefreshListener(new PageHelper.RefreshListener() {
            @Override
            public void onRefresh(View v) {
                refreshRequest();
            }
        });
        titleBarHelper.setExtraView(null);
        return TradePageIds.createTitleStruct(titleBarHelper.createTitleView(getContext(), null));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Hides the base class's tips view, because no-data text is shown through noDataView in
        // setNoDataVisible instead.
        getmNoDataTipsView().setVisibility(GONE);
        noDataView = new NoDataView(getContext());
    }

    @Override
    public void onForeground() {
        super.onForeground();
        refreshRequest();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Debounced so that a fast second tap does not send a second row selection.
        if (!isDoubleClick()) {
            requestWithdrawItem(position);
        }
    }

    @Override
    public void onRemove() {
        // Releases the title helper and the no-data view. noDataView is null if inflation never
        // finished.
        super.onRemove();
        titleBarHelper.release();
        if (noDataView != null) {
            noDataView.release();
        }
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        // A type-5 message whose data is 4643 turns on the control filter. A StockItem payload
        // instead clears the runtime parameters held by MiddlewareProxy's runtime data manager.
        if (message != null) {
            if (message.getType() == 5 &&
                    (Integer) message.getData() == 4643) {
                this.useCtrlFilter = true;
            }
            if (message.getData() instanceof StockItem) {
                RuntimeDataManager runtime = MiddlewareProxy.getmRuntimeDataManager();
                if (runtime != null) {
                    runtime.clearRuntimeParam(null);
                }
            }
        }
    }

    public void refreshRequest() {
        // With the filter on, it sends one control, id 2109, with a fixed value. Otherwise it
        // sends a null payload to the same frame and page.
        if (useCtrlFilter) {
            final String cmdText =
                    "ctrlcount=" + 1 + "\r\n" +
                            "ctrlid_0=" + 2109 + "\r\n" +
                            "ctrlvalue_0=" + "gznhg";
            MiddlewareProxy.request(QUERY_FRAME_ID, QUERY_PAGE_ID, getInstanceId(),
                    cmdText);
        } else {
            MiddlewareProxy.request(QUERY_FRAME_ID, QUERY_PAGE_ID, getInstanceId(),
                    null);
        }
    }

    @Override
    public void handleTipsMessage(ResultMessage item) {
        // The tip's code selects the reaction. The codes 3008 and 3009 are also passed on so that
        // the result dialog can decide on reload when it is dismissed.
        int dialogId = item.getCode();
        switch (dialogId) {
            case 3000:
                GotoFrameAction action = new GotoFrameAction(0, 2602);
                // Marked as not needing the UI thread, so the executor may run the frame jump off
                // it.
                action.setRunningInUiThread(false);
                MiddlewareProxy.executorAction(action);
                break;
            case 3024:
                showWithdrawDialog(item);
                break;
            case 3008:
            case 3009:
                showResultDialog(item.getCaption(), item.getMessage(), dialogId);
                break;
            default:
                // A null or empty message falls through without changing the view.
                if (item.getMessage() != null && !"".equals(item.getMessage())) {
                    setNoDataVisible(true, item.getMessage());
                }
        }
    }

    @Override
    public void setNoDataVisible(boolean visible, String tip) {
        super.setNoDataVisible(visible, tip);
        if (visible) {
            if (noDataView != null) {
                noDataView.setMessage(tip);
                noDataView.toggleView((ViewGroup) getListView().getParent(), visible);
                getListView().setVisibility(GONE);
            }
        } else {
            if (noDataView != null) {
                noDataView.toggleView((ViewGroup) getListView().getParent(), visible);
            }
            getListView().setVisibility(VISIBLE);
        }
    }
}
