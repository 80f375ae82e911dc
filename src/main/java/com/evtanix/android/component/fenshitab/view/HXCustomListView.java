/*
 * Works as a simple non-recycling list on top of LinearLayout. It asks an Adapter2 for one child
 * view per item, capped at MAX_ITEM_NUM, and reuses existing children by position. A child is
 * replaced only when the adapter returns a view of a different class. notifyItemChanged either
 * updates one position or falls back to notifySelectionDataChanged over the whole range. With no
 * adapter or zero items, all children are removed and the no-data TextView is shown if it is
 * enabled and set.
 */
package com.evtanix.android.component.fenshitab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.lgt.FenshiListBaseContent.Adapter2;
import com.evtanix.android.lgt.FenshiListBaseContent.OnItemClickListener;

import unnamed.AmLog;

public class HXCustomListView extends LinearLayout {
	/**
	 * 设置适配器
	 */
	public void setAdapter(Adapter2 adapter) {
		this.adapter = adapter;
	}

	public static final String TAG = "HXCustomListView";
	/**
	 * Cap on how many adapter items become children; items past it are never shown.
	 */
	public static final int MAX_ITEM_NUM = 1000;// 最大的ITEM数
	private Adapter2 adapter; // 框架用到的普通适配器
	private OnItemClickListener onItemClickListener;
	private TextView noDataView; // 所能展示的无数据时的TextView
	private boolean needShowNoDataTip = false; // 是否在无数据的时候显示提示文案

	public HXCustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 移除无数据的view
	 */
	private void removeNoDataView() {
		if (null != noDataView) {
			removeView(noDataView);
		}
	}

	/**
	 * 添加无数据情况下的view
	 */
	private void addNoDataView() {
		// The tip is added only when enabled and set, and never twice, because of the indexOfChild
		// check.
		if (needShowNoDataTip && null != noDataView) {
			LayoutParams layoutParams = (LayoutParams) noDataView
					.getLayoutParams();
			if (layoutParams == null) {
				// 没有布局参数时使用自适应大小的新实例
				layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
			}
			if (indexOfChild(noDataView) == -1) {
				addView(noDataView, layoutParams);
			}
		}
	}

	/**
	 * @param position
	 *            这个传-1 代表更新所有
	 */
	public void notifyItemChanged(int position) {
		// A negative position means a full refresh; a single update that fails also falls back to
		// a full refresh.
		if (position < 0) {
			notifyAllDataChanged();
		} else {
			if (!notifyDataChangedWidthPosition(position)) {
				notifyAllDataChanged();
			}
		}
	}

	public Adapter2 getAdapter() {
		return adapter;
	}

	/**
	 * @return the onItemClickListener
	 */
	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	/**
	 * 通知更新全部的数据
	 */
	public void notifyAllDataChanged() {
		notifySelectionDataChanged(-1, -1);
	}

	/**
	 * 根据索引更新对应的数据
	 */
	public boolean notifyDataChangedWidthPosition(int position) {
		if (position < 0) {
			return false;
		}
		if (adapter == null) {
			return false;
		}
		// Positions outside the current children or the adapter's items cannot be updated alone.
		if (position >= getChildCount() || position >= adapter.getCount()) {
			return false;
		}
		View view = getChildAt(position);
		if (view == null || view == noDataView) {
			return false;
		}
		// The adapter rebinds the existing child. If it returns a different class, the new view
		// takes the same index. True is returned either way.
		View convertView = adapter.getView(position, view);
		if (view != null && convertView != null
				&& !view.getClass().getName()
						.equals(convertView.getClass().getName())) {
			removeViewAt(position);
			addView(convertView, position);
		}
		return true;
	}

	/**
	 * 根据索引range 的长度和内容更新listview
	 */
	public void notifySelectionDataChanged(int start, int end) {
		if (null != adapter) { // 如果有列表适配器，那么逐条显示内容。
			// Example: count 5 with start -1 and end -1 clamps to the range 0 to 5. An end above
			// count or at most 0 becomes count.
			int count = adapter.getCount(); // 获取适配器的个数
			// 最多显示1000个条目
			if (count > MAX_ITEM_NUM) {
				count = MAX_ITEM_NUM;
			}
			if (start < 0) {
				start = 0;
			}
			if (end > count || end <= 0) {
				end = count;
			}
			if (count > 0) { // 如果适配器个数大于0
				// 移除noDataView
				removeNoDataView();
				// 获取子控件的个数
				int childCount = getChildCount();
				// start is clamped to the child count so appended views land at index i with no
				// gaps. Example: 2 children and start 4 gives start 2.
				if (start > childCount) {
					start = childCount;
				}
				// 那么逐条赋值。
				for (int i = start; i < end; i++) {

					View view = null;
					if (childCount > i) { // 如果childcount 大于当前的index，那么
											// 直接传递当前index处的view
						view = getChildAt(i);
					}
					// 使用适配器的getView方法，填充view。
					final View newView = adapter.getView(i, view);
					if (newView != null) {
						if (onItemClickListener != null) {
							// The position is captured per item, and the listener is looked up at
							// click time. A listener is only attached when one exists at bind
							// time.
							final int position = i;
							newView.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (getItemClickListenerOf(
											HXCustomListView.this) != null) {
										getItemClickListenerOf(HXCustomListView.this).onItemClick(
												v, position);
									}
								}
							});
						}
						// Past the existing children the view is appended; since start is at most
						// childCount, each append ends up at index i.
						if (childCount <= i) { // 获取的子控价个数数量比
												// 当前index的要小，那么
												// 增加view
							addView(newView);
						} else if (view != null && newView != null
								&& !view.getClass().getName()
										.equals(newView.getClass().getName())) {

							// 说明是不合适的view，那么
							removeViewAt(i);
							addView(newView, i);
						} else {
							AmLog.logDebug(TAG, "view is already exist! only update ui");
						}
					}
				}

				// childCount is the count from before the loop; children beyond the adapter count
				// are removed when the data shrinks.
				if (childCount > 0) {
					if (childCount > count) {
						removeViews(count, childCount - count);
					}
				}
			} else {
				// 如果适配器个数为0，进行清空操作
				removeAllViews();
				// 然后添加无数据提示
				addNoDataView();
			}
		} else { // 如果没有列表适配器，那么展示无数据文案
					// 清空所有的view
			removeAllViews();
			addNoDataView(); // 添加无数据提示
		}
	}

	/**
	 * 是否在无数据的时候显示提示文案
	 */
	public void setIsNeedShowNoDataTip(boolean needShowNoDataTip) {
		this.needShowNoDataTip = needShowNoDataTip;
	}

	/**
	 * @param noDataTextView
	 *            the noDataTextView to set
	 */
	public void setNoDataTextView(TextView noDataTextView) {
		this.noDataView = noDataTextView;
	}

	/**
	 * 设置无数据提示的文字颜色和内容
	 */
	public void setNoDataTextViewTextAndColor(int color, String str) {
		if (noDataView != null) {
			noDataView.setTextColor(color);
			noDataView.setText(str);
		}
	}

	/**
	 * @param onItemClickListener
	 *            the onItemClickListener to set
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public HXCustomListView(Context context) {
		super(context);
	}

	/**
	 * Static accessor used by the click handlers to read the current listener.
	 */
	public static OnItemClickListener getItemClickListenerOf(HXCustomListView hxCustomListView) {
		return hxCustomListView.onItemClickListener;
	}

}
