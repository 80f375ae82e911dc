/*
 * Draws the header strip above a K-line chart from a CurveLineSet: a large price on the left, an
 * optional rise-and-fall pair beneath it, and label/value pairs to the right in columns of two
 * rows each. Before the first draw the caller must pass an id array through setDrawIds. Each
 * position in that array has a role (0 is the price, 1 and 2 the rise-and-fall pair, 4 onward the
 * column cells), and the array's length picks the column count. Each onDraw resolves ids through
 * getColumnData, which substitutes a "--" placeholder for missing lines. All drawing shares one
 * Paint whose size and typeface are switched step by step, so the order of drawing steps matters.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.CurveUnit;
import unnamed.CurveLineSet;
import unnamed.CurveItem;

public class KlineHeadView extends View implements CurveUnit.CursorVisibleListener {
	final public static int TOTAL_COLUMN_3 = 3;
	final public static int TOTAL_COLUMN_2 = 2;
	/**
	 * Recomputed on every draw from the drawIds length, so a value assigned from outside is
	 * overwritten.
	 */
	public int columnCount = TOTAL_COLUMN_3; // 头部分成3列
	final public static int DRAWID_NUM_EIGHT = 8;
	private float textSize = getResources().getDimensionPixelSize(R.dimen.fenshi_headLine_middle);
	private float priceTextSize = getResources().getDimensionPixelSize(R.dimen.land_curve_fenshi_headLine_large);
	private boolean cursorVisible;// 当前的光标状态
	public int paddingTopOffset = 0;
	public int lineGapOffset = 0;
	public int pricePaddingTopOffset = 0;
	/**
	 * Static, so all instances share it and each initView overwrites it with the dimension
	 * resource.
	 */
	private static float textGap = 5;
	private static final String DEFAULT_TEXT = "--";
	private RectF rectF;
	private Typeface normalTypeface;
	private Typeface digitalTypeface;
	private boolean showRiseAndFall = true;
	public int leftMargin = 0;
	/**
	 * 画笔
	 */
	public Paint paint = new Paint();
	/**
	 * 头部的数据模型
	 */
	public CurveLineSet headTextModel;
	/**
	 * 屏幕密度
	 */
	public float density = HexinUtils.getDensity();
	/**
	 * Each entry is an id looked up in headTextModel; positions 4 onward fill the columns two at a
	 * time.
	 */
	private int[] drawIds;

	public KlineHeadView(Context context) {
		super(context);
		initView();
	}

	public KlineHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public KlineHeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * @param width
	 *            该列的宽度
	 */
	private void drawHeadColumn(Canvas canvas, CurveItem item, float startX,
			float startY, float width) {
		// A null item draws nothing, leaving the cell blank.
		if (item != null) {
			// Resetting to the full textSize here keeps a shrink that fitTextSize made for one
			// cell from carrying into the next.
			paint.setTextSize(textSize);
			paint.setColor(item.getLabelColor());
			String column = item.getLabel() == null ? DEFAULT_TEXT : item
					.getLabel();
			String value = item.getValue() == null ? DEFAULT_TEXT : item
					.getValue();
			paint.setTypeface(normalTypeface);
			canvas.drawText(column, startX, startY, paint);
			float columnWidth = measureTextWidth(column);
			// Only the value is shrunk; the label keeps its size. The room left is the column
			// width less the label width and the gap, e.g. 200 - 60 - 5 = 135 px.
			fitTextSize(value, width - columnWidth - textGap, paint);
			paint.setColor(item.getValueColor());
			paint.setTypeface(digitalTypeface);
			canvas.drawText(value, startX + columnWidth + textGap, startY, paint);
		}
	}

	/**
	 * 获取某列数据，没有数据时返回默认项
	 */
	private CurveItem getColumnData(int id) {
		// headTextModel must be non-null; onDraw checks it before any lookup.
		CurveItem mItem = headTextModel.getLine(id);
		if (mItem == null) {
			// A missing line becomes a placeholder with "--" as both label and value, so every
			// role gets drawable text; its color is white passed through getTransformedColor.
			int color = HexinUtils.getTransformedColor(0xFFFFFFFF, HexinApplication.getInstance());
			mItem = new CurveItem(DEFAULT_TEXT, color, DEFAULT_TEXT, color);
		}
		return mItem;
	}

	/**
	 * 获取数值部分
	 */
	private String getSecondaryText(CurveItem item) {
		// A null item yields an empty string, while a null value yields "--".
		if (item == null) {
			return "";
		}
		return item.getValue() == null ? DEFAULT_TEXT : item.getValue();

	}

	/**
	 * 如果文字宽度 >= 需要的宽度要减小文字size
	 */
	private void fitTextSize(String text, float needWidth, Paint p) {
		// Empty text or no room leaves the paint size untouched.
		if (text == null || "".equals(text) || needWidth <= 0) {
			return;
		}
		float txtWidth = p.measureText(text);
		float txtSize = p.getTextSize();
		// Steps the size down by 0.2 until the text is strictly narrower than needWidth; the
		// reduced size stays on the paint for the caller's next drawText.
		while (txtWidth >= needWidth) {
			txtSize -= 0.2f;
			p.setTextSize(txtSize);
			txtWidth = p.measureText(text);
		}
	}

	private float measureTextWidth(String t) {
		if (t != null && !"".equals(t)) {
			return paint.measureText(t);
		}
		return 0;
	}

	/**
	 * Gap between the font's top and ascent lines, both negative offsets from the baseline; it
	 * depends on whatever text size the paint holds when called.
	 */
	private float getAscToTopDistance() {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return fm.ascent - fm.top;
	}

	/**
	 * Reuses one RectF, so each call overwrites the rectangle returned by the previous call.
	 */
	private RectF getRectF(float left, float top, float right, float bottom) {
		if (rectF == null) {
			rectF = new RectF();
		}
		rectF.set(left, top, right, bottom);
		return rectF;
	}

	private void initView() {
		paint.setAntiAlias(true);
		textGap = this.getContext().getResources()
				.getDimensionPixelSize(R.dimen.fenshi_headLine_jiange);
		paddingTopOffset = this.getContext().getResources()
				.getDimensionPixelSize(R.dimen.land_curve_header_paddingtop_offset_kline);
		lineGapOffset = this.getContext().getResources()
				.getDimensionPixelSize(R.dimen.land_curve_header_line_jiange_offset_kline);
		pricePaddingTopOffset = this.getContext().getResources()
				.getDimensionPixelSize(R.dimen.land_curve_header_price_paddingtop_offset_kline);
		leftMargin = this.getContext().getResources()
				.getDimensionPixelSize(R.dimen.land_curve_kline_head_left_margin);
		// The digital typeface is cached on the application object; only a view that finds it
		// missing loads it from the asset, and it stores the result for later views.
		digitalTypeface =  ((HexinApplication) this.getContext().getApplicationContext()).getDefaultTypeface();
		if (digitalTypeface == null) {
			digitalTypeface = Typeface.createFromAsset(this.getContext()
					.getAssets(), "fonts/digital.ttf");
			((HexinApplication) this.getContext().getApplicationContext())
					.setDefaultTypeface(digitalTypeface);
		}
	}

	public CurveLineSet getHeadTextModel() {
		return headTextModel;
	}

	@Override
	public void onCursorVisible(boolean b) {
		cursorVisible = b;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float leftMargin = HexinApplication.getInstance().getResources()
				.getDimensionPixelSize(R.dimen.land_curve_left_margin);
		// The local leftMargin, read from land_curve_left_margin, shifts the whole canvas; the
		// field this.leftMargin is added separately to the start x below. The shift is applied
		// before the null-model check.
		canvas.translate(leftMargin, 0);
		if (headTextModel == null) {
			return;
		}
		// At least seven ids are required or drawing throws; exactly eight give two columns, and
		// any other length above six gives three.
		if(drawIds!=null && drawIds.length>6){
			if(drawIds.length == 8)
				columnCount = 2;
			else 
				columnCount = 3;
		}else{
			throw new IllegalArgumentException("drawIds is wrong!");
		}
		int leftPadding = getPaddingLeft();
		int rightPadding = getPaddingRight();
		int topPadding = getPaddingTop();
		int bottomPadding = getPaddingBottom();
		int w = getWidth() - leftPadding - rightPadding;
		int h = getHeight() - topPadding - bottomPadding;
		topPadding += paddingTopOffset;
		// Captures the paint's current typeface as the label face; the draw ends by restoring it,
		// so the next draw captures the same face.
		normalTypeface = paint.getTypeface();
		paint.setTextSize(textSize);
		float textHeight = getFontHeight();

		paint.setTextSize(priceTextSize);
		float priceTextHeight = getFontHeight();

		// Measured while the paint holds priceTextSize; a zero result falls back to one eighth of
		// the price text height.
		float ascent = getAscToTopDistance();
		if (ascent == 0) {
			ascent = priceTextHeight / 8;
		}
		// 每列平均宽度
		float columnWidth = 1.1f * w / (columnCount + 1);

		float th1 = topPadding;

		// The first row's baseline is one ascent gap plus one text height below the top padding,
		// and the second row is one text height plus textGap lower. E.g. top 10, ascent 2, text
		// height 20 and textGap 5 put the rows at 32 and 57.
		float startY1 = th1 + ascent + textHeight;

		float startY2 = startY1 + textHeight + textGap;

		// 涨跌额那一行的baseLine
		float priceStartY = startY2 + lineGapOffset;
		float mStartX = leftPadding + this.leftMargin;
		// The price is shrunk to fit columnWidth, which for w = 1000 with three columns is 1.1 ×
		// 1000 / 4 = 275 px.
		CurveItem priceItem = getColumnData(drawIds[0]);
		paint.setColor(priceItem.getValueColor());
		paint.setTypeface(digitalTypeface);
		String priceStr = getSecondaryText(priceItem);
		fitTextSize(priceStr, columnWidth, paint);
		// The price baseline sits one text height above priceStartY, plus pricePaddingTopOffset;
		// the rise-and-fall pair sits 1.5 density-scaled pixels below priceStartY.
		canvas.drawText(priceStr, mStartX, priceStartY - textHeight
				+ pricePaddingTopOffset, paint);
		// Restores the base size, since fitTextSize may have shrunk the paint for the price.
		paint.setTextSize(textSize);
		// 涨跌额和涨跌幅
		CurveItem upDownItem1 = null;
		CurveItem upDownItem2 = null;
		String upDownValue1 = null;
		String upDownValue2 = null;
		float upDownStartX = 0;
		if (showRiseAndFall) {
			upDownItem1 = getColumnData(drawIds[1]);
			upDownItem2 = getColumnData(drawIds[2]);
			upDownValue1 = getSecondaryText(upDownItem1);
			upDownValue2 = getSecondaryText(upDownItem2);
			// Both values are fitted together against the column width less the two-gap spacing
			// placed between them.
			fitTextSize(upDownValue1 + upDownValue2, columnWidth - 2 * textGap,
					paint);
			paint.setColor(upDownItem1.getValueColor());
			upDownStartX = mStartX;
			float upDownStartY = (float) (HexinUtils.getDensity() * 1.5) + priceStartY;
			canvas.drawText(upDownValue1, upDownStartX, upDownStartY, paint);
			canvas.drawText(upDownValue2, upDownStartX
					+ measureTextWidth(upDownValue1) + 2 * textGap, upDownStartY,
					paint);
		}
		getColumnData(drawIds[3]);
		paint.setTypeface(normalTypeface);
		paint.setTextSize(textSize * 0.8f);
		// 各列的起始X坐标
		float startX = mStartX + columnWidth;
		// The columns split the width left after the price area and one gap; e.g. w 1000, startX
		// 275, textGap 5 and three columns give (1000 - 275 - 5) / 3 = 240 px each.
		float leftwidth = (w - startX - textGap) / columnCount;
		float val_startX = startX + textGap;
		// The first column takes ids 4 and 5, on the top and bottom rows.
		drawHeadColumn(canvas, getColumnData(drawIds[4]), val_startX, startY1, leftwidth);
		drawHeadColumn(canvas, getColumnData(drawIds[5]), val_startX, startY2, leftwidth);
		// Each further column takes the next pair: eight ids add one column (6, 7) and ten add
		// two. An odd length leaves the last column's bottom row empty.
		for (int i = 6; i < drawIds.length; ) {
			val_startX += leftwidth;
			drawHeadColumn(canvas, getColumnData(drawIds[i++]), val_startX, startY1, leftwidth);
			if (i < drawIds.length) {
				drawHeadColumn(canvas, getColumnData(drawIds[i++]), val_startX, startY2, leftwidth);
			}
		}
		paint.setTypeface(normalTypeface);
	}

	public float getFontHeight() {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Rounds the ascent-to-descent span up to whole pixels.
		return (float) Math.ceil(fm.descent - fm.ascent);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		paint.setTextSize(priceTextSize);

		paint.setTextSize(textSize);

		paint.setTextSize(textSize * 0.8f);
	}

	public void setDrawIds(int[] drawIds) {
		this.drawIds = drawIds;
	}

	/**
	 * @param headTextModel
	 *            要设置显示的头部数据对象
	 */
	public void setHeadTextModel(CurveLineSet headTextModel) {
		this.headTextModel = headTextModel;
		// Only this setter invalidates; new ids, text sizes or the rise-and-fall flag appear on
		// the next redraw triggered some other way.
		invalidate();
	}

	public void setNeedShowRiseAndFall(boolean b) {
		showRiseAndFall = b;
	}

	public void setPriceTextSize(float priceTextSize) {
		this.priceTextSize = priceTextSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

}
