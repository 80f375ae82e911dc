/*
 * Lists the day's entrusted orders and lets the user cancel one row or all of them, each through a
 * server round trip confirmed by dialogs. Replies arrive in receive: a control reply carrying
 * field 36844 drives the cancel-all check, a result reply with id 3024 becomes a confirmation
 * dialog, and one with id 3008 becomes a success notice followed by a list refresh. Those replies
 * are posted as Messages to resultHandler, which shows the dialogs. The cancelAllPending flag, set
 * by the cancel-all dialog and cleared by a row tap, decides what the shared confirmation dialog's
 * OK button sends.
 */
package com.evtanix.android.weituo.plxd;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;

import com.evtanix.android.weituo.component.TodayWeituo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.CtrlStruct;
import unnamed.DialogFactory;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.TitleStruct;

import java.util.ArrayList;
import java.util.List;

public class BatchOrderTodayEntrust extends TodayWeituo implements AdapterView.OnItemClickListener {

    private static final int QUERY_PAGEID = 20506;// 查询当日委托页面ID
    private static final int CANCEL_ORDER_PAGEID = 20511;// 撤单页面ID
    private static final int CANCEL_ALL_REQUEST_PAGEID = 20512;// 全部撤单页面ID

    public static final int ALL_CANCEL_PAGEID = 22303;// 全部撤单确认按钮页面ID
    public static final int ALL_CANCEL_PAGEID_DIALOG = 22304;

    public static final int CREATE_DIALOG_NODATA = 1;// 弹出无数据对话框
    public static final int CREATE_DIALOG_DATA = 2;// 弹出有数据对话框
    public static final int CREATE_FINAL_RESULT = 3;// 弹出最终遍历后的结果
    public static final int CONFIRM_DIALOG = 4;// 确认撤单对话框
    public static final int CONFIRM_SUC_DIALOG = 5;// 撤单成功对话框

    /**
     * Row taps closer together than this many milliseconds are dropped by isRapidClick.
     */
    private final static int CLICK_INTERVAL_MS = 700;
    /**
     * Static, so the interval is measured across every instance of this page, not per list.
     */
    private static long lastClickTime = 0;
    private Button allCancelButton;
    private Handler resultHandler;
    /**
     * Starts false, so a confirmation that arrives before either button path sets it confirms a
     * single row.
     */
    private boolean cancelAllPending = false;
    // The rows in the server's order, as the last list reply gave them before any sort.
    private final List<Object> serverRows = new ArrayList<Object>();

    public BatchOrderTodayEntrust(Context context) {
        super(context);
    }

    public BatchOrderTodayEntrust(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public void initViews() {
        super.initViews();
        allCancelButton = (Button) findViewById(R.id.allcancel_button);
        allCancelButton.setTextColor(getResources().getColorStateList(R.color.white));
        allCancelButton
                .setBackgroundResource(R.drawable.apply_disable);
        allCancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == allCancelButton) {
            requestCancelAllDialog();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Row taps go to onItemClick, so each passes the rapid-click check before a cancel is
        // sent.
        dataIds.setOnItemClickListener(this);
    }

    @Override
    public void onPageFinishInflate() {
        super.onPageFinishInflate();
        // The handler must exist before any reply reaches receive, which posts to it without a
        // null check; it is bound to the looper of the thread running this callback.
        resultHandler = new ResultHandler();
    }

    @Override
    public void receive(ResponseData message) {
        if (message == null) {
            return;
        }
        // A control reply is checked here and then still passes on to super.receive, because only
        // the result branch returns early.
        if (message instanceof CtrlStruct) {
            handleQueryResponse((CtrlStruct) message);
        } else if (message instanceof ResultMessage) {
            ResultMessage resultMessage = (ResultMessage) message;
            Message msg = Message.obtain();
            // For 3024 the whole ResultMessage is kept so the dialog can read its content; the
            // other two cases pass only the content string.
            if (resultMessage.getId() == 3024) {
                msg.what = CONFIRM_DIALOG;
                msg.obj = resultMessage;
            } else if (resultMessage.getId() == 3008) {
                msg.what = CONFIRM_SUC_DIALOG;
                msg.obj = resultMessage.getContent();
            } else {
                msg.what = CREATE_FINAL_RESULT;
                msg.obj = resultMessage.getContent();
            }
            resultHandler.sendMessage(msg);
            return;
        }
        super.receive(message);
    }

    @Override
    public void request() {
        MiddlewareProxy.addRequestToBuffer(2610, QUERY_PAGEID, getInstanceId(), null);
    }

    @Override
    public void sortByDealTimeDescend() {
        // Rebuilt from the adapter on every call before the optional sort, so serverRows keeps the
        // order the rows had at that moment.
        serverRows.clear();
        for (int i = 0; i < dataIds.getAdapter().getCount(); i++) {
            serverRows.add(dataIds.getAdapter().getItem(i));
        }
        // The base time sort runs only when plxd_cd_is_sort is 0; any other value leaves the rows
        // in the snapshot's order.
        int sortByTime = MiddlewareProxy.getFunctionManager().getInt("plxd_cd_is_sort", 0);
        if (sortByTime == 0)
            super.sortByDealTimeDescend();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (!isRapidClick()) {
            requestCancelItem(i);
        }
    }

    /**
     * 撤委托
     *
     * @param position
     */
    public void requestCancelItem(final int position) {
        // The tapped row is sent by its index in the server's order, whatever order the list shows.
        cancelAllPending = false;
        // The request is CRLF-separated key=value lines; for example, a row shown at position 0
        // that was third in serverRows sends index=2. indexOf compares with equals and yields -1
        // for a row absent from the snapshot, and that value is sent unchanged.
        String sendMsg = "reqtype=196608\r\nkeydown=ok\r\nctrlcount=1\r\nindex="
                + serverRows.indexOf(dataIds.getAdapter().getItem(position)) + "\r\n";
        MiddlewareProxy.request(2683, CANCEL_ORDER_PAGEID, getInstanceId(), sendMsg);
    }

    private void handleQueryResponse(CtrlStruct message) {
        // The content is "0" when nothing can be cancelled; any other text is passed on untrimmed,
        // and a reply without this field shows nothing.
        String data = message.getCtrlContent(36844);
        if (data == null) {
            return;
        }
        String trim = data.trim();
        //0无带撤单，非0有带撤单
        if (trim.equals("0")) {
            resultHandler.sendEmptyMessage(CREATE_DIALOG_NODATA);
        } else {
            Message msg = Message.obtain();
            msg.what = CREATE_DIALOG_DATA;
            msg.obj = data;
            resultHandler.sendMessage(msg);
        }
    }

    private Boolean isRapidClick() {
        long time = System.currentTimeMillis();
        long elapsed = time - lastClickTime;
        // Only a positive gap under 700 ms counts as rapid, and a blocked tap does not move
        // lastClickTime: taps at 1000, 1500 and 1800 ms let the first and third through. A gap of
        // 0, or a clock that went backwards, is let through.
        if (0L < elapsed && elapsed < CLICK_INTERVAL_MS) {
            return Boolean.TRUE;
        }
        lastClickTime = time;
        return Boolean.FALSE;
    }

    private void requestCancelAllDialog() {
        // Starts cancel-all by querying page 22304; every dialog that follows is driven only by
        // what comes back through receive.
        MiddlewareProxy.request(2610, ALL_CANCEL_PAGEID_DIALOG, getInstanceId(), null);
    }

    public class ResultHandler extends Handler {

        @Override
        public void dispatchMessage(Message msg) {
            // Runs on the handler's looper thread, so the dialogs are shown there rather than on
            // whatever thread called receive.
            switch (msg.what) {
                case CREATE_DIALOG_NODATA:
                    showMessageDialog(BatchOrderTodayEntrust.this, getResources().getString(R.string.notice), "暂无可撤委托");
                    break;
                case CREATE_DIALOG_DATA:
                    showCancelAllFromHandler(BatchOrderTodayEntrust.this, (String) msg.obj);
                    break;
                case CREATE_FINAL_RESULT:
                    showMessageDialog(BatchOrderTodayEntrust.this, getResources().getString(R.string.notice), (String) msg.obj);
                    break;
                case CONFIRM_DIALOG:
                    showOrderCancelFromHandler(BatchOrderTodayEntrust.this, (ResultMessage) msg.obj);
                    break;
                case CONFIRM_SUC_DIALOG:
                    showMessageDialog(BatchOrderTodayEntrust.this, getResources().getString(R.string.notice), (String) msg.obj);
                    // After the success notice the list query on page 20506 is sent again so the
                    // list is reloaded.
                    MiddlewareProxy.request(2610, QUERY_PAGEID, getRefreshInstanceIdOf(BatchOrderTodayEntrust.this), null, true, false);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * These static helpers let the handler and dialog listeners reach the page's private methods;
     * each forwards to the matching instance method of the given page.
     */
    public static void cancelAllFromDialog(BatchOrderTodayEntrust entrust) {
        entrust.requestCancelAll();
    }

    public static void showMessageDialog(BatchOrderTodayEntrust entrust, String title, String message) {
        entrust.showNoticeDialog(title, message);
    }

    public static void showCancelAllFromHandler(BatchOrderTodayEntrust entrust, String message) {
        entrust.showCancelAllDialog(message);
    }

    public static void showOrderCancelFromHandler(BatchOrderTodayEntrust entrust, ResultMessage resultMessage) {
        entrust.showOrderCancelDialog(resultMessage);
    }

    public static int getEntrustInstanceIdOf(BatchOrderTodayEntrust entrust) {
        return entrust.getInstanceId();
    }

    /**
     * Returns the same value as getEntrustInstanceIdOf: the page's own instance id.
     */
    public static int getRefreshInstanceIdOf(BatchOrderTodayEntrust entrust) {
        return entrust.getInstanceId();
    }

    private void showOrderCancelDialog(ResultMessage resultMessage) {
        // A missing message or missing content shows no dialog at all.
        if (resultMessage == null) {
            return;
        }
        String message = resultMessage.getContent();
        if (message == null) {
            return;
        }
        String yes = getResources().getString(R.string.label_ok_key);
        String no = getResources().getString(R.string.button_cancel);
        // Whatever confirmation the server sends arrives here. Pressing OK sends the cancel-all
        // request only when this step began from the all-cancel button; after a row tap it
        // confirms that row's cancel, as the repo pages confirm the same row request (2683/20511).
        final Dialog dialog = DialogFactory.createConfirmDialog(getContext(), "撤单确认", message, no, yes);
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    if (cancelAllPending) {
                        cancelAllFromDialog(BatchOrderTodayEntrust.this);
                    } else {
                        MiddlewareProxy.request(2619, 20512, getEntrustInstanceIdOf(BatchOrderTodayEntrust.this), "reqctrl=2015");
                    }
                    dialog.dismiss();
                }
            }
        });
        ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    private void showNoticeDialog(final String title, final String content) {
        String yes = getResources().getString(R.string.button_ok);
        // A null title or content is shown as empty text.
        final Dialog dialog = DialogFactory.createNoticeDialog(getContext(), title == null ? "" : title.toString(), content == null ? "" : content.toString(), yes);
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * 向服务器发送全部撤单请求
     */
    private void requestCancelAll() {
        String param = "reqctrl=4630";
        MiddlewareProxy.request(2683, CANCEL_ALL_REQUEST_PAGEID, getInstanceId(), param);
    }

    /**
     * 弹出带确认按钮和取消按钮的确认对话框
     */
    private void showCancelAllDialog(String message) {
        String yes = getResources().getString(R.string.button_ok);
        String no = getResources().getString(R.string.button_cancel);
        BatchOrderWeituoDialogView cancelAllDialogView = (BatchOrderWeituoDialogView) LayoutInflater.from(getContext())
                .inflate(R.layout.batch_order_weituo_dialog_layout_cd, null);
        // The text arrives untrimmed from handleQueryResponse and is trimmed only here.
        cancelAllDialogView.setContent(getContext(), message.trim());
        final Dialog dialog = DialogFactory.createCustomViewDialog(getContext(), "全部撤单确认", cancelAllDialogView, no, yes, true);
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the request, so OK on the confirmation that follows sends the
                // cancel-all request; pressing cancel here leaves the flag unchanged.
                cancelAllPending = true;
                MiddlewareProxy.request(2610, ALL_CANCEL_PAGEID, getEntrustInstanceIdOf(BatchOrderTodayEntrust.this), null);
                dialog.dismiss();
            }
        });
        ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
