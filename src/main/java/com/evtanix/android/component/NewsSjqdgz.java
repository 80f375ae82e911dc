package com.evtanix.android.component;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import java.util.Map;

import unnamed.BridgeMessage;

/**
 * The event-tracking news list (SjgzPullToRefreshComponent's list): the headline list, loading the news of the event
 * its page is opened with (the CONSTDESC of the message's map) from its own list's address.
 */
public class NewsSjqdgz extends NewsTouTiao {

    public NewsSjqdgz(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getClassName() {
        return "NewsSjqdgz";
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        if (message != null && message.getData() instanceof Map && defaultUrl != null) {
            Object event = ((Map) message.getData()).get("CONSTDESC");
            url = defaultUrl + "&key=" + Uri.encode(event == null ? "" : event.toString());
            currentUrl = url;
        } else {
            super.parseRuntimeParam(message);
        }
    }
}
