/*
 * A navigation bar container that inflates a layout named by its XML attributes and fills itself
 * with it. It can also set the navi_title TextView from a string resource. setTitle hands new text
 * to a Handler, whose message updates navi_title on the thread owning that handler's Looper.
 * Content appears only when the bar is built from XML with an Activity context.
 */
package com.evtanix.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

public class SimpleNaviBar extends LinearLayout {

    /**
     * 内容，由外界从layout id传递进来
     */
    private View contentView;

    /**
     * Created in initFromAttributes on the constructing thread, so it uses that thread's Looper.
     */
    private TitleHandler handler;

    /**
     * Last title sent; a repeated equal title is skipped.
     */
    private String title = "";

    private int layoutId = 0;

    private final static String KEY_TITLE = "title";

    private final static int MSG_TITLE = 1;

    /**
     * Builds no content and no handler; setTitle then does nothing because contentView stays null.
     */
    public SimpleNaviBar(Context context) {
        super(context);
    }

    public SimpleNaviBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    /**
     * 根据属性设置
     */
    private final void initFromAttributes(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {

            TypedArray tArray = context
                    .obtainStyledAttributes(attrs,
                            R.styleable.SimpleNaviBar);
            // Index 0 is the layout to inflate and index 1 an optional title string resource; 0
            // means unset for both.
            layoutId = tArray.getResourceId(0,
                    0);
            int titleId = tArray.getResourceId(
                    1, 0);
            tArray.recycle();
            // Inflation uses the Activity's inflater and happens only for an Activity context;
            // otherwise the bar stays empty.
            if (context instanceof Activity) {
                LayoutInflater inflater = ((Activity) context)
                        .getLayoutInflater();
                // Inflated without a parent and added below with MATCH_PARENT on both axes, so the
                // root's own layout params are not used.
                contentView = inflater.inflate(layoutId, null);
                if (contentView != null) {
                    // The inflated layout must contain navi_title when a title resource is given.
                    if (titleId != 0) {
                        TextView title = (TextView) contentView
                                .findViewById(R.id.navi_title);
                        title.setText(titleId);
                    }
                    this.addView(contentView, new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT));
                }
            }
        }
        handler = new TitleHandler();
    }

    /**
     * 为窗口设置标题栏
     */
    public void setTitle(String title) {
        // Does nothing without content or when the text equals the last one sent.
        if (contentView != null && !this.title.equals(title)) {
            this.title = title;
            // The text travels in the message's Bundle under KEY_TITLE with what set to MSG_TITLE,
            // the pair handleMessage checks.
            Message msg = new Message();
            Bundle bData = new Bundle();
            bData.putString(KEY_TITLE, title);
            msg.setData(bData);
            msg.what = MSG_TITLE;
            handler.sendMessage(msg);

        }
    }

    public class TitleHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            // Other message codes are ignored; navi_title is looked up again for each message.
            if (msg.what == MSG_TITLE) {
                String title = msg.getData().getString(KEY_TITLE);
                TextView text = (TextView) contentView
                        .findViewById(R.id.navi_title);
                text.setText(title);
            }
        }
    }

}
