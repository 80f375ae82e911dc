package com.evtanix.plat.android;

import android.app.Activity;

/**
 * Base of the app's plain activities that other apps or the app's own viewers start (the WeChat
 * entries, the picture viewer): an Activity with no page stack of its own.
 */
public class RazorActivity extends Activity {
}
