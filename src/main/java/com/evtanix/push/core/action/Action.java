package com.evtanix.push.core.action;

import com.evtanix.push.core.base.PushResponse;

/**
 * What the app does with an arrived push message; true when it took the message.
 */
public interface Action {

    boolean process(PushResponse response);
}
