/*
 * A RelativeLayout that meets the BaseComponentContainer callbacks with no behavior: lifecycle
 * hooks do nothing and no title structure is supplied.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import unnamed.BaseComponentContainer;
import unnamed.TitleStruct;

public class ChicangPkContainter extends RelativeLayout implements BaseComponentContainer{


	public ChicangPkContainter(Context context) {
		super(context);
	}

	public ChicangPkContainter(Context context, AttributeSet attrs) {
		super(context, attrs);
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
	public TitleStruct getTitleStruct() {
		return null;
	}

	@Override
	public boolean getBottomVisiable() {
		// Reports the bottom bar as hidden.
		return false;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem paramMenuItem) {
		// Menu selections are never consumed here.
		return false;
	}

}
