/*
 * Shows four values for one stock from a table response in four text views. Tapping the layout
 * opens a quote view for the code and market it is showing. parseRuntimeParam stores the stock,
 * request buffers a middleware request for it, and receive pulls four columns with their colors
 * and posts them to showResults on the UI thread. clearData fills every slot with "--" so that
 * placeholders show until data arrives. onForeground reapplies the theme text color.
 */
package com.evtanix.android.component.fenshitab.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ActionRequest;
import unnamed.BridgeMessage;
import unnamed.PageComponent;
import unnamed.RemovableItemListener;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.StockItem;
import unnamed.SubStateMessage;

/**
 * 期权盘口——标的券信息组件
 * 
 */
public class PanKouBiaoDiQuanInfoComment extends RelativeLayout implements PageComponent, RemovableItemListener, View.OnClickListener {

	/**
	 * Parallel to dataIds: the column with id dataIds[i] is shown in the view resultViewIds[i].
	 * showResults does nothing if the two lengths differ.
	 */
	private static final int[] resultViewIds = { R.id.result1, R.id.result2, R.id.result3, R.id.result4 };
	private static final int[] dataIds = { 55, 10, 4, 34818 };
	private StockItem stockInfo;

	public PanKouBiaoDiQuanInfoComment(Context context) {
		super(context);
	}

	public PanKouBiaoDiQuanInfoComment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Registers this component with the receiver registry and returns its id. If the registry is
	 * full, the exception is printed and 0 is returned.
	 */
	public int getinstanceid() {
		int instanceId = 0;
		try {
			instanceId = ReceiverInstanceRegistry.register(this);
		} catch (QueueFullException qef) {
			qef.printStackTrace();
		}
		return instanceId;
	}

	/**
	 * Each pair is preceded by CRLF, so code A1 with market B2 gives
	 * "\r\nstockcode=A1\r\nmarketcode=B2". code[0] is the code and code[1] is the market.
	 */
	private String buildRequestParams(final String[] code) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("\r\n").append("stockcode=").append(code[0]);
		buffer.append("\r\n").append("marketcode=").append(code[1]);
		return buffer.toString();
	}

	@Override
	public int OnNotifyProcess(String code) {
		return 0;
	}

	@Override
	public void receive(ResponseData data) {
		if (data instanceof StuffTableStruct) {
			StuffTableStruct tableStruct = (StuffTableStruct) data;
			// A column from getData may hold several entries or be null. showResults displays only
			// element 0 and substitutes "--" and -1 for a null column.
			final String[][] datas = new String[dataIds.length][1];
			final int[][] colors = new int[dataIds.length][1];
			for (int i = 0; i < dataIds.length; i++) {
				datas[i] = tableStruct.getData(dataIds[i]);
				colors[i] = tableStruct.getDataColor(dataIds[i]);
			}
			post(new Runnable() {
				@Override
				public void run() {
					applyResults(PanKouBiaoDiQuanInfoComment.this, datas, colors);
				}

			});

		}
	}

	@Override
	public void request() {
		// Without a non-empty code, no request is buffered.
		if (stockInfo == null || stockInfo.code == null || "".equals(stockInfo.code)) {
			return;
		}
		MiddlewareProxy.addRequestToBuffer(4003, 4004, getinstanceid(),
				buildRequestParams(new String[] { stockInfo.code, stockInfo.marketId }));
	}

	/**
	 * Resets all four slots to "--" with color -1, going through the same showResults path as a
	 * real response.
	 */
	public void clearData() {
		String[][] datas = new String[dataIds.length][1];
		int[][] colors = new int[dataIds.length][1];
		for (int i = 0; i < dataIds.length; i++) {
			datas[i] = new String[] { "--" };
			colors[i] = new int[] { -1 };
		}
		showResults(datas, colors);
	}

	@Override
	public void onActivity() {
		clearData();

	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
		applyTextColor();
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void onRequestRemove() {
		MiddlewareProxy.removeRequestStruct(4003, 4004, getinstanceid());
	}

	@Override
	public void parseRuntimeParam(BridgeMessage message) {
		if (null != message) {
			Object obj = message.getData();
			if (obj != null && obj instanceof StockItem) {
				stockInfo = (StockItem) obj;
			}
		}
	}

	@Override
	public void onRemove() {
		ReceiverInstanceRegistry.unregister(this);
	}

	@Override
	public void unlock() {

	}

	@Override
	public void lock() {

	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The whole layout is clickable. Placeholders are set before any response, so onClick
		// finds "--" and returns until real data arrives.
		setOnClickListener(this);
		clearData();
	}

	/** 无可用返回false **/
	private boolean isValidCode(String text) {
		// False for null, empty, or the "--" placeholder.
		return !TextUtils.isEmpty(text) && !("--").equals(text);
	}

	@Override
	public void onClick(View v) {
		// The code comes from the first result view and the market from the third, so the order of
		// dataIds decides which values drive the jump.
		TextView viewCode = (TextView) findViewById(R.id.result1);
		String code = (String) viewCode.getText();
		TextView viewMarket = (TextView) findViewById(R.id.result3);
		String market = (String) viewMarket.getText();
		if (!isValidCode(code) || !isValidCode(market)) {
			return;
		}
		// 直接跳行情
		ActionRequest jumpReq = new ActionRequest(1, 2205, (byte) 1, null);
		// The stock built from the displayed text is wrapped in a message, attached to the action
		// request, and executed through the middleware.
		StockItem stockItem = new StockItem(code, market);
		SubStateMessage searchKeyMessage = new SubStateMessage(1, stockItem);
		searchKeyMessage.resetFields();
		jumpReq.setData(searchKeyMessage);
		MiddlewareProxy.executorAction(jumpReq);
		
		
	}

	public static void applyResults(PanKouBiaoDiQuanInfoComment pankouComment, String[][] datas, int[][] colors) {
		pankouComment.showResults(datas, colors);
	}

	private void showResults(String[][] datas, int[][] colors) {
		int size = dataIds.length;
		if (datas == null || colors == null) {
			return;
		}

		// Mismatched sizes make this a no-op, leaving the previous texts on screen.
		if (datas.length != size || colors.length != size) {
			return;
		}
		if (resultViewIds.length != size) {
			return;
		}
		String[] dataTexts = null;
		int[] dataColors = null;
		for (int i = 0; i < size; i++) {
			int resultViewId = resultViewIds[i];
			dataTexts = datas[i];
			dataColors = colors[i];
			dataTexts = dataTexts == null ? new String[] { "--" } : dataTexts;
			dataColors = dataColors == null ? new int[] { -1 } : dataColors;
			TextView view = (TextView) findViewById(resultViewId);
			String textDisplayed = dataTexts[0];
			view.setText(textDisplayed);

			int color = dataColors[0];
			view.setTextColor(HexinUtils.getTransformedColor(color, getContext()));
		}
	}

	private void applyTextColor() {
		RelativeLayout view = ((RelativeLayout) findViewById(R.id.qiquan_pankou_biaodiquan));
		int childCount = view.getChildCount();
		// 主题颜色
		int color = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_light_color);
		// Only direct children of the layout are recolored. Any TextView among them, including a
		// result view if it sits directly here, takes the theme color in place of the color set by
		// showResults.
		for (int i = 0; i < childCount; i++) {
			View text = view.getChildAt(i);

			if (text instanceof TextView) {
				TextView tv = (TextView) text;
				tv.setTextColor(color);
			}
		}
	}

}
