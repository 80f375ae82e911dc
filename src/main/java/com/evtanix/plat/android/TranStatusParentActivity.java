package com.evtanix.plat.android;

import android.os.Bundle;

import unnamed.StatusBarUtil;

/**
 * An activity under a translucent status bar whose strip is filled with the title bar's colour
 * (the status view StatusBarUtil puts in the window), so the content does not run under it.
 */
public class TranStatusParentActivity extends ParentActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (isSetStatusTranslucent()) {
            StatusBarUtil.initStatusBar(this, true);
        }
    }
}
