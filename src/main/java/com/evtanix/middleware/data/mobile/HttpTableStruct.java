package com.evtanix.middleware.data.mobile;

/**
 * A table reply that came over HTTP: besides the rows it says which columns may be sorted, the
 * table's total row count (0 when only these rows exist) and the row these rows start at.
 */
public class HttpTableStruct extends StuffTableStruct {

    private static final long serialVersionUID = 1L;

    public boolean[] sortable;
    public int totalSize;
    public int scrollPos;

    public HttpTableStruct(int row, int col) {
        super(row, col);
    }
}
