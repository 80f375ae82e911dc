/*
 * A plain LinearLayout that meets the BaseComponentContainer contract with no behaviour of its
 * own: it handles no menu item, supplies a null TitleStruct, ignores the foreground, background
 * and remove callbacks, and returns false from getBottomVisiable.
 */
package com.evtanix.android.component.v14;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;

import unnamed.BaseComponentContainer;
import unnamed.TitleStruct;

public class SystemSettingContainer extends LinearLayout implements BaseComponentContainer {


    public SystemSettingContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }


    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }
}
