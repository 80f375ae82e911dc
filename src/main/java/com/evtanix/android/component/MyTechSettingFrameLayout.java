/*
 * Frame that lays a pinned header over the scrolling tech-setting list. When inflated, it checks
 * that the required scroll child exists, then inflates the header layout, themes it and adds it
 * hidden at the top. The scroll child later shows or hides the header through showTopView.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.Objects;

/**
 * 指标列表内容容器
 *
 */
public class MyTechSettingFrameLayout extends FrameLayout {

    /**
     * The header overlay; null until onFinishInflate runs.
     */
    private View mTopView;

    public MyTechSettingFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public MyTechSettingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTechSettingFrameLayout(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        MyTechSettingOutScrollView viewMain = (MyTechSettingOutScrollView) findViewById(R.id.mytechScroll);
        // Fails with a NullPointerException carrying this message when the layout has no view with
        // this id.
        Objects.requireNonNull(viewMain, "MyTechSettingFrameLayout Must contain one MyTechSettingOutScrollView");
        // Header height in pixels, read from a dimension resource.
        int topHeight = getResources().getDimensionPixelSize(R.dimen.dragablelist_header_height_half);
        mTopView = LayoutInflater.from(getContext()).inflate(R.layout.view_mytech_setting_tablehead_unit,
                null);
        Objects.requireNonNull(mTopView, "mTopView is null");
        mTopView.setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.item_bg));
        mTopView.bringToFront();
        mTopView.setVisibility(INVISIBLE);
        LayoutParams topParam = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, topHeight, Gravity.TOP);
        // Added last, so it draws over the scroll view; it spans the full width at a fixed height
        // along the top edge.
        addView(mTopView, topParam);
    }

    /**
     * 显示或隐藏置顶提示头
     *
     * @param flag
     */
    public void showTopView(boolean flag) {
        int ret = flag ? VISIBLE : INVISIBLE;
        // Calls made before inflation finishes are ignored.
        if (null != mTopView) {
            mTopView.setVisibility(ret);
        }
    }
}
