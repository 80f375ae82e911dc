package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of stocks a curve page can switch through (the title label list): names in xData,
 * codes in yData, market ids in extraData, the selected position in pointCount. smooth marks a
 * list whose stocks all share one market.
 */
public class LandCurveData implements Cloneable {

    private DataSeries xData;
    private DataSeries yData;
    private DataSeries extraData;
    private int pointCount = -1;
    private boolean smooth;
    private boolean editable = true;

    public DataSeries getXData() {
        return xData;
    }

    public void setXData(DataSeries xData) {
        this.xData = xData;
    }

    public DataSeries getYData() {
        return yData;
    }

    public void setYData(DataSeries yData) {
        this.yData = yData;
    }

    public DataSeries getExtraData() {
        return extraData;
    }

    public void setExtraData(DataSeries extraData) {
        this.extraData = extraData;
    }

    public void setNames(DataSeries names) {
        setXData(names);
    }

    public void setTitles(DataSeries titles) {
        setXData(titles);
    }

    public void setCodes(DataSeries codes) {
        setYData(codes);
    }

    public void setLabels(DataSeries labels) {
        setYData(labels);
    }

    public void setMarkets(DataSeries markets) {
        setExtraData(markets);
    }

    public int getPointCount() {
        return pointCount;
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }

    public void setSelectedIndex(int index) {
        setPointCount(index);
    }

    /**
     * Selects the entry whose code is label; null or an unknown label selects none.
     */
    public void setSelectedLabel(String label) {
        pointCount = label == null || yData == null ? -1 : yData.indexOf(label);
    }

    public boolean isSmooth() {
        return smooth;
    }

    public void setSmooth(boolean smooth) {
        this.smooth = smooth;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Puts a new name in place at index, when the list has one there.
     */
    public void updateName(int index, String name) {
        if (xData != null && index >= 0 && index < xData.size() && !TextUtils.isEmpty(name)) {
            xData.set(index, name);
        }
    }

    /**
     * One entry per code: its name, its code as label and its market as type.
     */
    public List<StockInfo> toEntries() {
        List<StockInfo> entries = new ArrayList<>();
        if (yData == null) {
            return entries;
        }
        for (int i = 0; i < yData.size(); i++) {
            StockInfo info = new StockInfo();
            info.label = yData.stringAt(i);
            info.name = xData != null ? xData.stringAt(i) : null;
            info.type = extraData != null ? extraData.stringAt(i) : null;
            entries.add(info);
        }
        return entries;
    }

    /**
     * A copy with its own lists, so changes to the copy's entries leave this one as it is.
     */
    @Override
    public LandCurveData clone() {
        try {
            LandCurveData copy = (LandCurveData) super.clone();
            copy.xData = copyOf(xData);
            copy.yData = copyOf(yData);
            copy.extraData = copyOf(extraData);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    private static DataSeries copyOf(DataSeries series) {
        if (series == null) {
            return null;
        }
        DataSeries copy = new DataSeries(series.size());
        copy.addAll(series);
        return copy;
    }
}
