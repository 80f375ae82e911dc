package com.evtanix.plat.android;

import android.app.Activity;

/**
 * Base of the app's activities that stand outside the main window (picture viewer, WeChat
 * callbacks): a plain activity.
 */
public class RazorActivity extends Activity {
}
