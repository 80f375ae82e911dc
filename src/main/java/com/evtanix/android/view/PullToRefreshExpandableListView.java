/*
 * A vertical LinearLayout that wraps a subclass-supplied ListView in a FrameLayout and adds a
 * LoadingLayout above it, below it, or both, depending on the mode. Those layouts are hidden by
 * negative padding equal to their measured height. onInterceptTouchEvent starts a drag only when
 * the list sits at the matching edge and the move is mainly vertical and beyond the touch slop.
 * onTouchEvent then scrolls the whole view by half the finger travel through updateHeaderOnMove,
 * which switches refreshState between pull and release once the scroll passes headerHeight. On
 * release in the release state it enters REFRESHING and calls the refresh listener; otherwise
 * HeaderScroller, posted on the shared handler, animates the view back to zero, and resetHeader
 * later returns everything to rest.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.ThemeListener;

/**
 * 支持下拉/上拉刷新的列表视图
 */
public abstract class PullToRefreshExpandableListView extends LinearLayout
		implements AbsListView.OnScrollListener, ThemeListener {


	/**
	 * 拖动比率
	 */
	public static final float DRAG_RATIO = 2.0f;
	
	/**
	 * 手动刷新
	 */
	public static final int MANUAL_REFRESHING = 3;

	/**
	 * 下拉刷新模式
	 */
	public static final int MODE_PULL_DOWN_TO_REFRESH = 1;
	
	/**
	 * 上拉刷新模式
	 */
	public static final int MODE_PULL_UP_TO_REFRESH = 2;
	
	/**
	 * 双向刷新模式
	 */
	public static final int MODE_BOTH = 3;

	/**
	 * 下拉刷新
	 */
	public static final int PULL_TO_REFRESH = 0;

	/**
	 * 释放刷新
	 */
	public static final int RELEASE_TO_REFRESH = 1;

	/**
	 * 正在刷新
	 */
	public static final int REFRESHING = 2;

	/**
	 * When false, isReadyForPullEnd always reports false, so a pull-up drag can never begin.
	 */
	public boolean bottomCheckEnabled = true;
	/**
	 * currentmode记录当前刷新的模式
	 */
	public int currentMode;
	//为8时不设置分割线
	public int dividerMode;
	private LoadingLayout footerLayout;
	private LoadingLayout headerLayout;
	/**
	 * Measured height of a loading layout, used both as the hidden padding and as the pull
	 * distance that arms a refresh; in MODE_BOTH it ends up holding the footer's height because
	 * the footer is measured last.
	 */
	private int headerHeight;

	private OnLastItemVisibleListener onLastItemVisibleListener;
	/**
	 * Set during init from createRefreshableView, before any subclass field initialisers have run.
	 */
	public ListView listView;
	/**
	 * 
	 * 当前正在执行的头部滚动任务
	 */
	private HeaderScroller currentScroller;
	/**
	 * Resource id resolved through ThemeManager in applyTheme; a styled attribute can replace it
	 * during init.
	 */
	public int backgroundColorRes = R.color.global_bg;
	/**
	 * When true and a refresh is running, both touch handlers consume every event, so the list
	 * cannot scroll.
	 */
	private boolean disableScrollingWhileRefreshing = false;
	/**
	 * Set by onInterceptTouchEvent once a pull starts, so onTouchEvent treats moves as header
	 * scroll; cleared on up, cancel and resetHeader.
	 */
	private boolean isBeingDragged = false;
	/**
	 * Y of the down event; updateHeaderOnMove measures the drag distance from here.
	 */
	private float initialMotionY;
	/**
	 * X of the down event, used only to reject moves that are more horizontal than vertical.
	 */
	private float initialMotionX;
	
	private float lastMotionY;
	/**
	 * First visible position when onLastItemVisible last fired; the callback repeats only after
	 * that position changes.
	 */
	private int lastItemPosition = -1;
	private OnRefreshListener onRefreshListener;
	private AbsListView.OnScrollListener onScrollListener;
	public FrameLayout refreshableViewHolder;
	private boolean pullToRefreshEnabled = true;
	/**
	 * Holds one of PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING or MANUAL_REFRESHING.
	 */
	private int refreshState = PULL_TO_REFRESH;

	/**
	 * 当前刷新的模式
	 */
	private int mode = MODE_PULL_DOWN_TO_REFRESH;
	/**
	 * Bound to the looper of the constructing thread; every HeaderScroller frame is posted to and
	 * removed from it.
	 */
	private final Handler handler = new Handler();
	private int touchSlop;
	/**
	 * Set only when onFinishInflate registered the theme listener; only then does a detach arrange
	 * for re-registration on the next attach.
	 */
	private boolean themeListenerFromInflate = false;
	/**
	 * True between a detach that removed an inflate-registered listener and the next attach, which
	 * adds it back.
	 */
	private boolean themeListenerRemoved = false;
	/**
	 * When false, the theme listener stays registered while the view is detached.
	 */
	public boolean removeListenerOnDetach = true;

	public PullToRefreshExpandableListView(Context context) {
		super(context);
		init(context, null);
	}

	/**
	 * The mode is stored before init, because init decides from it which loading layouts to create
	 * and how to pad.
	 */
	public PullToRefreshExpandableListView(Context context, int mode) {
		super(context);
		this.mode = mode;
		init(context, null);
	}
	
	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/***
	 * 
	 * 当前listview对象
	 */
	public abstract ListView createRefreshableView(Context context,
			AttributeSet attrs);

	/*
	 * 初始化视图
	 */
	private void init(Context context, AttributeSet attrs) {
		// Vertical orientation stacks the header, the list holder and the footer from top to
		// bottom.
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.getTouchSlop();
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.PullToRefresh);

		// Styled attributes are read by index; a missing value keeps the field's current value, so
		// a mode passed to a constructor survives.
		if (a.hasValue(6)) {
			mode = a.getInteger(6,
					MODE_PULL_DOWN_TO_REFRESH);
		}

		if (a.hasValue(5)) {
			dividerMode = a.getInteger(5, 0);
		}

		if (a.hasValue(0)) {
			backgroundColorRes = a.getResourceId(
					0,
					R.color.global_bg);
		}
		// Called from the superclass constructor, so an override must not depend on its own
		// class's fields being initialised yet.
		listView = createRefreshableView(context, attrs);
		refreshableViewHolder = new FrameLayout(getContext());
		refreshableViewHolder.addView(listView, -1, -1);
		// Weight 1 lets the list holder take all space the header and footer leave.
		addView(refreshableViewHolder, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		refreshableViewHolder.setPadding(0, 0, 0, 0);
		String releaseLabel = context
				.getString(R.string.pull_to_refresh_pull_label);
		String pullFromStart = context
				.getString(R.string.pull_to_refresh_refreshing_label);
		String refreshingLabel = context
				.getString(R.string.pull_to_refresh_release_label);
		String pullupLabel = context
				.getString(R.string.pull_up_to_refresh_pull_label);
		String releaseUpLabel = context
				.getString(R.string.pull_up_to_refresh_refreshing_label);
		String refreshingUpLabel = context
				.getString(R.string.pull_up_to_refresh_release_label);
		// The header goes in at index 0, above the list, and is measured right away because the
		// padding below needs its height before any layout pass.
		if (mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH) {
			headerLayout = new LoadingLayout(context,
					MODE_PULL_DOWN_TO_REFRESH, refreshingLabel, releaseLabel,
					pullFromStart);
			headerLayout.isShowTimeLabel(true);
			addView(headerLayout, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			measureView(headerLayout);
			headerHeight = headerLayout.getMeasuredHeight();
		}

		// The footer is appended after the list holder, so it sits at the bottom.
		if (mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH) {
			footerLayout = new LoadingLayout(context,
					MODE_PULL_UP_TO_REFRESH, refreshingUpLabel, pullupLabel,
					releaseUpLabel);
			footerLayout.isShowTimeLabel(false);
			addView(footerLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			measureView(footerLayout);
			headerHeight = footerLayout.getMeasuredHeight();
		}
		a.recycle();
		// Negative padding pushes the header above and the footer below the visible area; with a
		// height of 120, MODE_BOTH gets top and bottom padding of -120, and scrolling to -120
		// reveals the header while 120 reveals the footer.
		switch (mode) {
		case MODE_PULL_UP_TO_REFRESH:
			setPadding(0, 0, 0, -headerHeight);
			break;
		case MODE_BOTH:
			setPadding(0, -headerHeight, 0, -headerHeight);
			break;
		case MODE_PULL_DOWN_TO_REFRESH:
		default:
			setPadding(0, -headerHeight, 0, 0);
			break;
		}
		// In MODE_BOTH, currentMode stays 0 until a drag picks a direction in
		// onInterceptTouchEvent.
		if (mode != MODE_BOTH) {			
			currentMode = mode;
		}
	}

	/**
	 * Checks only the edges the mode allows; an unknown mode never starts a pull.
	 */
	private boolean isReadyForPull() {
		switch (mode) {
		case MODE_PULL_DOWN_TO_REFRESH:
			return isFirstItemVisible();
		case MODE_PULL_UP_TO_REFRESH:
			return isLastItemVisible();
		case MODE_BOTH:
			return isLastItemVisible() || isFirstItemVisible();
		default:
			return false;
		}
	}

	/**
	 * An empty list is always ready; otherwise adapter item 0 must be the first child and its top
	 * must not be above the list's top.
	 */
	private boolean isReadyForPullStart() {
		boolean b = false;
		final int count = listView.getCount();
		if (count == 0) {
			b = true;
		} else if (listView.getFirstVisiblePosition() == 0) {
			final View firstVisibleChild = listView.getChildAt(0);
			if (firstVisibleChild != null) {
				b = firstVisibleChild.getTop() >= listView.getTop();
			}
		} else {
			b = false;
		}
		return b;
	}

	/**
	 * Ready when the list is empty, or when the last adapter item is visible with its bottom
	 * inside the list. The adapter position is turned into a child index: with 50 items, first
	 * visible 42 and last visible 49, child 7 is checked.
	 */
	private boolean isReadyForPullEnd() {
		if (bottomCheckEnabled) {
			int count = listView.getCount();
			int position = listView.getLastVisiblePosition();
			if (count == 0)
				return true;
			else if (position == count - 1) {
				position -= listView.getFirstVisiblePosition();
				final View childView = listView.getChildAt(position);
				if (childView != null)
					return childView.getBottom() <= listView.getBottom();
				else
				{
					return false;
					}
			}
			return false;
		}
		return false;
	}

	/**
	 * Measures a view before it has been laid out; a positive fixed height is used exactly,
	 * otherwise the height is unspecified, so the view reports its natural height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		final int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		final int height = p.height;
		int childHeightSpec;
		if (height > 0)
			childHeightSpec = MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.EXACTLY);
		else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	private boolean updateHeaderOnMove() {
		// Captured before scrolling so the method can report whether the position moved.
		final int oldScrollY = getScrollY();
		if (headerLayout != null) {
			// The time label is refreshed on every move from getLastRequstTime, which a subclass
			// may override.
			headerLayout.setTimeLabel(getLastRequstTime());
		}
		if (currentMode != MODE_PULL_UP_TO_REFRESH) {
			// Pulling down makes lastMotionY exceed initialMotionY, so min(…, 0) keeps only
			// downward travel and DRAG_RATIO halves it: a finger 300 px down gives scrollY -150,
			// and with headerHeight 120 the state flips to RELEASE_TO_REFRESH.
			int scrollY = Math.round(Math.min(initialMotionY - lastMotionY, 0) / DRAG_RATIO);
			setHeaderScroll(scrollY);

			if (scrollY != 0) {
				// The state changes only when the threshold is crossed in either direction, so
				// releaseToRefresh or pullToRefresh fires once per crossing, and true is returned.
				if (refreshState == PULL_TO_REFRESH
						&& headerHeight < Math.abs(scrollY)) {
					refreshState = RELEASE_TO_REFRESH;
					switch (currentMode) {
					case MODE_PULL_UP_TO_REFRESH:
						footerLayout.releaseToRefresh();
						break;
					case MODE_PULL_DOWN_TO_REFRESH:
						headerLayout.releaseToRefresh();
						break;
					default:
						break;
					}
					return true;
				} else if (refreshState == RELEASE_TO_REFRESH
						&& headerHeight >= Math.abs(scrollY)) {
					refreshState = PULL_TO_REFRESH;
					switch (currentMode) {
					case MODE_PULL_UP_TO_REFRESH:
						footerLayout.pullToRefresh();
						break;
					case MODE_PULL_DOWN_TO_REFRESH:
						headerLayout.pullToRefresh();
						break;
					default:
						break;
					}
					return true;
				}

			}
			// Otherwise this reports whether the scroll position changed; onTouchEvent ignores the
			// result.
			return oldScrollY != scrollY;
		} else {
			// Pull-up mirror: max(…, 0) keeps only upward travel, giving a positive scrollY that
			// reveals the footer below the list.
			int scrollY = Math.round(Math.max(initialMotionY - lastMotionY, 0)/ DRAG_RATIO);
			setHeaderScroll(scrollY);
			if (scrollY != 0) {
				if (refreshState == PULL_TO_REFRESH
						&& headerHeight < Math.abs(scrollY)) {
					refreshState = RELEASE_TO_REFRESH;
					switch (currentMode) {
					case MODE_PULL_UP_TO_REFRESH:
						footerLayout.releaseToRefresh();
						break;
					case MODE_PULL_DOWN_TO_REFRESH:
						headerLayout.releaseToRefresh();
						break;
					default:
						break;
					}
					return true;
				} else if (refreshState == RELEASE_TO_REFRESH
						&& headerHeight >= Math.abs(scrollY)) {
					refreshState = PULL_TO_REFRESH;
					switch (currentMode) {
					case MODE_PULL_UP_TO_REFRESH:
						footerLayout.pullToRefresh();
						break;
					case MODE_PULL_DOWN_TO_REFRESH:
						headerLayout.pullToRefresh();
						break;
					default:
						break;
					}
					return true;
				}

			}
			return oldScrollY != scrollY;
		}
	}

	/***
	 * 
	 * 添加全局主题实现方法
	 */
	public void applyTheme() {
		// Colours are fetched from ThemeManager on every call, so a theme change repaints the
		// background, list and labels.
		setBackgroundColor(ThemeManager.getColor(getContext(),
				backgroundColorRes));
		if (listView != null) {
			if (dividerMode != 8) {
				listView.setDivider(new ColorDrawable(ThemeManager.getColor(
						getContext(), R.color.list_divide_color)));
				listView.setDividerHeight(1);
			}
			listView.setSelector(ThemeManager.getDrawableRes(getContext(),
					R.drawable.bg_common_list_item));
			listView.setCacheColorHint(getResources().getColor(
					R.color.transparent));
		}
		if (headerLayout != null) {
			headerLayout.setTextColor(ThemeManager.getColor(getContext(),
					R.color.text_dark_color));
		}
		if (footerLayout != null) {
			footerLayout.setTextColor(ThemeManager.getColor(getContext(),
					R.color.text_dark_color));
		}
	}

	public boolean isFirstItemVisible() {
		return isReadyForPullStart();
	}

	public boolean isLastItemVisible() {
		return isReadyForPullEnd();
	}

	public final int getCurrentMode() {
		return currentMode;
	}

	public final LoadingLayout getFooterLayout() {
		return footerLayout;
	}

	public final int getHeaderHeight() {
		return headerHeight;
	}

	public final LoadingLayout getHeaderLayout() {
		return headerLayout;
	}

	public final int getMode() {
		return mode;
	}

	public final ListView getRefreshableView() {
		return listView;
	}

	/**
	 * Also true in MODE_BOTH before any drag, since currentMode is still 0 then.
	 */
	public final boolean hasPullFromTop() {
		return currentMode != MODE_PULL_UP_TO_REFRESH;
	}

	public final boolean isDisableScrollingWhileRefreshing() {
		return disableScrollingWhileRefreshing;
	}

	public final boolean isPullToRefreshEnabled() {
		return pullToRefreshEnabled;
	}

	/**
	 * MANUAL_REFRESHING, set by setRefreshing, counts as refreshing too.
	 */
	public final boolean isRefreshing() {
		return refreshState == REFRESHING || refreshState == MANUAL_REFRESHING;
	}

	/**
	 * Any running animation is cancelled first so two scrollers never fight; no new one starts
	 * when the view is already at y.
	 */
	public final void smoothScrollTo(int y) {
		if (this.currentScroller != null) {
			this.currentScroller.cancel();
		}
		if (getScrollY() != y) {
			currentScroller = new HeaderScroller(handler, getScrollY(), y);
			handler.post(this.currentScroller);
		}
	}

	/***
	 * 
	 * 主题更改实现方法
	 */
	@Override
	public void notifyThemeChanged() {
		applyTheme();
	}


	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Re-registers and reapplies the theme only after a detach removed a listener that was
		// added at inflate; views built in code never register here.
		if (themeListenerRemoved) {
			themeListenerRemoved = false;
			ThemeManager.addThemeChangeListener(this);
			applyTheme();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (removeListenerOnDetach) {
			ThemeManager.removeThemeChangeListener(this);
			themeListenerRemoved = themeListenerFromInflate;
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Registration happens only for views inflated from XML, and the flag lets attach and
		// detach pair up later.
		ThemeManager.addThemeChangeListener(this);
		themeListenerFromInflate = true;
		applyTheme();
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning true takes the gesture away from the list; while refreshing with scrolling
		// disabled, every event is taken.
		boolean flag = true;
		if (!pullToRefreshEnabled) {
			return false;
		}
		if (isRefreshing() && disableScrollingWhileRefreshing) {
			return flag;
		}

		int action = event.getAction();

		// Up and cancel end any drag without taking the event.
		if (action == MotionEvent.ACTION_CANCEL
				|| action == MotionEvent.ACTION_UP) {
			isBeingDragged = false;
			return false;
		}

		// Once a drag has begun, every later event except a new down keeps being intercepted.
		if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
			return flag;
		}
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			if (isReadyForPull()) {
				float y = event.getY(), diff = y - lastMotionY;
				float absDiff = Math.abs(diff);
				// A move counts only if it exceeds the touch slop and is more vertical than
				// horizontal; vertical travel is measured from lastMotionY, horizontal travel from
				// the down X.
				if (absDiff > touchSlop && absDiff > Math.abs(event.getX() - initialMotionX)) {
					// A positive diff means the finger moved down; in MODE_BOTH the direction
					// chosen here sets currentMode for the whole drag.
					if ((mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH) && diff >= 0.0001f && isFirstItemVisible()) {
						lastMotionY = y;
						isBeingDragged = true;
						if (mode == MODE_BOTH) {
							currentMode = MODE_PULL_DOWN_TO_REFRESH;
						}
					} else if ((mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH) && diff <= 0.0001f && isLastItemVisible()) {
						lastMotionY = y;
						isBeingDragged = true;
						if (mode == MODE_BOTH) {
							currentMode = MODE_PULL_UP_TO_REFRESH;
						}
					}
				}
			}
			break;

		case MotionEvent.ACTION_DOWN:
			// Start coordinates are recorded only when the list is at a pull edge; a down
			// elsewhere leaves the earlier values.
			if (isReadyForPull()) {
				initialMotionY = lastMotionY = event.getY();
				initialMotionX = event.getX();
				isBeingDragged = false;
			}
			break;
		default:
			break;
		}
		if (!isBeingDragged) {
			flag = false;
		}
		return flag;
	}

	/**
	 * Does nothing when the view is already idle in PULL_TO_REFRESH.
	 */
	public final void onRefreshComplete() {
		if (refreshState != PULL_TO_REFRESH) {
			resetHeader();
		}
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisiblePosition,
			int visibleItemCount, int totalItemCount) {
		// Fires when the last item is in view, once for each distinct first visible position,
		// before forwarding to the outside listener.
		if (onLastItemVisibleListener != null && visibleItemCount > 0
				&& firstVisiblePosition + visibleItemCount == totalItemCount
				&& firstVisiblePosition != lastItemPosition) {
			lastItemPosition = firstVisiblePosition;
			onLastItemVisibleListener.onLastItemVisible();
		}

		if (onScrollListener != null) {
			onScrollListener.onScroll(view, firstVisiblePosition,
					visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (onScrollListener != null) {
			onScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		boolean flag = true;
		if (!pullToRefreshEnabled) {
			return false;
		}
		if (isRefreshing() && disableScrollingWhileRefreshing) {
			return flag;
		}

		// A down that touches a screen edge is refused.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& event.getEdgeFlags() != 0) {
			return false;
		}

		switch (event.getAction()) {
		// Up or cancel during a drag either starts a refresh, when the threshold was passed and a
		// listener exists, or animates back to 0; without a drag the case falls through into MOVE,
		// which returns false.
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (isBeingDragged) {
				isBeingDragged = false;

				if (refreshState == RELEASE_TO_REFRESH
						&& onRefreshListener != null) {
					setRefreshingInternal(true);
					onRefreshListener.onRefresh(currentMode);
				} else {
					smoothScrollTo(0);
				}
				return flag;
			}

		case MotionEvent.ACTION_MOVE:
			if (isBeingDragged) {
				lastMotionY = event.getY();
				updateHeaderOnMove();
				return flag;
			}
			return false;

		case MotionEvent.ACTION_DOWN:
			// A down at a pull edge is consumed; otherwise it falls into default and returns
			// false.
			if (isReadyForPull()) {
				initialMotionY = lastMotionY = event.getY();
				return flag;
			}
		default:
			return false;
		}
	}

	/**
	 * Clears state and the drag flag before scrolling back, so a touch arriving during the
	 * animation starts fresh.
	 */
	public void resetHeader() {
		refreshState = PULL_TO_REFRESH;
		isBeingDragged = false;

		// Every existing layout is reset, since refreshing marks them all.
		if (headerLayout != null) {
			headerLayout.reset();
		}

		if (footerLayout != null) {
			footerLayout.reset();
		}

		smoothScrollTo(0);
	}

	public final void setDisableScrollingWhileRefreshing(
			boolean disableScrollingWhileRefreshing) {
		this.disableScrollingWhileRefreshing = disableScrollingWhileRefreshing;
	}

	/**
	 * 
	 * 设置下拉的Scroller距离
	 */
	public final void setHeaderScroll(int scrollY) {
		scrollTo(0, scrollY);
	}

	@Override
	public void setLongClickable(boolean longClickable) {
		// Only the list becomes long-clickable; this layout's own flag is left unchanged.
		getRefreshableView().setLongClickable(longClickable);
	}

	public final void setOnLastItemVisibleListener(
			OnLastItemVisibleListener onLastItemVisibleListener) {
		this.onLastItemVisibleListener = onLastItemVisibleListener;
	}

	/**
	 * 
	 * 设置下拉刷新时的监听器
	 * 
	 * @param onRefreshListener
	 */
	public final void setOnRefreshListener(
			OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public final void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	/**
	 * 
	 * 设置下拉刷新的时的样式
	 * 
	 * @param pullLabel
	 */
	public void setPullLabel(String pullLabel) {
		if (headerLayout != null) {
			headerLayout.setPullLabel(pullLabel);
		}
		if (footerLayout != null) {
			footerLayout.setPullLabel(pullLabel);
		}
	}

	public final void setPullToRefreshEnabled(boolean enabled) {
		pullToRefreshEnabled = enabled;
	}

	/**
	 * 
	 * 设置刷新状态
	 */
	public final void setRefreshing() {
		setRefreshing(true);
	}

	/**
	 * 
	 * 设置刷新内部的状态
	 * 
	 */
	public void setRefreshingInternal(boolean doScroll) {
		// Both layouts show their refreshing state regardless of which end was pulled.
		refreshState = REFRESHING;

		if (headerLayout != null) {
			headerLayout.refreshing();
		}
		if (footerLayout != null) {
			footerLayout.refreshing();
		}

		if (doScroll) {
			final int absHeight = headerHeight;
			// The target is -headerHeight to hold the header open when pulling down, and
			// +headerHeight to show the footer otherwise, including MODE_BOTH before any drag.
			smoothScrollTo(currentMode == MODE_PULL_DOWN_TO_REFRESH ? -absHeight
					: absHeight);
		}
	}

	/**
	 * 
	 * 设置刷新过程中的标签
	 * 
	 * @param refreshingLabel
	 */
	public void setRefreshingLabel(String refreshingLabel) {
		if (headerLayout != null) {
			headerLayout.setRefreshingLabel(refreshingLabel);
		}
		if (footerLayout != null) {
			footerLayout.setRefreshingLabel(refreshingLabel);
		}
	}

	/**
	 * 
	 * 设置释放刷新时候的标签
	 * 
	 * @param releaseLabel
	 */
	public void setReleaseLabel(String releaseLabel) {
		if (headerLayout != null) {
			headerLayout.setReleaseLabel(releaseLabel);
		}
		if (footerLayout != null) {
			footerLayout.setReleaseLabel(releaseLabel);
		}
	}
	
	/**
	 * Jumps straight to the open header without animation; it needs a header layout, which only
	 * the pull-down and both modes create.
	 */
	public void showLoadingMan() {
		this.refreshState = REFRESHING;
		currentMode = MODE_PULL_DOWN_TO_REFRESH;
		setHeaderScroll(-headerHeight);
		headerLayout.refreshing();
	}

	/**
	 * Ignored while a refresh runs; the state is then overwritten from REFRESHING to
	 * MANUAL_REFRESHING, so isRefreshing stays true.
	 */
	public final void setRefreshing(boolean doScroll) {
		if (!isRefreshing()) {
			setRefreshingInternal(doScroll);
			this.refreshState = MANUAL_REFRESHING;
		}
	}

	/**
	 * 
	 * 获取最后一次刷新的时间
	 * 
	 * @return
	 */
	public String getLastRequstTime() {
		// Subclasses may override this to supply the header's time label, which is read on every
		// drag move.
		return "";
	}
	
	public interface OnLastItemVisibleListener {

		/**
		 * 底部条目显示时的回调方法
		 */
		public void onLastItemVisible();
	}

	/**
	 * onRefresh receives currentMode, so the handler can tell which end was pulled.
	 */
	public interface OnRefreshListener {

		/**
		 * 刷新的回调方法
		 */
		public void onRefresh(int mode);
	}
	
	/**
	 * 
	 * 下拉刷新时候的滚动更新类
	 * 
	 */
	public final class HeaderScroller implements Runnable {

		/**
		 * 刷新帧率
		 */
		public static final int FRAME_INTERVAL_MS = 16;

		/**
		 * 滚动时间
		 */
		public static final int SCROLL_DURATION_MS = 190;

		private final Interpolator interpolator;

		private int currentValue;

		private boolean isRunning;

		private long startTime;

		private final int startValue;

		private final int targetValue;

		private final Handler handler;

		/**
		 * 构造方法
		 * 
		 * @param handler
		 * @param startValue
		 * @param targetValue
		 */
		public HeaderScroller(Handler handler, int startValue, int targetValue) {
			this.isRunning = true;

			// -1 marks an animation that has not started; the first run only records the start
			// time.
			this.startTime = -1;
			this.currentValue = -1;

			this.handler = handler;
			this.startValue = startValue;
			this.targetValue = targetValue;
			this.interpolator = new AccelerateDecelerateInterpolator();
		}

		/**
		 * Removes any pending frame and stops the scroller from posting itself again.
		 */
		public void cancel() {
			this.isRunning = false;
			handler.removeCallbacks(this);
		}

		/**
		 * 刷新界面
		 */
		@Override
		public void run() {
			// Later runs map elapsed time to 0..1000, ease it and scroll: from 0 to -120 after 95
			// ms, normalizedTime is 500, interpolation gives 0.5, deltaY is 60 and currentValue is
			// -60.
			if (startTime == -1) {
				startTime = System.currentTimeMillis();
			} else {
				long normalizedTime = (1000 * (System.currentTimeMillis() - startTime))
						/ SCROLL_DURATION_MS;
				normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
				int deltaY = Math.round((startValue - targetValue)
						* interpolator.getInterpolation(normalizedTime / 1000f));
				currentValue = startValue - deltaY;
				setHeaderScroll(currentValue);
			}
			// Reposts every 16 ms until cancelled or the target is reached, which happens at time
			// 1000, where the interpolation returns 1.
			if (isRunning && targetValue != currentValue) {
				handler.postDelayed(this, FRAME_INTERVAL_MS);
			}
		}
	}
}
