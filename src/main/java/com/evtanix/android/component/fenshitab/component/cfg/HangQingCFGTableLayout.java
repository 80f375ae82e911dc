/*
 * Shows a stock table with a "more" row under it. When the row is tapped, it sends the table's
 * current stock info on to another frame. On inflation it finds the table and the row and attaches
 * the row's click handler, so initTheme and setMoreDataVisible only work after onFinishInflate has
 * run. On click, the table's stock info gets the table's sort order and sort id, is wrapped in a
 * BridgeMessage and is dispatched as a GotoFrameAction through MiddlewareProxy. A static
 * stock-code-to-market-id map is shared by every instance and filled only through addCFGStockInfo.
 */
package com.evtanix.android.component.fenshitab.component.cfg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.HashMap;
import java.util.Map;

import unnamed.ActionRequest2;
import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;
import unnamed.StockItemExtra;

public class HangQingCFGTableLayout extends LinearLayout
{
	public static final String STOCK_CODE_HUSHEN300 = "1B0300";
	
	public static final String STOCK_CODE_SZ50 = "1B0016";
	
	public static final String STOCK_CODE_ZZ500 = "1B0905";
	
	public static final String STOCK_CODE_SZ180 = "1B0007";
	public static final String STOCK_CODE_SZ380 = "1B0009";
	
	public static final String STOCK_CODE_ZXB = "399005";
	
	public static final String STOCK_CODE_CYB50 = "399673";
	
	public static final int MARKETID_UNKNOWN = -1;
	public static final int MARKETID_HUSHEN300 = 42;
	public static final int MARKETID_SZ50 = 43;
	public static final int MARKETID_ZZ500 = 45;
	public static final int MARKETID_SZ180 = 44;
	public static final int MARKETID_SZ380 = 46;
	public static final int MARKETID_ZXB = 50;
	public static final int MARKETID_CYB50 = 55;
	
	private View moreDataView;
	private HangQingCFGGGTable stockTable;
	/**
	 * One map for the whole process, filled only by addCFGStockInfo; adding the same stock code
	 * again replaces its earlier market id.
	 */
	public static final Map<String, Integer> marketMap = new HashMap<String, Integer>();
	
	/**
	 * The id is stored only when HexinUtils.isDigital accepts the string, e.g. ("1B0300", "42")
	 * stores 42; any other market id is dropped without a trace.
	 */
	public static void addCFGStockInfo(String stockCode, String marketId){
		if(HexinUtils.isDigital(marketId)){
			marketMap.put(stockCode, Integer.parseInt(marketId));	
		}
	}
	
	public HangQingCFGTableLayout(Context context)
	{
		super(context);
	}

	public HangQingCFGTableLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public HangQingCFGTableLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	private void handleAction(int action){
		
	}
	
	public View getMoreDataView()
	{
		return moreDataView;
	}
	
	/**
	 * Needs onFinishInflate to have set moreDataView, and the layout must contain more_text and
	 * more_arrow, or the casts and calls here fail.
	 */
	public void initTheme()
	{
		moreDataView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.fenshi_bk_more_layout));
		TextView view = (TextView) findViewById(R.id.more_text);
		view.setTextColor(ThemeManager.getColor(getContext(), R.color.fenshi_bk_more_textcolor));
		ImageView imageView = (ImageView) findViewById(R.id.more_arrow);
		imageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.first_page_right_icon));
	}
	
	@Override
		public void onFinishInflate()
		{
			super.onFinishInflate();
			// Both lookups depend on the inflated layout holding more_layout and cfgtable; until
			// this runs, both fields are null.
			moreDataView = findViewById(R.id.more_layout);
			stockTable = (HangQingCFGGGTable) findViewById(R.id.cfgtable);
			moreDataView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					StockItemExtra stockInfo = getStockTable(HangQingCFGTableLayout.this).getHqStockInfo();
					// If the table has no stock info yet, a tap on the more row does nothing.
					if(stockInfo != null)
					{
						handleAction(2555);
						ActionRequest2 request = new GotoFrameAction(1, 2555);
						int sortid = getStockTable(HangQingCFGTableLayout.this).getSortId();
						// subCount is reused here to carry the table's current sort order along
						// with the stock info.
						stockInfo.setSubCount(getStockTable(HangQingCFGTableLayout.this).getSortOrder());
						stockInfo.setFlags(sortid);//flags标志位用来存储走势图的排序字段的id
						BridgeMessage bridgeMessage = new BridgeMessage(1, stockInfo);
						request.setParam(bridgeMessage);
						MiddlewareProxy.executorAction(request);
					}
				}
			});
		}
	
	
	public void setMoreDataVisible(int visible)
	{
		moreDataView.setVisibility(visible);
	}
	
	/**
	 * The click listener reaches the table of its outer instance through this accessor; it returns
	 * null before inflation.
	 */
	public static HangQingCFGGGTable getStockTable(HangQingCFGTableLayout cfgLayout){
		return cfgLayout.stockTable;
	}
}
