/*
 * A tab item that draws a bar along its bottom edge under its first child, in the red-line color
 * when selected and in the tab background color otherwise. setSelectedBg and setDefaultBg set the
 * same background color, change only the text color and the isSelected flag, then invalidate so
 * onDraw repaints the bar. The red-tip text view is looked up in onFinishInflate, and showNewTip
 * and both background setters rely on that lookup having found it.
 */
package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.RedTipTextView;
import com.evtanix.plat.android.R;

public class SelectBgTabItem extends BaseTabItem{
    
    /**
     * Bar thickness in raw pixels, not scaled by density; for an item 48 high the bar spans 44 to
     * 48.
     */
    public static final int RED_LINE_HEIGHT = 4;
    
    public RedTipTextView redTipTextView;

    private boolean isSelected = false;
    
    private Paint paint = new Paint();
    
    private Rect indicatorRect = new Rect();

    private boolean drawSelectIndicator = true;

    /**
     * Only this constructor applies the tab color and vertical orientation; the single-argument
     * one leaves both unset here.
     */
    public SelectBgTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.fenshi_tab_color));
        setOrientation(LinearLayout.VERTICAL);
    }
    
    public SelectBgTabItem(Context context) {
        super(context);
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!drawSelectIndicator) {
            return;
        }
        // The bar matches the first child's horizontal extent, so the item must have at least one
        // child by the time it draws.
        indicatorRect.left = getChildAt(0).getLeft();
        indicatorRect.right = getChildAt(0).getRight();
        // Uses getHeight(), which is in the item's own coordinates, so the bar lands on the item's
        // bottom edge wherever the item sits in its parent.
        indicatorRect.bottom = getHeight();
        indicatorRect.top = indicatorRect.bottom - RED_LINE_HEIGHT;
        
        if (isSelected) {
            paint.setColor(ThemeManager.getColor(getContext(),
                    R.color.fenshi_tab_redline));
        } else {
            // The unselected bar takes the same color as the background, so it blends in rather
            // than being skipped.
            paint.setColor(ThemeManager.getColor(getContext(),
                    R.color.fenshi_tab_color));
        }
        canvas.drawRect(indicatorRect, paint);
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        redTipTextView = (RedTipTextView) findViewById(R.id.redtiptext);
    }

    @Override
    public void showNewTip(boolean showTip) {
        // Records the tip state in the inherited field before updating the view.
        showRedDot = showTip;
        if (showTip) {
            redTipTextView.setRedTipVisibility(0);
        } else {
            redTipTextView.setRedTipVisibility(1);
        }
    }

    @Override
    public void setTabName(String name) {
        if (redTipTextView != null && name != null) {
            redTipTextView.setText(name);
        }
    }

    @Override
    public void setSelectedBg() {
        setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.fenshi_tab_color));
        redTipTextView.setTextColor(ThemeManager.getColor(getContext(),
                R.color.fenshi_tab_redline));
        isSelected = true;
        invalidate();
    }

    @Override
    public void setDefaultBg() {
        setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.fenshi_tab_color));
        redTipTextView.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
        isSelected = false;
        invalidate();
    }

    public void setDrawSelectIndicator(boolean drawSelectIndicator) {
        this.drawSelectIndicator = drawSelectIndicator;
    }
}
