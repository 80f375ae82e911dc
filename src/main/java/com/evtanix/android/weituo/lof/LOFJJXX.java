/*
 * Shows a paged LOF list from frame 3128, page 22226, through the inherited query base, and opens
 * a follow-up frame when a row is tapped. onFinishInflate points the base request at that frame
 * and page; requestMoreData asks for a new window from getRequestText1 only once the visible rows
 * leave the loaded range. parseRuntimeParam stores the market type that onItemClick uses to pick
 * the target frame.
 */
package com.evtanix.android.weituo.lof;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.ActionRequest2;
import unnamed.BridgeMessage;
import unnamed.FunctionConfig;
import unnamed.GotoFrameAction;
import unnamed.PageState;
import unnamed.SubStateMessage;

public class LOFJJXX extends WeiTuoQueryComponentBase  {
    public static final int FRAME_ID = 3128;
    public static final int PAGE_ID = 22226;
    public static final int UPDATE_TABLE_DATA = 1;
    public static final int HANDLER_LOGIN_FIRST = 2;
    /**
     * Holds the string from the last type-0 bridge message; while it is null, row taps do nothing.
     */
    private String marketType = null;

    public LOFJJXX(Context context) {
        this(context, null);
    }

    public LOFJJXX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_data_return);
    }


    /**
     * Builds the two-control paging request, with the start row in control 36694 and the row count
     * in 36695. Example: visible rows 10 to 17 give start 8 and count max(7 + 28, 20) = 35; with
     * no loaded rows the values stay 0 and 20.
     */
    private String getRequestText1() {
        int start = 0;
        int pageSize = 20;
        if (model != null && model.rowCount > 0) {
            int first = listview.getFirstVisiblePosition();
            int last = listview.getLastVisiblePosition();
            // 起始位置前移2条，请求条数在可见条数基础上预留
            start = Math.max(first - 2, 0);
            pageSize = Math.max(last - first + 28, 20);
        }
        HexinApplication app = (HexinApplication) getContext().getApplicationContext();
        PageState state = app.getHqDb();
        // A position saved in the application's PageState overrides the computed start whenever it
        // is not -1.
        if (state != null && state.position != -1) {
            start = state.position;
        }
        String request = "ctrlcount=2\n" + "ctrlid_0=36694\n" + "ctrlvalue_0=" + start + "\n"
                + "ctrlid_1=36695\n" + "ctrlvalue_1=" + pageSize + "\n";
        return request;
    }

    @Override
    public void requestMoreData() {
        if (model == null) {
            return ;
        }
        // Example: with startIndex 0 and rowCount 20, visible rows 5 to 15 return without a
        // request, while rows 12 to 22 trigger one; an empty model also returns unless first is
        // before startIndex.
        int first = listview.getFirstVisiblePosition();
        int last = listview.getLastVisiblePosition();
        // 可见区域仍在已加载数据范围内时不请求
        if (first >= model.startIndex
                && (last < model.startIndex + model.rowCount || model.rowCount <= 0)) {
            return;
        }
        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestText1());
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        requestFunctionId = FRAME_ID;
        requestParam = PAGE_ID;
        FunctionConfig config = MiddlewareProxy.getFunctionManager();
        int refreshTypeParam = 0;
        if (config != null) {
            refreshTypeParam = config.getIntOrDefault("list_refreshdata_when_scroll",0);
        }
        // Only a config value of exactly 10000 turns off scroll-triggered loading; a missing
        // manager or any other value leaves it on.
        if (refreshTypeParam == 10000) {
            scrollListenerEnabled = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (model != null && marketType != null && position >= model.startIndex
                && position < model.startIndex + model.rowCount) {
            int headLength = model.getStartRow();
            // request stays null when marketType contains none of the four markers, so nothing
            // runs. The checks go in order, so a type holding both "HB" and "SH" opens 3624.
            ActionRequest2 request = null;
            // The header row count from getStartRow is subtracted, so position indexes data rows;
            // item 2102 of that row goes to the target frame.
            position = headLength>0?(position-headLength):position;
            String id95num = model.getValueById(position, 2102);
            // marketType stays null until parseRuntimeParam receives a string, so a click before
            // that is ignored.
            if (marketType.contains("HB")){
                request = new GotoFrameAction(1, 3624);
            }else if (marketType.contains("FC")){
                request = new GotoFrameAction(1, 3623);
            }else if (marketType.contains("RG_SG")){
                request = new GotoFrameAction(1, 3620);
            }else if (marketType.contains("SH")){
                request = new GotoFrameAction(1, 3622);
            }
            if (null != request)
            {
                request.setSubStateMessage(new SubStateMessage(0, id95num));
                MiddlewareProxy.executorAction(request);
            }
        }
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {

        if (bridgeMessage != null && bridgeMessage.getType() == 0) {
            Object data = bridgeMessage.getData();
            // Only a non-null string replaces marketType; a null payload keeps the earlier value.
            String sType = (String) data;
            if (sType != null){
                this.marketType = sType;
            }
        }
    }
}
