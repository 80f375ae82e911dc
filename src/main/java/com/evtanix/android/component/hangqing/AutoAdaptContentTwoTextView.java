/*
 * Draws the main text and an optional suffix on one baseline, shrinking only the main text so both
 * fit the padded width. When subText is null the parent draws as usual. Otherwise drawTwoLines
 * sizes the suffix and gives the main text the width left after the suffix and gap. It fits the
 * main text with fitTextToWidth and places the pair either centered or from the left padding.
 * mainTextSize carries the fitted size between draws; gravity and the default size are captured at
 * construction, and colour follows setTextColor.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import com.evtanix.plat.android.R;

import unnamed.AmLog;

public class AutoAdaptContentTwoTextView extends DigitalTextView {

	private final static String TAG = "AutoAdaptContentTwoTextView";
	private String subText; // 后缀文字
	private int textColor = Color.WHITE; // 颜色
	private int subTextSize; // 后缀文字size
	private int subToMainTextSpace = 20; // 后缀与主文字间距
	private int defaultTextSize4;
	/**
	 * Starts at 0, so the first fit jumps to defaultTextSize4 whenever the text fits at size 0;
	 * after that it carries the last fitted size into the next draw.
	 */
	private float mainTextSize;// 当前文本大小
	private int gravity;

	public AutoAdaptContentTwoTextView(Context context) {
		super(context);
		initAttributes(context, null);
	}

	public AutoAdaptContentTwoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public AutoAdaptContentTwoTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);

	}

	@Override
	public void onDraw(Canvas canvas) {
		if (subText == null) {
			super.onDraw(canvas);
		} else {
			drawTwoLines(canvas);
		}

	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		// MATCH_PARENT is -1 and WRAP_CONTENT is -2, so WRAP_CONTENT and any other width below -1
		// get the warning.
		if (params != null && (params.width < ViewGroup.LayoutParams.MATCH_PARENT)) {
			AmLog.logWarn(TAG, "AutoAdaptContentTwoTextView need set width is LayoutParams.MATCH_PARENT or set the exact Width");
		}
	}

	/**
	 * 初始化数据
	 * 
	 * @param context
	 * @param attrs
	 */
	private void initAttributes(Context context, AttributeSet attrs) {
		defaultTextSize4 = (int) (getPaint().getTextSize());
		textColor = getPaint().getColor();
		gravity = getGravity();
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.AutoAdaptContentTwoTextViewAttr);
		subText = typedArray.getString(0); // 后缀文字
		subTextSize = typedArray.getDimensionPixelOffset(1, 0); // 后缀文字size
		subToMainTextSpace = typedArray.getDimensionPixelOffset(2, 20); // 后缀与主文字间距
		typedArray.recycle();
	}

	private void drawTwoLines(Canvas canvas) {
		int viewWidth = getWidth();
		int startPadding = getPaddingLeft();
		int endPadding = getPaddingRight();
		TextPaint painter2 = new TextPaint();
		painter2.setTypeface(getPaint().getTypeface());
		painter2.setColor(textColor);
		painter2.setAntiAlias(true);
		// A suffix size of 0, the attribute default, falls back to the main text's default size.
		painter2.setTextSize(subTextSize == 0 ? defaultTextSize4 : subTextSize);
		float subTextLength = 0;
		if (subText != null) {
			subTextLength = painter2.measureText(subText);
		}
		// Example: width 400, gap 20, suffix 60 and paddings of 10 each leave 300px for the main
		// text.
		float availableWidth = viewWidth - subToMainTextSpace - subTextLength - startPadding - endPadding;
		int viewHeight = getHeight();
		// Below 10px nothing is drawn, not even the parent's text.
		if (availableWidth < 10 || viewHeight < 10) {
			AmLog.logError(TAG, "view width or height is to small width:" + viewWidth + "viewHeight:" + getHeight());
			return;
		}
		String text = "";
		if (getText() != null) {
			text = getText().toString();
		}
		// 设置画笔
		TextPaint painter1 = new TextPaint();
		painter1.setTypeface(getPaint().getTypeface());// 字体
		painter1.setColor(textColor);
		painter1.setTextSize(mainTextSize);
		painter1.setColor(textColor);
		painter1.setAntiAlias(true);
		// 获取第一行文字可显示宽度
		float textWidth1 = fitTextToWidth(painter1, availableWidth, text);
		// The baseline sits half the font height below the middle: height 100 with font height 30
		// gives 65.
		float startTop = viewHeight / 2 + getTextHeight(painter1) / 2;
		if (gravity == Gravity.CENTER) {
			// The centering offset counts the gap between the texts, so the pair sits centered.
			float gap = (viewWidth - textWidth1 - subTextLength - subToMainTextSpace) / 2;
			canvas.drawText(subText, gap + textWidth1 + subToMainTextSpace, startTop, painter2);
			canvas.drawText(text, gap, startTop, painter1);
		} else {
			// Any gravity other than exactly CENTER takes this left-aligned path.
			canvas.drawText(subText, textWidth1 + startPadding + subToMainTextSpace, startTop, painter2);
			canvas.drawText(text, startPadding, startTop, painter1);
		}

	}

	private float getTextHeight(Paint p) {
		if (p == null) {
			return 0f;
		}
		Paint.FontMetrics fm = p.getFontMetrics();
		return (float) Math.ceil(fm.descent - fm.ascent);
	}

	/**
	 * 重置文字大小,并且返回处理后的宽度
	 * 
	 * @param paint
	 * @param textViewWidth 第一行显示的最大范围
	 * @param text 第一行显示的文字内容
	 */
	private float fitTextToWidth(TextPaint paint, float textViewWidth, String text) {
		int textPaintWidth = (int) paint.measureText(text);
		if (textPaintWidth < textViewWidth && mainTextSize < defaultTextSize4) {
			paint.setTextSize(defaultTextSize4);
			textPaintWidth = (int) paint.measureText(text);
			mainTextSize = defaultTextSize4;
		}
		// No lower bound is needed: the available width is at least 10px here and text at size 0
		// measures 0, so the loop stops by size 0.
		while (textPaintWidth > textViewWidth) {
			mainTextSize--;
			paint.setTextSize(mainTextSize);
			textPaintWidth = (int) paint.measureText(text);
		}
		// The returned width is truncated to whole pixels and used to place the suffix.
		return textPaintWidth;
	}

	/**
	 * 设置标题文字
	 */
	public void setText(String text, String subText) {
		this.subText = subText;
		// subText is set first, so the redraw that setText requests already sees the new suffix.
		setText(text);
	}

	/**
	 * 设置副标题文字
	 * 
	 * @param text
	 */
	public void setSubText(String text) {
		// Only stores the value; it appears on the next draw.
		this.subText = text;
	}

	/**
	 * 设置副标题文字大小
	 * 
	 * @param size
	 */
	public void setSubTextSize(int size) {
		this.subTextSize = size;
	}

	/**
	 * 设置副标题文字与主文字中间的空间
	 * 
	 * @param subToMainTextSpace
	 */
	public void setSubToMainTextSpace(int subToMainTextSpace) {
		// Passing -1 leaves the current gap unchanged.
		if (subToMainTextSpace != -1) {
			this.subToMainTextSpace = subToMainTextSpace;
		}
	}

	/**
	 * 设置文字颜色
	 * 
	 * @param color
	 */
	@Override
	public void setTextColor(int color) {
		textColor = color;
		super.setTextColor(color);
	}

}
