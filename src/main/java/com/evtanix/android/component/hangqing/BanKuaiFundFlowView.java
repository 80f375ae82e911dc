/*
 * Draws a row of fund-flow bars, one per entry of a FundFlowModel's ColorTable, with each entry's
 * truncated field 55 label below its bar and its field 34391 text above it, and reports taps on
 * entries to a listener. setFundFlowDataModel caches the model's maximum and recomputes the bar
 * width so that n bars with n-1 equal gaps fill the screen's smaller side. onDraw then scales each
 * bar against that maximum. onFinishInflate must run first, since it creates the Paint used for
 * drawing and measuring.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.FundFlowModel;
import unnamed.ColorTable;
import unnamed.StockItem;

public class BanKuaiFundFlowView extends View {

	private static final int PADDING = 10;

	private final static int MAX_LABEL_CHARS = 5;

	private FundFlowModel dataModel = null;
	
	private Paint paint = null;
	
	private float textSizeSmallest;
	
	private float textSizeSmall;
	
	private int rectWidth;
	
	private int lightTextColor;
	
	private int darkTextColor;
	
	/**
	 * -1 means no maximum is cached yet; barHeight then fetches it from the model.
	 */
	private float maxValue = -1;
	
	private OnFundFlowItemClickListener itemClickListener;
	
	/**
	 * Entry under the current touch-down, or -1; pressed turns false when a move reaches another
	 * entry.
	 */
	private int pressedIndex = -1;
		
	private boolean pressed = false;
	
	//内部类，点击传递数据
	public static interface OnFundFlowItemClickListener {
		void onItemClick(int index, StockItem stockItem);
	}
	
	public void setOnFundFlowItemClickListener(OnFundFlowItemClickListener l) {
		this.itemClickListener = l;
	}
	
	public BanKuaiFundFlowView(Context context) {
		super(context);
	}

	public BanKuaiFundFlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BanKuaiFundFlowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FundFlowModel getBanKuaiFundFlowModel() {
		return dataModel;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		
		int color = ThemeManager.getColor(this.getContext(), R.color.list_divide_color);
		paint.setColor(color);
		
		if (dataModel == null || !dataModel.isValid()) {
			setContentDescription(null);
			return;
		}
		
		lightTextColor = ThemeManager.getColor(this.getContext(), R.color.text_light_color);
		darkTextColor = ThemeManager.getColor(this.getContext(), R.color.text_dark_color);

		paint.setColor(darkTextColor);
		drawBars(width,height,rectWidth, paint,canvas);
	}

	/**
	 * Entries are placed left to right every 2 × rectWidth, starting PADDING plus the left padding
	 * in; an entry with an empty label or an empty or "--" value draws nothing but keeps its slot.
	 * The drawn labels and values are joined into the content description.
	 */
	private void drawBars(int width,int height,int rectWidth, Paint paint , Canvas canvas) {
		
		ColorTable colorTable = dataModel.getColorTable();
		int columnCount = colorTable.columnCount;
		
		float leftX = PADDING + getPaddingLeft();
		float codeTopY = height - PADDING - getPaddingBottom();
		String contentS = "";
		for (int i=0; i < columnCount; i++) {
			String label = colorTable.getName(i, 55);
			String code = colorTable.getName(i, 34391);
			if (TextUtils.isEmpty(label) || TextUtils.isEmpty(code) || "--".equals(code)) {
				leftX += rectWidth * 2;
				continue;
			}
			//画标签
			paint.setTextSize(textSizeSmallest);
			paint.setColor(darkTextColor);
			label = truncateLabel(label);
			canvas.drawText(label, centerX(leftX, label, rectWidth), codeTopY, paint);
			contentS += label+" ";
			//画长条
			float barValue = dataModel.getBarValue(i);
			// Each bar rests on top of the label line and rises by its scaled height.
			float barTopY = codeTopY - getFontHeight() - barHeight(barValue);
			float barBottomY = codeTopY - getFontHeight();
			
			paint.setColor(getBarColor(barValue));
			canvas.drawRect(leftX, barTopY, leftX + rectWidth, barBottomY, paint);
			//画数值
			paint.setTextSize(textSizeSmall);
			paint.setColor(lightTextColor);
			contentS+=code;
			canvas.drawText(code,  centerX(leftX, code, rectWidth), barTopY - PADDING, paint);
			
			leftX += rectWidth * 2;
		}
		setContentDescription(contentS);
	}

	/**
	 * 获取字体高度
	 */
	private float getFontHeight() {
		return paint.descent() - paint.ascent();
	}

	/**
	 * 根据数值计算柱体长度
	 */
	private float barHeight(float value) {
		// Scales |value| against the cached maximum over the height left after padding and two
		// text lines. Example: maximum 200, value -50 and 100 px available give 25 px.
		if (dataModel == null) {
			return 0;
		}
		
		double max = this.maxValue == -1 ? (maxValue = dataModel.getMaxValue()) : maxValue;
		// A maximum of -1 or 0 still gives flat bars and avoids a division by it.
		if (max == -1 || max == 0) {
			return 0;
		}

		float maxBarHeight = getHeight() - PADDING * 3 - getFontHeight() * 2
				- getPaddingBottom() - getPaddingTop();

		double pct = Math.abs(value) / max;
		return (float) (pct * maxBarHeight);
	}

	private static String truncateLabel(String label) {
		return label.length() > MAX_LABEL_CHARS ? label.substring(0,
				MAX_LABEL_CHARS) : label;
	}

	private float measureLabel(String code) {
		if (code == null) {
			code = "";
		}
		return paint.measureText(code);
	}

	/**
	 * Centers text over the bar: 30 px of text over a 20 px bar starts 5 px left of leftX, and 10
	 * px of text starts 5 px right of it.
	 */
	private float centerX(float leftX, String label, float rectWidth) {
		float width = measureLabel(label);
		if (width == rectWidth) {
			return leftX;
		} else if (width > rectWidth) {
			return leftX - (width - rectWidth) / 2f;
		}
		return leftX + (rectWidth - width) / 2f;
	}

	private int getBarColor(float value) {
		// Only positive values are red; zero and negative values are green.
		return value > 0 ? ThemeManager.getColor(this.getContext(), R.color.fundflow_red_color) : ThemeManager.getColor(this.getContext(), R.color.fundflow_green_color);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// A click fires only if down and up land on the same entry with no move onto another entry
		// in between, and HexinUtils.isEmptyOrDoubleline does not reject that entry's field 34391.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			pressedIndex = hitTestIndex(event.getX(), event.getY());
			if (pressedIndex != -1) {
				pressed = true;
			}
			break;
		}
		case MotionEvent.ACTION_MOVE:  {
			int index = hitTestIndex(event.getX(), event.getY());
			if (index != pressedIndex) {
				pressed = false;
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			pressed = false;
			pressedIndex = -1;
			break;
		}
		case MotionEvent.ACTION_UP: {
			int index = hitTestIndex(event.getX(), event.getY());
			if (pressed && index != -1 && index == pressedIndex) {
				
				if (itemClickListener != null) {
					if (dataModel != null && !HexinUtils.isEmptyOrDoubleline(dataModel.getColorTable().getName(
							index, 34391))) {
						StockItem item = dataModel.getStockItem(index);
						itemClickListener.onItemClick(index, item);
					}
				}
				pressed = false;
			}
			break;
		}
		}
		return true; // consume the event
	}

	/**
	 * Splits the width inside the padding into equal slots, each with its left edge excluded and
	 * right edge included. Example: 600 px, no padding and 6 entries put x = 150 in slot 1.
	 */
	private int hitTestIndex(float x, float y) {
		if (dataModel == null || !dataModel.isValid()) {
			return -1;
		}
		int columnCount = dataModel.getColorTable().columnCount;
		float left = getPaddingLeft();
		float unitWidth = (getWidth() - left - getPaddingRight())
				/ columnCount;

		float right = left + unitWidth;
		// loop to find the hit area
		for (int index = 0; index < columnCount; index++, left = right, right += unitWidth) {
			if (x > left && x <= right && y >= 0 && y <= getHeight()) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * 数据模型
	 */
	public void setFundFlowDataModel(FundFlowModel model) {
		this.dataModel = model;
		// A null or invalid model is still stored and redrawn, which clears the bars and the
		// content description; postInvalidate allows calls from threads other than the UI thread.
		if (dataModel == null || !dataModel.isValid()) {
			postInvalidate();
			return;
		}
		this.maxValue = dataModel.getMaxValue();
		//设置长条的宽度
		updateRectWidth();
		postInvalidate();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		textSizeSmallest = getResources()
				.getDimension(R.dimen.weituo_font_size_smallest);
		textSizeSmall = getResources().getDimension(R.dimen.weituo_font_size_small);
		rectWidth = getResources().getDimensionPixelSize(R.dimen.pankou_fundflow_rect_width);
		initPaint();
	}
	
	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(textSizeSmallest);
	}
	
	private void updateRectWidth() {
		
		int screenWidth = HexinUtils.getSmallerInWindowWidthAndHeight();
		if (dataModel == null || dataModel.getColorTable() == null) {
			rectWidth = getResources().getDimensionPixelSize(R.dimen.pankou_fundflow_rect_width);
			return;
		}
		
		int columnCount = dataModel.getColorTable().columnCount;
		if(1>columnCount){
			rectWidth = getResources().getDimensionPixelSize(R.dimen.pankou_fundflow_rect_width);
			return;
		}
		// n bars with n-1 gaps of the same width make 2n-1 units. Example: 1080 px, no padding and
		// 6 entries give 1060 / 11 = 96 px.
		rectWidth = (screenWidth - 20 - getPaddingLeft() - getPaddingRight()) / (columnCount * 2 - 1);
	}
}
