/*
 * Lists LOF trade or order records from frame 3130. Today's records come from a primary page and a
 * date range comes from a secondary page. parseRuntimeParam picks the page pair, the title and the
 * date controls from a menu code. sendRequest switches between the two modes and records the
 * choice in datesValid, which requestMoreData and getRequestText then follow when paging. init
 * runs from onFinishInflate and reads the config flag that parseRuntimeParam and sendRequest
 * check, so the flag only applies once init has run.
 */
package com.evtanix.android.weituo.lof;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.PageState;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

/*
 * 支持按时间区间进行查询；
 */
public class LOFListQueryPage extends WeiTuoQueryComponentBaseDate
{
    public StringBuffer resultBuffer = null;
    private static final int LOF_FRAME_ID = 3130;
    private static final int CJ_PAGE_ID = 22225;
    private static final int CJ_QUERY_PAGE_ID = 22243;                                      // 历史成交页面ID
    private static final int WT_PAGE_ID = 22221;                                            // 今日委托页面ID
    private static final int WT_QUERY_PAGE_ID = 22232;                                      // 历史委托页面ID

    private String queryKey;
    private int primaryPageId;                                                              // 默认查询页面ID
    private int secondaryPageId;                                                            // 历史查询页面ID

    private int lswtQueryFlag;                                                              // 历史委托查询当日配置，10000时不可查询当日
    private String titleText;                                                               // Title文本显示
    private boolean isHistoryWithdraw;                                                      // 历史委托标识
    /**
     * Paging window shared by buildRequest and getRequestText; requestMoreData moves it and
     * resetPaging sets it back to 0 and 20.
     */
    private int startPosition = 0;
    private int pageSize = 20;
    /**
     * Holds only the start row and the row count, so today-mode requests carry no dates.
     */
    private static String QUERY_TEXT_TEMPLATE = "ctrlcount=2\n" + "ctrlid_0=36694\n"
            + "ctrlvalue_0=%s\n" + "ctrlid_1=36695\n" + "ctrlvalue_1=%s";
    /**
     * True while the page shows today only; it selects the primary page and the template instead
     * of a dated request.
     */
    private Boolean datesValid = false;


    public LOFListQueryPage(Context context)
    {
        super(context);
    }

    public LOFListQueryPage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * 回复为空时 提示
     */
    @Override
    public String getNoDataTipStr()
    {
        return getResources().getString(R.string.no_data_return);
    }


    private void resetPaging() {
        startPosition = 0;
        pageSize = 20;
    }

    /**
     * Keeps paging in the current mode: the template when showing today, otherwise a dated request
     * with the selector's current range.
     */
    private String getRequestText() {

        if (datesValid) {
            return String.format(QUERY_TEXT_TEMPLATE, startPosition, pageSize);
        }
        return buildRequest(timeSetView.getBeginTime(), timeSetView.getEndTime());
    }

    private void init() {
        timeSetView.setQueryTime(0);

        // datesValid starts true only when the selector's begin and end are both today.
        if (isToday(timeSetView.getBeginTime()) && isToday(timeSetView.getEndTime())) {
            datesValid = true;
        }
        // Read once here; the value 10000 blocks today's records on the history order page and
        // sets its range to 7 in parseRuntimeParam.
        lswtQueryFlag = MiddlewareProxy.getFunctionManager()
                .getIntOrDefault("lof_lswt_cxdr", 0);
    }

    @Override
    public String buildRequest(String begin, String end) {
        // Uses the same start and count control ids as the template and adds the begin and end
        // dates.
        TradeRequestParams requestParam = TradeRequestBuilder.create(ParamEnum.Reqctrl, functionId2);
        requestParam.addParam(36694, String.valueOf(startPosition));
        requestParam.addParam(36695, String.valueOf(pageSize));
        requestParam.addParam(36633, begin);
        requestParam.addParam(36634, end);
        return requestParam.toRequestString();
    }

    @Override
    public void sendRequest(String begin, String end) {
        // Example: if begin and end are both today on the history order page and the flag is
        // 10000, a toast shows for 2000 ms, nothing is sent and datesValid is left unchanged.
        if (isToday(begin) && isToday(end)) {
            /*
             * 历史委托界面且配置为10000时，不查询当日
             * */
            if (isHistoryWithdraw && lswtQueryFlag == 10000) {
                ToastUtil.makeText(getContext(), getResources()
                                .getString(R.string.lswt_cx_lsdata), 2000,
                        0).show();
                return;
            }
            datesValid = true;
            // A fresh today query starts at row 0 with 20 rows and leaves startPosition and
            // pageSize as they are.
            String request = String.format(QUERY_TEXT_TEMPLATE, 0, 20);
            MiddlewareProxy.request(LOF_FRAME_ID, primaryPageId, getInstanceId(), request);
        } else {
            // A dated query resets paging before it builds its request, so it starts at row 0 with
            // 20 rows.
            datesValid = false;
            resetPaging();
            MiddlewareProxy.request(LOF_FRAME_ID, secondaryPageId, getInstanceId(),
                    buildRequest(begin, end));
        }
    }

    @Override
    public TitleStruct getTitleStruct()
    {
        TitleStruct titleStrut = new TitleStruct();
        titleStrut.setTitle(titleText);
        return titleStrut;
    }

    @Override
    public void requestMoreData()
    {
        if (model == null)
        {
            return;
        }
        // Recomputes the window before the range check. Example: visible rows 10 to 17 give start
        // 8 and count 35, and a saved PageState position other than -1 then overrides the start.
        if (model.rowCount > 0) {
            int first = listview.getFirstVisiblePosition();
            int last = listview.getLastVisiblePosition();
            // 起始位置前移2条，请求条数在可见条数基础上预留
            startPosition = Math.max(first - 2, 0);
            pageSize = Math.max(last - first + 28, 20);
        }
        HexinApplication app = (HexinApplication) getContext().getApplicationContext();
        PageState state = app.getHqDb();
        if (state != null && state.position != -1) {
            startPosition = state.position;
        }

        // Returns without a request while the visible rows stay inside the loaded range, but the
        // window fields keep the values just computed for the next request.
        int first = listview.getFirstVisiblePosition();
        int last = listview.getLastVisiblePosition();
        // 可见区域仍在已加载数据范围内时不请求
        if (first >= model.startIndex
                && (last < model.startIndex + model.rowCount || model.rowCount <= 0))
        {
            return;
        }
        if (datesValid) {
            MiddlewareProxy.request(LOF_FRAME_ID, primaryPageId, getInstanceId(), getRequestText());
        }else {
            MiddlewareProxy.request(LOF_FRAME_ID, secondaryPageId, getInstanceId(), getRequestText());
        }
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        init();
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
        // menuId stays 0 unless the data is a menu item or a string; a non-numeric string makes
        // Integer.parseInt throw NumberFormatException.
        if (null != bridgeMessage)
        {
            int menuId = 0;
            if (bridgeMessage.getData() instanceof MenuListViewWeituo.MenuItemData)
            {
                MenuListViewWeituo.MenuItemData menuItemData = (MenuListViewWeituo.MenuItemData) bridgeMessage.getData();
                menuId = menuItemData.code;
            }
            if (bridgeMessage.getData() instanceof String)
            {
                menuId = Integer.parseInt(bridgeMessage.getData().toString());
            }
            // 3626 and 3635 hide the time selector and the query button; 3627 and 3634 keep them
            // and set the selector's range.
            if (menuId == 3626) {
                primaryPageId = CJ_PAGE_ID;
                secondaryPageId = CJ_QUERY_PAGE_ID;
                titleText = getResources().getString(R.string.lof_today_cj_title);
                timeSetView.setVisibility(View.GONE);
                queryButton.setVisibility(GONE);
            } else if (menuId == 3627) {
                primaryPageId = WT_PAGE_ID;
                secondaryPageId = WT_QUERY_PAGE_ID;
                isHistoryWithdraw = true;
                titleText = getResources().getString(R.string.lof_history_wt_title);
                if (lswtQueryFlag == 10000) {
                    timeSetView.setQueryTime(7);
                } else {

                    timeSetView.setQueryTime(getResources().getInteger(R.integer.lof_list_query_interval));
                }
            } else if (menuId == 3634) {
                primaryPageId = CJ_PAGE_ID;
                secondaryPageId = CJ_QUERY_PAGE_ID;
                titleText = getResources().getString(R.string.lof_history_cj_title);
                timeSetView.setQueryTime(getResources().getInteger(R.integer.lof_list_query_interval));
            } else if (menuId == 3635) {
                // This branch sets no title, so titleText keeps the value from an earlier message,
                // or null.
                primaryPageId = WT_PAGE_ID;
                secondaryPageId = WT_QUERY_PAGE_ID;
                timeSetView.setVisibility(View.GONE);
                queryButton.setVisibility(GONE);
            }
            // Runs for every non-null message, so a menuId that matches no branch still sets
            // PAGE_ID to the current primaryPageId, which is 0 on a fresh page.
            FRAME_ID = 3130;
            PAGE_ID = primaryPageId;
        }
    }


    /**
     * Shows a notice with the given text and one button that only dismisses it.
     */
    public void showRetMsgDialog(String str) {
        new AlertDialog.Builder(getContext())
                .setTitle(getResources().getString(R.string.revise_notice))
                .setMessage(str)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).create().show();
    }

}
