/*
 * Two-tab header bar that keeps one selected index, 0 for the left tab and 1 for the right, and
 * colours the tabs to match: the selected title and its bar take the theme blue, the other title
 * turns dark gray with a transparent bar. Child views are bound in onFinishInflate, which also
 * resets the selection to 0. Tapping the unselected tab repaints and tells the registered
 * SelectChangeListener; tapping the selected tab does nothing.
 */
package com.evtanix.android.weituo.dzjy;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * 大宗交易 —— 顶部导航
 *
 */
public class BlockTradingNaviBar extends LinearLayout implements View.OnClickListener {

	public static final int LEFT_SELECTED = 0;
	public static final int RIGHT_SELECTED = 1;
	private RelativeLayout leftLayout;
	private RelativeLayout rightLayout;
	private TextView leftTitle;
	private TextView rightTitle;
	private View leftBar;
	private View rightBar;
	private View baseLine;
	private int selected;
	private SelectChangeListener selectListener;

	public BlockTradingNaviBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BlockTradingNaviBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}

	/**
	 * Call only after inflation, since the colour update touches the child views; a value other
	 * than 0 or 1 recolours only the background and base line and leaves the tabs as they were.
	 */
	public void init(int selected) {
		this.selected = selected;
		updateColors();
	}

	/**
	 * Repaints for the current theme without changing the selected tab.
	 */
	public void initTheme() {
		updateColors();
	}

	private void updateColors() {
		int blue = ThemeManager.getColor(getContext(), R.color.new_blue);
		int gray = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int lightGray = ThemeManager.getColor(getContext(), R.color.text_light_color);
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

		// The base line is light gray whichever tab is selected.
		baseLine.setBackgroundColor(lightGray);
		if (selected == 0) {
			leftTitle.setTextColor(blue);
			leftBar.setBackgroundColor(blue);
			rightTitle.setTextColor(gray);
			rightBar.setBackgroundColor(Color.TRANSPARENT);
		} else if (selected == 1) {
			leftTitle.setTextColor(gray);
			leftBar.setBackgroundColor(Color.TRANSPARENT);
			rightTitle.setTextColor(blue);
			rightBar.setBackgroundColor(blue);
		}
	}

	/**
     * 设定LeftTab和RightTab文字
     * @param leftTab
     * @param rightTab
     */
    public void setText(String leftTab, String rightTab) {
    	leftTitle.setText(leftTab);
    	rightTitle.setText(rightTab);
    }

    @Override
	public void onFinishInflate() {
    	super.onFinishInflate();
    	leftLayout = (RelativeLayout) findViewById(R.id.rlLeft);
    	rightLayout = (RelativeLayout) findViewById(R.id.rlRight);
    	leftTitle = (TextView) findViewById(R.id.tvLeftTitle);
    	rightTitle = (TextView) findViewById(R.id.tvRightTitle);
    	leftBar = findViewById(R.id.viewLeftBar);
    	rightBar = findViewById(R.id.viewRightBar);
    	baseLine = findViewById(R.id.viewBaseLine);
    	leftLayout.setOnClickListener(this);
    	rightLayout.setOnClickListener(this);
    	// Every inflation starts on the left tab; init can then choose another starting tab.
    	selected = 0;
	}

    @Override
	public void onClick(View v) {
    	// Tapping the tab that is already selected neither repaints nor calls the listener.
    	if (v == leftLayout && selected != LEFT_SELECTED) {
    		selected = LEFT_SELECTED;
    		updateColors();
    		if (selectListener != null) {
    			selectListener.onSelectChange(selected);
    		}
    	} else if (v == rightLayout && selected != RIGHT_SELECTED) {
    		selected = RIGHT_SELECTED;
    		updateColors();
    		if (selectListener != null) {
    			selectListener.onSelectChange(selected);
    		}
    	}
	}

	/**
	 * Holds a single listener, so a later call replaces the earlier one; with null no selection
	 * change is reported.
	 */
	public void setOnSelectListener(SelectChangeListener listener) {
		selectListener = listener;
	}

	public interface SelectChangeListener {
		public void onSelectChange(int position);
	}

}
