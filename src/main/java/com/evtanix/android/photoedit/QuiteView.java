/*
 * Confirmation panel shown when leaving the screenshot preview. On inflation it applies theme
 * backgrounds and colors from ThemeManager and sets the message and button texts from resources.
 * The owner attaches click handlers through setCancelListener and setConfirmListener, which work
 * only after onFinishInflate has found the buttons.
 */
package com.evtanix.android.photoedit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * 退出截屏预览层
 */
public class QuiteView extends LinearLayout {
    private TextView okButton;
    private TextView cancelButton;

    public QuiteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public QuiteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();

    }

    private void initViews() {
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.photo_edit_dialog_background));
        // The message TextView's id comes from another module's R class, so the inflated layout
        // must contain that id.
        TextView content = (TextView) findViewById(com.evtanix.ums.R.id.content);
        content.setTextColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.text_dark_color));
        content.setText(getResources().getString(R.string.photo_edit_quite));
        findViewById(R.id.top_line).setBackgroundColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.list_divide_color));
        findViewById(R.id.vline1).setBackgroundColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.list_divide_color));


        cancelButton = (TextView) findViewById(R.id.cancel_btn);
        // Both buttons share the same themed background and text color; they differ only in their
        // text and their listener.
        cancelButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_dialog_btn_bg));
        cancelButton.setTextColor(getResources().getColor(R.color.screent_shot_quite_view_text_color));
        cancelButton.setText(getResources().getString(R.string.photo_edit_text_quit));

        okButton = (TextView) findViewById(R.id.ok_btn);
        okButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_dialog_btn_bg));
        okButton.setTextColor(getResources().getColor(R.color.screent_shot_quite_view_text_color));
        okButton.setText(getResources().getString(R.string.photo_edit_quite_no));


    }

    /**
     * Throws a NullPointerException if called before inflation, because cancelButton is still
     * null.
     */
    public void setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        okButton.setOnClickListener(listener);
    }


}
