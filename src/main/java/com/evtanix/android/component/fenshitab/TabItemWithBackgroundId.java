/*
 * Tab item whose default and selected backgrounds come from the theme. The setters store the
 * resource ids and a type string, and the two background methods resolve the id through
 * ThemeManager as a drawable or as a color, depending on that type. Both states give
 * redTipTextView the same themed dark text color.
 */
package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * 可换肤背景的TabItem
 *
 */
public class TabItemWithBackgroundId extends SelectBgTabItem {
	private int defaultBackgroundId;
	private int selectBackgroundId;
	/**
	 * Only "drawable" and "color" have an effect; any other value leaves the background unchanged
	 * for a non-zero id.
	 */
	private String backgroundType;

	public TabItemWithBackgroundId(Context context) {
		super(context);
	}

	public TabItemWithBackgroundId(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBackgroundType(String type) {
		this.backgroundType = type;
	}

	public void setDefaultBackId(int defaultBackId) {
		this.defaultBackgroundId = defaultBackId;
	}

	@Override
	public void setDefaultBg() {
		// An id of 0 goes to setBackgroundResource(0), which removes the background whatever the
		// type.
		if (defaultBackgroundId == 0) {
			setBackgroundResource(defaultBackgroundId);
		} else if ("drawable".equals(backgroundType)) {
			setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					defaultBackgroundId));
		} else if ("color".equals(backgroundType)) {
			setBackgroundColor(ThemeManager.getColor(getContext(),
					defaultBackgroundId));
		}
		redTipTextView.setTextColor(ThemeManager.getColor(getContext(),
				R.color.text_dark_color));
	}

	public void setSelectBackId(int selectBackId) {
		this.selectBackgroundId = selectBackId;
	}

	@Override
	public void setSelectedBg() {
		// As in setDefaultBg, 0 removes the background.
		if (selectBackgroundId == 0) {
			setBackgroundResource(selectBackgroundId);
		} else if ("drawable".equals(backgroundType)) {
			setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					selectBackgroundId));
		} else if ("color".equals(backgroundType)) {
			setBackgroundColor(ThemeManager.getColor(getContext(),
					selectBackgroundId));
		}
		redTipTextView.setTextColor(ThemeManager.getColor(getContext(),
				R.color.text_dark_color));
	}
}
