/*
 * Builds the landscape intraday page from curve elements and reacts to ChiCang pushes. initView
 * creates a main intraday unit and a MACD unit, with layout weights of 66 and 33, and adds both to
 * the inherited curveRootView. The main unit has a title row (arrow images, tip label, title text,
 * icon) and a cursor layer carrying a right-aligned floater and two vertical price scales. The
 * MACD unit has a title and a line cursor carrying two scales, a secondary floater and a data
 * trigger. refreshChiCang requests buy and sell points only when the current stock passes
 * ChiCangUtil.isChiCangStock.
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

import unnamed.AppConstants;
import unnamed.ChiCangRefreshable;
import unnamed.ChiCangUtil;
import unnamed.CodeUtil;
import unnamed.CurveColorTextView;
import unnamed.CurveDataTrigger;
import unnamed.CurveElement;
import unnamed.CurveImageView;
import unnamed.CurveLineCursor;
import unnamed.CurveRootView;
import unnamed.CurveChart;
import unnamed.CurveCursorLayer;
import unnamed.Logger;
import unnamed.ParamTypeHelper;
import unnamed.StockItem;
import unnamed.TechCurveUnit;
import unnamed.TipLabel;

/**
 * 分时-横屏显示
 */
public class FenshiHorizontalPage extends CurveSurfaceView implements ChiCangRefreshable {

    public FenshiHorizontalPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FenshiHorizontalPage(Context context) {
        super(context);
    }

    public FenshiHorizontalPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        int[] codes = CodeUtil.ITEM_IDS;

        // The arrow bitmaps come from the shared bitmap cache, and the icon comes from
        // ThemeManager with theme argument 0. All three are read once, while the page is being
        // built.
        Bitmap leftImg = BitmapCacheManager.getInstance().getBitmap(HexinApplication.getInstance(),
                R.drawable.horizon_left_click_bar);
        Bitmap rightImg = BitmapCacheManager.getInstance().getBitmap(HexinApplication.getInstance(),
                R.drawable.horizon_right_click_bar);
        
        Bitmap alphaIcon = ThemeManager.getBitmap(HexinApplication.getInstance(), 0, R.drawable.kline_symbol_pressed);

        CurveChart fenshiUnit = new CurveChart();
        CurveRootView.LayoutParams params;

        float density = AppConstants.density;

        fenshiUnit.setOrientation(CurveRootView.VERTICAL);
        fenshiUnit.setRid(rid);
        // width/height: -1 填满父布局, -2 按内容
        params = new CurveRootView.LayoutParams();
        // Weight 66 here against 33 for the MACD unit below.
        params.weight = 66;
        params.width = -1;
        params.height = -1;
        fenshiUnit.setLayoutParams(params);

        CurveRootView fenshiRoot = new CurveRootView();
        params = new CurveRootView.LayoutParams();
        params.width = -1;
        params.height = -2;
        fenshiRoot.setLayoutParams(params);

        CurveImageView fenshiLeft = new CurveImageView(leftImg);

        params = new CurveRootView.LayoutParams();
        params.width = -2;
        params.height = -2;
        params.leftMargin = 20;
        // The arrows use group ids 13 and 14 and the icon uses 15. The arrows are also registered
        // with the unit through setLeftArrow and setRightArrow.
        fenshiLeft.setGroupId(13);
        fenshiLeft.setParentUnit(fenshiUnit);
        fenshiLeft.setLayoutParams(params);
        fenshiLeft.setCurveUnit(fenshiUnit);
        fenshiUnit.setLeftArrow(fenshiLeft);

        TipLabel tipLabel = new TipLabel();
        tipLabel.setColorIndex(codes[4]);
        params = new CurveRootView.LayoutParams();
        params.width = -2;
        params.height = -2;
        params.leftMargin = 10;
        params.rightMargin = 10;
        params.topMargin = 5;
        tipLabel.setLayoutParams(params);
        tipLabel.setCurveUnit(fenshiUnit);
        fenshiUnit.setTipLabel(tipLabel);

        CurveImageView fenshiRight = new CurveImageView(rightImg);
        params = new CurveRootView.LayoutParams();
        params.width = -2;
        params.height = -2;
        fenshiRight.setGroupId(14);
        fenshiRight.setParentUnit(fenshiUnit);
        fenshiRight.setLayoutParams(params);
        fenshiRight.setCurveUnit(fenshiUnit);
        fenshiUnit.setRightArrow(fenshiRight);

        CurveColorTextView titleLabel = new CurveColorTextView();
        params = new CurveRootView.LayoutParams();
        params.width = -2;
        params.height = -2;
        // Left margin codes[28] is shared with the cursor layer and with the MACD title and
        // cursor, so their left edges line up.
        params.leftMargin = codes[28];
        params.rightMargin = 5;
        params.topMargin = codes[29];
        titleLabel.setLayoutParams(params);
        titleLabel.setCurveUnit(fenshiUnit);
        titleLabel.setColorIndex(codes[4]);
        fenshiUnit.setTitleView(titleLabel);
        
        CurveElement alpha = new CurveImageView(alphaIcon);
        params = new CurveRootView.LayoutParams();
        params.width = codes[12];
        params.height = codes[13];
        params.topMargin = (int)(5 * density);
        params.rightMargin = 10;
        params.alignRight = true;
        alpha.setLayoutParams(params);
        alpha.setGroupId(15);
        alpha.setParentUnit(fenshiUnit);
        alpha.setCurveUnit(fenshiUnit);

        // In the new landscape style, the arrows, tip label and icon are still built and the
        // arrows and tip label are still registered with the unit. Only the title label joins the
        // row. Testing the flag twice keeps the title label between the right arrow and the icon
        // in child order.
        if (!MiddlewareProxy.isNewLandStyle()) {
            fenshiRoot.addChild(fenshiLeft);
            fenshiRoot.addChild(tipLabel);
            fenshiRoot.addChild(fenshiRight);
        }
        fenshiRoot.addChild(titleLabel);
        if (!MiddlewareProxy.isNewLandStyle()) {
            fenshiRoot.addChild(alpha);
        }
        // title end

        // 分时的cursor
        CurveCursorLayer fxCursor = new CurveCursorLayer(CurveCursor.Mode.Cursor, 4, 4);
        params = new CurveRootView.LayoutParams();
        params.height = -1;
        params.width = -1;
        params.leftMargin = codes[28];
        params.rightMargin = codes[45];
        params.topMargin = codes[30];
        fxCursor.setLayoutParams(params);
        fxCursor.setGroupId(6);
        // The cursor and the MACD cursor both take the cursor colour of this rid.
        fxCursor.setCodeList(CodeUtil.getCodesByRid(rid));
        fxCursor.setParentUnit(fenshiUnit);
        fxCursor.setCurveUnit(fenshiUnit);

        fenshiUnit.setCursorView(fxCursor);

        // 主浮动框
        CurveFloater primaryFloater = new CurveFloater(0);

        primaryFloater.setCurveUnit(fenshiUnit);
        primaryFloater.setAlign(CurveFloater.FloaterAlign.RIGHT);

        primaryFloater.setColorIndex(codes[5]);

        fxCursor.setPrimaryFloater(primaryFloater);

        // Left price scale with width codes[0]. It is the only scale here that draws grid lines.
        CurveScale fxLeftStock = new CurveScale(3, CurveScale.ScaleOrientation.VERTICAL, false,
                false);
        params = new CurveRootView.LayoutParams();
        params.width = codes[0];
        params.height = -2;
        fxLeftStock.setLayoutParams(params);
        fxLeftStock.setCurveUnit(fenshiUnit);
        fxLeftStock.setTextAlign(Paint.Align.LEFT);
        fxLeftStock.setShowGrid(true);

        fxLeftStock.setColorIndex(codes[44]);

        fxCursor.addScale(fxLeftStock);

        // Right price scale that lays itself out and hides the entry at index 1. Both price scales
        // use colour codes[44].
        CurveScale fxRightStock = new CurveScale(3, CurveScale.ScaleOrientation.VERTICAL, false,
                true);
        params = new CurveRootView.LayoutParams();
        fxRightStock.setLayoutParams(params);
        fxRightStock.setCurveUnit(fenshiUnit);
        fxRightStock.setAutoLayout(true);
        fxRightStock.setAlign(CurveScale.ScaleAlign.RIGHT);
        fxRightStock.setHiddenIndex(1);
        fxRightStock.setColorIndex(codes[44]);

        fxCursor.addScale(fxRightStock);

        // The title row is added before the cursor layer.
        fenshiUnit.addChild(fenshiRoot);
        fenshiUnit.addChild(fxCursor);

        // fenshi MACD
        TechCurveUnit macdUnit = new TechCurveUnit(rid);
        macdUnit.setOrientation(CurveRootView.VERTICAL);
        macdUnit.setRid(rid);
        params = new CurveRootView.LayoutParams();
        // Weight 33 gives this unit half the weight of the 66 main unit.
        params.weight = 33;
        params.width = -1;
        params.height = -1;
        macdUnit.setLayoutParams(params);

        CurveColorTextView macdTitle = new CurveColorTextView();
        macdTitle.setVisibility(View.VISIBLE);
        params = new CurveRootView.LayoutParams();
        params.width = -1;
        params.height = -2;
        params.topMargin = codes[31];
        params.bottomMargin = (int) (2 * density);
        params.leftMargin = codes[28];
        macdTitle.setLayoutParams(params);
        macdTitle.setCurveUnit(macdUnit);
        macdTitle.setColorIndex(codes[4]);
        macdUnit.setTitleView(macdTitle);
        // macd title end

        // macd初始化cursor
        CurveLineCursor macdCursor = new CurveLineCursor(CurveCursor.Mode.Line, 2, 4);
        params = new CurveRootView.LayoutParams();
        params.height = -1;
        params.width = -1;
        params.topMargin = codes[32];
        // The bottom margin is the sum of codes[6] and codes[33].
        params.bottomMargin = codes[6] + codes[33];
        params.leftMargin = codes[28];
        params.rightMargin = codes[45];
        macdCursor.setGroupId(4);
        // The MACD cursor gets the same rid-based code list as the main cursor layer.
        macdCursor.setCodeList(CodeUtil.getCodesByRid(rid));
        macdCursor.setLayoutParams(params);
        macdCursor.setCurveUnit(macdUnit);
        macdCursor.setParentUnit(macdUnit);
        macdUnit.setCursorView(macdCursor);

        // Here the title and cursor are added directly to the unit, not wrapped in row roots.
        macdUnit.addChild(macdTitle);
        macdUnit.addChild(macdCursor);

        // macd left scale
        CurveScale macdLeftScale = new CurveScale(1, CurveScale.ScaleOrientation.VERTICAL, true, false);
        params = new CurveRootView.LayoutParams();
        macdLeftScale.setLayoutParams(params);
        macdLeftScale.setCurveUnit(macdUnit);
        // The left scale uses fixed precision. The bottom scale below does not take its labels
        // from stock data.
        macdLeftScale.setFixedPrecision(true);
        macdLeftScale.setTextAlign(Paint.Align.LEFT);
        macdLeftScale.setColorIndex(codes[44]);
        macdCursor.addScale(macdLeftScale);

        // macd bottom scale
        CurveScale macdBottomScale = new CurveScale(2, CurveScale.ScaleOrientation.HORIZONTAL, true, false);
        params = new CurveRootView.LayoutParams();
        macdBottomScale.setLayoutParams(params);
        macdBottomScale.setCurveUnit(macdUnit);
        macdBottomScale.setUseStockData(false);
        macdBottomScale.setColorIndex(codes[44]);
        macdCursor.addScale(macdBottomScale);

        // macd cursor中增加第二个浮动框
        CurveFloater secondaryFloater = new CurveFloater(1);
        secondaryFloater.setCurveUnit(macdUnit);

        secondaryFloater.setColorIndex(codes[5]);

        macdCursor.setSecondaryFloater(secondaryFloater);

        // The data trigger receives the MACD cursor's line events.
        CurveDataTrigger macdDataTrigger = new CurveDataTrigger();
        macdDataTrigger.setCurveUnit(macdUnit);
        macdDataTrigger.setLayoutParams(new CurveRootView.LayoutParams());
        macdCursor.setLineListener(macdDataTrigger);

        curveRootView.setOrientation(CurveRootView.VERTICAL);
        params = new CurveRootView.LayoutParams();
        params.width = -1;
        params.height = -1;
        curveRootView.setLayoutParams(params);
        curveRootView.addChild(fenshiUnit);
        curveRootView.addChild(macdUnit);
    }

    @Override
    public void refreshChiCang() {
        StockItem stock = getStockInfo();
        // Nothing is logged or requested unless the current stock passes isChiCangStock. The
        // request is made with a null argument.
        if (ChiCangUtil.isChiCangStock(stock)) {
            Logger.logInfo("FenshiBSPoints", "FenshiHorizontalPage refreshChiCang after receive push");
            ParamTypeHelper.requestWeituoBsPoints(null);
        }
    }
}
