/*
 * Builds a horizontal strip of selectable text items from a string array, with a 1px divider view
 * after each item, and reports selection changes to registered listeners. initToolBarModel or
 * setSelectIndex clears the children and calls onInitItem to rebuild them. onClick and
 * setShowClick then move the selected state, using setDividerVisibility to hide the dividers
 * beside the selected item and restore those of the previous one. Items are found by their
 * position in itemList, which mirrors the child order, so child 2i is item i and child 2i+1 its
 * divider. Of the two selection methods, onClick alone notifies listeners, through postEvent.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 有边框的 左右滑动的有选择状态的 加强使用ui效果的顶部工具栏<br>
 * 独立使用的控件， 使用方法：初始化类，调用initToolBarModel
 * 
 */
public class KlineToolBarPopView extends LinearLayout implements View.OnClickListener {
	/**
	 * 主图顶部工具栏默认 选中字体颜色背景颜色
	 */
	public int selectBottonBarColor;
	/**
	 * 记录点击的字段
	 */
	public TextView lastTextItem;
	/**
	 * 主图顶部工具栏自定义属性宽高 通过配置文件获取
	 */
	public int bottomBarWidth, bottomBarHeight;

	/**
	 * Used as the left and right padding of each item, and a quarter of it as each divider's top
	 * and bottom margin.
	 */
	public int itemPaddingBottom;
	/**
	 * 显示的text的字号
	 */
	public int textSize;

	/**
	 * 要加载的item text集合
	 */
	public String[] itemTexts;
	/**
	 * toolBar 的类型
	 */
	public int toolBarType;

	/**
	 * 动态加入的text集合,方便对控件处理
	 */
	public List<TextView> itemList;

	/**
	 * 监听器集合
	 */
	private List<OnSelectedIndexChangeListener> stateChangeListeners;

	public KlineToolBarPopView(Context context) {
		super(context);
		init(context, null);
	}

	public KlineToolBarPopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * 初始化界面显示
	 * 
	 * @param index
	 *            开始化的显示的选择的index
	 */
	public void onInitItem(int index) {
		if (itemTexts == null) {
			return;
		}
		int size = itemTexts.length;
		Context context = getContext();
		// itemList is replaced on every build, so indices in events refer to the latest items.
		itemList = new ArrayList<TextView>(size);
		for (int i = 0; i < size; i++) {
			TextView textView = new TextView(context);
			textView.setText(itemTexts[i]);
			textView.setOnClickListener(this);
			// Only the item at index is selected; -1, as passed by initToolBarModel, selects none.
			// The dividers beside the selected item stay visible until a later click.
			if (i == index) {
				lastTextItem = textView;
				textView.setSelected(true);

			} else {
				textView.setSelected(false);
			}

			textView.setBackgroundResource(R.drawable.kline_toolbar_detail);
			// textSize was read as pixels in init, hence the PX unit.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			textView.setPadding(itemPaddingBottom, 0, itemPaddingBottom, 0);
			textView.setLayoutParams(params);
			itemList.add(textView);
			textView.setGravity(Gravity.CENTER);
			addView(textView);

			View partlineView = new View(context);
			LinearLayout.LayoutParams params1 = new LayoutParams(1, LayoutParams.MATCH_PARENT);
			partlineView.setLayoutParams(params1);
			// Integer division: a padding of 10 gives margins of 2. The params object is already
			// attached, so changing it after setLayoutParams still takes effect.
			params1.setMargins(0, itemPaddingBottom / 4, 0, itemPaddingBottom / 4);
			partlineView.setBackgroundResource(R.color.kline_toolbar_detail_partline);
			addView(partlineView);
		}
		invalidate();
	}

	@Override
	public void onClick(View v) {
		if (lastTextItem != null) {
			lastTextItem.setSelected(false);
		}
		// indexOf returns -1 when nothing was selected before, and that -1 is reported as the old
		// index.
		int oldIndex = itemList.indexOf(lastTextItem);

		TextView textView = (TextView) v;

		// 恢复上一个选中项两侧的分隔线
		setDividerVisibility(lastTextItem, View.VISIBLE);
		textView.setSelected(true);
		lastTextItem = textView;
		setDividerVisibility(textView, View.INVISIBLE);

		int index = itemList.indexOf(textView);

		postEvent(toolBarType, index, oldIndex);
	}

	/**
	 * 设置点击的表现，（当前选中）
	 * 
	 * @param view
	 */
	public void setShowClick(View view) {
		// Reselecting the current item is a no-op; unlike onClick this posts no event.
		if (view == lastTextItem) {
			return;
		}
		if (lastTextItem != null) {
			lastTextItem.setSelected(false);
			setDividerVisibility(lastTextItem, View.VISIBLE);
		}
		TextView textView = (TextView) view;
		textView.setSelected(true);
		setDividerVisibility(textView, View.INVISIBLE);
		lastTextItem = textView;
		postInvalidate();
	}

	/**
	 * 隐藏或者显示 点击选择的 这个textview 的偏两条边的 分隔
	 * 
	 * @param selectedTextView
	 * @param visuibility
	 */
	private void setDividerVisibility(TextView selectedTextView, int visuibility) {
		int index = itemList.indexOf(selectedTextView);
		if (index < 0) {
			return;
		}
		// 设置线是否显示
		int tempIndex = index * 2;
		// Dividers sit at odd child positions, so item i has its left divider at 2i-1 and its
		// right at 2i+1; for item 0 the left index is -1 and is skipped.
		int textViewPartlineLeft = tempIndex - 1;
		int textViewPartlineRight = tempIndex + 1;
		if (textViewPartlineLeft > 0) {
			View view = getChildAt(textViewPartlineLeft);
			// The instanceof check keeps a text item from being hidden if a child at that position
			// is not a divider.
			if (view != null && !(view instanceof TextView)) {
				view.setVisibility(visuibility);
			}
		}
		if (textViewPartlineRight < getChildCount()) {
			View view = getChildAt(textViewPartlineRight);
			if (view != null && !(view instanceof TextView)) {
				view.setVisibility(visuibility);
			}
		}
	}

	/**
	 * 选中项改变监听器 <br>
	 * 
	 * @param type
	 *            根据initToolBarModel中设置变化
	 * @param newSelectedIndex
	 *            选中项改变后，当前选中项位置下标
	 * @param oldIndex
	 *            改变钱选中项的位置下标
	 */
	public interface OnSelectedIndexChangeListener {
		public void onSelectedIndexChange(int type, int newSelectedIndex, int oldIndex);
	}

	/**
	 * 添加选中项正在改变的监听器
	 * 
	 * @param listener
	 */
	public void addStateChangeListener(OnSelectedIndexChangeListener listener) {
		if (listener == null) {
			return;
		}
		// The list is created lazily; null listeners and ones already registered are ignored, so
		// each listener is called once per event.
		if (stateChangeListeners == null) {
			stateChangeListeners = new ArrayList<OnSelectedIndexChangeListener>();
		} else if (stateChangeListeners.contains(listener)) {
			return;
		}
		stateChangeListeners.add(listener);
	}

	/**
	 * 移除选中项的改变的监听器 <br>
	 * （监听器添加失败， 移除监听器将移除失败）
	 * 
	 * @param listener
	 */
	public void removeStateChangeListener(OnSelectedIndexChangeListener listener) {
		if (listener == null) {
			return;
		}
		// Removing from a list never created just leaves an empty list.
		if (stateChangeListeners == null) {
			stateChangeListeners = new ArrayList<OnSelectedIndexChangeListener>();
		} else if (stateChangeListeners.contains(listener)) {
			stateChangeListeners.remove(listener);
		}
	}

	/**
	 * 发送消息给监听器
	 * 
	 * @param type
	 * @param index
	 */
	public void postEvent(int type, int index, int oldIndex) {
		if (stateChangeListeners != null) {
			for (OnSelectedIndexChangeListener l : stateChangeListeners) {
				// Each listener receives the toolBarType field rather than the type argument,
				// along with the new and old indices.
				l.onSelectedIndexChange(toolBarType, index, oldIndex);
			}
		}
	}

	/**
	 * 初始化 顶部工具类
	 * 
	 * @param type
	 *            当前工具类的type
	 * @param tempDetailLabels
	 *            显示的item项
	 */
	public void initToolBarModel(int type, String[] tempDetailLabels) {
		if (tempDetailLabels == null || tempDetailLabels.length <= 0) {
			return;
		}
		itemTexts = tempDetailLabels;
		toolBarType = type;

		removeAllViews();
		onInitItem(-1);
	}

	/**
	 * 获取初始化参数
	 * 
	 * @param context
	 * @param attributeSet
	 */
	public void init(Context context, AttributeSet attributeSet) {
		if (context != null) {
			if (attributeSet != null) {
				// Attributes are read by their position in the ToolBar styleable; dimensions come
				// back in pixels and default to 0 when absent.
				TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ToolBar);
				bottomBarWidth = (int) typedArray.getDimension(2, 0);
				bottomBarHeight = (int) typedArray.getDimension(1, 0);
				itemPaddingBottom = typedArray.getDimensionPixelSize(6, 0);
				textSize = typedArray.getDimensionPixelSize(8, 0);

				typedArray.recycle();
			}

		}
	}

	public void setSelectIndex(final int selectIndex) {
		// The rebuild is posted to the view's message queue, so it runs later on the UI thread,
		// replaces every child and selects the item at selectIndex.
		post(new Runnable() {

			@Override
			public void run() {
				removeAllViews();
				onInitItem(selectIndex);
			}
		});
	}

}
