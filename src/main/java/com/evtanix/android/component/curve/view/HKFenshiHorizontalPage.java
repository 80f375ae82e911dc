/*
 * Builds a landscape intraday chart screen and keeps its trade-status label current through the
 * message queue. initView assembles a tree of curve elements. pageLayout holds a top row, an info
 * row with market and status labels, and an overlay with a refresh icon and a cursor layer, and it
 * sits above a TechCurveUnit in curveRootView. A type-1 runtime message sets label visibility from
 * the stock's market id and the user's permission, then copies its data to the current page's
 * runtime param. request registers this view as a receiver and buffers request 1345, receive turns
 * the reply into status text on messageHandler's thread, and onBackground removes the
 * registration.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.BridgeMessage;
import unnamed.AppConstants;
import unnamed.CodeUtil;
import unnamed.CurveChart;
import unnamed.CurveColorTextView;
import unnamed.CurveCursorLayer;
import unnamed.CurveElement;
import unnamed.CurveImageView;
import unnamed.CurveLineCursor;
import unnamed.CurveDataTrigger;
import unnamed.CurveRootView;
import unnamed.LandFrameListener;
import unnamed.MessageReceiver;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.RuntimeParam;
import unnamed.RuntimeUiManager;
import unnamed.StockItem;
import unnamed.StockUtils;
import unnamed.TechCurveUnit;
import unnamed.TipLabel;
import unnamed.UserInfo;

/**
 * 横屏 -分时
 */
public class HKFenshiHorizontalPage extends CurveSurfaceView implements MessageReceiver, LandFrameListener {
	/**
	 * 非横屏组件的 id
	 */
	private static int NO_LAND_FRAME_ID = -1;

	// 主界面
	private CurveChart pageLayout;

	/**
	 * Row holding marketLabel and dataLabel. setComponentVisiable hides the whole row for users
	 * with trade permission and shows it in the other two cases.
	 */
	private CurveRootView infoContainer;

	// 港股通标签
	private TipLabel marketLabel;

	// 刷新图标
	private CurveImageView refreshIcon;

	// 交易状态标签
	private TipLabel dataLabel;

	// 横屏所属组件的 id
	private int landFrameId = NO_LAND_FRAME_ID;

	// 缓存请求id
	public int instanceid;

	public HKFenshiHorizontalPage(Context context) {
		super(context);
	}

	public HKFenshiHorizontalPage(Context context, AttributeSet set) {
		super(context, set);
	}

	public HKFenshiHorizontalPage(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
	}

	/**
	 * get instanceid
	 * 
	 * @return instanceid
	 */
	public int getInstanceid() {
		// Every call adds this receiver to ReceiverInstanceRegistry and stores the returned id. If
		// the queue is full, the exception is printed and the previous instanceid is returned,
		// which is 0 if no add has ever succeeded.
		try {
			instanceid = ReceiverInstanceRegistry.addToQueue(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceid;
	}

	@Override
	public void initView() {
		// LAYOUT_SIZES is read by fixed slot for sizes and margins. Slot 4 sets the text size of
		// every label built here, and dataLabel uses it minus 3, so changing a slot moves several
		// elements at once.
		final int[] textSizes = CodeUtil.LAYOUT_SIZES;
		Bitmap leftArrow = BitmapCacheManager.getInstance().getBitmap(getContext(),
				R.drawable.horizon_left_click_bar);
		Bitmap rightArrow = BitmapCacheManager.getInstance().getBitmap(getContext(),
				R.drawable.horizon_right_click_bar);

		Bitmap drawableNumberBitmap = ThemeManager.getBitmap(getContext(), 0, R.drawable.kline_symbol_pressed);

		Bitmap mRefreshBitmap = ThemeManager.getBitmap(getContext(), 0, R.drawable.fenshi_refresh);

		float density = AppConstants.density;

		// pageLayout gets weight 65 and techCurveUnit gets weight 35 in curveRootView; the two
		// weights sum to 100.
		pageLayout = new CurveChart();
		pageLayout.setOrientation(CurveRootView.VERTICAL);
		pageLayout.setRid(rid);
		CurveRootView.LayoutParams pageLayoutlp = new CurveRootView.LayoutParams();
		pageLayoutlp.weight = 65;
		pageLayoutlp.width = LayoutParams.MATCH_PARENT;
		pageLayoutlp.height = LayoutParams.MATCH_PARENT;
		pageLayout.setLayoutParams(pageLayoutlp);

		CurveRootView topProductLayout = new CurveRootView();
		CurveRootView.LayoutParams topProductLP = new CurveRootView.LayoutParams();
		topProductLP.width = LayoutParams.MATCH_PARENT;
		topProductLP.height = LayoutParams.WRAP_CONTENT;
		topProductLayout.setLayoutParams(topProductLP);

		CurveImageView leftArrowImage = new CurveImageView(leftArrow);
		CurveRootView.LayoutParams llp = new CurveRootView.LayoutParams();
		llp.width = LayoutParams.WRAP_CONTENT;
		llp.height = LayoutParams.WRAP_CONTENT;
		llp.leftMargin = 20;

		// The arrows, the number button, the refresh icon and the cursor layer all use pageLayout
		// as event listener, each with its own element id: 13, 14, 15, 19 and 6.
		leftArrowImage.setElementId(13);
		leftArrowImage.setEventListener(pageLayout);
		leftArrowImage.setLayoutParams(llp);
		// setParent points at pageLayout even though topProductLayout holds the arrow as a child.
		// Parent and container are set separately for every element in this method.
		leftArrowImage.setParent(pageLayout);
		pageLayout.setLeftArrow(leftArrowImage);

		TipLabel leftLabel = new TipLabel();
		leftLabel.setTextSize(textSizes[4]);

		CurveRootView.LayoutParams leftLabellp = new CurveRootView.LayoutParams();
		leftLabellp.width = LayoutParams.WRAP_CONTENT;
		leftLabellp.height = LayoutParams.WRAP_CONTENT;
		leftLabellp.leftMargin = 10;
		leftLabellp.rightMargin = 10;
		leftLabellp.topMargin = 5;

		leftLabel.setLayoutParams(leftLabellp);
		leftLabel.setParent(pageLayout);

		pageLayout.setTitleLabel(leftLabel);

		CurveImageView rightArrowImage = new CurveImageView(rightArrow);
		CurveRootView.LayoutParams rlp = new CurveRootView.LayoutParams();
		rlp.width = LayoutParams.WRAP_CONTENT;
		rlp.height = LayoutParams.WRAP_CONTENT;
		rightArrowImage.setElementId(14);
		rightArrowImage.setEventListener(pageLayout);
		rightArrowImage.setLayoutParams(rlp);
		rightArrowImage.setParent(pageLayout);

		pageLayout.setRightArrow(rightArrowImage);

		CurveColorTextView topIndexLabel = new CurveColorTextView();
		CurveRootView.LayoutParams indexLp = new CurveRootView.LayoutParams();
		indexLp.width = LayoutParams.WRAP_CONTENT;
		indexLp.height = LayoutParams.WRAP_CONTENT;
		indexLp.leftMargin = textSizes[28];
		indexLp.rightMargin = 5;
		indexLp.topMargin = textSizes[29];
		topIndexLabel.setLayoutParams(indexLp);
		topIndexLabel.setParent(pageLayout);
		topIndexLabel.setTextSize(textSizes[4]);
		pageLayout.setIndexLabel(topIndexLabel);

		//右侧数字按钮
		CurveElement drawableNumberButton = new CurveImageView(drawableNumberBitmap);
		CurveRootView.LayoutParams drawableNumberButtonLP = new CurveRootView.LayoutParams();
		drawableNumberButtonLP.width = textSizes[12];
		drawableNumberButtonLP.height = textSizes[13];
		// Margins multiplied by density are dp values, so 5 at density 2 gives 10 px. Bare numbers
		// such as 10 and 20 are used as pixels unchanged.
		drawableNumberButtonLP.topMargin = (int) (5.0F * density);
		drawableNumberButtonLP.rightMargin = 10;
		drawableNumberButtonLP.alignRight = true;
		drawableNumberButton.setLayoutParams(drawableNumberButtonLP);
		drawableNumberButton.setElementId(15);
		drawableNumberButton.setEventListener(pageLayout);
		drawableNumberButton.setParent(pageLayout);

		// 新版横屏样式只保留指标标签
		if (!MiddlewareProxy.isNewLandStyle()) {
			topProductLayout.addChild(leftArrowImage);
			topProductLayout.addChild(leftLabel);
			topProductLayout.addChild(rightArrowImage);
		}
		// topIndexLabel is the only top-row element added in both styles. In the old style it sits
		// between the right arrow and the number button.
		topProductLayout.addChild(topIndexLabel);
		if (!MiddlewareProxy.isNewLandStyle()) {
			topProductLayout.addChild(drawableNumberButton);
		}
	
		// 自定义的root view
		infoContainer = new CurveRootView();
		CurveRootView.LayoutParams infoContainerLp = new CurveRootView.LayoutParams();
		infoContainerLp.width = LayoutParams.MATCH_PARENT;
		infoContainerLp.height = LayoutParams.WRAP_CONTENT;
		infoContainerLp.bottomMargin = textSizes[40];
		infoContainerLp.topMargin = textSizes[39];
		infoContainer.setLayoutParams(infoContainerLp);

		// 港股通标签
		marketLabel = new TipLabel();
		CurveRootView.LayoutParams marketLabelLp = new CurveRootView.LayoutParams();
		marketLabelLp.width = LayoutParams.WRAP_CONTENT;
		marketLabelLp.height = LayoutParams.WRAP_CONTENT;
		marketLabelLp.leftMargin = textSizes[21];
		marketLabel.setLayoutParams(marketLabelLp);
		marketLabel.setParent(pageLayout);
		marketLabel.setText(getResources().getString(R.string.ggt_free));
		marketLabel.setTextSize(textSizes[4]);
		pageLayout.setMarketLabel(marketLabel);

		// 交易状态标签
		dataLabel = new TipLabel();
		CurveRootView.LayoutParams dataLabelLp = new CurveRootView.LayoutParams();
		dataLabelLp.width = LayoutParams.WRAP_CONTENT;
		dataLabelLp.height = LayoutParams.WRAP_CONTENT;
		// Two dp, for example 4 px at density 2. It is reused for the refresh icon's right margin
		// and inside the tech cursor's bottom margin.
		int smallMargin = (int) (2.0F * density);
		dataLabelLp.topMargin = smallMargin;
		dataLabelLp.leftMargin = (int) (10.0F * density);
		dataLabel.setLayoutParams(dataLabelLp);
		dataLabel.setParent(pageLayout);
		dataLabel.setTextSize(textSizes[4] - 3);
		pageLayout.setStatusLabel(dataLabel);

		// 港股通标签
		infoContainer.addChild(marketLabel);
		// 交易状态标签
		infoContainer.addChild(dataLabel);

		// 曲线游标层
		CurveCursorLayer cursorLayer = new CurveCursorLayer(CurveCursor.Mode.Cursor, 4, 4);
		CurveRootView.LayoutParams cursorLp = new CurveRootView.LayoutParams();
		cursorLp.height = LayoutParams.MATCH_PARENT;
		cursorLp.width = LayoutParams.MATCH_PARENT;
		cursorLp.rightMargin = 10;
		cursorLp.topMargin = textSizes[30];
		cursorLayer.setLayoutParams(cursorLp);
		cursorLayer.setCurveType(CodeUtil.getCurveType(rid));
		cursorLayer.setElementId(6);
		cursorLayer.setEventListener(pageLayout);
		cursorLayer.setParent(pageLayout);
		pageLayout.setCursorLayer(cursorLayer);
		CurveScale yScale = new CurveScale(3, CurveScale.ScaleOrientation.VERTICAL, true, false);
		CurveRootView.LayoutParams yScalelp = new CurveRootView.LayoutParams();
		yScalelp.width = textSizes[0];
		yScalelp.height = LayoutParams.WRAP_CONTENT;
		yScale.setLayoutParams(yScalelp);
		yScale.setParent(pageLayout);
		yScale.setTextAlign(Paint.Align.LEFT);
		yScale.setTextSize(textSizes[44]);
		cursorLayer.addChild(yScale);
		CurveFloater hfloater = new CurveFloater(0);
		hfloater.setParent(pageLayout);
		hfloater.setTextSize(textSizes[5]);
		hfloater.setFloaterAlign(CurveFloater.FloaterAlign.RIGHT);
		cursorLayer.setFloater(hfloater);

		// 刷新图标
		refreshIcon = new CurveImageView(mRefreshBitmap);
		CurveRootView.LayoutParams refreshIconLP = new CurveRootView.LayoutParams();
		refreshIconLP.width = textSizes[11];
		refreshIconLP.height = textSizes[11];
		refreshIconLP.gravity = 1;
		refreshIconLP.alignRight = true;
		refreshIconLP.alignBottom = true;
		refreshIconLP.rightMargin = smallMargin;
		// With alignRight and alignBottom the icon sits at the overlay's lower right. Negating
		// slot 46 makes the bottom margin act in the direction opposite to a normal margin.
		refreshIconLP.bottomMargin = -1 * textSizes[46];
		refreshIcon.setLayoutParams(refreshIconLP);
		refreshIcon.setElementId(19);
		refreshIcon.setEventListener(pageLayout);

		// 覆盖区域
		CurveRootView mOverlayRoot = new CurveRootView();
		CurveRootView.LayoutParams overlayRoot = new CurveRootView.LayoutParams();
		overlayRoot.width = LayoutParams.MATCH_PARENT;
		overlayRoot.height = LayoutParams.MATCH_PARENT;
		overlayRoot.leftMargin = textSizes[28];
		mOverlayRoot.setLayoutParams(overlayRoot);
		mOverlayRoot.addChild(refreshIcon);
		mOverlayRoot.addChild(cursorLayer);

		// 界面添加上下、刷新、游标layout
		pageLayout.addChild(topProductLayout);
		pageLayout.addChild(infoContainer);
		pageLayout.addChild(mOverlayRoot);

		// 技术曲线单元 包含附图
		TechCurveUnit techCurveUnit = new TechCurveUnit(rid);
		techCurveUnit.setOrientation(CurveRootView.VERTICAL);
		techCurveUnit.setRid(rid);
		CurveRootView.LayoutParams techCurveLayoutParams = new CurveRootView.LayoutParams();
		techCurveLayoutParams.weight = 35;
		techCurveLayoutParams.width = LayoutParams.MATCH_PARENT;
		techCurveLayoutParams.height = LayoutParams.MATCH_PARENT;
		techCurveUnit.setLayoutParams(techCurveLayoutParams);

		// 技术曲线tab
		CurveColorTextView indicator = new CurveColorTextView();
		CurveRootView.LayoutParams indicatorLp = new CurveRootView.LayoutParams();
		indicatorLp.width = LayoutParams.MATCH_PARENT;
		indicatorLp.height = LayoutParams.WRAP_CONTENT;
		indicatorLp.bottomMargin = (int) (3.0f * density);
		indicatorLp.topMargin = textSizes[41];
		indicatorLp.leftMargin = textSizes[28];
		indicator.setLayoutParams(indicatorLp);
		indicator.setParent(techCurveUnit);
		indicator.setTextSize(textSizes[4]);
		techCurveUnit.setIndexLabel(indicator);

		// 技术工具cursor layer
		CurveLineCursor lineCursorLayer = new CurveLineCursor(CurveCursor.Mode.Line, 2, 4);
		CurveRootView.LayoutParams lineCursorLayerLp = new CurveRootView.LayoutParams();
		lineCursorLayerLp.height = LayoutParams.MATCH_PARENT;
		lineCursorLayerLp.width = LayoutParams.MATCH_PARENT;
		lineCursorLayerLp.topMargin = textSizes[32];
		lineCursorLayerLp.bottomMargin = textSizes[6] + textSizes[33] + smallMargin;
		lineCursorLayerLp.leftMargin = textSizes[28];
		lineCursorLayerLp.rightMargin = 10;
		lineCursorLayer.setCurveType(CodeUtil.getCurveType(rid));
		lineCursorLayer.setElementId(4);
		lineCursorLayer.setLayoutParams(lineCursorLayerLp);
		lineCursorLayer.setParent(techCurveUnit);
		// The tech cursor reports to techCurveUnit, not pageLayout, so its element id 4 is
		// separate from the ids used in the main chart.
		lineCursorLayer.setEventListener(techCurveUnit);
		techCurveUnit.setCursorLayer(lineCursorLayer);
		techCurveUnit.addChild(indicator);
		techCurveUnit.addChild(lineCursorLayer);
		// y轴的scale
		CurveScale yScale2 = new CurveScale(1, CurveScale.ScaleOrientation.VERTICAL, true, false);
		CurveRootView.LayoutParams yScalelp2 = new CurveRootView.LayoutParams();
		yScalelp2.width = textSizes[0];
		yScalelp2.height = LayoutParams.WRAP_CONTENT;
		yScale2.setLayoutParams(yScalelp2);
		yScale2.setParent(techCurveUnit);
		yScale2.setTextAlign(Paint.Align.LEFT);
		yScale2.setTextSize(textSizes[44]);
		lineCursorLayer.addChild(yScale2);

		// 画x轴的scale
		CurveScale xSacle = new CurveScale(2, CurveScale.ScaleOrientation.HORIZONTAL, true, false);
		CurveRootView.LayoutParams xScalelp = new CurveRootView.LayoutParams();
		xSacle.setLayoutParams(xScalelp);
		xSacle.setParent(techCurveUnit);
		xSacle.setTextSize(textSizes[44]);
		lineCursorLayer.addChild(xSacle);
		// 数据floater
		CurveFloater techDataFloater = new CurveFloater(1);
		techDataFloater.setParent(techCurveUnit);
		techDataFloater.setTextSize(textSizes[5]);
		techDataFloater.setFloaterAlign(CurveFloater.FloaterAlign.RIGHT);
		lineCursorLayer.setDataFloater(techDataFloater);
		// 数据setter
		CurveDataTrigger techDataTrigger = new CurveDataTrigger();
		techDataTrigger.setParent(techCurveUnit);
		CurveRootView.LayoutParams techDataTriggerLp = new CurveRootView.LayoutParams();
		techDataTrigger.setLayoutParams(techDataTriggerLp);
		lineCursorLayer.setDataTrigger(techDataTrigger);

		// curveRootView is inherited. Width and height of -1 equal MATCH_PARENT, and pageLayout is
		// added before techCurveUnit, so the main chart is on top.
		curveRootView.setOrientation(CurveRootView.VERTICAL);
		CurveRootView.LayoutParams crv = new CurveRootView.LayoutParams();
		crv.width = -1;
		crv.height = -1;
		curveRootView.setLayoutParams(crv);
		curveRootView.addChild(pageLayout);
		curveRootView.addChild(techCurveUnit);
	}

	@Override
	public void onBackground() {
		// After the base class handles backgrounding, this view leaves the receiver registry. The
		// next request puts it back through getInstanceid.
		super.onBackground();

		removeFromQueue();
	}

	/**
	 * 移除请求队列
	 */
	public void removeFromQueue() {
		ReceiverInstanceRegistry.removeFromQueue(this);
	}

	@Override
	public void parseRuntimeParam(BridgeMessage param) {
		// A null message returns before super.parseRuntimeParam, so the base class never sees it.
		if (param == null) {
			return;
		}
		int type = param.getType();

		// 请求广播通知，改变整个组件的状态
		if (type == 1) {
			setComponentVisiable((StockItem) param.getData());
		}
		super.parseRuntimeParam(param);
		// 将数据同步给当前页面的参数
		if (type == 1 && MiddlewareProxy.getUiManager() != null) {
			if (MiddlewareProxy.getUiManager().getCurrentPage() == null || !(MiddlewareProxy.getUiManager() instanceof RuntimeUiManager)) {
				return;
			}
			int playId = ((RuntimeUiManager) MiddlewareProxy.getUiManager()).getCurrentPage().getId();

			BridgeMessage payParam = ((RuntimeUiManager) MiddlewareProxy.getUiManager()).getFrameRuntimeParam(playId);
			if (payParam != null) {
				payParam.setData(param.getData());
			}
		}
	}

	// 根据信号量值判断是否有交易权限
	private boolean hasTradePermission() {
		// Missing user info and guest users both give false. Otherwise HexinUtils checks
		// permission value 22 against the user's permission.
		boolean result = false;
		// 通用的获取用户信息接口
		UserInfo usinfo = MiddlewareProxy.getUserInfo();

		if (usinfo != null && !usinfo.isGuest()) {
			// 权限判断
			if (HexinUtils.isUserHasPermission(usinfo.getPermission(), 22)) {
				result = true;
			}
		}
		return result;
	}

	// 港股通组件是否是港股通类型
	private boolean isHgtTrading() {
		// The trade type is passed as a string. The result stays false when there is no runtime
		// data manager.
		boolean isHgt = false;
		if (MiddlewareProxy.getmRuntimeDataManager() != null) {
			isHgt = HexinUtils.isHGTJiaoYi(String.valueOf(MiddlewareProxy.getmRuntimeDataManager().getTradeType()));
		}
		return isHgt;
	}

	/**
	 * 设置显隐、标签
	 * 
	 * @param stockInfo
	 *            股票信息
	 */
	private void setComponentVisiable(StockItem stockInfo) {
		// A null stock leaves all visibility and label wiring as the previous call left it.
		if (stockInfo == null) {
			return;
		}
		boolean isHgtTrading = isHgtTrading();
		boolean hasPermission = hasTradePermission();
		// Market ids accepted by isCode73Or76 or isCode153Or156 count as Stock Connect stocks here.
		// For them the market and status labels are shown, the refresh icon is hidden, and both
		// labels are detached from pageLayout.
		if (StockUtils.isCode73Or76(stockInfo.marketId) || StockUtils.isCode153Or156(stockInfo.marketId)) {// 个股是港股通
			marketLabel.visibility = View.VISIBLE;
			dataLabel.visibility = View.VISIBLE;
			infoContainer.visibility = View.VISIBLE;
			//页面控件处理
			marketLabel.setText(TextUtils.equals("73", stockInfo.marketId) ? "港股通沪市" : "港股通深市");
			marketLabel.setText(getResources().getString(R.string.ggt));
			refreshIcon.visibility = View.GONE;
			pageLayout.setStatusLabel(null);
			pageLayout.setMarketLabel(null);
		}
		else if (hasPermission) {
			marketLabel.visibility = View.GONE;
			refreshIcon.visibility = View.GONE;
			dataLabel.visibility = View.GONE;
			// With permission the whole info row is hidden. Every branch sets infoContainer's
			// visibility, so no earlier call's visibility carries over.
			infoContainer.visibility = View.GONE;
			//页面控件处理
			pageLayout.setStatusLabel(null);
			pageLayout.setMarketLabel(null);
		} else {
			// Without permission, both labels are reattached to pageLayout and the refresh icon is
			// shown. The text is reset to ggt_free because the first branch may have replaced it.
			marketLabel.visibility = View.VISIBLE;
			refreshIcon.visibility = View.VISIBLE;
			dataLabel.visibility = View.VISIBLE;
			infoContainer.visibility = View.VISIBLE;
			marketLabel.setText(getResources().getString(R.string.ggt_free));
			//页面控件处理
			pageLayout.setStatusLabel(dataLabel);
			pageLayout.setMarketLabel(marketLabel);
		}
	}

	@Override
	public void request() {
		// Sends only for a stock that passes the market-id tests while isHgtTrading is true;
		// stockInfo is inherited.
		if (stockInfo != null && (StockUtils.isCode73Or76(stockInfo.marketId) || StockUtils.isCode153Or156(stockInfo.marketId))
				&& isHgtTrading()) {
			// The frame id starts at 0, then takes the current page id if one exists. In landscape
			// a set landFrameId wins: landFrameId 7 sends to 7, and landFrameId -1 with page 3
			// sends to 3.
			int curFrameId = 0;
			if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getCurrentPage() != null) {
				curFrameId = MiddlewareProxy.getUiManager().getCurrentPage().getId();
			}
			if (HexinUtils.isLandscape()) {// 根据当前横竖屏状态，选择要发送链接
				curFrameId = (landFrameId != HKFenshiHorizontalPage.NO_LAND_FRAME_ID) ? landFrameId : curFrameId;
			}
			// Each field is a CRLF-prefixed key=value line. Code X1 in market 73 gives
			// "\r\nstockcode=X1\r\nmarket=73".
			String body = "\r\nstockcode=" + stockInfo.code + "\r\nmarket=" + stockInfo.marketId;
			// getInstanceid registers this view on each request, and the buffered request carries
			// the returned id.
			MiddlewareProxy.addRequestToBuffer(curFrameId, 1345, getInstanceid(), body);
		}
	}

	@Override
	public void receive(ResponseData responseData) {
		// Replies that are not StuffTableStruct are ignored. From column 34406 only the first
		// value is used, and an empty or null column changes nothing.
		if (responseData instanceof StuffTableStruct) {
			final String[] vol = ((StuffTableStruct) responseData).getData(34406);
			if (vol != null && vol.length > 0) {
				final String text = vol[0];
				// The label update and notifyDraw are posted to messageHandler, so they run on
				// that handler's thread instead of the caller's.
				messageHandler.post(new Runnable() {
					@Override
					public void run() {
						// A null value becomes an empty string, which formatTradeStatus maps to
						// "--".
						getDataLabel().setText(formatTradeStatus(text == null ? "" : text));
						notifyDraw();
					}
				});

			}

		}
	}

	/**
	 * 交易状态：首位为 1 表示可买入，次位为 1 表示可卖出
	 * 
	 * @param tradeStatus
	 * @return 交易状态文字，无法解析时为 "--"
	 */
	private String formatTradeStatus(String tradeStatus) {
		// Only the first two characters count, and any character other than '1' is false. "10"
		// gives 限制卖出, "01" gives 限制买入, and "11x" gives 正常交易.
		if (tradeStatus == null || tradeStatus.length() < 2) {
			return "--";
		}
		boolean bei = false;
		boolean nan = false;
		bei = tradeStatus.charAt(0) == '1';
		nan = tradeStatus.charAt(1) == '1';
		String status = "--";
		// The four branches cover every pair of flags, so "--" is returned only for input that is
		// null or shorter than two characters.
		if (bei && nan) {
			status = "正常交易";
		} else if (bei && !nan) {
			status = "限制卖出";
		} else if (!bei && nan) {
			status = "限制买入";
		} else if (!bei && !nan) {
			status = "限制买卖";
		}
		return status;
	}

	private TipLabel getDataLabel() {
		return dataLabel;
	}

	@Override
	public void setmCurLandFrameid(int frameid) {
		this.landFrameId = frameid;
	}
}
