/*
 * Builds a row of equal-width tab texts from titles and tags each with its page id when pageIds
 * has one. lastSelect tracks the selected item. A click hides the soft keyboard, moves the
 * selected state and large text size to the clicked item, records its page id through
 * onTabSelected, and then tells each registered listener the new index. Sizes, colour and flags
 * come from styled attributes read once at construction. titles and pageIds are public and must be
 * set before onInitItem, which rebuilds every item.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可配置参数的顶部工具栏：每个标题一个TextView，记录当前选中项，选中项改变时通知监听器。
 * 尺寸、字号、下划线颜色等从布局属性（R.styleable.ParamSettingToolBar）读取。
 */
public class ParamSettingToolBar extends LinearLayout implements View.OnClickListener {
	/**
	 * 选中项下划线颜色
	 */
	public int selectBottonBarColor;
	/**
	 * 下划线宽高、分隔线高度、下划线离底部的距离
	 */
	public int bottomBarWidth, bottomBarHeight;
	public int buttonSplitHeight;
	public int itemPaddingBottom;
	/**
	 * 未选中、选中时的字号（px）
	 */
	public int textSize, textLargeSize;
	/**
	 * 是否为页面导航标题栏，是否显示红点
	 */
	public boolean isPageNaviTitle;
	public boolean hasRedPoint;
	/**
	 * 标题及对应的页面id
	 */
	public String[] titles;
	public String[] pageIds;
	/**
	 * 当前选中项对应的页面id
	 */
	public String selectedPageId;
	public List<TextView> itemList;
	public TextView lastSelect;

	private List<StateChangeListener> stateChangeListeners;

	public ParamSettingToolBar(Context context) {
		super(context);
		init(context, null);
	}

	public ParamSettingToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// A null attrs still yields theme defaults; the array is recycled once read.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ParamSettingToolBar);
		// These three dimensions are truncated to int; the other sizes are rounded pixel sizes.
		bottomBarHeight = (int) a.getDimension(R.styleable.ParamSettingToolBar_toolBarBottomBarHeight, 0);
		bottomBarWidth = (int) a.getDimension(R.styleable.ParamSettingToolBar_toolBarBottomBarWidth, 0);
		buttonSplitHeight = (int) a.getDimension(R.styleable.ParamSettingToolBar_toolBarButtonSplitHeight, 0);
		itemPaddingBottom = a.getDimensionPixelSize(R.styleable.ParamSettingToolBar_toolBarItemPaddingBottom, 0);
		// 未配置字号时用页面导航的默认字号
		textSize = a.getDimensionPixelSize(R.styleable.ParamSettingToolBar_toolBarTextSize,
				context.getResources().getDimensionPixelSize(R.dimen.common_pagenavi_normal_textsize));
		// 未配置选中字号时与普通字号相同
		textLargeSize = a.getDimensionPixelSize(R.styleable.ParamSettingToolBar_toolBarTextLargeSize, textSize);
		selectBottonBarColor = a.getColor(R.styleable.ParamSettingToolBar_toolBarBottomBarColor, 0);
		isPageNaviTitle = a.getBoolean(R.styleable.ParamSettingToolBar_toolBarIsPageNaviTitle, false);
		hasRedPoint = a.getBoolean(R.styleable.ParamSettingToolBar_toolBarHasRedPoint, false);
		a.recycle();
	}

	/**
	 * 设置标题并选中第一项
	 */
	public void initToolBarModel(String[] toolBarTitles) {
		// Null or empty titles are ignored, and the old items stay.
		if (toolBarTitles != null && toolBarTitles.length > 0) {
			titles = toolBarTitles;
			onInitItem(0);
		}
	}

	/**
	 * 按标题生成各项，index为初始选中项
	 */
	public void onInitItem(int index) {
		if (titles == null) {
			return;
		}
		// Every old item is dropped, and itemList is replaced rather than appended to.
		removeAllViews();
		int len = titles.length;
		Context context = getContext();
		itemList = new ArrayList<TextView>(len);
		for (int i = 0; i < len; i++) {
			TextView textView = new TextView(context);
			textView.setText(titles[i]);
			// An item past the end of pageIds gets no tag, so onTabSelected later receives null
			// for it.
			if (pageIds != null && i < pageIds.length) {
				textView.setTag(pageIds[i]);
			}
			textView.setOnClickListener(this);
			// An index outside 0 to length-1 marks none of the new items selected.
			if (i == index) {
				lastSelect = textView;
				textView.setSelected(true);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textLargeSize);
			} else {
				textView.setSelected(false);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}
			textView.setGravity(Gravity.CENTER);
			itemList.add(textView);
			// Width 0 with weight 1 splits the bar evenly among the items.
			addView(textView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		invalidate();
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden even when the current item is tapped again.
		dismissDropDown();
		// Re-tapping the selected item changes nothing else and notifies no listener.
		if (v == lastSelect) {
			return;
		}
		if (lastSelect != null) {
			lastSelect.setSelected(false);
			lastSelect.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
		TextView textView = (TextView) v;
		textView.setSelected(true);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textLargeSize);
		lastSelect = textView;
		// The position in itemList, which follows the order of titles.
		int index = itemList.indexOf(textView);
		// onTabSelected runs before the listeners, so with the base version selectedPageId already
		// holds the new id when they are told.
		onTabSelected(v.getTag() != null ? v.getTag().toString() : null, index);
		postEvent(index);
	}

	/**
	 * 选中某一项时调用，记录其页面id
	 */
	public void onTabSelected(String pageId, int index) {
		selectedPageId = pageId;
	}

	/**
	 * 切换标签时收起软键盘
	 */
	public void dismissDropDown() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// getSystemService may return null; then nothing is hidden.
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 选中项改变监听器
	 */
	public interface StateChangeListener {
		void onSelectedIndexChange(int selectedIndex);
	}

	/**
	 * 添加监听器，空或重复的忽略
	 */
	public void addStateChangeListener(StateChangeListener listener) {
		if (listener == null) {
			return;
		}
		// The list is created on the first add; duplicates are found with equals.
		if (stateChangeListeners == null) {
			stateChangeListeners = new ArrayList<StateChangeListener>();
		} else if (stateChangeListeners.contains(listener)) {
			return;
		}
		stateChangeListeners.add(listener);
	}

	public void removeStateChangeListener(StateChangeListener listener) {
		if (listener != null && stateChangeListeners != null) {
			stateChangeListeners.remove(listener);
		}
	}

	/**
	 * 通知监听器选中项改变
	 */
	public void postEvent(int index) {
		if (stateChangeListeners != null) {
			// Listeners are called in the order they were added.
			for (StateChangeListener l : stateChangeListeners) {
				l.onSelectedIndexChange(index);
			}
		}
	}
}
