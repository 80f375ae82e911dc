/*
 * Shows one setting's title and switch, with a divider whose visibility the setting decides; a tap
 * anywhere on the row flips the switch. The switch holds the current choice, read through
 * isOpened, while the model given to initData is kept as it was passed.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.HXSwitchButton;
import com.evtanix.plat.android.R;

import unnamed.DxjlSettingModel;

/**
 * 短线精灵设置页中带开关的设置项: the kind's title and a switch; a tap on the row turns it.
 */
public class DxjlItemView extends RelativeLayout implements View.OnClickListener {
	private TextView titleView;
	private HXSwitchButton switchButton;
	private View divider;
	private DxjlSettingModel settingModel;

	public DxjlItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DxjlItemView(Context context) {
		super(context);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The layout must contain these ids. initData and isOpened use the views found here, so
		// they only work after inflation has finished.
		titleView = (TextView) findViewById(R.id.text_itemname);
		switchButton = (HXSwitchButton) findViewById(R.id.dxjl_item_switch);
		divider = findViewById(R.id.line);
		setOnClickListener(this);
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.item_bg));
		titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.systemsetting_text));
		divider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.label_divide_color));
	}

	public void initData(DxjlSettingModel settingModel) {
		this.settingModel = settingModel;
		// A null model is stored but leaves the views showing what they had before.
		if (settingModel != null) {
			titleView.setText(settingModel.getName());
			switchButton.setChecked(settingModel.isOriginalOpened());
			divider.setVisibility(settingModel.isDividerVisible() ? VISIBLE : GONE);
		}
	}

	public DxjlSettingModel getDxjlSettingModel() {
		return settingModel;
	}

	public boolean isOpened() {
		return switchButton.isChecked();
	}

	@Override
	public void onClick(View v) {
		// Only the switch changes here; the model is not written to.
		switchButton.setChecked(!switchButton.isChecked());
	}
}
