package com.evtanix.plat.android.hxdialog.base;

/**
 * What the dialog queue does once a dialog is dismissed: RESUME shows the next queued dialog, PAUSE
 * holds the queue (the dismissed dialog leads on to something else first).
 */
public enum DismissTag {
    RESUME,
    PAUSE
}
