/*
 * Implements a horizontal pager whose ViewGroup children sit side by side, one display width
 * apart, with the scroll offset choosing the visible page. onInterceptTouchEvent decides when a
 * horizontal drag begins and sets touchState to STATE_SCROLLING. onTouchEvent then moves the
 * content by the finger delta, and on release it picks the next, previous or nearest page from the
 * fling velocity. snapToScreenAnimate starts a Scroller animation that computeScroll advances
 * frame by frame and commits into currentScreen when it ends, while a Handler message later
 * reports the page to the tabbar and view-change listeners. When overscroll is allowed, dragging
 * past either end rotates a child to the other end, and viewToScreenMap keeps reported indices in
 * the children's original order.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Scroller;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.HashMap;

import unnamed.AbstractUIManager;
import unnamed.AmLog;
import unnamed.BarChangeVisibleListener;
import unnamed.OnPageChangeByScrollListener;
import unnamed.PageController;
import unnamed.HexinPage;
import unnamed.TabbarAwareListener;

/**
 * 横向分页滚动容器，子View必须为ViewGroup
 */
public class ViewScroller extends ViewGroup {
	/**
	 * Tag passed to every AmLog call in this class.
	 */
	private static final String LOG_TAG = "ViewGroup";
	/**
	 * Animation length in milliseconds given to Scroller.startScroll for each animated snap.
	 */
	private static final int SCROLL_DURATION = 500;
	/**
	 * Sentinel for targetScreen meaning no animated snap is pending.
	 */
	private static final int NO_TARGET = -1;
	/**
	 * Delay in milliseconds before MSG_SET_SCREEN is delivered after an animated snap or a state
	 * restore.
	 */
	private static final int MESSAGE_DELAY = 300;
	/**
	 * Fling speed in pixels per second, because the tracker is computed with units of 1000.
	 */
	private static final int VELOCITY_THRESHOLD = 1000;
	/**
	 * The two touchState values; only STATE_SCROLLING makes the touch handlers move content.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_SCROLLING = 1;
	/**
	 * Message codes handled by ScrollHandler.
	 */
	private static final int MSG_SET_SCREEN = 1;
	private static final int MSG_LONG_PRESS = 2;
	/** 页面滚动切换时的回调 */
	private OnPageChangeByScrollListener pageChangeByScrollListener;
	/**
	 * Receives tabbar, view-change and lock notifications; every call to it checks for null first.
	 */
	private TabbarAwareListener viewChangeListener;
	/**
	 * Told visible=true at the start of every animated snap.
	 */
	private BarChangeVisibleListener barChangeVisibleListener;
	/**
	 * Lets only the first onLayout jump the scroll offset to currentScreen.
	 */
	private boolean firstLayout = true;
	/**
	 * Index among the current children, not the original position; after wrapScreen the two differ
	 * and mapIndexToScreen converts between them.
	 */
	public int currentScreen;
	/** 左边超过了第一页或右边超过了最后一页后是否可以滑动，默认为false */
	public boolean overscrollAllowed;
	/**
	 * Read from attributes in the constructor, then overwritten by initWorkspace.
	 */
	private int initialScreen;
	/**
	 * 标记滑屏锁
	 */
	public boolean locked;

	/**
	 * 是否已建立屏幕映射表
	 */
	public boolean screenMapped;

	/**
	 * Zero until initWorkspace reads it from ViewConfiguration.
	 */
	public int touchSlop;
	public int pendingScreen;
	public int pendingOffset;

	/**
	 * 是否允许长按
	 */
	private boolean allowLongPress;

	/**
	 * 是否长按
	 */
	private boolean longPressed;

	/**
	 * 第二个手指按下
	 */
	private boolean secondPointerDown;

	/**
	 * Created only in initWorkspace, and computeScroll and both touch handlers use it without a
	 * null check, so initWorkspace must run before the first draw or touch.
	 */
	public Scroller scroller;
	/**
	 * Obtained lazily by either touch handler and recycled on release, so it spans one gesture.
	 */
	public VelocityTracker velocityTracker;
	/**
	 * Set on down by the intercept pass; the intercept move test measures from this down point,
	 * while onTouchEvent advances lastTouchX on every move to get per-event deltas.
	 */
	public float lastTouchX;
	public float lastTouchY;
	/** 目标页，用与判断当前屏幕是不是一个滚动动画等 */
	public int targetScreen = NO_TARGET;
	/** touch状态，分空闲与滚动状态 */
	public int touchState = STATE_IDLE;

	/**
	 * 是否可以向左移动，可以在外部使用
	 */
	private boolean ableMoveToLeft = true;

	/**
	 * 是否可以向右移动，可以在外部使用
	 */
	private boolean ableMoveToRight = true;

	public boolean attrFlag = false;
	public final Rect scratchRect = new Rect();
	public final Rect scratchRect2 = new Rect();
	/**
	 * Created lazily on the first indicator draw with more than one page.
	 */
	public PageIndex pageIndicator = null;
	/** 建立各view到current的映射关系,用于view的切换 */
	private HashMap<View, Integer> viewToScreenMap = new HashMap<View, Integer>();
	public boolean drawPageIndex = true;
	/**
	 * Consulted on each intercepted move; returning true stops that move from starting a drag.
	 */
	private InterceptTouchListener interceptTouchListener = null;
	/**
	 * 标记滑屏锁
	 */
	public boolean scrollLocked = false;
	/** 处理页面切换通知与长按消息的handler */
	private Handler scrollHandler;

	/**
	 * Runs on the thread that built the view. MSG_SET_SCREEN reports page arg1 to the listeners,
	 * and MSG_LONG_PRESS sets longPressed, which then keeps the intercept pass from starting a
	 * drag.
	 */
	public class ScrollHandler extends Handler {
		private ScrollHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SET_SCREEN:
				notifyTabbarChange(msg.arg1);
				break;
			case MSG_LONG_PRESS:
				longPressed = true;
				break;
			default:
				// Any other message code is rejected with an exception.
				throw new RuntimeException("Unknown message " + msg);
			}
		}
	}


	/**
	 * 自定义
	 */
	public interface InterceptTouchListener {
		boolean isNeedInterceptTouchEvent(MotionEvent event);
	}

	/**
	 * Carries currentScreen across state save and restore; -1 means nothing was saved and restore
	 * skips it.
	 */
	public static class SavedState extends BaseSavedState {
		public int savedScreen = -1;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		/**
		 * Reads fields in the same order writeToParcel writes them.
		 */
		private SavedState(Parcel in) {
			super(in);
			savedScreen = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(savedScreen);
		}

		/**
		 * Parcelable factory needed for the framework to rebuild SavedState.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

	/**
	 * 设置页面切换监听
	 */
	public void setViewChangeListener(TabbarAwareListener listener) {
		this.viewChangeListener = listener;
	}

	/**
	 * 设置bar显示状态监听
	 */
	public void setBarChangeVisibleListener(BarChangeVisibleListener listener) {
		this.barChangeVisibleListener = listener;
	}

	/**
	 * 当页面发送平移时候返回当前Index位置
	 */
	public void setOnPageChangeByScroll(OnPageChangeByScrollListener listener) {
		this.pageChangeByScrollListener = listener;
	}

	public void setInterceptTouchListener(InterceptTouchListener listener) {
		interceptTouchListener = listener;
	}

	public ViewScroller(Context context) {
		this(context, null);
	}

	public ViewScroller(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Reads the styled attributes and creates the handler; the Scroller and touch slop come later,
	 * from initWorkspace.
	 */
	public ViewScroller(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attributes are read by their position in the ViewScroller styleable array, and the array
		// is recycled once all four are read.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewScroller, defStyle, 0);
		initialScreen = a.getInt(2, 0);
		drawPageIndex = a.getBoolean(3, true);
		overscrollAllowed = a.getBoolean(1, false);
		attrFlag = a.getBoolean(4, false);
		a.recycle();
		scrollHandler = new ScrollHandler();
	}

	/**
	 * Clamps S to a valid child and reports whether the scroll offset sits exactly on that page's
	 * left edge, e.g. width 1080 and S=2 is true only at scrollX 2160.
	 */
	public boolean checkScreenPosition(int S) {
		int targetScreen = Math.max(0, Math.min(S, getChildCount() - 1));
		int targetX = targetScreen * getWindowWidth();

		int dx = targetX - getScrollX();
		return (dx == 0);
	}

	/**
	 * 以动画方式滑动到指定页，并延时通知页面切换
	 * 
	 * @param s
	 */
	public void snapToScreenAnimate(int s) {
		// The bar listener is told to show before the animation starts.
		visibleChanged(true);
		enableChildDrawingCache();
		// Clamps to the child range, e.g. with 3 children s=5 becomes 2 and s=-1 becomes 0.
		int targetScreen = Math.max(0, Math.min(s, getChildCount() - 1));
		// 判断切换前后currentScreen的值，由该值决定是否把之前的currentScreen的内容置为不可见状态
		boolean changingScreens = (targetScreen != currentScreen);
		// A pending target makes computeScroll commit the page when the animation ends and makes
		// dispatchDraw draw both pages.
		this.targetScreen = targetScreen;
		final View focusedChild = getFocusedChild();
		// Focus is dropped only when it sits in the page being left.
		if (focusedChild != null && changingScreens && focusedChild == getChildAt(currentScreen)) {
			focusedChild.clearFocus();
		}
		// 通知tabbar变化
		Message msg = scrollHandler.obtainMessage();
		msg.what = MSG_SET_SCREEN;
		msg.arg1 = targetScreen;
		scrollHandler.sendMessageDelayed(msg, MESSAGE_DELAY);
		

		// The page-scroll listener is told at once, with the original position rather than the
		// rotated child index.
		notifyPageChanged(mapIndexToScreen(targetScreen));
		final int newX = targetScreen * getWindowWidth();
		// The delta starts from the present offset, so a release mid-drag animates only the
		// remaining distance.
		final int delta = newX - getScrollX();
		int duration = SCROLL_DURATION;
		scroller.startScroll(getScrollX(), 0, delta, 0, duration);
		invalidate();
	}

	/**
	 * Animates to initialScreen and gives focus to that page, which must exist.
	 */
	public void focusInitialScreen() {
		snapToScreenAnimate(initialScreen);
		getChildAt(initialScreen).requestFocus();
	}

	/**
	 * Reapplies currentScreen on the next message-loop pass through setCurrentScreen, which jumps
	 * without animation and notifies the listeners.
	 */
	public void onScreenChange(int screen) {
		if (currentScreen < getChildCount()) {
			this.post(new Runnable() {
				@Override
				public void run() {
					setCurrentScreen(currentScreen);
				}
			});
		}
	}

	/**
	 * 初始化Workspace
	 * 
	 * @param index
	 */
	public void initWorkspace(int index) {
		// Must run after children are added, since the clamp uses the child count; with no
		// children the index becomes 0.
		scroller = new Scroller(getContext());
		index = Math.max(0, Math.min(index, getChildCount() - 1));
		currentScreen = index;
		initialScreen = index;
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
	}

	/**
	 * Inverse of mapIndexToScreen: finds the child whose original position equals screen and
	 * returns its current index, or returns screen unchanged when no map exists or no child
	 * matches.
	 */
	public int getScreenByIndex(int screen) {
		if (screenMapped && viewToScreenMap.size() > 0) {
			// get view
			int childcount = getChildCount();
			for (int i = childcount - 1; i >= 0; i--) {
				View v = getChildAt(i);
				Integer index = viewToScreenMap.get(v);
				if (index != null && screen == index.intValue()) {
					return i;
				}
			}
			return screen;
		} else {
			return screen;
		}
	}

	/**
	 * Reports the original position, logs and swallows listener exceptions, and hides the keyboard
	 * only when a listener is set; the lock notification is still sent to the listener, if one is
	 * set, either way.
	 */
	public void notifyViewChanged(int index) {
		if (viewChangeListener != null) {
			try {
				viewChangeListener.onViewChange(mapIndexToScreen(index));
			} catch (Exception e) {
				e.printStackTrace();
			}
			hideSoftInput();
		}
		notifyViewLocked(false);
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInput() {
		// Hides any keyboard shown for this view's window; HIDE_NOT_ALWAYS leaves a keyboard the
		// user opened explicitly.
		InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			IBinder binder = getWindowToken();
			inputMethodManager.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void notifyViewLocked(boolean s) {
		if (viewChangeListener != null) {
			viewChangeListener.onViewLocked(s);
		}
	}

	/**
	 * The tabbar notice is sent before the view-change notice.
	 */
	public void notifyTabbarChange(int index) {
		if (viewChangeListener != null) {
			viewChangeListener.onNotifyTabbarShouldChange(mapIndexToScreen(index));
		}
		notifyViewChanged(index);
	}

	/**
	 * 节目切换时 显示动画效果
	 */
	@Override
	public void computeScroll() {
		// While the animation runs, each frame applies the Scroller position, keeps the view
		// locked and schedules another frame.
		if (scroller.computeScrollOffset()) {
			notifyViewLocked(true);
			// Scroller中有更新scrollx为current值的函数
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (targetScreen != NO_TARGET) {
			// Clamped again because children may have changed since the snap started.
			int whichScreen = Math.max(0, Math.min(targetScreen, getChildCount() - 1));
			if (currentScreen != whichScreen) {
				// If the offset is not on the target page, for example after the animation was
				// aborted by a touch, the snap is restarted instead of committed.
				if (!checkScreenPosition(whichScreen)) {
					snapToScreenAnimate(whichScreen);
					return;
				} else {
					// Commits the page and ends the pending target, so drawing falls back to the
					// current page only.
					currentScreen = whichScreen;
					targetScreen = NO_TARGET;
					disableChildDrawingCache();
				}
			}
			// Once settled, the lock follows whether a drag is still in progress.
			boolean toChildScreen = (touchState != STATE_IDLE);
			notifyViewLocked(toChildScreen);
		}
	}

	@Override
	public boolean dispatchUnhandledMove(View focused, int direction) {
		if (direction == View.FOCUS_LEFT) {
			if (getCurrentScreen() > 0) {
				snapToScreenAnimate(getCurrentScreen() - 1);
				return true;
			}
		} else if (direction == View.FOCUS_RIGHT && getCurrentScreen() < getChildCount() - 1) {
			snapToScreenAnimate(getCurrentScreen() + 1);
			return true;
		}
		return super.dispatchUnhandledMove(focused, direction);
	}

	/**
	 * The cast relies on the addView overrides admitting only ViewGroup children.
	 */
	public void enableChildDrawingCache() {
		int screenCount = getChildCount();
		for (int i = 0; i < screenCount; i++) {
			ViewGroup cell = (ViewGroup) getChildAt(i);
			cell.setAlwaysDrawnWithCacheEnabled(true);
			cell.setDrawingCacheEnabled(true);
		}
	}

	public void disableChildDrawingCache() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			ViewGroup cell = (ViewGroup) getChildAt(i);
			cell.setAlwaysDrawnWithCacheEnabled(false);
			cell.setDrawingCacheEnabled(false);
		}
	}

	/**
	 * 只允许添加ViewGroup类型
	 */
	@Override
	public void addView(View child, int index, LayoutParams params) {
		// Each addView overload applies the same ViewGroup-only check.
		if (!(child instanceof ViewGroup)) {
			throw new IllegalArgumentException("A Workspace can only have ViewGroup children.");
		}
		super.addView(child, index, params);
	}

	public void setAllowLongPress(boolean allowLongPress) {
		this.allowLongPress = allowLongPress;
	}

	public boolean allowLongPress() {
		return allowLongPress;
	}

	/**
	 * scrollLocked only stops the intercept pass from starting a drag, whereas lock() makes both
	 * touch handlers swallow every event.
	 */
	public void lockScroll() {
		scrollLocked = true;
	}

	public void unLockScroll() {
		scrollLocked = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 滑屏锁定时拦截所有事件
		if (locked) {
			// While locked, every event is taken from the children and then consumed by
			// onTouchEvent.
			return true;
		}

		final int action = ev.getAction();
		// If we are already scrolling, we don't allow other events until
		// this one is finished
		if ((action == MotionEvent.ACTION_MOVE) && (touchState != STATE_IDLE)) {
			return true;
		}

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		final float x = ev.getX();
		final float y = ev.getY();

		// The action is masked here so that pointer-down and pointer-up events match; the check
		// above compares the raw action.
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			// No drag starts after a long press, while a second finger is down, or when the
			// listener claims the move.
			if (!longPressed && !secondPointerDown && !isChildInterceptTouchEvent(ev)) {
				// 水平移动超过touchSlop且大于垂直移动的两倍时开始滑动
				final int scrollXDist = (int) Math.abs(x - lastTouchX);
				final int scrollYDist = (int) Math.abs(y - lastTouchY);
				final boolean scrollX = (scrollXDist > touchSlop);
				final boolean scrollY = (scrollYDist > touchSlop);
				if ((scrollX || scrollY) && !scrollLocked) {
					// Yes, really start dragging
					if (scrollX && scrollXDist > 2 * scrollYDist) {
						touchState = STATE_SCROLLING;
						notifyViewLocked(true);
						enableChildDrawingCache();
					}
					// Any travel past the slop, even vertical, cancels a pending long press on the
					// current page.
					if (allowLongPress) {
						allowLongPress = false;
						final View currentScreen = getChildAt(this.currentScreen);
						currentScreen.cancelLongPress();
					}
				}
				return touchState == STATE_IDLE ? false : true;
			} else {
				return false;
			}

		case MotionEvent.ACTION_DOWN:
			final float actionDownX = ev.getX();
			final float actionDownY = ev.getY();
			lastTouchX = actionDownX;
			lastTouchY = actionDownY;
			secondPointerDown = false;
			allowLongPress = true;

			// The copy is used only for its down time.
			final MotionEvent msg = MotionEvent.obtain(ev);

			longPressed = false;
			// start long press message
			scrollHandler.removeMessages(MSG_LONG_PRESS);
			Message actionDownMsg = new Message();
			actionDownMsg.what = MSG_LONG_PRESS;
			Bundle bundle = new Bundle();
			bundle.putFloat("RAWX", ev.getRawX());
			bundle.putFloat("RAWY", ev.getRawY());
			actionDownMsg.setData(bundle);
			// Down time is on the uptime clock that sendMessageAtTime uses, so the long-press flag
			// is set 200 ms after the finger went down.
			scrollHandler.sendMessageAtTime(actionDownMsg, msg.getDownTime() + 200L);

			// scroller未结束时直接进入滑动状态
			touchState = scroller.isFinished() ? STATE_IDLE : STATE_SCROLLING;
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Release the drag.
			if(velocityTracker != null){				
				velocityTracker.recycle();
				velocityTracker = null;
			}
			disableChildDrawingCache();
			touchState = STATE_IDLE;
			allowLongPress = false;
			notifyViewLocked(false);
			break;
		// Pointer up and down only track the second finger and never intercept.
		case MotionEvent.ACTION_POINTER_UP: // 第二个手指按下后抬起
			secondPointerDown = false;
			return false;
		case MotionEvent.ACTION_POINTER_DOWN: // 第二个手指按下
			secondPointerDown = true;
			return false;
		default:
			break;
		}

		/*
		 * The only time we want to intercept motion events is if we are in the
		 * drag mode.
		 */
		return touchState == STATE_IDLE ? false : true;
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		// Pages are placed left to right at display width; GONE children get no slot and do not
		// advance childLeft.
		int childLeft = 0;
		final int count = getChildCount();
		final int width = getWindowWidth();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);

			// 添加动态布局的条件，有些布局可以通过getVisibility()==GONE 做布局中的不显示
			if (child.getVisibility() != View.GONE) {
				try {
					child.layout(childLeft, 0, childLeft + width, child.getMeasuredHeight());
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				childLeft += width;
			}
		}

		// Only the first layout moves the offset to currentScreen, which may come from
		// initWorkspace or a restored state.
		if (firstLayout) {
			scrollTo(currentScreen * width, 0);
			firstLayout = false;
		}
	}

	/**
	 * 当view尺寸改变时调用
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			AmLog.logVerbose(LOG_TAG, "ViewGroup_onSizeChanged(): oldw = " + oldw + ", neww = " + w);
			realignToScreen();

		}
	}

	/**
	 * 当view 尺寸改变时，当前页滚到到合适位置
	 */
	private void realignToScreen() {

		// Skipped during a drag or when currentScreen is out of range.
		if (touchState == STATE_SCROLLING) {
			return;
		}

		if (currentScreen >= getChildCount() || getChildAt(currentScreen) == null) {
			return;
		}

		final int childWidth = getWidth();

		if (scroller != null && scroller.isFinished() && childWidth > 0) {
			// Snaps only when the offset is off a page boundary by more than the slop, e.g. width
			// 1080 and scrollX 1620 leave 540 and jump to currentScreen*1080, while scrollX 2170
			// leaves 10 and stays.
			int modScrollX = getScrollX() % childWidth;
			if (modScrollX > touchSlop) {
				AmLog.logVerbose(LOG_TAG, "ViewGroup_scrollRightPositionOnViewChange(): execute scroller......");
				int x = currentScreen * childWidth;
				scrollTo(x, 0);
			}
		}

	}

	/**
	 * Returns the index of the page that is v's direct parent, or -1 for null, for a page itself
	 * or for deeper descendants.
	 */
	public int getScreenForView(View v) {
		int result = -1;
		if (v != null) {
			ViewParent vp = v.getParent();
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				if (vp == getChildAt(i)) {
					return i;
				}
			}
		}
		return result;
	}

	/**
	 * 仅支持EXACTLY模式，并按相同规格测量子View
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("Workspace can only be used in EXACTLY mode.");
		}

		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("Workspace can only be used in EXACTLY mode.");
		}

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	@Override
	public void requestLayout() {
		super.requestLayout();
	}

	/**
	 * 焦点交给目标页，没有目标页时交给当前页
	 */
	@Override
	public boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
		int index;
		if (targetScreen == NO_TARGET) {
			index = currentScreen;
		} else {
			index = targetScreen;
		}
		View currentView = getChildAt(index);
		try {
			if (null != currentView) {
				currentView.requestFocus(direction, previouslyFocusedRect);
			}
		} catch (Exception e) {
			AmLog.logErrorWithThrowable(LOG_TAG, "onRequestFocusInDescendants", e);
		}
		return false;
	}

	@Override
	public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
		if (indexOfChild(child) != currentScreen || !scroller.isFinished()) {
			return true;
		}
		return false;
	}

	/**
	 * 处理手势操作
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (locked) {
			return true;
		}

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		final int action = ev.getAction();
		final float x = ev.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			/*
			 * If being flinged and user touches, stop the fling. isFinished
			 * will be false if being flinged.
			 */
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}

			lastTouchX = x;

			break;

		case MotionEvent.ACTION_MOVE:
			if (touchState == STATE_SCROLLING) {
				// Scroll to follow the motion event
				final int deltaX = (int) (lastTouchX - x);
				lastTouchX = x;

				// The finger moved right, so the flag checked is ableMoveToRight; flags are named
				// by finger direction.
				if (deltaX < 0) {
					if (!overscrollAllowed && isAtEdge(true)) {
						break;
					}
					if (!isAbleMoveToRight()) {
						break;
					}

					// With overscroll allowed, at the first page the last-formed rotation moves
					// child 0 to the end, so there is content to the left.
					wrapScreen(true);
					if (getScrollX() > 0) {
						// Clamped so scrollX never drops below 0, e.g. scrollX 5 and deltaX -20
						// scroll by -5.
						scrollBy(Math.max(-getScrollX(), deltaX), 0);

						notifyViewLocked(true);
					}
				} else if (deltaX > 0) {
					if (!overscrollAllowed && isAtEdge(false)) {
						break;
					}
					if (!isAbleMoveToLeft()) {
						break;
					}
					wrapScreen(false);
					// Room left before the last page's right edge, e.g. three pages of 1080 end at
					// 3240, so scrollX 2000 leaves 3240-2000-1080=160.
					int availableToScroll = getChildAt(getChildCount() - 1).getRight() - getScrollX() - getWidth();
					if (availableToScroll > 0) {
						scrollBy(Math.min(availableToScroll, deltaX), 0);
						notifyViewLocked(true);
					}
				}
			} else {
				notifyViewLocked(false);
			}
			break;

		case MotionEvent.ACTION_UP:
			if (touchState == STATE_SCROLLING) {
				final VelocityTracker velocityTracker = this.velocityTracker;

				// Velocity in pixels per second, compared with VELOCITY_THRESHOLD.
				velocityTracker.computeCurrentVelocity(1000);
				final int velocityX = (int) velocityTracker.getXVelocity();

				// If the flick's move direction is disabled, the release snaps to the nearest page.
				if (velocityX < -VELOCITY_THRESHOLD && currentScreen < getChildCount() - 1 && isAbleMoveToLeft()) {
					// Code 9 is recorded as movetoleft and 10 as movetoright.
					saveMoveBehavior(9);
					snapToScreenAnimate(currentScreen + 1);
				} else if (velocityX > VELOCITY_THRESHOLD && currentScreen > 0 && isAbleMoveToRight()) {
					saveMoveBehavior(10);
					snapToScreenAnimate(currentScreen - 1);
				} else {
					snapToNearestScreen();
				}

				if (this.velocityTracker != null) {
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
			} else {
				notifyViewLocked(false);
			}
			// The gesture ends idle whichever branch ran.
			touchState = STATE_IDLE;
			break;

		case MotionEvent.ACTION_CANCEL:
			if (touchState == STATE_SCROLLING) {
				snapToNearestScreen();
			}
			notifyViewLocked(false);
			touchState = STATE_IDLE;
			break;
		}

		return true;
	}

	/** 保存滑屏行为 */
	private void saveMoveBehavior(int action) {
		if (action == -1)
			return;
		String navigationId = null;
		AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
		if (uiManager != null) {
			PageController vp = uiManager.getController();
			if (vp != null && vp instanceof HexinPage) {
				PageController currentPage = ((HexinPage) vp).getCurrentPage();
				if (currentPage != null) {
					navigationId = currentPage.getCbasId();
				}
			}
		}
		if (navigationId != null && navigationId.trim().length() > 0) {
			String behavior = navigationId + "." + (action == 9 ? "movetoleft" : "movetoright");
			MiddlewareProxy.saveBehaviorStr(behavior, action);
		}
	}

	/**
	 * Rounds to the page covering most of the view, e.g. width 1080 and scrollX 1700 give
	 * (1700+540)/1080=2, and scrollX 1500 gives 1.
	 */
	public void snapToNearestScreen() {
		final int screenWidth = getWidth();
		final int whichScreen = (getScrollX() + (screenWidth / 2)) / screenWidth;
		snapToScreenAnimate(whichScreen);
	}

	/**
	 * Takes an original position, converts it to the current child index when children have been
	 * rotated, and jumps there without animation.
	 */
	public void setCurrentView(int view) {
		if (screenMapped && viewToScreenMap.size() > 0) {
			view = getScreenByIndex(Math.max(0, Math.min(view, getChildCount() - 1)));
		}
		// 设置目标view 取消动画效果
		targetScreen = NO_TARGET;
		setCurrentScreen(view);
	}

	/**
	 * 高速切换页面
	 * 
	 * @param whichScreen
	 */
	private void setCurrentScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		final View focusedChild = getFocusedChild();
		// 判断切换前后currentScreen的值，由该值决定是否把之前的currentScreen的内容置为不可见状态
		final boolean changingScreens = (whichScreen != currentScreen);
		if (focusedChild != null && changingScreens && focusedChild == getChildAt(currentScreen)) {
			focusedChild.clearFocus();
		}

		currentScreen = whichScreen;
		final int newX = whichScreen * getWindowWidth();
		scrollTo(newX, 0);

		invalidate();

		// 操作消息 刷新tabbar
		Message msg = scrollHandler.obtainMessage();
		msg.what = MSG_SET_SCREEN;
		msg.arg1 = currentScreen;
		scrollHandler.sendMessage(msg);
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	/**
	 * Left edge means page 0 at scrollX≤0; right edge means the last page with scrollX at or past
	 * its start, e.g. 3 pages of 1080 need scrollX≥2160.
	 */
	private boolean isAtEdge(boolean left) {
		int childCount = getChildCount();
		int width = getWidth();
		int widthSum = width * childCount;
		if (left) {
			return currentScreen == 0 && getScrollX() <= 0;
		} else {
			return currentScreen == childCount - 1 && getScrollX() >= widthSum - width;
		}
	}

	/**
	 * Rotates children so dragging can continue past an end. With pages A,B,C at the left edge, A
	 * moves to the end (B,C,A) and currentScreen becomes 2, still showing A. The map is built
	 * once, before the first rotation, so reported indices keep the original order.
	 */
	private void wrapScreen(boolean left) {
		if (left && isAtEdge(true)) {
			if (!screenMapped) {
				enableChildDrawingCacheMapping();
			}
			screenMapped = true;
			View v = getChildAt(0);
			removeView(v);
			addView(v);

			currentScreen = getChildCount() - 1;
			final int newX = currentScreen * getWindowWidth();
			scrollTo(newX, 0);
			requestLayout();
		} else if (!left && isAtEdge(false)) {
			if (!screenMapped) {
				enableChildDrawingCacheMapping();
			}
			screenMapped = true;
			int lastIndex = getChildCount() - 1;
			View v = getChildAt(lastIndex);
			removeView(v);
			addView(v, 0);

			currentScreen = 0;
			final int newX = currentScreen * getWindowWidth();
			scrollTo(newX, 0);
			requestLayout();
		}
	}

	/**
	 * Passes the original position, as computed by the caller.
	 */
	private void notifyPageChanged(int info) {
		if (pageChangeByScrollListener != null) {
			pageChangeByScrollListener.onPageScrolled(info);
		}
	}

	/**
	 * During a drag or snap, draws only the current and target pages when they are adjacent,
	 * otherwise every page; when idle, only the current page. The indicator is drawn last, on top.
	 */
	@Override
	public void dispatchDraw(Canvas canvas) {
		View child;
		final long drawingTime = getDrawingTime();

		if (touchState == STATE_SCROLLING || targetScreen != NO_TARGET) {
			if (targetScreen >= 0 && targetScreen < getChildCount() && Math.abs(currentScreen - targetScreen) == 1) {
				drawChild(canvas, getChildAt(currentScreen), drawingTime);
				drawChild(canvas, getChildAt(targetScreen), drawingTime);

			} else {
				int screenCount = getChildCount();
				for (int i = 0; i < screenCount; i++) {
					child = getChildAt(i);
					drawChild(canvas, child, drawingTime);
				}
			}
		} else {
			drawChild(canvas, getChildAt(currentScreen), drawingTime);
		}
		drawPageIndicator(canvas);
	}

	/**
	 * Skipped for one page or fewer; the indicator shows the original position of currentScreen.
	 */
	public void drawPageIndicator(Canvas canvas) {
		if (drawPageIndex) {
			Context context = getContext();
			int pageCount = getChildCount();
			if (pageCount <= 1) {
				return;
			}
			if (pageIndicator == null) {
				pageIndicator = new PageIndex(context);
				pageIndicator.setPosition(1);
				pageIndicator.setType(1);
				pageIndicator.setCurrentColor(getResources().getColor(R.color.viewscroller_pageindex_selected_color));
			}

			pageIndicator.setCount(pageCount);

			int currentIndex = mapIndexToScreen(currentScreen);
			pageIndicator.setCurrentIndex(currentIndex);

			// Translating by scrollX keeps the indicator fixed on screen while content scrolls, at
			// 99.5% of the height, and the translation is undone after drawing.
			final int x = getScrollX();
			final int y = (int) (0.995 * getHeight());

			canvas.translate(x, y);
			pageIndicator.draw(canvas);
			canvas.translate(-x, -y);
		}
	}

	/**
	 * Returns the original position of the child now at index, or index itself when no rotation
	 * has happened or the child is not in the map.
	 */
	public int mapIndexToScreen(int index) {
		if (screenMapped && viewToScreenMap.size() > 0) {
			// get view
			View view = getChildAt(index);
			Integer screen = viewToScreenMap.get(view);
			if (screen != null) {
				index = screen;
			}
		}
		return index;
	}

	/**
	 * 建立子View到原始位置的映射表
	 */
	public void enableChildDrawingCacheMapping() {
		viewToScreenMap.clear();
		int screenCount = getChildCount();
		// reverse order create map
		for (int i = screenCount - 1; i >= 0; i--) {
			viewToScreenMap.put(getChildAt(i), i);
		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.savedScreen = currentScreen;
		return state;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		if (savedState.savedScreen > -1) {
			currentScreen = Math.max(0, Math.min(savedState.savedScreen, getChildCount() - 1));

			Message msg = scrollHandler.obtainMessage();
			msg.what = MSG_SET_SCREEN;
			msg.arg1 = currentScreen;
			scrollHandler.sendMessageDelayed(msg, MESSAGE_DELAY);
		}
	}

	/**
	 * Display width from the activity's window manager, used as the page width for layout and
	 * snaps; 0 when no UI manager is available.
	 */
	public int getWindowWidth() {
		int width = 0;
		DisplayMetrics dm = new DisplayMetrics();
		AbstractUIManager baseUi = MiddlewareProxy.getUiManager();
		if (null != baseUi) {
			baseUi.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			width = dm.widthPixels;
		}
		return width;
	}

	/**
	 * Left here means a finger moving left, i.e. toward later pages, as the move and fling
	 * branches test it.
	 */
	public void setAbleMoveToLeft(boolean ableMoveToLeft) {
		this.ableMoveToLeft = ableMoveToLeft;
	}

	public boolean isAbleMoveToLeft() {
		return ableMoveToLeft;
	}

	public void setAbleMoveToRight(boolean ableMoveToRight) {
		this.ableMoveToRight = ableMoveToRight;
	}

	public boolean isAbleMoveToRight() {
		return ableMoveToRight;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.ViewGroup#addView(android.view.View)
	 */
	@Override
	public void addView(View child) {
		if (!(child instanceof ViewGroup)) {
			throw new IllegalArgumentException("A Workspace can only have ViewGroup children.");
		}
		super.addView(child);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.ViewGroup#addView(android.view.View, int)
	 */
	@Override
	public void addView(View child, int index) {
		if (!(child instanceof ViewGroup)) {
			throw new IllegalArgumentException("A Workspace can only have ViewGroup children.");
		}
		super.addView(child, index);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.ViewGroup#addView(android.view.View,
	 * android.view.ViewGroup.LayoutParams)
	 */
	@Override
	public void addView(View child, LayoutParams params) {
		if (!(child instanceof ViewGroup)) {
			throw new IllegalArgumentException("A Workspace can only have ViewGroup children.");
		}
		super.addView(child, params);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.ViewGroup#addView(android.view.View, int, int)
	 */
	@Override
	public void addView(View child, int index, int width) {
		if (!(child instanceof ViewGroup)) {
			throw new IllegalArgumentException("A Workspace can only have ViewGroup children.");
		}
		super.addView(child, index, width);
	}

	public void unlock() {
		this.locked = false;
	}

	/**
	 * While locked, both touch handlers consume every event without acting.
	 */
	public void lock() {
		this.locked = true;
	}

	public void setDrawPageIndex(boolean showPageIndex) {
		drawPageIndex = showPageIndex;
	}

	/**
	 * Listener exceptions are logged and swallowed so a snap still proceeds.
	 */
	public void visibleChanged(boolean visible) {
		if (barChangeVisibleListener != null) {
			try {
				barChangeVisibleListener.onBarVisible(visible);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void removeInterceptTouchListener() {
		interceptTouchListener = null;
	}

	/**
	 * Returns false when no listener is set, so drags are never blocked by default.
	 */
	private boolean isChildInterceptTouchEvent(MotionEvent event) {
		if (interceptTouchListener != null) {
			AmLog.logDebug(LOG_TAG, "ViewScroller_isChildInterceptTouchEvent:info=" + interceptTouchListener.isNeedInterceptTouchEvent(event));
			return interceptTouchListener.isNeedInterceptTouchEvent(event);
		}
		return false;
	}
}
