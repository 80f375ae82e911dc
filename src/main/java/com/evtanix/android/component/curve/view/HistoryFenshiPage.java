/*
 * Builds a two-panel curve page for one selected day of history. The top panel is a FenshiCurve
 * with a cursor layer, two floaters and three scales; the bottom panel is a technical-indicator
 * unit with its own cursor, label view and scale. initView adds both to the root view. The
 * selected day is an index, dataPos, into series 1 of the DrawData given to setKlineCurveObj:
 * setDataPos keeps that index here and on the curve, and getHistoryTime turns it into the day
 * string that the curve shows and compares with the server's current day. Going to background
 * pauses the KlineUnit2, coming to foreground refreshes the day and reactivates the curve, and
 * detach or removal resets the index to -1 and drops the curve.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.CurveCursorInfo;
import unnamed.CurveCursorLayer;
import unnamed.CurveLineCursor;
import unnamed.CurveRootView;
import unnamed.CurveRootView.LayoutParams;
import unnamed.CursorChangeListener;
import unnamed.CursorListener;
import unnamed.CursorVisibleListener;
import unnamed.CodeUtil;
import unnamed.AppConstants;
import unnamed.DateTimeHelper;
import unnamed.DrawData;
import unnamed.FenshiCurve;
import unnamed.KlineUnit2;
import unnamed.Logger;
import unnamed.TechCurveUnit;

public class HistoryFenshiPage extends CurveSurfaceView {
    /**
     * Source of the day values; getHistoryTime reads only series 1 from it.
     */
    private DrawData klineCurveObj;
    private FenshiCurve mainCurve;
    /**
     * Index into the day series; it is -1 after detach or removal, which getHistoryTime turns into
     * an empty day.
     */
    private int dataPos;
    /**
     * Kept so pauseKlineUnit can reach the unit later; the same object is also handed to
     * mainCurve.
     */
    private KlineUnit2 klineUnit;
    public HistoryFenshiPage(Context context) {
        super(context);
    }

    public HistoryFenshiPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryFenshiPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs on background. Both the unit and its cursor info are marked paused before the window
     * and cursor state are updated. Does nothing while no unit has been set.
     */
    private void pauseKlineUnit() {
        if (klineUnit != null) {
            klineUnit.setPaused(true);
            CurveCursorInfo curveCursorInfo = klineUnit.getCursorInfo();
            if (curveCursorInfo != null) {
                curveCursorInfo.setPaused(true);
            }
            klineUnit.moveWindowPosToEnd2();
            klineUnit.updateCursorState(true);
        }
    }

    /**
     * getHistoryTime also sets the curve's latest flag as a side effect, so this one call updates
     * both the shown day and that flag.
     */
    private void refreshHistoryTime() {
        if (mainCurve != null) {
            mainCurve.updateHistoryTime(this.getHistoryTime());
        }
    }

    public int getDataPos() {
        return dataPos;
    }

    /**
     * 从当前的数据序列里面获取选中的那一天
     */
    public String getHistoryTime() {
        // Without draw data there is nothing to index, so the day is empty and the latest flag is
        // left as it was.
        if (klineCurveObj == null) {
            return "";
        }
        int date = 0 ;

        // Day values are stored as doubles and truncated to int; the bounds check below turns a
        // missing series, a -1 index or an index past the end into date 0.
        DrawData.DataSeries series = klineCurveObj.getDataSeries(1);

        double[] dates = null;
        if (series != null) {
            dates = series.getValues();
        }
        if (dates != null && dataPos < dates.length && dataPos >= 0) {
            date = (int)dates[dataPos];
        }
        long serverTime = DateTimeHelper.getInstance().getCurrentTime(true);

        // The server time is formatted as an eight-digit yyyyMMdd string in the device's default
        // time zone; the comparison below only matches series values kept in that same form.
        String currentDate = new SimpleDateFormat("yyyyMMdd").format(new Date(serverTime));
        // Date 0 means no day and maps to the empty string. For example, dataPos -1 leaves date at
        // 0, the result is "", which never equals currentDate, so the latest flag is cleared.
        String selectDate = date == 0 ? "" : String.valueOf(date);
        if (mainCurve != null) {
            mainCurve.setLatestFlag(TextUtils.equals(currentDate, selectDate));
        }
        Logger.logDebug("curveview"," HistoryFenshiPage  getHistoryTime  date: " + selectDate + "  dataPos: " + dataPos);
        return  selectDate;
    }

    @Override
    public void initView() {
        setIsNeedShadowBg(false);
        int dLeft = 0;
        int dRight = 0;
        int[] dimens = CodeUtil.DIMENS;

        final int TOP_AXIS_HEIGHT = 68;
        final int BOTTOM_BAR_HEIGHT = 32;
        final int CURSOR_SIZE = 4;
        final int CURSOR_MARGIN = 8;
        final int SPACING_UNITS = 8;
        final int DEFAULT_SPACING = 10;
        // Horizontal gap in pixels: 8 units times density, or 10 when density is not positive. For
        // example, density 3 gives 24, so both cursor layers below get 12 on each side.
        int mXCenterSpacing = (int) (AppConstants.density > 0 ? AppConstants.density * SPACING_UNITS : DEFAULT_SPACING);

        // Kept in a field, unlike the other parts, because the lifecycle methods and setters reach
        // the curve after initView returns.
        mainCurve = new FenshiCurve();
        mainCurve.setLevel(1);
        mainCurve.setRid(super.rid);
        mainCurve.setActive(true);
        LayoutParams pricePanel_lp = new LayoutParams();
        pricePanel_lp.width = -1;
        pricePanel_lp.height = -1;
        pricePanel_lp.fixedHeight = TOP_AXIS_HEIGHT;
        mainCurve.setLayoutParams(pricePanel_lp);

        CurveRootView rootLayer = new CurveRootView();
        LayoutParams rootLayer_lp = new LayoutParams();
        rootLayer_lp.width = -1;
        rootLayer_lp.height = -2;
        rootLayer.setLayoutParams(rootLayer_lp);

        // The cursor layer is tied to mainCurve three ways: attached to it, owned by it and set as
        // its cursor. The scales below become children of this layer.
        CurveCursorLayer mainCursor = new CurveCursorLayer(CurveCursor.Mode.Cursor, CURSOR_SIZE, CURSOR_SIZE);
        mainCursor.setFloating(false); //图层不会浮在标题上方
        LayoutParams mainCursor_lp = new LayoutParams();
        mainCursor_lp.height = -1;
        mainCursor_lp.width = -1;
        mainCursor_lp.leftMargin = dLeft + mXCenterSpacing / 2;
        mainCursor_lp.rightMargin = dRight + mXCenterSpacing / 2;
        // The margin and the line width scale with density; at density 2 the bottom margin is 16
        // and the line width is 6 pixels.
        mainCursor_lp.bottomMargin = (int) (CURSOR_MARGIN * AppConstants.density);
        mainCursor.setLayoutParams(mainCursor_lp);
        mainCursor.setLineWidth((int) ( 3 * AppConstants.density));
        mainCursor.setSampleCount(6);
        mainCursor.attachTo(mainCurve);
        mainCursor.setOwner(mainCurve);
        mainCurve.setCursor(mainCursor);

        // The primary floater, index 0, is right-aligned and highlighted. The secondary floater,
        // index 1, only gets a colour and vertical centring.
        CurveFloater priceFloater = new CurveFloater(0);
        priceFloater.setOwner(mainCurve);
        priceFloater.setType(2);
        priceFloater.centerVertically = true;
        priceFloater.setHighlighted(true);
        mainCursor.setCursorListener(new CursorListener(mainCursor));
        priceFloater.setAlign(CurveFloater.FloaterAlign.RIGHT);
        priceFloater.setTextColor(dimens[49]);
        mainCursor.setFloater(priceFloater);

        CurveScale priceScale = new CurveScale(3, CurveScale.ScaleOrientation.VERTICAL, false, false);
        LayoutParams priceScale_lp = new LayoutParams();
        priceScale_lp.width =  dimens[0];
        priceScale_lp.height = -2;
        priceScale.setLayoutParams(priceScale_lp);
        priceScale.setOwner(mainCurve);
        priceScale.setTextAlign(Paint.Align.LEFT);
        priceScale.setTextColor(dimens[44]);

        mainCursor.addChild(priceScale);
        mainCurve.addChild(mainCursor);
        CurveScale percentScale = new CurveScale(3, CurveScale.ScaleOrientation.VERTICAL, false, true);
        LayoutParams percentScale_lp = new LayoutParams();
        percentScale_lp.paddingLeft = (int) (3 * AppConstants.density);
        percentScale_lp.paddingRight = (int) (3 * AppConstants.density);
        percentScale.setLayoutParams(percentScale_lp);
        percentScale.setOwner(mainCurve);
        percentScale.setAutoLayout(true);
        percentScale.setAlign(CurveScale.ScaleAlign.RIGHT);
        percentScale.setHiddenIndex(1);
        percentScale.setTextColor(dimens[44]);
        mainCursor.addChild(percentScale);

        CurveScale xScale = new CurveScale(3, CurveScale.ScaleOrientation.HORIZONTAL, true, false);
        xScale.setLayoutParams(new LayoutParams());
        xScale.setOwner(mainCurve);
        xScale.setUseStockData(false);
        // This second setLayoutParams replaces the empty params set just above, leaving the scale
        // with only a top margin of 2 * density.
        LayoutParams xScale_LayoutParam = new LayoutParams();
        xScale_LayoutParam.topMargin = (int) (2 * AppConstants.density);
        xScale.setLayoutParams(xScale_LayoutParam);
        xScale.setTextColor(dimens[49]);
        mainCursor.addChild(xScale);

        CurveFloater priceFloater2 = new CurveFloater(1);
        priceFloater2.setOwner(mainCurve);
        priceFloater2.setTextColor(dimens[49]);
        priceFloater2.centerVertically = true;
        mainCursor.setSecondaryFloater(priceFloater2);

        // Lower panel for the same rid, with a fixed height of 32 against 68 for the price panel
        // and a gap of 1 * density above it.
        TechCurveUnit technicalIndicatorsUnit = new TechCurveUnit(rid);
        technicalIndicatorsUnit.setLevel(1);
        technicalIndicatorsUnit.setRid(rid);

        LayoutParams macd_lp = new LayoutParams();
        macd_lp.width = -1;
        macd_lp.height = -1;
        macd_lp.fixedHeight = BOTTOM_BAR_HEIGHT;
        macd_lp.topMargin = (int) (1 * AppConstants.density);
        technicalIndicatorsUnit.setLayoutParams(macd_lp);

        CurveLineCursor macdCursor = new CurveLineCursor(CurveCursor.Mode.Cursor, 2, 4);

        LayoutParams macdCursor_lp = new LayoutParams();
        macdCursor_lp.height = -1;
        macdCursor_lp.width = -1;
        // The side margins match the main cursor's, so both cursors span the same horizontal
        // range.
        macdCursor_lp.leftMargin = dLeft + mXCenterSpacing / 2;
        macdCursor_lp.rightMargin = dRight + mXCenterSpacing / 2;
        macdCursor_lp.topMargin = (int) (1 * AppConstants.density);
        macdCursor_lp.bottomMargin = (int) (1 * AppConstants.density);
        macdCursor.setLayoutParams(macdCursor_lp);
        macdCursor.setSampleCount(4);
        macdCursor.setOwner(technicalIndicatorsUnit);
        macdCursor.setFloating(false);
        macdCursor.attachTo(technicalIndicatorsUnit);
        technicalIndicatorsUnit.addChild(macdCursor);
        technicalIndicatorsUnit.setCursor(macdCursor);

        CurveFloater macd_dif_dea_Floater = new CurveFloater(0);
        macd_dif_dea_Floater.setOwner(technicalIndicatorsUnit);
        macd_dif_dea_Floater.setType(2);
        macd_dif_dea_Floater.setHighlighted(true);
        macd_dif_dea_Floater.centerVertically = true;
        macdCursor.setCursorListener(new CursorListener(macdCursor));
        macd_dif_dea_Floater.setAlign(CurveFloater.FloaterAlign.RIGHT);
        macd_dif_dea_Floater.setTextColor(dimens[49]);
        macdCursor.setFloater(macd_dif_dea_Floater);

        // One object is registered both as the lower cursor's label view and as the unit's visible
        // listener.
        CursorVisibleListener cursorLabelView = new CursorVisibleListener();
        LayoutParams cursorLabelView_lp = new LayoutParams();
        cursorLabelView_lp.height = -2;
        cursorLabelView_lp.width = -1;
        cursorLabelView_lp.leftMargin = 2;
        cursorLabelView_lp.paddingLeft = dimens[23];
        cursorLabelView_lp.paddingRight = dimens[23];
        cursorLabelView_lp.rightMargin = 2;
        cursorLabelView.setShowTitle(false);
        cursorLabelView.setLayoutParams(cursorLabelView_lp);
        cursorLabelView.setOwner(technicalIndicatorsUnit);
        cursorLabelView.setShowLabel(true);
        cursorLabelView.setTextColor(dimens[49]);
        macdCursor.setLabelView(cursorLabelView);
        technicalIndicatorsUnit.setVisibleListener(cursorLabelView);

        CurveScale techScale = new CurveScale(1, CurveScale.ScaleOrientation.VERTICAL, true, false);
        techScale.setLayoutParams(new LayoutParams());
        techScale.setOwner(technicalIndicatorsUnit);
        techScale.setAlign(CurveScale.ScaleAlign.RIGHT);
        techScale.setTextAlign(Paint.Align.RIGHT);
        techScale.setFixedPrecision(true);
        techScale.setTextColor(dimens[49]);
        macdCursor.addChild(techScale);

        // Both panels go into the shared root view from the base class, price curve first, then
        // the indicator unit.
        curveRootView.setLayoutType(1);
        LayoutParams rootCurve_lp = new LayoutParams();
        rootCurve_lp.width = -1;
        rootCurve_lp.height = -1;
        curveRootView.setLayoutParams(rootCurve_lp);
        curveRootView.addChild(mainCurve);
        curveRootView.addChild(technicalIndicatorsUnit);
    }

    @Override
    public void onBackground() {
        super.onBackground();
        pauseKlineUnit();

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Reset before the curve is dropped so the -1 also reaches mainCurve; after this,
        // getHistoryTime yields an empty day.
        setDataPos(-1);
        if (mainCurve != null) {
            mainCurve.clear(true);
            mainCurve.setActive(false);
            mainCurve.setCursorListener(null);
            mainCurve.setKlineUnit(null);
            // With the field null, the null-guarded methods do nothing, and onForeground no longer
            // reactivates a curve.
            mainCurve = null;
        }
    }

    @Override
    public void onForeground() {
        // Runs before super.onForeground, so the curve already holds the selected day and latest
        // flag when the base class's foreground work starts.
        refreshHistoryTime();
        setDrawBg(false); //不用画背景
        setCursorVisible(false);
        if (mainCurve != null) {
            mainCurve.setActive(true);
        }
        super.onForeground();
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // Same teardown as on detach; if both paths run, the second skips the block because
        // mainCurve is already null.
        setDataPos(-1);
        if (mainCurve != null) {
            mainCurve.clear(true);
            mainCurve.setCursorListener(null);
            mainCurve.setActive(false);
            mainCurve.setKlineUnit(null);
            mainCurve = null;
        }
    }


    public void setCursorListener(CursorChangeListener cursorListener) {
         // Calls mainCurve directly, so it needs initView to have run and neither detach nor
         // removal to have cleared the curve.
         mainCurve.setCursorListener(cursorListener);
    }

    public void setDataPos(int pos) {
        // getHistoryTime indexes with this local copy; the curve receives the value only while it
        // exists.
        this.dataPos = pos;
        if (mainCurve != null) {
            mainCurve.setDataPos(pos);
        }
    }

    public void setKlineCurveObj(DrawData klineCurveObj)
    {
        // Only stored; the next getHistoryTime call, for example on foreground, recomputes the day
        // from it.
        this.klineCurveObj = klineCurveObj;
    }

    public void setKlineUnit(KlineUnit2 klineUnit) {
        this.klineUnit = klineUnit;
        // Same precondition as setCursorListener. pauseKlineUnit later acts on this same unit.
        mainCurve.setKlineUnit(klineUnit);
    }

    public void setNoDataTextView(TextView noDataTextView) {
        if (mainCurve != null) {
            mainCurve.setNoDataView(noDataTextView);
        }
    }
}
