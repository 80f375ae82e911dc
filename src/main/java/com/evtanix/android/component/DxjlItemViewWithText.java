package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 短线精灵设置页中的首页显示开关项 (the top-mode row), a switch row of its own type on the page.
 */
public class DxjlItemViewWithText extends DxjlItemView {

	public DxjlItemViewWithText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DxjlItemViewWithText(Context context) {
		super(context);
	}
}
