/*
 * A quote panel that requests a table of price fields for the current stock from the middleware
 * and draws them through its base class. request() queues a request under getFrameId() and the
 * instance id, and removeRequestStruct() withdraws it under the same keys. receive() rebuilds
 * textData and colorData so that row i holds the values for FIELD_IDS[i]; resetData() fills each
 * row with the "--" placeholder. The shared state field ties the lifecycle together: onForeground
 * sets it to 1, and clear() either resets the data (state 1) or moves state 3 to 2 so that the
 * next onForeground resets it. Turning off the flash-order listener clears the selected price.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.LandFrameAware;
import unnamed.ResponseData;
import unnamed.FlashOrderStatusListener;
import unnamed.StatisticsUtil;
import unnamed.FlashOrderManager;
import unnamed.AmLog;

public class StockYDMM extends StockBaseMMPriceView implements FlashOrderStatusListener, LandFrameAware {
	/**
	 * Sentinel for "no landscape frame id supplied"; getFrameId falls back to the current page id
	 * while landscapeFrameId equals it.
	 */
	private static int NO_FRAME_ID = -1;// 不需要从中间件获取frameid的id号

	/** 买入价格位置标识 */
	private static final int BUY_PRICE_ROW = 8;
	/** 卖出价格位置标识 */
	private static final int SELL_PRICE_ROW = 10;

	/**
	 * 请求的字段id列表
	 */
	private static final int[] FIELD_IDS = { 156, 157, 152, 153, 34,
			35, 32, 33, 30, 31, 24, 25, 26, 27, 28, 29,
			150, 151, 154, 155 };
	/**
	 * Both constructors assign these labels to titles.
	 */
	public static String[] PRICE_LABELS = { "\u5356\u4ef7", "\u4e70\u4ef7" };
	private static String TAG2 = "StockYDMM";
	/**
	 * Set through setmCurLandFrameid and used by getFrameId only in landscape.
	 */
	private int landscapeFrameId = NO_FRAME_ID;// 横屏frameID，没有就是-1
	/**
	 * Placeholder that resetData writes into every row; getCurrenrPrice treats it as "no price".
	 */
	public static final String defalutValue = "--";

	public StockYDMM(Context context) {
		super(context);
		titles = PRICE_LABELS;
	}

	public StockYDMM(Context context, AttributeSet attrs) {
		super(context, attrs);
		titles = PRICE_LABELS;
	}

	/**
	 * Border views are looked up in the parent and grandparent, and each is optional; with no
	 * parent, nothing is recolored.
	 */
	private void setBorderColors() {
		// 设置边框颜色
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			View borderMiddleView = parent.findViewById(R.id.middle_border);
			if (borderMiddleView != null) {
				borderMiddleView.setBackgroundColor(ThemeManager.getColor(
						getContext(), R.color.wd_divider));
			}
			View borderBottomView = parent.findViewById(R.id.bottom_border);
			if (borderBottomView != null) {
				borderBottomView.setBackgroundColor(ThemeManager.getColor(
						getContext(), R.color.wd_divider));
			}
			ViewGroup grandparent = (ViewGroup) parent.getParent();
			if (grandparent != null) {
				View borderLeftView = grandparent.findViewById(R.id.left_border);
				if (borderLeftView != null) {
					borderLeftView.setBackgroundColor(ThemeManager.getColor(
							getContext(), R.color.wd_divider));
				}
			}
		}
	}

	@Override
	public void clear() {
		removeRequestStruct();
		// State 1 drops the displayed values at once; state 3 becomes 2 so the next onForeground
		// resets the data instead.
		if (state == 1) {
			resetData();
		} else if (state == 3) {
			state = 2;
		}
	}

	@Override
	public String getCurrenrPrice(boolean isBuyPrice) {
		// Rows are positions in FIELD_IDS order, so row 8 holds field 30 (buy) and row 10 holds
		// field 24 (sell). The method returns null when data is missing, too short or empty, or
		// still shows "--".
		int lookForIndex = -1;
		if (isBuyPrice) {
			lookForIndex = BUY_PRICE_ROW;
		} else {
			lookForIndex = SELL_PRICE_ROW;
		}
		if (this.textData != null && textData.length > lookForIndex) {
			String[] idx_info = textData[lookForIndex];
			if (idx_info != null && idx_info.length > 0) {
				if (!defalutValue.equals(idx_info[0])) {
					// 值为"--"时不返回价格
					return idx_info[0];
				}
			}
		}
		return null;
	}

	@Override
	public String getCurrentSelectValueString() {
		// The selection maps to row*2: index 0 gives row 4, which is textData[8], and index 1
		// gives row 5, which is textData[10]. These are the same rows that getCurrenrPrice reads;
		// any other index returns null.
		int row = 0;
		if (selectedIndex == 0) {
			// 买价的表格的行
			row = 4;
		} else if (selectedIndex == 1) {
			// 卖价的表格的行
			row = 5;

		} else {
			return null;
		}
		if (textData != null && textData.length > 0 && row >= 0) {
			if (row * 2 < textData.length) {
				String[] idx_info = textData[row * 2];
				if (idx_info != null && idx_info.length > 0) {
					return idx_info[0];
				}
			}
		}
		return null;
	}

	public int getFrameId() {
		// A landscape frame id wins only in landscape and only once it has been set; otherwise the
		// current page id is used, and 2205 is the fallback when there is no UI manager or page.
		if (HexinUtils.isLandscape()) {
			if (landscapeFrameId != NO_FRAME_ID) {
				return landscapeFrameId;
			}
		}
		if (MiddlewareProxy.getUiManager() != null
				&& MiddlewareProxy.getUiManager().getCurrentPage() != null) {
			return MiddlewareProxy.getUiManager().getCurrentPage().getId();
		}
		return 2205;
	}

	@Override
	public void handleBuyEvent() {
		super.handleBuyEvent();
		// The event name formats to "fenshi_maimaixiadan.mairu".
		StatisticsUtil.onEvent(
				1, String.format(
						"fenshi_%s.mairu", "maimaixiadan"), null, false);
	}

	@Override
	public boolean handleLongClickEvent() {
		boolean flag = super.handleLongClickEvent();
		// The statistic is recorded only when the base class reports that it handled the long
		// click.
		if (flag) {
			StatisticsUtil.onEvent(
					1, "maimaixiadan", stockInfo, true);
		}
		return flag;
	}

	@Override
	public void handleSellEvent() {
		super.handleSellEvent();
	}

	@Override
	public void notifyFlashOrderStatus(boolean isOrderOn) {
		// Only the off transition matters here: the selection is cleared and the view is redrawn,
		// while turning on changes nothing.
		if (!isOrderOn) {
			selectedIndex = -1;
			invalidate();
		}
	}

	@Override
	public void onActivity() {
		super.onActivity();
		setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.us_mmyd_bg));
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Long clicks go through handleLongClickEvent so that its statistics are recorded.
		setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return handleLongClickEvent();
			}
		});
	}

	@Override
	public void onForeground() {
		super.onForeground();
		// State 2 is reached only through clear() from state 3, so stale values are replaced by
		// placeholders before the view is marked active.
		if (state == 2) {
			resetData();
		}
		state = 1;
		setTheme();
	}

	@Override
	public void receive(ResponseData stuffbasestruct) {
		super.receive(stuffbasestruct);
		// Other response types reach only the base class and leave the current data untouched.
		if (stuffbasestruct instanceof StuffTableStruct) {
			StuffTableStruct stuffTableStruct = (StuffTableStruct) stuffbasestruct;
			int len = FIELD_IDS.length;// 数据数组长度
			if (null != textData) {
				textData = null;
			}
			if (null != colorData) {
				colorData = null;
			}
			// Index i holds the text and colors for FIELD_IDS[i]; the fixed row numbers used by
			// the price getters depend on this order.
			textData = new String[len][];
			colorData = new int[len][];
			for (int i = 0; i < len; i++) {
				textData[i] = stuffTableStruct.getData(FIELD_IDS[i]);
				colorData[i] = stuffTableStruct.getDataColor(FIELD_IDS[i]);
			}
			postInvalidate();
			AmLog.logSpeed(getFrameId(),
					1211,
					stuffbasestruct.getInstanceId(), 10,
					"COMPONENT_SHOW_ENTILY");
		}
	}

	@Override
	public void removeRequestStruct() {
		// The frame id and 1269 must match those used in request() for the buffered request to be
		// found.
		MiddlewareProxy.removeRequestStruct(getFrameId(),
				1269, getInstanceid());
	}

	@Override
	public void request() {
		// Nothing is sent while the view is hidden, when no stock is set, or when the code is
		// empty. The payload is "\r\nstockcode=<code>\r\nmarketcode=<market>".
		if (this.getVisibility() == View.VISIBLE) {
			if (null != stockInfo) {
				String stockCode = stockInfo.code;
				String stockMarket = stockInfo.marketId;
				if (null != stockCode && !"".equals(stockCode)) {
					StringBuilder builder = new StringBuilder();
					builder.append("\r\n").append("stockcode=")
							.append(stockCode).append("\r\n")
							.append("marketcode=").append(stockMarket);
					String requestString = builder.toString();
					MiddlewareProxy.addRequestToBuffer(getFrameId(),
							1269, getInstanceid(),
							requestString);
				}
			}
		}
	}

	public void resetData() {
		// Each of the 20 rows becomes a one-element array holding "--" with color -1, and the
		// selection is dropped.
		selectedIndex = -1;
		int len = FIELD_IDS.length;
		textData = new String[len][1];
		colorData = new int[len][1];
		for (int i = 0; i < len; i++) {
			textData[i][0] = defalutValue;
			colorData[i][0] = -1;
		}
		postInvalidate();
	}

	/**
	 * 点击时发送统计
	 */
	@Override
	public void sendCbasWhenClick() {
		String cbasEventName;
		// Trade type 1 records the buy event name; any other value records the sell event name.
		if (FlashOrderManager.getInstance().getTradeType() == 1) {
			cbasEventName = "fenshi_xiadan_kjmairu.price.dangwei";
		} else {
			cbasEventName = "fenshi_xiadan_kjmaichu.price.dangwei";
		}
		StatisticsUtil.onEvent(
				1, cbasEventName, stockInfo, false);
	}

	public void setTheme() {
		// Called from onForeground so the background and borders follow the current theme.
		setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.us_mmyd_bg));
		setBorderColors();
	}

	@Override
	public void setmCurLandFrameid(int landscapeFrameId) {
		this.landscapeFrameId = landscapeFrameId;
	}

	@Override
	public int getPageType() {
		return 3;
	}
}
