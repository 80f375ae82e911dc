/*
 * Header view that shows trade-day status plus remaining quota, daily quota and net inflow for the
 * category chosen by dataChanged. request() sends a buffered middleware request, tagged with
 * requestId and this view's registry id, and asks ZtRequestManager for the day text. Results
 * arrive in receive and onReceiveZT, which only hand data to a Handler; the Handler updates the
 * views on its own thread. dataChanged must be called with 0 to 3 before request(); otherwise
 * requestId is 0 and the parameter becomes "markettype=null". The theme listener is added in
 * onForeground and removed, together with the registry entry, in onBackground.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.ResponseData;
import unnamed.BridgeMessage;
import unnamed.ThemeListener;
import unnamed.PageComponent;
import unnamed.ZtRequestManager;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ServerDataClient;

/*****************************************************************
 *  港股通页面  顶部
 *  该部分中的数据根据 dataChanged 传入的类别来定
 */
public class HangQingGGTTitle extends LinearLayout implements
        PageComponent, ServerDataClient, ZtRequestManager.RequestResultListener, ThemeListener {

    /**
     * These what-codes tell the handler whether msg.obj is a StuffTableStruct or the raw day text.
     */
    private final static int MSG_STUFF_DATA = 1;
    private final static int MSG_ZT_TEXT = 2;

    // 日期控件
    private TextView tradeDayView = null;

    // 资金净流入 控件
    private TextView inflowLabelView = null;
    private TextView inflowValueView = null;

    // 剩余额度 控件
    private TextView balanceLabelView = null;
    private TextView balanceValueView = null;

    // 日额度 控件
    private TextView dailyQuotaLabelView = null;
    private TextView dailyQuotaValueView = null;

    private View divider1View = null;
    private View divider2View = null;

    /**
     * initViews replaces this instance and sets the listener only on the new one, so only the
     * manager created there reports back.
     */
    private ZtRequestManager requestManager = new ZtRequestManager();

    private int requestId;
    private String marketType;
    /**
     * Starts at -1 so the first dataChanged call always sets requestId and marketType.
     */
    private int currentType = -1;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view. All
     * view changes from responses go through here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_STUFF_DATA:
                    updateStuffValues((StuffTableStruct) msg.obj);
                    break;
                case MSG_ZT_TEXT:
                    // A null text becomes an empty string, which getTradeDayText turns into the
                    // default value.
                    tradeDayView.setText(getTradeDayText(msg.obj == null ? "" : msg.obj.toString()));
                    break;
            }
        }
    };

    public HangQingGGTTitle(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public HangQingGGTTitle(Context context) {
        super(context);
    }

    /**
     * Only the last character is checked. For example, "01" gives the trade-day text and "00"
     * gives the non-trade-day text. A null or empty input gives the default text.
     */
    private String getTradeDayText(String tradeDay) {
        String resultText = getContext().getString(R.string.default_value);
        if (TextUtils.isEmpty(tradeDay)) {
            resultText = getContext().getString(R.string.default_value);
        } else {
            int lastIndex = tradeDay.length() - 1;
            if (tradeDay.charAt(lastIndex) == '1') {
                resultText = getContext().getString(R.string.ggt_hangqing_jyr);
            } else {
                resultText = getContext().getString(R.string.ggt_hangqing_fjyr);
            }
        }
        return resultText;
    }

    @Override
    public void onForeground() {
        // Colours are applied before the listener is registered, so the view is already correct
        // when first shown. Later theme changes arrive through notifyThemeChanged.
        initTheme();
        ThemeManager.addThemeChangeListener(this);
    }

    @Override
    public void onBackground() {
        // Removes this view from the same registry that getInstanceid draws its id from, and stops
        // theme callbacks while in the background.
        ReceiverInstanceRegistry.unregister(this);
        ThemeManager.removeThemeChangeListener(this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The views must be bound here before initTheme or any handler message, because both
        // dereference them without null checks.
        initViews();
    }

    //初始化界面
    private void initViews() {
        // 具体请求工具
        requestManager = new ZtRequestManager();
        // This listener is what routes onReceiveZT back to this view.
        requestManager.setListener(this);

        tradeDayView = (TextView) findViewById(R.id.jiaoyiri);

        inflowLabelView = (TextView) findViewById(R.id.zjlr);
        inflowValueView = (TextView) findViewById(R.id.zjlr_value);

        balanceLabelView = (TextView) findViewById(R.id.syed);
        balanceValueView = (TextView) findViewById(R.id.syed_value);

        dailyQuotaLabelView = (TextView) findViewById(R.id.jrzed);
        dailyQuotaValueView = (TextView) findViewById(R.id.jrzed_value);

        divider1View = findViewById(R.id.ggt_title_divider1);
        divider2View = findViewById(R.id.ggt_title_divider2);
    }

    // 对色彩进行定制
    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));

        int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int textRedColor = ThemeManager.getColor(getContext(), R.color.new_red);
        int hangQing_lightline_color = ThemeManager.getColor(getContext(), R.color.list_divide_color);

        // The icon is looked up again on every theme pass instead of being cached in initViews.
        ImageView jyrIcon = (ImageView) findViewById(R.id.jiaoyiri_img);
        jyrIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.ggt_jyr_img));

        tradeDayView.setTextColor(textRedColor);

        inflowLabelView.setTextColor(textLightColor);
        inflowValueView.setTextColor(textDarkColor);

        balanceLabelView.setTextColor(textLightColor);
        balanceValueView.setTextColor(textDarkColor);

        dailyQuotaLabelView.setTextColor(textLightColor);
        dailyQuotaValueView.setTextColor(textDarkColor);

        divider1View.setBackgroundColor(hangQing_lightline_color);
        divider2View.setBackgroundColor(hangQing_lightline_color);
    }


    @Override
    public void receive(ResponseData baseMessage) {
        // Any other ResponseData type is ignored. Only stuff tables are forwarded to the UI
        // through the handler.
        if (baseMessage instanceof StuffTableStruct) {
            Message msg = handler.obtainMessage();
            msg.obj = baseMessage;
            msg.what = MSG_STUFF_DATA;
            handler.sendMessage(msg);
        }
    }

    // 根据数据更新控件
    private void updateStuffValues(StuffTableStruct struct) {
        // 剩余额度
        String[] values = struct.getData(34404);
        // Each field shows the first element of its array. A null or empty array leaves the
        // previous text in place.
        if (values != null && values.length > 0) {
            balanceValueView.setText(values[0]);
        }
        // 日额度
        values = struct.getData(34409);
        if (values != null && values.length > 0) {
            dailyQuotaValueView.setText(values[0]);
        }
        // 资金净流入
        values = struct.getData(34410);
        if (values != null && values.length > 0) {
            inflowValueView.setText(values[0]);
        }
    }

    @Override
    public void parseRuntimeParam(BridgeMessage arg0) {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onReceiveZT(String ztText) {
        Message msg = handler.obtainMessage();
        msg.obj = ztText;
        msg.what = MSG_ZT_TEXT;
        handler.sendMessage(msg);
    }

    @Override
    public void onReceiveZTUpdateTime(long updateTime) {

    }

    @Override
    public void request() {
        // 发送 具体请求 包括资金流动信息和额度
        String tempValue = String.format("markettype=%s", marketType);
        // Request 1346 is sent with the current requestId and instance id. If the registry was
        // full, -1 is passed as the instance id.
        MiddlewareProxy.addRequestToBuffer(requestId, 1346, getInstanceid(), tempValue);
        if (requestManager != null) {
            requestManager.sendRequest(requestId, marketType);
        }
    }

    @Override
    public int OnNotifyProcess(String data) {
        return 0;
    }

    public int getInstanceid() {
        try {
            // Returns -1 instead of throwing when the registry queue is full.
            return ReceiverInstanceRegistry.getInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Mapping: 0 gives 2391 with HGT, 1 gives 2392 with SGT, 2 gives 2394 with HGT, and 3 gives
     * 2395 with SGT. Other values keep the previous pair but still update currentType. No request
     * is sent from here.
     */
    public void dataChanged(int newType) {
        if (currentType != newType) {
            if (newType == 0) {
                requestId = 2391;
                marketType = "HGT";
            } else if (newType == 2) {
                requestId = 2394;
                marketType = "HGT";
            } else if (newType == 1) {
                requestId = 2392;
                marketType = "SGT";
            } else if (newType == 3) {
                requestId = 2395;
                marketType = "SGT";
            }
            currentType = newType;
        }
    }

    @Override
    public void notifyThemeChanged() {
        // Reapplies all colours whenever ThemeManager reports a theme change.
        initTheme();
    }
}
