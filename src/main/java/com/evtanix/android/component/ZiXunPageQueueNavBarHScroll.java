/*
 * Horizontal-scroll form of the navigation bar: it pairs a ZiXunToolBarHScroll with an optional
 * ViewScroller. The scroller moves when the toolbar reports a selected index, and the toolbar
 * moves when the page queue changes focus. The toolbar is found in onFinishInflate, so
 * initToolBarModel and focus changes require inflation first. Theme colors are applied only in
 * onForeground, and with no ThemeManager subscription a theme change made while in the foreground
 * shows only at the next foreground.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.ParamSettingToolBar;
import com.evtanix.android.view.ViewScroller;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.PageComponent;
import unnamed.PageFocusListener;

public class ZiXunPageQueueNavBarHScroll extends LinearLayout implements PageComponent,
		PageFocusListener ,ParamSettingToolBar.StateChangeListener{
	public ZiXunPageQueueNavBarHScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZiXunPageQueueNavBarHScroll(Context context) {
		super(context);
	}

	public ZiXunToolBarHScroll toolBar;
	/**
	 * Optional; when it is null, selection changes update only the toolbar.
	 */
	public ViewScroller scroller;

	public void initToolBarModel(String[] titles){
		// Takes titles only, unlike the id-aware ZiXunPageQueueNavBar.
		toolBar.initToolBarModel(titles);
	}
	
	@Override
	public void pageQueueFocusPageChange(int pagid, int oldpagid,
			int selectedindex) {
		toolBar.pageQueueFocusPageChange(pagid, oldpagid, selectedindex);
		// The bar is shown on each focus change.
		setVisibility(View.VISIBLE);
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void onSelectedIndexChange(int selectedindex) {
		if (scroller != null) {
			scroller.setCurrentView(selectedindex);
		}
	}

	public void setViewScroller(ViewScroller scroller) {
		this.scroller = scroller;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		toolBar = (ZiXunToolBarHScroll) findViewById(R.id.tool_bar);
		toolBar.addStateChangeListener(this);
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void parseRuntimeParam(BridgeMessage paramBridgeMessage) {

	}

	private void applyTheme() {
		// Unlike ZiXunPageQueueNavBar, this bar also paints its own background with global_bg.
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		toolBar.changeTheme();
		if (scroller != null) {
			scroller.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		}
	}

	@Override
	public int OnNotifyProcess(String data) {
		return 0;
	}

	@Override
	public void onForeground() {
		applyTheme();
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onActivity() {

	}
	@Override
	public void lock() {
	}

	@Override
	public void unlock() {

	}
}
