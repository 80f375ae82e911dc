/*
 * Builds a three-tab bar (全部, 自选股, 板块) with a red indicator that slides under the selected tab and
 * a thin divider below it. initViews creates the tabs, the indicator and the divider in code. It
 * wires each tab's click to onTabClick, which recolours the labels, animates the indicator and
 * records the index in the static currentTab, and only then calls the optional OnTabClickListener.
 * Only the single-argument constructor calls initViews and refreshTheme, so with the attribute
 * constructor the child views stay null until initViews is called. setSelect changes the selection
 * without calling the listener.
 */
package com.evtanix.android.component.dxjl.swhy;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

public class DXJLTab extends LinearLayout {
	public static final String[] INDEX_BAR_NAMES = {"全部", "自选股", "板块" };
	// 当前选中表的index
	public static int currentTab = -1;

	// tab左侧margin比例
	public final static double TAB_0_LEFT_MARGIN = 0.05555555555555555;
	public final static double TAB_1_LEFT_MARGIN = 0.3888888888888889;
	public final static double TAB_2_LEFT_MARGIN = 0.7222222222222222;
	public final static int DURING = 500;// 指示条移动动画时长
	public final static String PARAM = "TranslationX";

	/**
	 * Read once in initViews; the indicator width and every target offset are computed from it.
	 */
	public int screenWidth;

	public View indicator;// 移动的指示条
	public View dividerView;//滑竿下面的分割线

	public TextView tabAll;
	public TextView tabOptional;
	public TextView tabSector;

	public OnTabClickListener listener;

	public interface OnTabClickListener {
		public void onTabClick(int index);
	}

	public DXJLTab(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must run before onTabClick, refreshTheme or setSelect, because those use the views created
	 * here.
	 */
	public void initViews(Context context) {
		LinearLayout horizontalLayout = new LinearLayout(context);
		tabAll = new TextView(context);
		tabOptional = new TextView(context);
		tabSector = new TextView(context);
		tabAll.setTextColor(ThemeManager.getColor(
				HexinApplication.getInstance(), R.color.dxjl_chakan_txt_color));
		tabOptional.setTextColor(ThemeManager.getColor(
				HexinApplication.getInstance(), R.color.dxjl_chakan_txt_color));
		tabSector.setTextColor(ThemeManager.getColor(
				HexinApplication.getInstance(), R.color.dxjl_chakan_txt_color));
		tabAll.setText(INDEX_BAR_NAMES[0]);
		tabOptional.setText(INDEX_BAR_NAMES[1]);
		tabSector.setText(INDEX_BAR_NAMES[2]);
		int height = HexinApplication.getInstance().getResources()
				.getDimensionPixelOffset(R.dimen.default_360dp_of_36);

		// 三个tab共用同一布局参数，平分宽度
		android.widget.LinearLayout.LayoutParams tabAllParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, height);
		// Width FILL_PARENT with equal weights splits the negative leftover space evenly, so each
		// tab ends up one third of the row wide.
		tabAllParams.weight = 1;
		tabAllParams.gravity = Gravity.CENTER;
		tabAll.setGravity(Gravity.CENTER);
		tabOptional.setGravity(Gravity.CENTER);
		tabSector.setGravity(Gravity.CENTER);
		horizontalLayout.addView(tabAll, tabAllParams);
		horizontalLayout.addView(tabOptional, tabAllParams);
		horizontalLayout.addView(tabSector, tabAllParams);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Uses the display width rather than this view's measured width, so the offsets assume the
		// bar spans the whole screen.
		int width = wm.getDefaultDisplay().getWidth();
		screenWidth = width;
		setOrientation(LinearLayout.VERTICAL);
		addView(horizontalLayout);
		// The vertical root stacks the tab row, then the 6 px indicator, then the 2 px divider;
		// the indicator sits at x=0 and moves only through translationX.
		indicator = new View(context);
		// 指示条宽度为屏幕宽度的 4/18
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) (screenWidth * 0.2222222222222222), 6);
		params.gravity = Gravity.BOTTOM;
		indicator.setBackgroundColor(Color.RED);

		android.widget.LinearLayout.LayoutParams dividerParam = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 2);
		dividerParam.gravity = Gravity.BOTTOM;

		dividerView = new View(getContext());
		addView(indicator, params);
		addView(dividerView, dividerParam);
		// 分割线
		dividerView.setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.gray_F5F5F5));

		// Slides the indicator under the first tab on creation, but leaves every label in the
		// unselected colour and currentTab unchanged.
		ObjectAnimator.ofFloat(
				indicator,
				PARAM,
				indicator.getTranslationX(),
				(float) (screenWidth * TAB_0_LEFT_MARGIN)).setDuration(DURING)
				.start();

		// Each handler updates the bar first, so when the listener runs, currentTab already holds
		// the new index.
		tabAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onTabClick(0);
				if (listener != null) {
					listener.onTabClick(0);
				}
			}
		});
		tabOptional.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onTabClick(1);
				if (listener != null) {
					listener.onTabClick(1);
				}
			}
		});
		tabSector.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onTabClick(2);
				if (listener != null) {
					listener.onTabClick(2);
				}
			}
		});

	}

	/**
	 * Reapplies only the bar background and the divider colour; label colours come from initViews
	 * and onTabClick.
	 */
	public void refreshTheme() {
		setBackgroundColor(ThemeManager.getColor(HexinApplication
				.getInstance(), R.color.item_background));

		dividerView.setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.gray_F5F5F5));
	}

	/**
	 * Highlights the chosen tab with dxjl_tab, greys the other two, and animates from the current
	 * translation over 500 ms, so a click during a slide starts from wherever the indicator is.
	 * Other indices change nothing on screen.
	 */
	public void onTabClick(int index) {
		// ‘全部' ‘自选股’ ‘板块' 对应 ’all' 'zixuan' 'bankuai'
		switch (index) {
		case 0:
			tabAll.setTextColor(ThemeManager.getColor(HexinApplication
					.getInstance(), R.color.dxjl_tab));
			tabOptional.setTextColor(ThemeManager.getColor(HexinApplication
					.getInstance(), R.color.dxjl_chakan_txt_color));
			tabSector.setTextColor(ThemeManager.getColor(HexinApplication
					.getInstance(), R.color.dxjl_chakan_txt_color));
			ObjectAnimator.ofFloat(
					indicator,
					PARAM,
					indicator.getTranslationX(),
					(float) (screenWidth * TAB_0_LEFT_MARGIN)).setDuration(
					DURING).start();
			break;
		case 1:
			tabAll.setTextColor(ThemeManager.getColor(HexinApplication
					.getInstance(), R.color.dxjl_chakan_txt_color));
			tabOptional.setTextColor(ThemeManager.getColor(HexinApplication
					.getInstance(), R.color.dxjl_tab));
			tabSector.setTextColor(ThemeManager.getColor(HexinApplication
					.getInstance(), R.color.dxjl_chakan_txt_color));
			ObjectAnimator.ofFloat(
					indicator,
					PARAM,
					indicator.getTranslationX(),
					(float) (screenWidth * TAB_1_LEFT_MARGIN)).setDuration(
					DURING).start();
			break;
		case 2:
			// 板块
			tabAll.setTextColor(ThemeManager.getColor(HexinApplication
					.getInstance(), R.color.dxjl_chakan_txt_color));
			tabOptional.setTextColor(ThemeManager.getColor(HexinApplication
					.getInstance(), R.color.dxjl_chakan_txt_color));
			tabSector.setTextColor(ThemeManager.getColor(HexinApplication
					.getInstance(), R.color.dxjl_tab));
			ObjectAnimator.ofFloat(
					indicator,
					PARAM,
					indicator.getTranslationX(),
					(float) (screenWidth * TAB_2_LEFT_MARGIN)).setDuration(
					DURING).start();
			break;
		default:
			break;
		}
		// The label, such as all.zixuan, is built only when moving from one selected tab to a
		// different one; the first selection and re-selecting the same tab skip it.
		if (currentTab != -1 && currentTab != index) {
			// 切换统计标识，形如 all.zixuan
			StringBuffer senderrmove = new StringBuffer();
			senderrmove.append(getTabName(currentTab))
					.append(".")
					.append(getTabName(index));
		}
		currentTab = index;
	}

	/**
	 * Maps 0, 1 and 2 to all, zixuan and bankuai; any other value gives null.
	 */
	public static String getTabName(int i) {
		String tabName = null;
		switch (i) {
		case 0:
			tabName = "all";
			break;
		case 1:
			tabName = "zixuan";
			break;
		case 2:
			tabName = "bankuai";
			break;
		default:
			break;
		}
		return tabName;
	}

	public DXJLTab(Context context) {
		super(context);
		initViews(context);
		refreshTheme();
	}

	public void setOnTabClickListener(OnTabClickListener l) {
		listener = l;
	}

	/**
	 * Works like a click but without the listener callback, so code can restore a selection
	 * without triggering the listener.
	 */
	public void setSelect(int i) {
		onTabClick(i);
	}

}
