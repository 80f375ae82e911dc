/*
 * A ListView that flags its data as changed through HexinUtils before it leaves the window. It
 * guards accessibility node setup on two API levels, catching and logging
 * IndexOutOfBoundsException there and calling through directly on every other level.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ListView;

import com.evtanix.util.HexinUtils;

import unnamed.AmLog;

public class HexinAbsListView extends ListView {

	public HexinAbsListView(Context context) {
		super(context);
	}

	public HexinAbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HexinAbsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 从窗口分离前先标记数据已变化
	 */
	@Override
	public void onDetachedFromWindow() {
		HexinUtils.setDataChanged(this, true);
		super.onDetachedFromWindow();
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		int sdkInt = Build.VERSION.SDK_INT;
		// The whole-list node info is guarded on API 16 (JELLY_BEAN) alone; a caught exception is
		// only logged.
		if (sdkInt == Build.VERSION_CODES.JELLY_BEAN) {
			try {
				super.onInitializeAccessibilityNodeInfo(info);
			} catch (IndexOutOfBoundsException e) {
				AmLog.logStackTrace(e);
			}
		} else {
			super.onInitializeAccessibilityNodeInfo(info);
		}
	}

	@Override
	public void onInitializeAccessibilityNodeInfoForItem(View view, int position, AccessibilityNodeInfo info) {
		int sdkInt = Build.VERSION.SDK_INT;
		// Per-item node info is guarded on API 23 (M) alone, with the same logging.
		if (sdkInt == Build.VERSION_CODES.M) {
			try {
				super.onInitializeAccessibilityNodeInfoForItem(view, position, info);
			} catch (IndexOutOfBoundsException e) {
				AmLog.logStackTrace(e);
			}
		} else {
			super.onInitializeAccessibilityNodeInfoForItem(view, position, info);
		}
	}
}
