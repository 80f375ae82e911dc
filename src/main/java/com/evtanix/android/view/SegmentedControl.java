/*
 * A three-button switcher layout: the buttons are looked up by id after inflation, and a click
 * maps the button to index 0, 1 or 2. updateTabs then restyles all three buttons through
 * ThemeManager and reports the index to the listener. selectedIndex is the state shared by clicks
 * and the initial styling. Titles come from the listener when it is set, so the buttons must
 * already be assigned by init.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class SegmentedControl extends LinearLayout implements View.OnClickListener {

	/**
	 * Index of the highlighted button: 0 is left, 1 middle, 2 right. It starts at 0, so the left
	 * button is styled as selected when init runs.
	 */
	private int selectedIndex = 0;;

	private Button leftButton;
	private Button middleButton;
	private Button rightButton;
	private String[] titles;

	/**
	 * Receives the titles when set and each index from updateTabs; it may stay null, and both
	 * places that use it check for that.
	 */
	private  SegmentedControlListener listener;

	public SegmentedControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SegmentedControl(Context context) {
		super(context);
	}

	// Highlights the button at the given index and notifies the listener
	private void updateTabs(int index) {
		// Each branch gives the chosen button the select text color and background and the other
		// two the unselect ones. An index outside 0 to 2 changes no style but is still passed to
		// the listener.
		if (index == 0) {
			leftButton.setTextColor(ThemeManager.getColor(getContext(),
					R.color.lingzhanggu_select_textcolor));
			leftButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.btn_select_left_bg));
			rightButton.setTextColor(ThemeManager.getColor(getContext(),
					R.color.lingzhanggu_unselect_textcolor));
			rightButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.btn_unselect_right_bg));
			middleButton.setTextColor(ThemeManager.getColor(getContext(),
					R.color.lingzhanggu_unselect_textcolor));
			middleButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.batch_order_swicth_middle_button_border_unselect));

		} else if (index == 1) {
			leftButton.setTextColor(ThemeManager.getColor(getContext(),
					R.color.lingzhanggu_unselect_textcolor));
			leftButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.btn_unselect_left_bg));
			rightButton.setTextColor(ThemeManager.getColor(getContext(),
					R.color.lingzhanggu_unselect_textcolor));
			rightButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.btn_unselect_right_bg));
			middleButton.setTextColor(ThemeManager.getColor(getContext(),
					R.color.lingzhanggu_select_textcolor));
			// Unlike the other backgrounds, the selected middle button takes a color resource
			// directly rather than one resolved through ThemeManager.
			middleButton.setBackgroundResource(R.color.new_blue);

		} else if (index == 2) {
			leftButton.setTextColor(ThemeManager.getColor(getContext(),
					R.color.lingzhanggu_unselect_textcolor));
			leftButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.btn_unselect_left_bg));
			rightButton.setTextColor(ThemeManager.getColor(getContext(),
					R.color.lingzhanggu_select_textcolor));
			rightButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.btn_select_right_bg));
			middleButton.setTextColor(ThemeManager.getColor(getContext(),
					R.color.lingzhanggu_unselect_textcolor));
			middleButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.batch_order_swicth_middle_button_border_unselect));
			
		}
		// Reports the index after restyling, including on the initial call from init when a
		// listener is already present.
		if (listener != null) {
			listener.segmentedControlOnclick(index);
		}
	}

	/**
	 * Requires the inflated children left_btn, midd_btn and right_btn. It runs from
	 * onFinishInflate, so the layout must provide all three before anything else touches the
	 * buttons.
	 */
	public void init() {
		leftButton = (Button) findViewById(R.id.left_btn);
		leftButton.setOnClickListener(this);
		middleButton = (Button) findViewById(R.id.midd_btn);
		middleButton.setOnClickListener(this);
		rightButton = (Button) findViewById(R.id.right_btn);
		rightButton.setOnClickListener(this);
		updateTabs(selectedIndex);
	}

	@Override
	public void onClick(View v) {
		// Compares identity against the three stored buttons. Clicking the already selected button
		// restyles and reports the same index again.
		if (v == leftButton) {
			selectedIndex = 0;
		} else if (v == middleButton) {
			selectedIndex = 1;
		} else if (v == rightButton) {
			selectedIndex = 2;
		}

		updateTabs(selectedIndex);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	/**
	 * Stores the listener and writes titles to left, middle and right in order, but only when the
	 * listener supplies exactly three. A null array or any other length leaves the current texts,
	 * and the buttons must already exist.
	 */
	public void setSegmentedControlOnclick(SegmentedControlListener segmentedControlOnclick) {
		this.listener = segmentedControlOnclick;
		if (listener != null && listener.setSegmentedControlTitle() != null && listener.setSegmentedControlTitle().length == 3) {
			titles = listener.setSegmentedControlTitle();
			leftButton.setText(titles[0]);
			middleButton.setText(titles[1]);
			rightButton.setText(titles[2]);
		}
	}

	/**
	 * Implemented by the owner: setSegmentedControlTitle supplies the three labels, and
	 * segmentedControlOnclick receives each selected index.
	 */
	public static interface SegmentedControlListener {
		public String[] setSegmentedControlTitle();
		void segmentedControlOnclick(int index);
	}
	
	
}
