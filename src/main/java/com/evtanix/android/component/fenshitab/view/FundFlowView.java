/*
 * Draws a fund-flow panel directly on the canvas. The left half shows three main-force labels with
 * their inflow, outflow and net-inflow values. The right half shows four vertical bars for
 * super-large, large, medium and small orders around a horizontal baseline. onDraw hands off to
 * drawRect, which draws the borders and the centre divider and then calls drawLabels and drawBars;
 * drawBars places each bar through computeBarRect and computeBarLength, which scale it against the
 * FlowData maximum. Font sizes and the shared paint come from the one-argument constructor or from
 * onFinishInflate, and nothing is drawn while flowData is null.
 */
package com.evtanix.android.component.fenshitab.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.FlowData;

/**
 * 资金流向
 */
public class FundFlowView extends View {
	/**
	 * Pixel gap used as the edge inset and as the space between text, lines and bars.
	 */
	private static final float SPACING = 10f;

	/**
	 * One paint is shared by every draw step, so each step sets its own colour, size and alignment
	 * before drawing.
	 */
	private Paint paint;

	/**
	 * Can be null after setFlowData(null); drawRect then returns before drawing anything.
	 */
	private FlowData flowData;

	private int barWidth;
	private float valueFontSize;
	private float labelFontSize;

	/**
	 * Re-read from the theme on every drawRect, so a theme change shows on the next redraw.
	 */
	private int lightColor;
	private int dividerColor;

	/**
	 * A view built in code loads both font sizes before initPaint, because initPaint reads
	 * labelFontSize. flowData stays null here until setFlowData is called.
	 */
	public FundFlowView(Context context) {
		super(context);
		labelFontSize = getResources().getDimensionPixelSize(R.dimen.pankou_hangqing_content_fontsize);
		valueFontSize = getResources().getDimensionPixelSize(R.dimen.pankou_hangqing_content_order_fontsize);
		initPaint();
		barWidth = getResources().getDimensionPixelSize(R.dimen.pankou_fundflow_rect_width);
	}

	/**
	 * Inflated views get their sizes, paint and an empty FlowData later, in onFinishInflate.
	 */
	public FundFlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FundFlowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 绘制各个单笔的竖条
	 */
	private void drawBars(int width, int height, float fontHeight, Canvas canvas) {
		// 超大单 大小中四条
		float left = width / 2 + SPACING + getPaddingLeft(), right;

		double flowValue;
		float[] rect;
		String valueStr;

		int fontColor = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color);

		paint.setColor(lightColor);
		// Baseline y for the bars: half of what is left after two spacings and one label row.
		// Example: height 200, SPACING 10, fontHeight 30 gives (200 - 20 - 30) / 2 = 75.
		float midTop = (height - SPACING * 2 - fontHeight) / 2;
		paint.setColor(dividerColor);
		// The baseline runs from the first bar's left edge to SPACING before the right edge.
		canvas.drawLine(left, midTop, width - SPACING, midTop, paint);

		// Gap between the four bars: the right half minus two spacings and four bar widths, split
		// into three. Example: width 400, barWidth 20 gives (200 - 20 - 80) / 3 ≈ 33.3. width / 2
		// is integer division, so a width of 401 also gives 200.
		float span = ((width / 2 - SPACING * 2) - 4 * barWidth) / 3;
		// 超大单
		// 超大单 标签
		paint.setColor(lightColor);
		paint.setTextSize(labelFontSize);
		// The first label starts SPACING to the left of its bar and is left-aligned.
		canvas.drawText("超大单", left - SPACING, height - getPaddingBottom() - SPACING, paint);
		// 超大单 绘制竖条
		flowValue = flowData.getSuperLarge();
		// rect[0] and rect[1] are the bar's top and bottom; rect[2] is the baseline of the value
		// text.
		rect = computeBarRect(flowValue, midTop);
		paint.setColor(getFlowColor(flowValue));
		canvas.drawRect(left, rect[0], left + barWidth, rect[1], paint);
		// 超大单 值
		valueStr = formatValue(flowValue);
		paint.setColor(fontColor);
		paint.setTextSize(valueFontSize);
		canvas.drawText(valueStr, left, rect[2], paint);

		// 大单
		left += barWidth + span;
		// 大单 标签
		paint.setColor(lightColor);
		paint.setTextSize(labelFontSize);
		canvas.drawText("大单", left, height - getPaddingBottom() - SPACING, paint);
		// 大单 绘制竖条
		flowValue = flowData.getLarge();
		rect = computeBarRect(flowValue, midTop);
		paint.setColor(getFlowColor(flowValue));
		canvas.drawRect(left, rect[0], left + barWidth, rect[1], paint);
		// 大单 值
		valueStr = formatValue(flowValue);
		paint.setColor(fontColor);
		paint.setTextSize(valueFontSize);
		canvas.drawText(valueStr, left, rect[2], paint);

		// 中单
		left += barWidth + span;
		// 中单 标签
		paint.setColor(lightColor);
		paint.setTextSize(labelFontSize);
		// The medium label and value are centred on their bar; the small-order step changes the
		// alignment again.
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText("中单", left + barWidth / 2, height - getPaddingBottom() - SPACING, paint);
		// 中单 绘制竖条
		flowValue = flowData.getMedium();
		rect = computeBarRect(flowValue, midTop);
		paint.setColor(getFlowColor(flowValue));
		canvas.drawRect(left, rect[0], left + barWidth, rect[1], paint);
		// 中单 值
		paint.setTextAlign(Paint.Align.CENTER);
		valueStr = formatValue(flowValue);
		paint.setColor(fontColor);
		paint.setTextSize(valueFontSize);
		canvas.drawText(valueStr, left + barWidth / 2, rect[2], paint);

		// 小单
		left = width - barWidth - SPACING;
		// 小单 标签
		paint.setColor(lightColor);
		paint.setTextSize(labelFontSize);
		paint.setTextAlign(Paint.Align.RIGHT);
		// right is set inline to width - SPACING. It is both the bar's right edge and the anchor
		// for the right-aligned label, so the small bar sits flush with the right inset rather
		// than one span after the medium bar.
		canvas.drawText("小单", right = width - SPACING, height - getPaddingBottom() - SPACING, paint);
		// 小单 绘制竖条
		flowValue = flowData.getSmall();
		rect = computeBarRect(flowValue, midTop);
		paint.setColor(getFlowColor(flowValue));
		canvas.drawRect(left, rect[0], right, rect[1], paint);
		// 小单 值
		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setColor(fontColor);
		paint.setTextSize(valueFontSize);
		// Right-aligned value, moved in from the bar's right edge by the left padding.
		canvas.drawText(formatValue(flowValue), right - getPaddingLeft(), rect[2], paint);
	}

	/**
	 * 绘制各个参数标签
	 */
	private void drawLabels(int width, int height, float fontHeight, Canvas canvas) {
		// Right edge for the value column. Values are drawn left-aligned, so each x is this edge
		// minus the measured text width minus SPACING, which right-justifies them.
		int scapace = (width - getPaddingLeft() - getPaddingLeft()) / 2;

		// 三个标签名称
		paint.setColor(lightColor);
		paint.setTextSize(labelFontSize);
		// Three rows: one font height plus SPACING below the top padding, vertically centred, and
		// SPACING above the bottom padding.
		float top = getPaddingTop() + fontHeight + SPACING;
		float middle = (height - getPaddingBottom() - getPaddingTop() + fontHeight) / 2 + getPaddingTop();
		float bottom = height - SPACING - getPaddingBottom();
		canvas.drawText("主力流入", SPACING, top, paint);
		canvas.drawText("主力流出", SPACING, middle, paint);
		canvas.drawText("主力净流入", SPACING, bottom, paint);

		// 三个值
		paint.setColor(getFlowColor(1));
		canvas.drawText("" + flowData.getMainInflow(), scapace - measureTextWidth("" + flowData.getMainInflow()) - SPACING, top, paint);
		paint.setColor(getFlowColor(-1));
		canvas.drawText("" + flowData.getMainOutflow(), scapace - measureTextWidth("" + flowData.getMainOutflow()) - SPACING, middle, paint);
		paint.setColor(getFlowColor(flowData.getMainNetInflow()));
		canvas.drawText("" + flowData.getMainNetInflow(), scapace - measureTextWidth("" + flowData.getMainNetInflow()) - SPACING, bottom, paint);

	}

	/**
	 * 将数字化为字符串去除点零
	 */
	private String formatValue(double value) {
		// Drops a trailing ".0" from the double's text. Example: 12.0 gives "12", 3.5 stays "3.5",
		// and 1.0E7 stays "1.0E7" because it ends in "E7".
		String valueStr = ("" + value).trim();
		return (valueStr != null && valueStr.endsWith(".0")) ? valueStr.substring(0, valueStr.length() - 2) : valueStr;
	}

	/**
	 * 取得文本的宽度
	 */
	private float measureTextWidth(String text) {
		return text != null ? paint.measureText(text) : 0;
	}

	/**
	 * 取得参数对应的颜色
	 */
	private int getFlowColor(double value) {
		// Zero and negative values both take the green resource.
		return value > 0 ? ThemeManager.getColor(getContext(), R.color.fundflow_red_color)
				: ThemeManager.getColor(getContext(), R.color.fundflow_green_color);
	}

	/**
	 * 计算竖条区域的top、bottom以及中间数值的y坐标
	 */
	private float[] computeBarRect(double value, float middle) {
		// Positive values grow upward from the baseline with the value text below it; other values
		// grow downward with the text SPACING above it. The one-pixel offsets keep the bar off the
		// divider line. Example: middle 75, length 40, positive gives top 34 and bottom 74.
		float barLength = computeBarLength(value), rects[] = new float[3];
		if (value > 0) {
			rects[0] = middle - barLength - 1;
			rects[1] = middle - 1;
			// getFontHeight reads the paint's current size, which drawBars has just set to
			// labelFontSize.
			rects[2] = middle + getFontHeight();
		} else {
			rects[0] = middle + 1;
			rects[1] = barLength + middle + 1;
			rects[2] = middle - SPACING;
		}
		return rects;
	}

	/**
	 * 计算竖条的长度
	 */
	private float computeBarLength(double value) {
		if (flowData != null) {
			double max = flowData.getMaxValue();
			if (max != 0) {
				// Usable bar length is half the padded height less two spacings and one font
				// height; each bar is that times |value| / max. Example: height 200, no padding,
				// SPACING 10, font 30 gives 75; value -50 with max 100 gives 37.5. A null flowData
				// or a max of 0 gives length 0.
				float totalLen = (getHeight() - SPACING * 2 - getFontHeight() - getPaddingBottom() - getPaddingTop()) / 2;
				return (float) (totalLen * (Math.abs(value) / max));
			}
		}
		return 0;
	}

	private float getFontHeight() {
		return paint.descent() - paint.ascent();
	}

	private void initPaint() {
		// Each call replaces the paint, so any colour or size set earlier is lost.
		paint = new Paint();
		paint.setTextSize(labelFontSize);
		paint.setAntiAlias(true);
	}

	/**
	 * Empties the current FlowData in place, so the view keeps drawing it, unlike
	 * setFlowData(null), which stops drawing.
	 */
	public void clearData() {
		// Does nothing to the data if setFlowData(null) was called earlier.
		if (flowData != null) {
			flowData.clear();
		}
		invalidate();
	}

	/**
	 * @return the flowData
	 */
	public FlowData getFlowData() {
		return flowData;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawRect(canvas);
	}

	private void drawRect(Canvas canvas) {
		if (flowData == null) {
			return;
		}
		int width = getWidth(), height = getHeight();
		paint.setTextSize(labelFontSize);
		float fontHeight = getFontHeight();
		// Theme colours are refreshed here before any drawing uses them.
		dividerColor = ThemeManager.getColor(getContext(), R.color.lgt_list_divider);
		lightColor = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_light_color);
		paint.setColor(dividerColor);
		// drawBars leaves the paint right-aligned after the small-order step, so alignment is
		// reset to LEFT at the start of each frame.
		paint.setTextAlign(Paint.Align.LEFT);
		// Top and bottom borders, then a vertical divider at the horizontal centre, inset by
		// padding and SPACING.
		canvas.drawLine(0, 0, width, 0, paint);
		canvas.drawLine(0, height, width, height, paint);
		float middle = width / 2;
		canvas.drawLine(middle, getPaddingTop() + SPACING, middle, height - getPaddingBottom() - SPACING, paint);

		// 设置 标签字体大小
		paint.setTextSize(labelFontSize);
		// 绘制左侧标签
		drawLabels(width, height, fontHeight, canvas);
		// 绘制右侧竖条
		drawBars(width, height, fontHeight, canvas);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// 设置 标签字体大小
		labelFontSize = getResources().getDimensionPixelSize(R.dimen.pankou_hangqing_content_fontsize);
		valueFontSize = getResources().getDimensionPixelSize(R.dimen.pankou_hangqing_content_order_fontsize);
		// Must run after labelFontSize is loaded. A view that is created without inflation gets
		// its paint in its constructor.
		initPaint();
		// 设置 柱状图宽度固定
		barWidth = getResources().getDimensionPixelSize(R.dimen.pankou_fundflow_rect_width);
		// An inflated view starts with an empty FlowData and draws at once; a view built in code
		// draws nothing until setFlowData.
		flowData = new FlowData();
	}

	/**
	 * @param flowData
	 *            the flowData to set
	 */
	public void setFlowData(FlowData flowData) {
		// Passing null hides the panel until new data is set.
		this.flowData = flowData;
		invalidate();
	}
}
