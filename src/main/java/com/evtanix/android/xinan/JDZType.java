package com.evtanix.android.xinan;

/**
 * The tabs of the 解读座 page: 资讯 and 理财. The order matches the page's view switcher.
 */
public enum JDZType {
    ZIXUN,
    Finance
}
