/*
 * A header strip that shows one stock name with left and right arrows to step through a stock list
 * taken from the middleware. Two parallel series share indices: titleStockList supplies the code
 * passed to the listener and searched by code, and stockList supplies the displayed name. An arrow
 * click picks a wrapped target index and asks StockChangeListener whether to switch; currentIndex
 * and the name change only if it returns true. initStockListInfo(StockItem) loads the lists on its
 * first call and positions on the given code, while the PageComponent lifecycle methods do
 * nothing.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.LandCurveData;
import unnamed.BridgeMessage;
import unnamed.StockItem;
import unnamed.PageComponent;
import unnamed.DataSeries;

public class SwitchStock extends LinearLayout implements PageComponent, View.OnClickListener {
	/**
	 * Codes; entry i belongs to the same stock as stockList entry i.
	 */
	private DataSeries titleStockList;
	/**
	 * Display names shown by showStockName.
	 */
	private DataSeries stockList;
	private TextView stockNameView;
	private ImageView leftArrow;
	private ImageView rightArrow;
	private LinearLayout leftWare;
	private LinearLayout rightWare;
	/**
	 * currentIndex is the shown position; targetIndex holds the candidate until the listener
	 * accepts it.
	 */
	private int currentIndex;
	private int targetIndex;
	private StockChangeListener stockChangeListener;

	public SwitchStock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface StockChangeListener {
		boolean onStockSwitch(String stockName, String stockCode);
	}

	public void initStockListInfo(DataSeries tList, DataSeries sList) {
		// If either series is missing, both are replaced with empty series, so neither field is
		// null afterwards.
		if (tList == null || sList == null) {
			tList = new DataSeries();
			sList = new DataSeries();
		}
		titleStockList = tList;
		stockList = sList;
	}

	private void showStockName() {
		stockNameView.setText(stockList.stringAt(currentIndex));
	}

	private boolean hasMultipleStocks() {
		// Arrows and code lookup apply only when there is more than one entry.
		return (titleStockList != null && titleStockList.size() > 1);
	}

	private void updateArrowVisibility() {
		if (leftArrow != null && rightArrow != null) {
			if (!hasMultipleStocks()) {
				leftArrow.setVisibility(View.INVISIBLE);
				rightArrow.setVisibility(View.INVISIBLE);
			} else {
				leftArrow.setVisibility(View.VISIBLE);
				rightArrow.setVisibility(View.VISIBLE);
			}
		}
	}

	private boolean canSwitchTo(int targetIndex) {
		// The listener receives the name and code at the target index and must be set before any
		// arrow click reaches here.
		return stockChangeListener.onStockSwitch(
				stockList.stringAt(targetIndex),
				titleStockList.stringAt(targetIndex));
	}

	@Override
	public void onClick(View v) {
		if (titleStockList != null) {
			// A single stock is ignored, so it never triggers the listener.
			if (titleStockList.size() == 1) {
				// 只有一个的话不做处理
				return;
			} else if (v.getId() == R.id.right_ware) {
				// Stepping past either end wraps around; currentIndex changes only once the
				// listener accepts.
				if (currentIndex >= stockList.size() - 1) {
					targetIndex = 0;
				} else {
					targetIndex = currentIndex + 1;
				}

				if (canSwitchTo(targetIndex)) {
					currentIndex = targetIndex;
					showStockName();
				}
			} else if (v.getId() == R.id.left_ware) {
				// Wrapping left: with 3 stocks and currentIndex 0, the target becomes 2.
				if (currentIndex <= 0) {
					targetIndex = stockList.size() - 1;
				} else {
					targetIndex = currentIndex - 1;
				}

				if (canSwitchTo(targetIndex)) {
					currentIndex = targetIndex;
					showStockName();
				}
			}
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		View curveName = findViewById(R.id.curve_stockName);
		if (curveName != null) {
			stockNameView = (TextView) curveName;
			stockNameView.requestFocus();
		}
		leftArrow = (ImageView) findViewById(R.id.al_leftbutton);
		rightArrow = (ImageView) findViewById(R.id.al_rightbutton);
		leftWare = (LinearLayout) findViewById(R.id.left_ware);
		rightWare = (LinearLayout) findViewById(R.id.right_ware);

		// Clicks are wired only when both touch areas exist in the layout.
		if (leftWare != null && rightWare != null) {
			leftWare.requestFocus();
			rightWare.requestFocus();
			leftWare.setOnClickListener(this);
			rightWare.setOnClickListener(this);
		}
	}

	public void setOnStockChangeListener(StockChangeListener listener) {
		stockChangeListener = listener;
	}

	public SwitchStock(Context context) {
		super(context);
	}

	@Override
	public void lock() {
	}

	public void initStockListInfo(StockItem stockInfo) {
		// Lists are fetched only once; later calls reuse them, and arrow visibility is updated
		// only at this first load.
		if (titleStockList == null) {
			LandCurveData datastruct = MiddlewareProxy.getTitleLabelListStruct();
			if (datastruct != null) {
				// Y data becomes the code series and X data becomes the name series.
				initStockListInfo(datastruct.getYData(), datastruct.getXData());
			}
			updateArrowVisibility();
		}
		if (stockInfo != null) {
			if (stockInfo.code != null && stockInfo.code.length() > 0) {
				if (hasMultipleStocks()) {
					currentIndex = titleStockList.indexOf(stockInfo.code);
				}
				// The given item's name is shown directly rather than the stockList entry.
				stockNameView.setText(stockInfo.name);
			}
		}

	}

	@Override
	public int OnNotifyProcess(String json) {
		return 0;
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void parseRuntimeParam(BridgeMessage bridgemessage) {
	}

	@Override
	public void onPageFinishInflate() {
	}
}
