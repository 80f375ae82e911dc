package com.evtanix.optimize;

import java.util.HashMap;
import java.util.Map;

/**
 * One request to the broker's finance services: its id names the service (FinanceRequestIds),
 * params go out with it; a request not enabled is not sent.
 */
public class DataRequest {

    public final String id;

    public final Map<String, String> params = new HashMap<String, String>();

    public boolean enabled;

    public DataRequest(String id) {
        this.id = id;
    }
}
