/*
 * Draws divider lines over a grid after its children are drawn: a vertical line at the right of
 * every item except in the last column, and, when rowLineMode is 1, a horizontal line under every
 * item outside the last row.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.plat.android.R;

public class LIneGridViewForSmjj extends ExpandAllGridView {
	/**
	 * Read from the first SmjjGridLine attribute; it stays 0 by default and with the one-argument
	 * constructor, which leaves row lines off.
	 */
	private int rowLineMode;

	public LIneGridViewForSmjj(Context context) {
		super(context);
	}

	public LIneGridViewForSmjj(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray type = context.obtainStyledAttributes(attrs,
				R.styleable.SmjjGridLine);
		rowLineMode = type.getInt(0, 0);
		type.recycle();
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		View view = getChildAt(0);
		if (view == null) {
			return;
		}
		// The column count comes from the first child's width, e.g. 1080 / 360 = 3.
		int columns = getWidth() / view.getWidth();
		// 1.得到所有item的个数
		int itemCount = getChildCount();
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.hx_smjj_grid_divide));
		int lineHeight = getResources().getDimensionPixelOffset(
				R.dimen.smjj_grid_linealign_height);
		int leftPlus = getResources().getDimensionPixelOffset(
				R.dimen.smjj_grid_linealign_plus);
		// 2.循环为每个item绘制右侧和底部的分隔线
		for (int i = 0; i < itemCount; i++) {
			View childView = getChildAt(i);
			if ((i + 1) % columns != 0) {
				// The vertical line is inset by leftPlus from the item's right, top and bottom
				// edges.
				canvas.drawLine(childView.getRight() - leftPlus, childView.getTop() + leftPlus, childView.getRight() - leftPlus,
						childView.getBottom() - leftPlus, paint);
			}
			// The row count rounds up: 7 items in 3 columns make 3 rows, so items 0 to 5 get a
			// bottom line and item 6 does not.
			if (i / columns + 1 < (itemCount + columns - 1) / columns && rowLineMode == 1) {
				canvas.drawLine(childView.getLeft(), childView.getBottom() + lineHeight, childView.getRight(),
						childView.getBottom() + lineHeight, paint);
			}

		}
	}
}
