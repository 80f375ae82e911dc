/*
 * Issues history queries for a date-range page in one of two request forms. When both the begin
 * and end dates are today, it uses function 2988 with parameter 2041 and no dates; otherwise it
 * uses 2989 with 2042 and appends the two dates as extra control entries. The noDateFilter flag,
 * set by request and sendRequest, is what requestMoreData and getRequestText read later to pick
 * the same form. Paging asks for a window around the rows the list currently shows, using the
 * model, listview and timeSetView from the base class.
 */
package com.evtanix.android.weituo.bjhg;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.ResultMessage;

public class TransactionLSWeiTuoPage extends WeiTuoQueryComponentBaseDate {
	/**
	 * Appended after the format string to add the begin and end dates as controls 2 and 3.
	 */
	public static final String BUTTON_REQUEST_1 = "\nctrlid_2=3619\nctrlvalue_2=";// 开始日期
	public static final String BUTTON_REQUEST_2 = "\nctrlid_3=3620\nctrlvalue_3=";// 结束日期
	/**
	 * Both formats take two placeholders: the start row and the row count.
	 */
	private static String simpleQueryFormat = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";
	private static String rangeQueryFormat = "ctrlcount=4\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";

	private boolean noDateFilter = false;
	public TransactionLSWeiTuoPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TransactionLSWeiTuoPage(Context context) {
		super(context);
	}

	/**
	 * @param start
	 * @param count
	 * @param appendMsgStr
	 * 发送查询请求。
	 */
	private void sendQuery(int start, int count, String appendMsgStr) {
		// A negative start falls back to 0 and a negative count to the default page of 20.
		if (start < 0)
			start = 0;
		if (count < 0)
			count = 20;
		if (noDateFilter) {
			String querymsg = String.format(simpleQueryFormat, start, count);
			MiddlewareProxy.request(2988, 2041, getInstanceId(),
					querymsg);
		} else {
			String querymsg = String.format(rangeQueryFormat, start, count) + appendMsgStr;
			MiddlewareProxy.request(2989, 2042, getInstanceId(),
					querymsg);
		}
	}

	/**
	 * getRequestText(获取请求数据的字符串)
	 */
	private String getRequestText() {
		String queryMsg;
		int start = 0;
		int count = 20;
		// With rows loaded, the window starts 14 rows above the first visible row and spans the
		// visible rows plus 28, at least 20: first 30 and last 40 give start 16 and count 38.
		if (model != null && model.rowCount > 0) {
			int first = listview.getFirstVisiblePosition();
			int last = listview.getLastVisiblePosition();
			start = Math.max(first - 14, 0);
			count = Math.max(last - first + 28, 20);
		}

		if (noDateFilter) {
			queryMsg = String.format(simpleQueryFormat, start, count);
		} else {
			String begin = timeSetView.getBeginTime();
			String end = timeSetView.getEndTime();
			StringBuilder appendMsg = new StringBuilder("");
			appendMsg.append(BUTTON_REQUEST_1).append(begin).append(BUTTON_REQUEST_2).append(end);

			queryMsg = String.format(rangeQueryFormat, start, count) + appendMsg;
		}

		return queryMsg;
	}

	@Override
	public void sendRequest(String begin, String end) {
		// A today-only range sends no body at all.
		if(isToday(begin) && isToday(end)) {
			noDateFilter = true;
			MiddlewareProxy.request(2988, 2041, getInstanceId(),
					null);
		} else {
			noDateFilter = false;
			StringBuilder querymsgStr = new StringBuilder(
					String.format(rangeQueryFormat, 0, 20));
			querymsgStr.append(BUTTON_REQUEST_1).append(begin)
					.append(BUTTON_REQUEST_2).append(end);
			MiddlewareProxy.request(2989, 2042, getInstanceId(),
					querymsgStr.toString());
		}
	}

	@Override
	public void requestMoreData() {
		if (model == null) {
			return;
		}
		int first = listview.getFirstVisiblePosition();
		int last = listview.getLastVisiblePosition();
		// Requests only when the visible rows leave the loaded window, either above its start or,
		// once rows exist, at or past its end.
		if (first < model.startIndex || (last >= model.startIndex + model.rowCount && model.rowCount > 0)) {
			String reqStr = getRequestText();
			if (noDateFilter) {
				MiddlewareProxy.request(2988, 2041,
						getInstanceId(), reqStr);

			} else {
				MiddlewareProxy.request(2989, 2042,
						getInstanceId(), reqStr);
			}
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		int chaxunjiange = MiddlewareProxy.getFunctionManager().getIntValue(
				"weituo_bjhg_lscj_limited",
				0);
		// Only the setting value 10000 gives setQueryTime(0); any other value gives 7.
		if (chaxunjiange == 10000) {
			timeSetView.setQueryTime(0);
		} else {
			timeSetView.setQueryTime(7);
		}

	}

	@Override
	public void request() {
		String begin = timeSetView.getBeginTime();
		String end = timeSetView.getEndTime();
		StringBuilder appendMsgStr = new StringBuilder("");
		appendMsgStr.append(BUTTON_REQUEST_1).append(begin)
				.append(BUTTON_REQUEST_2).append(end);
		// Recomputing the flag here keeps later paging calls on the same request form as this
		// first query.
		if(isToday(begin) && isToday(end)) {
			noDateFilter = true;
		} else {
			noDateFilter = false;
		}
		sendQuery(0, 20, appendMsgStr.toString());
	}

	@Override
	public void handleTipsMessage(ResultMessage message) {
	}
}
