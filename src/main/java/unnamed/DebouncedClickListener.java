/*
 * Filters repeated taps so that onValidClick runs at most once per interval, counted from the last
 * accepted click. onBeforeClick runs first on every tap, and rejected taps go to onTooFrequent.
 * lastClickTime changes only on accepted clicks, so rapid tapping never pushes the lockout further
 * out.
 */
package unnamed;

import android.view.View;

/**
 * 防抖动 Click 事件，支持点击间隔设置。
 * 点击间隔不大于 0 时不做防抖，每次点击都有效。
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    private static final long DEFAULT_INTERVAL = 500;

    private long interval = 0;
    /**
     * Starts at 0, so the first click passes unless the interval is larger than the current epoch
     * time in milliseconds.
     */
    private long lastClickTime = 0;

    public DebouncedClickListener() {
        this.setInterval(DEFAULT_INTERVAL);
    }

    public DebouncedClickListener(int interval) {
        this.setInterval(interval);
    }

    public long getInterval() {
        return interval;
    }

    /**
     * Zero and negative values both become 0, which turns the debounce off.
     */
    public void setInterval(long interval) {
        if (interval > 0) {
            this.interval = interval;
        } else {
            this.interval = 0;
        }
    }

    /**
     * 有效点击事件的回调方法，由子类继承。
     *
     * @param view 被点击的 View。
     */
    public abstract void onValidClick(View view);

    /**
     * 判断为有效点击事件前的钩子方法。
     * 此方法在有效、无效点击前都会被调用。
     *
     * @param view 被点击的 View。
     */
    public void onBeforeClick(View view) {
        // Do nothing.
    }

    /**
     * 判断为频繁点击时的钩子方法。
     *
     * @param view 被点击的 View。
     */
    public void onTooFrequent(View view) {
        // Do nothing.
    }

    @Override
    public void onClick(View view) {
        onBeforeClick(view);
        if (interval > 0) {
            long current = System.currentTimeMillis();
            // With an interval of 500, a last accepted click at 1000 and a tap at 1400, the gap is
            // 400, so the tap is rejected and 1000 is kept; a tap at 1500 is accepted.
            if (current - lastClickTime >= interval) {
                lastClickTime = current;
                onValidClick(view);
            } else {
                onTooFrequent(view);
            }
        } else {
            onValidClick(view);
        }
    }
}
