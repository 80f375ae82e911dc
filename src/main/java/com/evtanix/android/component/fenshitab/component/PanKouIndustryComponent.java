/*
 * Shows the sectors a stock belongs to as a grid of PanKouIndustryItem children, one per row of a
 * middleware reply. request asks page 1213 for the stock. receive copies four data columns and
 * their colours from the StuffTableStruct and posts bindItems to the UI thread. bindItems reuses
 * existing children in order, inflates and positions new ones, and trims surplus ones. The
 * landMode attribute switches between a two-column portrait grid and a three-column landscape
 * popup layout. The landscape layout can centre up to three rows vertically and shows a default
 * text when every cell is empty. Children get ids counting up from baseItemId so RelativeLayout
 * rules can point at earlier items.
 */
package com.evtanix.android.component.fenshitab.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.fenshitab.view.PanKouIndustryItem;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ResponseData;
import unnamed.LandFrameAware;
import unnamed.RemovableItemListener;
import unnamed.BridgeMessage;
import unnamed.StockItem;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.AmLog;

/**
 * 盘口-所属版块栏
 */

public class PanKouIndustryComponent extends RelativeLayout implements PageComponent, RemovableItemListener, LandFrameAware {

	/**
	 * 请求的数据字段id
	 */
	private static final int[] dataFieldIds = new int[]{
			0x0037,
			0x8802,
			0x0004,
			0x8622
	};

	private StockItem stockInfo;

	/***
	 * 一行元素数
	 */
	private static final int columnCount = 3;
	/***
	 * 横屏的行数超过多少显示不同样式
	 **/
	private static final float landColumnLimit = 3;
	/***
	 * 子项起始id
	 **/
	private static final int baseItemId = 1000001;
	/***
	 * 横屏的模式,用于适配用
	 **/
	private boolean landMode = false;
	/***
	 * 横屏无数据时显示的默认文本
	 **/
	private TextView defaultTextView;
	/**
	 * 横竖屏适配
	 */
	private int landFrameid = -1;
	/***
	 * 横屏弹窗内可用高度
	 **/
	private int getComponentHeight() {
		// Popup height minus the landscape top padding taken twice; calcVerticalGap centres the
		// rows inside this height.
		return getResources().getDimensionPixelSize(R.dimen.fenshi_pop_window_height) - getResources().getDimensionPixelSize(R.dimen.fenshi_pop_land_window_benkuai_pad_top) * 2;
	}

	public PanKouIndustryComponent(Context context) {
		super(context);
	}

	public PanKouIndustryComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.PanKouIndustryComponent);
		// Attribute index 0 turns on the landscape layout and defaults to false; the context-only
		// constructor always stays in portrait mode.
		landMode = typedArray.getBoolean(0, false);
		typedArray.recycle();
	}
	/***
	 * 显示默认text
	 **/
	private void showDefaultText() {
		// Recolours the text from the current theme each time it is shown. Does nothing until
		// setTvDefault supplies a view.
		if (defaultTextView != null) {
			defaultTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.fenshi_pop_text));
			defaultTextView.setVisibility(VISIBLE);
		}
	}

	/**
	 * 隐藏默认text
	 **/
	private void hideDefaultText() {
		// Acts only in landscape mode, and only when the text is currently visible.
		if (landMode) {
			if (defaultTextView != null && defaultTextView.getVisibility() == View.VISIBLE) {
				defaultTextView.setVisibility(GONE);
			}
		}
	}
	private int getFrameid(){
		// Same rule as the quote component: a set land frame id wins in landscape, otherwise the
		// middleware's current page id.
		if(HexinUtils.isLandscape()){
			if(landFrameid != -1){
				return landFrameid;
			}
		}
		return MiddlewareProxy.getCurrentPageId();
	}

	private int getVerticalRealWidth(){
		// Uses the view's own width capped at the window width. A window width of 0 counts as
		// unknown and leaves the view width as is.
		int verticalWidth = getWidth();
		int windowWidth = HexinUtils.getWindowWidth();
		if (windowWidth != 0){
			verticalWidth = Math.min(verticalWidth, windowWidth);
		}
		return verticalWidth;
	}

	/**
	 * 计算横屏首行子view的上边距
	 */
	private int calcVerticalGap(int height, int gap) {
		// Halves the height left after three item rows and the gap above and below. With a 300 px
		// area, 80 px items and a 10 px gap, 300 - 240 - 20 = 40, so the first row gets a 20 px
		// top margin.
		int paddingTop = gap;
		int remainHeight = getComponentHeight() - height * columnCount - paddingTop * 2;
		return remainHeight / 2;
	}

	/***
	 * 竖屏创建SectorItem
	 **/
	private PanKouIndustryItem createItem(boolean isLeft, int itemWidth, int itemHeight, int index) {
		// Even indices sit on the left and odd ones on the right with an extra left margin. Items
		// 0 and 1 align to the top, and each later item goes below the id two earlier, the item
		// above it in the same column. For example, index 5 is on the right, below baseItemId + 3.
		PanKouIndustryItem item = (PanKouIndustryItem) LayoutInflater.from(getContext()).inflate(R.layout.view_fenshi_pankou_industry_item, null);
		RelativeLayout.LayoutParams layoutParams = new LayoutParams(itemWidth, itemHeight);
		if (isLeft) {
			layoutParams.addRule(ALIGN_PARENT_LEFT);
		} else {
			layoutParams.addRule(ALIGN_PARENT_RIGHT);
		}
		if (index != 0 && index != 1) {
			layoutParams.addRule(RelativeLayout.BELOW, (baseItemId + index - 2));
			layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.pankou_hangqing_suoshubankuai_paddingtop);
		} else {
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}
		if ((index + 1) % 2 == 0) {
			layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.pankou_hangqing_suoshubankuai_padding_left);
		}
		item.setLayoutParams(layoutParams);
		item.setId(baseItemId + index);
		item.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.pankou_bankuai_item_bg));
		return item;
	}

	/***
	 * 横屏创建SectorItem
	 **/
	private PanKouIndustryItem createLandItem(boolean needAdjust, int itemWidth, int itemHeight, int index) {
		// Three items per row. Indices 0 to 2 align to the top and take the centring margin when
		// needAdjust is set; later items go below the id three earlier. Column 0 aligns left,
		// columns 1 and 2 sit right of the previous id, and all share one left margin. So index 7
		// lies below baseItemId + 4 and right of baseItemId + 6.
		PanKouIndustryItem item = (PanKouIndustryItem) LayoutInflater.from(getContext()).inflate(R.layout.view_fenshi_pankou_industry_pop_item, null);
		item.setLand(true);
		LayoutParams layoutParams = new LayoutParams(itemWidth, itemHeight);
		int currentId = baseItemId + index;
		item.setId(currentId);
		if (index == 0 || index == 1 || index == 2) {
			layoutParams.addRule(ALIGN_PARENT_TOP);
			if (needAdjust) {
				layoutParams.topMargin = calcVerticalGap(itemHeight, getResources().getDimensionPixelSize(R.dimen.pankou_hangqing_suoshubankuai_paddingtop));
			}
		} else {
			layoutParams.addRule(RelativeLayout.BELOW, currentId - 3);
			layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.pankou_hangqing_suoshubankuai_paddingtop);
		}
		if (index % 3 == 0) {
			layoutParams.addRule(ALIGN_PARENT_LEFT);
		} else if (index % 3 == 1) {
			layoutParams.addRule(RelativeLayout.RIGHT_OF, currentId - 1);
		} else if (index % 3 == 2) {
			layoutParams.addRule(RelativeLayout.RIGHT_OF, currentId - 1);
		}
		layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.fenshi_pop_land_window_bankuai_mar_left);
		item.setLayoutParams(layoutParams);
		item.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.fenshi_land_pop_bankuai));
		return item;
	}

	/***
	 * 判断dataStruc是否为空
	 **/
	private boolean isAllCellsEmpty(String[][] dataStruc) {
		// A null or zero-length array and null rows count as empty; the first non-empty cell ends
		// the scan with false.
		if (dataStruc == null || dataStruc.length == 0) {
			return true;
		}
		for (int i = 0; i < dataStruc.length; i++) {
			String[] child = dataStruc[i];
			if (child == null) {
				continue;
			}
			for (int j = 0; j < child.length; j++) {
				if (!TextUtils.isEmpty(child[j])) {
					return false;
				}
			}
		}
		return true;
	}
	/***
	 * 判断是否是横屏3行的数据
	 **/
	private boolean isSmallLandCount(int itemCount) {
		// True in landscape mode when the items fill at most three rows of three: 9 items give 3.0
		// and pass, while 10 give about 3.33 and fail.
		float count = (float) itemCount / 3;
		return landMode && count <= landColumnLimit;
	}

	private void bindItems(String[][] stockcodeData, int[][] needColors) {
		// Expects one column per entry of dataFieldIds, in that order, and returns without
		// touching children on any shape mismatch. Column 0, column 1 (or "--" when a cell is
		// null), column 2 and column 3 (or null when that column is missing) fill each SectorData.
		// The colour comes from column 1's colour array.
		int fileldCount = dataFieldIds.length;
		if (stockcodeData == null || needColors == null) return;
		if (stockcodeData.length != fileldCount || needColors.length != fileldCount) return;
		String[] stockNames = stockcodeData[0];
		String[] lastestPrice = stockcodeData[1];
		String[] rises = stockcodeData[2];
		String[] leadStocks = stockcodeData[3];
		int[] risesColor = needColors[1];

		// Half the width left after taking the left padding twice and the right padding once.
		// Width 1080 with paddings of 30 gives (1080 - 30 - 30 - 30) / 2 = 495.
		int itemWidth = (getVerticalRealWidth() - getPaddingLeft() - getPaddingRight() - getPaddingLeft()) / 2;
		int itemHeight = getResources().getDimensionPixelSize(R.dimen.pankou_hangqing_suoshubankuai_item_height);
		if (stockNames == null || lastestPrice == null || rises == null || risesColor == null) return;

		//判断items长度
		int totalItem = stockNames.length;

		// Existing children are reused by position, so a refresh only rebinds them. New items are
		// created only for positions at or beyond this count.
		int count = this.getChildCount();
		boolean needAdjust = isSmallLandCount(totalItem);

		if (totalItem != lastestPrice.length || totalItem != rises.length) return;
		for (int i = 0; i < totalItem; i++) {
			String leadStockName = stockNames[i];
			String lastestPirce = lastestPrice[i] == null ? "--" : lastestPrice[i];
			String leadStockRate = rises[i];
			String riseRate = leadStocks == null ? null : leadStocks[i];
			int riseColor = risesColor[i];
			PanKouIndustryItem.SectorData sectorData = new PanKouIndustryItem.SectorData(leadStockName,
					lastestPirce, riseColor, leadStockRate, riseRate);

			PanKouIndustryItem child = null;

			if (i < count) {
				View view = this.getChildAt(i);
				if (view instanceof PanKouIndustryItem) {
					child = (PanKouIndustryItem) view;
				} else {
					// Positions map directly to data rows, so any other child type at a reused
					// position throws.
					throw new IllegalArgumentException("child is not PanKouIndustryItem ");
				}
			} else {
				if (!landMode) {
					child = createItem(i % 2 == 0, itemWidth, itemHeight, i);
				} else {
					child = createLandItem(needAdjust, getResources().getDimensionPixelOffset(R.dimen.fenshi_pop_land_window_bankuai_width),
							getResources().getDimensionPixelOffset(R.dimen.fenshi_pop_land_window_bankuai_height), i);

				}
			}
			if (child != null) {
				child.setData(sectorData);
				child.setmIndex(i);
				if (i >= count) {
					// The description joins the sector title with the item index. Inserting at
					// index i keeps child order matching the data rows.
					child.setContentDescription(String.format(getContext().getString(R.string.label_list_description), getContext().getString(R.string.fenshi_pankou_title_suoshubankuai), i));
					this.addView(child, i);
				}
			}
		}

		// Extra children past the new row count are removed. A reply with zero rows leaves the old
		// children in place.
		if (totalItem < count && totalItem > 0) {//删除多余的子项
			this.removeViews(totalItem, (count - totalItem));
		}
	}

	/**
	 * Re-themes each item child; SanbanPanKouPage calls this from its own initTheme.
	 */
	public void initTheme() {
		final int N = this.getChildCount();
		for (int i = 0; i < N; i++) {
			final View child = this.getChildAt(i);
			if (child != null && child instanceof PanKouIndustryItem) {
				((PanKouIndustryItem) child).initTheme();
			}
		}
	}

	@Override
	public void onActivity() {
		// Drops all children, so the next bind inflates every item again.
		this.removeAllViews();
	}

	@Override
	public void onRemove() {
		ReceiverInstanceRegistry.remove(this);
	}

	@Override
	public void onRequestRemove() {
		// Removal targets page 1213 under the same frame id that request() uses.
		MiddlewareProxy.removeRequestStruct(getFrameid(), 1213,
				getinstanceid());
	}

	@Override
	public void parseRuntimeParam(BridgeMessage tm) {
		if (tm != null) {
			Object data = tm.getData();
			if (data instanceof StockItem) {
				stockInfo = (StockItem) data;
			}
		}
	}

	@Override
	public void receive(ResponseData response) {
		// Columns and colours are read on the calling thread, and the view work is posted to this
		// view's queue. In landscape mode the default text is shown or hidden, depending on
		// whether any cell has text, before binding. The speed log runs right after posting,
		// before the items are bound.
		if (!(response instanceof StuffTableStruct)) return;
		final StuffTableStruct data = (StuffTableStruct) response;
		final String[][] stockcodeData = new String[dataFieldIds.length][];
		final int[][] dataColors = new int[dataFieldIds.length][];
		for (int i = 0; i < dataFieldIds.length; i++) {
			stockcodeData[i] = data.getData(dataFieldIds[i]);
			dataColors[i] = data.getDataColor(dataFieldIds[i]);
		}

		this.post(new Runnable() {
			@Override
			public void run() {
				if (landMode) {
					if (isAllCellsEmpty(stockcodeData)) {
						showDefaultText();
					} else {
						hideDefaultText();
					}
				}
				bindItems(stockcodeData, dataColors);
			}
		});

		AmLog.logSpeed(2205, 1213, response.getInstanceId(), 10, "COMPONENT_SHOW_ENTILY");
	}

	@Override
	public void request() {
		// No request without a stock or with a null or empty code. The body starts with the mb=1
		// pair, then stockcode and, when a market id exists, marketcode, and always targets page
		// 1213.
		if (stockInfo == null) return;
		String stockCode = stockInfo.code;
		if (stockCode == null || stockCode.equals("")) return;
		String requestStr = "\r\nmb=1" + "\r\nstockcode=" + stockCode;

		if (stockInfo.hasMarketId()) {
			requestStr = requestStr + "\r\nmarketcode=" + stockInfo.marketId;
		}

		MiddlewareProxy.addRequestToBuffer(getFrameid(), 1213, getinstanceid(), requestStr);
	}

	/**
	 * Unlike parseRuntimeParam this accepts null, which then stops request from sending.
	 */
	public void setStockInfo(StockItem stockInfo) {
		this.stockInfo = stockInfo;
	}

	/**
	 * The default text view lives outside this layout and must be handed in here before
	 * showDefaultText can act.
	 */
	public void setTvDefault(TextView tvDefault) {
		this.defaultTextView = tvDefault;
	}

	/**
	 * Returns 0 when the registry's queue is full; the exception is only logged.
	 */
	public int getinstanceid() {
		int iid = 0;
		try {
			iid = ReceiverInstanceRegistry.getInstanceId(this);// 请求队列id
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return iid;
	}

	@Override
	public void setmCurLandFrameid(int landFrameid) {
		this.landFrameid = landFrameid;
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onForeground(){}

	@Override
	public void onBackground() {

	}
	@Override
	public void lock() {

	}

	@Override
	public int OnNotifyProcess(String notifyId) {
		return 0;
	}

	@Override
	public void unlock() {

	}
}
