/*
 * Draws a vertical strip of index letters and maps touches to them. onDraw divides the content
 * height evenly among the letters and stores that row height. indexAt later uses the stored height
 * to turn a touch y into a row; before the first draw the height is 0. onTouchEvent tracks the
 * pressed row, redraws its highlight and reports letters to the listener. onFinishInflate loads
 * the default letters, size and colours from resources and rebuilds the paint.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

// 字母索引
public class LetterIndicatorView extends View {
	// 字母索引点击事件接口
	public interface OnLetterClickListener {
		public void onLetterClick(int pos, String letter);
	}

	private OnLetterClickListener clickListener; // 字母索引点击事件

	// 画笔
	private Paint paint = new Paint();

	// 字体大小
	private float textSize;

	// 字体颜色
	private int textColor;

	/**
	 * Fill colour for the selected row's background, drawn only while the view is clickable.
	 */
	private int highlightColor;

	// 字符数组
	private String[] letters;

	// 行高
	private float rowHeight;

	/** 选中项的索引 **/
	private int selectedIndex = -1;

	/** 是否按下 **/
	private boolean pressed = false;

	/** 是否绘制边框 **/
	private boolean drawBorder;

	public LetterIndicatorView(Context context) {
		super(context);
	}

	public LetterIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LetterIndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 绘制索引字符
	 *
	 * @param pt
	 *            画笔
	 * @param rowHeight
	 *            每一行高度
	 * @param contentWidth
	 *            宽度
	 */
	private void drawLetters(Paint pt, int rowHeight, int contentWidth, Canvas canvas) {
		if (pt == null) {
			return;
		}
		if (letters == null || letters.length <= 0) {
			return;
		}
		// 字体高度
		float fontHeight = getFontHeight();
		// The padding and font terms cancel, so the first baseline is rowHeight and each later one
		// adds rowHeight. With rowHeight 20, the letters sit on baselines 20, 40 and 60.
		float start = (rowHeight - getPaddingTop() - fontHeight) + getPaddingTop() + fontHeight;
		// 按照字符进行迭代绘制
		float start_x = -1;
		for (int i = 0, len = letters.length; i < len; i++) {
			if (isClickable() && selectedIndex != -1 && i == selectedIndex) {
				// 绘制高亮选中背景效果
				pt.setStyle(Paint.Style.FILL);
				pt.setColor(highlightColor);
				// The highlight starts half the spare row height below the row top. With rowHeight
				// 20, paddingTop 2 and font height 14, rowPadding is 2, so row 3 is filled from y
				// 62 to 82.
				float rowPadding = (rowHeight - getPaddingTop() - fontHeight) / 2;
				float top = i * rowHeight + rowPadding;
				canvas.drawRect(new RectF(1.5f, top, getWidth() - 1.5f,
						top + rowHeight), pt);
			}
			// 计算每行文字x坐标和y坐标。
			if (start_x == -1) {
				// 字符串整体宽度
				start_x = (contentWidth - measureTextWidth(letters[i])) / 2.0f;
			}
			// start_x is measured once from the first letter and reused, so every letter shares
			// one x, centred for that first letter: contentWidth 30 and width 10 give x 10. Style
			// and colour are reset here because the highlight switched the shared paint to FILL.
			pt.setStyle(Paint.Style.STROKE);
			pt.setColor(textColor);

			canvas.drawText(letters[i], start_x, start, pt);
			start += rowHeight;
		}
	}

	// 获取当前手指按下的索引字母
	private int indexAt(float x, float y) {
		if (letters != null && letters.length > 0) {
			int len = letters.length;
			for (int i = 0; i < len; i++) {
				// Hit rows start at the top of the view, matching drawing, which puts the first
				// baseline at rowHeight without a paddingTop offset.
				float start = rowHeight * i;
				float end = start + rowHeight;
				if (i == letters.length - 1) {
					// 如果是最后一个字符，那么最后一个子项的高度中需要包含了paddingbottom
					end += getPaddingBottom();
				}
				// x must lie strictly inside the view width. The last row also takes the bottom
				// padding, so a touch below the final letter still selects it.
				if (x > 0 && x < getWidth() && y >= start && y < end) {
					return i;
				}
			}
		}
		// -1 means no letter, which is also the result when letters is null or empty.
		return -1;
	}

	/**
	 * 测量每一个字符串宽度
	 *
	 * @param string
	 * @return
	 */
	private float measureTextWidth(String string) {
		return paint.measureText(string);
	}

	/**
	 * 初始化画笔
	 */
	private void initPaint() {
		// A fresh Paint drops any stroke width or style set on the old one; anti-aliasing is
		// turned on only here.
		paint = new Paint();
		paint.setAntiAlias(true);
		// 画笔类型为描边
		paint.setStyle(Paint.Style.STROKE);
		// 设置字体大小
		paint.setTextSize(textSize);
		// 画笔颜色
		paint.setColor(textColor);
	}

	/**
	 * 获取字体高度
	 * 
	 * @return
	 */
	private float getFontHeight() {
		// Descent minus ascent gives the full line height at the current text size, because ascent
		// is negative.
		return paint.descent() - paint.ascent();
	}

	/**
	 * 是否需要绘制边框
	 * 
	 * @return
	 */
	public boolean needDrawBorder() {
		return drawBorder;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// An empty array returns early, which also keeps the row division below from dividing by
		// zero.
		if (letters == null || letters.length <= 0) {
			return;
		}
		// 获取内边距
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();

		// 索引字符数量
		int count = letters.length;

		int width = getWidth();
		int height = getHeight();
		// The border uses the paint's current colour and style. Its stroke width is set to 2.5
		// only for this rectangle and then restored, so the letters are not drawn thicker.
		if (needDrawBorder()) {
			Rect rect = new Rect(0, 0, width, height);
			float width2 = paint.getStrokeWidth();
			paint.setStrokeWidth(2.5f);
			canvas.drawRect(rect, paint);
			paint.setStrokeWidth(width2);
		}
		// 模块视图宽度
		int contentWidth = width - paddingLeft - paddingRight;
		// 模块视图高度
		int contentHeight = height - paddingTop - paddingBottom;
		// 计算每行文字占用的高度
		int rowHeight = contentHeight / count;
		// Integer division drops the remainder: height 560 with top and bottom padding of 10 and
		// 27 letters gives rows of 20, and that value is what indexAt uses.
		this.rowHeight = rowHeight;

		drawLetters(paint, rowHeight, contentWidth, canvas);
	}

	@Override
	public void onFinishInflate() {
		// Values set through setTextColor or setTextSize before this call are overwritten by the
		// resource defaults below.
		super.onFinishInflate();
		// 设置默认字体大小
		textSize = getResources().getDimension(R.dimen.weituo_font_size_medium);
		// 默认颜色
		textColor = ThemeManager.getColor(getContext(), R.color.letter_index_color);
		highlightColor = ThemeManager.getColor(getContext(), R.color.firstpage_node_pressed_bg);

		// 默认索引字符
		letters = getResources().getStringArray(R.array.letter_array);
		// The paint is made again here with the default size and colour; a view made in code keeps
		// the plain paint of its field, which setTextColor and setTextSize set.
		initPaint();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every action keeps the whole gesture here, so MOVE and UP events
		// arrive after DOWN.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			selectedIndex = indexAt(event.getX(), event.getY());
			// A DOWN outside all rows leaves pressed false, so later MOVE and UP events in that
			// gesture report nothing.
			if (selectedIndex != -1) {
				pressed = true;
				invalidate();
			}
			break;
		// CANCEL is handled like UP, and a letter is reported only if the gesture ends on the
		// selected row. Dragging from row 2 to row 5 and lifting therefore reports 5 twice, once
		// on the move and once here.
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			int index = indexAt(event.getX(), event.getY());
			if (pressed && index != -1 && index == selectedIndex) {
				if (clickListener != null && letters != null && letters.length > 0) {
					clickListener.onLetterClick(index, letters[index]);
				}
			}
			pressed = false;
			selectedIndex = -1;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			index = indexAt(event.getX(), event.getY());
			// Moving reports each new row that a move event lands on straight away, before the
			// finger lifts.
			if (pressed && index != -1 && index != selectedIndex) {
				// 选中项发生改变的时候才进行重绘
				selectedIndex = index;
				if (clickListener != null && letters != null && letters.length > 0) {
					clickListener.onLetterClick(index, letters[index]);
				}
				invalidate();
			}
			break;
		}
		return true;
	}

	/**
	 * 设置字符数据
	 *
	 * @param letters
	 */
	public void setData(String[] letters) {
		this.letters = letters;
		// postInvalidate lets this be called off the UI thread; the row height is recomputed at
		// the next draw.
		postInvalidate();
	}

	public void setDrawBorder(boolean drawBorder) {
		// No redraw is requested here; the change shows at the next draw.
		this.drawBorder = drawBorder;
	}

	/**
	 * 设置字母索引点击事件
	 *
	 * @param sectionClickListener
	 */
	public void setOnItemLetterClickListener(
			OnLetterClickListener sectionClickListener) {
		this.clickListener = sectionClickListener;
	}

	/**
	 * 设置字体颜色
	 *
	 * @param color
	 *            画笔颜色
	 * @see #setTextSize(float)
	 */
	public void setTextColor(int color) {
		this.textColor = color;
		this.paint.setColor(color);
	}

	/**
	 * 设置字体大小
	 *
	 * @param size
	 * @see #setTextColor(int)
	 */
	public void setTextSize(float size) {
		this.textSize = size;
		this.paint.setTextSize(size);
	}
}
