/*
 * Gives every child of this ScrollView one exact height, whatever height the parent offers: the
 * larger window dimension minus the status bar, title bar and bottom bar. Width is measured from
 * the parent's width spec, padding and the child's width. Both measure paths call
 * getChildHeightSpecSize, which fetches the three bar heights on first use and keeps them in
 * fields.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

/**
 * 功能：子视图高度固定为窗口高度减去状态栏、标题栏和底部栏的高度
 */
public class KlineOutScrollView extends ScrollView {
	/**
	 * Zero marks a height not yet fetched; a bar whose real height is 0 is looked up again on each
	 * call.
	 */
	private int statusBarHeight = 0;
	private int titleBarHeight = 0;
	private int stockBottomHeight = 0;

	/** 获取子视图高度 */
	private int getChildHeightSpecSize() {
		if (statusBarHeight == 0) {
			statusBarHeight = HexinUtils.getStatusBarHeight(getContext());
		}
		if (titleBarHeight == 0) {
			titleBarHeight = getContext().getResources().getDimensionPixelSize(R.dimen.titlebar_height);
		}
		if (stockBottomHeight == 0) {
			stockBottomHeight = getContext().getResources().getDimensionPixelSize(R.dimen.stock_bottom_height);
		}
		// Example: a larger window side of 1920 with bars of 63, 144 and 120 gives 1920 - 63 - 144
		// - 120 = 1593.
		int heightSize = HexinUtils.getLargerInWindowWidthAndHeight() //屏幕尺寸
				- statusBarHeight //系统状态栏高度
				- stockBottomHeight //底部栏高度
				- titleBarHeight; //标题头高度
		return heightSize;
	}

	@Override
	public void measureChild(View child, final int parentWidthMeasureSpec,
								final int parentHeightMeasureSpec) {
		final ViewGroup.LayoutParams lp = child.getLayoutParams();
		int childHeightSpec = getChildHeightSpecSize();
		final int childWidthMeasureSpec = getChildMeasureSpec(
				parentWidthMeasureSpec, getPaddingLeft()
						+ getPaddingRight(), lp.width);
		// EXACTLY pins the child to the computed height and disregards parentHeightMeasureSpec
		// entirely.
		final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
				childHeightSpec, MeasureSpec.EXACTLY);

		child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
	}

	@Override
	public void measureChildWithMargins(View child, int parentWidthMeasureSpec,
										   int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
		final MarginLayoutParams lp = (MarginLayoutParams) child
				.getLayoutParams();
		int childHeightSpec = getChildHeightSpecSize();
		// Margins and widthUsed reduce only the width; the height ignores heightUsed and the
		// child's vertical margins.
		final int childWidthMeasureSpec = getChildMeasureSpec(
				parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight()
						+ lp.leftMargin + lp.rightMargin + widthUsed, lp.width);

		final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
				childHeightSpec, MeasureSpec.EXACTLY);
		child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

	}

	public KlineOutScrollView(Context context) {
		super(context);
	}

	public KlineOutScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KlineOutScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
