/*
 * TextView that paints a red dot over its right padding after the normal text drawing, when
 * redTipVisibility is RED_TIP_VISIBLE. The right padding sets both the dot's centre, half the
 * padding in from the right edge, and its size; drawMid chooses a smaller dot centred vertically
 * instead of one at the top.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class RedTipTextView extends TextView {

	public static final int RED_TIP_VISIBLE = 0;//显示小红点
	public static final int RED_TIP_INVISIBLE = 1;//隐藏小红点
    public static final int RED_TIP_GONE = 2;//隐藏小红点
    /**
     * Starts hidden; INVISIBLE and GONE both just skip drawing the dot.
     */
    private int redTipVisibility = RED_TIP_INVISIBLE;
    private boolean drawMid = false;

	public boolean isDrawMid() {
		return drawMid;
	}

	public void setDrawMid(boolean drawMid) {
		this.drawMid = drawMid;
	}

	public RedTipTextView(Context context) {
		super(context);
	}

	public RedTipTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RedTipTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
        if (redTipVisibility == RED_TIP_VISIBLE) {
            int width = this.getWidth();
            // Zero right padding gives a zero radius. With padding 20 and width 200, the centre is
            // at x 190, and the dot has radius 10 at y 10, or radius 5 at half height when drawMid
            // is set.
            int radius = this.getPaddingRight();
            Paint paint = new Paint();
            // The colour is read on every draw, so a theme change shows at the next redraw.
            paint.setColor(ThemeManager.getColor(getContext(), R.color.new_red));
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            if(isDrawMid()){
            	 canvas.drawCircle(width - getPaddingRight() / 2, this.getHeight() / 2, radius / 4, paint);
            }else{
            	 canvas.drawCircle(width - getPaddingRight() / 2, radius / 2, radius / 2, paint);
            }
        }
	}

	/**
	 * 设置红点是否显示
	 */
	public void setRedTipVisibility(int visibility) {
		// invalidate makes onDraw run with the new value; any value other than RED_TIP_VISIBLE
		// hides the dot.
		redTipVisibility = visibility;
		invalidate();
	}
}
