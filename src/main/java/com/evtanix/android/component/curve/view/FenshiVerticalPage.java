/*
 * Builds a vertical intraday chart page from two stacked charts inside the inherited root view.
 * The top chart carries a legend, a cursor layer, and left, right and time scales. The lower
 * TechCurveUnit chart carries a line cursor, a legend view, a right label scale and a data
 * trigger. initView wires every element once; onForeground later recolors the left and right scale
 * models and refreshes the label scale, which is why those three scales are kept in fields. When a
 * push arrives, refreshChiCang requests BS points through ParamTypeHelper, but only for stocks
 * that ChiCangUtil accepts.
 */
package com.evtanix.android.component.curve.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.ViewScroller;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.AppConstants;
import unnamed.ChiCangRefreshable;
import unnamed.CodeUtil;
import unnamed.CurveChart;
import unnamed.CurveColorTextView;
import unnamed.CurveCursorLayer;
import unnamed.CurveDataTrigger;
import unnamed.CurveLineCursor;
import unnamed.CurveRootView;
import unnamed.Logger;
import unnamed.ParamTypeHelper;
import unnamed.ScaleColorable;
import unnamed.ChiCangUtil;
import unnamed.TechCurveUnit;

public class FenshiVerticalPage extends CurveSurfaceView implements ChiCangRefreshable {
    /**
     * Created by the instance initializer, which Java runs after the superclass constructor, so it
     * gets whatever rid holds at that moment; initView sets its mode, rid and layout again later.
     */
    private TechCurveUnit mainChart = new TechCurveUnit(rid); // 分时主图中使用
    /**
     * The three scale fields stay null until initView runs, so onForeground checks each one before
     * reading its data model.
     */
    private CurveScale leftScale;
    private CurveScale rightScale;
    private CurveScale rightLabelScale;

    public FenshiVerticalPage(Context context) {
        super(context);
    }

    public FenshiVerticalPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FenshiVerticalPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Releases the scroll lock on the queue_scroller view of the activity returned by
     * MiddlewareProxy; a missing activity or a layout without that view makes this a no-op.
     */
    private void unlockQueueScroller() {
        Activity activity = MiddlewareProxy.getHexin();
        if (activity != null) {
            ViewScroller queueScroller;
            queueScroller = (ViewScroller) activity.findViewById(R.id.queue_scroller);
            if (queueScroller != null) {
                queueScroller.unLockScroll();
            }
        }
    }

    @Override
    public void initView() {
        float density = AppConstants.density;
        int[] sizes = CodeUtil.SIZES;
        // Horizontal inset for the cursors: 8 px per density unit, or 10 px if density is not
        // positive. With density 3 it is 24, and half of it, 12, becomes the left margin of the
        // legend and of both cursor layers.
        int cursorBorder = (int) (density > 0.0f ? density * 8.0f : 10.0f);
        CurveChart topChart;
        // top chart
        {
            topChart = new CurveChart();
            topChart.setMode(1);
            topChart.setRid(rid);
            CurveRootView.LayoutParams params = new CurveRootView.LayoutParams();
            // Weight 68 here pairs with weight 32 on mainChart further down, and the two charts
            // are added to the root in that order.
            params.weight = 68;
            params.width = -1;
            params.height = -1;
            topChart.setLayoutParams(params);
            // 曲线头部文字
            CurveColorTextView topLegedView = new CurveColorTextView();
            topLegedView.setColumnCount(4);
            params = new CurveRootView.LayoutParams();
            // The legend spans the full window width rather than the chart's width.
            params.width = HexinUtils.getWindowWidth();
            params.height = 1;
            params.leftMargin = cursorBorder / 2;
            params.paddingTop = getResources().getDimensionPixelSize(R.dimen.dp_6);
            params.paddingRight = sizes[50];
            topLegedView.setLayoutParams(params);
            topLegedView.setTypeface(HexinApplication.getInstance().getNumberTypeface());
            topLegedView.setFontSize(sizes[4]);
            topLegedView.setChart(topChart);
            
            // The cursor layer is both attached to topChart and given it as its chart; it then
            // hosts the three scales below through its own addElement.
            CurveCursorLayer topCursorLayer = new CurveCursorLayer(CurveCursor.Mode.Cursor, 4, 4);

            params = new CurveRootView.LayoutParams();
            params.height = -1;
            params.width = -1;
            params.leftMargin = cursorBorder / 2;
            params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_8);
            topCursorLayer.setLayoutParams(params);
            topCursorLayer.setVerticalPadding((int) (3 * AppConstants.density));
            topCursorLayer.setSampleCount(6);
            topCursorLayer.setColor(CodeUtil.getColor(rid));
            topCursorLayer.attachTo(topChart);
            topCursorLayer.setChart(topChart);

            topChart.setCursorLayer(topCursorLayer);
            // 使用颜色控件
            topChart.addElement(topLegedView);
            topChart.addElement(topCursorLayer);
            topChart.setColorText(topLegedView);

            // 左侧文字
            leftScale = new CurveScale(3, CurveScale.ScaleOrientation.VERTICAL, false, false);
            params = new CurveRootView.LayoutParams();
            params.paddingTop = (int) (3 * AppConstants.density);
            params.paddingRight = (int) (3 * AppConstants.density);
            leftScale.setLayoutParams(params);
            leftScale.setChart(topChart);
            leftScale.setTextAlign(Paint.Align.LEFT);
            leftScale.setFontSize(sizes[3]);
            leftScale.setShowGrid(true);
            topCursorLayer.addElement(leftScale);
            
            // 右侧文字
            rightScale = new CurveScale(3, CurveScale.ScaleOrientation.VERTICAL, false, true);
            // The right scale is the only top-chart element placed with IndexLayoutParams(0) and
            // auto layout, and it is given hidden index 1.
            params = new CurveRootView.IndexLayoutParams(0);
            rightScale.setLayoutParams(params);
            rightScale.setChart(topChart);
            rightScale.setAutoLayout(true);
            rightScale.setAlign(CurveScale.ScaleAlign.RIGHT);
            rightScale.setHiddenIndex(1);
            rightScale.setFontSize(sizes[51]);
            rightScale.setTypeface(HexinApplication.getInstance().getNumberTypeface());
            topCursorLayer.addElement(rightScale);
            
            {
                // 时间文字
                boolean ISFH = false;
                CurveScale bottomScale = new CurveScale(3, CurveScale.ScaleOrientation.HORIZONTAL, true, ISFH);
                params = new CurveRootView.LayoutParams();
                params.paddingTop = sizes[50];
                params.paddingLeft = sizes[50];
                params.paddingBottom = sizes[50];
                bottomScale.setLayoutParams(params);
                bottomScale.setChart(topChart);
                // Time labels are told not to use stock data and are tinted with the theme's gray
                // through selectItem.
                bottomScale.setUseStockData(false);
                bottomScale.setFontSize(sizes[51]);
                bottomScale.selectItem(ThemeManager.getColor(getContext(), R.color.gray_999999));
                bottomScale.setTypeface(HexinApplication.getInstance().getNumberTypeface());
                topCursorLayer.addElement(bottomScale);
            }
            // 主图
            mainChart.setMode(1);
            mainChart.setRid(rid);
            params = new CurveRootView.LayoutParams();
            params.weight = 32;
            params.width = -1;
            params.height = -1;
            mainChart.setLayoutParams(params);

            // The lower chart uses a line-mode cursor with 4 samples instead of the top layer's
            // cursor mode with 6; it is both an element and the chart's cursor layer.
            CurveLineCursor lineTopCursor = new CurveLineCursor(CurveCursor.Mode.Line, 2, 4);
            params = new CurveRootView.LayoutParams();
            params.height = -1;
            params.width = -1;
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_8);
            params.rightMargin = 1;
            params.leftMargin = cursorBorder / 2;
            lineTopCursor.setLayoutParams(params);
            lineTopCursor.setColor(CodeUtil.getColor(rid));
            lineTopCursor.setSampleCount(4);
            lineTopCursor.setChart(mainChart);
            lineTopCursor.attachTo(mainChart);


            mainChart.addElement(lineTopCursor);
            mainChart.setCursorLayer(lineTopCursor);
            {// 方头文字, 颜色图列
                CurveColorTextView paintFglendView = new CurveColorTextView();
                params = new CurveRootView.IndexLayoutParams();
                params.width = -1;
                params.height = -2;
                paintFglendView.setLayoutParams(params);
                paintFglendView.setChart(mainChart);
                paintFglendView.setTypeface(HexinApplication.getInstance().getNumberTypeface());
                paintFglendView.setFontSize(HexinApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_12));
                // The legend view is never added as an element: it receives events as
                // lineTopCursor's cursor listener and is handed to mainChart as its legend.
                lineTopCursor.setCursorListener(paintFglendView);
                mainChart.setLegendView(paintFglendView);
            }
            {
                boolean ISFH = false;
                // Unlike the top scales, this one is built with 1 as its first argument and fixed
                // precision, and it is the scale whose model onForeground refreshes instead of
                // recoloring.
                rightLabelScale = new CurveScale(1, CurveScale.ScaleOrientation.VERTICAL, true, ISFH);
                params = new CurveRootView.IndexLayoutParams(0);
                rightLabelScale.setLayoutParams(params);
                rightLabelScale.setChart(mainChart);
                rightLabelScale.setAlign(CurveScale.ScaleAlign.RIGHT);
                rightLabelScale.setTextAlign(Paint.Align.RIGHT);
                rightLabelScale.setFixedPrecision(true);
                rightLabelScale.setFontSize(sizes[51]);
                rightLabelScale.selectItem(ThemeManager.getColor(getContext(), R.color.gray_999999));
                rightLabelScale.setTypeface(HexinApplication.getInstance().getNumberTypeface());
                lineTopCursor.addElement(rightLabelScale);
            } 
            // The data trigger is not an element either; it only listens to lineTopCursor's line
            // events and gets default layout parameters.
            CurveDataTrigger dataTrigger = new CurveDataTrigger();
            dataTrigger.setChart(mainChart);
            dataTrigger.setLayoutParams(new CurveRootView.LayoutParams());
            lineTopCursor.setLineListener(dataTrigger);
        }

        // Root setup comes after both charts are complete, and topChart is added before mainChart.
        curveRootView.setMode(1);
        CurveRootView.LayoutParams params = new CurveRootView.LayoutParams();
        params.width = -1;
        params.height = -1;
        curveRootView.setLayoutParams(params);
        
        curveRootView.addElement(topChart);
        curveRootView.addElement(mainChart);
    }

    @Override
    public void onForeground() {
        super.onForeground();

        // Each model is read only when its scale exists; a scale without a data model is skipped
        // as well.
        ScaleColorable leftModel = leftScale != null ? leftScale.getDataModel() : null;
        ScaleColorable rightModel = rightScale != null ? rightScale.getDataModel() : null;
        ScaleColorable rightLabelModel = rightLabelScale != null ? rightLabelScale.getDataModel() : null;

        HexinApplication app = HexinApplication.getInstance();

        // The red, green and gray colors are fetched from ThemeManager on every foreground pass
        // instead of being cached, so the scales pick up whatever the theme returns now.
        if (leftModel != null) {
            leftModel.setColors(ThemeManager.getColor(app, R.color.red_E93030),
                    ThemeManager.getColor(app, R.color.green_009900),
                    ThemeManager.getColor(app, R.color.gray_999999));
        }
        if (rightModel != null) {
            rightModel.setColors(ThemeManager.getColor(app, R.color.red_E93030),
                    ThemeManager.getColor(app, R.color.green_009900),
                    ThemeManager.getColor(app, R.color.gray_999999));
        }
        if (rightLabelModel != null) {
            rightLabelModel.refreshModel();
        }
        // Unlocking the queue scroller is the last step of each foreground pass, after the scales
        // are updated.
        unlockQueueScroller();
    }

    @Override
    public void refreshChiCang() {
        // Pushes for stocks that ChiCangUtil does not accept are dropped; apart from this check,
        // the request takes only a null argument and nothing from this page.
        if (!ChiCangUtil.isChiCangStock(getStockInfo())) {
            return;
        }
        Logger.debug("FenshiBSPoints", "FenshiVerticalPage refreshChiCang" + " after receive push");
        ParamTypeHelper.requestWeituoBsPoints(null);
    }

}
