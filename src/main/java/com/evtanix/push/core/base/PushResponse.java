package com.evtanix.push.core.base;

import unnamed.PushMessageData;

/**
 * A push the core hands to its actions and processors: the message of any channel, with the
 * fields of PushMessageData.
 */
public interface PushResponse extends PushMessageData {
}
