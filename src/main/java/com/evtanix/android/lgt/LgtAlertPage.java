/*
 * Full-screen page with no title bar and no bottom bar; its only work is telling HqCache whether a
 * page is in the foreground when the container moves to the foreground or background.
 */
package com.evtanix.android.lgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import unnamed.BaseComponentContainer;
import unnamed.HqCache;
import unnamed.TitleStruct;

public class LgtAlertPage extends RelativeLayout implements BaseComponentContainer {

    public LgtAlertPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LgtAlertPage(Context context) {
        super(context);
    }

    @Override
    public void onComponentContainerBackground() {
        HqCache.setPageForeground(false);

    }

    @Override
    public void onComponentContainerForeground() {
        HqCache.setPageForeground(true);
    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * A title struct marked invisible is returned, rather than null, so the host has an explicit
     * hidden title.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct ts = new TitleStruct();
        ts.setVisible(false);
        return ts;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

}
