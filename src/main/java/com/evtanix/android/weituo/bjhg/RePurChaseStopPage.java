/*
 * A paged list of repurchase rows on automatic renewal, where tapping a row asks the user to
 * confirm stopping that renewal. The model holds a window of rows beginning at startIndex.
 * getRequestText and requestMoreData fetch a new window around the visible rows once scrolling
 * leaves the loaded one. Confirmation runs through ConfirmDialogTask, whose buttons call
 * notifyDialogClick with the row index; OK sends the stop request built from that row. Any result
 * message is shown, and the list then reloads from the top.
 */
package com.evtanix.android.weituo.bjhg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.ConfirmDialogUtil;
import com.evtanix.middleware.param.ParamEnum;
import unnamed.TradeRequestBuilder;
import unnamed.ReceiverInstanceRegistry;
import unnamed.TradeRequestParams;
import unnamed.ResponseData;
import unnamed.ResultMessage;

public class RePurChaseStopPage extends WeiTuoQueryComponentBase implements RePurchaseList.StockSelectListener {
	private static final String confirmStopMessage = "您是否确认终止该自动续约?";
	/**
	 * Paging text with two controls: the first value is the starting row and the second is the row
	 * count.
	 */
	private static String pageParamsTemplate = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";
	private String detailText;
	private String confirmText;

	public RePurChaseStopPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RePurChaseStopPage(Context context) {
		super(context);
	}

	private void init() {
		requestFunctionId = 2983;
		requestParam = 2007;
	}

	@Override
	public void onFinishInflate() {
		// The ids are set only after super.onFinishInflate returns.
		super.onFinishInflate();
		init();
	}

	@Override
	public String getRequestText() {
		// With no model or no rows loaded yet, it asks for 20 rows from row 0.
		String startPosStr = "0";
		String countStr = "20";
		if (model != null && model.rowCount > 0) {
			int startPos = listview.getFirstVisiblePosition();
			int endPos = listview.getLastVisiblePosition();
			// 以可见区域为中心，前后各多取14行
			int beginPos = Math.max(startPos - 14, 0);
			countStr = String.valueOf(Math.max(endPos - startPos + 28, 20));
			startPosStr = String.valueOf(beginPos);
		}
		return String.format(pageParamsTemplate, startPosStr, countStr);
	}

	@Override
	public void requestMoreData() {
		if (model == null) {
			return;
		}
		int beginRow = listview.getFirstVisiblePosition();
		int endRow = listview.getLastVisiblePosition();
		int viewRow = model.startIndex;
		int countRow = model.rowCount;
		// 可见行超出已加载范围时重新请求
		if (beginRow < viewRow || (endRow >= viewRow + countRow && countRow > 0)) {
			MiddlewareProxy.request(requestFunctionId, requestParam, getInstanceId(), getRequestText());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The detail text is built before the model check and is null when there is no model.
		detailText = buildDetailText(position);
		if (model == null) {
			return;
		}
		int viewRow = model.startIndex;
		int countRow = model.rowCount;
		// Taps on rows outside the loaded window are ignored, since their values are not in the
		// model.
		if (position < viewRow || position >= viewRow + countRow) {
			return;
		}
		confirmText = confirmStopMessage;
		String dialogTitle = "停止续做确认";
		showDialog(dialogTitle, detailText, getContext(), confirmText, position);
	}

	@Override
	public void requestHelp(ResponseData data) {

	}

	public void showDialog(String title, String message, Context context, String contentView, int position) {
		// Posted so that the dialog is built on the UI thread; context and contentView are not
		// used.
		post(new RePurChaseStopPage$ConfirmDialogTask(this, title, message, position));
	}

	@Override
	public void notifyDialogClick(boolean ok, int position) {
		// Cancel does nothing. OK sends control 5113 carrying the tapped row's seven field values
		// through the same function id and parameter as the list.
		if (ok) {
			TradeRequestParams params = TradeRequestBuilder.create(ParamEnum.Reqctrl, "5113");
			params.put(2102, model.getValueById(position, 2102))
					.put(2141, model.getValueById(position, 2141))
					.put(2139, model.getValueById(position, 2139))
					.put(2130, model.getValueById(position, 2130))
					.put(2135, model.getValueById(position, 2135))
					.put(2167, model.getValueById(position, 2167))
					.put(2106, model.getValueById(position, 2106));
			MiddlewareProxy.request(requestFunctionId, requestParam, getInstanceId(), params.build());

		}
	}

	private String buildDetailText(int position) {
		try {
			if (model == null) {
				return null;
			}
			return "1.产品代码:  " + model.getValueById(position, 2102)
					+ "\n2.产品名称:  " + model.getValueById(position, 2103)
					+ "\n3.到期日期:  " + model.getValueById(position, 2278)
					+ "\n4.委托日期:  " + model.getValueById(position, 2139)
					+ "\n5.成交编号:  " + model.getValueById(position, 2130);

		} catch (Exception e) {

		}
		return null;
	}

	private void refreshRequest() {
		// Scrolls back to the top, then asks for 14 rows from row 0.
		listview.setSelection(0);
		MiddlewareProxy.request(requestFunctionId, requestParam, getInstanceId(), String.format(pageParamsTemplate,
				0, 14));
	}

	@Override
	public void handleTipsMessage(ResultMessage data) {
		// Shows the server's result text, then reloads from the top so stopped rows refresh.
		detailText = data.getContent();
		ConfirmDialogUtil.showMessage(getContext(), detailText);
		refreshRequest();
	}

	@Override
	public void onRemove() {
		ReceiverInstanceRegistry.unregisterInstance(this);
	}

	@Override
	public void request() {
		// Initial and repeated loads always start at row 0 with 14 rows, not with getRequestText's
		// window.
		refreshRequest();
	}

	@Override
	public void notifySelectStock(int stockindex) {

	}

}
