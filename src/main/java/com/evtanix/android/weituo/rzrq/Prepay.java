package com.evtanix.android.weituo.rzrq;

import java.io.Serializable;

/**
 * One pre-order that the pre-order page (RzrqPrepayAdd) adds: the order's type, the stock, its price as shown (or the
 * market-price codes) and the amount; the page keeps them serialized in the account's prepay.dat.
 */
public class Prepay implements Serializable {

    private static final long serialVersionUID = 1L;

    public int wtType;
    public String wtTypeName;
    public String stockCode;
    public String stockName;
    public String marketCode;
    public String priceShow;
    public boolean isSjType;
    public String decisionCode;
    public String priceCode;
    public int amount;
    public int wtCounts;
}
