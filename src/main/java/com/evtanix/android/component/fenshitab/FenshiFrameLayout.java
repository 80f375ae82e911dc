/*
 * Frame layout that wraps a FenshiOutScrollView and lays two overlays above it: a floating tab bar
 * pinned to the top and a back-to-top button at the bottom right, both created hidden in
 * onFinishInflate. showTopViewAndBt reveals or hides them together, and clicks on either one drive
 * the scroll view. The floating bar shows either a TabBar or a NavigationTab, as chosen by
 * setCompositeStockTab. onFinishInflate must run before initTheme, which uses the fields it sets.
 */
package com.evtanix.android.component.fenshitab;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evtanix.android.component.fenshitab.component.cfg.NavigationTab;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.Objects;

import unnamed.StatisticsUtil;

public  class FenshiFrameLayout extends FrameLayout {


    private TabBar topBar;
    private NavigationTab compositeStockTab; //组合tab
    private static final int MODE_TOP_VIEW = 2;

    private FenshiOutScrollView outScrollView;
    private View tabBarContainer;
    private ImageView topButton;

    private static final int ANIM_DURATION = 300;

    public FenshiFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FenshiFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FenshiFrameLayout(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Throws NullPointerException with this message when the layout lacks that id; the cast
        // also fails if the view found there is of another type.
        outScrollView = Objects.requireNonNull((FenshiOutScrollView) findViewById(R.id.fenshiScroll), "FenshiFrameLayout Must contain one FenshiOutScrollView");

        // 悬浮tabbar
        tabBarContainer = LayoutInflater.from(getContext()).inflate(R.layout.view_fenshi_tabbar,null);
        Objects.requireNonNull(tabBarContainer,"topView is null");
        tabBarContainer.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        tabBarContainer.setVisibility(INVISIBLE);
        tabBarContainer.bringToFront();
        topBar = (TabBar) tabBarContainer.findViewById(R.id.tabbar);
        // Tab clicks on the floating bar go straight to the scroll view, which must implement the
        // listener type that addTabClickListener takes.
        topBar.addTabClickListener(outScrollView);

        initCompositeStockTab(); // 组合tab
        FrameLayout.LayoutParams param = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        // Appended after the inflated children, so it is drawn over the scroll view at full width
        // along the top edge.
        addView(tabBarContainer, param);

        // 回到顶部按钮
        topButton = new ImageView(getContext());
        topButton.bringToFront();
        topButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                outScrollView.smoothScrollTo(0, 0);
                StatisticsUtil.recordEvent("zhiding");
            }
        });
        topButton.setVisibility(INVISIBLE);
        int bottomButtonWidth = getResources().getDimensionPixelSize(R.dimen.default_360dp_of_32);
        // Square button anchored at bottom right, with margins from resources keeping it off the
        // edges.
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(bottomButtonWidth, bottomButtonWidth, Gravity.RIGHT | Gravity.BOTTOM);
        int mBottomBtnMarginBottom = getResources().getDimensionPixelSize(R.dimen.fenshi_topbtn_margin_bottom);
        fl.bottomMargin = mBottomBtnMarginBottom;
        int mBottomBtnMarginRight = getResources().getDimensionPixelSize(R.dimen.fenshi_topbtn_margin_right);
        fl.rightMargin = mBottomBtnMarginRight;
        // Added last, so it sits above both the scroll view and the floating tab bar.
        addView(topButton, fl);
    }

    /**
     * Needs onFinishInflate to have run first; topBar, topButton and compositeStockTab are null
     * before that.
     */
    public void initTheme() {
        topBar.initTheme();
        topButton.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.drawable_topbt));
        compositeStockTab.initTheme();
    }

    // 是否显示悬浮tabbar和回到顶部按钮
    public void showTopViewAndBt(boolean isShow) {
        int visible = isShow ? VISIBLE : INVISIBLE;

        // 底部button
        if (this.topButton != null) {
            topButton.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.drawable_topbt));
            // Showing replays the slide-in on every call, even when the button is already visible,
            // and the icon is re-read from the theme each time; hiding is immediate.
            if(isShow)
                animateTopButtonIn();
            else
                topButton.setVisibility(visible);
        }
        // 悬浮tabbar
        if (this.tabBarContainer != null) {
            tabBarContainer.setVisibility(visible);
        }

    }

    private void animateTopButtonIn(){
        // 底部button从不可见到可见 有个滑动动画
        int mBottomBtnMarginBottom = getResources().getDimensionPixelSize(R.dimen.fenshi_topbtn_margin_bottom);
        int bottomButtonWidth = getResources().getDimensionPixelOffset(R.dimen.default_360dp_of_32);
        // The button is square, so its width stands in for its height: it starts just below the
        // layout's bottom edge. E.g. a 32px button with a 16px margin starts 48px down and slides
        // to 0 over 300 ms.
        int distance = bottomButtonWidth + mBottomBtnMarginBottom;
        ObjectAnimator topAnim = ObjectAnimator.ofFloat(topButton, "translationY", distance, 0);
        topAnim.setDuration(ANIM_DURATION);
        topAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                getTopButton(FenshiFrameLayout.this).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        topAnim.start();
    }

    private void initCompositeStockTab() {
        compositeStockTab = tabBarContainer.findViewById(R.id.composite_stock_tab);
        // 设置tab点击事件
        compositeStockTab.setOnTabClick(new NavigationTab.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                // Posted, so the scroll runs after the current click handling returns, and
                // getRealTopOfTabLayout is read only at that point.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // 切换的时候，让outscrollview滚动到tab布局的位置
                        getOutScrollView(FenshiFrameLayout.this).smoothScrollTo(0,getOutScrollView(FenshiFrameLayout.this).getRealTopOfTabLayout());
                    }
                });
            }
        });
        compositeStockTab.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch that reaches this listener keeps it from falling through
                // the overlay to the scroll view beneath.
                return true;
            }
        });
        View bottomDivider = compositeStockTab.findViewById(R.id.bottom_divider);
        bottomDivider.setVisibility(View.VISIBLE);
    }

    public void setCompositeStockTab(boolean compositeStockTab) {
        // Does nothing before onFinishInflate; true shows the composite tab and removes the TabBar
        // from layout with GONE, and false does the reverse.
        if (this.compositeStockTab != null) {
            if (!compositeStockTab) {
                topBar.setVisibility(View.VISIBLE);
                this.compositeStockTab.setVisibility(View.GONE);
            } else {
                topBar.setVisibility(View.GONE);
                this.compositeStockTab.setVisibility(View.VISIBLE);
            }
        }
    }

    public NavigationTab getCompositeStockTab() {
        return compositeStockTab;
    }


    // 滑动到顶部模式对应的位置
    public void scroll2TopViewMode(boolean direction) {
        if (outScrollView != null) {
            outScrollView.smoothScrollToTopMode(direction);
        }
    }
    // 滑动到页面顶部
    public void scroll2PageHeaderView() {
        if (outScrollView != null) {
            outScrollView.smoothScrollTo(0, 0);
        }
    }

    public TabBar getTopBar() {
        return topBar;
    }

    /**
     * Static accessors that the anonymous listeners above use to reach the private fields.
     */
    public static FenshiOutScrollView getOutScrollView(FenshiFrameLayout layout) {
        return layout.outScrollView;
    }

    public static ImageView getTopButton(FenshiFrameLayout layout) {
        return layout.topButton;
    }

}
