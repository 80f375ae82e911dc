package com.evtanix.android.component.stockdiary;

import java.io.Serializable;

/**
 * A stock diary entry handed to the main activity in an intent; its url is opened in the
 * stock diary page.
 */
public class StockDiaryInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;

    public StockDiaryInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
