/*
 * Extends the platform KeyboardView with a themed background and a long-press hook for the delete
 * key. On old platform levels it also shrinks keys to fit a narrow width. setKeyboard records the
 * keyboard and its height, and onSizeChanged needs that keyboard before it can rescale anything.
 */
package com.evtanix.android.view.inputmethod;

import android.content.Context;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.util.AttributeSet;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.List;

public class HexinKeyboardView extends KeyboardView {

    /**
     * 
     * 键盘按键长按事件监听接口
     *
     */
    public interface OnKeyLongPressListener {
        /**
         * 按键长按触发事件
         * 
         * @param key 键盘按键
         */
        public boolean onKeyLongPress(Keyboard.Key key);
    }

    /**
     * Only consulted for the delete key; when it is null, long presses go straight to the default
     * handling.
     */
    private OnKeyLongPressListener longPressListener;

    private Keyboard keyboard;

    /**
     * Zero until setKeyboard runs, and afterwards the height the keyboard reported when it was
     * set.
     */
    private int keyboardHeight = 0;

    public HexinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HexinKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    /**
     * 初始化键盘背景颜色
     */
    public void initTheme() {
        // A failed color lookup is printed, and the previous background stays.
        try {
            setBackgroundColor(ThemeManager.getColor(getContext(), R.color.key_deviderline_color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Reapplies the theme color before every draw, so a theme switch shows on the next redraw.
        initTheme();
        super.onDraw(canvas);
    }

    @Override
    public boolean onLongPress(Keyboard.Key key) {
        if (key != null) {
            // Reads codes[0], so a key must have at least one code. The listener's result is
            // ignored, and the default long press still runs.
            if (key.codes[0] == Keyboard.KEYCODE_DELETE && null != longPressListener) {
                longPressListener.onKeyLongPress(key);
            }
        }
        return super.onLongPress(key);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (keyboard == null) {
            return;
        }

        // On newer platform levels the method returns with the keys unchanged.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            int layoutWidth = keyboard.getMinWidth();
            List<Keyboard.Key> keys = keyboard.getKeys();
            // 求出第一行宽度
            int xPos = 0;
            int row = 0;
            // Sums width plus gap of the first three keys only, because the loop breaks when the
            // counter reaches 2.
            for (Keyboard.Key key : keys) {
                xPos += key.width + key.gap;
                if (row % 3 == 2) {
                    break;
                }
                row++;
            }
            // Scaling needs two things: the minimum width must exceed w by more than 10 pixels,
            // and the first three keys must be wider than w. Example: w 300 and minimum width 400
            // give a ratio of 0.75, so a 100-pixel key becomes 75. x resets after every third key,
            // so keys are laid out as rows of three with their gaps kept.
            if (layoutWidth > w + 10 && xPos > w) {
                // Need to scale all the keys
                float ratio = (float) w / layoutWidth;
                int x = 0;
                int count = keys.size();
                for (int i = 0; i < count; i++) {
                    Keyboard.Key key = keys.get(i);
                    key.width = (int) (key.width * ratio);
                    key.x = x;
                    x += key.width + key.gap;
                    if (i % 3 == 2) {
                        x = 0;
                    }
                }
            }
        } else {
            return;
        }
    }

    @Override
    public void setKeyboard(Keyboard keyboard) {
        this.keyboard = keyboard;
        super.setKeyboard(keyboard);
        // The argument must not be null, since its height is read right after the platform call.
        keyboardHeight = keyboard.getHeight();
    }

    /**
     * 设置按键长按监听事件
     * 
     * @param listener 按键长按监听事件
     */
    public void setOnHexinKeyLongClickListener(OnKeyLongPressListener listener) {
        longPressListener = listener;
    }
}
