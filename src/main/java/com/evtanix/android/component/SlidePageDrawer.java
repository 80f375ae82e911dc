/*
 * Runs a sliding drawer whose handle shows an index-bar marquee and whose content holds a curve
 * view. Opening the drawer stops the marquee and passes its current stock to the curve. It also
 * attaches the marquee as the curve's stock-change listener, notifies the current page and clears
 * the activity menu. Closing undoes the marquee and curve steps and tells the page. drawerStatus
 * and isForeground record this state for other callers. onFinishInflate must run before the other
 * callbacks, because it looks up every child view they use.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.IndexBarMarquee;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.ParentActivity;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.AbstractUIManager;
import unnamed.BridgeMessage;
import unnamed.DrawerCallback;
import unnamed.PageComponent;
import unnamed.StatisticsUtil;

public class SlidePageDrawer extends AndroidSlidingDrawer implements PageComponent {

	private IndexBarMarquee marquee;
	private IndexBarHandle indexBarHandle;
	/**
	 * Set to DRAWER_OPEN only in onDrawerOpened, after the function-manager check passes, and back
	 * to DRAWER_CLOSED in onDrawerClosed; dragging alone never changes it.
	 */
	private int drawerStatus = DRAWER_CLOSED;
	public static final int DRAWER_CLOSED = 0;
	public static final int DRAWER_OPEN = 1;

	private CurveSurfaceView curveView;
	/**
	 * Refers to the same object as marquee, so while the drawer is open the curve view reports
	 * stock changes back to the marquee.
	 */
	private IndexBarHandle.StockChangeListener stockInfoListener;

	private ImageView handleIcon;

	private ImageView dividerView;

	/**
	 * Cleared in onBackground and set again in onForeground; checkSlideDrawerOpenedAndForground
	 * combines it with drawerStatus.
	 */
	private boolean isForeground = true;

	public SlidePageDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 检测抽屉是否展开且处于前台
	 * 
	 * @return true：展开且处于前台 false：其他情况
	 */
	public boolean checkSlideDrawerOpenedAndForground() {
		if (drawerStatus == DRAWER_OPEN && isForeground) {
			return true;
		}
		return false;
	}

	/**
	 * Repeats the page notification and menu clearing done on open, for use while the drawer is
	 * already open; it does nothing when the drawer is closed, below Ice Cream Sandwich, or when
	 * there is no UI manager.
	 */
	public void checkTitle() {
		if (drawerStatus == DRAWER_OPEN
				&& (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
			AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
			if (uiManager == null) {
				return;
			}
			// The current page is null-checked here, as in onDrawerOpened and onDrawerClosed.
			if (uiManager.getCurrentPage() != null) {
				uiManager.getCurrentPage().onSlideDrawerOpened();
			}
			if (uiManager.getActivity() instanceof ParentActivity) {
				Menu menu = ((ParentActivity) uiManager.getActivity())
						.getMenu();
				if (menu != null) {
					menu.clear();
				}
			}
		}
	}

	public int getDrawerStatus() {
		return drawerStatus;
	}

	@Override
	public void onBackground() {
		indexBarHandle.onBackground();
		isForeground = false;
	}

	@Override
	public int OnNotifyProcess(String param) {
		return 0;
	}

	@Override
	public void onDrawerClosed() {
		StatisticsUtil.recordEvent("indexbar", "close");
		if (handleIcon != null) {
			handleIcon.setImageResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.indexbar_up));
		}
		if (marquee != null) {
			// Resumes the marquee rotation that onDrawerOpened and onScrollStarted stop.
			marquee.setFlipping(true);
		}
		if (curveView != null) {
			// The listener is detached after the curve is stopped, so the curve no longer pushes
			// stock changes to the marquee while the drawer is closed.
			curveView.onRemove();
			curveView.setStockInfoChangeListener(null);
		}
		drawerStatus = DRAWER_CLOSED;
		// 抽屉收起后，当前的页面节点清空
		MiddlewareProxy.setLastPageNode(null);
		AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
		if (uiManager != null && uiManager.getCurrentPage() != null)
			uiManager.getCurrentPage().onSlideDrawerClosed();
	}

	@Override
	public void onDrawerOpened() {
		StatisticsUtil.recordEvent("indexbar", "open");
		// Without a function manager the open is ignored entirely: the icon, the curve and
		// drawerStatus all stay as they were.
		if (HexinUtils.isNullObject(MiddlewareProxy.getFunctionManager())) {
			return;
		}
		String currentStock = null;
		MiddlewareProxy.setLastPageNode(null);

		// Flipping stops first so that the stock read next is the one on screen and stays fixed;
		// currentStock stays null when there is no marquee.
		if (marquee != null) {
			marquee.setFlipping(false);
			currentStock = marquee.getCurrentDisplayedStock();
		}
		if (handleIcon != null) {
			handleIcon
					.setImageResource(ThemeManager.getDrawableRes(getContext(),
							R.drawable.indexbar_down));
		}

		if (curveView != null) {
			// The listener is attached before openSlide so that changes raised while the curve
			// opens reach the marquee.
			curveView.setStockInfoChangeListener(stockInfoListener);
			curveView.openSlide(currentStock);
		}
		// The status is updated before the page is notified, so anything read from this drawer
		// during that callback already shows it open.
		drawerStatus = DRAWER_OPEN;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
			if (uiManager != null
					&& !HexinUtils
							.isNullObject(uiManager.getCurrentPage())) {
				uiManager.getCurrentPage().onSlideDrawerOpened();
				if (uiManager.getActivity() instanceof ParentActivity) {
					Menu menu = ((ParentActivity) uiManager.getActivity())
							.getMenu();
					if (menu != null) {
						menu.clear();
					}
					if (uiManager.getActivity() instanceof Hexin) {
						((Hexin) uiManager.getActivity())
								.setMenuType(-1);
					}
				}
			}
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		// Child views are looked up once here. The handle must contain index_bar, because its
		// marquee is read without a null check.
		View handle = getHandle();
		if (handle != null) {
			handleIcon = ((ImageView) handle
					.findViewById(R.id.index_bar_handle_icon));

			indexBarHandle = (IndexBarHandle) handle
					.findViewById(R.id.index_bar);
			dividerView = (ImageView) handle.findViewById(R.id.divider);
			// The marquee also serves as the curve's stock-change listener, so the returned object
			// must be of both types.
			stockInfoListener = marquee = indexBarHandle.getMarquee();
		}
		View content = getContent();
		if (content != null) {
			curveView = ((CurveSurfaceView) content
					.findViewById(R.id.curveview));
		}
	}

	@Override
	public void onForeground() {
		indexBarHandle.onForeground();
		isForeground = true;
		if (handleIcon != null) {
			// The icon follows the superclass isOpened, while the curve resume below follows
			// drawerStatus.
			if (isOpened()) {
				handleIcon
						.setImageResource(ThemeManager.getDrawableRes(
								getContext(), R.drawable.indexbar_down));
			} else {
				handleIcon.setImageResource(ThemeManager.getDrawableRes(
						getContext(), R.drawable.indexbar_up));
			}
		}
		if (dividerView != null) {
			dividerView.setImageResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.navi_divider));
		}
		if (curveView != null) {
			// Only an open drawer resumes the curve; a closed one was already stopped by
			// onDrawerClosed.
			if (drawerStatus == DRAWER_OPEN) {
				curveView.onForeground();
			}
		}
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onRemove() {
		if 	(indexBarHandle != null) {
			indexBarHandle.onRemove();
		}
	}

	@Override
	public void onScrollStarted() {
		// Freezes the marquee as soon as a drag starts; onDrawerClosed restarts it if the drawer
		// ends up closed.
		if (marquee != null) {
			marquee.setFlipping(false);
		}
	}

	@Override
	public void onScrollEnded() {
	}

	public void setSlideDrawerListener(DrawerCallback listener) {
	}

	public SlidePageDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** A locked drawer takes no touches. */
	@Override
	public void lock() {
		setEnabled(false);
	}

	@Override
	public void unlock() {
		setEnabled(true);
	}

	@Override
	public void onActivity() {
		
	}

	@Override
	public void onPageFinishInflate() {
		
	}

	@Override
	public void parseRuntimeParam(BridgeMessage data) {
		
	}

}
