/*
 * Trade-detail list for the KCB fixed-price panel that drops rows repeating an earlier time value
 * and shows times as HH:mm. notifyDataArrived first records which rows of column 1 repeat a value
 * seen before, then rewrites that column from epoch seconds to HH:mm, then passes the table to the
 * inherited receive. parseData builds one text map and one integer map per row not marked as a
 * duplicate. Seen values carry over across real-time pushes but are cleared when a non-real-time
 * table arrives.
 */
package com.evtanix.android.component.kcb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evtanix.android.component.StockCJMX;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AmLog;
import unnamed.DateUtils;
import unnamed.FixedPriceDataSource;

public class KCBCJMX extends StockCJMX implements FixedPriceDataSource.TableDataListener {
    private int[] columnIds = new int[]{ 1, 10, 49 };
    /**
     * Raw column-1 values seen so far; they are compared before the time conversion, so they hold
     * seconds rather than HH:mm text.
     */
    private ArrayList<String> uniqueValues = new ArrayList();
    /**
     * Row indexes within the current table only; the list is cleared on every arrival.
     */
    private ArrayList<Integer> duplicateIndexes = new ArrayList();

    public KCBCJMX(Context paramContext) {
        super(paramContext);
    }

    public KCBCJMX(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public KCBCJMX(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    @Override
    public StockCJMX.RowBundle parseData(StuffTableStruct paramStuffTableStruct) {
        ArrayList<Map<String, String>> localArrayList1 = new ArrayList();
        ArrayList<Map<String, Integer>> localArrayList2 = new ArrayList();
        int rowCount = paramStuffTableStruct.getRow();
        boolean isReal = paramStuffTableStruct.isRealData();
        if (!isReal) {
            hasMore = rowCount >= 40;
        }
        for (int i = 0; i < rowCount; i++) {
            // 跳过时间重复的行
            if (!duplicateIndexes.contains(i)) {
                HashMap<String, String> localHashMap1 = new HashMap();
                HashMap<String, Integer> localHashMap2 = new HashMap();
                fillRowData(paramStuffTableStruct, localHashMap1, localHashMap2, i);
                localArrayList1.add(localHashMap1);
                localArrayList2.add(localHashMap2);
            }
        }
        return new RowBundle(localArrayList1, localArrayList2);
    }

    @Override
    public void handlePullTouch(MotionEvent paramMotionEvent) {
    }

    @Override
    public void notifyDataArrivaled(StuffTableStruct paramStuffTableStruct) {
        // Duplicates are collected before convertTimeColumn so the comparison uses raw seconds;
        // after formatting, distinct seconds within the same minute would compare as equal.
        if (!paramStuffTableStruct.isRealData()) {
            uniqueValues.clear();
        }
        duplicateIndexes.clear();
        collectDuplicates(paramStuffTableStruct);
        convertTimeColumn(paramStuffTableStruct);
        receive(paramStuffTableStruct);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean shouldPadRows() {
        return false;
    }

    /**
     * Example: a first table ["100","100","101"] marks row 1, and a later real-time push
     * containing "101" marks that row as well. ArrayList.contains is linear, so each check grows
     * with the number of values stored.
     */
    private void collectDuplicates(StuffTableStruct stuff) {
        if (stuff == null) {
            return;
        }
        String[] timeCol = stuff.getData(1);
        if (timeCol == null || timeCol.length <= 0) {
            return;
        }
        for (int i = 0; i < timeCol.length; i++) {
            if (!uniqueValues.contains(timeCol[i])) {
                uniqueValues.add(timeCol[i]);
            } else {
                duplicateIndexes.add(Integer.valueOf(i));
            }
        }
    }

    /**
     * Each value is read as seconds and multiplied by 1000 for formatMillis. Unparseable entries
     * become "--:--" and are logged, and the new array replaces column 1 in the table's data map.
     */
    private void convertTimeColumn(StuffTableStruct paramStuffTableStruct) {
        if (paramStuffTableStruct != null && paramStuffTableStruct.getData(1) != null) {
            String[] oldCol = paramStuffTableStruct.getData(1);
            String[] newCol = new String[oldCol.length];
            for (int i = 0; i < oldCol.length; i++) {
                try {
                    long millis = Long.parseLong(oldCol[i]);
                    newCol[i] = DateUtils.formatMillis(millis * 1000L, "HH:mm");
                } catch (NumberFormatException e) {
                    newCol[i] = "--:--";
                    AmLog.logError("KCBPanHouCJMX", "changeTimeFormat() --> NumberFormatException times[i] = " + oldCol[i]);
                }
            }
            paramStuffTableStruct.getDataTable().put(1, newCol);
        }
    }
}
