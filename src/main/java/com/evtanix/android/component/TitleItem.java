package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * One row of the feedback question list (view_feedback_title_item): the question type's title in
 * the theme's colours.
 */
public class TitleItem extends TextView {

	public TitleItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNameValue(String name) {
		setText(name);
	}

	public void initTheme() {
		setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_item_bg));
	}
}
