/*
 * Draws a one-line header for a Gznhg curve: the first item's value in the dark text color, then
 * one item prefixed with the real-time annualized yield label in the rate color. Items come either
 * from the inherited list for the fenshi type or from headTextModel through getKlineData for any
 * other type. onMeasure falls back to 30 dp for every dimension measured AT_MOST.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CurveItem;
import unnamed.CurveLineDrawer;
import unnamed.CurveLineSet;

public class GznhgCurveColorView extends CurveColorView {
    /**
     * Any value other than FENSHI_TYPE takes the K-line path in drawContent.
     */
    private int viewType = KLINE_TYPE;
    public static final int FENSHI_TYPE = 0;
    public static final int KLINE_TYPE = 1;
    private CurveLineSet headTextModel;
    private int textGap;
    // headTextModel 中读取的字段 id
    private static final int PRIMARY_FIELD_ID = 1;
    private static final int DETAIL_FIELD_ID = 37800;
    private boolean cursorVisible;

    public GznhgCurveColorView(Context context) {
        super(context);
    }

    public GznhgCurveColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GznhgCurveColorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void drawContent(Canvas canvas) {
        Paint paint = getmPaint();
        // The background is filled before the null check, so a header with no data still shows the
        // theme color.
        paint.setColor(ThemeManager.getColor(getContext(),R.color.new_while));
        canvas.drawRect(0,0, getWidth(), getHeight(), paint);
        List<CurveItem> curveListData = null;
        if(viewType ==FENSHI_TYPE){
            curveListData = getListItem();
        }else {
            curveListData = getKlineData();
        }
        if (curveListData == null) {
            return;
        }

        int fontHeight = (int) (paint.descent() - paint.ascent());
        int tp = getPaddingTop();
        int bp = getPaddingBottom();
        int lp = getPaddingLeft();
        if (getMeasuredHeight() - tp - bp <= 0) {
            return;
        }

        // Centers the font box within the padded height: 60 px tall with no padding and a 20 px
        // font gives offset 20 and baseline 40. A baseline at or below the measured height draws
        // nothing.
        int _tem = (getMeasuredHeight() - tp - bp - fontHeight) / 2;
        int textBaseY = tp + _tem + fontHeight;
        if (textBaseY >= getMeasuredHeight())
            return;
        int dataCount = curveListData.size();
        for (int i = 0; i < dataCount; ++i) {
            CurveItem item = curveListData.get(i);
            String text = item.getValue();
            text = checkAndGetValue(text);
            if (i == 0) {
                float textWidth = paint.measureText(text);
                if (lp + textWidth > getMeasuredWidth()) {
                    CurveLineDrawer.drawEllipsizedText(paint, text, getMeasuredWidth() - lp);
                }
                paint.setColor(ThemeManager.getColor(getContext(),R.color.user_center_dark_text));
                canvas.drawText(text, lp, textBaseY, paint);
                // Only the first item advances the x position, by its own width plus textGap.
                lp = (int) (lp + textWidth + textGap);
            } else {
                // The labelled item is index 1 when there are 2 or 3 items and index 2 when there
                // are 4, and every other item is skipped. getKlineData yields at most 2 items, so
                // on that path it is the detail field.
                if ((i == 1 && (dataCount==3||dataCount==2)) || (i==2&&dataCount==4)) {
                    String desStr = "实时年化收益率"+" "+text;
                    float textWidth = paint.measureText(desStr);
                    if (lp + textWidth > getMeasuredWidth() ) {
                        CurveLineDrawer.drawEllipsizedText(paint, desStr, getMeasuredWidth() - lp);
                    }
                    paint.setColor(ThemeManager.getColor(getContext(),R.color.gznhg_product_list_rate_color));
                    canvas.drawText(desStr, lp, textBaseY, paint);
                }
            }
        }
    }

    @Override
    public void onCursorVisible(boolean isSystemBorder) {
        this.cursorVisible = isSystemBorder;
    }

    public List<CurveItem> getKlineData() {
        // Returns null for a missing or empty model but an empty list when neither id is found; in
        // that case drawContent draws only the background.
        if (headTextModel != null && headTextModel.getCount() != 0) {
            List<CurveItem> listData = new ArrayList<CurveItem>(2);
            CurveItem item = headTextModel.getLine(PRIMARY_FIELD_ID);
            if (item != null) {
                listData.add(item);
            }
            CurveItem itemDetail = headTextModel.getLine(DETAIL_FIELD_ID);
            if (itemDetail != null) {
                listData.add(itemDetail);
            }
            return listData;
        }
        return null;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        getmPaint().setTextSize(getResources().getDimensionPixelSize(R.dimen.font_smallest));
        // textGap is set only here, so it is 0 until inflation finishes.
        textGap = getResources().getDimensionPixelSize(R.dimen.dp_5);
        setmNeedDraw(true);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 先测量控件的宽度和高度(为了支持wrap_content的情况)
        int mWidth = 0;
        int mHeight = 0;
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        mWidth = mHeight = getResources().getDimensionPixelSize(R.dimen.dp_30);
        // Both AT_MOST gives a 30 dp square; a single AT_MOST side becomes 30 dp, and EXACTLY or
        // UNSPECIFIED take the spec size, which may be 0 under UNSPECIFIED. Every branch replaces
        // the size chosen by super.onMeasure.
        if (widthSpecMode == MeasureSpec.AT_MOST
                && heightSpecMode == MeasureSpec.AT_MOST) {
            mWidth = mHeight = getResources().getDimensionPixelSize(R.dimen.dp_30);
            setMeasuredDimension(mWidth, mHeight);
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            mWidth = getResources().getDimensionPixelSize(R.dimen.dp_30);
            mHeight = heightSpecSize;
            setMeasuredDimension(mWidth, mHeight);
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            mWidth = widthSpecSize;
            mHeight = getResources().getDimensionPixelSize(R.dimen.dp_30);
            setMeasuredDimension(mWidth, mHeight);
        } else {
            mWidth = widthSpecSize;
            mHeight = heightSpecSize;
            setMeasuredDimension(mWidth, mHeight);
        }
    }

    public CurveLineSet getHeadTextModel() {
        return headTextModel;
    }

    public void setHeadTextModel(CurveLineSet headTextModel) {
        this.headTextModel = headTextModel;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }


}
