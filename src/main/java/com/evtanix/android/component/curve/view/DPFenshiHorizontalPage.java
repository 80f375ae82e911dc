/*
 * Builds the landscape page's curve tree in initView as two panels, a main chart and a
 * technical-indicator unit, both added to the inherited curveRootView. The main chart holds a
 * layer of arrow, title, text and image items and a cursor layer that carries a floater and two
 * vertical scales. The tech unit holds a title label and a line cursor that carries its own left
 * and bottom scales, a floater and a data trigger. Each element gets its LayoutParams and host,
 * and image and cursor elements are also attached to their chart, before the element is added to
 * its parent. Sizes and margins come from CodeUtil.STYLE_IDS entries or raw numbers.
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
import unnamed.CurveChart;
import unnamed.CurveColorTextView;
import unnamed.CurveCursorLayer;
import unnamed.CurveDataTrigger;
import unnamed.CurveElement;
import unnamed.CurveImageView;
import unnamed.CurveLineCursor;
import unnamed.CurveRootView;
import unnamed.CurveRootView.LayoutParams;
import unnamed.LandCurveData;
import unnamed.TechCurveUnit;
import unnamed.TipLabel;

public class DPFenshiHorizontalPage extends CurveSurfaceView {

    public LandCurveData stockList;

    /**
     * 初始化界面
     */
    @Override
    public void initView() {
        // Style entries are read by fixed index for widths, margins and style ids throughout this
        // method.
        int[] styles = CodeUtil.STYLE_IDS;
        stockList = MiddlewareProxy.getTitleLabelListStruct();
        //箭头
        Bitmap leftImg = BitmapCacheManager.getInstance().getBitmap(
                HexinApplication.getInstance(), R.drawable.horizon_left_click_bar);
        Bitmap rightImg = BitmapCacheManager.getInstance().getBitmap(
                HexinApplication.getInstance(), R.drawable.horizon_right_click_bar);
        Bitmap pasteImage = ThemeManager.getBitmap(HexinApplication.getInstance(), 0,
                R.drawable.kline_symbol_pressed);
        // Multiplies only the margins written as 5 * unit and 2 * unit; every other margin is a
        // raw number or a style entry.
        float unit = AppConstants.density;
        CurveChart chart = new CurveChart();
        chart.setDirection(1);
        // Both panels take the same super.rid, and both cursor layers get their curve ids from
        // CodeUtil for that rid.
        chart.setRid(super.rid);
        LayoutParams params = new LayoutParams();
        params.weight = 66;
        params.width = -1;
        params.height = -1;
        chart.setLayoutParams(params);
        //绘制内容的画板
        CurveRootView layer = new CurveRootView();
        layer.setLayoutParams(new LayoutParams());
        CurveImageView leftImageViewer = new CurveImageView(leftImg);
        LayoutParams leftParams = new LayoutParams();
        leftParams.width = -2;
        leftParams.height = -2;
        leftParams.leftMargin = 20;
        leftImageViewer.setItemId(13);
        leftImageViewer.attachChart(chart);
        leftImageViewer.setLayoutParams(leftParams);
        leftImageViewer.setHost(chart);
        chart.addImageLeft(leftImageViewer);

        //标题
        TipLabel tipLabel = new TipLabel();
        tipLabel.setStyleId(styles[4]);
        LayoutParams tipParams = new LayoutParams();
        tipParams.width = -2;
        tipParams.height = -2;
        tipParams.leftMargin = 10;
        tipParams.rightMargin = 10;
        tipParams.topMargin = 5;
        tipLabel.setLayoutParams(tipParams);
        tipLabel.setHost(chart);
        chart.addTip(tipLabel);
        //右箭头
        CurveImageView rightImageViewer = new CurveImageView(rightImg);
        LayoutParams rightParams = new LayoutParams();
        rightParams.width = -2;
        rightParams.height = -2;
        rightImageViewer.setItemId(14);
        rightImageViewer.attachChart(chart);
        rightImageViewer.setLayoutParams(rightParams);
        rightImageViewer.setHost(chart);
        chart.addImageRight(rightImageViewer);
        CurveColorTextView label = new CurveColorTextView();
        LayoutParams labelParams = new LayoutParams();
        labelParams.width = -2;
        labelParams.height = -2;
        labelParams.leftMargin = styles[28];
        labelParams.rightMargin = 5;
        labelParams.topMargin = styles[29];
        label.setLayoutParams(labelParams);
        label.setHost(chart);
        label.setStyleId(styles[4]);
        chart.addTextLabel(label);
        CurveElement pasteImageLabel = new CurveImageView(pasteImage);
        LayoutParams pasteparams = new LayoutParams();
        pasteparams.width = styles[12];
        pasteparams.height = styles[13];
        pasteparams.topMargin = (int) (5 * unit);
        pasteparams.rightMargin = 10;
        pasteparams.alignRight = true;
        pasteImageLabel.setLayoutParams(pasteparams);
        pasteImageLabel.setItemId(15);
        pasteImageLabel.attachChart(chart);
        pasteImageLabel.setHost(chart);
        //旧横版样式才添加箭头、标题和图标
        if (!MiddlewareProxy.isNewLandStyle()) {
            layer.addChild(leftImageViewer);
            layer.addChild(tipLabel);
            layer.addChild(rightImageViewer);
        }
        layer.addChild(label);
        if (!MiddlewareProxy.isNewLandStyle()) {
            layer.addChild(pasteImageLabel);
        }
        //十字光标层
        CurveCursorLayer layout = new CurveCursorLayer(CurveCursor.Mode.Cursor, 2, 4);
        LayoutParams cursorParams = new LayoutParams();
        cursorParams.height = -1;
        cursorParams.width = -1;
        cursorParams.leftMargin = styles[28];
        cursorParams.rightMargin = styles[45];
        cursorParams.topMargin = styles[30];
        layout.setLayoutParams(cursorParams);
        layout.setCurveIds(CodeUtil.getCurveIds(super.rid));
        layout.setItemId(6);
        layout.attachChart(chart);
        layout.setHost(chart);
        chart.addCursorLayer(layout);
        //浮动框
        CurveFloater floater = new CurveFloater(0);
        floater.setAlign(CurveFloater.FloaterAlign.RIGHT);
        floater.setHost(chart);
        floater.setStyleId(styles[5]);
        layout.setFloater(floater);
        //左侧刻度
        CurveScale scale = new CurveScale(3, CurveScale.ScaleOrientation.VERTICAL, false, false);
        LayoutParams scaleParams = new LayoutParams();
        scaleParams.width = styles[0];
        scaleParams.height = -2;
        scale.setLayoutParams(scaleParams);
        scale.setHost(chart);
        scale.setTextAlign(Paint.Align.LEFT);
        scale.setStyleId(styles[44]);
        layout.addChild(scale);
        //右侧刻度
        CurveScale sscale = new CurveScale(3, CurveScale.ScaleOrientation.VERTICAL, false, true);
        sscale.setLayoutParams(new LayoutParams());
        sscale.setHost(chart);
        sscale.setAutoLayout(true);
        sscale.setAlign(CurveScale.ScaleAlign.RIGHT);
        sscale.setHiddenIndex(1);
        sscale.setStyleId(styles[44]);
        layout.addChild(sscale);
        chart.addChild(layer);
        chart.addChild(layout);
        // The tech panel follows the same pattern under a TechCurveUnit: a title label and a line
        // cursor that owns the panel's scales, floater and data trigger.
        TechCurveUnit techUnit = new TechCurveUnit(super.rid);
        techUnit.setDirection(1);
        techUnit.setRid(super.rid);
        LayoutParams techParams = new LayoutParams();
        techParams.weight = 33;
        techParams.width = -1;
        techParams.height = -1;
        techUnit.setLayoutParams(techParams);
        //标题
        CurveColorTextView topLeftLabel = new CurveColorTextView();
        topLeftLabel.setGroupType(0);
        LayoutParams topLabelParams = new LayoutParams();
        topLabelParams.width = -1;
        topLabelParams.height = -2;
        topLabelParams.topMargin = styles[31];
        topLabelParams.bottomMargin = (int) (2 * unit);
        topLabelParams.leftMargin = styles[28];
        topLeftLabel.setLayoutParams(topLabelParams);
        topLeftLabel.setHost(techUnit);
        topLeftLabel.setStyleId(styles[4]);
        techUnit.addTextLabel(topLeftLabel);
        //十字光标
        CurveLineCursor techCurveCursor = new CurveLineCursor(CurveCursor.Mode.Line, 2, 4);
        LayoutParams curveCursorParams = new LayoutParams();
        curveCursorParams.height = -1;
        curveCursorParams.width = -1;
        curveCursorParams.topMargin = styles[32];
        curveCursorParams.bottomMargin = styles[6] + styles[33];
        curveCursorParams.leftMargin = styles[28];
        curveCursorParams.rightMargin = styles[45];
        techCurveCursor.setCurveIds(CodeUtil.getCurveIds(rid));
        techCurveCursor.setItemId(4);
        techCurveCursor.setLayoutParams(curveCursorParams);
        techCurveCursor.setHost(techUnit);
        techCurveCursor.attachChart(techUnit);
        techUnit.addCursorLayer(techCurveCursor);

        techUnit.addChild(topLeftLabel);
        techUnit.addChild(techCurveCursor);
        //左侧刻度
        CurveScale techScale = new CurveScale(1, CurveScale.ScaleOrientation.VERTICAL, true, false);
        LayoutParams techScaleParams = new LayoutParams();
        techScaleParams.width = styles[0];
        techScaleParams.height = -2;
        techScale.setLayoutParams(techScaleParams);
        techScale.setHost(techUnit);
        techScale.setTextAlign(Paint.Align.LEFT);
        techScale.setStyleId(styles[44]);
        techCurveCursor.addChild(techScale);
        //底部刻度
        CurveScale techHScale = new CurveScale(3, CurveScale.ScaleOrientation.HORIZONTAL, true, false);
        LayoutParams techHScaleParams = new LayoutParams();
        techHScale.setLayoutParams(techHScaleParams);
        techHScale.setHost(techUnit);
        techHScale.setUseStockData(false);
        techHScale.setStyleId(styles[44]);
        techCurveCursor.addChild(techHScale);
        //浮动框
        CurveFloater techFloater = new CurveFloater(1);
        techFloater.setHost(techUnit);
        techFloater.setStyleId(styles[5]);
        techCurveCursor.setLineFloater(techFloater);
        //数据触发器
        CurveDataTrigger techDataTrigger = new CurveDataTrigger();
        techDataTrigger.setHost(techUnit);
        techDataTrigger.setLayoutParams(new LayoutParams());
        techCurveCursor.setDataTrigger(techDataTrigger);
        // The main chart is added before the tech unit, so it is the root's first child; both
        // panels are fully built before they are attached.
        curveRootView.setDirection(1);
        LayoutParams techPanelParams = new LayoutParams();
        techPanelParams.width = -1;
        techPanelParams.height = -1;
        curveRootView.setLayoutParams(techPanelParams);
        curveRootView.addChild(chart);
        curveRootView.addChild(techUnit);
    }

    /**
     * The constructors only pass their arguments on to CurveSurfaceView.
     */
    public DPFenshiHorizontalPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DPFenshiHorizontalPage(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
    }

    public DPFenshiHorizontalPage(Context context) {
        super(context);
    }
}
