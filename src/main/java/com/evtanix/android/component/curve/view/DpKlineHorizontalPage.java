/*
 * Builds a two-part page in initView: a KlineUnit2 at weight 65 and a TechCurveUnit at weight 35,
 * both added to the inherited curveRootView. The klineUnit gets a header row, a cursor tip view,
 * and a CurveKlineCursor with a price floater and a left scale. The header row holds two image
 * buttons, a TipLabel, an info text view and a static index button. It joins the tree only when
 * MiddlewareProxy.isNewLandStyle() is false. The sub-chart unit gets a tip view, a line cursor
 * with two scales, a value floater and a data trigger, and the static index button is kept in a
 * field for onForeground.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.CodeUtil;
import unnamed.AppConstants;
import unnamed.CurveImageView;
import unnamed.CurveKlineCursor;
import unnamed.CurveRootView;
import unnamed.CurveRootView.LayoutParams;
import unnamed.CurveColorTextView;
import unnamed.KlineUnit2;
import unnamed.ScaleConfig;
import unnamed.CurveLineCursor;
import unnamed.CurveDataTrigger;
import unnamed.TechCurveUnit;
import unnamed.StockCodeChecker;
import unnamed.StockUtils;
import unnamed.TipLabel;

public class DpKlineHorizontalPage extends CurveSurfaceView {
	public DpKlineHorizontalPage(Context context) {
		super(context);
	}

	public DpKlineHorizontalPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DpKlineHorizontalPage(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * This field is set only by initView and is null before it runs; onForeground reads it to
	 * change the button's visibility.
	 */
	private CurveImageView staticIndexView;
	
	@Override
	public void initView() {
		// zoomIndex is an inherited field, set from ScaleConfig before any widget is built.
		zoomIndex = ScaleConfig.getOffset();
		int[] sizes = CodeUtil.SIZES;
		// All three bitmaps are loaded up front: the two button images come from
		// BitmapCacheManager and the static index image from ThemeManager.
		Bitmap leftButtonBitmap = BitmapCacheManager.getInstance().getBitmap(
				HexinApplication.getInstance(), R.drawable.horizon_left_click_bar);
		Bitmap rightButtonBitmap = BitmapCacheManager.getInstance().getBitmap(
				HexinApplication.getInstance(), R.drawable.horizon_right_click_bar);
		Bitmap staticIndexBitmap = ThemeManager.getBitmap(HexinApplication
				.getInstance(), 0, R.drawable.fenshi_symbol_pressed);
		// density is read once and reused for every scaled margin below. None of them has a
		// fallback, so a zero density yields zero for each.
		float density=AppConstants.density;

		// 主单元
		KlineUnit2 klineUnit = new KlineUnit2();
		klineUnit.setType(1);
		klineUnit.setRid(rid);
		LayoutParams klineUnitLayoutParams = new LayoutParams();
		klineUnitLayoutParams.weight = 65;
		klineUnitLayoutParams.width = -1;
		klineUnitLayoutParams.height = -1;
		klineUnit.setLayoutParams(klineUnitLayoutParams);

		// 协议行 start
		// 放在顶部的控件
		CurveRootView horizontalLayoutView = new CurveRootView();
		// The header row is its own CurveRootView, but the widgets placed in it name klineUnit,
		// not the row, as their parent view.
		LayoutParams horizontalRootViewLayoutParams = new LayoutParams();
		horizontalRootViewLayoutParams.width = -1;
		horizontalRootViewLayoutParams.height = -2;
		horizontalLayoutView.setLayoutParams(horizontalRootViewLayoutParams);

		// 向左按键
		CurveImageView leftButtonView = new CurveImageView(leftButtonBitmap);
		LayoutParams leftButtonViewLayoutParams = new LayoutParams();
		leftButtonViewLayoutParams.width = -2;
		leftButtonViewLayoutParams.height = -2;
		leftButtonViewLayoutParams.leftMargin = 20;
		// Each image view gets its own id (13, 14 and 15 across the three) and klineUnit as its
		// owner.
		leftButtonView.setViewId(13);
		leftButtonView.setOwner(klineUnit);
		leftButtonView.setLayoutParams(leftButtonViewLayoutParams);
		leftButtonView.setParentView(klineUnit);
		klineUnit.setLeftButton(leftButtonView);

		// 提示信息栏
		TipLabel tipLabelView = new TipLabel();
		LayoutParams tipLabelViewLayoutParams = new LayoutParams();
		tipLabelViewLayoutParams.width = -2;
		tipLabelViewLayoutParams.height = -2;
		tipLabelViewLayoutParams.leftMargin = 10;
		tipLabelViewLayoutParams.bottomMargin = 10;
		tipLabelViewLayoutParams.topMargin = 5;
		tipLabelView.setTextColor(sizes[4]);
		tipLabelView.setLayoutParams(tipLabelViewLayoutParams);
		tipLabelView.setParentView(klineUnit);
		klineUnit.setTipLabel(tipLabelView);

		// 向右按键
		CurveImageView rightButtonView = new CurveImageView(rightButtonBitmap);
		LayoutParams rightButtonViewLayoutParams = new LayoutParams();
		rightButtonViewLayoutParams.width = -2;
		rightButtonViewLayoutParams.height = -2;
		rightButtonView.setViewId(14);
		rightButtonView.setOwner(klineUnit);
		rightButtonView.setLayoutParams(rightButtonViewLayoutParams);
		rightButtonView.setParentView(klineUnit);
		klineUnit.setRightButton(rightButtonView);

		// 信息栏
		CurveColorTextView infoView = new CurveColorTextView();
		LayoutParams infoViewLayoutParams = new LayoutParams();
		// The info view has a fixed width of 500. topMargin is 8 times density, e.g. 16 at density
		// 2, and is kept in a local for reuse by the cursor tip view and the sub-chart cursor's
		// right margin.
		infoViewLayoutParams.width = 500;
		infoViewLayoutParams.height = -2;
		infoViewLayoutParams.leftMargin = 20;
		infoViewLayoutParams.bottomMargin = 5;
		int topMargin = (int) (8 * density);
		infoViewLayoutParams.topMargin = topMargin;
		infoView.setLayoutParams(infoViewLayoutParams);
		infoView.setParentView(klineUnit);
		infoView.setTextColor(sizes[4]);// 设置信息栏字体颜色
		klineUnit.setInfoView(infoView);

		// 静态指数按钮
		staticIndexView = new CurveImageView(staticIndexBitmap); 
		// The button's size comes from sizes[12] and sizes[13], and fillParent is set. Unlike the
		// other header items it is passed to no klineUnit setter, so the field is the only handle
		// on it outside the row.
		LayoutParams staticIndexViewlayoutParams = new LayoutParams();
		staticIndexViewlayoutParams.width = sizes[12];
		staticIndexViewlayoutParams.height = sizes[13];
		staticIndexViewlayoutParams.topMargin = (int) (5 * density);
		int bottomMargin =10;
		staticIndexViewlayoutParams.bottomMargin = bottomMargin;
		
		staticIndexViewlayoutParams.fillParent = true;
		staticIndexView.setLayoutParams(staticIndexViewlayoutParams);
		staticIndexView.setViewId(15);
		staticIndexView.setOwner(klineUnit);
		staticIndexView.setParentView(klineUnit);
		
		horizontalLayoutView.addChild(leftButtonView);
		horizontalLayoutView.addChild(tipLabelView);
		horizontalLayoutView.addChild(rightButtonView);
		horizontalLayoutView.addChild(infoView);
		horizontalLayoutView.addChild(staticIndexView);
		// 协议行end

		// 十字线浮标信息栏
		CurveColorTextView cursorTipView = new CurveColorTextView();
		LayoutParams cursorTipViewLayoutParams = new LayoutParams();
		cursorTipViewLayoutParams.width = -1;
		cursorTipViewLayoutParams.height = -2;
		// The cursor tip view and the main cursor both take sizes[0] as left margin, the same
		// value used as the left scale's width.
		cursorTipViewLayoutParams.leftMargin = sizes[0];
		cursorTipViewLayoutParams.topMargin = topMargin;
		cursorTipView.setLayoutParams(cursorTipViewLayoutParams);
		cursorTipView.setTextColor(sizes[4]);// 设置浮标信息栏字体颜色
		cursorTipView.setParentView(klineUnit);
		klineUnit.setCursorTipView(cursorTipView);

		// 主图十字线
		CurveKlineCursor curveKlineFloater = new CurveKlineCursor(
				CurveCursor.Mode.Cursor, 4, 4);
		LayoutParams curveKlineFloaterLayoutParams = new LayoutParams();
		curveKlineFloaterLayoutParams.height = -1;
		curveKlineFloaterLayoutParams.width = -1;
		curveKlineFloaterLayoutParams.leftMargin = sizes[0];
		curveKlineFloaterLayoutParams.bottomMargin = 10;
		// narrowMargin is 2 times density, truncated (3 at density 1.5), and is reused as the
		// sub-chart tip view's right margin.
		int narrowMargin = (int) (2 * density);
		curveKlineFloaterLayoutParams.topMargin = narrowMargin;
		curveKlineFloater.setLayoutParams(curveKlineFloaterLayoutParams);
		curveKlineFloater.setMaxCount(6);
		// 设置上下内边距
		curveKlineFloater.setVerticalPadding((int) (5 * density));
		// wallPadding is sizes[6] times 1.5, truncated: a sizes[6] of 15 gives 22.
		int wallPadding = (int) ((sizes[6] * 1.5));
		curveKlineFloater.setUniformPadding(wallPadding);
		curveKlineFloater.setOwner(klineUnit);
		curveKlineFloater.setParentView(klineUnit);
		// The cursor is registered as the unit's floater here and joins the child list only later,
		// after the cursor tip view.
		klineUnit.setFloater(curveKlineFloater);
		// 主图浮标
		CurveFloater floaterPrice = new CurveFloater(0);
		// The price floater is never added as a child; it is attached only as the cursor's primary
		// floater.
		floaterPrice.setParentView(klineUnit);
		floaterPrice.setColor(sizes[5]);
		curveKlineFloater.setPrimaryFloater(floaterPrice);

		// 左标尺
		CurveScale leftScale = new CurveScale(
				5,
				CurveScale.ScaleOrientation.VERTICAL, true, false);
		LayoutParams leftScaleLayoutParams = new LayoutParams();
		leftScaleLayoutParams.width = sizes[0];
		leftScaleLayoutParams.height = -2;
		leftScaleLayoutParams.paddingLeft = (int) (5 * density);
		leftScaleLayoutParams.paddingTop = (int) (5 * density);
		leftScale.setLayoutParams(leftScaleLayoutParams);
		leftScale.setParentView(klineUnit);
		leftScale.setTextAlign(Paint.Align.RIGHT);
		leftScale.setTextColor(sizes[3]);// 设置左标尺字体颜色
		// setCount(5) repeats the 5 passed to the constructor; the text is right-aligned within a
		// box sizes[0] wide.
		leftScale.setCount(5);
		curveKlineFloater.addChild(leftScale);

		// When isNewLandStyle() is true the header row is left out of the tree. The buttons, tip
		// label and info view stay registered with klineUnit through their setters either way.
		if (!MiddlewareProxy.isNewLandStyle()) {
			klineUnit.addChild(horizontalLayoutView);
		}
		klineUnit.addChild(cursorTipView);
		klineUnit.addChild(curveKlineFloater);

		// 副图单元
		TechCurveUnit lineCurveUnit = new TechCurveUnit(rid);
		lineCurveUnit.setType(1);
		lineCurveUnit.setRid(rid);
		LayoutParams lineCurveUnitLayoutParams = new LayoutParams();
		lineCurveUnitLayoutParams.weight = 35;
		lineCurveUnitLayoutParams.width = -1;
		lineCurveUnitLayoutParams.height = -1;
		lineCurveUnit.setLayoutParams(lineCurveUnitLayoutParams);

		// 副图单元信息栏
		CurveColorTextView lineTipView = new CurveColorTextView();
		LayoutParams lineTipViewLayoutParams = new LayoutParams();
		lineTipViewLayoutParams.width = -1;
		lineTipViewLayoutParams.height = -2;
		lineTipViewLayoutParams.topMargin = (int) (5 * density);
		// Reuses narrowMargin from the main cursor, and its sizes[0] left margin matches the main
		// cursor's left margin.
		lineTipViewLayoutParams.rightMargin = narrowMargin;
		lineTipViewLayoutParams.leftMargin = sizes[0];
		lineTipView.setLayoutParams(lineTipViewLayoutParams);
		lineTipView.setParentView(lineCurveUnit);
		lineTipView.setTextColor(sizes[4]);// 设置副图信息栏字体颜色
		lineCurveUnit.setTipView(lineTipView);

		// 副图单元十字线
		CurveLineCursor lineCursor = new CurveLineCursor(CurveCursor.Mode.Line,
				2,
				4);
		LayoutParams lineCursorViewLayoutParams = new LayoutParams();
		lineCursorViewLayoutParams.height = -1;
		lineCursorViewLayoutParams.width = -1;
		lineCursorViewLayoutParams.topMargin = 5;
		// The right margin adds sizes[6] to the info view's topMargin value, e.g. 20 plus 16 at
		// density 2 gives 36.
		lineCursorViewLayoutParams.rightMargin = sizes[6] + topMargin;
		lineCursorViewLayoutParams.leftMargin = sizes[0];
		lineCursorViewLayoutParams.bottomMargin = 10;
		// setMaxCount gets 4 here against 6 on the main cursor.
		lineCursor.setMaxCount(4);
		lineCursor.setOwner(lineCurveUnit);
		lineCursor.setLayoutParams(lineCursorViewLayoutParams);
		lineCursor.setParentView(lineCurveUnit);
		lineCurveUnit.setCursorLayer(lineCursor);

		// The tip view is added before the cursor, so it comes first among the unit's children;
		// the scales below nest under the cursor.
		lineCurveUnit.addChild(lineTipView);
		lineCurveUnit.addChild(lineCursor);

		// 副图左标尺
		CurveScale lineScale = new CurveScale(
				1,
				CurveScale.ScaleOrientation.VERTICAL, true, false);
		LayoutParams lineScaleLayoutParams = new LayoutParams();
		lineScaleLayoutParams.width = sizes[0];
		lineScaleLayoutParams.height = -2;
		lineScale.setLayoutParams(lineScaleLayoutParams);
		lineScale.setParentView(lineCurveUnit);
		lineScale.setTextColor(sizes[3]);// 设置副图标尺字体颜色
		lineCursor.addChild(lineScale);

		// 副图下方标尺
		CurveScale lineBottomScale = new CurveScale(
				2,
				CurveScale.ScaleOrientation.HORIZONTAL, true, false);
		LayoutParams lineBottomScaleLayoutParams = new LayoutParams();
		lineBottomScale.setLayoutParams(lineBottomScaleLayoutParams);
		lineBottomScale.setParentView(lineCurveUnit);
		// This bottom scale is built with 2 and uses stock data, and it is nested under the line
		// cursor rather than the unit.
		lineBottomScale.setUseStockData(true);
		lineBottomScale.setTextColor(sizes[3]);
		lineCursor.addChild(lineBottomScale);

		// The value floater, made with 1 where the price floater used 0, is attached only as the
		// line cursor's secondary floater.
		CurveFloater floaterValue = new CurveFloater(1);
		floaterValue.setParentView(lineCurveUnit);
		floaterValue.setColor(sizes[5]);
		lineCursor.setSecondaryFloater(floaterValue);

		// 副图数据触发器
		CurveDataTrigger lineDataTrigger = new CurveDataTrigger();
		// The data trigger is never added as a child; the line cursor's setLineListener call is
		// its only link.
		lineDataTrigger.setParentView(lineCurveUnit);
		LayoutParams lineTriggerLayoutParams = new LayoutParams();
		lineDataTrigger.setLayoutParams(lineTriggerLayoutParams);
		lineCursor.setLineListener(lineDataTrigger);

		curveRootView.setType(1);
		LayoutParams curveRootViewLayoutParams = new LayoutParams();
		curveRootViewLayoutParams.width = -1;
		curveRootViewLayoutParams.height = -1;
		curveRootView.setLayoutParams(curveRootViewLayoutParams);

		curveRootView.addChild(klineUnit);
		curveRootView.addChild(lineCurveUnit);
	}
	
	/**
	 * Runs the base foreground step first, then applies the check each time the page comes to the
	 * foreground, skipping it if initView has not built the button. The button is hidden when
	 * isSupportXSBStaticZhishu() is true and the inherited stockInfo passes isXsbStaticIndex;
	 * otherwise it is shown.
	 */
	@Override
	public void onForeground() {
		super.onForeground();
		if(staticIndexView!=null){
			if(MiddlewareProxy.isSupportXSBStaticZhishu()&&StockCodeChecker.isXsbStaticIndex(stockInfo)){
				staticIndexView.setVisibility(View.GONE);
			}else{
				staticIndexView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
}
