/*
 * A TextView that applies a custom typeface chosen by its fontType attribute, with 0 for the bold
 * text font and 1 for the number font. Loaded typefaces are stored on the application object and
 * shared by every later view asking for the same type. Only the constructors with attributes can
 * set fontType, so the plain constructor keeps the default font.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.AmLog;

/**
 * 自定义字体的TextView：按属性设置字体，字体缓存在Application中
 */

public class SelfFontTextView extends TextView {

	/**
	 * -1 unless the attribute is present.
	 */
	private int fontType = -1;

	public SelfFontTextView(Context context) {
		super(context);
		applyFont(context);
	}

	public SelfFontTextView(Context context, AttributeSet attrs) {
		super(context,attrs);
		readFontType(context, attrs);
		applyFont(context);
	}

	public SelfFontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readFontType(context, attrs);
		applyFont(context);
	}
	
	/**
	 * Takes the integer at index 0 of MenuListWeituo; the array is recycled once read.
	 */
	private void readFontType(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(
				attrs, 
				R.styleable.MenuListWeituo, -1, 0);
		if(a.hasValue(0))
			fontType = a.getInteger(0, -1);
		a.recycle();
	}

	// fontType: 0 = bold text font, 1 = number font, -1 = none
	private void applyFont(Context context) {
		Typeface customFont = null;

		try {

			if (fontType == 0) {
				customFont = ((HexinApplication) context.getApplicationContext())
				.getBoldTypeface();
			}else if (fontType == 1) {
				customFont = ((HexinApplication) context.getApplicationContext())
				.getNumberTypeface();
			}else if (fontType == -1) {
				return;
			}
			// For an unlisted fontType such as 2, customFont is still null here and no path is
			// chosen, so the method returns below.
			String fontPath = null;
			if (customFont == null) {
				if(fontType == 0){
					fontPath = getResources().getString(
							R.string.self_text_font);
				}else if(fontType == 1){
					fontPath = getResources().getString(
							R.string.self_letter_font);
				}
				// An empty path string configured for the font also skips loading.
				if(TextUtils.isEmpty(fontPath))
					return;
				customFont = Typeface.createFromAsset(context.getAssets(), fontPath);
				
				if(fontType == 0){
					((HexinApplication) context.getApplicationContext())
					.setBoldTypeface(customFont);
				}else if(fontType == 1){
					((HexinApplication) context.getApplicationContext())
					.setNumberTypeface(customFont);
				}
			}

			setTypeface(customFont);
			
		} catch (Exception ex) {
			// Reached when the asset cannot be loaded or the application is not the expected
			// class; the typeface stays as it was.
			AmLog.logError("hqinfo", "FONT_TTF CAN NOIT SUPPORT");
		}
	}

}
