/*
 * Implements a selectable cell in a row of cells: the view sizes itself to a share of the window
 * width, swaps between a normal and a pressed themed background, and reports clicks to a
 * FullColorTextClickListener. Views built in code are set up by the constructors through initView.
 * Views inflated from a layout can be reset with initFromLayout, which keeps whatever layout
 * params they already have. A tap only ever moves the cell to pressed. Returning it to unpressed
 * takes click(int) or setState, and neither of those notifies the listener.
 */
package com.evtanix.android.weituo.ggqq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

public class StockOptionColorfullTextView extends TextView {

    /**
     * TextView 的左右边距
     */
    public static final int TEXTVIEW_MARGIN = 5;

    /**
     * STATE_UNPRESS 未按下
     */
    public static final int STATE_UNPRESS = 1;
    /**
     * STATE_PRESS 按下
     */
    public static final int STATE_PRESS = 2;

    private int normalBackgroundRes;// 默认背景图片的id
    private int pressedBackgroundRes;// 默认点中颜色图片id

    private int position;// 在列表中该TextView对应的位置
    private int columnCount = 4;
    public FullColorTextClickListener mFullColorTextClick;
    /**
     * Holds STATE_UNPRESS or STATE_PRESS and is kept in step with the current background, so
     * click() can tell whether a swap is needed.
     */
    private int pressState;// 点中状态

    public StockOptionColorfullTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StockOptionColorfullTextView(Context context, AttributeSet attrs, int defStyle,FullColorTextClickListener mFullColorTextClick) {
        super(context, attrs, defStyle);
        this.mFullColorTextClick = mFullColorTextClick;
        initView();
    }

    public StockOptionColorfullTextView(Context context, int position, FullColorTextClickListener mFullColorTextClick) {
        super(context);
        this.position = position;
        this.mFullColorTextClick = mFullColorTextClick;
        initView();
    }

    /**
     * columnCount is assigned before initView because initView divides the window width by it.
     */
    public StockOptionColorfullTextView(Context context, int position, FullColorTextClickListener mFullColorTextClick,int columnCount) {
        super(context);
        this.position = position;
        this.mFullColorTextClick = mFullColorTextClick;
        this.columnCount = columnCount;
        initView();
    }

    private void initView() {
        pressState = STATE_UNPRESS;
        normalBackgroundRes = ThemeManager
                .getDrawableRes(getContext(), R.drawable.view_tv_yuan_normal);
        pressedBackgroundRes = ThemeManager
                .getDrawableRes(getContext(), R.drawable.view_tv_yuan_press);
        
        // Integer division of the window width less 25 pixels; for example, a window 1080 wide
        // with 4 columns gives (1080-25)/4 = 263. A columnCount of 0 throws ArithmeticException
        // here.
        int tvWidth = (HexinUtils.getWindowWidth()-25)/columnCount;
        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(tvWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        //现在为左、上、右、下的位置
        Params.setMargins(TEXTVIEW_MARGIN, 0, TEXTVIEW_MARGIN, 0); 
        Params.gravity = Gravity.CENTER_VERTICAL;
        setBackgroundResource(normalBackgroundRes);
        setLayoutParams(Params);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                click();
            }
        });
    }

    /**
     * 点击事件处理
     */
    public void click() {
        // The cell switches only from unpressed to pressed; tapping an already pressed cell leaves
        // it pressed.
        if (pressState == STATE_UNPRESS) {
            setBackgroundResource(pressedBackgroundRes);
            pressState = STATE_PRESS;
        }
        // Both callbacks run on every tap, even when the cell was already pressed: first the
        // position, then the view itself.
        if (mFullColorTextClick != null) {
            mFullColorTextClick.OnTextViewClick(position);
            mFullColorTextClick.onTexeViewClick(this);
        }
    }

    /**
     * click(点击/非点击)
     * 
     * @param mState
     */
    public void click(int mState) {
        // Any value other than STATE_UNPRESS is treated as pressed.
        if (mState == STATE_UNPRESS) {
            setBackgroundResource(normalBackgroundRes);
            pressState = STATE_UNPRESS;
        } else {
            setBackgroundResource(pressedBackgroundRes);
            pressState = STATE_PRESS;
        }
    }

    public int getPosition() {
        return position;
    }

    public TextView getTv() {
        return this;
    }

    /**
     * Resets position, listener, state, backgrounds and the click handler, but does not touch the
     * layout params.
     */
    public void initFromLayout(Context context, int position,
            FullColorTextClickListener FullColorClickListener) {
        this.position = position;
        this.mFullColorTextClick = FullColorClickListener;
        pressState = STATE_UNPRESS;
        normalBackgroundRes = ThemeManager
                .getDrawableRes(getContext(), R.drawable.view_tv_yuan_normal);
        pressedBackgroundRes = ThemeManager
                .getDrawableRes(getContext(), R.drawable.view_tv_yuan_press);
        setBackgroundResource(normalBackgroundRes);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                click();
            }
        });
    }

    public void removeFullColorTextClick() {
        mFullColorTextClick = null;
    }

    public void setFullColorTextClickListener(FullColorTextClickListener mFullColorTextClick) {
        this.mFullColorTextClick = mFullColorTextClick;
    }

    /**
     * Values outside the two states are ignored; unlike a tap, the listener is not called.
     */
    public void setState(int state) {
        if (state == STATE_UNPRESS || state == STATE_PRESS) {
            pressState = state;
            click(state);
        }
    }

    /**
     * Receives both the cell's list position and the cell view on each tap.
     */
    public static interface FullColorTextClickListener {
        void OnTextViewClick(int position);

        void onTexeViewClick(View view);
    }
}
