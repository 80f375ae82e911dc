package com.evtanix.optimize;

/**
 * The broker's finance product services; each id is the appconfig.properties key of its address.
 */
public class FinanceRequestIds {

    /** 理财产品列表 */
    public static final String XINAN_PRODUCT_LIST = "xinan_product_list_url";

    /** 理财产品详情 (param id) */
    public static final String XINAN_PRODUCT_DETAIL = "xinan_product_detail_url";
}
