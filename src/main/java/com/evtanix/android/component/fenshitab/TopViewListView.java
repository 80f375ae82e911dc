/*
 * List view that replaces touchHandler with a TopModeTouchProcess after inflation, so the two
 * NodeViewData callbacks can pass the parent over-scroll flag and the top-view-mode flag to it.
 * Both callbacks cast touchHandler, so they depend on onFinishInflate having run first.
 */
package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.TopModeTouchProcess;
import unnamed.NodeViewData;

public class TopViewListView extends CompactListView implements NodeViewData {
	public TopViewListView(Context context) {
		super(context);
	}

	public TopViewListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopViewListView(Context context, AttributeSet attrs, int theme) {
		super(context, attrs, theme);
	}

	@Override
	public void notifyParentOverScroll(boolean result) {
		((TopModeTouchProcess) touchHandler).setParentOverScroll(result);
	}

	@Override
	public void notifyTopViewMode(boolean from) {
		((TopModeTouchProcess) touchHandler).setInTopViewMode(from);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		touchHandler = new TopModeTouchProcess(this);
	}
}
