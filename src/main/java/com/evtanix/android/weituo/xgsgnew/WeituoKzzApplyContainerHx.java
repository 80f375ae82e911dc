/*
 * Acts as a plain LinearLayout host that supplies a fixed title struct, hides the bottom area and
 * does nothing on the container lifecycle callbacks. Selecting a menu item returns false here.
 */
package com.evtanix.android.weituo.xgsgnew;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;

import unnamed.BaseComponentContainer;
import unnamed.TitleStruct;

public class WeituoKzzApplyContainerHx extends LinearLayout implements BaseComponentContainer {
    @Override // unnamed.BaseComponentContainer
    public boolean getBottomVisiable() {
        return false;
    }

    @Override // unnamed.BaseComponentContainer
    public TitleStruct getTitleStruct() {
        // A new TitleStruct is built on every call, each time with the same fixed title text.
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle("可转债申购");
        return titleStruct;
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

    public WeituoKzzApplyContainerHx(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public WeituoKzzApplyContainerHx(Context context) {
        super(context);
    }
}
