/*
 * A layout whose setContent writes a text into its child TextView receive_content; the view must
 * come from a layout holding that id before setContent is called.
 */
package com.evtanix.android.weituo.apply;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

/**
 * The body of the one-key subscription's notice dialogs: the server's message.
 */
public class OneKeyApplyReceiveDialogView extends LinearLayout {

    public OneKeyApplyReceiveDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(String content) {
        ((TextView) findViewById(R.id.receive_content)).setText(content);
    }
}
