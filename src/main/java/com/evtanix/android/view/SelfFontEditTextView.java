/*
 * An EditText that picks a custom typeface from its fontType attribute: 0 loads the bold text font
 * and 1 the number font. Each typeface is cached on the application object so later views reuse it
 * instead of reading the asset again. The attribute is read before applyFont, and the constructor
 * without attributes leaves fontType at -1, so it applies no font.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.AmLog;

/**
 * 自定义字体的EditText：按属性设置字体，字体缓存在Application中
 */

public class SelfFontEditTextView extends EditText{
	/**
	 * Stays -1 when the attribute is absent.
	 */
	private int fontType = -1;
	
	public SelfFontEditTextView(Context context) {
		super(context);
		applyFont(context);
	}

	public SelfFontEditTextView(Context context, AttributeSet attrs) {
		super(context,attrs);
		readFontType(context, attrs);
		applyFont(context);
	}

	public SelfFontEditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readFontType(context, attrs);
		applyFont(context);
	}
	
	/**
	 * Reads index 0 of the MenuListWeituo styleable as an integer and recycles the TypedArray
	 * after the read.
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
			// Any fontType other than -1, 0 or 1 also reaches here with customFont null, finds no
			// path and returns without setting a font.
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
			// A missing asset or an application object of another class ends here, leaving the
			// default typeface.
			AmLog.logError("hqinfo", "FONT_TTF CAN NOIT SUPPORT");
		}
	}

}
