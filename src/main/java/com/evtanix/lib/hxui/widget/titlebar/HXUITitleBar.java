/*
 * Builds a title bar as a RelativeLayout with left, center and right horizontal containers, a
 * title TextView wrapped in its own container, and a bottom divider. The constructors create these
 * views first and then apply the default style from TitleBarStyles. setTitleBarStyle stores the
 * style and pushes padding, text size, ellipsize, divider settings and colors onto those views.
 * During measure and layout, the title container and the center container are resized to the width
 * left after reserving twice the wider side container, and both are placed in the same centered
 * rectangle. applySkin re-reads the colors and forwards to any SkinListener views nested in the
 * three containers.
 */
package com.evtanix.lib.hxui.widget.titlebar;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import unnamed.AttrUtil;
import unnamed.SkinListener;
import unnamed.TitleBarStyle;
import unnamed.TitleBarStyles;

public class HXUITitleBar extends RelativeLayout implements SkinListener {

    /**
     * Holds titleView. measureContainers and layoutTitle size and place it by hand, overriding its
     * MATCH_PARENT params.
     */
    private LinearLayout titleContainer;
    private LinearLayout leftContainer;
    private LinearLayout centerContainer;
    private TextView titleView;
    private LinearLayout rightContainer;
    /**
     * Starts one pixel tall; updateDivider replaces that height with the style's value.
     */
    private View divider;

    /**
     * Compared case-insensitively with the resource type name in applyStyleColors to choose how
     * the background is applied.
     */
    public static final String STR_DRAWABLE = "drawable";
    public static final String STR_COLOR = "color";

    /**
     * Null until applyDefaultStyle runs in the constructor; updateTitleStyle, updateDivider and
     * applyStyleColors all read it.
     */
    private TitleBarStyle titleBarStyle;

    public HXUITitleBar(Context context) {
        this(context, null);
    }

    private void initLeftContainer() {
        leftContainer = new LinearLayout(getContext());
        leftContainer.setGravity(Gravity.CENTER_VERTICAL);
        leftContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only vertical centering is set; no horizontal alignment rule is added for this
        // container.
        lp.addRule(CENTER_VERTICAL);
        addView(leftContainer, lp);
    }

    private void initDivider() {
        divider = new View(getContext());
        RelativeLayout.LayoutParams dividerLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        dividerLP.addRule(ALIGN_PARENT_BOTTOM);
        addView(divider, dividerLP);
    }

    private void initCenterContainer() {
        centerContainer = new LinearLayout(getContext());
        centerContainer.setGravity(Gravity.CENTER);
        centerContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(centerContainer, lp);
    }

    private void initRightContainer() {
        rightContainer = new LinearLayout(getContext());
        rightContainer.setGravity(Gravity.CENTER_VERTICAL);
        rightContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_VERTICAL);
        // ALIGN_PARENT_END exists only from API 17 (JELLY_BEAN_MR1), so older releases fall back
        // to ALIGN_PARENT_RIGHT.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_END);
        }
        addView(rightContainer, lp);
    }

    private void initTitleView() {
        titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER);
        // A TextView runs its marquee only while selected or focused, and -1 repeats it without
        // limit; scrolling happens only when the style's ellipsize is MARQUEE.
        titleView.setSelected(true);
        titleView.setSingleLine(true);
        titleView.setMarqueeRepeatLimit(-1);

        //因为文本内容左右会对称缩进 。所以这里先把TextView包括个容器
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.VERTICAL);
        titleContainer.setGravity(Gravity.CENTER);
        titleContainer.addView(titleView);
        // MATCH_PARENT only matters for RelativeLayout's own pass; measureContainers and
        // layoutTitle then impose the real size and position.
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(titleContainer, lp);
    }

    private void applyDefaultStyle() {
        setTitleBarStyle(TitleBarStyles.getDefaultStyle(getContext()));
    }

    /**
     * Recurses into nested groups; a view that is both a ViewGroup and a SkinListener is skinned
     * itself and also descended into.
     */
    private void applySkinToChildren(ViewGroup viewGroup) {
        // A null group is skipped, so callers may pass containers without checking them.
        if (viewGroup == null) {
            return;
        }

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof SkinListener) {
                ((SkinListener) view).applySkin();
            }
            if (view instanceof ViewGroup) {
                applySkinToChildren((ViewGroup) view);
            }
        }

    }

    /**
     * The cast holds because initDivider added the divider with RelativeLayout.LayoutParams.
     */
    private void updateDivider() {
        TitleBarStyle style = titleBarStyle;
        if (style.isShowDivider()) {
            divider.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (LayoutParams) divider.getLayoutParams();
            lp.height = style.getDividerHeight();
            divider.setLayoutParams(lp);
        } else {
            divider.setVisibility(View.GONE);
        }
    }

    private void updateTitleStyle() {
        TitleBarStyle style = titleBarStyle;
        final int padding = style.getTitlePadding();
        titleContainer.setPadding(padding, 0, padding, 0);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTitleTextSize());
        titleView.setEllipsize(style.getTitleEllipsize());
    }

    /**
     * The background resource's type name picks the call: a color resource goes to
     * setBackgroundColor, a drawable resource to setBackgroundDrawable, and any other type leaves
     * the background unchanged. An id the resources do not know makes getResourceTypeName throw
     * NotFoundException.
     */
    private void applyStyleColors() {
        TitleBarStyle style = titleBarStyle;
        titleView.setTextColor(AttrUtil.getColor(getContext(),
                style.getTitleTextColor()));
        divider.setBackgroundColor(AttrUtil.getColor(getContext(),
                style.getDividerColor()));
        Resources resources = getResources();
        int backgroundId = style.getBackgroundRes();
        String resType = resources.getResourceTypeName(style.getBackgroundRes());
        if (STR_COLOR.equalsIgnoreCase(resType)) {
            setBackgroundColor(AttrUtil.getColor(getContext(), backgroundId));
        } else if (STR_DRAWABLE.equalsIgnoreCase(resType)) {
            setBackgroundDrawable(AttrUtil.getDrawable(getContext(), backgroundId));
        }
    }

    /**
     * Later children draw over earlier ones, so the title container draws above the center
     * container that shares its rectangle, and the divider draws above everything.
     */
    private void initViews() {
        initLeftContainer();
        initCenterContainer();
        initRightContainer();
        initTitleView();
        initDivider();
    }

    public HXUITitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews must run before applyDefaultStyle, because the style methods dereference every
     * child view.
     */
    public HXUITitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //初始化view
        initViews();
        //应用style
        applyDefaultStyle();
    }

    public void addLeftView(View v) {
        leftContainer.addView(v);
    }

    public void addCenterView(View view) {
        centerContainer.addView(view);
    }

    public void addRightView(View view) {
        rightContainer.addView(view);
    }

    /**
     * Only the three containers are walked; the title and divider colors come from
     * applyStyleColors.
     */
    @Override
    public void applySkin() {
        applyStyleColors();
        applySkinToChildren(leftContainer);
        applySkinToChildren(centerContainer);
        applySkinToChildren(rightContainer);
    }

    public LinearLayout getCenterContainer() {
        return centerContainer;
    }

    public LinearLayout getLeftContainer() {
        return leftContainer;
    }

    public LinearLayout getRightContainer() {
        return rightContainer;
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public TitleBarStyle getTitleBarStyle() {
        return titleBarStyle;
    }

    public TextView getTitleView() {
        return titleView;
    }


    /**
     * Centers using the measured size. For example, a 1080x150 bar with a 680x150 title gives left
     * (1080-680)/2 = 200 and top 0. The center container receives the title's rectangle, not its
     * own measured size.
     */
    private void layoutTitle(int l, int t, int r, int b) {
        int titleWidth = titleContainer.getMeasuredWidth();
        int titleHeight = titleContainer.getMeasuredHeight();
        final int titleTop = (b - t - titleContainer.getMeasuredHeight()) / 2;
        final int titleLeft = (r - l - titleContainer.getMeasuredWidth()) / 2;
        titleContainer.layout(titleLeft, titleTop, titleLeft + titleWidth, titleTop + titleHeight);
        centerContainer.layout(titleLeft, titleTop, titleLeft + titleWidth, titleTop + titleHeight);
    }

    private void measureContainers(int widthMeasureSpec, int heightMeasureSpec) {
        //titleContainer 宽度值为除去控件最大左占位或者最大右占位留出的空间
        int leftWMS = leftContainer.getMeasuredWidth();
        int rightWMS = rightContainer.getMeasuredWidth();
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // Reserves twice the wider side so the title stays symmetric: 1080 wide, sides 120 and
        // 200, gives 1080 - 400 = 680. If the sides exceed the width the size is held at 0.
        int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, parentWidth - Math.max(leftWMS, rightWMS) * 2), MeasureSpec
                .EXACTLY);
        // Measuring again after super.onMeasure overrides RelativeLayout's MATCH_PARENT result.
        // Both views get the same exact width and the parent's height spec.
        titleContainer.measure(newWidthMeasureSpec, heightMeasureSpec);
        centerContainer.measure(newWidthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // super places every child first; layoutTitle then moves only the title and center
        // containers.
        super.onLayout(changed, l, t, r, b);
        layoutTitle(l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure must come first, because measureContainers reads the side containers'
        // measured widths from that pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureContainers(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Overridden to empty only the three containers, so the bar's own children (the containers,
     * the title and the divider) are never removed.
     */
    @Override
    public void removeAllViews() {
        removeLeftViews();
        removeCenterViews();
        removeRightViews();
    }

    public void removeCenterViews() {
        centerContainer.removeAllViews();
    }

    public void removeLeftViews() {
        leftContainer.removeAllViews();
    }

    public void removeRightViews() {
        rightContainer.removeAllViews();
    }

    /**
     * Clears the text, shows the title again and empties the side and center containers; the
     * current style stays.
     */
    public void resetTitleBar() {
        setTitle("");
        setTitleVisible(true);
        removeAllViews();
    }

    public void setTitle(final CharSequence title) {
        CharSequence s = title;
        // A null title becomes empty text. The content description mirrors the title for
        // accessibility services.
        if (s == null) {
            s = "";
        }
        titleView.setText(s);
        titleView.setContentDescription(s);
    }

    public void setTitleBarStyle(@NonNull TitleBarStyle style) {
        this.titleBarStyle = style;
        // The style must be stored before these calls, since each one reads the field rather than
        // the parameter.
        updateTitleStyle();
        updateDivider();
        applyStyleColors();
    }

    /**
     * Lasts until the next setTitleBarStyle, which re-applies the style's ellipsize.
     */
    public void setTitleEllipsize(TextUtils.TruncateAt ellipsize) {
        titleView.setEllipsize(ellipsize);
    }

    public void setTitleVisible(boolean isVisible) {
        // GONE hides only the title container; views added to the center container stay visible.
        titleContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

}
