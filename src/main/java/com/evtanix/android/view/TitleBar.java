/*
 * A title bar that fills its left, middle and right containers from a TitleStruct, or with a
 * default back button and title text when the struct is null. A struct can also hide the whole
 * bar. The default back ImageView and title TextView are created once and reused on each setup.
 * While attached, the bar listens for theme changes and restyles the back button and title colour.
 * When a WTTimeSetViewRefreshListener is set, its refresh view takes over the right container on
 * every setup. A back click is offered to OnBackActionOnTopListener first, and the default back
 * action runs only if that listener does not handle it.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.StatisticsUtil;
import unnamed.StockFunctionRequest;
import unnamed.ThemeListener;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

/**
 * 
 * 标准页面标题栏，由左、中、右三个容器组成，默认左边为返回按钮，中间为标题文字。
 */

public class TitleBar extends RelativeLayout implements ThemeListener {

    private ImageView leftView = null;

    private TextView titleView = null;

    private LinearLayout leftContainer = null;

    private LinearLayout middleContainer = null;

    private LinearLayout rightContainer = null;


    /**
     * When set, each setup puts this listener's refresh view in the right container in place of
     * anything else.
     */
    private WTTimeSetViewRefreshListener wtTimeSetViewRefreshListener;

    /**
     * 返回按钮点击时优先交给该监听处理，返回true表示已处理，不再执行默认的返回操作。
     */
    private OnBackActionOnTopListener onBackActionOnTopListener = null;

    /**
     * One shared instance, applied to every custom left view that getLeftView returns.
     */
    private LinearLayout.LayoutParams leftViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBar(Context context) {
        super(context);
    }

    public static final String CBAS_ID = "9003";

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // setTitleBarStruct, addSetFontView and removeRight use these containers without null
        // checks, so they need the layout to be inflated first.
        leftContainer = (LinearLayout) findViewById(R.id.title_bar_left_container);
        middleContainer = (LinearLayout) findViewById(R.id.title_bar_middle_container);
        rightContainer = (LinearLayout) findViewById(R.id.title_bar_right_container);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered while attached, and removed from the theme manager on detach.
        ThemeManager.addThemeChangeListener(this);
        // Applies the current theme right away, so a change made while detached is picked up.
        notifyThemeChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.removeThemeChangeListener(this);
        super.onDetachedFromWindow();
    }

    public interface WTTimeSetViewRefreshListener {
        public void onRemoved();

        public View getRefreshView();
    }

    public void setWTTimeSetViewRefreshListener(WTTimeSetViewRefreshListener wtTimeSetViewRefreshListener) {
        this.wtTimeSetViewRefreshListener = wtTimeSetViewRefreshListener;
    }

    public void removeWTTimeSetViewRefreshListener() {
        // onRemoved runs before the field is cleared. A refresh view already in the right
        // container stays until the next setup or removeRight.
        if (this.wtTimeSetViewRefreshListener != null) {
            this.wtTimeSetViewRefreshListener.onRemoved();
            this.wtTimeSetViewRefreshListener = null;
        }
    }

    public String getTitle() {
        // titleView exists only after a setup has used the default middle view; before that the
        // result is null, and setTitle does nothing.
        if (titleView != null) {
            return titleView.getText().toString();
        }
        return null;
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public LinearLayout getmLeftContainer() {
        return leftContainer;
    }

    public LinearLayout getmMiddleContainer() {
        return middleContainer;
    }

    public void addSetFontView() {
        // Replaces the right container's contents with a font-size button that opens the font
        // setting dialog.
        rightContainer.removeAllViews();
        View fontView = ViewFactory.createImageView(getContext(), R.drawable.textsize_setting_img);

        fontView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MiddlewareProxy.showFontSettingDialog(getContext());
            }
        });
        rightContainer.addView(fontView);
    }

    public LinearLayout getmRightContainer() {
        return rightContainer;
    }

    private void setDefaultTitle(String title) {
        // Each container is cleared before the reused views are added again, because addView
        // throws if the view still has a parent.
        leftContainer.removeAllViews();
        middleContainer.removeAllViews();
        rightContainer.removeAllViews();
        String realTitle = title == null ? "" : title;
        // Passing null gives the default back button and the default title view.
        leftContainer.addView(getLeftView(null));
        middleContainer.addView(getMiddleView(null, realTitle));
        if (this.wtTimeSetViewRefreshListener != null) {
            rightContainer.removeAllViews();
            View v = wtTimeSetViewRefreshListener.getRefreshView();
            rightContainer.addView(v);
        }
    }

    /**
     * The left and middle views are built even when they will be hidden, so the default views may
     * be created here. A null right view is skipped.
     */
    private void applyTitleStruct(TitleStruct structure, String title) {
        leftContainer.removeAllViews();
        middleContainer.removeAllViews();
        rightContainer.removeAllViews();
        String realTitle = title == null ? "" : title;
        View leftView = getLeftView(structure);
        View middleView = getMiddleView(structure, realTitle);
        View rightView = structure.getRightView();

        if (structure.isShowLeft()) {
            leftContainer.addView(leftView);
        }
        if (structure.isShowMiddle()) {
            middleContainer.addView(middleView);
        }
        if (rightView != null && structure.isShowRight()) {
            rightContainer.addView(rightView);
        }
        if (this.wtTimeSetViewRefreshListener != null) {
            // The refresh view replaces any right view from the struct.
            rightContainer.removeAllViews();
            View v = wtTimeSetViewRefreshListener.getRefreshView();
            rightContainer.addView(v);
        }
    }

    public void removeRight() {
        rightContainer.removeAllViews();
    }

    public void setBGBitmapRes(int draableResId) {
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(), draableResId));
    }

    public void setTitleBarStruct(TitleStruct structure, String title) {
        // A null struct shows the bar with the defaults. A struct that hides the bar sets it to
        // GONE and empties all three containers.
        if (structure == null) {
            this.setVisibility(View.VISIBLE);
            setDefaultTitle(title);
            return;
        }
        if (structure.isShowTitleBar()) {
            this.setVisibility(View.VISIBLE);
            applyTitleStruct(structure, title);
        } else {
            this.setVisibility(View.GONE);
            leftContainer.removeAllViews();
            middleContainer.removeAllViews();
            rightContainer.removeAllViews();
        }
    }

    private View getMiddleView(TitleStruct structure, String title) {
        View view = null;
        String structureTitle = null;
        if (structure != null) {
            // A custom middle view from the struct is returned as it is.
            view = structure.getMiddleView();
            structureTitle = structure.getTitle();
        }
        if (view == null) {
            if (titleView == null) {
                // The colour is applied when the view is created; later theme changes arrive
                // through notifyThemeChanged.
                titleView = (TextView) ViewFactory.createTitleView(getContext(), title);
                updateTitleColor();
                titleView.setTag("1001");
            }
            // A non-empty struct title wins over the argument. For example, with a struct title of
            // "" the argument is shown.
            if (structureTitle != null && !"".equals(structureTitle)) {
                title = structureTitle;
            }
            titleView.setText(title);
            titleView.setContentDescription(title);
            return titleView;
        } else {
            return view;
        }
    }




    private void updateTitleColor() {
        if (titleView != null) {
            titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        }
    }

    private void updateBackButtonStyle() {
        if (leftView != null) {
            leftView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
            // The back icon bitmap comes from ThemeManager, using the title bar setting's
            // back-icon parameter and the default back drawable.
            leftView.setImageBitmap(ThemeManager.getBitmap(getContext(), MiddlewareProxy.getUiManager().getTitleBarSetting().getBackIconParam(),
                    R.drawable.titlebar_back_normal_img));
        }
    }

    public View getLeftView(TitleStruct structure) {
        View view = null;
        if (structure != null) {
            view = structure.getLeftView();
        }
        if (view == null) {
            // The default back button is created once, and its click handler is attached only
            // then.
            if(leftView ==null){
                leftView = (ImageView) ViewFactory.createImageView(getContext(), R.drawable.titlebar_back_normal_img);
                leftView.setContentDescription(this.getResources().getString(R.string.contentdes_stocksearch_gotoback));
                leftView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsUtil.onBackClicked(1);
                        // The listener is read at click time. Returning true skips the default
                        // back request; null or false runs it. The click is sent to StatisticsUtil
                        // either way.
                        if (getBackActionListener(TitleBar.this) == null || !getBackActionListener(TitleBar.this).onBackAction()) {
                            MiddlewareProxy.executorAction(new StockFunctionRequest(1));
                        }
                    }
                });
                leftView.setTag("1000");
            }
            return leftView;
        } else {
            // A custom left view is given the shared wrap-content params before it is added.
            view.setLayoutParams(leftViewParams);
            return view;
        }
    }

    public static OnBackActionOnTopListener getBackActionListener(TitleBar titleBar) {
        return titleBar.onBackActionOnTopListener;
    }

    public void setOnBackActionOnTopListener(OnBackActionOnTopListener onBackActionOnTopListener) {
        this.onBackActionOnTopListener = onBackActionOnTopListener;
    }

    public OnBackActionOnTopListener getOnBackActionOnTopListener() {
        return onBackActionOnTopListener;
    }

    public void removeOnBackActionOnTopListener() {
        this.setOnBackActionOnTopListener(null);
    }

    public interface OnBackActionOnTopListener {

        boolean onBackAction();
    }


    /**
     * Called by ThemeManager when the theme changes, and on attach. Views not yet created are
     * skipped.
     */
    @Override
    public void notifyThemeChanged() {
        updateBackButtonStyle();
        updateTitleColor();
    }

}
