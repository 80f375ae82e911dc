/*
 * A button with a label and an arrow image whose children are found after inflation. setSelected
 * shows or hides the arrow and recolours the label, and setTextAndColor sets both text and colour.
 * Neither setter works before onFinishInflate, because the child fields are null until then.
 */
package com.evtanix.android.component.fenshitab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class DxjlIndexBarButton extends RelativeLayout
{
	/** 文字 */
	private TextView nameText;
	private ImageView arrowImage;

	public DxjlIndexBarButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * 初始化控件
	 */
	private void initViews()
	{
		nameText = (TextView) findViewById(R.id.txt_show_name);
		arrowImage = (ImageView) findViewById(R.id.arrow_image);
	}

	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
		initViews();
	}

	/**
	 * The arrow image is set again on each call, so the current theme's drawable is used.
	 * INVISIBLE keeps the arrow's space, so the label does not shift when selection changes.
	 */
	public void setSelected(boolean selected, int tColor)
	{
		arrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.fenshi_pankou_dxjl_arrow));
		arrowImage.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		nameText.setTextColor(tColor);
	}

	public void setTextAndColor(String str, int tColor)
	{
		nameText.setText(str);
		nameText.setTextColor(tColor);
	}
	
	public DxjlIndexBarButton(Context context)
	{
		super(context);
	}
}
