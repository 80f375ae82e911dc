package com.evtanix.push.core.toolbox;

import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Remembers which push messages (by message id plus device id) have already arrived, so a
 * message delivered again by another channel is dropped. The newest MAX_KEYS keys are kept.
 */
public class MessageUtils {
    public static final int MAX_KEYS = 200;

    private static final LinkedHashSet<String> ARRIVED = new LinkedHashSet<>();

    private MessageUtils() {
    }

    public static synchronized boolean isMessageArrived(String key) {
        return key != null && ARRIVED.contains(key);
    }

    public static synchronized void setMessageArrived(String key) {
        if (key == null) {
            return;
        }
        ARRIVED.remove(key);
        ARRIVED.add(key);
        if (ARRIVED.size() > MAX_KEYS) {
            Iterator<String> it = ARRIVED.iterator();
            it.next();
            it.remove();
        }
    }
}
