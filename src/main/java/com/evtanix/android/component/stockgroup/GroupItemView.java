/*
 * Implements Checkable so that a parent can set or toggle the mark. It puts state_checked into the
 * view's drawable state, so a state-list background switches on its own with no extra drawing
 * code.
 */
package com.evtanix.android.component.stockgroup;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * 个股所属分组弹窗里的一个分组格子：记住是否勾选，勾选状态进入 drawable 状态（state_checked），
 * 背景随之切换。
 */
public class GroupItemView extends LinearLayout implements Checkable {

    /**
     * The single state that is merged into the drawable state while the item is checked.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean checked;

    public GroupItemView(Context context) {
        super(context);
    }

    public GroupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 分组格子上显示的名称：分组的短名，没有名称时显示 "--"。 */
    public static String getDisplayedBKName(String shortName) {
        return TextUtils.isEmpty(shortName) ? "--" : shortName;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // The drawable state is rebuilt only when the value actually changes.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one spare slot, so merging state_checked into the array has room.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
