package com.evtanix.middleware.data.mobile;

import java.util.Hashtable;

import unnamed.StuffBaseStruct;

/**
 * A table reply: rows by columns, each column keyed by its data id (e.g. 4 code, 55 name,
 * 10 price), with a color per cell, a header name and type per column, and extra values keyed by
 * id outside the rows (e.g. 34056 total rows). Built by StructCodec.
 */
public class StuffTableStruct extends StuffBaseStruct {

    private static final long serialVersionUID = 6L;

    private int row;
    private int col;
    private String caption;
    private boolean realData;
    /** column data ids, in the order the server sent them */
    private int[] tableHeadId;
    private String[] tableHead;
    private int[] colLens;
    private Hashtable<Integer, String[]> dataTable = new Hashtable<Integer, String[]>();
    private Hashtable<Integer, int[]> colorTable = new Hashtable<Integer, int[]>();
    private Hashtable<Integer, Integer> dataTypes = new Hashtable<Integer, Integer>();
    private Hashtable<Integer, Object> extData = new Hashtable<Integer, Object>();
    private byte[] cacheBuffer;

    public StuffTableStruct(int row, int col) {
        this.row = row;
        this.col = col;
        tableHeadId = new int[col];
        tableHead = new String[col];
        colLens = new int[col];
    }

    public int getRow() {
        return row;
    }

    public int getCol() {
        return col;
    }

    /** Sets column i: its data id, header name, type, values and colors. */
    public void setColumn(int index, int dataId, String head, int dataType, String[] values, int[] colors) {
        tableHeadId[index] = dataId;
        tableHead[index] = head;
        int len = 0;
        if (values != null) {
            dataTable.put(dataId, values);
            for (String value : values) {
                if (value != null && value.length() > len) {
                    len = value.length();
                }
            }
        }
        if (colors != null) {
            colorTable.put(dataId, colors);
        }
        colLens[index] = Math.max(len, head != null ? head.length() : 0);
        dataTypes.put(dataId, dataType);
    }

    public String[] getData(int dataId) {
        return dataTable.get(dataId);
    }

    public int[] getDataColor(int dataId) {
        return colorTable.get(dataId);
    }

    public boolean containsData(int dataId) {
        return dataTable.containsKey(dataId);
    }

    /** The type flags of a column (0x1000 number, 0x2000 text, 0x4000 hidden), 0 if unknown. */
    public int getDataType(int dataId) {
        Integer type = dataTypes.get(dataId);
        return type != null ? type : 0;
    }

    public Object getExtData(int dataId) {
        return extData.get(dataId);
    }

    public void setExtData(int dataId, Object value) {
        if (value != null) {
            extData.put(dataId, value);
        }
    }

    /** An extra value with its type, which getDataType gives for its id. */
    public void setExtData(int dataId, int dataType, Object value) {
        setExtData(dataId, value);
        dataTypes.put(dataId, dataType);
    }

    public int[] getTableHeadId() {
        return tableHeadId;
    }

    /** The ids of the columns that hold data, in header order. */
    public int[] getTableDataIds() {
        int count = 0;
        for (int id : tableHeadId) {
            if (dataTable.containsKey(id)) {
                count++;
            }
        }
        int[] ids = new int[count];
        int i = 0;
        for (int id : tableHeadId) {
            if (dataTable.containsKey(id)) {
                ids[i++] = id;
            }
        }
        return ids;
    }

    public String[] getTableHead() {
        return tableHead;
    }

    public int[] getColLens() {
        return colLens;
    }

    public Hashtable<Integer, String[]> getDataTable() {
        return dataTable;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    /** true for a pushed real-time update, false for the first full reply */
    public boolean isRealData() {
        return realData;
    }

    public void setRealData(boolean realData) {
        this.realData = realData;
    }

    /** The packet this table was decoded from, kept so MobileDataCache can store it. */
    public byte[] getCacheBuffer() {
        return cacheBuffer;
    }

    public void setCacheBuffer(byte[] cacheBuffer) {
        this.cacheBuffer = cacheBuffer;
    }

    /** Puts new ids on the header columns, slot by slot, as far as both arrays reach. */
    public void changeTableId(int[] ids) {
        if (ids == null) {
            return;
        }
        for (int i = 0; i < ids.length && i < tableHeadId.length; i++) {
            tableHeadId[i] = ids[i];
        }
    }

    /** Re-keys the data, color and type of each column from[i] onto to[i]. */
    public void changeDataTableId(int[] from, int[] to) {
        if (from == null || to == null) {
            return;
        }
        Hashtable<Integer, String[]> data = new Hashtable<Integer, String[]>();
        Hashtable<Integer, int[]> colors = new Hashtable<Integer, int[]>();
        Hashtable<Integer, Integer> types = new Hashtable<Integer, Integer>();
        for (int i = 0; i < from.length && i < to.length; i++) {
            String[] values = dataTable.remove(from[i]);
            int[] color = colorTable.remove(from[i]);
            Integer type = dataTypes.remove(from[i]);
            if (values != null) {
                data.put(to[i], values);
            }
            if (color != null) {
                colors.put(to[i], color);
            }
            if (type != null) {
                types.put(to[i], type);
            }
        }
        dataTable.putAll(data);
        colorTable.putAll(colors);
        dataTypes.putAll(types);
    }

    @Override
    public StuffTableStruct copy() {
        StuffTableStruct copy = (StuffTableStruct) super.copy();
        copy.tableHeadId = tableHeadId.clone();
        copy.tableHead = tableHead.clone();
        copy.colLens = colLens.clone();
        copy.dataTable = new Hashtable<Integer, String[]>(dataTable);
        copy.colorTable = new Hashtable<Integer, int[]>(colorTable);
        copy.dataTypes = new Hashtable<Integer, Integer>(dataTypes);
        copy.extData = new Hashtable<Integer, Object>(extData);
        return copy;
    }
}
