/*
 * EditText that lets a listener take over the back key: with a listener set, the back key's
 * release is consumed and reported before the input method sees it.
 */
package com.evtanix.android.lgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class LgtEditText extends EditText {
    private OnBackKeyListener backKeyListener;

    public LgtEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LgtEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LgtEditText(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {

        // Only the release is intercepted; the press still passes on to the default pre-IME
        // handling.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (backKeyListener != null) {
                backKeyListener.onBackKey();
                return true;
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public void setOnBackKeyListener(OnBackKeyListener listener) {
        backKeyListener = listener;
    }

    public static interface OnBackKeyListener {
        public void onBackKey();
    }

}
