/*
 * Shows the current choice as themed text with an arrow and opens the list of choices in a popup
 * under that text. updateSpinner inflates a HexinSpinnerExpandView, hands it the items, selected
 * index and caller's listener, sizes the popup from the text's width and shows it with the arrow
 * turned up. When the popup closes, its dismiss listener turns the arrow down and calls onDismiss,
 * which clears and drops the expanded view. dismissPop closes the popup from code and forgets it.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class HexinSpinnerView extends RelativeLayout implements PopupWindow.OnDismissListener {

	/**
	 * 文字显示
	 */
	private TextView textView;

	/**
	 *箭头图片
	 */
	private ImageView arrowImage;



	/**
	 *弹窗
	 */
	private PopupWindow popupWindow;

	/**
	 *下拉区域
	 */
	private HexinSpinnerExpandView expandView;

	public HexinSpinnerView(Context context) {
		super(context);
	}

	public HexinSpinnerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HexinSpinnerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 对所有控件赋值
	 */
	private void bindViews() {
		textView = (TextView) findViewById(R.id.text_view);
		arrowImage = (ImageView) findViewById(R.id.arrow_image);
	}

	/**
	 * 设置主题
	 */
	private void applyTheme() {
		this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		textView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		textView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg));

	}

	public void showArrowImage() {
		arrowImage.setVisibility(View.VISIBLE);
	}

	public void hideArrowImage() {
		arrowImage.setVisibility(View.GONE);
	}

	public void dismissPop() {
		if (popupWindow != null) {
			// Dismissing fires the listener set in updateSpinner, so the arrow is reset and the
			// expanded view cleared before the reference is dropped.
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	@Override
	public void onDismiss() {
		if (expandView != null) {
			expandView.clearData();
			expandView = null;
		}
		arrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// bindViews must run first because applyTheme styles textView.
		bindViews();
		applyTheme();
	}


	public void updateSpinner(String[] items, int selectedIndex, final HexinSpinnerExpandView.SpinnerSelectListener listener) {
		// Null or empty items return early: no popup is built and the arrow keeps its current
		// image.
		if (items == null || items.length <= 0) {
			return;
		}
		arrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_up));
		expandView = (HexinSpinnerExpandView) LayoutInflater.from(getContext()).inflate(
				R.layout.component_weituo_login_yyb_list, null);
		expandView.setAdapter(getContext(), items, selectedIndex, listener);
		popupWindow = new PopupWindow(textView);
		final float popwindowMarginLeft = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
		final float popwindowMarginTop = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
		// textView must already be laid out, since getWidth is 0 before layout. The popup is twice
		// the left margin wider than the text; in the drop-down branch it is shifted left by that
		// margin and up by the top margin, so it overhangs both sides equally: a 300px text with a
		// 12px margin gives a 324px popup starting 12px left of the text.
		popupWindow.setWidth(textView.getWidth() + (int) (popwindowMarginLeft * 2));
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(expandView);
		// On Android 7.0 the popup is placed at absolute screen coordinates just below the text's
		// bottom edge, with neither margin offset applied.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) { // Android 7.0
			int[] location = new int[2];
			textView.getLocationOnScreen(location);
			popupWindow.showAtLocation(textView, Gravity.NO_GRAVITY, location[0], location[1] + textView.getHeight());
		} else {
			popupWindow.showAsDropDown(textView, -(int) popwindowMarginLeft, -(int) popwindowMarginTop);
		}

		// The arrow is set down here and again inside onDismiss.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				arrowImage.setImageResource(
						ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));
				HexinSpinnerView.this.onDismiss();
			}
		});
	}


	public String getSpinnerText() {
		return textView.getText().toString();
	}

	public void updateSpinnerText(String text) {
		textView.setText(text);
	}

}
