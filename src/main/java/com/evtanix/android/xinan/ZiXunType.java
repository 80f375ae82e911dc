package com.evtanix.android.xinan;

/**
 * The news tabs: 解读座资讯 and 研究函. The order matches the tab columns and the pager's pages.
 */
public enum ZiXunType {
    JDZZX,
    XZYJ
}
