/*
 * Abstract horizontal-layout base for one tab: it stores an integer key and a red-dot flag, while
 * subclasses decide how the default and selected backgrounds, the tab name and the new-item tip
 * are shown.
 */
package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class BaseTabItem extends LinearLayout {
    private int layoutKey; // 布局单元的key
    /**
     * Public with no setter here, so callers write it directly; isShowRedDot only reads it.
     */
    public boolean showRedDot; // 当前布局单元的更新状态

    public int getLayoutKey() {
        return layoutKey;
    }

    public boolean isShowRedDot() {
        return showRedDot;
    }

    public BaseTabItem(Context context) {
        super(context);
    }

    public void setLayoutKey(int layoutKey) {
        this.layoutKey = layoutKey;
    }

    public BaseTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setDefaultBg();

    public abstract void setSelectedBg();

    public abstract void setTabName(String text);

    public abstract void showNewTip(boolean isShow);
}
