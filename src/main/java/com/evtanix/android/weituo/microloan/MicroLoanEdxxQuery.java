/*
 * Shows three loan quota values (available, used and maximum) taken from a table reply. request()
 * first checks login: a logged-out user gets a toast and a jump to frame 2602, while a logged-in
 * user gets a table query if an instance id can be allocated. receive() sends table replies to
 * handleTableData and non-empty ResultMessage text to an alert dialog, both by posting to
 * QueryMessageHandler. onFinishInflate creates that handler and looks up the views, so it must run
 * before any reply or login check is handled.
 */
package com.evtanix.android.weituo.microloan;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.ServerDataClient;
import unnamed.BaseComponentContainer;
import unnamed.GotoFrameAction;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.BridgeMessage;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.SessionController;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

/**
 * 微贷可用额度查询
 * 
 * 
 */
public class MicroLoanEdxxQuery extends LinearLayout implements PageComponent, ServerDataClient, BaseComponentContainer {

    /**
     * Passed as the first argument to MiddlewareProxy.request; TABLE_REQUEST_CODE below is the
     * second.
     */
    private static final int QUERY_FUNCTION_ID = 2652;
    // table请求code
    private static final int TABLE_REQUEST_CODE = 0x5554;

    // 登录信息消息
    public static final int HANDLER_LOGIN_FIRST = 1;
    /**
     * Carries the StuffTableStruct that receive() got, for handleTableData.
     */
    public static final int HANDLER_UPDATE_DATA = 2;
    // 错误提示消息
    public static final int HANDLER_ERROR_TIP = 3;

    // 可用额度
    private TextView canUseView;
    // 已用额度
    private TextView usedView;
    // 最大可用
    private TextView maxView;
    // ui更新handler
    private QueryMessageHandler handler;

    public MicroLoanEdxxQuery(Context context) {
        super(context);
    }

    public MicroLoanEdxxQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(BridgeMessage paramBridgeMessage) {
    }

    @Override
    public int OnNotifyProcess(String paramString) {
        return 0;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        applyTheme();
    }

    private void initViews() {
        // Created on the inflating thread, so every message below is handled on that thread's
        // Looper.
        handler = new QueryMessageHandler();
        canUseView = (TextView) findViewById(R.id.canuse);
        usedView = (TextView) findViewById(R.id.used);
        maxView = (TextView) findViewById(R.id.max);
    }

    /**
     * 主题
     */
    @SuppressWarnings("deprecation")
    private void applyTheme() {
        // ThemeManager resolves the drawables and colors for the current theme; the three row
        // layouts share one background drawable.
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.global_bg));
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int lineColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        ((LinearLayout) findViewById(R.id.weituo_microloan_edxx_query_canuse_layout)).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color));
        ((LinearLayout) findViewById(R.id.weituo_microloan_edxx_query_used_layoout)).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color));
        ((LinearLayout) findViewById(R.id.weituo_microloan_edxx_query_max_layout)).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color));

        // Both divider lines take the list divide color, and the three row labels take the dark
        // text color.
        findViewById(R.id.edxx_query_line).setBackgroundColor(lineColor);
        findViewById(R.id.edxx_query_line1).setBackgroundColor(lineColor);

        ((TextView) findViewById(R.id.weituo_microloan_edxx_query_canuse_tv)).setTextColor(textColor);
        ((TextView) findViewById(R.id.weituo_microloan_edxx_query_used_tv)).setTextColor(textColor);
        ((TextView) findViewById(R.id.weituo_microloan_edxx_query_max_tv)).setTextColor(textColor);

    }

    @Override
    public void onRemove() {
        // Removes this object from ReceiverInstanceRegistry, the registry that getInstanceId()
        // allocates from.
        ReceiverInstanceRegistry.unregister(this);
    }

    @SuppressLint("HandlerLeak")
    public class QueryMessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_LOGIN_FIRST:
                    // Shows the login_first string as a toast.
                    ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1)
                            .show();
                    break;
                case HANDLER_ERROR_TIP:
                    // obj is the non-empty result text that receive() posted.
                    showRetMsgDialog(msg.obj.toString());
                    break;
                case HANDLER_UPDATE_DATA:
                    handleTableData((StuffTableStruct) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 执行登录操作
     */
    private void requestLoginStatus() {
        // The toast message is queued first, and the navigation action follows.
        Message uiMsg = new Message();
        uiMsg.what = HANDLER_LOGIN_FIRST;
        handler.sendMessage(uiMsg);
        // 发送登录请求
        GotoFrameAction gotoFrameAction = new GotoFrameAction(0, 2602);
        // Frame 2602 is opened through MiddlewareProxy.executorAction with
        // setRunningInUiThread(false).
        gotoFrameAction.setRunningInUiThread(false);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    @Override
    public void request() {
        // Login state comes from SessionController's user info; when logged out, no query is sent
        // at all.
        if (!SessionController.getInstance().getUserInfo().isLogin()) {
            requestLoginStatus();
        }
        else {
            int instanceId = getInstanceId();
            if (instanceId != -1) {
                // Sent with a null body, so the query carries no parameters.
                MiddlewareProxy.request(QUERY_FUNCTION_ID, TABLE_REQUEST_CODE, instanceId, null);
            }
        }
    }

    /**
     * Returns -1 when the request queue is full; the query is then not sent.
     */
    private int getInstanceId() {
        int instanceId = -1;
        try {
            // On QueueFullException the stack trace is logged and -1 stays as the result.
            instanceId = ReceiverInstanceRegistry.allocate(this);
        }
        catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void receive(ResponseData data) {
        if (data != null) {
            // Table replies update the views; a ResultMessage is shown only when it has text; null
            // data and any other type are ignored.
            if (data instanceof StuffTableStruct) {
                Message uiMsg = new Message();
                uiMsg.what = HANDLER_UPDATE_DATA;
                uiMsg.obj = data;
                handler.sendMessage(uiMsg);
            }
            else if (data instanceof ResultMessage) {
                ResultMessage result = (ResultMessage) data;
                // 主站弹窗显示错误信息
                if (result.getMessage() != null && !"".equals(result.getMessage())) {
                    Message uiMsg = new Message();
                    uiMsg.what = HANDLER_ERROR_TIP;
                    uiMsg.obj = result.getMessage();
                    handler.sendMessage(uiMsg);
                }
            }
        }
    }

    /**
     * 显示结果window
     * 
     * @param txt
     */
    public void showRetMsgDialog(String txt) {
        // Dialog titled with revise_notice, whose single 确定 button only dismisses it.
        new AlertDialog.Builder(getContext()).setTitle(getResources().getString(R.string.revise_notice))
                .setMessage(txt).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * 处理table消息
     * 
     * @param dataModel
     */
    public void handleTableData(StuffTableStruct dataModel) {
        // Each field is read by id and only the first element is shown; a missing or empty array
        // leaves that view's previous text. For example, getData(3676) returning {"5000"} sets
        // canUseView to 5000.
        if (dataModel.getData(3676) != null && dataModel.getData(3676).length > 0) {
            String[] arrtStrings = dataModel.getData(3676);
            canUseView.setText(arrtStrings[0]);
        }

        if (dataModel.getData(3677) != null && dataModel.getData(3677).length > 0) {
            String[] arrtStrings = dataModel.getData(3677);
            usedView.setText(arrtStrings[0]);
        }

        // Field 3723 fills the maximum view, in the same way as the two fields above.
        if (dataModel.getData(3723) != null && dataModel.getData(3723).length > 0) {
            String[] arrtStrings = dataModel.getData(3723);
            maxView.setText(arrtStrings[0]);
        }
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onActivity() {
    }

    /**
     * Reports no bottom bar, and onMenuItemSelected below handles no menu item; both return false.
     */
    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Supplies no custom title.
        return null;
    }
}
