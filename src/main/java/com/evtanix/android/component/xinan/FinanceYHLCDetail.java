/*
 * Shows one product's details. The caller passes an XinanProductInfo to parseRuntimeParam, which
 * sends a detail request for its id and keeps that id for buying. onSuccess parses the reply and
 * posts either the parsed result or an error message to the handler built around this view.
 * bindDetail fills the title, the buy button and nine labelled value rows from the first product
 * in the reply, so onPageFinishInflate must have found the views first. Pressing buy either opens
 * a login dialog or passes the id to another frame, depending on the user's login state.
 */
package com.evtanix.android.component.xinan;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.optimize.DetailHandler;
import com.evtanix.optimize.DialogOkListener;
import com.evtanix.optimize.DialogCancelListener;
import com.evtanix.optimize.XinanDetailResult;
import unnamed.BaseComponentContainer;
import unnamed.PageComponent;
import unnamed.TitleStruct;
import com.evtanix.optimize.XinanProductInfo;
import com.evtanix.optimize.FinanceRequestIds;
import com.evtanix.optimize.NumberFormatter;
import unnamed.GotoFrameAction;
import unnamed.BridgeMessage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.optimize.DataRequest;
import com.evtanix.optimize.RequestCallback;
import com.evtanix.optimize.RequestManager;
import unnamed.JsonUtils;
import com.evtanix.plat.android.R;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信安理财产品详情页面
 */
public class FinanceYHLCDetail extends ScrollView implements View.OnClickListener,
        BaseComponentContainer, PageComponent, RequestCallback {

    /**
     * 要购买的产品id
     */
    private String detailId = "";

    /**
     * 购买按钮
     */
    private Button buyButton;

    /**
     * 展示标题(理财产品名称)
     */
    private TextView titleView;

    /**
     * 展示内容（产品代码）
     */
    private TextView codeView;

    /**
     * 展示内容（fdsy）
     */
    private TextView fdsyView;

    /**
     * 展示右侧个产品详细数据
     */
    private TextView[] valueViews;

    /**
     * 请求服务
     */
    private DataRequest detailRequest;

    /**
     * 展示右侧个标题
     */
    private String[] valueLabels;

    /**
     * The manager is created on the first send and reused after that.
     */
    private RequestManager requestManager;

    /**
     * Every onSuccess outcome is posted to this handler, and DetailHandler is given this view.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new DetailHandler(this);

    public FinanceYHLCDetail(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * These colours are static, so all instances share the values last read by initViews, which
     * formatValue writes into its HTML as decimal ints.
     */
    private static int colorRed;

    private static int colorBlack;

    public FinanceYHLCDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FinanceYHLCDetail(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onPageFinishInflate() {
        // Views are looked up here rather than in onFinishInflate, so this must run before
        // bindDetail or a buy click.
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        colorRed = getResources().getColor(R.color.xn_red);
        colorBlack = getResources().getColor(R.color.black);

        titleView = (TextView) findViewById(R.id.tv_title);
        codeView = (TextView) findViewById(R.id.tv_code);
        fdsyView = (TextView) findViewById(R.id.tv_fdsy);
        buyButton = (Button) findViewById(R.id.btn_buy);
        buyButton.setOnClickListener(this);
        valueViews = new TextView[9];
        valueLabels = new String[9];
        // Rows are found by the tags "0" to "8", and each row's inflated text is kept as its label
        // so that formatValue can rebuild the label plus the value. A missing tag leaves both
        // slots null.
        for (int i = 0; i < 9; i++) {
            View child = findViewWithTag(String.valueOf(i));
            if (child != null && child instanceof TextView) {
                valueViews[i] = (TextView) child;
                valueLabels[i] = valueViews[i].getText().toString();
            }
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    public int OnNotifyProcess(String content) {
        return 0;
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(BridgeMessage param) {
        // Only value type 5 holding an XinanProductInfo starts a request; anything else is ignored
        // and detailId keeps its value.
        if (param != null && param.getValueType() == 5) {
            Object value = param.getValue();
            if (value instanceof XinanProductInfo) {
                XinanProductInfo info = (XinanProductInfo) value;
                prepareRequest(info);
                startRequest();
                // The request uses info.getId() directly, so detailId only has to be set before a
                // buy click, not before the send.
                detailId = info.getId();
            }

        }
    }

    /**
     * 格式化右侧Value值
     * 
     * @param position
     * @param content
     * @param needPercent
     * @return
     */
    private Spanned formatValue(int position, String content, boolean needPercent) {
        // Builds the label, a non-breaking space and the content inside a font tag, then parses
        // the result with Html.fromHtml. For example, position 0 with content "4.5" and
        // needPercent true gives the label followed by 4.5% in colorRed, since needPercent chooses
        // both the red colour and the percent sign.
        StringBuilder sb = new StringBuilder();
        sb.append(valueLabels[position]);
        sb.append("&nbsp;");
        sb.append("<font color=\"");
        if (needPercent) {
            sb.append(colorRed);
        } else {
            sb.append(colorBlack);
        }
        sb.append("\">");
        // Empty or null content leaves an empty font tag, so only the label shows. A null label is
        // appended by StringBuilder as the text null.
        if (!TextUtils.isEmpty(content)) {
            sb.append(content);
            if (needPercent) {
                sb.append("%");
            }
        }
        sb.append("</font>");
        return Html.fromHtml(sb.toString());
    }

    private synchronized void prepareRequest(XinanProductInfo info) {
        // The request object is built once, and each call overwrites its id parameter, so a later
        // product replaces the earlier one.
        if (detailRequest == null) {
            detailRequest = new DataRequest(FinanceRequestIds.XINAN_PRODUCT_DETAIL);
        }

        detailRequest.params.put("id", info.getId());
    }

    private synchronized void startRequest() {
        // prepareRequest must run first, because detailRequest is null until then.
        detailRequest.enabled = true;
        if (requestManager == null) {
            requestManager = new RequestManager();
        }

        requestManager.send(detailRequest, this);
    }

    @Override
    public void onSuccess(byte[] data, String requestId) {
        // The code stays -9999 when data is empty, so the handler then gets what 0 with an empty
        // message.
        int resultCode = -9999;
        String message = "";
        XinanDetailResult detailResult = null;
        if (data != null && data.length > 0) {
            // parseResponse returns a non-null result for any non-empty data, because it creates
            // the result before parsing, so these field reads never see null.
            detailResult = parseResponse(data);
            resultCode = detailResult.resultCode;
            message = detailResult.message;
        }

        if (handler != null) {
            Message msg = null;
            // Only result code 1 sends the parsed result as what 1. A server reply whose code is
            // "1" also lands here, in which case parseResponse has assigned no productInfo.
            if (resultCode == 1) {
                msg = handler.obtainMessage(1,
                        resultCode, 0, detailResult);
            } else{
                msg = handler.obtainMessage(0, resultCode, 0, message);
            }
            if (msg != null) {
                handler.sendMessage(msg);
            }
        }
    }

    public void onProgress(String requestId) {
    }

    @Override
    public void onError(Object error, String requestId) {
    }

    @Override
    public void onTimeout(Object error, String requestId) {
    }

    /**
     * 解析通信返回数据部分
     * 
     * @param content 返回的业务数据
     */
    private synchronized XinanDetailResult parseResponse(byte[] content) {
        XinanDetailResult result = null;
        try {
            if (content != null && content.length > 0) {
                // As in the list page, the result exists before decoding, so a caught exception
                // below returns it partly filled.
                result = new XinanDetailResult();
                String resStr = new String(content, "UTF-8");
                Map headMap = JsonUtils.parseObject(resStr);
                String totalCountStr = (String) headMap.get("totalCount");
                int totalCount = 0;
                if(!TextUtils.isEmpty(totalCountStr) && TextUtils.isDigitsOnly(totalCountStr)) {
                    totalCount = Integer.parseInt(totalCountStr);
                }
                resStr = (String) headMap.get("result");
                JSONObject jsonRes = null;
                String errorCode = null;
                String errorMessage = null;
                try{
                    // A JSON object with a non-empty code marks a server error. Any other result
                    // text, including an array that JSONObject rejects, is parsed as a product
                    // list.
                    jsonRes = new JSONObject(resStr);
                    errorCode = jsonRes.optString("code");
                    errorMessage = jsonRes.optString("message");
                }catch(JSONException e){
                    
                }
                if(!TextUtils.isEmpty(errorCode)) {
                    if (TextUtils.isDigitsOnly(errorCode)) {
                        // A non-digit code keeps the result's default code but still records the
                        // message; a digit string beyond the int range throws
                        // NumberFormatException, which is not caught.
                        result.resultCode = Integer.parseInt(errorCode);
                    }
                    result.message = errorMessage;
                }else{
                    result.totalCount = totalCount;
                    result.resultCode = 1;

                    // Only the first product is kept. An empty or null list leaves productInfo
                    // unassigned while resultCode is still 1.
                    List dataList = XinanProductInfo.parseList(resStr);
                    if (dataList != null) {
                        int size = dataList.size();
                        if (size >= 1) {
                            result.productInfo = (XinanProductInfo) dataList.get(0);
                        }

                    }
                }

            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 显示产品详情
     * 
     * @param xinanDetailResult
     */
    public void bindDetail(XinanDetailResult xinanDetailResult) {
        // Nothing is bound when the result or its productInfo is null.
        if (xinanDetailResult != null && xinanDetailResult.productInfo != null) {
            XinanProductInfo info = xinanDetailResult.productInfo;
            bindTitle(info);
            bindBuyButton(info);
            bindValues(info);
        }
    }

    /**
     * 设置显示标题
     * 
     * @param info
     */
    private void bindTitle(XinanProductInfo info) {
        titleView.setText(info.getName());
        codeView.setText(info.getCode());
        fdsyView.setText(info.getFdsy());
    }

    /**
     * 设置显示右侧内容
     * 
     * @param info
     */
    private void bindValues(XinanProductInfo info) {
        if (valueViews.length >= 9) {
            // The index ties each tagged row to one field. Only the yield rate at 0 is shown in
            // red with a percent sign; amounts go through formatNumber and the period through
            // formatPeriod.
            valueViews[0].setText(formatValue(0, info.getYieldRate(), true));
            valueViews[1].setText(formatValue(1, info.getProductType(), false));
            valueViews[2].setText(formatValue(2,
                    NumberFormatter.formatNumber(info.getMinAmount()), false));
            valueViews[3].setText(formatValue(3,
                    NumberFormatter.formatNumber(info.getStepAmount()), false));
            valueViews[4].setText(formatValue(4,
                    NumberFormatter.formatPeriod(info.getPeriod()), false));
            valueViews[5].setText(formatValue(5, info.getRiskLevel(), false));
            valueViews[6].setText(formatValue(6,
                    NumberFormatter.formatNumber(info.getIssueAmount()), false));
            valueViews[7].setText(formatValue(7,
                    NumberFormatter.formatNumber(info.getRaisedAmount()), false));
            valueViews[8].setText(formatValue(8, info.getIssuer(), false));
        }
    }

    /**
     * 根据认申购状态设置购买按钮
     * 
     * @param info
     */
    private void bindBuyButton(XinanProductInfo info) {
        // "0".equals also handles a null status, which takes the second branch. That branch sets
        // the other text and the buy_unnor background and clears clickable, so only status "0"
        // leaves the button active.
        if ("0".equals(info.getSaleStatus())) {// 认购
            buyButton.setText("认 购");
            buyButton.setBackgroundResource(R.drawable.finance_buy_rg_xinan_bg);
            buyButton.setClickable(true);
        } else {// 申购
            buyButton.setText("申 购");
            buyButton.setBackgroundResource(R.drawable.buy_unnor);
            buyButton.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the buy button is routed; other clicks are ignored.
        if (v == buyButton) {
            onBuyClicked();
        }
    }

    /**
     * 点击购买
     */
    private void onBuyClicked() {
        // Logged-out users get the login dialog. Logged-in users are sent on with detailId as a
        // type 6 parameter, which is still empty if no product has been received.
        if (!MiddlewareProxy.getUserInfo().isLogin()) {
            showLoginDialog();
        } else {
            GotoFrameAction event = new GotoFrameAction(0, 3106);
            event.setParam(new BridgeMessage(6, detailId));
            MiddlewareProxy.executorAction(event);
        }
    }

    /**
     * 显示登录框
     */
    private void showLoginDialog() {
        Resources resources = getResources();
        String title = resources.getString(R.string.notice);
        String message = resources.getString(R.string.xi_wdlts);
        String ok = resources.getString(R.string.wt_login);
        // 2602 is passed to DialogOkListener as the trigger id for the positive button.
        showDialog(title, message, ok, 2602);
    }
    
    
    private void showDialog(String title, String message, String ok,
            int triggerId){
        DialogOkListener okListener = new DialogOkListener(this,triggerId);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(title).setMessage(message);
        // A null ok text falls back to the button_ok string. The negative button always uses
        // button_cancel with a DialogCancelListener for this view.
        builder.setPositiveButton(ok == null?getResources()
                .getString(R.string.button_ok):ok, okListener);
        builder.setNegativeButton(getResources()
                .getString(R.string.button_cancel), new DialogCancelListener(this));
        builder.show();
    }


}
