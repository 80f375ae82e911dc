/*
 * Settings page listing a top-mode switch, the toggle items known to DxjlSettingHelper, a range
 * selector and a bottom row that opens another page. onFinishInflate binds the views, builds one
 * toggle row per id in DxjlSettingHelper.ALL_IDS from its stored state, and applies the theme.
 * When the container is removed, saveSettings writes the top-mode flag. It also writes the list of
 * switched-on ids, but only if some toggle differs from its starting state. The range row stores
 * its own choice.
 */
package com.evtanix.android.component.dxjl.swhy;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.DxjlItemView;
import com.evtanix.android.component.DxjlItemViewWithText;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.RedTipTextView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseComponentContainer;
import unnamed.DxjlSettingHelper;
import unnamed.DxjlSettingModel;
import unnamed.FirstPageNodeManager;
import unnamed.GotoFrameAction;
import unnamed.StockFunctionRequest;
import unnamed.TitleStruct;

/**
 * 设置页
 * */
public class DxjlSettingPage extends LinearLayout implements BaseComponentContainer, OnClickListener {
	private DxjlItemViewWithText topModeItem;
	private DxjlItemViewWithTab rangeItem;
	private LinearLayout settingContainer;
	private View bottomLayout;
	private RedTipTextView bottomLeftText;

	private TextView finishText;

	public DxjlSettingPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DxjlSettingPage(Context context) {
		super(context);
	}

	public static void saveSettingsOf(DxjlSettingPage dxjlSettingPage) {
		dxjlSettingPage.saveSettings();
	}

	/**
	 * 跳转到指定页面（2943）
	 * */
	private void sendRequest() {
		int tid = 2943;
		GotoFrameAction action = new GotoFrameAction(1, tid);
		MiddlewareProxy.executorAction(action);
	}

	/**
	 * 初始化设置项/选中情况
	 * */
	private void initSettingItems() {
		// Rows are built in ALL_IDS order, so the saved ids follow that order, not the order in
		// which the user switched them on.
		List<Integer> checkedIds = DxjlSettingHelper.getCheckedIds();
		int[] ids = DxjlSettingHelper.ALL_IDS;
		List<DxjlSettingModel> list = new ArrayList<DxjlSettingModel>();
		for (int id : ids) {
			boolean isChecked = checkedIds.contains(id);
			String title = DxjlSettingHelper.getTitle(id);
			boolean isDefaultOpenedOrNot = DxjlSettingHelper.isDefaultOpened(id);
			DxjlSettingModel model = new DxjlSettingModel(title, isDefaultOpenedOrNot, isChecked, id);
			list.add(model);
		}
		// Clearing first keeps a second call from adding the rows twice.
		settingContainer.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		int height = getResources().getDimensionPixelSize(R.dimen.setting_kline_head_cell_height);
		for (DxjlSettingModel model : list) {
			// Inflated without a parent, so each row's size comes from the LayoutParams given to
			// addView: full width and a fixed cell height.
			DxjlItemView itemView = (DxjlItemView) inflater.inflate(R.layout.view_dxjl_setting_item, null);
			itemView.initData(model);
			settingContainer.addView(itemView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
		}
	}

	// 初始化控件
	private void initViews() {
		topModeItem = (DxjlItemViewWithText) findViewById(R.id.dxjl_topmode_item);
		rangeItem = (DxjlItemViewWithTab) findViewById(R.id.dxjl_range_item);
		bottomLayout = findViewById(R.id.bottom_layout);
		bottomLayout.setOnClickListener(this);
		settingContainer = (LinearLayout) findViewById(R.id.settingitemcontainer);
		bottomLeftText = (RedTipTextView) findViewById(R.id.bottom_txt_left);
		bottomLeftText.setDrawMid(true);
		boolean isRedTipDismissed = DxjlSettingHelper.isRedTipDismissed();
		// The dot shows only while DxjlSettingHelper reports no dismissal; onClick records the
		// dismissal.
		bottomLeftText.setRedTipVisibility(isRedTipDismissed ? View.GONE : View.VISIBLE);
		boolean isOpened = DxjlSettingHelper.isTopModeEnabled();
		DxjlSettingModel model = new DxjlSettingModel(getResources().getString(R.string.dxjl_show), false, isOpened,
				-1);
		model.setDividerVisible(true);
		topModeItem.initData(model);
		// 有 tid 28 权限才显示
		boolean hasAuthority = FirstPageNodeManager.getInstance().containsTid(28);
		// Hiding this item does not stop saveSettings from writing its isOpened() value.
		topModeItem.setVisibility(hasAuthority ? View.VISIBLE : View.GONE);
		initSettingItems();
		int checkedIndex = DxjlSettingHelper.getSelectedIndex();
		// The stored index also goes into the range model, but DxjlItemViewWithTab reads its index
		// from DxjlSettingHelper itself.
		DxjlSettingModel rangeModel = new DxjlSettingModel(getResources().getString(R.string.dxjl_range), false, true,
				-1, checkedIndex);
		rangeModel.setDividerVisible(false);
		rangeItem.initData(rangeModel);
	}

	/**
	 * 保存设置
	 * */
	private void saveSettings() {
		// Example: with rows A (started on) and B (started off), switching B on sets isChanged and
		// saves [A, B]. Leaving both as they were writes no list, while the top-mode flag is
		// written on every call.
		int childCount = settingContainer.getChildCount();
		List<Integer> checkedIds = new ArrayList<Integer>();
		DxjlSettingHelper.setTopModeOpened(topModeItem.isOpened());

		boolean isChanged = false;
		for (int i = 0; i < childCount; ++i) {
			DxjlItemView itemView = (DxjlItemView) settingContainer.getChildAt(i);
			boolean curIsOpened = itemView.isOpened();
			DxjlSettingModel model = itemView.getDxjlSettingModel();
			if (model != null && curIsOpened) {
				checkedIds.add(model.getTid());
			}
			if (model.isOriginalOpened() != curIsOpened) {
				isChanged = true;
			}
		}
		if (isChanged) {// 选项改变才保存设置
			DxjlSettingHelper.saveCheckedIds(checkedIds);
		}
	}

	/**
	 * 初始化完成按钮
	 * */
	private View getRightSheZhiView() {
		Context context = getContext();
		TextView finishView = new TextView(getContext());
		finishView.setText(getResources().getString(R.string.finish));
		finishView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(
				R.dimen.titlebar_left_size));
		finishView.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
		// 按钮颜色白天黑夜
		LayoutParams params = new LayoutParams(context.getResources().getDimensionPixelSize(
				R.dimen.titlebar_left_width), context.getResources().getDimensionPixelSize(R.dimen.titlebar_left_height));
		params.gravity = Gravity.CENTER_VERTICAL;
		finishView.setGravity(Gravity.CENTER);
		finishView.setLayoutParams(params);
		// 按钮添加背景resource
		finishView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.title_bar_leftview_textbg));
		finishView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveSettingsOf(DxjlSettingPage.this);
				StockFunctionRequest action = new StockFunctionRequest(1);
				MiddlewareProxy.executorAction(action);
			}
		});
		return finishView;
	}

	@Override
	public TitleStruct getTitleStruct() {
		return null;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public void onComponentContainerForeground() {

	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initViews();
		initTheme();
	}

	@Override
	public void onComponentContainerBackground() {

	}

	@Override
	public void onComponentContainerRemove() {
		// Removal is when toggle changes are committed; the foreground and background events do
		// nothing.
		saveSettings();

	}

	/**
	 * 对页面所有控件初始化皮肤
	 * */
	public void initTheme() {
		// Must run after initViews, because bottomLayout and bottomLeftText are bound there;
		// onFinishInflate keeps that order.
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		bottomLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.item_bg));
		bottomLeftText.setTextColor(ThemeManager.getColor(getContext(), R.color.systemsetting_text));
		View arrow = findViewById(R.id.bottom_right_arrow);
		arrow.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.param_list_arrow));
	}

	@Override
	public void onClick(View v) {
		// Any tap on the bottom row clears the red dot in DxjlSettingHelper and on screen before
		// opening the target page.
		DxjlSettingHelper.dismissRedTip();
		bottomLeftText.setRedTipVisibility(View.GONE);
		sendRequest();
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}
}
