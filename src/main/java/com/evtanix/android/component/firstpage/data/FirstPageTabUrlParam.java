package com.evtanix.android.component.firstpage.data;

/**
 * The runtime parameter a home page tab hands its components: the address (alias) of the tab.
 */
public class FirstPageTabUrlParam {
    public String url;
}
