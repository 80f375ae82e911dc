/*
 * Builds a vertical K-line page: a KlineUnit2 panel in the root view holds a legend and a
 * GzKlineGraph cursor layer, and that layer in turn hosts ma_scale and a time scale. setInterVal
 * pushes the interval to both the graph and the panel, so klineGraph spaces its x positions by
 * that interval's slot count. initView ends by choosing HALF_YEAR, and once inflated the page sets
 * the flag that forbids up-and-down K-line zoom.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.AppConstants;
import unnamed.CodeUtil;
import unnamed.CurveRootView;
import unnamed.CurveColorTextView;
import unnamed.CursorListener;
import unnamed.KlineUnit2;
import unnamed.ScaleConfig;

public class GznhgKlineVerticalPage extends CurveSurfaceView {
    private KlineUnit2 panel;
    private GzKlineGraph klineGraph;//K线曲线图
    private GzKlineGraph.TimeInterVal interval;

    public GznhgKlineVerticalPage(Context context) {
        super(context);
    }

    public GznhgKlineVerticalPage(Context context , AttributeSet attrs) {
        super(context, attrs);
    }

    public GznhgKlineVerticalPage(Context context , AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public void initView() {
        
        float density = AppConstants.density;

        // zoomIndex, an inherited field, starts from ScaleConfig's offset each time the view is
        // built.
        zoomIndex = ScaleConfig.getOffset();
        int[] sizes = CodeUtil.SIZES;
        // K线面板
        {
            panel = new KlineUnit2();
            panel.setMode(1);
            panel.setRid(rid);
            CurveRootView.LayoutParams params = new CurveRootView.LayoutParams();
            params.weight = 96;
            params.width = -1;//宽
            params.height = -1;//高
            panel.setLayoutParams(params);

            //K线面板 颜色数字
            CurveColorTextView colorText = new CurveColorTextView();
            colorText.setColumnCount(4);//column的英文意思是栏目  所以是显示数据的文字控件 定义她的列数
            params = new CurveRootView.LayoutParams();//布局参数
            params.width = HexinUtils.getWindowWidth();
            params.height = 1;//高

            params.paddingTop = sizes[24];//上方间隙
            params.paddingRight = sizes[25];
            colorText.setLayoutParams(params);
            colorText.setFontSize(sizes[4]);
            colorText.setChart(panel);
            panel.addElement(colorText);//作为图表的元素 一起布局绘制
            panel.setColorText(colorText);//显示数据的文字控件

            // The graph is the panel's cursor layer, and its gesture helper is a CursorListener
            // built around the graph itself.
            klineGraph = new GzKlineGraph(CurveCursor.Mode.Cursor, 4, 4);
            params = new CurveRootView.LayoutParams();
            params.height = -1;
            params.width = -1;
            params.leftMargin = sizes[28];
            params.bottomMargin = sizes[45];
            klineGraph.setLayoutParams(params);
            klineGraph.setVerticalPadding((int) (density * 5));
            klineGraph.setSampleCount(6);//采样点的个数
            klineGraph.attachTo(panel);//附在K线面板上
            klineGraph.setGestureHelper(new CursorListener(klineGraph));
            klineGraph.setChart(panel);//所属视图
            panel.setCursorLayer(klineGraph);//附加的图层游标klineGraph

            {
                // ma_scale is added to klineGraph rather than to the panel; its width is slot 0 of
                // SIZES and its height is -2.
                CurveScale ma_scale = new CurveScale(5, CurveScale.ScaleOrientation.VERTICAL, true, false);
                params = new CurveRootView.LayoutParams();
                params.width = sizes[0];
                params.height = -2;
                int ma_gape = (int) (density * 5);
                params.paddingTop = ma_gape;
                params.paddingRight = ma_gape;
                ma_scale.setLayoutParams(params);
                ma_scale.setChart(panel);
                ma_scale.setTextAlign(Paint.Align.LEFT);
                ma_scale.setFontSize(sizes[44]);
                klineGraph.addElement(ma_scale);
            }
            {
                //K线图 时间部分
                CurveScale bottomScale = new CurveScale(2, CurveScale.ScaleOrientation.HORIZONTAL, true, false);
                params = new CurveRootView.LayoutParams();
                bottomScale.setLayoutParams(params);
                bottomScale.setChart(panel);
                // Unlike the two intraday pages, this time scale is told to use stock data.
                bottomScale.setUseStockData(true);
                bottomScale.setFontSize(sizes[44]);
                klineGraph.addElement(bottomScale);
            }
            // klineGraph is added to the panel only after its own scales are attached.
            panel.addElement(klineGraph);
        }
        // This call must come after panel and klineGraph exist, because setInterVal dereferences
        // both. HALF_YEAR gives the graph 120 x slots.
        setInterVal(GzKlineGraph.TimeInterVal.HALF_YEAR);
        curveRootView.setMode(1);
        CurveRootView.LayoutParams params = new CurveRootView.LayoutParams();
        params.width = -1;
        params.height = -1;
        curveRootView.setLayoutParams(params);
        
        curveRootView.addElement(panel);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setBgColorRes(R.color.new_while);
        // Sets the flag that forbids up-and-down K-line zoom, right after the background.
        setmForbidKlineZoomUpAndDown(true);
    }

    /**
     * Keeps the graph and the panel on the same interval as the stored field; calling this before
     * initView throws a NullPointerException.
     */
    public void setInterVal(GzKlineGraph.TimeInterVal interVal) {
        this.interval = interVal;
        klineGraph.setInterval(interVal);
        panel.setInterval(interVal);
    }


}
