/*
 * Caps a dialog's height against the screen by resizing its scrolling content area after layout.
 * The child views are looked up once in onFinishInflate, and their measured heights drive the new
 * size.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.lib.hxui.widget.basic.HXUILinearLayout;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

public class HXTwoBtnDialog extends HXUILinearLayout {
	private ScrollView contentScroll;
	private LinearLayout checkboxLayout;
	private LinearLayout buttonLayout;
	private TextView titleView;

	public HXTwoBtnDialog(Context context) {
		super(context);
	}

	public HXTwoBtnDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		contentScroll = (ScrollView) findViewById(R.id.content_scroll);
		checkboxLayout = (LinearLayout) findViewById(R.id.checkbox_layout);
		buttonLayout = (LinearLayout) findViewById(R.id.button_layout);
		titleView = (TextView) findViewById(R.id.dialog_title);
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (MiddlewareProxy.getUiManager() == null
				|| MiddlewareProxy.getUiManager().getActivity() == null)
			return;
		DisplayMetrics dm = new DisplayMetrics();
		MiddlewareProxy.getUiManager().getActivity().getWindowManager()
				.getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;

		// Acts only when the dialog is taller than 80% of the screen height; the fallback content
		// height is 70% of the screen.
		if (0.8 * screenHeight < getMeasuredHeight()) {
			int newHeight = (int) (screenHeight * 0.7);
			int fixedHeight = 2;
			if (checkboxLayout != null) {
				fixedHeight = checkboxLayout.getMeasuredHeight()
						+ (int) (dm.density * 10) + 2;
			}
			if (buttonLayout != null) {
				fixedHeight += buttonLayout.getMeasuredHeight();
			}
			LinearLayout.LayoutParams lparam = (LinearLayout.LayoutParams) contentScroll
					.getLayoutParams();
			// With a checkbox row or button row present, the content takes whatever the measured
			// height leaves. For example, 1800 px measured, checkbox 100 + 30 (10 dp at density 3)
			// + 2, buttons 150, title 100 and 20 px of margins give 1800 - 382 - 20 = 1398.
			if (fixedHeight > 2) {
				if (titleView != null) {
					fixedHeight += titleView.getMeasuredHeight();
				}
				newHeight = (getMeasuredHeight() - fixedHeight - (lparam.topMargin + lparam.bottomMargin));
			}
			// Stops when the height is already set, since setLayoutParams requests another layout
			// that would run this again.
			if (newHeight == lparam.height) {
				return;
			}
			lparam.height = newHeight;
			contentScroll.setLayoutParams(lparam);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
