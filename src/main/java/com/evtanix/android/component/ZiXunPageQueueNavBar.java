/*
 * Pairs a ZiXunToolBar with an optional ViewScroller so tab selection and page focus stay in step.
 * The toolbar is looked up in onFinishInflate, where this bar registers for state changes and
 * tab-news queries. A selected index from the toolbar moves the scroller, and a focus change from
 * the page queue moves the toolbar and shows the bar. Theme colors are applied on each foreground,
 * which also subscribes to ThemeManager, and onRemove unsubscribes.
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
import unnamed.TabNewsManager;
import unnamed.ThemeListener;

public class ZiXunPageQueueNavBar extends LinearLayout implements PageComponent,
		PageFocusListener, ParamSettingToolBar.StateChangeListener , ZiXunToolBar.TabNewsCallback, ThemeListener{
	public ZiXunToolBar toolBar;
	/**
	 * Set by the owner through setViewScroller; it may stay null, in which case selection changes
	 * move nothing.
	 */
	public ViewScroller scroller;

	public ZiXunPageQueueNavBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZiXunPageQueueNavBar(Context context) {
		super(context);
	}

	public void initToolBarModel(String[] titles,String[] ids){
		// Needs onFinishInflate first, since toolBar is null until then.
		toolBar.initToolBarModel(titles,ids);
	}
	
	@Override
	public void pageQueueFocusPageChange(int pagid, int oldpagid,
			int selectedindex) {
		toolBar.pageQueueFocusPageChange(pagid, oldpagid, selectedindex);
		// The bar is made visible on every focus change, whatever its state before.
		setVisibility(View.VISIBLE);
	}

	@Override
	public void onRemove() {
		ThemeManager.removeThemeChangeListener(this);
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
		toolBar = (ZiXunToolBar) findViewById(R.id.tool_bar);
		toolBar.addStateChangeListener(this);
		toolBar.addTabExitsNewsCallBack(this);
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void parseRuntimeParam(BridgeMessage paramBridgeMessage) {

	}

	public void applyTheme() {
		toolBar.changeTheme();
		if (scroller != null) {
			// Only the scroller background is recolored here; the bar's own colors come from the
			// toolbar.
			scroller.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		}
	}

	@Override
	public void notifyThemeChanged() {
		applyTheme();
	}

	@Override
	public int OnNotifyProcess(String data) {
		return 0;
	}

	@Override
	public void onForeground() {
		applyTheme();
		ThemeManager.addThemeChangeListener(this);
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

	@Override
	public boolean needClearTabNews() {
		// Tells the toolbar that tab news should be cleared; hiding the red point is left empty
		// here.
		return true;
	}

	@Override
	public void onHideRedPoint(int pagid) {
	}

	@Override
	public boolean isTabExistsNews(int pagid) {
		// News state for each page id comes from the shared TabNewsManager.
		return TabNewsManager.getInstance().hasTabNews(pagid);
	}
}
