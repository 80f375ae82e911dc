/*
 * A TextView that renders its text in a typeface loaded from an asset font and shared through the
 * application object, so the asset is read once and reused by later instances. Each constructor
 * records the text size set by XML or style before applying the font.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.plat.android.HexinApplication;

import unnamed.AmLog;

public class DigitalTextView extends TextView {

    private final float defaultTextSize;

    public DigitalTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        defaultTextSize = getTextSize();
        applyFont(context);
    }

    public float getDefaultTextSize() {
        return defaultTextSize;
    }

    public DigitalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultTextSize = getTextSize();
        applyFont(context);
    }

    public DigitalTextView(Context context) {
        super(context);
        defaultTextSize = getTextSize();
        applyFont(context);
    }

    public static final String FONT = "fonts/digital.ttf";

    private void applyFont(Context context) {

        try {
            Typeface tf = ((HexinApplication) context.getApplicationContext()).getDefaultTypeface();
            if (tf == null) {
                tf = Typeface.createFromAsset(context.getAssets(), FONT);
                ((HexinApplication) context.getApplicationContext()).setDefaultTypeface(tf);
            }
            setTypeface(tf);
        } catch (Exception e) {
            AmLog.logError("hqinfo", "FONT_TTF CAN NOIT SUPPORT");
        }
    }

}
