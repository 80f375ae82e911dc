/*
 * A single-choice list of four rows whose ids name 15, 30, 180 and all, with selectedIndex 0 to 3
 * marking the chosen one. After inflation the rows, icons and labels are looked up, the rows get
 * this click listener, and every row is drawn unselected. A click on a row that is not already
 * chosen calls changeImageState, which stores the index, resets all icons through refreshStyle and
 * then sets the chosen icon. Callers read the result with getCurrentPisiont.
 */
package com.evtanix.android.component.v14;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class SystemSettingLoginLength extends LinearLayout implements View.OnClickListener {

    /**
     * Rows, icons and labels are public and matched by position: index 0 is the after_15 set, 1
     * after_30, 2 after_180 and 3 after_all.
     */
    public RelativeLayout after15Layout;
    public RelativeLayout after30Layout;
    public RelativeLayout after180Layout;
    public RelativeLayout afterAllLayout;


    public ImageView after15ImageView;
    public ImageView after30ImageView;
    public ImageView after180ImageView;
    public ImageView afterAllImageView;

    public TextView after15TextView;
    public TextView after30TextView;
    public TextView after180TextView;
    public TextView afterAllTextView;

    /**
     * Starts at 0 as an int field default and changes only through changeImageState, which also
     * stores values outside 0 to 3.
     */
    private int selectedIndex;

    public SystemSettingLoginLength(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SystemSettingLoginLength(Context context) {
        super(context);
    }

    /**
     * All twelve ids must be in the inflated layout, because the lookups are used right away by
     * setOnClickListener and refreshStyle.
     */
    private void initViews() {
        after15Layout = (RelativeLayout) findViewById(R.id.after_15);
        after30Layout = (RelativeLayout) findViewById(R.id.after_30);
        after180Layout = (RelativeLayout) findViewById(R.id.after_180);
        afterAllLayout = (RelativeLayout) findViewById(R.id.after_all);

        after15ImageView = (ImageView) findViewById(R.id.after_15_iv);
        after30ImageView = (ImageView) findViewById(R.id.after_30_iv);
        after180ImageView = (ImageView) findViewById(R.id.after_180_iv);
        afterAllImageView = (ImageView) findViewById(R.id.after_all_iv);

        after15TextView = (TextView) findViewById(R.id.after_15_tv);
        after30TextView = (TextView) findViewById(R.id.after_30_tv);
        after180TextView = (TextView) findViewById(R.id.after_180_tv);
        afterAllTextView = (TextView) findViewById(R.id.after_all_tv);

        after15Layout.setOnClickListener(this);
        after30Layout.setOnClickListener(this);
        after180Layout.setOnClickListener(this);
        afterAllLayout.setOnClickListener(this);

        // Only the reset is applied here, so no icon shows as selected until changeImageState is
        // called.
        refreshStyle();
    }


    /**
     * Sets all four icons to the unselected drawable and all labels to the dark text color;
     * changeImageState never changes label colors, so labels look the same for every selection.
     */
    private void refreshStyle() {
        after15ImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.font_setting_unselect));
        after30ImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.font_setting_unselect));
        after180ImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.font_setting_unselect));
        afterAllImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.font_setting_unselect));
        after15TextView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        after30TextView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        after180TextView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        afterAllTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }


    public void changeImageState(int state) {
        selectedIndex = state;
        refreshStyle();
        // Example: state 2 stores 2, resets all rows and gives after180ImageView the selected
        // drawable; a state such as 5 is stored but leaves every icon unselected.
        switch (state) {
            case 0:
                after15ImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.font_setting_select));
                break;
            case 1:
                after30ImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.font_setting_select));
                break;
            case 2:
                after180ImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.font_setting_select));
                break;

            case 3:
                afterAllImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.font_setting_select));
                break;

            default:
                break;
        }
    }

    public int getCurrentPisiont() {
        return selectedIndex;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, and a click on the row already at selectedIndex is
        // ignored, so it causes no redraw.
        if (v == after15Layout && selectedIndex != 0) {
            changeImageState(0);
        } else if (v == after30Layout && selectedIndex != 1) {
            changeImageState(1);
        } else if (v == after180Layout && selectedIndex != 2) {
            changeImageState(2);
        } else if (v == afterAllLayout && selectedIndex != 3) {
            changeImageState(3);
        }
    }

}
