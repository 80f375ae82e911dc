/*
 * Builds a row of clickable text items in a RelativeLayout, each placed to the right of the
 * previous one, and marks the selected item with yellow text and a highlight background. setItems
 * creates the views and picks the highlight drawable by measuring the item texts. Clicks,
 * setSelectIndex, forceSelectIndex and setButtonFocusByIndex then move the selection, and all of
 * them share selectedIndex and the tabViews list. setSelectIndex calls onSelectedChange and
 * onSelectedIdChange, while lostFocus and setButtonFocusByIndex change the highlight without
 * telling the listener. tabViews also holds one trailing invisible view, so it is one longer than
 * items.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.util.ArrayList;

/**
 * 文字形式的button bar
 * 
 */
public class TextViewBar extends RelativeLayout implements View.OnClickListener {

	private static final String MEASURE_SAMPLE = "神奇电波";

	public interface OnSelectedChangeListener {
		public void onSelectedChange(int id, int oldIndex, int newIndex);
		
		public void onSelectedIdChange(int viewId);

		public void onSelectedChangeClicked(int id, int oldIndex, int newIndex);
	}

	public static final int NO_SELECTION = -1;

	/**
	 * -1 means no item is highlighted.
	 */
	public int selectedIndex = NO_SELECTION;

	public int itemSpacing;
	private int selectedBackgroundRes = -1;
	public String[] items;
	public ArrayList<TextView> tabViews;
	public int selectedTextColor;
	public OnSelectedChangeListener selectedChangeListener;

	public TextViewBar(Context context) {
		this(context, null);
	}

	public TextViewBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TextViewBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs);
	}

	private void readAttributes(AttributeSet attrs) {
		itemSpacing = 1;
	}

	/**
	 * Sums each earlier item's width plus its two spacings, then adds one more pair: with spacing
	 * 1 and widths 80 and 90, index 2 gives 82 + 92 + 2 = 176; an out-of-range index gives just 2
	 * × itemSpacing, and widths read 0 before layout.
	 */
	public int getChildWidth(int index) {
		int width = 0;
		if (tabViews != null && tabViews.size() > index && index > -1) {
			for (int i = 0; i < index; i++) {
				width += tabViews.get(i).getWidth() + itemSpacing * 2;
			}
		}
		return width + itemSpacing * 2;
	}

	/*
	 * 选中背景图的最小宽度加18作为item宽度
	 */
	private int getInitImageWidget() {
		// Needs selectedBackgroundRes to be set by chooseBackgroundRes first; setItems calls them
		// in that order.
		int width = 0;
		ImageView imgView = new ImageView(getContext());
		imgView.setBackgroundResource(selectedBackgroundRes);
		width = imgView.getBackground().getMinimumWidth() + 18;
		return width;
	}

	private void chooseBackgroundRes() {
		if (items != null) {
			Paint paint = new Paint();
			// Widths are measured at the default Paint text size, not the item views' size; if any
			// non-null item is at least as wide as MEASURE_SAMPLE, xuanfu2 is used, otherwise
			// xuanfu1, which is also the result when items is null.
			float delta = paint.measureText(MEASURE_SAMPLE);
			for (int i = 0; i < items.length; i++) {
				if (items[i] == null)
					continue;
				float w = paint.measureText(items[i]);
				if (w >= delta) {
					selectedBackgroundRes = R.drawable.xuanfu2;
					return;
				}
			}
		}
		selectedBackgroundRes = R.drawable.xuanfu1;
	}

	@Override
	public void onClick(View v) {
		// The old highlight is cleared and onSelectedChangeClicked gets the old and new index
		// before setSelectIndex makes the regular change.
		if (v instanceof TextView && tabViews != null && items != null) {
			TextView tv = (TextView) v;
			int index = tabViews.indexOf(tv);
			if (index < 0)
				return;
			// 取消选中
			if (tabViews.size() > selectedIndex && selectedIndex != -1) {
				tv = tabViews.get(selectedIndex);
				tv.setTextColor(Color.WHITE);
				tv.setBackgroundResource(0);
			}
			// 选中当前
			if (selectedChangeListener != null){
				selectedChangeListener.onSelectedChangeClicked(getId(), selectedIndex, index);
			}
			setSelectIndex(index);
		}
	}

	public void setItems(String[] items) {
		// The bar is cleared and the selection reset before the null check, so a null or empty
		// array leaves an empty bar while items and tabViews keep their earlier contents.
		this.removeAllViews();
		this.selectedIndex = NO_SELECTION;

		if (items == null || items.length == 0)
			return;
		this.items = items;
		chooseBackgroundRes();
		if (tabViews == null)
			tabViews = new ArrayList<TextView>();
		else
			tabViews.clear();
		TextView tabView;
		final int viewCount = items.length;

		int itemWidth = getInitImageWidget();
		// Runs viewCount + 1 times; the extra pass adds an invisible view with no text after the
		// last item, with margins of 5 and 15.
		for (int i = 0; i <= viewCount; i++) {
			tabView = new TextView(getContext());
			tabView.setGravity(Gravity.CENTER);
			tabView.setClickable(true);
			tabView.setTextColor(Color.WHITE);
			tabView.setBackgroundResource(0);
			if (i == viewCount) {
				// 末尾多加一个隐藏的view
				tabView.setVisibility(View.INVISIBLE);
			} else {
				tabView.setText(items[i]);
				tabView.setMinWidth(itemWidth);
			}
			// Ids start at 1, and each item's RIGHT_OF rule refers to the previous item's id.
			tabView.setId(i + 1);
			tabViews.add(tabView);
			LayoutParams params = new LayoutParams(itemWidth,
					LayoutParams.FILL_PARENT);
			if (i == 0) {
				params.addRule(CENTER_VERTICAL);
				params.addRule(CENTER_VERTICAL);
			} else {
				params.addRule(RelativeLayout.RIGHT_OF, tabViews.get(i - 1)
						.getId());
				if (i == viewCount - 1) {
					// 最后一个显示文字的view
					params.addRule(CENTER_VERTICAL);
					params.addRule(CENTER_VERTICAL);
				}
			}
			if (i < viewCount) {
				params.rightMargin = params.leftMargin = itemSpacing;
			} else if (i == viewCount) {
				// 末尾隐藏的view
				params.leftMargin = 5;
				params.rightMargin = 15;
			}
			addView(tabView, params);
			tabView.setOnClickListener(this);
		}
	}

	private void setSelectedBackground(int index) {
		// The guard tests selectedIndex, not index, so callers must set selectedIndex to a valid
		// value first or nothing is highlighted.
		if (tabViews != null && selectedIndex >= 0
				&& selectedIndex < tabViews.size()) {
			// 选中当前
			TextView tv = tabViews.get(index);
			tv.setTextColor(Color.YELLOW);
			tv.setBackgroundResource(selectedBackgroundRes);
		}
	}

	public void setSelectIndex(int index) {
		// -1 resets only the index; the highlighted view keeps its colours.
		if (index == -1) {
			selectedIndex = -1;
			return;
		}
		// Selecting the current index again only reapplies its highlight, without notifying.
		if (selectedIndex == index) {
			setSelectedBackground(index);
			return;
		}
		// 取消选中
		if (tabViews.size() > selectedIndex && selectedIndex != -1) {
			TextView tv = tabViews.get(selectedIndex);
			tv.setTextColor(Color.WHITE);
			tv.setBackgroundResource(0);
		}
		// index addresses items, so it must be below items.length.
		String item = items[index];
		// 选中当前
		if (selectedChangeListener != null && selectedIndex == -1 && item != null) {
			selectedChangeListener.onSelectedChange(getId(), -1, index);
			selectedChangeListener.onSelectedIdChange(index);
			selectedIndex = index;
			setSelectedBackground(index);
		} else if (selectedChangeListener != null && item != null && items[selectedIndex] != null) {
			selectedChangeListener.onSelectedChange(getId(), selectedIndex,
					index);
			selectedChangeListener.onSelectedIdChange(index);
			setSelectedBackground(index);
			selectedIndex = index;
		} else if (selectedChangeListener == null && item != null) {
			selectedIndex = index;
			setSelectedBackground(index);
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Opaque yellow in ARGB, the same value as Color.YELLOW used for the highlight.
		this.selectedTextColor = 0XFFFFFF00;
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	public void setSelectedChangeListener(
			OnSelectedChangeListener selectedChangeListener) {
		this.selectedChangeListener = selectedChangeListener;
	}

	public OnSelectedChangeListener getSelectedChangeListener() {
		return selectedChangeListener;
	}

	public void removeChildView() {
		View v;
		int count = getChildCount();

		// Walking backwards keeps the positions of children not yet visited valid during removal;
		// tabViews is left as it was.
		for (int i = count - 1; i >= 0; i--) {
			v = getChildAt(i);
			if (v instanceof TextView) {
				this.removeView(v);
			}
		}
	}

	public void lostFocus() {
		if (tabViews != null && tabViews.size() > selectedIndex
				&& selectedIndex >= 0) {
			TextView tv = tabViews.get(selectedIndex);
			if (tv != null) {
				tv.setTextColor(Color.WHITE);
				tv.setBackgroundResource(0);
			}
			selectedIndex = -1;
		}
	}

	public void forceSelectIndex(int SelectIndex) {
		if (selectedIndex != SelectIndex)
			lostFocus();
		// Resetting to -1 makes setSelectIndex treat the call as a first selection, so even
		// forcing the current index notifies: with 2 selected, forcing 2 calls
		// onSelectedChange(id, -1, 2).
		selectedIndex = -1;
		this.setSelectIndex(SelectIndex);
	}

	public void setButtonFocusByIndex(int i) {
		// -1 becomes 0, so a request for no selection highlights the first item.
		if (i == -1) {
			i++;
		}
		// 判断tabViews数组的长度是否大于index 两者相等就数组越界
		if (tabViews == null || tabViews.size() <= i || i == -1)
			return;
		// Moves the highlight without calling the listener.
		if (tabViews.size() > selectedIndex && selectedIndex != -1
				&& selectedIndex != i) {
			TextView tv = tabViews.get(selectedIndex);
			tv.setTextColor(Color.WHITE);
			tv.setBackgroundResource(0);
			if (i == -1) {
				selectedIndex = -1;
				invalidate();
				return;
			}
		}
		TextView tv = tabViews.get(i);
		if (tv != null) {
			selectedIndex = i;
			tv.setTextColor(Color.YELLOW);
			tv.setBackgroundResource(selectedBackgroundRes);
		}
	}
}
