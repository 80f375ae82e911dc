/*
 * Draws a three-column header: a large first value with two smaller values under it on the left,
 * then label/value cells in rows to its right, and a last row across the bottom in a smaller font.
 * It inherits the data, paint factory, typeface, text sizes and shrinkTextToFit from
 * FenShiHeadLineView and replaces its onDraw and onMeasure. Each draw overwrites the inherited
 * public columnCount and columnWidth fields, and their last values stay after drawing. Nothing is
 * drawn until the parent's setFenShiHeadLineData has stored data.
 */
package com.evtanix.android.component.fenshitab.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

/**
 * 分时档位三顶部view
 * */
public class FenShiGJSHeadLineView extends FenShiHeadLineView{
	
	public FenShiGJSHeadLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Unlike the two-argument form, the parent's one-argument constructor leaves digitalTypeface
	 * null, and Paint.setTypeface(null) clears the typeface, so with this constructor values draw
	 * in the default font.
	 */
	public FenShiGJSHeadLineView(Context context) {
		super(context);
	}
	/**
	 * The layout is always three columns here. The parent instead picks three or four from the
	 * data type and also handles landscape, suspension, the content description and price caching;
	 * none of that happens in this method.
	 */
	@SuppressLint("DrawAllocation") 
    @Override
    public void onDraw(Canvas canvas) {
    	if(headLineData == null){
    		return;
    	}
    	int totalColumnCount = TOTAL_COLUMN_3;
    	columnCount = totalColumnCount;
        Context context = HexinApplication.getInstance();
        // The themed nine-patch background is stretched over the whole view, paddings included, in
        // every orientation.
        Bitmap headbg = ThemeManager.getBitmap(context, 0, R.drawable.bg_kline_title);
        if (headbg != null) {
            NinePatch patchy = new NinePatch(headbg, headbg.getNinePatchChunk(), null);
            patchy.draw(canvas, new RectF(0, 0, getWidth(), getHeight()));
        }
        
    
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int width = getWidth() - paddingLeft - paddingRight;
        int height = getHeight() - paddingTop - paddingBottom;
        // The first column gets 1.1 thirds of the content width; for example, a width of 330 gives
        // 121 px.
        columnWidth = width * 1.1f / columnCount;
        float y = paddingTop;
        float x = paddingLeft;
        String[][] priceLineValues = headLineData.getColumnValues();
        int[][] priceLineColors = headLineData.getColorValues();
        String[] labs = headLineData.getColumnLabels();
        int maxLineCount = labs.length;
        // Each label index is also used to index the value and color rows, so if either row array
        // is shorter than the labels, only the background is drawn. The left-column pass also
        // assumes at least three entries.
        if (maxLineCount > priceLineValues.length || maxLineCount > priceLineColors.length) {
            return;
        }
        Paint paint = getPaint();
        // The paint's starting typeface is kept so that labels can draw in it while values use
        // digitalTypeface.
        Typeface oldTypeface = paint.getTypeface();
        // largeY keeps the top edge so the right-hand rows start level with the large value.
        // firstColumnWidth is kept because columnWidth is reassigned before the second pass.
        float largeY = y;
        float firstColumnWidth = columnWidth;
        for (int line = 0; line < totalColumnCount; line++) {
            int[] lineColor = priceLineColors[line];
            // A missing color row falls back to -1, which then goes through the same color
            // transform as a real color.
            lineColor = (lineColor == null) ? new int[] { -1 } : lineColor;
            String lineValue = getCellText(priceLineValues, line);

            paint.setColor(HexinUtils.getTransformedColor(lineColor[0],getContext()));
            paint.setTypeface(digitalTypeface);
            if(line == 0){
            	lineValue = formatText(lineValue);
            	paint.setTextSize(largeTextSize);
            	// ascent is negative, so subtracting it puts the baseline one large-font ascent
            	// below the top padding.
            	float priceY = y - paint.ascent();
            	shrinkTextToFit(lineValue, columnWidth,paint);
            	canvas.drawText(lineValue, x, priceY,paint);
            	y = priceY+columnSpacing;
            }else if(line == 1){
            	paint.setTextSize(middleTextSize);
            	// Entry 1 sits one middle-size line (descent minus ascent) below the spacing under
            	// the large value. It is shrunk to half the first column less half a spacing; for
            	// example, with 121 and 12, the limit is 54.5.
            	y = y - paint.ascent() + paint.descent();
            	shrinkTextToFit(lineValue, firstColumnWidth / 2 - columnSpacing / 2, paint);
            	canvas.drawText(lineValue, x, y, paint);
            	// x moves past entry 1's drawn width plus a spacing, so entry 2 follows it on the
            	// same baseline.
            	x = measureTextWidth(paint, lineValue) + x + columnSpacing;
            }else if(line == 2){
            	// Entry 2 keeps the text size left by entry 1, including any shrinking, and is not
            	// fit-checked.
            	canvas.drawText(lineValue, x, y, paint);
            }
        }
        
        //开始画第一行
        paint.setTextSize(middleTextSize);
        // The rest of the width is split between the two remaining columns; for example, (330 -
        // 121) / 2 = 104.5 px per cell.
        columnWidth = (width - firstColumnWidth) / (totalColumnCount-1);
        x = firstColumnWidth + paddingLeft;
        y = largeY - paint.ascent() + paint.descent();
        int defaultColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        // tempx walks across the cells, while x keeps the row start used when a row wraps.
        float tempx = x ; //用来计算第二列的字符串
        for(int line = totalColumnCount; line < maxLineCount; line++){
            int[] lineColor = priceLineColors[line];
            lineColor = (lineColor == null) ? new int[] { defaultColor } : lineColor;
            String lineValue = getCellText(priceLineValues, line);
            lineValue = formatText(lineValue);
            int color = lineColor[0] ;
            paint.setColor(defaultColor);
            paint.setTypeface(oldTypeface);
            // Labels draw in the theme's dark text color and the original typeface. Each value
            // then draws in its own color and digitalTypeface, offset by the label width plus a
            // spacing.
            canvas.drawText(labs[line], tempx, y, paint);
            float labelWidth = paint.measureText(labs[line]);
            paint.setColor(HexinUtils.getTransformedColor(color,getContext()));
            paint.setTypeface(digitalTypeface);
            canvas.drawText(lineValue, tempx+labelWidth+columnSpacing, y, paint);
            tempx += columnWidth;
            // Entries 3 and 4 fill the first row. The next row starts one middle line plus two
            // spacings lower, back at the column start.
            if(line == 4){//换行
            	y = y + columnSpacing*2 - paint.ascent() + paint.descent();
            	tempx = x;
            }
            // After entry 6, the remaining entries go on a bottom row pinned 3 px above the
            // content bottom. This row starts at paddingLeft in a smaller font with four cells of
            // 0.9 quarter-width each; for example, 330 * 0.9 / 4 = 74.25 px.
            if(line == 6){//再另起一行
            	y = paddingTop + height - paint.descent() - 3;
            	paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.weituo_font_size_small));
            	totalColumnCount = 4;
            	columnCount = totalColumnCount;
            	columnWidth = width * 0.9f / totalColumnCount;
            	tempx = paddingLeft;
            }
        }
        paint.setColor(ThemeManager.getColor(getContext(), R.color.curve_grid));
        canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, paint);
    }

    
    
    
    /**
     * The height is the paddings plus one large ascent, two middle ascents and two spacings. For
     * example, ascents 30 and 20 with spacing 12 and no padding give 30 + 40 + 24 = 94 px. The
     * width is taken straight from the spec size, whatever its mode.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        Paint paint = getPaint();
        paint.setTextSize(largeTextSize);
        float nh = -paint.ascent();
        paint.setTextSize(middleTextSize);
        nh += -paint.ascent() * 2;
        setMeasuredDimension(viewWidth, (int)(getPaddingTop() + getPaddingBottom() + nh + columnSpacing*2)); //height
    }
    


    
}
