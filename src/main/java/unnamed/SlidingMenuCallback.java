/*
 * Callbacks that a sliding-menu host calls for the parts that depend on menu layout: the widths of
 * the main and secondary menus, whether a child view can scroll for a drag of dx at x, whether a
 * page index or touch x lies in a menu, and drawing the shadow, selector and fade on a Canvas.
 * Four methods receive both the CustomViewBehind and the content View. Implementations decide all
 * of the behaviour, since no method has a default.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.CustomViewBehind;

public interface SlidingMenuCallback {

	public abstract int getMenuWidth(CustomViewBehind mCustomViewBehind,
                                     View mContent);

	public abstract boolean canChildScrollHorizontally(View v, int dx, int x);

	public abstract int getSecondaryMenuWidth(
			CustomViewBehind mCustomViewBehind, View mContent);

	public abstract boolean canChildScroll(View v, int dx, int x);

	public abstract void drawShadow(Canvas canvas, Drawable mShadowDrawable,
                                    int mShadowWidth);

	public abstract void drawSelector(Canvas canvas, int mPageMargin,
                                      CustomViewBehind mCustomViewBehind, View mContent);

	public abstract void onPageScrolled(int mActivePointerId,
                                        int lastMotionX, CustomViewBehind mCustomViewBehind,
                                        float f);

	public abstract boolean isMenuPosition(int currentItem);

	public abstract boolean isInMenuArea(View mContent, int xOffset,
                                         int x);

	public abstract boolean isSecondaryMenuPosition(int currentItem);

	public abstract void drawMenuFade(View mContent,
                                      Canvas canvas, float scrollX);

	public abstract int getMenuMode(CustomViewBehind mCustomViewBehind,
                                    View mContent);
}
