/*
 * Stand-in for SlidingMenu's com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (the library is not
 * served): a menu view behind the page content. attachToActivity moves the activity's content into
 * the above view; showMenu slides the content aside (by the above view's scroll) and shows the
 * menu, showContent slides it back; a horizontal drag on the content does the same. The one-letter
 * listener names are those the app's code implements.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    /** Called when the menu starts to open. */
    public interface d {
        void onOpen();
    }

    /** Called when the menu is open. */
    public interface e {
        void onOpened();
    }

    /** Called when the menu starts to close. */
    public interface f {
        void onClose();
    }

    /** Called when the menu is closed. */
    public interface g {
        void onClosed();
    }

    /** Called while the content slides: percent open (0..1), direction +1 opening, -1 closing. */
    public interface h {
        void onScroll(float percent, int direction);
    }

    private final CustomViewAbove viewAbove;
    private final CustomViewBehind viewBehind;
    private int mode = LEFT;
    private int behindOffset;
    private float offsetFadeDegree;
    private d onOpenListener;
    private e onOpenedListener;
    private f onCloseListener;
    private g onClosedListener;
    private h pageScrollListener;

    public SlidingMenu(Context context) {
        super(context);
        viewBehind = new CustomViewBehind(context);
        viewAbove = new CustomViewAbove(context, this);
        addView(viewBehind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(viewAbove, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewBehind.setVisibility(INVISIBLE);
    }

    /**
     * Puts this menu into the activity: with SLIDING_CONTENT the content view's child (the page)
     * moves into the above view and this menu takes its place.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent;
        if (slideStyle == SLIDING_CONTENT) {
            parent = (ViewGroup) activity.findViewById(android.R.id.content);
        } else {
            parent = (ViewGroup) activity.getWindow().getDecorView();
        }
        View content = parent.getChildAt(0);
        parent.removeView(content);
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContent(content);
    }

    public void setContent(View content) {
        viewAbove.removeAllViews();
        viewAbove.addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getContent() {
        return viewAbove.getChildAt(0);
    }

    public void setMenu(View menu) {
        viewBehind.removeAllViews();
        viewBehind.addView(menu, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getAboveView() {
        return viewAbove;
    }

    public View getBehindView() {
        return viewBehind;
    }

    /** LEFT: the menu is on the left and the content slides right; RIGHT: the other way. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        viewAbove.touchModeAbove = touchMode;
    }

    /** Touches on the uncovered content while the menu shows: any mode but NONE closes the menu. */
    public void setTouchModeBehind(int touchMode) {
        viewAbove.touchModeBehind = touchMode;
    }

    /** Width of the content edge, in px, where a drag opens the menu (TOUCHMODE_MARGIN). */
    public void setTouchMargin(int touchMargin) {
        viewAbove.touchMargin = touchMargin;
    }

    public void setSlidingEnabled(boolean enabled) {
        viewAbove.setSlidingEnabled(enabled);
    }

    /** How much of the content stays in sight, in px, while the menu shows. */
    public void setBehindOffset(int offset) {
        behindOffset = offset;
        if (isMenuShowing()) {
            viewAbove.scrollToOffset(1.0f);
        }
    }

    public void setBehindOffsetRes(int resId) {
        setBehindOffset(getResources().getDimensionPixelSize(resId));
    }

    /** How far the menu fades as it is covered: 0 none, 1 fully transparent when closed. */
    public void setOffsetFadeDegree(float degree) {
        offsetFadeDegree = degree;
    }

    public void setOnOpenListener(d listener) {
        onOpenListener = listener;
    }

    public void setOnOpenedListener(e listener) {
        onOpenedListener = listener;
    }

    public void setOnCloseListener(f listener) {
        onCloseListener = listener;
    }

    public void setOnClosedListener(g listener) {
        onClosedListener = listener;
    }

    public void setPageScrollListener(h listener) {
        pageScrollListener = listener;
    }

    public boolean isMenuShowing() {
        return viewAbove.open;
    }

    public void showMenu() {
        showMenu(true);
    }

    public void showMenu(boolean animate) {
        if (onOpenListener != null) {
            onOpenListener.onOpen();
        }
        viewAbove.settle(true, animate);
    }

    public void showContent() {
        showContent(true);
    }

    public void showContent(boolean animate) {
        if (onCloseListener != null) {
            onCloseListener.onClose();
        }
        viewAbove.settle(false, animate);
    }

    int getMenuWidth() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return Math.max(0, width - behindOffset);
    }

    /** Content moves right for LEFT menus, left for RIGHT ones. */
    int getSlideSign() {
        return mode == RIGHT ? 1 : -1;
    }

    /** Called by the above view as it moves; percent 0 closed .. 1 open. */
    void onSlide(float percent, int direction) {
        viewBehind.setVisibility(percent > 0 ? VISIBLE : INVISIBLE);
        viewBehind.setAlpha(1.0f - offsetFadeDegree * (1.0f - percent));
        if (pageScrollListener != null) {
            pageScrollListener.onScroll(percent, direction);
        }
    }

    /** Called by the above view when it comes to rest. */
    void onSettled(boolean open, boolean wasOpen) {
        if (open == wasOpen) {
            return;
        }
        if (open && onOpenedListener != null) {
            onOpenedListener.onOpened();
        } else if (!open && onClosedListener != null) {
            onClosedListener.onClosed();
        }
    }
}
