/*
 * Draws a pill-shaped on/off switch with a round thumb and optional labels, and turns taps and
 * drags into a checked state. Three themed bitmaps are loaded in init and rescaled in onLayout.
 * They serve only as geometry for label placement and snap points, while the track and thumb are
 * painted with theme colors. thumbX is the shared state: touches, setChecked and the constructor
 * write it, and onDraw reads it to choose the on or off look and to place the clamped thumb.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.R;

/**
 * 滑动开关按钮
 */
public class HXSwitchButtonNew extends View implements View.OnTouchListener {
	private static final int DEFAULT_TEXT_SIZE = 12;
	private static final String DEFAULT_ON_TEXT = "";
	private static final String DEFAULT_OFF_TEXT = "";
	private static final int DEFAULT_TEXT_COLOR = Color.BLACK;
	private static final boolean DEFAULT_CHECKED = false;
	/**
	 * Gap in pixels between the thumb circle and the track edges, read from a dimension resource.
	 */
	private int paddingPx;

	private Paint bgPaint;
	private Paint circlePaint;
	private boolean pressed = false;

	private Bitmap bgCheckedBitmap;
	private Bitmap bgNormalBitmap;
	private Bitmap ringBitmap;

	private boolean checked = DEFAULT_CHECKED;

	/**
	 * Thumb position in view x coordinates; onDraw treats it as off while it is below half the
	 * view width, and clamps it before drawing.
	 */
	private float thumbX;
	private float downX;
	private int viewWidth;
	private int viewHeight;

	private OnChangedListener onChangedListener;
	private String onText = DEFAULT_ON_TEXT;
	private String offText = DEFAULT_OFF_TEXT;
	private int textColor = DEFAULT_TEXT_COLOR;
	private float textSize = DEFAULT_TEXT_SIZE;
	private Paint textPaint;

	private boolean recycled = false;

	public HXSwitchButtonNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.HXSwitchButton);
		textSize = arr.getDimension(3,
				DEFAULT_TEXT_SIZE);
		textColor = arr.getColor(2,
				DEFAULT_TEXT_COLOR);
		onText = arr.getString(5);
		offText = arr.getString(4);
		checked = arr.getBoolean(1,
				DEFAULT_CHECKED);
		arr.recycle();
		init();
		// This runs after init because the starting thumb position is taken from the loaded, not
		// yet rescaled, normal background width.
		if (checked && bgNormalBitmap != null) {
			thumbX = bgNormalBitmap.getWidth();
		}
		paddingPx = getContext().getResources().getDimensionPixelSize(R.dimen.switchbutton_padding);
	}

	public HXSwitchButtonNew(Context context) {
		super(context);
		init();
		paddingPx = getContext().getResources().getDimensionPixelSize(R.dimen.switchbutton_padding);
	}

	/**
	 * Once this has run, isImagesReady stays false, so touches do nothing and onLayout stops
	 * rescaling. onDraw then skips the labels, which need the bitmaps.
	 */
	public void clear() {
		recycled = true;
		if (bgCheckedBitmap != null) {
			bgCheckedBitmap.recycle();
			bgCheckedBitmap = null;
		}
		if (bgNormalBitmap != null) {
			bgNormalBitmap.recycle();
			bgNormalBitmap = null;
		}
		if (ringBitmap != null) {
			ringBitmap.recycle();
			ringBitmap = null;
		}
	}

	public int getTextColor() {
		return textColor;
	}

	public void init() {
		bgCheckedBitmap = BitmapCacheManager.getInstance().getBitmap(getContext(),
				ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_login_sliding_bg_checked));
		bgNormalBitmap = BitmapCacheManager.getInstance().getBitmap(getContext(),
				ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_login_sliding_bg_normal));
		ringBitmap = BitmapCacheManager.getInstance().getBitmap(getContext(),
				ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_login_sliding_ring));
		setOnTouchListener(this);
		bgPaint = new Paint();
		circlePaint = new Paint();
		bgPaint.setAntiAlias(true);
		bgPaint.setStyle(Style.FILL);
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Style.FILL);
		textPaint = new Paint();
	}

	public boolean isChecked() {
		return checked;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The look follows the thumb, not the checked flag, so during a drag the track changes
		// color as the finger crosses the midpoint.
		if (thumbX < getWidth() / 2) {
			// off
			bgPaint.setColor(ThemeManager.getColor(getContext(), R.color.switch_off_bg));
			canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), getHeight() / 2, getHeight() / 2, bgPaint);

			setContentDescription("已关闭");

			if (offText != null && isImagesReady()) {
				textPaint.setTextAlign(Align.LEFT);
				textPaint.setColor(textColor);
				textPaint.setTextSize(textSize);
				float textWidth = measureTextWidth(textPaint, offText);
				// Centers the off label in the space right of the thumb: with a 100 px background,
				// a 40 px ring and 30 px of text, x = 40 + (100 - 70) / 2 = 55.
				float x = ringBitmap.getWidth() + (bgCheckedBitmap.getWidth() - (ringBitmap.getWidth() + textWidth)) / 2;
				float y = bgCheckedBitmap.getHeight() / 2 + getFontHeight(textPaint) / 2 - textPaint.getFontMetrics().descent;
				canvas.drawText(offText, x, y, textPaint);
			}
		} else {
			// on
			bgPaint.setColor(ThemeManager.getColor(getContext(), R.color.switch_on_bg));
			canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), getHeight() / 2, getHeight() / 2, bgPaint);
			setContentDescription("已开启");
			if (onText != null && isImagesReady()) {
				textPaint.setTextAlign(Align.LEFT);
				textPaint.setColor(textColor);
				textPaint.setTextSize(textSize);
				float textWidth = measureTextWidth(textPaint, onText);
				// Mirror of the off case, centering the label left of the thumb: the same 100, 40
				// and 30 px give x = 15.
				float x = (bgCheckedBitmap.getWidth() - (ringBitmap.getWidth() + textWidth)) / 2;
				float y = bgCheckedBitmap.getHeight() / 2 + getFontHeight(textPaint) / 2 - textPaint.getFontMetrics().descent;
				canvas.drawText(onText, x, y, textPaint);
			}
		}

		float tmpX = thumbX;

		// Clamps the thumb's left edge to [padding, width - padding - diameter]; for a 100 x 40
		// view with 4 px padding the radius is 16 and the diameter 32, so tmpX stays within 4 to
		// 64 and the center runs from 20 to 80.
		if (tmpX < paddingPx) {
			tmpX = paddingPx;
		}
		int circleStartX = getHeight() / 2 - paddingPx;
		int circleEndX = getWidth() - paddingPx;
		int circleWidth = (circleStartX) * 2;
		if (tmpX > circleEndX - circleWidth) {
			tmpX = getWidth() - paddingPx - circleWidth;
		}
		circlePaint.setColor(ThemeManager.getColor(getContext(), R.color.switch_circle));
		canvas.drawCircle(tmpX + getHeight() / 2 - paddingPx, getHeight() / 2, getHeight() / 2 - paddingPx, circlePaint);
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!isImagesReady()) {
			return;
		}
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
		// Backgrounds are stretched to the exact view size; the ring keeps its aspect ratio and
		// takes the view height. Each layout rescales the already scaled bitmaps, so a repeat at
		// the same size scales by 1.
		bgCheckedBitmap = scaleBitmap(bgCheckedBitmap, viewWidth, viewHeight, false);
		bgNormalBitmap = scaleBitmap(bgNormalBitmap, viewWidth, viewHeight, false);
		ringBitmap = scaleBitmap(ringBitmap, viewHeight, viewHeight, true);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!isImagesReady()) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press outside the rescaled background bounds is left unconsumed and changes
			// nothing.
			if (event.getX() > bgNormalBitmap.getWidth() || event.getY() > bgNormalBitmap.getHeight()) {
				return false;
			}
			pressed = true;
			thumbX = event.getX();
			downX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			thumbX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			updateCheckedFromTouch(event);
			break;
		case MotionEvent.ACTION_CANCEL:
			pressed = false;
			// A cancelled gesture snaps the thumb back to the end for the current checked state
			// without notifying the listener.
			thumbX = checked ? bgCheckedBitmap.getWidth() - ringBitmap.getWidth() / 2f : 0f;
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	public void setChecked(boolean checked) {
		// The checked position uses the normal background width, which onDraw clamps to the right
		// end; the listener is told on every call, even when the state is unchanged.
		if (checked && bgNormalBitmap != null) {
			thumbX = bgNormalBitmap.getWidth();
		} else {
			thumbX = 0f;
		}
		this.checked = checked;
		if (onChangedListener != null) {
			onChangedListener.onChanged(this, checked);
		}
		invalidate();
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.onChangedListener = listener;
	}

	public void setTextColor(int color) {
		this.textColor = color;
		invalidate();
	}

	/**
	 * 根据点击时的位置更新开关状态
	 */
	private void updateCheckedFromTouch(MotionEvent event) {
		pressed = false;
		// A move of at most 1 px counts as a tap and toggles; otherwise the release side decides.
		// For example, with a 100 px background and a 40 px ring, a release at x = 70 checks and
		// puts thumbX at 100 - 40 / 2 = 80.
		if (Math.abs(event.getX() - downX) <= 1) {
			checked = !checked;
			if (checked) {
				thumbX = bgCheckedBitmap.getWidth() - ringBitmap.getWidth() / 2f;
			} else {
				thumbX = 0f;
			}
		} else if (event.getX() >= bgCheckedBitmap.getWidth() / 2) {
			checked = true;
			thumbX = bgCheckedBitmap.getWidth() - ringBitmap.getWidth() / 2f;
		} else {
			checked = false;
			thumbX = 0f;
		}

		if (onChangedListener != null) {
			onChangedListener.onChanged(this, checked);
		}
	}

	/**
	 * True only while clear has not run and all three bitmaps exist and are not recycled.
	 */
	private boolean isImagesReady() {
		return !recycled && bgCheckedBitmap != null && !bgCheckedBitmap.isRecycled() && bgNormalBitmap != null
				&& !bgNormalBitmap.isRecycled() && ringBitmap != null && !ringBitmap.isRecycled();
	}

	private Bitmap scaleBitmap(Bitmap b, int viewWidth, int viewHeight, boolean forQWidth) {
		int width = b.getWidth();
		int height = b.getHeight();
		// The vertical factor fits the target height; the horizontal one either matches it
		// (forQWidth, keeping the aspect ratio) or stretches to the target width.
		float scale = viewHeight / (float) height;
		Matrix m = new Matrix();
		m.postScale(forQWidth ? scale : (viewWidth / (float) width), scale);
		// A zero-sized source, or an exception from createBitmap, returns the input bitmap
		// unchanged.
		if (height > 0 && width > 0) {
			try {
				return Bitmap.createBitmap(b, 0, 0, width, height, m, true);
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		return b;
	}


	/**
	 * 获取字高
	 */
	private float getFontHeight(Paint paint) {
		FontMetrics fm = paint.getFontMetrics();
		return fm.descent - fm.top;
	}


	/**
	 * 获取字宽
	 */
	private float measureTextWidth(Paint paint, String s) {
		return paint.measureText(s);
	}

	public static interface OnChangedListener {
		public void onChanged(HXSwitchButtonNew sender, boolean checkState);
	}

}
