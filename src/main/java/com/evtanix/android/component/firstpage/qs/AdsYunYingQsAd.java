package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The home page's operations ad node (module 2). On the first row it spans the page's width
 * (show mode 0), lower down it keeps the margins of its layout (show mode 1). Given the ad's size
 * (setParams: height, width) it keeps that ratio at any width, and it tells a listener its height
 * so the title bar can fade in over it. On a fold device's header it also shows the floating
 * shortcut row that its layout holds.
 */
public class AdsYunYingQsAd extends AbsFirstpageNodeQs {

    public static final int FIRST_POS_MODE = 0;

    public static final int NORMAL_MODE = 1;

    /**
     * Told the ad's height whenever it changes.
     */
    public interface AdHeightListener {
        void notifyAdHeight(int height);
    }

    private AdHeightListener yunYingAdListener;

    private int adShowMode = NORMAL_MODE;

    /** The ad's height and width as given by setParams; 0 keeps the layout's own height. */
    public int paramFirst;

    public int paramSecond;

    private int lastNotifiedHeight;

    private ViewGroup.LayoutParams defaultLayoutParams;

    public AdsYunYingQsAd(Context context) {
        super(context);
    }

    public AdsYunYingQsAd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setYunYingAdListener(AdHeightListener listener) {
        yunYingAdListener = listener;
        lastNotifiedHeight = 0;
        if (listener != null && getHeight() > 0) {
            notifyHeight(getHeight());
        }
    }

    public void setParams(int param1st, int param2nd) {
        paramFirst = param1st;
        paramSecond = param2nd;
        requestLayout();
    }

    /**
     * @param showMode FIRST_POS_MODE or NORMAL_MODE
     */
    public void setAdShowMode(int showMode) {
        adShowMode = showMode;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (showMode == FIRST_POS_MODE) {
            if (params instanceof MarginLayoutParams) {
                if (defaultLayoutParams == null) {
                    defaultLayoutParams = new MarginLayoutParams((MarginLayoutParams) params);
                }
                ((MarginLayoutParams) params).setMargins(0, 0, 0, 0);
                setLayoutParams(params);
            }
        } else if (defaultLayoutParams instanceof MarginLayoutParams && params instanceof MarginLayoutParams) {
            MarginLayoutParams saved = (MarginLayoutParams) defaultLayoutParams;
            ((MarginLayoutParams) params).setMargins(saved.leftMargin, saved.topMargin, saved.rightMargin, saved.bottomMargin);
            setLayoutParams(params);
        }
    }

    public int getAdShowMode() {
        return adShowMode;
    }

    /** Shows or hides the floating shortcut row of the layout, where it has one. */
    public void showFloatingNode(boolean show) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FirstPageFloatingNode) {
                child.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (paramFirst > 0 && paramSecond > 0 && MeasureSpec.getSize(widthMeasureSpec) > 0) {
            int height = MeasureSpec.getSize(widthMeasureSpec) * paramFirst / paramSecond;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        notifyHeight(h);
    }

    private void notifyHeight(int height) {
        if (yunYingAdListener != null && height > 0 && height != lastNotifiedHeight) {
            lastNotifiedHeight = height;
            yunYingAdListener.notifyAdHeight(height);
        }
    }
}
