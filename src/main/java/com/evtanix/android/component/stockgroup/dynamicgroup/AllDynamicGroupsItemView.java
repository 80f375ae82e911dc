/*
 * A row view for a list of dynamic stock groups that shows a group's name and query string. It
 * switches between a display mode, with a forward arrow, and an edit mode, with a select box, a
 * right-side area and a drag handle. The row's checked state lives in a private field, and the
 * MarkCheckBox only mirrors it. Child views are bound in onFinishInflate and themed again on every
 * attach to a window.
 */
package com.evtanix.android.component.stockgroup.dynamicgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evtanix.android.component.MarkCheckBox;
import com.evtanix.plat.android.R;

import unnamed.StockGroup;
import unnamed.StockGroupUtils;

public class AllDynamicGroupsItemView extends LinearLayout implements Checkable {
    public MarkCheckBox selectBox;
    public TextView groupNameText;
    public ImageView newLabelImage;

    public TextView queryText;

    public ConstraintLayout rightArea;

    public ImageView expandArrow;
    public FrameLayout handleHolder;
    public ImageView handleImage;

    public ImageView forwardArrow;

    public AllDynamicGroupsItemView(Context context) {
        super(context);
    }

    public AllDynamicGroupsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AllDynamicGroupsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The source of truth for Checkable; selectBox is updated from it and never read back.
     */
    private boolean checked = false;

    /**
     * A null group leaves the old texts in place, so a reused row keeps the data of the last group
     * it showed.
     */
    public void setGroupInfo(StockGroup group) {
        if (group != null) {
            groupNameText.setText(group.getName());
            queryText.setText(group.getQueryString());
        }
    }

    /**
     * Needs selectBox from onFinishInflate, so setChecked or toggle before inflation fails on a
     * null view.
     */
    private void syncCheckState() {
        selectBox.setChecked(isChecked());
    }

    /**
     * Returns the row to browse mode; handleImage's own visibility is not changed here.
     */
    public void display() {
        selectBox.setVisibility(GONE);
        rightArea.setVisibility(GONE);
        forwardArrow.setVisibility(VISIBLE);
    }

    /**
     * Also makes handleImage visible, since it may have been hidden elsewhere.
     */
    public void edit() {
        selectBox.setVisibility(VISIBLE);
        rightArea.setVisibility(VISIBLE);
        forwardArrow.setVisibility(GONE);
        handleImage.setVisibility(VISIBLE);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        syncCheckState();
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    /**
     * Flips the field and then mirrors it, so a row checked true becomes false and its box is
     * cleared.
     */
    @Override
    public void toggle() {
        this.checked = !this.checked;
        syncCheckState();
    }

    /**
     * Theme colours and icons are set here, not at inflation, so each new attach picks up the
     * current theme.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setBackgroundColor(StockGroupUtils.getThemeColor(R.color.white_FFFFFF_DG));
        //checkBox 状态随着setChecked改变
        groupNameText.setTextColor(StockGroupUtils.getThemeColor(R.color.gray_323232));
        newLabelImage.setImageResource(StockGroupUtils.getThemeDrawableRes(R.drawable.label_new));
        queryText.setTextColor(StockGroupUtils.getThemeColor(R.color.gray_999999));
        handleImage.setImageResource(StockGroupUtils.getThemeDrawableRes(R.drawable.all_dg_edit_handle));
        forwardArrow.setImageResource(StockGroupUtils.getThemeDrawableRes(R.drawable.all_dg_forward));
    }

    /**
     * Binds every child the other methods rely on; expandArrow and handleHolder are bound but not
     * used elsewhere in this class.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        selectBox = findViewById(R.id.cb_all_dg_select_all);
        groupNameText = findViewById(R.id.tv_all_dg_group_name);
        newLabelImage = findViewById(R.id.iv_all_dg_new);
        queryText = findViewById(R.id.tv_all_dg_query);
        rightArea = findViewById(R.id.cl_all_dg_item_right_area);
        expandArrow = findViewById(R.id.iv_all_dg_item_up_or_down);
        handleHolder = findViewById(R.id.fl_all_dg_item_handle_holder);
        handleImage = findViewById(R.id.iv_all_dg_item_handle);
        forwardArrow = findViewById(R.id.iv_all_dg_right_forward);
    }
}
