/*
 * Draws two stacked horizontal bars, buy on top and sale at the bottom, each scaled against a
 * shared maximum and followed by a label and a "percent%(amount)" readout. getEQCjtjList turns a
 * table of rows into EqModel entries: one totals entry first, then one entry per buy/sale row
 * pair. A caller hands one model to setEqModel or updateModel, and onDraw recomputes bar lengths
 * from the current view size on every pass. With no model set, the first read in onDraw throws and
 * the catch leaves the view blank.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.plat.android.R;

import unnamed.DataSeries;

public class CJTJListItem extends View {
	/**
	 * inLength and outLength are overwritten on every onDraw, so values given to their setters
	 * last only until the next draw.
	 */
	private float inLength = 0, outLength = 0, barHeight = 0;
	/**
	 * Vertical gap in pixels between the two bars; each bar gets half of the content height left
	 * after this gap.
	 */
	private int paddingBetweenTwo = 5;
	private EqModel eqModel;
	private Paint fillPaint;
	private Paint textPaint;
	/**
	 * textPadding is the gap after a bar end or label, while textMargin is the gap kept when a
	 * readout is pulled back to the left.
	 */
	private int textPadding = 2;
	private int textMargin = 2;
	/**
	 * The paint only learns this size in initPaints and setTextSize, so the field alone does not
	 * change drawing.
	 */
	private float textSize = 14;

	public CJTJListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	public CJTJListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public CJTJListItem(Context context) {
		super(context);
		initPaints();
	}

	/**
	 * Every constructor calls this, so both paints exist before onDraw or setTextSize uses them.
	 */
	private void initPaints() {
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(textSize);
	}

	/**
	 * Reads the number before the first '%', so "12.5%" gives 12.5. A string with no '%' or
	 * starting with '%' gives 0, as does null, empty or unparsable text.
	 */
	public static float convertStringToFloat(String percent) {
		float per = 0.0f;
		if (percent == null || "".equals(percent)) {
			return per;
		}
		int symbolIndex = percent.indexOf("%");
		if (symbolIndex > 0 && percent.length() > 1) {
			String numberPart = percent.substring(0, symbolIndex);
			try {
				per = Float.parseFloat(numberPart);
			} catch (NumberFormatException e) {
				// unparsable percentage counts as zero
			}
		}
		return per;
	}

	/**
	 * Each row holds an RGB colour as a decimal integer string, a name, an amount and a percent
	 * string. With n rows, the first n/2 are buy rows and the rest are sale rows. For 5 rows, rows
	 * 0–1 are buy and rows 2–4 are sale, and row i pairs with row i+2, so row 4 counts only in the
	 * sale total. Entries are appended to loop, which is returned.
	 */
	public DataSeries getEQCjtjList(String[][] data, DataSeries loop) {
		EqModel model;
		int index;
		long buy = 0, buysum = 0, sale = 0, salesum = 0;
		float buypercent = 0.0f, salepercent = 0.0f;
		int len = data.length / 2;
		for (int i = 0; i < len; i++) {
			try {
				buysum = Long.parseLong(data[i][2]);
			} catch (NumberFormatException e) {
				buysum = 0;
				e.printStackTrace();
			}
			buy += buysum;
		}
		for (int i = data.length - 1; i >= len; i--) {
			try {
				salesum = Long.parseLong(data[i][2]);
			} catch (NumberFormatException e) {
				salesum = 0;
				e.printStackTrace();
			}
			sale += salesum;
		}

		// Totals of 300 buy and 100 sale give 75 and 25. When both totals are 0, both percents
		// stay 0 instead of dividing by zero.
		if (buy + sale != 0) {
			buypercent = (100.0f * buy) / (buy + sale);
			salepercent = (100.0f * sale) / (buy + sale);
		}
		model = new EqModel();
		final String buyin = getResources().getString(R.string.total_buy_in);
		final String saleout = getResources().getString(R.string.total_sale_out);
		model.setBuyLabel(buyin);
		model.setBuyAmount(buy);
		model.setBuyPercent(buypercent);
		model.setSaleLabel(saleout);
		model.setSaleAmount(sale);
		model.setSalePercent(salepercent);
		// Every entry, including each row, uses this larger total as its maximum, so bar lengths
		// compare across the whole list.
		model.setMaxAmount(buy > sale ? buy : sale);
		model.setBuyColor(Color.RED);
		model.setSaleColor(Color.GREEN);
		loop.add(model);

		for (int i = 0; i < len; i++) {
			model = new EqModel();
			model.setBuyLabel(data[i][1] + "买");
			model.setBuyPercent(convertStringToFloat(data[i][3]));

			index = i + len;
			model.setSaleLabel(data[index][1] + "卖");
			// An unparsable amount leaves that side at the model default of 0.
			try {
				model.setBuyAmount(Long.parseLong(data[i][2]));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			try {
				model.setSaleAmount(Long.parseLong(data[index][2]));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			model.setSalePercent(convertStringToFloat(data[index][3]));
			model.setMaxAmount(buy > sale ? buy : sale);
			// OR-ing in 0xFF000000 forces full opacity onto an RGB value, so 16711680 becomes
			// opaque red. A non-integer colour string throws out of this method, after earlier
			// entries have already been added to loop.
			model.setBuyColor(0xFF000000 | Integer.parseInt(data[i][0]));
			model.setSaleColor(0xFF000000 | Integer.parseInt(data[index][0]));
			loop.add(model);
		}
		return loop;
	}

	public float getInLength() {
		return inLength;
	}

	public float getOutLength() {
		return outLength;
	}

	public int getPaddingBetweenTwo() {
		return paddingBetweenTwo;
	}

	public float getTextSize() {
		return textSize;
	}

	public String getReqStr() {
		return null;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);

			boolean isBuyOut = false;
			boolean isSaleOut = false;
			// Bars and text are laid out inside the padding only.
			float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
			// Content height 45 with a gap of 5 gives two bars 20 pixels high.
			barHeight = (contentHeight - paddingBetweenTwo) / 2;

			if (eqModel.getMaxAmount() > 0) {
				// An amount of 50 against a maximum of 200 in 400 pixels of width gives a
				// 100-pixel bar.
				inLength = ((float) eqModel.getBuyAmount() / eqModel.getMaxAmount()) * contentWidth;
				outLength = ((float) eqModel.getSaleAmount() / eqModel.getMaxAmount()) * contentWidth;
			} else {
				inLength = 0;
				outLength = 0;
			}

			fillPaint.setColor(eqModel.getBuyColor());
			// At zero length a line from the top to the bottom of the bar slot is drawn at the
			// left edge instead of a rectangle.
			if (inLength != 0) {
				canvas.drawRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + inLength,
						getPaddingTop() + barHeight, fillPaint);
			} else {
				canvas.drawLine(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + inLength,
						getPaddingTop() + barHeight, fillPaint);
			}
			

			float buyOutLabel = textPaint.measureText(eqModel.getBuyLabel());
			// When the label plus padding is wider than the bar, the label is placed just past the
			// bar end instead of inside it.
			isBuyOut = (textPadding + buyOutLabel > inLength);
		

			float fontHeight = textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top;
			textPaint.setColor(Color.WHITE);
			// Centres the font box within the top bar; ascent is negative, so subtracting it moves
			// the baseline down from the box top.
			float baseLine = getPaddingTop() + (barHeight - fontHeight) / 2 - textPaint.ascent();
		
			
			float buyLablePoint;
			if (isBuyOut) {
				buyLablePoint = getPaddingLeft() + inLength + textPadding;
			} else {
				buyLablePoint = getPaddingLeft() + textPadding;
			}
		
			canvas.drawText(eqModel.getBuyLabel(), buyLablePoint, baseLine, textPaint);

			String buyNumber = Integer.toString(Math.round(eqModel.getBuyPercent()))
					+ "%(" + Long.toString(eqModel.getBuyAmount()) + ")";

			float startX = 0;
			// The readout follows the label when the label sits outside the bar, and otherwise
			// starts at the bar end.
			if (isBuyOut) {
				startX = buyLablePoint + buyOutLabel;
			} else {
				startX = getPaddingLeft() + inLength;
			}

			float buyNumberLen = textPaint.measureText(buyNumber);
			// If the readout would run past the content width, it is moved left so that it ends
			// textMargin before the start point.
			boolean buyNumberOut = contentWidth < inLength + buyNumberLen;
			startX = buyNumberOut ? startX - textMargin - buyNumberLen : startX + textPadding;
			
			// The readout is drawn in two parts, the percent in white and the bracketed amount in
			// gray, placed by the measured width of the first part.
			String xName = Integer.toString(Math.round(eqModel.getBuyPercent()))
					+ "%";
			String xValue = "(" + Long.toString(eqModel.getBuyAmount()) + ")";
			float xLen = textPaint.measureText(xName);

			canvas.drawText(xName, startX, baseLine, textPaint);

			textPaint.setColor(Color.GRAY);
			canvas.drawText(xValue, startX + xLen, baseLine, textPaint);
			textPaint.setColor(Color.WHITE);

			
			fillPaint.setColor(eqModel.getSaleColor());
			if (outLength > 0) {
				canvas.drawRect(getPaddingLeft(),
						getPaddingTop() + contentHeight - barHeight, getPaddingLeft() + outLength,
						getPaddingTop() + contentHeight, fillPaint);
			} else {
				canvas.drawLine(getPaddingLeft(),
						getPaddingTop() + contentHeight - barHeight, getPaddingLeft() + outLength,
						getPaddingTop() + contentHeight, fillPaint);
			}
			

			float sellLabelLen = textPaint.measureText(eqModel.getSaleLabel());
			// Same fit rule as the buy label, tested against the sale bar length.
			isSaleOut = textPadding + sellLabelLen > outLength;
	
			textPaint.setColor(Color.WHITE);
			float sellLabelPoint;
			if (isSaleOut) {
				sellLabelPoint = getPaddingLeft() + outLength + textPadding;
			} else {
				sellLabelPoint = getPaddingLeft() + textPadding;
			}
			// The sale bar's top is the top bar's top plus barHeight plus the gap, so the same
			// offset keeps the text centred in the lower bar.
			float baseLine2 = baseLine + paddingBetweenTwo + barHeight;
			
			canvas.drawText(eqModel.getSaleLabel(), sellLabelPoint, baseLine2, textPaint);

			String saleNumber = Integer.toString(Math.round(eqModel.getSalePercent())) + "%("
					+ Long.toString(eqModel.getSaleAmount()) + ")";
			float startX2 = 0;
			if (isSaleOut) {
				startX2 = sellLabelPoint + sellLabelLen;
			} else {
				startX2 = getPaddingLeft() + outLength;
			}

			float saleNumberLen = textPaint.measureText(saleNumber);
			boolean saleNumberOut = contentWidth < outLength + saleNumberLen;
			final float startX2Temp = startX2;
			startX2 = saleNumberOut ? startX2Temp - textMargin - saleNumberLen : startX2Temp + textPadding;
			
			String xName2 = Integer.toString(Math.round(eqModel.getSalePercent()))
					+ "%"; 
			String xValue2 = "(" + Long.toString(eqModel.getSaleAmount()) + ")"; 
			float xLen2 = textPaint.measureText(xName2);

			canvas.drawText(xName2, startX2, baseLine2, textPaint);
			textPaint.setColor(Color.GRAY);
			canvas.drawText(xValue2, startX2 + xLen2, baseLine2, textPaint);
			textPaint.setColor(Color.WHITE);
		} catch (Exception e) {e.printStackTrace();}
	}
	
    public void setDescription(String des) {
    }

    public String getDescription() {
        return null;
    }

    /**
     * Anything that is not an EqModel is ignored and the previous model stays. No redraw is
     * requested here.
     */
    public void setEqModel(Object model) {
		if (model instanceof EqModel) {
			eqModel = (EqModel) model;
		}
	}

	public void setInLength(float inLength) {
		this.inLength = inLength;
	}

	public void setOutLength(float outLength) {
		this.outLength = outLength;
	}

	public void setPaddingBetweenTwo(int paddingBetweenTwo) {
		this.paddingBetweenTwo = paddingBetweenTwo;
	}

	/**
	 * Updates the paint so that the next draw uses the new size; no redraw or relayout is
	 * requested here.
	 */
	public void setTextSize(float textSize) {
		this.textSize = textSize;
		textPaint.setTextSize(textSize);
	}

	/**
	 * A null argument is ignored, so the current model stays.
	 */
	public void updateModel(EqModel m) {
		if (m != null && m instanceof EqModel) {
			setEqModel(m);
		}
	}
	
	public int getClassType() {
		return 0;
	}
	
	/**
	 * An inner, non-static class, so each instance needs an enclosing CJTJListItem. It holds one
	 * buy/sale pair, with colours defaulting to red and green.
	 */
	public class EqModel {
		private String buyLabel;
		private float buyPercent = 0, salePercent = 0;
		private long buyAmount = 0, saleAmount = 0;
		private long maxAmount = 0;
		private String saleLabel;
		private int buyColor = Color.RED;
		private int saleColor = Color.GREEN;

		public int getBuyColor() {
			return this.buyColor;
		}

		public long getBuyAmount() {
			return this.buyAmount;
		}

		public String getBuyLabel() {
			return this.buyLabel;
		}

		public float getBuyPercent() {
			return this.buyPercent;
		}

		public long getMaxAmount() {
			return this.maxAmount;
		}

		public int getSaleColor() {
			return this.saleColor;
		}

		public long getSaleAmount() {
			return this.saleAmount;
		}

		public String getSaleLabel() {
			return this.saleLabel;
		}

		public float getSalePercent() {
			return this.salePercent;
		}

		public void setBuyColor(int buyColor) {
			this.buyColor = buyColor;
		}

		public void setBuyAmount(long buyAmount) {
			this.buyAmount = buyAmount;
		}

		public void setBuyLabel(String progressLabe) {
			this.buyLabel = progressLabe;
		}

		public void setBuyPercent(float progressPercent) {
			this.buyPercent = progressPercent;
		}

		public void setMaxAmount(long maxAmount) {
			this.maxAmount = maxAmount;
		}

		public void setSaleColor(int progressColor) {
			this.saleColor = progressColor;
		}

		public void setSaleAmount(long saleAmount) {
			this.saleAmount = saleAmount;
		}

		public void setSaleLabel(String sellLabel) {
			this.saleLabel = sellLabel;
		}

		public void setSalePercent(float salePercent) {
			this.salePercent = salePercent;
		}
	}

}
