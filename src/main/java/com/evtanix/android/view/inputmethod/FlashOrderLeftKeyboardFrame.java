/*
 * Builds a strip of five text buttons whose clicks become key events. After inflation, bindKeys
 * looks up each button by id, tags it with a KeyTag.Info carrying a fixed key code and attaches a
 * click handler. A click then hands the tag's code, name and value to whichever OnHexinKeyListener
 * the public setter last stored. initTheme recolors the dividers, the frame and the buttons, and
 * it reads the button fields, so bindKeys must have run first.
 */
package com.evtanix.android.view.inputmethod;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.AmLog;
import unnamed.KeyboardComponent;
import unnamed.KeyboardEvents;
import unnamed.KeyTag;

public class FlashOrderLeftKeyboardFrame extends LinearLayout implements KeyboardComponent {

    private static final String TAG = "FlashOrderLeftKeyboardFrame";

    /**
     * Read at click time rather than at bind time, so it may be set before or after inflation; it
     * stays null until the public setter is called.
     */
    private KeyboardEvents.OnHexinKeyListener listener;

    private TextView keyAll;

    private TextView keyHalf;

    private TextView keyOneThird;

    private TextView keyOneFourth;

    private TextView keyTwoThird;

    public FlashOrderLeftKeyboardFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlashOrderLeftKeyboardFrame(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindKeys();
    }

    @Override
    public void initTheme() {
        Context context = getContext();
        // One themed color serves the four dividers and, below, the frame background as well.
        int circliesColor = ThemeManager.getColor(context, R.color.key_deviderline_color);
        findViewById(R.id.key_devider1).setBackgroundColor(circliesColor);
        findViewById(R.id.key_devider2).setBackgroundColor(circliesColor);
        findViewById(R.id.key_devider3).setBackgroundColor(circliesColor);
        findViewById(R.id.key_devider4).setBackgroundColor(circliesColor);

        int buttonBackgroundId = ThemeManager.getDrawableRes(context, R.drawable.key_image_bg);
        int textColor = ThemeManager.getColor(getContext(), R.color.key_label_textcolor);

        this.setBackgroundColor(circliesColor);
        keyAll.setBackgroundResource(buttonBackgroundId);
        keyAll.setTextColor(textColor);
        keyHalf.setBackgroundResource(buttonBackgroundId);
        keyHalf.setTextColor(textColor);
        keyOneThird.setBackgroundResource(buttonBackgroundId);
        keyOneThird.setTextColor(textColor);
        keyTwoThird.setBackgroundResource(buttonBackgroundId);
        keyTwoThird.setTextColor(textColor);
        keyOneFourth.setBackgroundResource(buttonBackgroundId);
        keyOneFourth.setTextColor(textColor);
    }

    /**
     * Wires one button, and a null button is logged and left without a handler. This overloads the
     * public setter, which stores the listener instead.
     */
    private void setOnHexinKeyListener(View button) {
        if (null == button) {
            AmLog.logError(TAG, "Button is null when excute setOnHexinKeyListener()...");
            return;
        }

        // forward the key tag of a clicked button to the listener
        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                // A null listener and a tag that is not a KeyTag.Info both lead to the same error
                // log, and no event is sent.
                if (null != listener && tag instanceof KeyTag.Info) {
                    KeyTag.Info tagInfo = (KeyTag.Info) tag;
                    listener.onHexinKey(tagInfo.keyCode, tagInfo.keyName, tagInfo.keyValue);
                } else {
                    AmLog.logError(TAG, "OnHexinKeyListener not registed ...");
                }
            }
        });
    }

    public void bindKeys() {
        // The casts assume each id names a TextView in the inflated layout. The listener receives
        // exactly the code given to each KeyTag.Info, unchanged.
        keyAll = (TextView)findViewById(R.id.key_all);
        keyAll.setTag(new KeyTag.Info(-60000));
        setOnHexinKeyListener(keyAll);
        keyHalf = (TextView)findViewById(R.id.key_half);
        keyHalf.setTag(new KeyTag.Info(-60001));
        setOnHexinKeyListener(keyHalf);
        keyOneThird = (TextView)findViewById(R.id.key_one_third);
        keyOneThird.setTag(new KeyTag.Info(-60002));
        setOnHexinKeyListener(keyOneThird);
        keyTwoThird = (TextView)findViewById(R.id.key_two_third);
        keyTwoThird.setTag(new KeyTag.Info(-60004));
        setOnHexinKeyListener(keyTwoThird);
        keyOneFourth = (TextView)findViewById(R.id.key_one_fourth);
        keyOneFourth.setTag(new KeyTag.Info(-60003));
        setOnHexinKeyListener(keyOneFourth);
    }

    @Override
    public void setOnHexinKeyListener(KeyboardEvents.OnHexinKeyListener listener) {
        this.listener = listener;
    }
}
