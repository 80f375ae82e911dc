/*
 * Draws the view's text itself, one character at a time, so that each wrapped line spreads out to
 * fill the measured width, except a paragraph's last line and the text's final line. onDraw walks
 * the TextView's own Layout line by line and asks needsJustify whether to stretch. It then hands
 * each line to drawJustifiedLine, which draws a two-space indent and then the characters with an
 * even extra gap. The baseline m_lineY and the last stretched gap m_lineSpaceWidth are shared
 * between those calls.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自定义TextView，实现文本两端对齐
 */

public class JustifyTextView extends TextView {

	private int m_lineY;
	private int m_viewWidth;
	private int m_textLength;
	/**
	 * Extra gap between characters of the last stretched line; it starts at 0, persists across
	 * draws and caps the gap of unstretched lines.
	 */
	private float m_lineSpaceWidth;
 
	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
 
	@Override
	public void onDraw(Canvas canvas) {
		TextPaint paint = this.getPaint();
		paint.setColor(this.getCurrentTextColor());
		paint.drawableState = this.getDrawableState();
		this.m_viewWidth = this.getMeasuredWidth();
		// The text is converted to a plain String, so styled or spannable text is drawn without its styling.
		String text = this.getText().toString();
		this.m_textLength = text.length();
 
		// The first baseline sits one text size below the top, and each later line moves down by
		// getLineHeight().
		this.m_lineY = 0;
		this.m_lineY += this.getTextSize();
		Layout layout = this.getLayout();
		int layoutLengthCount = 0;
 
		for (int i = 0; i < layout.getLineCount(); i++) {
			int lineStart = layout.getLineStart(i);
			int lineEnd = layout.getLineEnd(i);
			String line = text.substring(lineStart, lineEnd);
 
			float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, this.getPaint());
			// Running character count; when it reaches m_textLength the current line is the last
			// one, which needsJustify never stretches.
			layoutLengthCount += line.length();
			boolean needJustify = needsJustify(line, layoutLengthCount);
			if (needJustify){
				drawJustifiedLine(canvas, lineStart, line, width, false);
			}else {
				drawJustifiedLine(canvas, lineStart, line, width, true);
			}
			this.m_lineY += this.getLineHeight();
		}
	}
 
	private void drawJustifiedLine(Canvas canvas, int lineStart, String line, float width, boolean notJustify) {
		float baseX = 0f;
		if (hasIndent(lineStart, line)){
			canvas.drawText("  ", baseX, this.m_lineY, this.getPaint());
			baseX += StaticLayout.getDesiredWidth("  ", this.getPaint());
			// Skips the two spaces that are drawn as the indent.
			line = line.substring(2);
		}

		// The space left over is split evenly among the gaps between characters, e.g. a 300px
		// view, a 270px line and 11 characters gives 30 / 10 = 3px per gap.
		float newLineSpaceWidth = (this.m_viewWidth - width) / (line.length() - 1);
		if (!notJustify){
			this.m_lineSpaceWidth = newLineSpaceWidth;
		}else {
			// 不拉伸的行，字间距不超过上一次拉伸行的字间距
			if (newLineSpaceWidth > this.m_lineSpaceWidth){
				newLineSpaceWidth = this.m_lineSpaceWidth;
			}
		}

		for (int i = 0; i < line.length(); i++){
			String s = String.valueOf(line.charAt(i));
			float separator = StaticLayout.getDesiredWidth(s, this.getPaint());
			canvas.drawText(s, baseX, this.m_lineY, this.getPaint());
			// No gap is added after the last character, so a stretched line ends at the right
			// edge.
			if (i != line.length() - 1)
				separator +=  newLineSpaceWidth;
			baseX += separator;
		}
	}

	private boolean hasIndent(int lineStart, String line){
		boolean hasIndent = false;
		// Requires more than three characters, so at least two remain after the indent is cut off.
		if (line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' '){
			hasIndent = true;
		}
		return hasIndent;
	}


	/**
	 * 对每行内容进行分析，判断是否需要“拉伸”，如果最后一个字符为\n，或是该段落没有字符（例如空行）或是最后一行时，都不需要拉伸
	 * @param text 待分析的本文文本
	 * @param layoutLengthCount 截至当前行已累计的字符数
	 * @return true:需要拉伸  false：不需要拉伸
	 */
	private boolean needsJustify(String text, int layoutLengthCount) {
		// An empty line, the final line, or one ending with a newline keeps natural spacing.
		if (text.length() == 0 || layoutLengthCount == this.m_textLength) {
			return false;
		}
		return (text.charAt(text.length() - 1) != '\n');
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
}
