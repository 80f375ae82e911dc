/*
 * Settings row with a title, an optional divider and a HorizontalIndexBarView that offers the same
 * three range choices as the tab bar. Its children are found by id in onFinishInflate, so it must
 * be inflated from a layout that contains them, and initData must be called after inflation. The
 * selected index is loaded from DxjlSettingHelper when the bar is built and written back as soon
 * as the user picks a different entry.
 */
package com.evtanix.android.component.dxjl.swhy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.fenshitab.view.HorizontalIndexBarView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.DxjlSettingHelper;
import unnamed.DxjlSettingModel;

/**
 * 设置页中带tab的设置项
 * */
public class DxjlItemViewWithTab extends RelativeLayout implements HorizontalIndexBarView.OnIndexBarChangeListener {
	public static final String[] INDEX_BAR_NAMES = { "全部", "自选股", "板块" };
	private TextView titleView;
	private View divider;
	private HorizontalIndexBarView indexBar;
	/**
	 * Placeholder only; initIndexBar replaces it with the stored index.
	 */
	private int selectedIndex = 1;
	private DxjlSettingModel settingModel;

	public DxjlItemViewWithTab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DxjlItemViewWithTab(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DxjlItemViewWithTab(Context context) {
		super(context);
	}

	/**
	 * 初始化indexBar
	 * */
	private void initIndexBar() {
		selectedIndex = DxjlSettingHelper.getSelectedIndex();
		indexBar.initBarButtons(INDEX_BAR_NAMES, selectedIndex);
	 
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.text_itemname);
		indexBar = (HorizontalIndexBarView) findViewById(R.id.dxjl_indexbar);
		indexBar.setOnSelectIndexChangeListener(this);
		initIndexBar();
		divider = findViewById(R.id.line);
	}

	public DxjlSettingModel getDxjlSettingModel() {
		return settingModel;
	}

	/**
	 * A null model is stored but leaves the title and divider unchanged. The model's index is not
	 * read here; the bar keeps the index that initIndexBar loaded.
	 */
	public void initData(DxjlSettingModel settingModel) {
		this.settingModel = settingModel;
		if (settingModel != null) {
			titleView.setText(this.settingModel.getName());
			divider.setVisibility(this.settingModel.isDividerVisible() ? VISIBLE : GONE);
		}
	}

	public void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.item_bg));
		divider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.label_divide_color));
		titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.systemsetting_text));
		indexBar.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.pankou_dxjl_bg_color));
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initViews();
		initTheme();
	}

	@Override
	public void onIndexBarChange(int currentIndex) {
		// Skipping an equal index avoids rewriting the stored value when the current entry is
		// reported again.
		if (currentIndex != selectedIndex) {
			selectedIndex = currentIndex;
			DxjlSettingHelper.saveSelectedIndex(selectedIndex);
		}
	}
}
