/*
 * Behaves as a CompactScrollView except for the handler left in touchHandler once inflation ends.
 */
package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.TouchProcess;

/**
 * Compact scroll view that swaps in the plain TouchProcess for its touch handling.
 */
public class SimpleCompactScrollView extends CompactScrollView {

    public SimpleCompactScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
    }

	public SimpleCompactScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
    }

	public SimpleCompactScrollView(Context context) {
		super(context);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Assigned after the super call, so any handler placed there during the superclass's
		// inflation is overwritten.
		touchHandler = new TouchProcess(this);
	}

}
