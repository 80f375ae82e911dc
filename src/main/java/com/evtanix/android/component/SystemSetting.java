/*
 * A settings page container that paints the global background, locates its SystemConfig child
 * after inflation, and listens for theme changes while it is live. It registers as a theme
 * listener each time it comes to the foreground and unregisters only on removal, so it stays
 * registered while in the background. On a theme change it recolors itself and tells SystemConfig
 * to refresh its background and auto-rotate checkbox.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.evtanix.android.component.v14.SystemConfig;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;
import unnamed.ThemeListener;
import unnamed.BaseComponentContainer;

/**
 * 系统设置
 */
public class SystemSetting extends RelativeLayout implements
		BaseComponentContainer, ThemeListener {
	/**
	 * Found in onFinishInflate; notifyThemeChanged depends on it being set.
	 */
	public SystemConfig systemConfig;

	public SystemSetting(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SystemSetting(Context context) {
		super(context);
	}

	@Override
	public TitleStruct getTitleStruct() {
		// The page supplies no title and hides the bottom bar.
		return null;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onComponentContainerForeground() {
		// Registration lasts until onComponentContainerRemove; going to the background does not
		// unregister.
		ThemeManager.addThemeChangeListener(this);
	}

	@Override
	public void onComponentContainerBackground() {

	}

	@Override
	public void onComponentContainerRemove() {
		ThemeManager.removeThemeChangeListener(this);
	}

	@Override
	public void notifyThemeChanged() {
		setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.global_bg));
		systemConfig.changeBackground();
		systemConfig.changeAutoRotateCheckBox();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.global_bg));
		systemConfig = (SystemConfig) this.findViewById(R.id.system_config_list);
	}
}
