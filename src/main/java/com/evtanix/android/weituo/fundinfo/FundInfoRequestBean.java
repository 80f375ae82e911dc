package com.evtanix.android.weituo.fundinfo;

/** The answer of a fund document link's jsonUrl: the document's address, or the message that tells why there is none. */
public class FundInfoRequestBean {

    public String code;

    public String url;

    public String msg;

    public boolean isRequestNormal() {
        return "0".equals(code);
    }
}
