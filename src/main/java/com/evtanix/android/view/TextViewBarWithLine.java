/*
 * Builds a header row of equal-width text items. Each item sits in a RelativeLayout with a
 * coloured underline that shows only under the selected item, and every item but the last has a
 * thin divider on its right edge. Titles come from a string-array resource named in the XML
 * attributes or from addTextItems; both paths can set count and itemWidth and then call buildTabs,
 * which rebuilds every child. A click goes to setSelectedIndex, which tells the
 * OnLineSelectListener and then calls refreshItems to restyle all items from selectedIndex and the
 * theme colours. applyTheme loads those colours, so changeTheme reloads them and refreshes.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

/**
 * 增加下划线的表头
 * 
 */
public class TextViewBarWithLine extends LinearLayout implements View.OnClickListener {
	public interface OnLineSelectListener {
		void onSelectedChange(int oldIndex, int newIndex);
	}
	
	public ArrayList<TextView> tabViews;
	/**
	 * Number of items buildTabs creates; it changes only when names are supplied, so after
	 * addTextItems(null, ...) it can differ from the name count.
	 */
	private int count = 0;
	private String[] buttonNames;
	private int selectedIndex = 0;
	// 字体颜色
	private int selectedTextColor, normalTextColor;
	// 线的颜色
	private int lineColor;
	/**
	 * Default sizes, replaced in readAttributes, with 0 when the XML leaves a size out.
	 */
	private int normalTextSize = 28;
	private int selectedTextSize = 30;
	private int itemWidth;
	/**
	 * The same id is reused in every item; lookups go through each item's layout, so findViewById
	 * finds that item's own line or divider.
	 */
	private static final int LINE_VIEW_ID = 8888;
	private static final int DIVIDER_VIEW_ID = 99999;
	private int lineHeight = 10;
	private TextView selectedView;
	private OnLineSelectListener listener;

	/**
	 * This constructor neither loads the theme nor builds items; addTextItems builds them, and the
	 * colours stay 0 until changeTheme runs.
	 */
	public TextViewBarWithLine(Context context) {
		super(context);
	}

	public TextViewBarWithLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	private final void notifySelectedChange(final int oldIndex, final int newIndex) {
		if (listener != null) {
			listener.onSelectedChange(oldIndex, newIndex);
		}
	}
	
	private void readAttributes(Context context, AttributeSet attrs) {
		if (context != null && attrs != null) {
			
			// 资源名称数组
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewBarWithLine);
			// The attribute names a string-array resource that getIdentifier looks up in the app
			// package; an unknown name gives id 0 and leaves the names unset.
			String uiCfgBtnNames = a.getString(0);
			
			int resId = uiCfgBtnNames == null ? 0 : getResources().getIdentifier(uiCfgBtnNames, "array", getContext().getPackageName());
			// 根据资源id字符串加载对应数组
			if (resId != 0) {
				buttonNames = getResources().getStringArray(resId);
			}
			if(buttonNames != null){
				count = buttonNames.length;
			}
			// 选中字体大小
			selectedTextSize = a.getDimensionPixelSize(2, 0);
			//未选中字体大小
			normalTextSize = a.getDimensionPixelSize(4, 0);
			a.recycle();
			if(count != 0){					
				// item控件的宽
				itemWidth = HexinUtils.getWindowWidth() / count;
			}
			
			// applyTheme runs before buildTabs so the new views get the theme colours.
			applyTheme();

			buildTabs();
		}
	}
	
	private void buildTabs() {
		// 清除已有的item
		if (getChildCount() != 0) {
			removeAllViews();
		}
		// 选中项
		int selectedIndex = getSelectedIndex();
		tabViews = new ArrayList<TextView>(count);
		for (int i = 0; i < count; i++) {
			// item布局
			RelativeLayout itemRelativeLayout = new RelativeLayout(getContext());
			String title = getButtonName(i);
			// item显示文字
			TextView textView = new TextView(getContext());
			textView.setSingleLine();
			textView.setText(title);
			// 设置选中状态对应字体大小
			if (i == selectedIndex) {
				selectedView = textView;
				selectedView.setSelected(true);
				// Reports the initial selection as a change from -1; in the XML constructor no
				// listener is set yet, so only rebuilds after setSeclectChangeListener reach one.
				this.notifySelectedChange(-1, i);
				textView.setTextColor(selectedTextColor);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
			} else {
				textView.setTextColor(normalTextColor);
				textView.setSelected(false);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
			}
			// 设置点击监听
			textView.setOnClickListener(this);
			textView.setGravity(Gravity.CENTER);
			tabViews.add(textView);
			// item底部线性布局
			RelativeLayout relativeLayout2 = new RelativeLayout(getContext());
			// The underline strip is pinned to the item's bottom and is lineHeight tall; the line
			// inside it is inset 20 pixels on each side.
			RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, lineHeight);
			bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			relativeLayout2.setLayoutParams(bottomLayoutParams);
			// 下方水平线
			RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, lineHeight);
			lineParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lineParams.setMargins(20, 0, 20, 0);
			ImageView lineView = new ImageView(getContext());
			lineView.setLayoutParams(lineParams);
			lineView.setBackgroundColor(lineColor);
			lineView.setId(LINE_VIEW_ID);
			if (i == selectedIndex) {
				lineView.setVisibility(View.VISIBLE);
			} else {
				lineView.setVisibility(View.INVISIBLE);
			}
			relativeLayout2.addView(lineView);
			itemRelativeLayout.addView(relativeLayout2);
			// 分割线
			if (i != count - 1) {
				RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(1, LayoutParams.FILL_PARENT);
				dividerParams.setMargins(0, 15, 0, 15);
				dividerParams.addRule(RelativeLayout.CENTER_VERTICAL);
				dividerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				
				ImageView line = new ImageView(getContext());
				line.setId(DIVIDER_VIEW_ID);
				line.setLayoutParams(dividerParams);
				line.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
				
				itemRelativeLayout.addView(line);
			}
			// 添加item显示文字布局
			RelativeLayout.LayoutParams textParams = null;
			// 不是最后一项占itemWidth宽
			if (i != count - 1) {
				textParams = new RelativeLayout.LayoutParams(itemWidth, LayoutParams.FILL_PARENT);
			} else {// 最后一项占剩余宽度
				textParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			}
			itemRelativeLayout.addView(textView, textParams);
			// 添加item布局
			RelativeLayout.LayoutParams itemParams = null;
			// 不是最后一项占itemWidth宽
			if (i != count - 1) {
				itemParams = new RelativeLayout.LayoutParams(itemWidth, LayoutParams.FILL_PARENT);
			} else {// 最后一项占剩余宽度
				itemParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			}
			itemParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			addView(itemRelativeLayout, itemParams);
		}
	}
	
	/**
	 * Background and colours come from ThemeManager, so calling this after a theme switch picks up
	 * new values; existing views change only when refreshItems runs.
	 */
	private void applyTheme() {
		this.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.dragable_list_title_bg));
		selectedTextColor = ThemeManager.getColor(getContext(), R.color.select_buttonbar_color_text_notitle);
		normalTextColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		lineColor = ThemeManager.getColor(getContext(), R.color.select_buttonbar_color_line_notitle);
	}
	
	public void addTextItems(String[] items, int selectedIndex) {

		this.buttonNames = items;
		// Stored without a range check; an index outside 0 to count - 1 leaves every item
		// unselected.
		this.selectedIndex = selectedIndex;

		// With null or empty items, count and itemWidth keep their earlier values, and
		// getButtonName gives empty titles for the rebuilt items.
		if (items != null && items.length >= 1) {
			count = items.length;
			//换算item控件的宽
			itemWidth = HexinUtils.getWindowWidth() / buttonNames.length;
		}
		buildTabs();

	}
	
	public void changeTheme() {
		applyTheme();
		refreshItems();
	}
	
	public String getButtonName(int index) {
		// Returns an empty string when there are no names or the index is out of range.
		if (buttonNames != null && buttonNames.length > 0) {
			if (index >= 0 && index < buttonNames.length) {
				return buttonNames[index];
			}
		}
		return "";
	}
	
	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	@Override
	public void onClick(View v) {
		// Clicking the selected item does nothing; indexOf works because tabViews holds the title
		// views in build order.
		if (tabViews.indexOf(v) == selectedIndex) {
			return;
		}
		
		if (selectedView != null) {
			selectedView.setSelected(false);
			// Resets the old item's colour at once from the theme; refreshItems, reached through
			// setSelectedIndex, then restyles every item anyway.
			selectedView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		}
		TextView tv = (TextView) v;
		tv.setSelected(true);
		selectedView = tv;
		setSelectedIndex(tabViews.indexOf(tv));
	}

	public void refreshItems() {
		int childCount = this.getChildCount();
		int index = getSelectedIndex();
		// Child i is the item built for position i, so comparing i with the selected index finds
		// the item to highlight.
		for (int i = 0; i < childCount; i++) {
			View child;
			if ((child = getChildAt(i)) instanceof RelativeLayout) {
				RelativeLayout layout = (RelativeLayout)child; 
				int c = layout.getChildCount();
				for (int j = 0; j < c; j++) {
					// The title is the only TextView in each item layout, so the inner loop styles
					// just that view.
					if (layout.getChildAt(j) instanceof TextView) {
						TextView titleView = (TextView) layout.getChildAt(j);
						if (i == index) {
							titleView.setSelected(true);
							titleView.setTextColor(selectedTextColor);
							titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
							child.findViewById(LINE_VIEW_ID).setVisibility(View.VISIBLE);
							child.findViewById(LINE_VIEW_ID).setBackgroundColor(lineColor);
						} else {
							titleView.setSelected(false);
							titleView.setTextColor(normalTextColor);
							titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
							child.findViewById(LINE_VIEW_ID).setVisibility(View.INVISIBLE);
						}
						if (i != count - 1) {
							ImageView divider = (ImageView)child.findViewById(DIVIDER_VIEW_ID);
							divider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
						}
					}
				}
			}
		}
	}
	
	public void setSeclectChangeListener(OnLineSelectListener listener) {
		this.listener = listener;
	}
	
	public void setSelectedIndex(int index) {
		// The listener is notified before refreshItems restyles; setting the same index does
		// neither.
		int oldIndex = selectedIndex;
		selectedIndex = index;
		if (oldIndex != index) {
			this.notifySelectedChange(oldIndex, index);
			refreshItems();
		}
	}

}
