/*
 * A single-choice list of five rows (ids ydserver, ltserver, dxserver, vipserver, qtserver) whose
 * chosen row is kept in selectedIndex as one of the INDEX_ constants 0 to 4. onFinishInflate looks
 * up each row, icon and label, registers this as the click listener on the rows and draws the
 * current selection. Clicks and outside callers both go through changeImageState, which stores the
 * index, resets every icon and label via refreshStyle, then gives only the chosen icon the
 * selected drawable. getCurrentPisiont returns the stored index.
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

public class SystemSettingServierselect extends LinearLayout implements View.OnClickListener {
    private RelativeLayout ydLayout;
    private RelativeLayout ltLayout;
    private RelativeLayout dxLayout;
    private RelativeLayout vipLayout;
    private RelativeLayout qtLayout;

    private ImageView ydImageView;
    private ImageView ltImageView;
    private ImageView dxImageView;
    private ImageView vipImageView;
    private ImageView qtImageView;

    private TextView ydTextView;
    private TextView ltTextView;
    private TextView dxTextView;
    private TextView vipTextView;
    private TextView qtTextView;

    /**
     * Holds one of INDEX_YD to INDEX_QT in normal use; as an int field it starts at 0, which is
     * INDEX_YD.
     */
    private int selectedIndex;


    /**
     * Positions of the rows in this list; onClick and changeImageState both test against them, so
     * a new row needs a new constant used in both places.
     */
    private static final int INDEX_YD = 0;
    private static final int INDEX_LT = 1;
    private static final int INDEX_DX = 2;
    private static final int INDEX_VIP = 3;
    private static final int INDEX_QT = 4;

    public SystemSettingServierselect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SystemSettingServierselect(Context context) {
        super(context);
    }

    /**
     * Runs from onFinishInflate because findViewById finds the children only once inflation is
     * done; all fifteen ids must be present or the later calls on the views fail.
     */
    private void initViews() {
        ydLayout = (RelativeLayout) findViewById(R.id.ydserver);
        ltLayout = (RelativeLayout) findViewById(R.id.ltserver);
        dxLayout = (RelativeLayout) findViewById(R.id.dxserver);
        vipLayout = (RelativeLayout) findViewById(R.id.vipserver);
        qtLayout = (RelativeLayout) findViewById(R.id.qtserver);

        ydTextView = (TextView) findViewById(R.id.ydserver_tv);
        ltTextView = (TextView) findViewById(R.id.ltserver_tv);
        dxTextView = (TextView) findViewById(R.id.dxserver_tv);
        vipTextView = (TextView) findViewById(R.id.vipserver_tv);
        qtTextView = (TextView) findViewById(R.id.qtserver_tv);

        ydImageView = (ImageView) findViewById(R.id.ydserver_iv);
        ltImageView = (ImageView) findViewById(R.id.ltserver_iv);
        dxImageView = (ImageView) findViewById(R.id.dxserver_iv);
        vipImageView = (ImageView) findViewById(R.id.vipserver_iv);
        qtImageView = (ImageView) findViewById(R.id.qtserver_iv);

        ydLayout.setOnClickListener(this);
        ltLayout.setOnClickListener(this);
        dxLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        qtLayout.setOnClickListener(this);

        // selectedIndex defaults to INDEX_YD, so the check for that row is set through
        // changeImageState.
        changeImageState(selectedIndex);

    }

    /**
     * Puts every row back to the unselected drawable and dark text, so changeImageState can mark
     * exactly one row afterwards.
     */
    private void refreshStyle() {
        ydImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.font_setting_unselect));
        ltImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.font_setting_unselect));
        dxImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.font_setting_unselect));
        vipImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.font_setting_unselect));
        qtImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.font_setting_unselect));

        ydTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ltTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        dxTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        vipTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        qtTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }

    public void changeImageState(int state) {
        this.selectedIndex = state;
        // The reset must come before the switch, or the previously selected icon would stay marked
        // next to the new one.
        refreshStyle();
        // Example: state INDEX_VIP (3) stores 3, clears all five rows and marks vipImageView; a
        // value outside 0 to 4 is stored but leaves every row unselected.
        switch (state) {
            case INDEX_YD:
                ydImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.font_setting_select));
                break;
            case INDEX_LT:
                ltImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.font_setting_select));
                break;
            case INDEX_DX:
                dxImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.font_setting_select));
                break;
            case INDEX_VIP:
                vipImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.font_setting_select));
                break;
            case INDEX_QT:
                qtImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.font_setting_select));
                break;
            default:
                break;
        }
    }

    /**
     * Returns the last index stored by changeImageState.
     */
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
        // Rows are matched by object identity, and a click on the row that is already selected is
        // ignored, so nothing is redrawn.
        if (v == ydLayout && selectedIndex != INDEX_YD) {
            changeImageState(INDEX_YD);
        } else if (v == ltLayout && selectedIndex != INDEX_LT) {
            changeImageState(INDEX_LT);
        } else if (v == dxLayout && selectedIndex != INDEX_DX) {
            changeImageState(INDEX_DX);
        } else if (v == vipLayout && selectedIndex != INDEX_VIP) {
            changeImageState(INDEX_VIP);
        } else if (v == qtLayout && selectedIndex != INDEX_QT) {
            changeImageState(INDEX_QT);
        }
    }

}
