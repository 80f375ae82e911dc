/*
 * Inflates one item of a bottom bar into this RelativeLayout and styles it from the current theme.
 * The item shows a name, an indicator text visible only while selected, and an arrow icon that
 * flips with the open state of a sub-menu. initViews finds the three child views and then calls
 * initRes, which resolves theme colors and the two arrow drawables through ThemeManager. The
 * setters change those views afterwards.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * 左上角和底部操作条的按钮
 * 
 */
public class LandCurveBottomBarItemView extends RelativeLayout {

	private ImageView logoView;

	private TextView nameText;

	private TextView indicatorText;

	/**
	 * Holds the themed drawable ids: index 0 is the down arrow used while the sub-menu is open,
	 * index 1 the up arrow used while closed.
	 */
	private int[] arrowResIds = { 0, 0 };

	private boolean subItemOpen = false;

	public LandCurveBottomBarItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public LandCurveBottomBarItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public LandCurveBottomBarItemView(Context context) {
		super(context);
		initViews();
	}

	/**
	 * 根据皮肤更新或请求资源
	 */
	public void initRes() {
		// Calling this again after a theme change resets the name color to the tab color whatever
		// the selection state, and reapplies the arrow for the current subItemOpen.
		int textColor = ThemeManager.getColor(getContext(), R.color.land_curve_tab_text_color);
		int selectTextColor = ThemeManager.getColor(getContext(), R.color.land_curve_hightlight_text_color);

		nameText.setTextColor(textColor);
		indicatorText.setTextColor(selectTextColor);

		arrowResIds[0] = ThemeManager.getDrawableRes(getContext(), R.drawable.land_curve_page_arrow_down);
		arrowResIds[1] = ThemeManager.getDrawableRes(getContext(), R.drawable.land_curve_page_arrow_up);
		if (subItemOpen) {
			logoView.setImageResource(arrowResIds[0]);
		} else {
			logoView.setImageResource(arrowResIds[1]);
		}
	}

	/**
	 * 初始化ITEM的所有View
	 */
	public void initViews() {
		LayoutInflater infalter = LayoutInflater.from(getContext());
		infalter.inflate(R.layout.land_bottombar_item, this);

		logoView = (ImageView) findViewById(R.id.iv_logo);
		nameText = (TextView) findViewById(R.id.tv_name);
		indicatorText = (TextView) findViewById(R.id.tv_indicator);

		// Must run after the findViewById calls, since initRes writes to those views.
		initRes();
	}

	/**
	 * 设置该项的名称
	 * 
	 * @param name
	 */
	public void setItemName(String name) {
		nameText.setText(name);
	}

	/**
	 * 设置该项的选中状态
	 * 
	 * @param selected
	 */
	public void setItemSelectStatus(boolean selected) {
		if (selected) {
			indicatorText.setVisibility(View.VISIBLE);
			// The selected name uses the same highlight color that initRes gives the indicator.
			nameText.setTextColor(ThemeManager.getColor(getContext(), R.color.land_curve_hightlight_text_color));
		} else {
			indicatorText.setVisibility(View.INVISIBLE);
			nameText.setTextColor(ThemeManager.getColor(getContext(), R.color.land_curve_normal_text_color));
		}
	}

	/**
	 * 显示/隐藏logo按钮
	 * 
	 * @param visable
	 */
	public void setIvLogoVisiable(int visable) {
		logoView.setVisibility(visable);
	}

	/**
	 * 设置二级页面的开状态
	 * 
	 * @param open
	 */
	public void setSubItemOpenStatus(boolean open) {
		subItemOpen = open;
		if (subItemOpen) {
			logoView.setImageResource(arrowResIds[0]);
		} else {
			logoView.setImageResource(arrowResIds[1]);
		}
	}
}
