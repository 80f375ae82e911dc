/*
 * Serves several trade history queries from one component: allotment number, winning lot, delivery
 * slip, statement, closed credit contract, margin allotment and winning lot, and convertible bond
 * winning lot. parseRuntimeParam maps the incoming page id to a PAGE_ID, sets one or more query
 * flags and sets the date window. The flags then decide the title in getTitleStruct and the extra
 * fields in appendExtraParams. onFinishInflate reads function switches, each treated as on when it
 * equals 10000, and sets the date limit, the default window and delivery slip paging.
 * requestMoreData asks the middleware for a wider row window as the list scrolls past the rows it
 * has loaded.
 */
package com.evtanix.android.weituo.component;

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

/**
 * 交易中配号查询、中签查询、交割单查询、对账单查询、信用合约已平仓查询、融资融券配号查询、融资融券中签查询、可转债中签查询等界面共用此类，根据运行时参数区分。
 */

public class WeiTuoPHAndZQ extends WeiTuoQueryComponentBaseDate {
	/**
	 * 每次查询从0条开始
	 */
	public static final String FIRSTPAGE_START_ROW = "0";

	/**
	 * 每页查询最大条数
	 */
	public static final String MAX_ROW_COUNT = "20";

	/**
	 * 普通查特殊请求时，添加字段，返回KEY
	 */
	public static final String KZZ_QUERY_FLAY = "kzzxg_info_simple";

	/**
	 * 普通查特殊请求时，添加字段，返回VALUE XG
	 */
	public static final String XG_KZZ_QUERY_FLAY = "2";

	/**
	 * Frame id that onFinishInflate writes into FRAME_ID, so every request from this component
	 * uses it.
	 */
	public static final int FRAME_ID_C = 2685;


	/**
	 * Query flags set only by parseRuntimeParam and read by getTitleStruct, appendExtraParams and
	 * requestMoreData; more than one can be true at once, for example 3992 sets zhongQianQuery and
	 * xgQuery.
	 */
	private boolean zhongQianQuery = false;
	private boolean jiaoGeDanQuery = false;
	private boolean duiZhangDanQuery = false;
	private boolean creditContractClosedQuery = false;
	private boolean rzrqPeiHaoQuery = false;
	private boolean rzrqZhongQianQuery = false;
	private boolean peiHaoQuery = false;
	private boolean kzzZhongQianQuery = false;
	private boolean xgQuery = false;
	public boolean supportJgdPageSearch = false; // 是否支持分页查询交割单

	public WeiTuoPHAndZQ(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeiTuoPHAndZQ(Context context) {
		super(context);
	}

	@Override
	public void appendExtraParams(TradeRequestParams requestParams) {
		if (jiaoGeDanQuery && supportJgdPageSearch){
			requestParams.put(36694,
					FIRSTPAGE_START_ROW);
			requestParams.put(36695, MAX_ROW_COUNT);
		} else if (peiHaoQuery || kzzZhongQianQuery){
			requestParams.put(2109, KZZ_QUERY_FLAY);
		} else if (xgQuery){
			requestParams.put(2017, XG_KZZ_QUERY_FLAY);
		}
	}

	@Override
	public String getNoDataTipStr() {
		return getContext().getResources().getString(R.string.no_record_return);
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();

		String tip;
		if (zhongQianQuery) {
			tip = getResources().getString(R.string.weituo_zhongqian);
		} else if (jiaoGeDanQuery) {
			tip = getContext().getResources().getString(R.string.weituo_jiaogedan);
		} else if (duiZhangDanQuery) {
			tip = getContext().getResources().getString(R.string.weituo_duizhangdan);
		} else if (creditContractClosedQuery) {
			tip = "信用合约已平仓查询";
		} else {
			if (rzrqZhongQianQuery) {
				tip = getResources().getString(R.string.rzrq_zhongqian_title);
			} else if (rzrqPeiHaoQuery) {
				tip = getResources().getString(R.string.rzrq_peihao_title);
			} else if (kzzZhongQianQuery) {
				tip = getResources().getString(R.string.kzz_zhongqian_title);
			} else {
				tip = getResources().getString(R.string.weituo_peihao);
			}
		}
		titleStruct.setTitle(tip);
		return titleStruct;
	}

	@Override
	public void requestMoreData() {
		if (getListView() == null || getModel() == null){
			return;
		}
		int listTop =getListView().getFirstVisiblePosition();
		int listBottom =getListView().getLastVisiblePosition();
		int modelFirstRow =getModel().getStartRow();
		int modelRowCount =getModel().getRowCount();

		// Fetches when the top visible row comes before the loaded block, or when the bottom row
		// goes past a loaded, non-empty block but is still within the total size.
		if (listTop < modelFirstRow || (listBottom >= (modelFirstRow + modelRowCount) && modelRowCount > 0 && listBottom < getModel().getTotalSize())) {
			// Fetches 14 rows of margin above and, with the +28, below. Example: top 30, bottom
			// 40, block 0 to 19, total 100: start = 16 and count = max(38, 20) = 38.
			int start = Math.max(listTop - 14, 0);
			//请求的条数至少 20 条数据。
			int rowCount = Math.max((listBottom - listTop + 28), 20);

			TradeRequestParams requestParams = TradeRequestBuilder.createParams(new int[] {
					36694, 36695 }, new String[] { start + "", rowCount
					+ "" });
			// Paged delivery slips replace the plain row window with control params for
			// functionId2, adding the chosen begin and end time so each page keeps the date
			// filter.
			if (jiaoGeDanQuery && supportJgdPageSearch){
				requestParams = TradeRequestBuilder.createCtrlParams(ParamEnum.Reqctrl,
						functionId2);
				requestParams.put(36633, timeSetView.getBeginTime());
				requestParams.put(36634, timeSetView.getEndTime());
				requestParams.put(36694, start + "");
				requestParams.put(36695, rowCount + "");
			}
			MiddlewareProxy.request(FRAME_ID,
					PAGE_ID, getInstanceId(),
					requestParams.buildRequest());
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Must run after super.onFinishInflate so this frame id is the one left in FRAME_ID.
		FRAME_ID=FRAME_ID_C;
		if (MiddlewareProxy.getFunctionManager().getInt(
				"history_query_is_limit", 0) == 10000) {
			limitDateRange=true;
			// If the resource can't be read as an integer, the limit falls back to 30 days.
			try {
				maxDayRange = Integer.parseInt(getResources().getString(R.string.history_quesy_limit_days));
			} catch (Exception e) {
				maxDayRange = 30;
			}
		}

		// Default window of (6, 0), which is replaced when the date editable switch is on.
		timeSetView.setQueryTime(6, 0);

		if (MiddlewareProxy.getFunctionManager().getInt(
				"phzq_is_date_editable", 0) == 10000) {
			timeSetView.setQueryTime(Integer.parseInt(getResources()
					.getString(R.string.xgsg_phzq_date_inteval)));
		}

		if (MiddlewareProxy
				.getFunctionManager()
				.getInt("is_support_jgd_page_search",
						0) == 10000) {
			supportJgdPageSearch = true;
		}
	}


	@Override
	public void parseRuntimeParam(BridgeMessage tabsParam) {
		// Only type 5 messages are handled. The page id comes from a menu item's menuId or from a
		// bare Integer; any other data leaves it at -1, so no branch runs and only flags that are
		// already set drive the interval blocks below.
		if (tabsParam != null && tabsParam.getType() == 5) {
			int pageId = -1;
			if (tabsParam.getData() instanceof MenuListViewWeituo.MenuItemData) {
				MenuListViewWeituo.MenuItemData menuItemData = (MenuListViewWeituo.MenuItemData) tabsParam
						.getData();
				pageId = menuItemData.menuId;
			}
			if (tabsParam.getData() instanceof Integer){
				pageId = (Integer) tabsParam.getData();
			}
			if (pageId != -1){
				if (pageId == 3006) { // 'zq':'中签查询'
					PAGE_ID = 20505;
					zhongQianQuery = true;
					limitDateRange=false;
					timeSetView.setQueryTimetoT(7, 1);
				} else if (pageId == 3008) { // 'jgd':'交割单查询'
					PAGE_ID = 20119;
					jiaoGeDanQuery = true;
					timeSetView.setQueryTimetoT(getResources()
							.getInteger(R.integer.pt_jgd_begin_day_before),
							getResources()
									.getInteger(R.integer.pt_jgd_end_day_before));
				} else if (pageId == 3009) { // 'rzrqph':'融资融券配号查询'
					PAGE_ID = 20756;
					rzrqPeiHaoQuery = true;
					timeSetView.setQueryTimetoT(0, 0);
				} else if (pageId == 3328) {
					//信用合约已平仓查询  rumtime Param 3328
					PAGE_ID = 20033;
					creditContractClosedQuery = true;
				} else if (pageId == 3074){
					// 对账单查询
					PAGE_ID = 20524;
					duiZhangDanQuery = true;
					timeSetView.setQueryTimetoT(0, 0);
				} else if (pageId == 3007) { // 'rzrqzq':'融资融券中签查询'
					PAGE_ID = 20483;
					rzrqZhongQianQuery = true;
					timeSetView.setQueryTimetoT(7, 1);

				} else if (pageId == 3010) { // 'ph':'交易配号查询'
					PAGE_ID = 20504;
					peiHaoQuery = true;
					timeSetView.setQueryTimetoT(0, 0);
				} else if (pageId == 3011) { // 'zz':'可转债中签查询'
					PAGE_ID = 20505;
					kzzZhongQianQuery = true;
				} else if (pageId == 3991) { // 新股通配号查询
					PAGE_ID = 20504;
					xgQuery = true;
				} else if (pageId == 3992) { // 新股通中签查询
					PAGE_ID = 20505;
					zhongQianQuery = true;
					timeSetView.setQueryTimetoT(7, 1);
					xgQuery = true;
				} else if (pageId == 3993) { // 融资融券配号查询 - 新股通
					PAGE_ID = 20756;
					rzrqPeiHaoQuery = true;
					timeSetView.setQueryTimetoT(0, 0);
					xgQuery = true;
				} else if (pageId == 3994) { // 融资融券中签查询 - 新股通
					PAGE_ID = 20483;
					rzrqZhongQianQuery = true;
					timeSetView.setQueryTimetoT(7, 1);
					xgQuery = true;
				} else{
					PAGE_ID = 20504;
					rzrqPeiHaoQuery = zhongQianQuery = false;
					rzrqZhongQianQuery = false;
					timeSetView.setQueryTime(0);
				}
			}
			// Replaces the window chosen above for winning lot and new stock pages; a resource
			// value of -1 keeps the earlier window.
			if (zhongQianQuery || rzrqZhongQianQuery || xgQuery) {
				int date_interval = Integer.parseInt(getResources().getString(R.string.xgsg_zq_date_inteval));
				int date_interval_offset = getResources().getInteger(R.integer.xgsg_zq_date_inteval_offset);
				if (date_interval > -1){
					timeSetView.setQueryTime(date_interval, date_interval_offset);
				}
			}

			// Gives plain allotment (3005) and margin allotment pages the allotment interval; as
			// above, -1 skips it.
			if (pageId == 3005 || rzrqPeiHaoQuery) {
				int date_interval = getResources().getInteger(R.integer.xgsg_ph_date_inteval);
				int date_interval_offset = getResources().getInteger(R.integer.xgsg_ph_date_inteval_offset);
				if (date_interval > -1){
					timeSetView.setQueryTime(date_interval,
							date_interval_offset);
				}
			}
		}
	}
}
