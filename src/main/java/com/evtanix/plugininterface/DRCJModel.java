package com.evtanix.plugininterface;

/**
 * One of today's deals (dang ri cheng jiao) of the trade account: the stock, its trade market,
 * the dealt volume and price as the deal table gives them, and whether it was a buy.
 */
public class DRCJModel {
    public String stockCode;
    public String stockName;
    public String tradeMarket;
    public String chengjiaoNum;
    public String chengjiaoPrice;
    public boolean isBuy;
    /** Shenzhen funds dealt in lots of ten: the volume is multiplied by ten before counting. */
    public boolean isSzFundUnitShou;
}
