package com.evtanix.middleware.data.mobile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import unnamed.ResponseData;
import unnamed.StockItem;

/**
 * Curve data as the server sends it and the cache keeps it: one series of values per data id
 * (1 the times, 7 to 11 the prices), extension values per id (32769 the version, 34338 the code
 * extension ...), and flags for real-time and ex-rights data. The append methods join a cached
 * series with the one received.
 */
public class StuffCurveStruct extends ResponseData implements Serializable {

    private static final long serialVersionUID = 1L;

    public Hashtable<Integer, double[]> dataTable = new Hashtable<>();
    /** The series before an ex-rights adjustment, when one was made. */
    public Hashtable<Integer, double[]> dataTableCopy;
    public Hashtable<Integer, Object> extDataTable = new Hashtable<>();
    private boolean realData;
    private boolean chuQuanState;
    private byte[] cacheBuffer;
    private int totalPoint;
    private int version;
    private StockItem stockItem;

    public double[] getData(int id) {
        return dataTable.get(id);
    }

    public Object getExtData(int id) {
        return extDataTable.get(id);
    }

    /**
     * Whether a series or an extension value of that id is present.
     */
    public boolean containsData(int id) {
        return dataTable.containsKey(id) || extDataTable.containsKey(id);
    }

    public boolean isNullOfDatatable() {
        return dataTable.isEmpty();
    }

    public boolean isRealData() {
        return realData;
    }

    public void setRealData(boolean realData) {
        this.realData = realData;
    }

    /**
     * Whether the prices are ex-rights (not adjusted).
     */
    public boolean isChuQuanState() {
        return chuQuanState;
    }

    public void setChuQuanState(boolean chuQuanState) {
        this.chuQuanState = chuQuanState;
    }

    public byte[] getCacheBuffer() {
        return cacheBuffer;
    }

    public void setCacheBuffer(byte[] cacheBuffer) {
        this.cacheBuffer = cacheBuffer;
    }

    public int getTotalPoint() {
        return totalPoint;
    }

    public int getVersion() {
        return version;
    }

    public StockItem getStockItem() {
        return stockItem;
    }

    private static double[] join(double[] head, int headCount, double[] tail, int tailFrom) {
        headCount = Math.max(0, Math.min(headCount, head == null ? 0 : head.length));
        int tailCount = tail == null ? 0 : Math.max(0, tail.length - tailFrom);
        double[] joined = new double[headCount + tailCount];
        if (headCount > 0) {
            System.arraycopy(head, 0, joined, 0, headCount);
        }
        if (tailCount > 0) {
            System.arraycopy(tail, tailFrom, joined, headCount, tailCount);
        }
        return joined;
    }

    /**
     * The received series starts at cached[position]: the cached points before it go in front.
     */
    public void appendKlineDataInHead(Integer key, double[] cached, int position) {
        double[] received = dataTable.get(key);
        dataTable.put(key, join(cached, position, received, 0));
    }

    /**
     * The received series ends at cached[last]: the cached points after it go behind. The
     * version and code extension are those of the cached data.
     */
    public void appendKlineDataInTail(Integer key, double[] cached, int last, int version, String codeExt) {
        double[] received = dataTable.get(key);
        dataTable.put(key, join(received, received == null ? 0 : received.length, cached, last + 1));
        this.version = version;
        if (stockItem == null) {
            stockItem = new StockItem(null, codeExt);
        }
    }

    /**
     * Real-time points replace the cached ones from position on.
     */
    public void appendKlineRealdataInTail(Integer key, double[] cached, int position) {
        double[] received = dataTable.get(key);
        dataTable.put(key, join(cached, position, received, 0));
    }

    /**
     * Records the point count after a merge, with the version and stock it belongs to.
     */
    public void setTotalPoint(int totalPoint, int version, StockItem stockItem) {
        this.totalPoint = totalPoint;
        this.version = version;
        this.stockItem = stockItem;
    }

    public void replaceOrAppendExtData(int id, Object value) {
        if (value == null) {
            extDataTable.remove(id);
        } else {
            extDataTable.put(id, value);
        }
    }

    /**
     * The series as text, one line per data id in id order: "id:v1,v2,...".
     */
    public String buildStringInfo() {
        if (dataTable.isEmpty()) {
            return "";
        }
        List<Integer> ids = new ArrayList<>(dataTable.keySet());
        Collections.sort(ids);
        StringBuilder sb = new StringBuilder();
        for (Integer id : ids) {
            sb.append(id).append(':');
            double[] values = dataTable.get(id);
            for (int i = 0; values != null && i < values.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(values[i]);
            }
            sb.append('\n');
        }
        return sb.toString();
    }
}
