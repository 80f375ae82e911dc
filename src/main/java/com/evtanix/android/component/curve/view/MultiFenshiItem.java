/*
 * Builds a compact intraday item that stacks a price chart above an indicator unit, relays
 * incoming stock data to one external listener, and lets touches pass through. initView assembles
 * both trees under curveRootView. The CurveChart owns a four-column color text and a cursor layer
 * with three scales and a price floater. The TechCurveUnit owns a line cursor with an inside
 * scale, a data trigger, a color text and its own price floater. onForeground hooks this item as
 * the chart's data listener only when stockInfo is set, receiveData forwards StockDataBean objects
 * to the listener stored by registerDataDataReceive, onBackground detaches the chart listener
 * again, and recoveryCurveUnits resets the units and redraws.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;

import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.AppConstants;
import unnamed.CodeUtil;
import unnamed.CurveChart;
import unnamed.CurveColorTextView;
import unnamed.CurveCursorLayer;
import unnamed.CurveDataTrigger;
import unnamed.CurveElement;
import unnamed.CurveLineCursor;
import unnamed.CurveRootView;
import unnamed.CurveUnit;
import unnamed.CursorListener;
import unnamed.ReceiveDataListener;
import unnamed.StockDataBean;
import unnamed.TechCurveUnit;

public class MultiFenshiItem extends CurveSurfaceView implements ReceiveDataListener {

    /**
     * The single downstream listener for stock data. It is set only when empty and cleared by
     * removeDataDataReceive, so at most one is held at a time.
     */
    private ReceiveDataListener dataReceiver;

    public MultiFenshiItem(Context context) {
        super(context);
    }

    public MultiFenshiItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MultiFenshiItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        int[] margin = CodeUtil.DIMENS;
        float density = AppConstants.density;
        // This value is halved below for the horizontal margins: at density 3 it is 24, halved to
        // 12; with non-positive density it falls back to 10, halved to 5.
        int normalPadding = (int) (density > 0 ? density * 8 : 10);

        // chart
        final CurveChart curveChart = new CurveChart();
        curveChart.setLayoutType(1);
        curveChart.setRid(rid);

        // chart LayoutParams
        int fenshiHeight = 68;
        CurveRootView.LayoutParams chartLayout = new CurveRootView.LayoutParams();
        chartLayout.weight = fenshiHeight;
        chartLayout.width = LayoutParams.MATCH_PARENT;
        chartLayout.height = LayoutParams.MATCH_PARENT;

        curveChart.setLayoutParams(chartLayout);

        CurveColorTextView curveColorTextView = new CurveColorTextView();
        // The color text lays out in four columns. Its width is the full window width from
        // HexinUtils and its height is set to 1.
        curveColorTextView.setColumnCount(4);
        CurveRootView.LayoutParams ctsLayout = new CurveRootView.LayoutParams();
        ctsLayout.width = HexinUtils.getWindowWidth();
        ctsLayout.height = 1;
        ctsLayout.leftMargin = normalPadding / 2;
        ctsLayout.paddingTop = margin[24];
        ctsLayout.paddingBottom = margin[25];
        curveColorTextView.setLayoutParams(ctsLayout);
        curveColorTextView.setTextSize(margin[4]);
        curveColorTextView.setCurveUnit(curveChart);

        // cursor
        CurveCursorLayer fenshiCursor = new CurveCursorLayer(CurveCursor.Mode.Cursor, 4, 4);
        CurveRootView.LayoutParams cursorLayout = new CurveRootView.LayoutParams();
        cursorLayout.height = LayoutParams.MATCH_PARENT;
        cursorLayout.width = LayoutParams.MATCH_PARENT;
        cursorLayout.leftMargin = normalPadding / 2;
        cursorLayout.rightMargin = normalPadding / 2;
        cursorLayout.bottomMargin = (int) (AppConstants.density * 10);
        fenshiCursor.setLayoutParams(cursorLayout);
        // The radius is 3 density units, truncated, and the style comes from CodeUtil for this
        // rid; the line cursor below uses the same call, so both cursors get the same style.
        fenshiCursor.setCursorRadius((int) (AppConstants.density * 3));
        fenshiCursor.setGridCount(6);
        fenshiCursor.setCursorStyle(CodeUtil.getCursorStyle(rid));

        fenshiCursor.setDataSource(curveChart);
        fenshiCursor.setCurveUnit(curveChart);
        curveChart.setCursor(fenshiCursor);

        // add colorText to chart
        curveChart.addChild(curveColorTextView);

        curveChart.addChild(fenshiCursor);

        curveChart.setColorText(curveColorTextView);

        CurveScale scale;

        // scale VERTICAL
        scale = new CurveScale(3, CurveScale.ScaleOrientation.VERTICAL, false, false);
        CurveRootView.LayoutParams scaleLayout = new CurveRootView.LayoutParams();
        scaleLayout.paddingTop = (int) (3 * AppConstants.density);
        scaleLayout.paddingBottom = (int) (3 * AppConstants.density);
        scale.setLayoutParams(scaleLayout);
        scale.setCurveUnit(curveChart);

        scale.setTextAlign(Paint.Align.LEFT);
        scale.setTextSize(margin[3]);
        fenshiCursor.addChild(scale);

        // CurveScale right
        scale = new CurveScale(3, CurveScale.ScaleOrientation.VERTICAL, false, true);
        scaleLayout = new CurveRootView.LayoutParams();
        scaleLayout.paddingTop = (int) (3 * AppConstants.density);
        scaleLayout.paddingBottom = (int) (3 * AppConstants.density);
        scale.setLayoutParams(scaleLayout);
        scale.setCurveUnit(curveChart);
        scale.setAutoLayout(true);
        scale.setAlign(CurveScale.ScaleAlign.RIGHT);
        scale.setLabelType(1);
        scale.setTextSize(margin[3]);
        fenshiCursor.addChild(scale);

        // CurveScale bottomScale
        scale = new CurveScale(3, CurveScale.ScaleOrientation.HORIZONTAL, true, false);
        scaleLayout = new CurveRootView.LayoutParams();
        scale.setLayoutParams(scaleLayout);
        scale.setCurveUnit(curveChart);
        scale.setUseStockData(false);
        scale.setTextSize(margin[3]);
        fenshiCursor.addChild(scale);

        // cursor floater(PriceText)
        CurveFloater floater0 = new CurveFloater(0);
        floater0.setCurveUnit(curveChart);
        floater0.setType(2);
        floater0.setHighlighted(true);
        // Each cursor gets its own CursorListener built around it, and both price floaters, this
        // one and the tech unit's, are set to type 2 and highlighted.
        fenshiCursor.setCursorListener(new CursorListener(fenshiCursor));
        floater0.setAlign(CurveFloater.FloaterAlign.RIGHT);
        floater0.setTextSize(margin[5]);
        fenshiCursor.setPriceFloater(floater0);

        // create techCurveUnit
        TechCurveUnit techCurveUnit = new TechCurveUnit(rid);
        techCurveUnit.setLayoutType(1);
        techCurveUnit.setRid(rid);

        // techCurveUnit LayoutParams
        int techHeight = 32;
        CurveRootView.LayoutParams techlayout = new CurveRootView.LayoutParams();
        techlayout.weight = techHeight;
        techlayout.width = LayoutParams.MATCH_PARENT;
        techlayout.height = LayoutParams.MATCH_PARENT;
        techlayout.leftMargin = 2;
        techCurveUnit.setLayoutParams(techlayout);

        // This line-mode cursor serves the tech unit. It is the unit's data source and curve unit,
        // is added as its child and registered as its cursor, and is built with
        // setCursorEnabled(false).
        CurveLineCursor lineCursor = new CurveLineCursor(CurveCursor.Mode.Line, 2, 4);
        CurveRootView.LayoutParams cursorLayout2 = new CurveRootView.LayoutParams();
        cursorLayout2.height = LayoutParams.MATCH_PARENT;
        cursorLayout2.width = LayoutParams.MATCH_PARENT;
        cursorLayout2.topMargin = (int) (density * 8);
        cursorLayout2.bottomMargin = 1;
        cursorLayout2.leftMargin = normalPadding / 2;
        cursorLayout2.rightMargin = normalPadding / 2;
        lineCursor.setLayoutParams(cursorLayout2);

        lineCursor.setCursorStyle(CodeUtil.getCursorStyle(rid));
        lineCursor.setGridCount(4);
        lineCursor.setCurveUnit(techCurveUnit);
        lineCursor.setDataSource(techCurveUnit);
        lineCursor.setCursorEnabled(false);
        techCurveUnit.addChild(lineCursor);
        techCurveUnit.setCursor(lineCursor);
        // techCurveColorTextView
        CurveColorTextView curveColorTextView2 = new CurveColorTextView();
        CurveRootView.LayoutParams ctsLayout2 = new CurveRootView.LayoutParams();
        ctsLayout2.width = LayoutParams.MATCH_PARENT;
        ctsLayout2.height = LayoutParams.WRAP_CONTENT;
        ctsLayout2.leftMargin = 5;
        ctsLayout2.paddingTop = margin[22];
        ctsLayout2.paddingBottom = margin[23];
        curveColorTextView2.setLayoutParams(ctsLayout2);

        curveColorTextView2.setCurveUnit(techCurveUnit);
        curveColorTextView2.setAutoFit(true);
        curveColorTextView2.setTextSize(margin[4]);
        // The second color text is handed to both the line cursor and the tech unit, but it is not
        // added as a child of either.
        lineCursor.setCursorColorText(curveColorTextView2);
        techCurveUnit.setTechColorText(curveColorTextView2);

        CurveScale curveScale2 = new CurveScale(1, CurveScale.ScaleOrientation.VERTICAL, true, false);
        CurveRootView.LayoutParams scaleLayout2 = new CurveRootView.LayoutParams();
        curveScale2.setLayoutParams(scaleLayout2);
        curveScale2.setCurveUnit(techCurveUnit);
        curveScale2.setAlign(CurveScale.ScaleAlign.RIGHT);
        curveScale2.setTextAlign(Paint.Align.RIGHT);
        // This right-aligned vertical scale is the only one here drawn inside the plot.
        curveScale2.setDrawInside(true);
        curveScale2.setTextSize(margin[3]);
        lineCursor.addChild(curveScale2);

        // The data trigger shares the tech unit as its curve unit and is attached to the line
        // cursor rather than added as a child.
        CurveDataTrigger dataTrigger = new CurveDataTrigger();
        dataTrigger.setCurveUnit(techCurveUnit);
        CurveRootView.LayoutParams dtLayoutParams = new CurveRootView.LayoutParams();
        dataTrigger.setLayoutParams(dtLayoutParams);
        lineCursor.setDataTrigger(dataTrigger);

        // cursor floater(PriceText)
        CurveFloater floater3 = new CurveFloater(0);
        floater3.setCurveUnit(techCurveUnit);
        floater3.setType(2);
        floater3.setHighlighted(true);
        lineCursor.setCursorListener(new CursorListener(lineCursor));
        floater3.setAlign(CurveFloater.FloaterAlign.RIGHT);
        floater3.setTextSize(margin[5]);
        lineCursor.setPriceFloater(floater3);

        curveRootView.setLayoutType(1);
        CurveRootView.LayoutParams rootLayout = new CurveRootView.LayoutParams();
        rootLayout.width = LayoutParams.MATCH_PARENT;
        rootLayout.height = LayoutParams.MATCH_PARENT;
        curveRootView.setLayoutParams(rootLayout);

        // add curveChart、techcurveUnit to rootView
        curveRootView.addChild(curveChart);
        curveRootView.addChild(techCurveUnit);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setBgColorRes(R.color.new_while);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Never consumes a touch. Together with dispatchTouchEvent below, events reach no child
        // and are left to the parent as unhandled.
        return false;
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // Only the first CurveChart child is hooked, and only when stockInfo is set. With no
        // stock, the base foreground work still runs but no chart listener is attached.
        for (CurveElement element : curveRootView.getChildren()) {
            if (element instanceof CurveChart && stockInfo != null) {
                ((CurveUnit) element).setReceiveDataListener(this);
                break;
            }
        }
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // Clears the listener on the first CurveChart whether or not stockInfo is set, undoing
        // whatever onForeground may have attached.
        for (CurveElement element : curveRootView.getChildren()) {
            if (element instanceof CurveChart) {
                ((CurveUnit) element).clearReceiveDataListener();
                break;
            }
        }
    }

    public void recoveryCurveUnits() {
        // Every CurveUnit child is reset, not just the first, and a single notifyDraw follows
        // after all the resets.
        for (CurveElement element : curveRootView.getChildren()) {
            if (element instanceof CurveUnit) {
                ((CurveUnit) element).resetView();
            }
        }
        notifyDraw();
    }

    public void registerDataDataReceive(ReceiveDataListener dataReceiver) {
        // A second call while a listener is held is ignored, even with a different listener; call
        // removeDataDataReceive first to swap it.
        if (this.dataReceiver == null) {
            this.dataReceiver = dataReceiver;
        }
    }

    public void removeDataDataReceive() {
        if (this.dataReceiver != null) {
            this.dataReceiver = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // super.dispatchTouchEvent is skipped, so normal dispatch to children does not run.
        // onTouchEvent's result is discarded, and returning false tells the parent this view did
        // not handle the event.
        onTouchEvent(ev);
        return false;
    }

    @Override
    public void receiveData(Object object) {
        // Anything that is not a StockDataBean, and any data arriving while no listener is held,
        // is dropped here.
        if (object instanceof StockDataBean) {
            if (dataReceiver != null) {
                dataReceiver.receiveData(object);
            }
        }
    }
}
