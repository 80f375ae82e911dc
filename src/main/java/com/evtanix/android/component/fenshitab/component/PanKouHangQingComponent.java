/*
 * Shows a stock's order-book quote table. It asks the middleware for data and fills one or two
 * HangQingInfoTableView tables from the reply. After inflation, initPanKouData binds the tables to
 * default data. setmStockInfo or parseRuntimeParam then stores the stock and may switch the quote
 * type. request sends a query keyed by frame, page and instance ids, and receive parses the
 * StuffTableStruct reply into HangQingData. hqType picks both the request page id and the parsed
 * layout, so it should be settled before request and receive run. Theme changes go up to the
 * nearest ThemedPage ancestor.
 */
package com.evtanix.android.component.fenshitab.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evtanix.android.component.fenshitab.TabContentView;
import com.evtanix.android.component.fenshitab.view.HangQingInfoTableView;
import com.evtanix.android.component.fenshitab.view.StockDetailTagView;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ResponseData;
import unnamed.LandFrameAware;
import unnamed.RemovableItemListener;
import unnamed.ThemedPage;
import unnamed.BridgeMessage;
import unnamed.CurveViewConfig;
import unnamed.StockItem;
import unnamed.PageComponent;
import unnamed.UiThreadHelper;
import unnamed.HangQingData;
import unnamed.ReceiverInstanceRegistry;
import unnamed.StockCodeChecker;

/**
 * 盘口行情模块组件
 */
public class PanKouHangQingComponent extends LinearLayout implements PageComponent, RemovableItemListener, LandFrameAware {

	/**
	 * Stays 0 when the layout attribute is absent or the context-only constructor is used. The
	 * default branch of getPageId maps 0 to page id -1 unless a stock override applies.
	 */
	private int hqType;//行情类型
	private HangQingInfoTableView mainTableView;// 行情显示mainTableView
	private HangQingInfoTableView extraTableView;//附加行情表，仅部分行情类型显示
	private StockItem stockInfo;//股票信息
	/**
	 * -1 means unset, so getFrameid falls back to the middleware's current page id.
	 */
	private int landFrameid = -1;
	private StockDetailTagView tagView;

	/**
	 * Read from attribute index 1 and passed, together with hqType, into every HangQingData built
	 * here.
	 */
	private boolean compactMode = false;

	public PanKouHangQingComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public PanKouHangQingComponent(Context context) {
		super(context);
	}

	@Override
	public int OnNotifyProcess(String param1) {
		return 0;
	}

	@Override
	public void lock() {
	}

	@Override
	public void onBackground() {
	}

	/**
	 * Last override on the page id chosen from hqType: codes with the UM flag always get 4034,
	 * even when the switch produced -1.
	 */
	private int resolvePageId(int pageId) {
		if (stockInfo != null && StockCodeChecker.isUmFlag(stockInfo.code)) {
			return 4034;
		}
		return pageId;
	}

	/**
	 * 向上查找实现ThemedPage的父容器
	 */
	private ThemedPage findParentPage(ViewGroup group) {
		// The walk starts at this group's parent, not the group itself. It stops with null at a
		// non-ViewGroup parent or at a TabContentView, so a ThemedPage above the tab content is
		// never reached.
		if (!(group.getParent() instanceof ViewGroup)) return null;
		ViewGroup parent = (ViewGroup) group.getParent();
		if (parent == null || !(parent instanceof ViewGroup)) return null;
		if (parent instanceof ThemedPage) return (ThemedPage) parent;
		if (parent instanceof TabContentView) return null;
		return findParentPage(parent);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		// Index 0 sets hqType only when present, so a missing value keeps the current type. Index
		// 1 sets compactMode and defaults to false. The TypedArray is recycled after both reads.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PanKouHangQing);
		if (array.hasValue(0)) {
			hqType = array.getInteger(0, 1);
		}
		compactMode = array.getBoolean(1, false);
		array.recycle();
	}

	@Override
	public void onForeground() {
		refreshTheme();
	}

	/**
	 * Needs initPanKouData to have run first, since mainTableView is used without a null check.
	 */
	private void refreshTheme() {
		ThemedPage themedPage = findParentPage(this);
		if (themedPage != null) {
			themedPage.initTheme();
		}
		mainTableView.invalidate();
		if (extraTableView != null) {
			extraTableView.invalidate();
		}
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onRemove() {
		ReceiverInstanceRegistry.remove(this);
	}

	@Override
	public void onRequestRemove() {
		MiddlewareProxy.removeRequestStruct(getFrameid(), getPageId(), getInstanceid());
	}

	@Override
	public void parseRuntimeParam(BridgeMessage tm) {
		if (tm != null) {
			Object data = tm.getData();
			if (data instanceof StockItem) {
				setmStockInfo((StockItem) data);
			}
		}
	}

	/**
	 * Builds a fresh HangQingData for hqType. The main table changes only when parsing succeeds,
	 * so a failed parse leaves the earlier values shown. The tag view update is posted to the UI
	 * thread.
	 */
	@Override
	public void receive(ResponseData response) {
		if (response instanceof StuffTableStruct) {
			StuffTableStruct struct = (StuffTableStruct) response;
			if (struct == null) return;
			HangQingData mHangQingData = new HangQingData(compactMode, hqType, stockInfo);
			if (mHangQingData.parseData(struct, stockInfo.code)) {
				mainTableView.setData(mHangQingData);
				if (tagView != null) {
					UiThreadHelper.runOnUiThread(() -> updateTagView(struct));
				}
				// Only types 10 and 19 use the extra table, parsed from the same reply as type 26.
				// It is shown when that parse succeeds and is emptied and hidden otherwise; both
				// visibility changes are posted to the UI thread.
				if (extraTableView != null && (hqType == 10 || hqType == 19)) {
					mHangQingData = new HangQingData(compactMode, 26, stockInfo);
					if (mHangQingData.parseData(struct, stockInfo.code)) {
						extraTableView.setData(mHangQingData);
						UiThreadHelper.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								extraTableView.setVisibility(View.VISIBLE);
							}
						});
					} else {
						extraTableView.setData(null);
						UiThreadHelper.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								extraTableView.setVisibility(View.GONE);
							}
						});
					}
				}
			}
		}
	}

	@Override
	public void request() {
		// Nothing is sent without a stock or with a null or empty code. The body is CRLF-prefixed
		// key=value pairs: code X1 with market id 5 gives \r\nstockcode=X1\r\nmarketcode=5.
		if (stockInfo == null) return;
		int pageId = getPageId();
		String stockCode = stockInfo.code;
		if (stockCode == null || stockCode.equals("")) return;
		String requestStr = "\r\nstockcode=" + stockCode;
		if (stockInfo.hasMarketId()) {
			requestStr = requestStr + "\r\nmarketcode=" + stockInfo.marketId;
		}
		MiddlewareProxy.addRequestToBuffer(getFrameid(), pageId, getInstanceid(), requestStr);
	}

	public void setTheme() {
		refreshTheme();
	}

	@Override
	public void setmCurLandFrameid(int landFrameId) {
		this.landFrameid = landFrameId;
	}

	/**
	 * 根据类型初始化
	 */
	public void setmCurrentHQType(int hqType) {
		this.hqType = hqType;
		HangQingData mHangQingData = new HangQingData(compactMode, this.hqType, stockInfo);
		mHangQingData.initDefaultData();
		mainTableView.setData(mHangQingData);
	}

	/**
	 * A null stock is ignored. The market id is parsed as an integer and mapped to a market type,
	 * and a different type switches hqType and resets the main table. A non-numeric market id
	 * keeps the current type after the exception is logged.
	 */
	public void setmStockInfo(StockItem stockItem) {
		if (stockItem == null) {
			return;
		}
		this.stockInfo = stockItem;
		try {
			int type = CurveViewConfig.getMarketType(Integer.parseInt(stockItem.marketId));
			if (type != hqType) {
				setmCurrentHQType(type);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void unlock() {
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initPanKouData();
	}

	public void initPanKouData() {
		// Runs from onFinishInflate. The main table is required and gets default data for the
		// current hqType. The extra table and tag view are optional: the extra table starts
		// hidden, and the tag view is offset by the main table's left padding.
		HangQingData mHangQingData = new HangQingData(compactMode, hqType, stockInfo);
		mainTableView = (HangQingInfoTableView) findViewById(R.id.fenshi_hangqing_detail_layout);
		mHangQingData.initDefaultData();
		mainTableView.setData(mHangQingData);
		extraTableView = (HangQingInfoTableView) findViewById(R.id.fenshi_hangqing_detail_extra_layout);
		if (extraTableView != null) {
			extraTableView.setVisibility(View.GONE);
		}

		tagView = (StockDetailTagView) findViewById(R.id.fenshi_pankou_tag_view);
		if (tagView != null) {
			tagView.setmDefaultLeftOffset(mainTableView.getPaddingLeft());
		}
	}

	private void updateTagView(StuffTableStruct struct) {
		tagView.setData(struct,stockInfo.marketId);
	}

	@Override
	public void onActivity() {
		// Clears both tables but leaves the extra table's visibility unchanged, unlike
		// clearDataAndRefresh.
		mainTableView.clearData();
		if (extraTableView != null) {
			extraTableView.clearData();
		}
	}

	/**
	 * 清除所有数据
	 */
	public void clearDataAndRefresh() {
		if (mainTableView != null) {
			mainTableView.clearData();
		}

		if (extraTableView != null) {
			extraTableView.clearData();
			extraTableView.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取当前的盘口类型
	 */
	public int getCurrentHQType() {
		return hqType;
	}

	public int getFrameid() {
		// In landscape with a land frame id set, that id wins. request and onRequestRemove
		// recompute this, so they agree only while orientation and landFrameid are unchanged.
		if (HexinUtils.isLandscape() && landFrameid != -1) {
			return landFrameid;
		}
		return MiddlewareProxy.getCurrentPageId();
	}

	/**
	 * Returns 0 when the registry's queue is full; the exception is only logged.
	 */
	private int getInstanceid() {
		int iid = 0;
		try {
			iid = ReceiverInstanceRegistry.getInstanceId(this);// 请求队列id
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return iid;
	}

	private int getPageId() {
		// The extended-page check returns 4050 before hqType or the UM flag is looked at.
		// Otherwise the type picks the page, e.g. 12 gives 1253 and 9 gives 1268, and
		// resolvePageId may then override it.
		if (StockCodeChecker.needsExtendedPage(stockInfo)) {
			return 4050;
		}
		int pageId;
		switch (hqType) {
			case 1:
			case 2:
			case 5:
			case 6:
			case 8:
			case 10:
			case 11:
			case 14:
			case 16:
			case 17:
			case 19:
				pageId = 1236;
				break;
			case 3:
				pageId = 1255;
				break;
			case 4:
			case 12:
			case 13:
				pageId = 1253;
				break;
			case 9:
				pageId = 1268;
				break;
			default:
				pageId = -1;
				break;
		}
		return resolvePageId(pageId);
	}
}
