/*
 * Shrinks the font so the current text fits on one line within the view's width minus padding. It
 * binary-searches between the default size and a minimum size. The search runs again whenever the
 * width changes or the text changes. Styled attributes at indexes 0, 1 and 2 supply the text
 * color, the default size and the minimum size.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class AutoScaleTextView extends TextView {
	/**
	 * Static, so changing it affects every instance constructed afterwards. It sets the minimum
	 * size as a fraction of the starting text size.
	 */
	public static float minScaleRatio = 0.5f;

	public Paint paint = new Paint();
	public float upperBound;
	public float lowerBound;

	/**
	 * 最小字号
	 */
	public float minTextSize;

	/**
	 * 默认字号
	 */
	public float defaultTextSize;

	public AutoScaleTextView(Context context) {
		this(context, null);
	}

	public AutoScaleTextView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.autoScaleTextViewStyle);
	}

	public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoScaleTextView, defStyle, 0);

		// With no attribute, a 40px text size yields a 20px minimum.
		minTextSize = a.getDimension(2, getTextSize() * minScaleRatio);
		defaultTextSize = a.getDimension(1, getTextSize());

		int textColor = a.getColor(0,
				ThemeManager.getColor(getContext(), R.color.text_dark_color));
		a.recycle();

		upperBound = defaultTextSize;
		lowerBound = minTextSize;

		setTextColor(textColor);
	}

	private void fitTextToWidth(String displayString, int width) {
		if (width <= 0 || displayString == null || displayString.length() == 0) {
			return;
		}

		int availableWidth = width - this.getPaddingLeft() - this.getPaddingRight();

		// A default size of 0 falls back to whatever size the view currently has.
		upperBound = (defaultTextSize == 0) ? this.getTextSize() : defaultTextSize;
		lowerBound = minTextSize;

		// Resets to the full size first, so text that has become shorter can grow back.
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, upperBound);
		paint.set(this.getPaint());

		if (paint.measureText(displayString) <= availableWidth) {
			return;
		}

		// Keeps lowerBound at a size that measured narrower, or at the minimum. With bounds of 40
		// and 20, about eleven halvings shrink the gap below 0.01.
		while ((upperBound - lowerBound) > 0.01f) {
			float textSize = (upperBound + lowerBound) / 2.0f;
			paint.setTextSize(textSize);

			// An exact fit counts as too wide and lowers the upper bound.
			if (paint.measureText(displayString) >= availableWidth) {
				upperBound = textSize;
			} else {
				lowerBound = textSize;
			}
		}

		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, lowerBound);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Height-only changes skip refitting.
		if (w != oldw) {
			fitTextToWidth(getText().toString(), w);
		}
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		// Before layout, getWidth() is 0 and fitting returns at once; onSizeChanged fits later
		// once a width exists.
		fitTextToWidth(text.toString(), getWidth());
	}

	/**
	 * Only stores the value; it takes effect on the next width or text change.
	 */
	public void setDefaultTextSize(float textSize) {
		defaultTextSize = textSize;
	}

}
