/*
 * Queries wealth-product records for a date range and pages through them as the list scrolls.
 * parseRuntimeParam reads the chosen menu item and sets frameId and pageId, the date picker's
 * default range and its visibility, then copies the ids into FRAME_ID and PAGE_ID. Both ids stay
 * -1 until it runs, so the requests and getTitleStruct depend on it being called first.
 * sendRequest asks for the first 20 rows of the range. requestMoreData asks for a window around
 * the visible rows whenever they fall outside the block already loaded.
 */
package com.evtanix.android.weituo.jhlc;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

/**
 * 交易界面空间—理财产品查询
 */
public class JhlcProductQuery extends WeiTuoQueryComponentBaseDate {

    /**
     * The menu id chosen in parseRuntimeParam, or -1 before it runs. It picks the title, the rule
     * that blanks dates for today, and the frame that requestMoreData sends to.
     */
    private int frameId;
    private int pageId;
    /**
     * True when the config key "contract_query_time_select" reads 0, and 0 is also its default. It
     * is set in onFinishInflate and decides whether menu 3021 hides the date picker.
     */
    private boolean isServiceQuery;

    public JhlcProductQuery(Context context) {
        super(context);
        frameId = -1;
        pageId = -1;
    }

    public JhlcProductQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameId = -1;
        pageId = -1;
    }

    @Override
    public String buildRequest(String beginTime, String endTime) {
        // First-page request: field 2922 carries the begin date, 2923 the end date, and the window
        // starts at row 0 with 20 rows.
        TradeRequestParams params = TradeRequestBuilder.create(ParamEnum.Reqctrl, functionId2);
        params.put(2922, beginTime);
        params.put(2923, endTime);
        params.put(36694, "0"); //开始位置
        params.put(36695, "20"); //返回条数
        return params.build();
    }

    /**
     * Builds the same message as buildRequest, but with window values computed by requestMoreData.
     * sortId goes into field 36695, which buildRequest fills with the row count 20.
     */
    private String constructCustomRequest(String beginTime, String endTime, int startIndex, int sortId) {
        TradeRequestParams params = TradeRequestBuilder.create(ParamEnum.Reqctrl, functionId2);
        params.put(2922, beginTime);
        params.put(2923, endTime);
        params.put(36694, startIndex + "");
        params.put(36695, sortId + "");
        return params.build();
    }

    @Override
    public void sendRequest(String beginTime, String endTime) {
        // When both ends of the range are today the dates go out empty, only for frame 3016, as
        // requestMoreData does.
        if(3016 == frameId && isToday(beginTime) && isToday(endTime)) {
            beginTime = "";
            endTime = "";
        }
        // Sends to FRAME_ID, which parseRuntimeParam sets equal to frameId.
        MiddlewareProxy.request(FRAME_ID, pageId, getInstanceId(), buildRequest(beginTime, endTime));
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_record_return);
    }

    @Override
    public TitleStruct getTitleStruct() {
        // A frame id outside the five cases leaves title null, so the method returns null and no
        // title view is built.
        String title = null;
        switch (frameId) {
            case 3016:
                title = getResources().getString(R.string.jhlc_weituochaxun);
                break;
            case 3017:
                title = getResources().getString(R.string.jhlc_chengjiaochaxun);
                break;
            case 3021:
                title = getResources().getString(R.string.jhlc_liushuichaxun);
                break;
            case 3077:
                title = getResources().getString(R.string.jhlc_cash_product_fenhong_query_title);
                break;
            case 3048:
                title = getResources().getString(R.string.jhlc_withdrawals_query);
                break;
            default:
                break;
        }
        if (title == null || "".equals(title)) {
            return null;
        } else {
            TitleStruct titleStruct = new TitleStruct();
            titleStruct.setTitleView(ViewFactory.createTitleView(getContext(), title));
            return titleStruct;
        }
    }

    @Override
    public void requestMoreData() {
        // model is null until the first response arrives, so there is nothing to page from yet.
        if (model == null) {
            return;
        }
        // 可见的
        int visibleStart = listview.getFirstVisiblePosition();
        int visibleEnd = listview.getLastVisiblePosition();

        // 数据范围
        int dataStart = model.startIndex;
        int dataEnd = model.startIndex + model.rowCount;

        // Skips the request while the visible rows lie inside the loaded block [dataStart,
        // dataEnd). For example, with startIndex 0 and rowCount 20, visible rows 5..15 skip, but
        // visible rows 12..25 request because 25 >= 20.
        if (visibleStart >= dataStart && (visibleEnd < dataEnd || model.rowCount <= 0)) {
            return;
        } else {
            // 请求数据
            int start = Math.max(visibleStart - 14, 0);
            int sortId = Math.max(visibleEnd - visibleStart + 28, 20);
            // 计算查询起始、结束日期
            String beginTime = timeSetView.getBeginTime();
            String endTime = timeSetView.getEndTime();
            if (3016 == frameId) { //查询类型影响日期
                if(isToday(beginTime) && isToday(endTime)) {
                    beginTime = "";
                    endTime = "";
                }
            }
            String custom = constructCustomRequest(beginTime, endTime, start, sortId);
            MiddlewareProxy.request(frameId, pageId, getInstanceId(), custom);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        isServiceQuery = MiddlewareProxy.getFunctionManager().getConfigValue("contract_query_time_select", 0) == 0;
        limitDateRange = true;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
        // Only type-5 messages are handled, and their data is cast to a MenuItemData. Any other
        // message leaves the ids and the date view unchanged.
        if (bridgeMessage != null && bridgeMessage.getType() == 5) {
            MenuListViewWeituo.MenuItemData menuItem = (MenuListViewWeituo.MenuItemData) bridgeMessage.getData();
            int id = menuItem.id;
            int days = getResources().getInteger(R.integer.weituo_jhlc_query_day);
            switch (id) {
                case 3016: {
                    frameId = 3016;
                    pageId = 20215;
                    break;
                }
                case 3017: {
                    // For 3017 a configured day count of 0 switches the range to the helper's
                    // from-1-to-today setting. A non-zero count is applied further down instead.
                    if(days == 0) {
                        timeSetView.setQueryTimeFrom1ToToday();
                    }
                    frameId = 3017;
                    pageId = 20216;
                    break;
                }
                case 3021: {
                    frameId = 3021;
                    pageId = 20223;
                    // Menu 3021 hides the date picker and query button only when the config value
                    // was non-zero. Menu 3048 below hides them unconditionally.
                    if(!isServiceQuery) {
                        timeSetView.setVisibility(GONE);
                        queryButton.setVisibility(GONE);
                    }
                    break;
                }
                case 3048: {
                    frameId = 3048;
                    pageId = 20272;
                    timeSetView.setVisibility(GONE);
                    queryButton.setVisibility(GONE);
                    break;
                }
                case 3077: {
                    frameId = 3077;
                    pageId = 20286;
                    break;
                }
                default:
                    break;
            }
            // Menus 3021, 3016 and 3048 always take the configured day span, and 3017 takes it
            // only when it is non-zero. Menu 3077 and unknown ids keep whatever range the picker
            // already had.
            if(id == 3021 || id == 3016 || id == 3048) {
                timeSetView.setQueryTime(days);
            } else {
                if(id == 3017) {
                    if (days != 0) {
                        timeSetView.setQueryTime(days);
                    }
                }
            }
            // An unknown menu id reaches this point without changing frameId or pageId, so the
            // base fields get -1 or the previous selection.
            FRAME_ID = frameId;
            PAGE_ID = pageId;
        }
    }

}
