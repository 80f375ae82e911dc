package com.evtanix.android.weituo.fundinfo;

/**
 * The answer to a link's jsonUrl: code "0" and the document's url, or a message why there is none.
 */
public class FundInfoRequestBean {

    public String code;
    public String msg;
    public String url;

    public boolean isRequestNormal() {
        return "0".equals(code);
    }
}
