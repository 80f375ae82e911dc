package com.evtanix.componentbase;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Holds the services the app hands to its embedded components, such as the WeChat share that the customer service
 * pages call.
 */
public class ServiceFactory {

    /** Shares the component's data (JSON with type and data) to WeChat, scene 0 a chat, 1 the moments. */
    public interface WxShareObject {
        void share(Activity activity, JSONObject data, int scene);
    }

    private static final ServiceFactory INSTANCE = new ServiceFactory();

    private WxShareObject wxShareObject;

    public static ServiceFactory getInstance() {
        return INSTANCE;
    }

    public void setWxShareObject(WxShareObject wxShareObject) {
        this.wxShareObject = wxShareObject;
    }
}
