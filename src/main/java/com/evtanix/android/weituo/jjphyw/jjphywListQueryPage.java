/*
 * Shows a list of orders for a date range, and also serves a single-day or history-only view
 * depending on the action id it receives. parseRuntimeParam reads that id and picks the query page
 * id, the history page id, the title and the business type. sendRequest then sends to the query
 * page with a fixed control string when both dates are today, and to the history page with a
 * builder request otherwise. The isTimeQuery flag remembers which of the two paths is active, and
 * requestMoreData and getRequestText follow it when paging. Function-config flags switch the date
 * picker, the scroll loading and the date-range limit.
 */
package com.evtanix.android.weituo.jjphyw;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.DialogFactory;
import unnamed.FunctionConfig;
import unnamed.PageState;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.TitleStruct;

/**
 * 委托查询列表页面
 */
public class jjphywListQueryPage extends WeiTuoQueryComponentBaseDate {

	/**
	 * Frame id for every request sent from this page; parseRuntimeParam also copies it into the
	 * inherited FRAME_ID.
	 */
	private static final int QUERY_FRAME_ID = 3130;
	private static final int TODAY_PAGE_ID = 21978;
	private static final int TODAY_HISTORY_PAGE_ID = 21979;
	private static final int SHVOTE_PAGE_ID = 21976;
	private static final int SHVOTE_HISTORY_PAGE_ID = 21977;
	private static final int MMFW_PAGE_ID = 22314;

	/**
	 * Stays null unless action 4000, 4001 or 3894 sets it, and then getTitleStruct returns null.
	 */
	private String title;
	/**
	 * Set to "mmfw" only for action 3894, and cleared at the start of each parseRuntimeParam call.
	 */
	private String queryType = ""; // 业务类别
	/**
	 * The two %s slots take firstRow and rowCount, in that order.
	 */
	private String requestFormat = "ctrlcount=3\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";
	/**
	 * Appended together with queryType, and only when the type is "mmfw".
	 */
	private String mmfwSuffix = "\nctrlid_2=36625\nctrlvalue_2=";

	/**
	 * Paging window sent with each request; resetPaging restores these starting values.
	 */
	private int firstRow = 0;
	private int rowCount = 20;
	/**
	 * Both page ids are set by parseRuntimeParam, and -1 marks the side that action 4000 or 4001
	 * does not use.
	 */
	private int queryPageId;
	private int historyPageId;
	/**
	 * True sends to queryPageId using requestFormat; false sends to historyPageId using
	 * buildRequest.
	 */
	private Boolean isTimeQuery = false;

	public StringBuffer buffer = null;

	public jjphywListQueryPage(Context context) {
		super(context);
	}

	public jjphywListQueryPage(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	private void resetPaging() {
		firstRow = 0;
		rowCount = 20;
	}

	/**
	 * 根据函数配置更新时间选择器的可见性
	 */
	private void updateTimePickerVisibility() {
		FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
		if(functionManager == null){
			return;
		}
		// Only a config value of 10000 shows the date picker and query button; the default 0, or
		// any other value, hides both.
		int shouldShowTimePicker = functionManager.getIntOrDefault("shvote_mmfw_search_support_timepicker", 0);
		if (shouldShowTimePicker == 10000) {
			timeSetView.setVisibility(View.VISIBLE);
			queryButton.setVisibility(View.VISIBLE);

		} else {
			timeSetView.setVisibility(View.GONE);
			queryButton.setVisibility(View.GONE);
		}
	}

	/**
	 * if query interval supported, then hide all time-range relative views.
	 * 
	 */
	private void showTimeRangeIfSupported() {
		FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
		if(functionManager == null){
			return;
		}
		// Views are hidden only when the value is 10000; any other value leaves them as they are.
		int shouldShowTimePicker = functionManager.getIntOrDefault("shvote_search_support_timepicker", 0);
		if (shouldShowTimePicker == 10000) {
			hideQueryViews();
		}

	}

	private String getRequestText() {
		// Builds the window from the visible rows, but only once data has loaded. For example,
		// with rows 30 to 45 visible, firstRow is 28 and rowCount is max(15 + 28, 20) = 43.
		if (model != null && model.rowCount > 0) {
			int firstV = listview.getFirstVisiblePosition();
			int lastV = listview.getLastVisiblePosition();
			firstRow = Math.max(firstV - 2, 0);
			rowCount = Math.max((lastV - firstV) + 28, 20);
		}
		PageState pageState = ((HexinApplication) getContext().getApplicationContext()).getHqDb();
		if(pageState != null){
			// A firstRow stored in the application's shared page state overrides the computed one,
			// unless it is -1.
			if(pageState.firstRow != -1){
				firstRow = pageState.firstRow;
			}
		}
		String result = "";
		if (isTimeQuery) {
			result = String.format(requestFormat, firstRow, rowCount);
			if ("mmfw".equals(queryType)) {
				result = result + mmfwSuffix + queryType;
			}
		} else {
			// The history path re-reads the current dates from the picker and uses the firstRow
			// and rowCount worked out above.
			result = buildRequest(timeSetView.getBeginTime(), timeSetView.getEndTime());
		}
		return result;
	}

	@Override
	public String buildRequest(String beginTime, String endTime) {
		TradeRequestParams pb = TradeRequestBuilder.create(ParamEnum.Reqctrl, functionId2);
		pb.put(36694, String.valueOf(firstRow));
		pb.put(36695, String.valueOf(rowCount)); // 行数
		pb.put(36633, beginTime); // 开始日期
		pb.put(36634, endTime); // 结束日期
		if ("mmfw".equals(queryType)) {
			pb.put(36625, queryType); // 业务类别
		}
		return pb.build();
	}

	/**
	 * 单击查询
	 */
	@Override
	public void sendRequest(String beginTime, String endTime) {
		
		// When both dates are today, the request goes to the today page for rows 0 to 40.
		// Otherwise the paging is reset so that a history query starts at row 0 with 20 rows.
		if (isToday(beginTime) && isToday(endTime)) {
			isTimeQuery = true;
			String reqText = String.format(requestFormat, 0, 40);
			if ("mmfw".equals(queryType)) {
				reqText = reqText + mmfwSuffix + queryType;
			}
			MiddlewareProxy.request(QUERY_FRAME_ID, queryPageId,
					getInstanceId(), reqText);
		} else {
			isTimeQuery = false;
			resetPaging();
			MiddlewareProxy.request(QUERY_FRAME_ID, historyPageId, getInstanceId(),
					buildRequest(beginTime, endTime));
		}
	}

	/**
	 * 得到空数据提示文字
	 */
	@Override
	public String getNoDataTipStr() {
		return getResources().getString(R.string.no_data_return);
	}

	@Override
	public TitleStruct getTitleStruct() {
		if(title == null){
			return null;
		}
		TitleStruct tstruct = new TitleStruct();
		tstruct.setTitle(title);
		tstruct.setBackVisible(true);
		tstruct.setTitleVisible(true);

		return tstruct;
	}

	/**
	 * @Description: 当list滚动时加载更多
	 */
	@Override
	public void requestMoreData() {
		if (model == null) {
			return;
		}
		int firstV = listview.getFirstVisiblePosition();
		int lastV = listview.getLastVisiblePosition();
		// Skips the request while the visible rows lie inside the loaded window. For example, with
		// startIndex 0 and rowCount 40, visible rows 10 to 35 send nothing, but rows 30 to 45
		// trigger a fetch.
		if (firstV >= model.startIndex
				&& (lastV < (model.startIndex + model.rowCount)
				|| model.rowCount <= 0)) {
			return;
		}
		String textStr = "";
		// Both branches build the text the same way and differ only in the target page.
		if (isTimeQuery) {
			textStr = getRequestText();
			MiddlewareProxy.request(QUERY_FRAME_ID, queryPageId, getInstanceId(), textStr);
		} else {
			textStr = getRequestText();
			MiddlewareProxy.request(QUERY_FRAME_ID, historyPageId, getInstanceId(), textStr);
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
		if(functionManager != null){
			int needDynamicLoad = functionManager.getIntOrDefault(
					"list_refreshdata_when_scroll", 0);
			// A value of 10000 turns off the inherited scroll listener flag.
			if (needDynamicLoad == 10000) {
				scrollListenerEnabled = false;
			}
		}
		init();
	}

	private void init() {

		int is_limit = com.evtanix.middleware.MiddlewareProxy.getFunctionManager().getIntOrDefault(
				"jjphyw_query_is_limit", 0);
		// A value of 10000 limits the date range to the number of days in a string resource,
		// falling back to 30 if that resource does not parse as an integer.
		if (is_limit == 10000) {
			limitDateRange = true;
			try {
				maxDayRange = Integer.parseInt(getResources().getString(R.string.history_quesy_limit_days));
			} catch (Exception e) {
				maxDayRange = 30;
			}
		}
		timeSetView.setQueryTime(0);
		// Starts in today mode when the picker, after setQueryTime(0), shows today as both the
		// begin and end date.
		if (isToday(timeSetView.getBeginTime()) && isToday(timeSetView.getEndTime())) {
			isTimeQuery = true;
		}
	}

	@Override
	public void parseRuntimeParam(BridgeMessage bridgeMessage) {
		if (bridgeMessage == null) {
			return;
		}
		int actionId = 0;
		boolean isParsed = false;
		// Menu data marks isParsed. An Integer or a numeric String does not, and a non-numeric
		// String throws NumberFormatException. Any other data leaves actionId at 0, which matches
		// no branch.
		if (bridgeMessage.getData() instanceof MenuListViewWeituo.MenuItemData) {
			actionId = ((MenuListViewWeituo.MenuItemData) bridgeMessage.getData()).pageId;
			isParsed = true;
		} else if (bridgeMessage.getData() instanceof Integer) {
			actionId = (Integer) bridgeMessage.getData();
			isParsed = false;
		} else if (bridgeMessage.getData() instanceof String) {
			actionId = Integer.parseInt(bridgeMessage.getData().toString());
			isParsed = false;
		}
		queryType = "";

		if (actionId == 3455) {
			queryPageId = TODAY_PAGE_ID;
			historyPageId = TODAY_HISTORY_PAGE_ID;
		} else if (actionId == 3456) {
			queryPageId = SHVOTE_PAGE_ID;
			historyPageId = SHVOTE_HISTORY_PAGE_ID;
		} else if (actionId == 4000) {
			queryPageId = SHVOTE_PAGE_ID;
			historyPageId = -1;
			hideQueryViews();
			title = "当日委托";
			queryFlag = true;

		} else if (actionId == 4001) {
			queryPageId = -1;
			historyPageId = SHVOTE_HISTORY_PAGE_ID;
			isTimeQuery = false;
			//设置开始日期与结束日期间隔
			timeSetView.setQueryTime(getResources().getInteger(R.integer.lof_list_query_interval));
			title = "历史委托";
			//设置执行isHistoryQuery请求的标志变量
			isHistoryQuery = true;
		} else if (actionId == 3840) {
			queryPageId = getResources().getInteger(R.integer.page_weituo_shvote_vote_query);
			historyPageId = getResources().getInteger(R.integer.page_weituo_shvote_vote_query_history);
			// Opened from a menu item: uses a 7-day interval and checks the time-range flag later.
			// Otherwise the query views are hidden at once.
			if (isParsed) {
				//设置开始日期与结束日期间隔
				timeSetView.setQueryTime(7);
				// Posted so the check runs on the UI thread after the current message is handled.
				post(new Runnable() {
					@Override
					public void run() {
						showTimeRangeIfSupported();
					}
				});

			} else {
				hideQueryViews();
			}
		} else if (actionId == 3894) {
			queryPageId = getResources().getInteger(R.integer.page_weituo_shvote_mmfw_query);
			historyPageId = getResources().getInteger(R.integer.page_weituo_shvote_mmfw_query);
			queryType = "mmfw";
			title = getResources().getString(R.string.shvote_fwmm_query_title);
			// Changes the views directly on the main thread and posts the change from any other
			// thread.
			if (Looper.getMainLooper() == Looper.myLooper()) {
				updateTimePickerVisibility();
			} else {
				post(new Runnable() {
					@Override
					public void run() {
						updateTimePickerVisibility();
					}
				});
			}
		}
		
		FRAME_ID = QUERY_FRAME_ID;
		// PAGE_ID follows queryPageId, so it is -1 after action 4001 and stays unchanged for
		// action ids that match no branch.
		PAGE_ID = queryPageId;
	}

	/**
	 * 显示提示对话框
	 * title 标题 text 内容
	 */
	@Override
	public void showDialog(final String title, final String text) {
		// Posted so the dialog is built on the UI thread; its OK button only dismisses it.
		post(new Runnable() {
			@Override
			public void run() {
				Dialog dialog = DialogFactory.createMessageDialog(getContext(), title, text, getResources().getString(
						R.string.button_ok));
				View btn = dialog.findViewById(R.id.ok_btn);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						
					}
				});
				dialog.show();
			}
		});
	}
}
