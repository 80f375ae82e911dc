/*
 * Shows a dialog body with a title and three buttons, and hands each button press to a
 * ViewLifecycle callback before dismissing the owning Dialog. The button references are looked up
 * in onFinishInflate, so the view must be inflated from a layout with those ids before setStyle or
 * a click can use them. setDialog and setFeedBackCallBack only store references that onClick reads
 * later. setStyle overrides colors, backgrounds and texts, and a style value of 0 or an empty
 * string keeps what the layout set.
 */
package com.evtanix.android.feedback;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.FeedBackStyle;
import unnamed.ViewLifecycle;

/**
 * 提示框，提供赞，戳，踩。赞，戳，踩按钮均有回调函数。
 */
public class FeedBackView extends LinearLayout implements View.OnClickListener {
    /**
     * 提示框标题。
     */
    private TextView titleView;

    /**
     * 支持按钮。
     */
    private Button supportButton;

    /**
     * 戳一下按钮。
     */
    private Button stampButton;

    /**
     * 拒绝按钮。
     */
    private Button refuseButton;

    /**
     * 回调接口实例。
     */
    private ViewLifecycle callback;

    /**
     * 包含提示框的Dialog。
     */
    private Dialog dialog;

    public FeedBackView(Context context) {
        super(context);
    }

    public FeedBackView(Context context, AttributeSet set) {
        super(context, set);
    }

    /**
     * Treats both null and "" as empty, so setStyle skips those text fields.
     */
    private boolean isNotEmpty(String str) {
        return null != str && !"".equals(str);
    }

    /**
     * 注册到了按钮的点击监听函数。
     */
    @Override
    public void onClick(View v) {
        // With no callback, a press neither calls anything nor closes the dialog.
        if (null == callback) {
            return;
        }

        if (v == supportButton) {
            callback.onStop();
        } else if (v == stampButton) {
            // The stamp button calls no callback method; it only closes the dialog, and only while
            // the callback reports isActive().
            if (!callback.isActive()) {
                return;
            }
        } else if (v == refuseButton) {
            callback.onStart();
        }

        // Reached by the support and refuse presses and by an active stamp press, so the dialog
        // closes after the callback has run.
        closeDialog();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The ids must exist in the inflated layout; the buttons are cast and given listeners
        // here.
        this.titleView = (TextView) this.findViewById(R.id.titleText);

        this.supportButton = (Button) this.findViewById(R.id.supportBt);
        this.stampButton = (Button) this.findViewById(R.id.stampBt);
        this.refuseButton = (Button) this.findViewById(R.id.refuseBt);
        this.supportButton.setOnClickListener(this);
        this.stampButton.setOnClickListener(this);
        this.refuseButton.setOnClickListener(this);
    }

    /**
     * 设置FeedView的大小。
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is written into the layout params after super.onMeasure, so this pass keeps
        // the measured size from super; for example, a 1080 px wide screen gives a width of 918.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = (int) (dm.widthPixels * 0.85);
    }

    /**
     * 设置dialog，便于在按钮按下时关闭dialog。
     * 
     * @param dialog
     */
    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * 关闭dialog。
     */
    private void closeDialog() {
        // Dismisses only a dialog that is set and still showing, so repeated presses are harmless.
        if (null != this.dialog) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        }
    }

    /**
     * 设置回调函数实例。
     * 
     * @param c
     *            实例
     */
    public void setFeedBackCallBack(ViewLifecycle c) {
        this.callback = c;
    }

    /**
     * 设置这个界面的风格样式。
     * 
     * @param style
     *            风格样式
     */
    public void setStyle(FeedBackStyle style) {
        if (null == style) {
            return;
        }

        // 设置背景。
        int t = style.getType();
        // A value of 0 means "leave as is", so fully transparent black can't be set as a
        // background this way.
        if (0 != t) {
            this.setBackgroundColor(t);
        }

        // 设置文字颜色。
        int s = style.getState();
        // The same non-zero color is applied to the title and to all three buttons.
        if (0 != s) {
            this.titleView.setTextColor(s);
            this.supportButton.setTextColor(s);
            this.stampButton.setTextColor(s);
            this.refuseButton.setTextColor(s);
        }

        // 设置按钮背景。
        int i = style.getId();
        // A non-zero value is used as a drawable resource id for all three button backgrounds.
        if (0 != i) {
            this.supportButton.setBackgroundResource(i);
            this.stampButton.setBackgroundResource(i);
            this.refuseButton.setBackgroundResource(i);
        }

        // 设置文字内容。
        String str = style.getName();
        if (isNotEmpty(str)) {
            this.titleView.setText(str);
        }
        str = style.getCode();
        if (isNotEmpty(str)) {
            this.supportButton.setText(str);
        }
        str = style.getMarket();
        if (isNotEmpty(str)) {
            this.stampButton.setText(str);
        }
        str = style.getUrl();
        if (isNotEmpty(str)) {
            this.refuseButton.setText(str);
        }
    }
}
