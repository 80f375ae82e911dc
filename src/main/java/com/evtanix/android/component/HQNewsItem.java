/*
 * Custom-drawn news row that paints a title and a source straight onto the canvas. In the default
 * mode, title and source sit on separate lines, each cut to the view width with an ellipsis. In
 * notice mode, the title wraps onto a second line, and that line shares its row with the
 * right-aligned source. setData stores the strings and calls postInvalidate. The paints are built
 * in the constructor, and the text-size setters keep them in sync.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.NewsItem;

/**
 * 资讯列表条目
 *
 */
public class HQNewsItem extends View {

    
	/**
	 * These sizes are passed straight to Paint.setTextSize, so they are in pixels.
	 */
	private float titleTextSize=18.0f;
	private float sourceTextSize=11.0f;
	private int topGap=8;//公告列表项顶部的padding
	private int bottomGap=8;//公告列表项底部的padding
	private int leftMargin = 5;//公告列表项左侧距边距
	private int rightMargin = 10;//公告列表项右侧距边距
	private int lineGap = 10;//行间距
	private String title;
	private String source;
	private Paint titlePaint;
	private Paint sourcePaint;
	private boolean noticeList = false;
	
	
	public HQNewsItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	public HQNewsItem(Context context) {
		this(context,null);
	}
	
	public HQNewsItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * Colors are read from ThemeManager only here, at construction.
	 */
	private void initPaints(){
		titlePaint = new Paint();
		titlePaint.setAntiAlias(true);
		titlePaint.setTextSize(getTitleTextSize());
		titlePaint.setColor(ThemeManager.getColor(this.getContext(), R.color.text_dark_color));
		sourcePaint = new Paint();
		sourcePaint.setAntiAlias(true);
		sourcePaint.setTextSize(getSourceTextSize());
		sourcePaint.setColor(ThemeManager.getColor(this.getContext(), R.color.text_light_color));
	}

	public float getSourceTextSize() {
		return sourceTextSize;
	}

	public float getTitleTextSize() {
		return titleTextSize;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(title==null || source==null){
			return;
		}
		
		int x = leftMargin;
		// The top of the title sits one title text size above the vertical middle. Adding
		// titleAscent turns that top into the text baseline.
		int y = (int)(this.getHeight()/2-titlePaint.getTextSize());
		int titleAscent = -(int)titlePaint.ascent();
		int marginWidth;
		String line2 = null;
		
		if(!noticeList){
			//近期资讯
			marginWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
			char[] tt = title.toCharArray();
			int s = tt.length;
			int length = 0;
			for(int n= 0;n<s;n++){
				length += titlePaint.measureText(String.valueOf(tt[n]));
				if(length>marginWidth){
					// The title field itself is overwritten, so the shortened text stays until
					// setData is called again.
					title = title.substring(0, n-1)+"\u2026";
					break;
				}
			}
			canvas.drawText(title, x, y + titleAscent, titlePaint);
			x = leftMargin;
			// Next baseline = title top + title size + lineGap + source ascent.
			y = (int)(y + titlePaint.getTextSize() + lineGap);
			y += -(int)sourcePaint.ascent();
			
			tt = source.toCharArray();
			s = tt.length;
			length = 0;
			for(int n= 0;n<s;n++){
				length += sourcePaint.measureText(String.valueOf(tt[n]));
				if(length>marginWidth){
					source = source.substring(0, n-1)+"\u2026";
					break;
				}
			}
			canvas.drawText(source, x, y, sourcePaint);
			y += sourcePaint.getTextSize();
			
		}else{
			//公告列表
			marginWidth = this.getWidth() - leftMargin;
			String line1 = title;
			char[] cs = line1.toCharArray();
			int length = 0;
			boolean len_flag = false;
			for(int i = 0,n = cs.length;i<n;i++){
				String c = String.valueOf(cs[i]);
				length += titlePaint.measureText(c);
				if(length>marginWidth){
					line1 = title.substring(0, i-1);
					// The second line starts with the character just before the one that
					// overflowed, so no text is lost between the two lines.
					line2 = title.substring(i-1);
					len_flag = true;
					break;
				}
			}
			
			canvas.drawText(line1, x, y + titleAscent, titlePaint);
			x = leftMargin;
			y = (int)(y + titlePaint.getTextSize() + lineGap);
			y += -(int)sourcePaint.ascent();
			int titleWidth = (int)sourcePaint.measureText(source);
			// The source is right-aligned, ending rightMargin pixels from the right edge, on the
			// same baseline as the second title line.
			canvas.drawText(source, this.getWidth() - titleWidth - rightMargin, y, sourcePaint);
			
			x = leftMargin;
			if(len_flag){
				// The wrapped part of the title may use only the width to the left of the source
				// text. Past that it is cut with an ellipsis.
				marginWidth = this.getWidth() - titleWidth - rightMargin;
				cs = line2.toCharArray();
				int n = cs.length;
				length = 0;
				for(int i = 0;i<n;i++){
					String c = String.valueOf(cs[i]);
					length += titlePaint.measureText(c);
					if(length>marginWidth){
						line2 = line2.substring(0, i-1)+"\u2026";
						break;
					}
				}
				// The second title line is drawn lineGap pixels below the source baseline.
				y = y + lineGap;
				canvas.drawText(line2, x, y, titlePaint);
			}
			
		}
		
	}

	public void onFinishInflate() {
		super.onFinishInflate();
	}


	public void setData(NewsItem newsinfo){
		if(newsinfo!=null){
			title = newsinfo.getTitle();
			source = newsinfo.getSource();
			postInvalidate();
		}
		
	}
	
	public void setNoticeList(boolean noticeList){
		this.noticeList = noticeList;
	}
	
	public void setSourceTextSize(float sourceTextSize) {
		this.sourceTextSize = sourceTextSize;
		sourcePaint.setTextSize(sourceTextSize);
		
	}
	
	public void setTitleTextSize(float titleTextSize) {
		this.titleTextSize = titleTextSize;
		titlePaint.setTextSize(titleTextSize);
	}

}
