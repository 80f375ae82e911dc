/*
 * Lists loan orders in a draggable table: today's orders by default, or history orders when
 * parseRuntimeParam receives value type 12 with value 1, which switches the title and page id.
 * request() sends a login check when no user is logged in; otherwise it requests rows from frame
 * 3114 starting at 0. requestMoreData asks for a wider window of rows when the list scrolls
 * outside the loaded range. parseRuntimeParam must run before getTitleStruct and request for the
 * history mode to take effect.
 */
package com.evtanix.android.weituo.microloan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.TextView;

import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.SessionController;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

/**
 * 当日委托/历史委托
 */
public class MicroloanDrwt extends WeiTuoColumnDragableTable implements BaseComponentContainer {
    private static final int START_INDEX = 0;
    private static final int PAGE_SIZE = 20;
    /**
     * Filled with two integers, a first row and a row count: 0 and 20 on the first load, and
     * computed from the visible rows when scrolling.
     */
    private static String QUERY_REQUEST_FORMAT = "ctrlcount=2\n" +
            "ctrlid_0=36694\n" +
            "ctrlvalue_0=%s\n" +
            "ctrlid_1=36695\n" +
            "ctrlvalue_1=%s";
    public static final int HANDLER_LOGIN_FIRST = 2;
    //当日委托
    public static final int XEDDRWT_PAGE_ID = 21513;
    public static final int XED_LSWT_PAGE_ID = 21599;

    public static final int XEDDRWT_FRAME_ID = 3114;
    public static final String LSWT_TITLE = "历史委托";

    public static final int UPDATE_TABLE_DATA = 0x0001;
    private String titleText = "当日委托";
    private int requestPageId = XEDDRWT_PAGE_ID;

    public MicroloanDrwt(Context context) {
        this(context, null);
    }

    public MicroloanDrwt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public String getNoDataTipStr() {
        return "没有查到符合条件的数据";
    }

    private String getRequestStr() {
        // Adds a trailing newline that the scrolling requests in requestMoreData do not have.
        return String.format(QUERY_REQUEST_FORMAT, START_INDEX, PAGE_SIZE) + "\n";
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
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = null;
        titleStruct = new TitleStruct();
        TextView textView = (TextView) ViewFactory.createTitleView(
                getContext(), titleText);
        titleStruct.setTitleView(textView);
        return titleStruct;
    }

    @Override
    public void requestMoreData() {
        if (null == model) {
            return;
        }
        int currentFirst = listview.getFirstVisiblePosition();
        int currentLast = listview.getLastVisiblePosition();

        // 可见行超出已加载的数据范围时请求更多
        if (currentFirst < model.startIndex
                || (currentLast >= (model.startIndex + model.rowCount) && model.rowCount > 0)) {
            touching = true;
            int request1 = Math.max(currentFirst - 7 * 2, 0);
            int request2 = Math.max((currentLast - currentFirst) + 14 * 2, PAGE_SIZE);
            MiddlewareProxy.request(XEDDRWT_FRAME_ID, requestPageId,
                    getInstanceId(), String.format(QUERY_REQUEST_FORMAT, request1, request2));
        }
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
        final int isHistoryAction = 1; //历史委托
        // Only an Integer value of 1 selects history; any other value keeps today's orders.
        if (bridgeMessage != null && bridgeMessage.getValueType() == 12) {
            int id = (Integer) bridgeMessage.getValue();
            if (id == isHistoryAction) {
                titleText = LSWT_TITLE;
                requestPageId = XED_LSWT_PAGE_ID;
            }
        }
    }

    @Override
    public void request() {
        // Logged-out users get a login check instead of the query, and no query is sent on this
        // call.
        if (!SessionController.getInstance().getCurrentUser().isLoggedIn()) {
            sendLoginCheckRequest();
            return;
        }
        getInstanceId();
        MiddlewareProxy.request(XEDDRWT_FRAME_ID, requestPageId, getInstanceId(), getRequestStr());
    }
}
