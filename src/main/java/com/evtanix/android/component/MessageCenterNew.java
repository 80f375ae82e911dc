package com.evtanix.android.component;

/**
 * The message centre's kinds of message, as a message record's level gives them: a letter (站内信),
 * whose summary holds the address of its page, and a push message.
 */
public class MessageCenterNew {
    public static final int OPERATYPE_ZNX = 1;
    public static final int OPERATYPE_PUSH = 2;
}
