/*
 * Hosts the screening table above two toggle buttons that switch it between page types 4089 and
 * 4090. After inflation, onFinishInflate looks up the views, wires both buttons to this listener
 * and shows 4089 as selected, which matches the table's default pageId. A click restyles the
 * buttons and then calls the table's setPageType. No title bar is supplied, the bottom bar is
 * hidden, and the container lifecycle callbacks do nothing.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.BaseComponentContainer;
import unnamed.TitleStruct;

public class HangQingDianBoXuanGuTableContainer extends LinearLayout implements BaseComponentContainer, View.OnClickListener {
    private HangQingDianBoXuanGuTable table;
    private Button ldbButton;
    private Button hdbButton;
    private TextView dividerView;

    public HangQingDianBoXuanGuTableContainer(Context context) {
        super(context);
    }

    public HangQingDianBoXuanGuTableContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    /**
     * Both buttons must be looked up before updateButtons runs, since it styles the two of them
     * together.
     */
    private void initViews(){
        table = findViewById(R.id.table);

        hdbButton = findViewById(R.id.hdb);
        hdbButton.setOnClickListener(this);
        ldbButton = findViewById(R.id.ldb);
        ldbButton.setOnClickListener(this);
        updateButtons( 4089);
        setBackgroundColor(ThemeManager.getColor(getContext(),R.color.global_bg));
        dividerView = (TextView) findViewById(R.id.text_divider);
        dividerView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public HangQingDianBoXuanGuTableContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view are ignored. A repeat tap on the selected button only restyles
        // it, because setPageType returns early for the current type.
        if (v == hdbButton){
            updateButtons( 4089);
            table.setPageType(4089);
        }else if (v == ldbButton){
            updateButtons( 4090);
            table.setPageType( 4090);
        }
    }

    /**
     * Any type other than 4089 marks the second button selected. The left and right background
     * drawables mirror each other between the two states.
     */
    private void updateButtons(int pageType){
        if (pageType == 4089){
            hdbButton.setTextColor(ThemeManager.getColor(getContext(),R.color.lingzhanggu_select_textcolor));
            hdbButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.btn_select_left_bg));
            ldbButton.setTextColor(ThemeManager.getColor(getContext(),R.color.lingzhanggu_unselect_textcolor));
            ldbButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.btn_unselect_right_bg));
        }else {
            hdbButton.setTextColor(ThemeManager.getColor(getContext(),R.color.lingzhanggu_unselect_textcolor));
            hdbButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.btn_unselect_left_bg));
            ldbButton.setTextColor(ThemeManager.getColor(getContext(),R.color.lingzhanggu_select_textcolor));
            ldbButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.btn_select_right_bg));
        }

    }
}
