/*
 * Bottom bar holding a send button whose clicks are forwarded to the listener given to
 * setOnClickListener; the button is found and themed once inflation finishes.
 */
package com.evtanix.android.lgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class LgtContentBottomView extends FrameLayout {

    public static final String TAG = "LgtContentBottomView";

    private View.OnClickListener clickListener;

    private Button sendButton;

    public LgtContentBottomView(Context context) {
        super(context);
    }

    private void initViews() {
        sendButton = (Button) findViewById(R.id.addnewpostbtn);
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }

            }
        });
        initTheme();
    }

    /**
     * Needs sendButton, so it must run only after onFinishInflate has found it.
     */
    public void initTheme() {
        this.setBackgroundColor(ThemeManager.getColor(this.getContext(),
                R.color.lgt_bottom_bg_color));
        sendButton.setBackgroundResource(ThemeManager.getDrawableRes(this.getContext(),
                R.drawable.lgt_sendpost_bg));
        sendButton.setTextColor(ThemeManager.getColor(this.getContext(),
                R.color.lgt_bottom_send_text_color));
    };

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Overrides View's version so the listener is stored rather than attached to this frame; only
     * taps on the send button reach it, and the listener is read at click time, so it may be set
     * before or after inflation.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public LgtContentBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
