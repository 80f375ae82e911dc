/*
 * Declares three fixed command constants with no fields or behavior.
 */
package com.evtanix.social.core

public enum class Command {
    SHOWMESSAGE_FROM_WX,

    RECEIVE_RESP_FROM_WX,

    RECEIVE_REP_FROM_WX
}
