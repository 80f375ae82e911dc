/*
 * Provides a scrolling page container without a title struct and with the bottom bar hidden. It
 * re-reads the theme background each time it comes to the foreground. Its background, remove and
 * menu callbacks do nothing.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.ScrollView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.BaseComponentContainer;
import unnamed.TitleStruct;

public class HangQingTiaojianXuanGuContainer extends ScrollView implements
		BaseComponentContainer {

	public HangQingTiaojianXuanGuContainer(Context context) {
		super(context);
	}
	public HangQingTiaojianXuanGuContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onComponentContainerForeground() {
		// Setting the background here rather than once at inflation picks up a theme change made
		// while the page was hidden.
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
	}

	@Override
	public void onComponentContainerRemove() {

	}

	@Override
	public boolean onMenuItemSelected(MenuItem menuItem) {
		return false;
	}

	@Override
	public TitleStruct getTitleStruct() {
		return null;
	}
}
