/*
 * Builds a PopupWindow whose content is a transparent root frame holding a vertical stack of top,
 * content and bottom slots, and shows it over the activity's window. The constructor reads the
 * screen metrics, validates a PopupHost.Config against them, then builds the views and sets the
 * window size, focus and outside touch from that config. Each show call copies the config into a
 * LayoutState, uses it to set the root's padding and contentHeight, then sizes the content slot
 * from contentHeight and hides the top and bottom slots. The offset, padding, position and dimmed
 * setters only store values, which the next show call reads.
 */
package com.evtanix.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evtanix.plat.android.R;

import unnamed.PopupHost;

/**
 * 弹出视图容器，包含顶部、内容、底部三个区域
 */
public class PopupView extends PopupWindow implements PopupHost {
    /**
     * Position codes run from 1 to 4. applyConfig and setPosition map any other value to TYPE_TOP,
     * and applyPadding and mIRootLayout.onDraw switch on these same raw numbers.
     */
    public final static int TYPE_TOP = 1;
    public final static int TYPE_BOTTOM = TYPE_TOP + 1;
    public final static int TYPE_LEFT = TYPE_TOP + 2;
    public final static int TYPE_RIGHT = TYPE_TOP + 3;

    /**
     * When true, dismiss() returns without closing the window, while forceDismiss() still closes
     * it.
     */
    private boolean dismissBlocked = false;
    private int selectedIndex = -1;
    /**
     * Set only by setBaseOffset, together with bottomOffset: baseOffset minus 2 here and plus 2
     * there.
     */
    private int topOffset = 0;

    private Context context;
    private int bottomOffset = 0;
    /**
     * Inset for both the left and right padding in applyPadding, except that a dimmed left or
     * right position swaps that side for rightOffset.
     */
    private int baseOffset = 0;
    /**
     * Added to every padding side and subtracted twice from contentHeight in applyPadding.
     */
    private int borderWidth = 0;
    private int spacing = 0;
    /**
     * Scaled from dp to pixels once, in initDisplayMetrics.
     */
    private int offsetX = 0;

    private int offsetY = 0;
    /**
     * Holds half of the value passed to setHalfWidth, and getFullWidth doubles it back, so an odd
     * input loses 1: 7 gives 3, then 6.
     */
    private int halfWidth = 0;
    /**
     * When dimmed, applyPadding puts this inset on the side the position names: the top for 1, the
     * bottom for 2, the left for 3 and the right for 4.
     */
    private int rightOffset = 0;
    private float density = 1F;

    private mIRootLayout rootLayout = null;
    /**
     * Set by applyPadding to the window height minus the border and the vertical offsets, with
     * extraTop and extraBottom still included.
     */
    private int contentHeight = 0;
    /**
     * contentHeight minus extraTop and extraBottom, set by applyContentLayout. Both fields stay 0
     * until the first show call.
     */
    private int innerHeight = 0;
    private LinearLayout container = null;
    private FrameLayout topSlot = null;
    private FrameLayout bottomSlot = null;
    private FrameLayout contentSlot = null;

    /**
     * Validated settings from applyConfig. Show calls copy them into a fresh layoutState, so a
     * later change applies only on the next show.
     */
    private PopupHost.Config config = null;
    private PopupView.LayoutState layoutState = null;
    /**
     * Filled by initDisplayMetrics and used by applyConfig as the upper bound for width and
     * height.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    /**
     * ARGB values. The 0xff prefix makes each one fully opaque.
     */
    private int backgroundColor = Color.BLACK;
    private int primaryColor = 0xff3a3b3f;
    private int textColor = 0xffa1a2a6;
    private int secondaryColor = 0xff757679;

    /**
     * Extra padding added on top of the computed insets, set all at once by setExtraPadding.
     */
    private int extraLeft = 0;
    private int extraTop = 0;
    private int extraRight = 0;
    private int extraBottom = 0;

    /**
     * 
     * PopupView
     * 
     * @param context
     *                上下文
     * @param i_iWidth
     *                视图宽
     * @param i_iHeight
     *                视图高
     * @param i_iWinState
     *                位置: TYPE_TOP = 1 ; TYPE_BOTTOM = TYPE_TOP + 1 ; TYPE_LEFT
     *                = TYPE_TOP + 2 ; TYPE_RIGHT = TYPE_TOP + 3
     * @param i_dWinRatio
     *                比例
     * @param i_boolHaveTrans
     *                是否全屏
     * @param i_contentView
     *                内容视图
     */
    public PopupView(Context context, int i_iWidth, int i_iHeight,
            int i_iWinState, double i_dWinRatio, boolean i_boolHaveTrans,
            View i_contentView) {
        // Passes false for both the touch flag and the focus flag.
        this(context, i_iWidth, i_iHeight, i_iWinState, i_dWinRatio, false,
                false, i_boolHaveTrans, i_contentView);
    }

    @SuppressWarnings("deprecation")
    public PopupView(Context context, int i_iWidth, int i_iHeight,
            int i_iWinState, double i_dWinRatio, boolean i_boolIsTouchTrans,
            boolean i_boolIsFocusable, boolean i_boolHaveTrans,
            View i_contentView) {
        super(context);
        this.context = context;
        // The screen size must be known before applyConfig, which clamps width and height to it.
        // If these fields were still 0, every size would be clamped to 0.
        initDisplayMetrics();

        applyConfig(new PopupHost.Config(i_iWidth, i_iHeight, i_iWinState,
                i_dWinRatio, i_boolIsTouchTrans, i_boolIsFocusable,
                i_boolHaveTrans));
        // Must follow applyConfig because it reads the config's width, height, focusable and
        // outsideTouchable fields.
        setupWindow(i_contentView);
    }

    private void initDisplayMetrics() {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        // Pixel metrics of the default display. density is pixels per dp, for example 3.0 on a 480
        // dpi screen.
        display.getMetrics(dm);

        float density = dm.density;
        this.density = density;

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Both offsets still hold their initial 0 here, so the products are 0.
        offsetX = (int) ((float) offsetX * density);
        offsetY = (int) ((float) offsetY * density);
    }

    /**
     * Must run after applyPadding because it reads contentHeight. It hides the top and bottom
     * slots so the content slot alone fills the container. For example, a contentHeight of 280
     * with extraTop and extraBottom of 5 gives a 270 px slot and innerHeight.
     */
    private void applyContentLayout(LayoutState i_state) {
        topSlot.setVisibility(View.GONE);

        // The params object was created by LayoutState at 0x0, and both dimensions are replaced
        // here before it is used.
        i_state.params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        int iHeight = contentHeight - extraTop - extraBottom;
        i_state.params.height = iHeight;
        innerHeight = iHeight;

        contentSlot.setLayoutParams(i_state.params);
        bottomSlot.setVisibility(View.GONE);
    }

    /**
     * Sets the root's padding from the offsets, border and extras, and derives contentHeight from
     * the snapshot height. When not dimmed, the sides use baseOffset, topOffset and bottomOffset;
     * when dimmed, the side named by the position takes rightOffset instead. Example, not dimmed:
     * height 300, borderWidth 0 and baseOffset 10 give topOffset 8 and bottomOffset 12, so
     * contentHeight is 300 - 8 - 12 = 280.
     */
    private void applyPadding(LayoutState i_state) {
        if (i_state.dimmed) {
            switch (i_state.position) {
            case 1:
                // top
                rootLayout.setPadding(baseOffset + borderWidth + extraLeft,
                        rightOffset + borderWidth + extraTop, baseOffset
                                + borderWidth + extraRight,
                        bottomOffset + borderWidth + extraBottom);
                // rightOffset took the place of topOffset as the top inset, so it is the one
                // subtracted here.
                contentHeight = i_state.height - borderWidth * 2 - rightOffset
                        - bottomOffset;
                break;
            case 2:
                // bottom
                rootLayout.setPadding(baseOffset + borderWidth + extraLeft,
                        topOffset + borderWidth + extraTop, baseOffset
                                + borderWidth + extraRight, rightOffset
                                + borderWidth + extraBottom);
                // Here rightOffset is the bottom inset, so it replaces bottomOffset in the
                // subtraction.
                contentHeight = i_state.height - borderWidth * 2 - rightOffset
                        - topOffset;
                break;
            case 3:
                // left
                rootLayout.setPadding(rightOffset + borderWidth + extraLeft,
                        topOffset + borderWidth + extraTop, baseOffset
                                + borderWidth + extraRight, bottomOffset
                                + borderWidth + extraBottom);
                // The left and right positions keep the usual vertical insets, so contentHeight
                // matches the undimmed case.
                contentHeight = i_state.height - borderWidth * 2 - topOffset
                        - bottomOffset;
                break;
            case 4:
                // right
                rootLayout.setPadding(baseOffset + borderWidth + extraLeft,
                        topOffset + borderWidth + extraTop, rightOffset
                                + borderWidth + extraRight, bottomOffset
                                + borderWidth + extraBottom);
                contentHeight = i_state.height - borderWidth * 2 - topOffset
                        - bottomOffset;
                break;
            // Any other position keeps the padding and contentHeight from the previous call.
            default:
                break;
            }
        } else {
            rootLayout.setPadding(baseOffset + borderWidth + extraLeft,
                    topOffset + borderWidth + extraTop, baseOffset
                            + borderWidth + extraRight, bottomOffset
                            + borderWidth + extraBottom);
            contentHeight = i_state.height - borderWidth * 2 - topOffset
                    - bottomOffset;
        }

        // Hands the same snapshot to the root so that onDraw uses the size, position and dimmed
        // flag this layout was built from.
        rootLayout.setDrawData(i_state);
    }

    private void setupWindow(View i_contentView) {
        // The views must exist before rootLayout is installed as the window content below.
        createViews();

        ShapeDrawable bgDrawable = new ShapeDrawable(new RectShape());
        // An alpha of 125 out of 255 is about half opacity.
        bgDrawable.setAlpha(125);
        super.setBackgroundDrawable(bgDrawable);
        super.setWidth(config.width);
        super.setHeight(config.height);
        // Focusable and outside-touchable follow the config flags.
        setFocusable(config.focusable);
        setOutsideTouchable(config.outsideTouchable);
        // Calls the superclass directly, because this class's own setContentView fills the content
        // slot instead of the window.
        super.setContentView(rootLayout);
    }

    /**
     * Static accessors that mIRootLayout.onDraw uses to read the outer popup's offsets.
     */
    public static int getRightOffset(PopupView view) {
        return view.rightOffset;
    }

    public static int getTopOffset(PopupView view) {
        return view.topOffset;
    }

    /**
     * The hierarchy is rootLayout, then the vertical container, then topSlot, contentSlot and
     * bottomSlot, stacked in that order.
     */
    private void createViews() {
        rootLayout = new mIRootLayout(context);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(container);

        topSlot = new FrameLayout(context);
        contentSlot = new FrameLayout(context);
        bottomSlot = new FrameLayout(context);
        container.addView(topSlot);
        container.addView(contentSlot);
        container.addView(bottomSlot);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * 获取选中的索引
     * 
     * @return the selectedIndex
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * getter of innerHeight
     * 
     * @return the innerHeight
     */
    public int getInnerHeight() {
        return innerHeight;
    }

    /**
     * 设置右边距
     * 
     * @param i_iRightOffset
     *                右边距值
     */
    public void setRightOffset(int i_iRightOffset) {
        rightOffset = i_iRightOffset;
    }

    /**
     * @param i_iHalfWidth
     *                the halfWidth to set
     */
    public void setHalfWidth(int i_iHalfWidth) {
        this.halfWidth = i_iHalfWidth / 2;
    }

    /**
     * 设置主要颜色
     * 
     * @param i_iPrimaryColor
     *                主要颜色值
     */
    public void setPrimaryColor(int i_iPrimaryColor) {
        this.primaryColor = i_iPrimaryColor;
    }

    /**
     * 设置第二颜色
     * 
     * @param i_iSecondaryColor
     *                第二颜色值
     */
    public void setSecondaryColor(int i_iSecondaryColor) {
        this.secondaryColor = i_iSecondaryColor;
    }

    /**
     * 设定统一偏移量
     * 
     * @param i_iBaseOffset
     *                统一偏移量值
     */
    public void setBaseOffset(int i_iBaseOffset) {
        // A value of 3 or more sets topOffset to base - 2 and bottomOffset to base + 2, so 10
        // gives 8 and 12. Anything 2 or less sets all three to 0.
        if (i_iBaseOffset > 2) {
            this.baseOffset = i_iBaseOffset;
            this.topOffset = i_iBaseOffset - 2;
            this.bottomOffset = i_iBaseOffset + 2;
        } else {
            this.topOffset = 0;
            this.bottomOffset = 0;
            this.baseOffset = 0;
        }
    }

    /**
     * 设置文字颜色
     * 
     * @param i_iTextColor
     *                文字颜色值
     */
    public void setTextColor(int i_iTextColor) {
        this.textColor = i_iTextColor;
    }

    /**
     * 设置是否阻止消失(解除或者取消)
     * 
     * @param i_boolDismissBlocked
     *                阻止消失开关
     * @param notUse
     *                未使用
     */
    public void setDismissBlocked(boolean i_boolDismissBlocked, boolean notUse) {
        this.dismissBlocked = i_boolDismissBlocked;
    }

    /**
     * Takes effect on the next show call, when applyPadding and applyContentLayout read these
     * values.
     */
    public void setExtraPadding(int left, int top, int right, int bottom) {
        this.extraLeft = left;
        this.extraRight = right;
        this.extraTop = top;
        this.extraBottom = bottom;
    }

    /**
     * 设定边距
     * 
     * @param i_iSpacing
     *                边距值
     */
    public void setSpacing(int i_iSpacing) {
        this.spacing = i_iSpacing;
    }

    /**
     * 设置背景色
     * 
     * @param i_iBackgroundColor
     *                背景色值
     */
    public void setBackgroundColor2(int i_iBackgroundColor) {
        this.backgroundColor = i_iBackgroundColor;
    }

    /**
     * 显示到指定位置
     * 
     * @param x
     *                x坐标
     * @param y
     *                y坐标
     * @param i_iGravity
     *                位置
     * @param yi
     *                未使用
     */
    public void showAtPosition(int x, int y, int i_iGravity, int yi) {
        // The layout is rebuilt from the current config on every show, so setter changes made
        // since the last show are applied.
        layoutState = new LayoutState(config);
        applyPadding(layoutState);
        applyContentLayout(layoutState);

        // The window size comes from the validated config, which is already clamped to the screen.
        super.setWidth(layoutState.width);
        super.setHeight(layoutState.height);
        // Shifts x left by the popup width, with a floor of 0. With width 361, x = 500 gives 139
        // and x = 100 gives 0.
        int left = x - layoutState.width < 0 ? 0 : x - layoutState.width;
        // showAtLocation only uses the anchor to find a window token, so the anchor is the
        // activity's window view, which has one; an unattached view has none.
        super.showAtLocation(((Activity) context).getWindow().getDecorView(), i_iGravity, left, y);
    }

    /**
     * 获取内容视图
     * 
     * @return {@link FrameLayout}
     */
    @Override
    public FrameLayout getContentSlot() {
        return contentSlot;
    }

    /**
     * 设置根视图
     * 
     * @param contentView
     *                根视图
     */
    @Override
    public void setRootView(View contentView) {
        // Removing all children also detaches the container and the three slots, which stay
        // reachable through their fields and getters.
        rootLayout.removeAllViews();
        rootLayout.addView(contentView);
    }

    @Override
    public void setDimmed(boolean dimmed) {
        // Only the config changes here. It is copied into layoutState on the next show.
        config.dimmed = dimmed;
    }

    /**
     * 设置底部视图
     * 
     * @param bottomView
     *                设置的底部视图
     */
    @Override
    public void setBottomView(View bottomView) {
        bottomSlot.removeAllViews();
        bottomSlot.addView(bottomView);
    }

    /**
     * 未阻止消失时解除弹出视图
     */
    @Override
    public void dismiss() {
        if (dismissBlocked) {
            return; // do not dismiss.
        }

        super.dismiss();
    }

    /**
     * 应用配置
     * 
     * @param config
     */
    @Override
    public void applyConfig(Config config) {
        // A null config is replaced by defaults: 361x300, position TYPE_TOP, ratio -1.
        if (config == null) {
            config = new Config(361, 300, 1, -1.0D, false, false, true);
        }

        // Fields are corrected in place on the passed object, so the caller's Config changes as
        // well.
        if (config.position < 1 || config.position > 4) {
            config.position = 1;
        }

        // The ratio must lie strictly between 0 and 1. Anything else, including 0 and 1, becomes
        // -1.
        if (config.ratio > 0 && config.ratio < 1) {
        } else {
            config.ratio = -1;
        }

        // Width and height are clamped to the range 0 to the screen size. For example, a width of
        // 2000 on a 1080 px wide screen becomes 1080.
        if (config.width < 0) {
            config.width = 0;
        }

        if (config.height < 0) {
            config.height = 0;
        }

        if (config.width > screenWidth) {
            config.width = screenWidth;
        }

        if (config.height > screenHeight) {
            config.height = screenHeight;
        }

        this.config = config;
    }

    /**
     * 设置顶部视图
     * 
     * @param topView
     *                顶部视图
     */
    @Override
    public void setTopView(View topView) {
        topSlot.removeAllViews();
        topSlot.addView(topView);
    }

    /**
     * 设置轻触外部接触
     * 
     * @param bool
     *                开关
     */
    @Override
    public void setTouchOutsideEnabled(boolean bool) {
        // Updates both the stored config and the live window, unlike setDimmed and setPosition.
        config.outsideTouchable = bool;
        setOutsideTouchable(bool);
    }

    /**
     * 设置聚焦开关状态
     * 
     * @param bool
     *                开关
     */
    @Override
    public void setFocusEnabled(boolean bool) {
        config.focusable = bool;
        setFocusable(bool);
    }

    /**
     * 获取底部位置
     * 
     * @return {@link FrameLayout}
     */
    @Override
    public FrameLayout getBottomSlot() {
        return bottomSlot;
    }

    /**
     * 设置内容视图
     * 
     * @param view
     *                内容视图
     */
    @Override
    public void setContentSlot(View view) {
        contentSlot.removeAllViews();
        contentSlot.addView(view);
    }

    /**
     * 设置位置
     * 
     * @param position
     *                要设置的位置
     * @param ratio
     *                比例
     */
    @Override
    public void setPosition(int position, double ratio) {
        // Uses the same validation as applyConfig and takes effect on the next show.
        if (position < 1 || position > 4) {
            position = 1;
        }

        if (ratio > 0 && ratio < 1) {
        } else {
            ratio = -1;
        }

        config.position = position;
        config.ratio = ratio;
    }

    /**
     * 在指定位置弹出视图
     * 
     * @param xOffset
     *                x坐标
     * @param yOffset
     *                y坐标
     * @param gravity
     *                位置
     */
    @Override
    public void showAt(int xOffset, int yOffset, int gravity) {
        // Builds the layout the same way as showAtPosition. The placement differs: x is 0 and y is
        // 1.6 times the navigation bar height dimension, so 48 px gives 76.
        layoutState = new LayoutState(config);
        applyPadding(layoutState);
        applyContentLayout(layoutState);

        super.setWidth(layoutState.width);
        super.setHeight(layoutState.height);
        // The activity's window view gives showAtLocation the window token it needs.
        View view = ((Activity) context).getWindow().getDecorView();
        Resources resources = context.getResources();
        // getDimension returns the size already converted to pixels for this display.
        double bottomNavBarHeight = resources
                .getDimension(R.dimen.frame_navibar_height);
        super.showAtLocation(view, gravity, 0,
                (int) (bottomNavBarHeight * 1.6));
    }

    /**
     * 容器视图
     * 
     * @return {@link LinearLayout}
     */
    @Override
    public LinearLayout getContainer() {
        return this.container;
    }

    /**
     * 顶部视图
     * 
     * @return {@link FrameLayout}
     */
    @Override
    public FrameLayout getTopSlot() {
        return topSlot;
    }

    /**
     * 强制解除弹出视图
     */
    public void forceDismiss() {
        super.dismiss();
    }

    /**
     * 获取内容宽
     * 
     * @return 宽
     */
    public int getFullWidth() {
        return halfWidth * 2;
    }

    /**
     * 设置内容视图
     * 
     * @param view
     *                内容视图
     */
    @Override
    public void setContentView(View view) {
        // Fills the content slot instead of replacing the window content, so callers using
        // PopupWindow's setContentView end up filling the middle slot.
        setContentSlot(view);
    }

    /**
     * 获取主要色
     * 
     * @return 颜色
     */
    public int getPrimaryColor() {
        return primaryColor;
    }

    /**
     * 获取第二色
     * 
     * @return 颜色
     */
    public int getSecondaryColor() {
        return secondaryColor;
    }

    /**
     * 获取基础偏移量
     * 
     * @return 偏移量
     */
    public int getBaseOffset() {
        return baseOffset;
    }

    /**
     * 获取字体颜色
     * 
     * @return 颜色
     */
    public int getTextColor() {
        return textColor;
    }

    /**
     * mIRootLayout.
     * 
     * @return the rootLayout
     */
    public mIRootLayout getRootLayout() {
        return rootLayout;
    }

    /**
     * getter of contentHeight
     * 
     * @return the contentHeight
     */
    public int getContentHeight() {
        return contentHeight;
    }

    /**
     * getter of spacing
     * 
     * @return the spacing
     */
    public int getSpacing() {
        return spacing;
    }

    /**
     * Root frame of the popup. Its drawing reads the copy of the last layoutState that setDrawData
     * stored.
     */
    public class mIRootLayout extends FrameLayout {

        private int drawWidth = 0;
        private int drawHeight = 0;
        private int drawPosition = 1;
        private boolean drawDimmed = true;

        public mIRootLayout(Context context) {
            super(context);
            setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
        }

        @Override
        public void onDraw(Canvas canvas) {
            // save and restore bracket the drawing, so clip or matrix changes made here do not
            // carry over to the children drawn afterwards.
            canvas.save();

            // Undimmed drawing covers the full recorded size. Dimmed drawing, the same for all
            // four positions, starts rightOffset - topOffset down and raises the bottom edge by
            // that amount: rightOffset 20 and topOffset 8 give top 12 and bottom drawHeight - 12.
            if (!drawDimmed) {
                drawBackdrop(canvas, 0, 0, drawWidth, drawHeight);
                drawOverlay(canvas);
            } else {
                switch (drawPosition) {
                case 1:
                    drawBackdrop(canvas, 0, getRightOffset(PopupView.this)
                            - getTopOffset(PopupView.this), drawWidth,
                            drawHeight - getRightOffset(PopupView.this)
                                    + getTopOffset(PopupView.this));
                    break;
                case 2:
                case 3:
                case 4:
                    drawBackdrop(canvas, 0, getRightOffset(PopupView.this)
                            - getTopOffset(PopupView.this), drawWidth,
                            drawHeight - getRightOffset(PopupView.this)
                                    + getTopOffset(PopupView.this));
                    break;
                default:
                    break;
                }
            }

            canvas.restore();
        }

        private void drawBackdrop(Canvas canvas, int left, int top, int right,
                int bottom) {
            Paint backgroundPainter = new Paint();
            // Paint alpha runs from 0 to 255, so 30 is about 12 percent.
            backgroundPainter.setAlpha(30);
        }

        private void drawOverlay(Canvas canvas) {
        }

        /**
         * Called by applyPadding on each show. onDraw uses these copies, so config changes made
         * after a show reach drawing only on the next show.
         */
        public void setDrawData(LayoutState state) {
            this.drawWidth = state.width;
            this.drawHeight = state.height;
            this.drawPosition = state.position;
            this.drawDimmed = state.dimmed;
        }
    }

    /**
     * Snapshot of config taken at each show call, so the layout for one show stays fixed even if
     * config changes later. params starts at 0x0 and applyContentLayout fills it in.
     */
    public class LayoutState {
        public int width = 0;
        public int height = 0;
        public int position = 1;
        public boolean dimmed = false;
        public LinearLayout.LayoutParams params = null;

        public LayoutState(PopupHost.Config config) {
            this.width = config.width;
            this.height = config.height;
            this.position = config.position;
            this.dimmed = config.dimmed;
            this.params = new LinearLayout.LayoutParams(0, 0);
        }
    }
}
