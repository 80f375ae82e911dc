/*
 * Controls an entry row for the 500-level view. parseRuntimeParam shows the row only for certain
 * market codes when a permission is granted and hides it otherwise. onForeground recolours its
 * background, label and icon from the current theme.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.BridgeMessage;
import unnamed.PageComponent;
import unnamed.StockItem;

public class Level2Grade500Entry extends RelativeLayout implements PageComponent
{
	private TextView label;
	private ImageView icon;
	public StockItem		stockInfo;
	
	public Level2Grade500Entry(Context context) {
		super(context);
	}

	public Level2Grade500Entry(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Level2Grade500Entry(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The views are looked up once after inflation, and applyTheme skips whichever one is
		// missing.
		label = (TextView) findViewById(R.id.grade500entry_tv);
		icon = (ImageView)findViewById(R.id.grade500entry_iv);
	}
	
	@Override
	public int OnNotifyProcess(String msg) {
		return 0;
	}

	@Override
	public void lock() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
		applyTheme();
	}
	
	/**
	 * 刷新颜色
	 */
	private void applyTheme(){
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.wd_divider));
		if(label != null)
			label.setTextColor(ThemeManager.getColor(getContext(),R.color.curve_button_text_color));
		if(icon!=null){
			icon.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.grade500icon));
		}
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void parseRuntimeParam(BridgeMessage message) {
		//根据市场类型控制500入口显示或者隐藏
		if (message != null) {
			Object stuffObj = message.getData();
			if (stuffObj instanceof StockItem) {
				// stockInfo is kept across messages, so a message without a StockItem re-evaluates
				// visibility for the previous stock.
				stockInfo = (StockItem)stuffObj;
			}
		}
		short stockType = 0;// 股票类型
		// Until a StockItem has been received the market is unknown, so stockType stays 0.
		String market = stockInfo != null ? MiddlewareProxy.getStockMarket(stockInfo.code) : null;
		// A missing or non-numeric market string leaves stockType at 0, which hides the entry.
		if (market != null && HexinUtils.isDigital(market)) {
			stockType = Short.valueOf(market);
		}
		// The entry is visible only when the market code is 33 or 34 and permission 12 is granted.
		// Every other case, including an unknown market, sets it to GONE so it takes no layout
		// space.
		boolean hasPermin = HexinUtils.hasPermission(12);
		if ((stockType == 33 || stockType == 34) && hasPermin == true) {
			setVisibility(View.VISIBLE);
		}else{
			setVisibility(View.GONE);
		}
	}

	@Override
	public void unlock() {
	}
}
