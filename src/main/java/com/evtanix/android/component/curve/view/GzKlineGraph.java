/*
 * Places the x positions of a K-line graph at a fixed number of slots chosen from its interval
 * rather than from the data. onMeasure rebuilds the parent unit's values only when the width
 * changes. updateLayout then fills the parent's axis-position list with one shared array for each
 * value count reported by ScaleConfig.
 */
package com.evtanix.android.component.curve.view;

import java.util.List;

import unnamed.CurveGraph;
import unnamed.CurveUnit;
import unnamed.Logger;
import unnamed.ScaleConfig;

public class GzKlineGraph extends CurveGraph {
    private static final String logTag = "GzKlineGraph";
    private TimeInterVal interval;

    public enum TimeInterVal {
        MONTH, HALF_YEAR, YEAR
    }

    public GzKlineGraph(CurveCursor.Mode mMode, int border, int border2) {
        super(mMode, border, border2);
    }

    public void setInterval(TimeInterVal interval) {
        this.interval = interval;
    }

    @Override
    public void onMeasure(int width, int height) {
        int lastWidth = this.width;
        super.onMeasure(width, height);
        // Comparing with the width saved before super.onMeasure skips setValues and
        // updateExtraRange when only the height changes; graphModel here is the field.
        if (lastWidth != this.width) { // 只有规格变化才需要重置
            CurveUnit mainUnit = requireParentUnit();
            mainUnit.setValues(graphModel, getCurveModel(), false);
            updateExtraRange();
        }
    }
    @Override
    public void updateLayout() {
        if (width <= 0 || height <= 0) {
            return;
        }
        CurveUnit kbar = requireParentUnit();
        List<float[]> graphModel = kbar.getAxisPosList();
        int mxSapmle = 0;
        // Slots per interval are 30, 120 or 240; with no interval set the count stays 0, and an
        // empty array is stored for every entry.
        if (interval == TimeInterVal.MONTH) {
            mxSapmle = 30;
        } else if (interval == TimeInterVal.HALF_YEAR) {
            mxSapmle = 30 * 4;
        } else if (interval == TimeInterVal.YEAR) {
            mxSapmle = 240;
        }
        Logger.debug("AM_CURVE", logTag
                + "calculateAxisPos: horiPoints get fenshi Defualt data point="
                + mxSapmle);
        //横正标轴节点个数等于最大采样数量值
        int horiPoints = mxSapmle;
        float[] points = new float[horiPoints];
        int hr = 0;
        if (horiPoints > 1) {
            // The step is in hundredths of a pixel over horiPoints + 2 gaps, and the first point
            // sits two steps in. Width 300 with 30 slots gives a step of 937 and points 18, 28, 37
            // and so on up to 290.
            hr = (width * 100) / (1 + (horiPoints + 1));
        }
        //设置X轴坐标值
        for (int i = 0, pos = hr * 2; i < horiPoints; i++) {
            points[i] = pos / 100;
            pos += hr;
        }
        Logger.debug("AM_CURVE",
                logTag + " calculateAxisPos(), Kline" + ": horiPoints=" + horiPoints + ", mWidth=" + width);
        // This local graphModel is the parent's list, not the field used in onMeasure, and every
        // entry added below references the same points array.
        graphModel.clear();
        int count = getPointCount2();
        for (int i = 0; i < count; i++) {
            graphModel.add(points);
            kbar.saveDrawCountFor(i, horiPoints);
        }
    }

    public TimeInterVal getInterval() {
        return interval;
    }

    public int getPointCount2() {
        return ScaleConfig.getValueCount();
    }
}
