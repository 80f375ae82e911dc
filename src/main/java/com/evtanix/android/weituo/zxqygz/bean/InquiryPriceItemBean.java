package com.evtanix.android.weituo.zxqygz.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * One row of the one-key inquiry (beanType 3361) or subscription (3362) list: the issue, its price and quantity
 * bounds and steps, what the user typed and how the row shows. The exposed fields are those the trade server's
 * confirm and result lists carry.
 */
public class InquiryPriceItemBean implements Serializable {
    @Expose
    public String stockName;
    @Expose
    public String stockCode;
    @Expose
    public String zgStockCode;
    @Expose
    public String tradeMarket;
    @Expose
    public String priceInputStr;
    @Expose
    public String numberInputStr;
    @Expose
    public String fxfsStr;
    /** The server's word on this row (the result list). */
    @Expose
    public String resultStr;
    public String priceMinStr;
    public String priceMaxStr;
    public String numberMinStr;
    public String numberMaxStr;
    public String priceUnit;
    public String numberUnit;
    public String priceLabel;
    public String numberLabel;
    public String stateType;
    public String sgStateName;
    public String detailPageTitle;
    public int priceDecimalCount;
    public transient DecimalFormat decimalFormat;
    public int beanType;
    public boolean isChecked;
    public boolean isEnable = true;
    public boolean showPriceHint;
    public boolean showNumberHint;
    public boolean isShowSGState;
    public boolean isShowFxfsHeader;
}
