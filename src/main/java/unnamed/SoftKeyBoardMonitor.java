/*
 * Detects the system soft keyboard from changes in the window's visible height and forwards show,
 * hide and resize events to one KeyBoardCallback. It also relays show and hide events from an
 * in-app HexinKeyboard. registerListener must be called to attach both the callback and the global
 * layout listener. Each layout pass measures the visible frame, shifts the baselines when the
 * navigation bar toggles, and feeds the height to onVisibleHeightChanged. That method classifies
 * the change against mRootViewVisibleHeight, the last accepted height, and mInitialVisibleHeight,
 * the keyboard-free height. detach drops the callbacks only, while destroy also removes the layout
 * listener.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

public class SoftKeyBoardMonitor implements KeyboardEvents.KeyboardListener {
    public static final String TAG = "SoftKeyBoardListener";
    private static final int HEIGHT_TOLERANCE = 5;
    private static final int MIN_HEIGHT_DIFF = 10;
    /**
     * Starting minimum keyboard height in px, replaced by a fifth of the first visible height
     * measured.
     */
    private static final int MIN_KEYBOARD_HEIGHT = 200;
    /**
     * Previous frame height, starting at 0, used to spot jumps the size of the navigation bar.
     */
    private int mLastDisplayHeight;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    /**
     * Visible height with no keyboard, captured on the first layout pass; heights above it are
     * ignored.
     */
    private int mInitialVisibleHeight;
    private KeyBoardCallback listener;
    private HexinKeyboard mPageHelper;
    private View mRootView;
    /**
     * Last accepted visible height; 0 means nothing has been measured yet.
     */
    private int mRootViewVisibleHeight;
    /**
     * Current keyboard height in px; 0 means no keyboard is recorded as shown.
     */
    private int mSoftKeyBoardHeight;
    private int mSoftKeyBoardMinHeight;

    public SoftKeyBoardMonitor(Activity activity, HexinKeyboard hexinKeyboard) {
        mSoftKeyBoardMinHeight = MIN_KEYBOARD_HEIGHT;
        mLastDisplayHeight = 0;
        mPageHelper = hexinKeyboard;
        View decorView = activity.getWindow().getDecorView();
        mRootView = decorView;
        // Built here but attached only by registerListener.
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                SoftKeyBoardMonitor.getRootView(SoftKeyBoardMonitor.this).getWindowVisibleDisplayFrame(rect);
                int dh = rect.height();
                int heightDiff = dh - SoftKeyBoardMonitor.getLastDisplayHeight(SoftKeyBoardMonitor.this);
                SoftKeyBoardMonitor.setLastDisplayHeight(SoftKeyBoardMonitor.this, dh);
                if (HexinUtils.isHasNavigationBar()) {
                    // A jump of exactly the navigation bar height counts as the bar toggling:
                    // growth raises both baselines and shrinkage lowers them, so the height check
                    // that follows sees under 10 px of change.
                    if (Math.abs(heightDiff) == HexinUtils.getNavigationBarHeight()) {
                        SoftKeyBoardMonitor.adjustNavBarOffset(SoftKeyBoardMonitor.this, heightDiff != HexinUtils.getNavigationBarHeight());
                    }
                }
                SoftKeyBoardMonitor.notifyVisibleHeightChanged(SoftKeyBoardMonitor.this, dh);
            }
        };
    }

    private void applyNavBarOffset(boolean shrinking) {
        if (shrinking) {
            this.mInitialVisibleHeight -= HexinUtils.getNavigationBarHeight();
            this.mRootViewVisibleHeight -= HexinUtils.getNavigationBarHeight();
            return;
        }
        this.mInitialVisibleHeight += HexinUtils.getNavigationBarHeight();
        this.mRootViewVisibleHeight += HexinUtils.getNavigationBarHeight();
    }

    /**
     * These static accessors let the anonymous layout listener reach private state and methods.
     */
    public static View getRootView(SoftKeyBoardMonitor softKeyBoardMonitor) {
        return softKeyBoardMonitor.mRootView;
    }

    public static int getLastDisplayHeight(SoftKeyBoardMonitor softKeyBoardMonitor) {
        return softKeyBoardMonitor.mLastDisplayHeight;
    }

    public static int setLastDisplayHeight(SoftKeyBoardMonitor softKeyBoardMonitor, int height) {
        softKeyBoardMonitor.mLastDisplayHeight = height;
        return height;
    }

    public static void adjustNavBarOffset(SoftKeyBoardMonitor softKeyBoardMonitor, boolean shrinking) {
        softKeyBoardMonitor.applyNavBarOffset(shrinking);
    }

    public static void notifyVisibleHeightChanged(SoftKeyBoardMonitor softKeyBoardMonitor, int visibleHeight) {
        softKeyBoardMonitor.onVisibleHeightChanged(visibleHeight);
    }

    private void updateSoftKeyBoardHeight(int visibleHeight) {
        if (this.listener != null && this.mSoftKeyBoardHeight != 0) {
            AmLog.logDebug(TAG, "visibleHeight = " + visibleHeight + ",mRootViewVisibleHeight = " + this.mRootViewVisibleHeight + ",mSoftKeyBoardHeight = " + this.mSoftKeyBoardHeight);
            // The keyboard grows by however much the visible area shrank; for example height 800
            // with baseline 1200 and new visible 1100 becomes 900.
            int newHeight = this.mSoftKeyBoardHeight + (this.mRootViewVisibleHeight - visibleHeight);
            this.mSoftKeyBoardHeight = newHeight;
            this.listener.onSoftKeyBoardHeightChanged(newHeight);
        }
        // The baseline moves even without a callback, so later differences are measured from this
        // height.
        this.mRootViewVisibleHeight = visibleHeight;
    }

    private void onVisibleHeightChanged(int visibleHeight) {
        AmLog.logDebug(TAG, "visibleHeight = " + visibleHeight + ",mRootViewVisibleHeight = " + this.mRootViewVisibleHeight);
        // First measurement: for example 2000 px sets both baselines to 2000 and the minimum
        // keyboard height to 400.
        if (this.mRootViewVisibleHeight == 0) {
            this.mInitialVisibleHeight = visibleHeight;
            this.mSoftKeyBoardMinHeight = visibleHeight / 5;
            this.mRootViewVisibleHeight = visibleHeight;
        } else if (Math.abs(this.mRootViewVisibleHeight - visibleHeight) < 10) {
            // small changes are ignored
        } else {
            // Heights above the keyboard-free height are dropped without moving the baseline.
            if (visibleHeight == 0 || this.mRootViewVisibleHeight == 0 || visibleHeight > this.mInitialVisibleHeight) {
                return;
            }
            // Show is tested before hide; if neither matches, the change is taken as a keyboard
            // resize.
            if (checkKeyboardShown(visibleHeight) || checkKeyboardHidden(visibleHeight)) {
                return;
            }
            updateSoftKeyBoardHeight(visibleHeight);
        }
    }

    private boolean checkKeyboardHidden(int visibleHeight) {
        // Hide needs a rise above the minimum, a return to within 5 px of the keyboard-free height
        // and a recorded keyboard; for example going from 1100 back to 2000 rises 900, above 400.
        if (visibleHeight - this.mRootViewVisibleHeight > this.mSoftKeyBoardMinHeight && Math.abs(this.mInitialVisibleHeight - visibleHeight) < 5 && this.mSoftKeyBoardHeight != 0) {
            KeyBoardCallback keyBoardCallback = this.listener;
            if (keyBoardCallback != null) {
                keyBoardCallback.onKeyboardHide(16, visibleHeight - this.mRootViewVisibleHeight);
            }
            this.mSoftKeyBoardHeight = 0;
            this.mRootViewVisibleHeight = visibleHeight;
            return true;
        }
        return false;
    }

    private boolean checkKeyboardShown(int visibleHeight) {
        int previousHeight = this.mRootViewVisibleHeight;
        // Show needs a drop above the minimum while no keyboard is recorded; for example 2000 to
        // 1200 drops 800, above 400, and records 800.
        if (previousHeight - visibleHeight > this.mSoftKeyBoardMinHeight && this.mSoftKeyBoardHeight == 0) {
            KeyBoardCallback keyBoardCallback = this.listener;
            if (keyBoardCallback != null) {
                // The height is recorded only when a callback exists, but the baseline moves in
                // either case.
                this.mSoftKeyBoardHeight = previousHeight - visibleHeight;
                keyBoardCallback.onKeyboardShow(16, this.mSoftKeyBoardHeight);
            }
            this.mRootViewVisibleHeight = visibleHeight;
            return true;
        }
        return false;
    }

    public interface KeyBoardCallback {
        void onKeyboardHide(int type, int height);

        void onKeyboardShow(int type, int height);

        void onSoftKeyBoardHeightChanged(int height);
    }

    private void setListener(KeyBoardCallback keyBoardCallback) {
        this.listener = keyBoardCallback;
    }

    @Override
    public void onKeyboardShow(int i, View view) {
        KeyBoardCallback keyBoardCallback = this.listener;
        if (keyBoardCallback != null) {
            // In-app keyboard events carry HexinKeyboard's own type and the fixed dp_200 dimension
            // as the height, not a measured value.
            keyBoardCallback.onKeyboardShow(this.mPageHelper.getKeyboardType(), HexinApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_200));
        }
    }

    @Override
    public void onKeyboardHide(int i, View view) {
        KeyBoardCallback keyBoardCallback = this.listener;
        if (keyBoardCallback != null) {
            keyBoardCallback.onKeyboardHide(this.mPageHelper.getKeyboardType(), HexinApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_200));
        }
    }

    /**
     * Leaves the global layout listener attached, so height tracking goes on but reaches no
     * callback.
     */
    public void detach(HexinKeyboard hexinKeyboard) {
        hexinKeyboard.setKeyboardListener((KeyboardEvents.KeyboardListener) null);
        setListener(null);
    }

    public void destroy(HexinKeyboard hexinKeyboard) {
        hexinKeyboard.setKeyboardListener((KeyboardEvents.KeyboardListener) null);
        setListener(null);
        View decorView = this.mRootView;
        if (!(decorView == null || this.mGlobalLayoutListener == null)) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this.mGlobalLayoutListener);
        }
    }

    /**
     * 注册页面回调，销毁时注销页面回调和页面内部回调
     */
    public void registerListener(KeyBoardCallback keyBoardCallback, HexinKeyboard hexinKeyboard) {
        setListener(keyBoardCallback);
        hexinKeyboard.setKeyboardListener(this);
        // Removing first keeps repeated registration from stacking duplicate layout listeners.
        this.mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this.mGlobalLayoutListener);
        this.mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this.mGlobalLayoutListener);
    }
}
