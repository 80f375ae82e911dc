/*
 * Single-line text that scrolls its overflow endlessly without needing focus.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字：单行，文字超出宽度时不停滚动；不需获得焦点即滚动
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context) {
		this(context, null);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the marquee without end.
		setMarqueeRepeatLimit(-1);
		// Being selected also lets TextView start the marquee.
		setSelected(true);
	}

	/**
	 * TextView只在获得焦点时滚动，这里总当作已获得焦点
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
