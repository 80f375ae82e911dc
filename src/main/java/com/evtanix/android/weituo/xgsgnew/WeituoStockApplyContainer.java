/*
 * Acts as a plain LinearLayout host for the stock application screen and does nothing on any
 * container lifecycle callback. It hides the bottom area and returns false when a menu item is
 * selected.
 */
package com.evtanix.android.weituo.xgsgnew;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;

import unnamed.BaseComponentContainer;
import unnamed.TitleStruct;

public class WeituoStockApplyContainer extends LinearLayout implements BaseComponentContainer {
    @Override // unnamed.BaseComponentContainer
    public boolean getBottomVisiable() {
        return false;
    }

    @Override // unnamed.BaseComponentContainer
    public TitleStruct getTitleStruct() {
        // Returns null, so this container supplies no title struct of its own to whatever reads
        // it.
        return null;
    }

    @Override // unnamed.BaseComponentContainer
    public void onComponentContainerBackground() {
    }

    @Override // unnamed.BaseComponentContainer
    public void onComponentContainerForeground() {
    }

    @Override // unnamed.BaseComponentContainer
    public void onComponentContainerRemove() {
    }

    @Override // unnamed.BaseComponentContainer
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    public WeituoStockApplyContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public WeituoStockApplyContainer(Context context) {
        super(context);
    }
}
