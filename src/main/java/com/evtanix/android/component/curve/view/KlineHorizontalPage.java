/*
 * Builds a K-line chart page as a tree of curve elements under curveRootView: a KlineUnit2
 * carrying the K-line graph and a TechCurveUnit carrying an indicator line, with the root space
 * shared between them by weight. initView reads the zoom offset, the CodeUtil.baseSizes table and
 * three bitmaps. It then creates each element, gives it fresh layout params and links it both
 * ways: setParentUnit on the element and a setter such as setGraph or setHeader on the unit.
 * Scales, floaters, the cursor label and the data trigger attach to the graphs rather than to the
 * units. MiddlewareProxy.isNewLandStyle decides whether the top button row or the land button is
 * attached.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.AppConstants;
import unnamed.CodeUtil;
import unnamed.CurveElement;
import unnamed.CurveImageView;
import unnamed.CurveLineCursor;
import unnamed.CurveRootView;
import unnamed.CurveDataTrigger;
import unnamed.CursorListener;
import unnamed.KlineGraph;
import unnamed.KlineUnit2;
import unnamed.LandButton;
import unnamed.ScaleConfig;
import unnamed.TechCurveUnit;
import unnamed.CurveColorTextView;
import unnamed.TipLabel;

public class KlineHorizontalPage extends CurveSurfaceView {

	public KlineHorizontalPage(Context paramContext) {
		super(paramContext);
	}

	public KlineHorizontalPage(Context paramContext,
			AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
	}

	public KlineHorizontalPage(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	@Override
	public void initView() {
		// zoomIndex, inherited from CurveSurfaceView, takes the configured scale offset before any
		// element is built.
		zoomIndex = ScaleConfig.getOffset();
		// Every size, margin and text index below, such as sizes[4] for text or sizes[28] for the
		// left margin, reads this one shared table, which KlinePage also reads.
		int[] sizes = CodeUtil.baseSizes;
		
		// The two arrow bitmaps are fetched through BitmapCacheManager with the application
		// instance as context, not this view's context.
		Bitmap leftImage = BitmapCacheManager.getInstance().getBitmap(
				HexinApplication.getInstance(), R.drawable.horizon_left_click_bar);

		Bitmap rightImage = BitmapCacheManager.getInstance().getBitmap(
				HexinApplication.getInstance(), R.drawable.horizon_right_click_bar);
		Bitmap switchBitmap = ThemeManager.getBitmap(HexinApplication.getInstance(), 0,
				R.drawable.fenshi_symbol_pressed);
		// Margins that scale with density multiply by this value and truncate to int; no fallback
		// guards a zero density here, so those margins would be 0.
		float density = AppConstants.density;
		//unit
		KlineUnit2 kUnit = new KlineUnit2();
		// The layout params variable is pointed at a new object before each element is configured,
		// so each element gets its own params instance.
		kUnit.setLayoutType(1);
		kUnit.setRid(rid);
		CurveRootView.LayoutParams localLayoutParams = new CurveRootView.LayoutParams();
		// The weight 65 of this unit and 35 of the sub unit split the root between the two units.
		localLayoutParams.weight = 65;
		localLayoutParams.width = -1;
		localLayoutParams.height = -1;
		kUnit.setLayoutParams(localLayoutParams);
		
		//top container
		CurveRootView container = new CurveRootView();
		localLayoutParams = new CurveRootView.LayoutParams();
		localLayoutParams.width = -1;
		localLayoutParams.height = -2;
		container.setLayoutParams(localLayoutParams);
		
		//left button
		CurveImageView image = new CurveImageView(leftImage);
		localLayoutParams = new CurveRootView.LayoutParams();
		localLayoutParams.width = -2;
		localLayoutParams.height = -2;
		localLayoutParams.leftMargin = 20;
		image.setId(13);
		image.setCurveUnit(kUnit);
		image.setLayoutParams(localLayoutParams);
		image.setParentUnit(kUnit);
		// Each arrow is registered on kUnit through setLeftButton or setRightButton as well as
		// added to the container, so the unit holds it even when the container is never attached.
		kUnit.setLeftButton(image);
		
		//stock name
		TipLabel stockNameLabel = new TipLabel();
		stockNameLabel.setSizeValue(sizes[4]);
		localLayoutParams = new CurveRootView.LayoutParams();
		localLayoutParams.width = -2;
		localLayoutParams.height = -2;
		localLayoutParams.leftMargin = 10;
		localLayoutParams.bottomMargin = 10;
		localLayoutParams.topMargin = 5;
		stockNameLabel.setLayoutParams(localLayoutParams);
		stockNameLabel.setParentUnit(kUnit);
		kUnit.setTitle(stockNameLabel);
		
		//right button
		CurveImageView nextRightButton = new CurveImageView(rightImage);
		localLayoutParams = new CurveRootView.LayoutParams();
		localLayoutParams.width = -2;
		localLayoutParams.height = -2;
		nextRightButton.setId(14);
		nextRightButton.setCurveUnit(kUnit);
		nextRightButton.setLayoutParams(localLayoutParams);
		nextRightButton.setParentUnit(kUnit);
		kUnit.setRightButton(nextRightButton);
		//info view
		CurveColorTextView pushTextView = new CurveColorTextView();
		localLayoutParams = new CurveRootView.LayoutParams();
		localLayoutParams.width = 500;
		localLayoutParams.height = -2;
		localLayoutParams.leftMargin = 20;
		localLayoutParams.bottomMargin = 5;
		// Only this top margin scales with density: at density 2.0 it is 20 and at 1.5 it is 15,
		// while the width of 500 and the other margins stay fixed.
		localLayoutParams.topMargin = (int) (10 * density);
		pushTextView.setLayoutParams(localLayoutParams);
		pushTextView.setParentUnit(kUnit);
		pushTextView.setSizeValue(sizes[4]);
		pushTextView.setHighlightIndex(3);
		kUnit.setInfo(pushTextView);
		//switch image
		CurveElement screenSwitchView = new CurveImageView(switchBitmap);
		localLayoutParams = new CurveRootView.LayoutParams();
		localLayoutParams.width = sizes[12];
		localLayoutParams.height = sizes[13];
		localLayoutParams.topMargin = (int) (5 * density);
		localLayoutParams.bottomMargin = 10;
		localLayoutParams.clickable = true;
		screenSwitchView.setLayoutParams(localLayoutParams);
		screenSwitchView.setId(15);
		screenSwitchView.setCurveUnit(kUnit);
		screenSwitchView.setParentUnit(kUnit);
		
		container.addChild(image);
		container.addChild(stockNameLabel);
		container.addChild(nextRightButton);
		container.addChild(pushTextView);
		container.addChild(screenSwitchView);

		// The index header is added straight to kUnit rather than to the top container, so it is
		// present in both styles; its left margin sizes[28] is the same value the graph uses.
		CurveColorTextView indexView = new CurveColorTextView();
		localLayoutParams = new CurveRootView.LayoutParams();
		localLayoutParams.width = -1;
		localLayoutParams.height = -2;
		localLayoutParams.leftMargin = sizes[28];
		localLayoutParams.topMargin = sizes[34];
		indexView.setLayoutParams(localLayoutParams);
		indexView.setParentUnit(kUnit);
		indexView.setHighlightIndex(0);
		indexView.setSizeValue(sizes[4]);
		kUnit.setHeader(indexView);
		
		// The cursor label is never added as a child; kGraph holds it only as its draw listener,
		// with a text size two less than sizes[4].
		TipLabel cursorView = new TipLabel();
		localLayoutParams = new CurveRootView.LayoutParams();
		localLayoutParams.height = -2;
		localLayoutParams.width = -2;
		cursorView.setLayoutParams(localLayoutParams);
		cursorView.setSizeValue(sizes[4] - 2);
		
		KlineGraph kGraph = new KlineGraph(CurveCursor.Mode.Cursor, 4, 4);
		localLayoutParams = new CurveRootView.LayoutParams();
		localLayoutParams.height = -1;
		localLayoutParams.width = -1;
		localLayoutParams.leftMargin = sizes[28];
		localLayoutParams.bottomMargin = sizes[45];
		localLayoutParams.topMargin = sizes[35];
		kGraph.setLayoutParams(localLayoutParams);
		// Both paddings truncate to int: density 3.0 gives a vertical padding of 15, and a
		// sizes[6] of 9 gives 13.5, stored as 13 for the uniform padding.
		kGraph.setVerticalPadding((int) (density * 5));
		kGraph.setUniformPadding((int)(sizes[6]*1.5));
		kGraph.setId(6);
		kGraph.setCurveUnit(kUnit);
		// CursorListener is built around the graph it is then given to, so the gesture helper and
		// the graph each hold a reference to the other.
		kGraph.setGestureHelper(new CursorListener(kGraph));
		kGraph.setDrawListener(cursorView);
		kGraph.setParentUnit(kUnit);
		kUnit.setGraph(kGraph);
		
		CurveScale vertScale = new CurveScale(5,
				CurveScale.ScaleOrientation.VERTICAL, true, false);
		localLayoutParams = new CurveRootView.LayoutParams();
		localLayoutParams.width = sizes[0];
		localLayoutParams.height = -2;
		// The chained assignment gives paddingRight and paddingTop the same density-scaled value,
		// 5 per unit of density.
		localLayoutParams.paddingRight = localLayoutParams.paddingTop = (int) (density * 5);
		vertScale.setLayoutParams(localLayoutParams);
		vertScale.setParentUnit(kUnit);
		vertScale.setTextAlign(Paint.Align.LEFT);
		vertScale.setSizeValue(sizes[44]);
		kGraph.addScale(vertScale);
		
		CurveFloater floater = new CurveFloater(0);
		floater.setParentUnit(kUnit);
		floater.setSizeValue(sizes[5]);
		floater.setAlign(CurveFloater.FloaterAlign.RIGHT);
		kGraph.setPrimaryFloater(floater);
		
		//top container only in the old landscape style
		if (!MiddlewareProxy.isNewLandStyle()) {
			kUnit.addChild(container);
		}
		kUnit.addChild(indexView);
		kUnit.addChild(kGraph);
		
		/* next is sub unit*/

		TechCurveUnit subUnit = new TechCurveUnit(this.rid);
		subUnit.setLayoutType(1);
		subUnit.setRid(rid);
		localLayoutParams = new CurveRootView.LayoutParams();
		localLayoutParams.weight = 35;
		localLayoutParams.width = -1;
		localLayoutParams.height = -1;
		subUnit.setLayoutParams(localLayoutParams);
		
		CurveColorTextView subIndexView = new CurveColorTextView();
		localLayoutParams = new CurveRootView.LayoutParams();
		localLayoutParams.width = -1;
		localLayoutParams.height = -2;
		localLayoutParams.topMargin = sizes[36];
		localLayoutParams.rightMargin = (int)(density * 2);
		localLayoutParams.leftMargin =sizes[28];
		subIndexView.setLayoutParams(localLayoutParams);
		subIndexView.setParentUnit(subUnit);
		subIndexView.setSizeValue(sizes[4]);
		subIndexView.setShowLabel(true);
		subUnit.setHeader(subIndexView);
		
		CurveLineCursor lineCursor = new CurveLineCursor(CurveCursor.Mode.Line,
				2, 4);
		localLayoutParams = new CurveRootView.LayoutParams();
		localLayoutParams.height = -1;
		localLayoutParams.width = -1;
		localLayoutParams.topMargin = sizes[37];
		// The line cursor's right margin is sizes[6] plus sizes[38], a right margin the K-line
		// graph's params do not set.
		localLayoutParams.rightMargin = sizes[6] + sizes[38];
		localLayoutParams.leftMargin = sizes[28];
		localLayoutParams.bottomMargin = sizes[45];
		lineCursor.setId(4);
		lineCursor.setLayoutParams(localLayoutParams);
		lineCursor.setParentUnit(subUnit);
		lineCursor.setCurveUnit(subUnit);
		subUnit.setGraph(lineCursor);
		subUnit.addChild(subIndexView);
		subUnit.addChild(lineCursor);
		
		CurveScale vertScale2 = new CurveScale(1,
				CurveScale.ScaleOrientation.VERTICAL, true, false);
		localLayoutParams = new CurveRootView.LayoutParams();
		localLayoutParams.width = sizes[0];
		localLayoutParams.height = -2;
		// setFixedPrecision is applied only to this indicator scale, not to the K-line graph's
		// vertical scale.
		vertScale2.setFixedPrecision(true);
		vertScale2.setLayoutParams(localLayoutParams);
		vertScale2.setParentUnit(subUnit);
		vertScale2.setTextAlign(Paint.Align.LEFT);
		vertScale2.setSizeValue(sizes[44]);
		lineCursor.addScale(vertScale2);
		
		// The land button is configured in every style, full width at layer 1, but attached and
		// set as the mask view only in the new style, the opposite test from the one guarding the
		// top container.
		LandButton landButton = new LandButton(getContext());
		localLayoutParams = new CurveRootView.LayoutParams();
		localLayoutParams.height = sizes[11];
		localLayoutParams.width = -1;
		localLayoutParams.topMargin = 10;
		localLayoutParams.leftMargin = 10;
		localLayoutParams.layer = 1;
		landButton.setLayoutParams(localLayoutParams);
		landButton.setCurveUnit(subUnit);
		landButton.setParentUnit(subUnit);
		if(MiddlewareProxy.isNewLandStyle()){
			subUnit.addChild(landButton);
			subUnit.setMaskView(landButton);
		}
		
		CurveScale horiScale = new CurveScale(2,
				CurveScale.ScaleOrientation.HORIZONTAL, true, false);
		localLayoutParams = new CurveRootView.LayoutParams();
		horiScale.setLayoutParams(localLayoutParams);
		horiScale.setParentUnit(subUnit);
		horiScale.setUseStockData(true);
		horiScale.setSizeValue(sizes[44]);
		lineCursor.addScale(horiScale);
		
		CurveFloater floater2 = new CurveFloater(1);
		floater2.setParentUnit(subUnit);
		floater2.setSizeValue(sizes[5]);// paint size
		lineCursor.setSecondaryFloater(floater2);
		
		// The data trigger is never a child of subUnit; the line cursor holds it as its line
		// listener, and that link is its only place in the tree.
		CurveDataTrigger trigger = new CurveDataTrigger();
		trigger.setParentUnit(subUnit);
		localLayoutParams = new CurveRootView.LayoutParams();
		trigger.setLayoutParams(localLayoutParams);
		lineCursor.setLineListener(trigger);
		
		//root holds the main unit and the sub unit
		curveRootView.setLayoutType(1);
		localLayoutParams = new CurveRootView.LayoutParams();
		localLayoutParams.width = -1;
		localLayoutParams.height = -1;
		curveRootView.setLayoutParams(localLayoutParams);
		curveRootView.addChild(kUnit);
		curveRootView.addChild(subUnit);
	}
}
