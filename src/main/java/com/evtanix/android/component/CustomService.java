/*
 * A themed linear layout that fulfils the component container contract without doing anything on
 * foreground, background or removal. After inflation it only sets the global background colour. It
 * returns null for the title struct, reports the bottom bar as hidden, and handles no menu item.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;
import unnamed.BaseComponentContainer;

public class CustomService extends LinearLayout implements BaseComponentContainer {

public CustomService(Context context, AttributeSet attrs) {
super(context, attrs);
}

@Override
public void onFinishInflate() {
super.onFinishInflate();
setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
}

@Override
public void onComponentContainerForeground() { }

@Override
public void onComponentContainerBackground() { }

@Override
public void onComponentContainerRemove() { }

@Override
public TitleStruct getTitleStruct() {
return null;
}

@Override
public boolean getBottomVisiable() {
return false;
}

@Override
public boolean onMenuItemSelected(MenuItem item) {
return false;
}

}
