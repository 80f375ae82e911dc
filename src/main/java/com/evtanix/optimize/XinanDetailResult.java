package com.evtanix.optimize;

/**
 * The finance product detail page's parsed reply: the product, the total, the result code and
 * message.
 */
public class XinanDetailResult {

    public int resultCode;

    public String message = "";

    public int totalCount;

    public XinanProductInfo productInfo;
}
