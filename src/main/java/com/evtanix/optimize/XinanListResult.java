package com.evtanix.optimize;

import java.util.List;

/**
 * The finance product list page's parsed reply: the products, the total the server counts, and
 * the result code and message.
 */
public class XinanListResult {

    private final Object owner;
    private List dataList;
    private int resultCode;
    private int totalCount;
    private String message = "";

    public XinanListResult(Object owner) {
        this.owner = owner;
    }

    public List getDataList() {
        return dataList;
    }

    public void setDataList(List dataList) {
        this.dataList = dataList;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
