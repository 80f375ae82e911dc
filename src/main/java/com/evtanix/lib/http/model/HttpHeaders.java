package com.evtanix.lib.http.model;

import java.util.LinkedHashMap;

/**
 * Request headers by name, in the order they were put; putting a name again replaces its
 * value.
 */
public class HttpHeaders {
    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }
}
