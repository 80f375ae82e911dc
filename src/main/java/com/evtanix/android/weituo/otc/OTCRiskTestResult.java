/*
 * Shows the server's stored OTC risk test result and asks for a retest when the result is missing
 * or expired. request() asks for the result with this view registered as receiver. receive() reads
 * the result text, test date and expiry flag, computes the age in days when no flag is sent, and
 * then updates the text and dialog on the main thread. runtimeParam decides whether the agree
 * button is visible and what the buttons pass on through gotoProtocolSign(). bindViews() must run,
 * through onFinishInflate(), before parseRuntimeParam() or receive().
 */
package com.evtanix.android.weituo.otc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.ActionUtils;
import unnamed.ActionRequest2;
import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.CtrlStruct;
import unnamed.ServerDataClient;
import unnamed.GotoFrameAction;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.SubStateMessage;
import unnamed.TablePageAdapter;
import unnamed.TitleStruct;

public class OTCRiskTestResult extends LinearLayout implements PageComponent,
                                        ServerDataClient, View.OnClickListener, BaseComponentContainer {
    private TextView riskResultText;

    private int instanceId;

    /**
     * The agree button starts hidden unless a row has already been set; parseRuntimeParam() can
     * show it later.
     */
    private void bindViews() {
        fhButton = (Button) this.findViewById(R.id.btnFh);
        fhButton.setOnClickListener(this);
        agreeButton = (Button) this.findViewById(R.id.btnAgree);
        agreeButton.setOnClickListener(this);
        riskResultText = (TextView) this.findViewById(R.id.fengxian_jieguo);
        if (runtimeParam == null) {
            agreeButton.setVisibility(GONE);
        }
    }

    public OTCRiskTestResult(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TablePageAdapter.TableRow2 runtimeParam;

    private Button fhButton;

    private Button agreeButton;

    private final int pageCode = 2037;

    /**
     * The same number that request() passes literally as its first argument.
     */
    public static final int FRAME_ID = 2642;

    /**
     * Whole days between the test date and today. It is set only when the server sends no expiry
     * flag; otherwise it keeps its last value.
     */
    private double daysSinceTest;

    public static final int HANDLER_UPDATE_WEBVIEW = 1;

    public static final int HANDLER_LOGIN_FIRST = 2;

    public static final int HANDLER_LOAD_URL = 3;

    /**
     * Age limit in days that daysSinceTest is compared against; a value of 0 makes any test dated
     * before today count as expired.
     */
    private double validityDays;

    public OTCRiskTestResult(Context context) {
        super(context);
    }

    /**
     * Null or empty text shows nothing. OK dispatches 3652 with runtimeParam, the same target as
     * fhButton; the dialog is cancelable, and closing it any other way does nothing.
     */
    private void showNoticeDialog(String message) {

        if (message != null && !"".equals(message)) {
            Dialog dialog = new AlertDialog.Builder(getContext()).setTitle("提示！").setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActionUtils.dispatch(3652, new SubStateMessage(6, runtimeParam));
                        }
                    }).create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
            dialog.show();
        }
    }

    /**
     * 计算两个日期的天数
     * 
     * @param updateDate
     * @return
     */
    public long differencDate(String updateDate) {
        long diff = 0;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            Date abc = simpleDateFormat.parse(simpleDateFormat.format(new Date()));// 当前日期
            // 服务器返回的测试日期
            Date xyz = simpleDateFormat.parse(updateDate.replaceAll("\n", "")); // 测试日期
            diff = (abc.getTime() - xyz.getTime()) / (86400 * 1000); // 间隔天数
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return diff;
    }

    private int getInstanceId() {
        // The id is also stored in the field; it is -1 when the registry is full.
        instanceId = -1;

        try {
            instanceId = ReceiverInstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }

        return instanceId;
    }

    /**
     * 跳转到指定框架号，并传入参数
     */
    public void gotoProtocolSign(int code, Object data) {
        ActionRequest2 startFrameAction = new GotoFrameAction(0, code);
        startFrameAction.setParam(new SubStateMessage(6, data));
        MiddlewareProxy.executorAction(startFrameAction);
    }

    @Override
    public void onClick(View v) {
        // Back goes to 3652 with the row. Agree goes to 3649 with the row, or to 3641 with an
        // empty string when no row was received.
        if (v == this.fhButton) {
            this.gotoProtocolSign(3652, runtimeParam);
        }
        else if (v == this.agreeButton) {
            if (runtimeParam != null) {
                this.gotoProtocolSign(3649, runtimeParam);
            }
            else {
                this.gotoProtocolSign(3641, "");
            }
        }

    }

    @Override
    public void onFinishInflate() {
        bindViews();
        super.onFinishInflate();
    }

    @Override
    public void onRemove() {
        ReceiverInstanceRegistry.unregister(this);
    }

    @Override
    public void parseRuntimeParam(BridgeMessage param) {
        // A non-null row reveals the agree button hidden by bindViews(), which must already have
        // run.
        if (param.getType() == 6) {
            runtimeParam = (TablePageAdapter.TableRow2) param.getData();
            if (runtimeParam != null) {
                agreeButton.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void receive(ResponseData responseData) {
        // Every reply is cast to CtrlStruct. When the expiry flag is present, the date is not used
        // at all.
        final CtrlStruct ctrl = (CtrlStruct) responseData;
        final String text = ctrl.getCtrlContent(37001); // 风险测试结果 单独显示的
        final String testDate = ctrl.getCtrlContent(37002); // 测试日期
        final String outdate = ctrl.getCtrlContent(37003);// 是否过期
        if (outdate == null && testDate != null) {
            try {
                daysSinceTest = differencDate(testDate);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        post(new Runnable() {

            @Override
            public void run() {
                // An empty result clears the text and asks for a first test. Otherwise the text is
                // shown, and a retest is requested when the flag is "1", or when no flag came and
                // the age exceeds validityDays (for example, an age of 3 against a limit of 2).
                if (text == null || text.equals("")) {
                    riskResultText.setText("");
                    showNoticeDialog("您还没有OTC相关风险测评级别信息，请先做风险承受能力测试！");
                }
                else {
                    riskResultText.setText(text);
                    if (("1".equals(outdate))
                            || (outdate == null && daysSinceTest > validityDays)) {
                        showNoticeDialog("您的OTC风险测评已过期，请重新测试。");
                    }
                }
            }
        });

    }

    public void requestRiskInfo(String conver) {

    }

    @Override
    public void request() {
        // Registers this view first so the reply reaches receive(); the request body is empty.
        MiddlewareProxy.request(2642, 22283, getInstanceId(), "");
    }

    @Override
    public int OnNotifyProcess(String text) {

        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onPageFinishInflate() {
        
    }

    @Override
    public void onComponentContainerBackground() {
        
    }

    @Override
    public void onComponentContainerForeground() {
        
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onComponentContainerRemove() {
        
    }

}
