package com.evtanix.middleware.param;

/**
 * The config lines a trade request can start with: reqctrl (the function asked of the trade
 * server, e.g. reqctrl=2026) and reqtype (the kind of request, e.g. reqtype=262144 for a table
 * query). getKey gives the line's key.
 */
public enum ParamEnum {
    Reqctrl("reqctrl"),
    Reqtype("reqtype");

    private final String key;

    ParamEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
