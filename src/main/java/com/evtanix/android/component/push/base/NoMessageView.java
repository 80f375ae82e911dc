/*
 * Empty-state panel with an icon and a text line, whose children are looked up and themed once the
 * layout has been inflated.
 */
package com.evtanix.android.component.push.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class NoMessageView extends LinearLayout {

    private ImageView iconView;
    private TextView messageText;

    public NoMessageView(Context context) {
        super(context);
    }

    public NoMessageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoMessageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NoMessageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Both children must exist in the inflated layout; without them the calls below fail with
        // a NullPointerException.
        iconView = (ImageView) findViewById(R.id.iv_nomessage);
        messageText = (TextView) findViewById(R.id.tv_nomessage);
        // Colour and icon are resolved through ThemeManager only here, once per inflation.
        messageText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        iconView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.no_chedan_icon));
    }

    public void setContent(String content) {
        // This works only after onFinishInflate has run; before that, or for an instance built in
        // code without children, messageText is null.
        messageText.setText(content);
    }
}
