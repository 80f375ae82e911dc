/*
 * Small floating panel shown after a screenshot. It displays a downsampled thumbnail, runs a
 * LoaddingView animation and tells a ScreenShotAction when that animation ends. The owner adds it
 * to a WindowManager with getWindowLayoutParams, then calls setImg and startAnimator;
 * onAnimationEnd calls stopAnimator, which notifies the action once and then drops it.
 */
package com.evtanix.android.photoedit;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ScreenShotAction;

/**
 * 此控件用于显示截屏后的提示.
 */

@SuppressLint("NewApi")
public class ScreenShotToast extends LinearLayout implements Animator.AnimatorListener {
    private LoaddingView loaddingView;
    /**
     * Set by startAnimator and cleared after its single onToastFinished call.
     */
    private ScreenShotAction screenShotAction;

    private ImageView thumbnailView;
    private TextView titleView;


    public ScreenShotToast(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScreenShotToast(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenShotToast(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();

    }

    private void initViews() {
        setBackgroundResource(R.drawable.button_pop_sharesdetail);
        loaddingView = (LoaddingView) findViewById(R.id.loadingView);
        thumbnailView = (ImageView) findViewById(R.id.scale_iv);
        titleView = (TextView) findViewById(R.id.toast_title);
        titleView.setText(getResources().getString(R.string.toast_screen_shot_edit));
        loaddingView.setAnimatorListener(this);
    }

    /**
     * 将大图变成适合scale 的小图
     */
    private Bitmap decodeSampledBitmap(int scale, String imgPath) {
        // Halves the window width until it fits the target, doubling the sample size each time.
        // Example: window 1080, scale 200: 540 gives size 2, 270 gives size 4, and 135 stops, so
        // the file decodes at a quarter of its width and height. A target that is not below the
        // window width keeps size 1.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        int w = HexinUtils.getWindowWidth();
        int inSampleSize = 1;
        if (scale < w) {
            w = w / 2;
            while (w > scale) {
                inSampleSize *= 2;
                w = w / 2;
            }
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(imgPath, opts);
    }

    /**
     * 开启执行动画
     */
    public void startAnimator(ScreenShotAction action) {
        screenShotAction = action;
        loaddingView.startAnimator();
    }

    /**
     * 结束动画并通知回调
     */
    public void stopAnimator() {
        loaddingView.stopAnimator();
        // Clearing the action means a second stopAnimator, such as one from onAnimationEnd after a
        // manual stop, notifies nothing.
        if (screenShotAction != null) {
            screenShotAction.onToastFinished();
            screenShotAction = null;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        stopAnimator();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    /**
     * 显示在windowManager里面的初始化参数
     */
    public WindowManager.LayoutParams getWindowLayoutParams() {
        Resources resources = getResources();
        int width = resources.getDimensionPixelSize(R.dimen.toast_screen_shot_width);
        int height = resources.getDimensionPixelSize(R.dimen.toast_screen_shot_height);
        // Places the toast flush with the right edge and centers it vertically in the decor view's
        // height.
        int x = HexinUtils.getWindowWidth() - width;
        int y = (HexinUtils.getDecorViewHeight(false) - height) / 2;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = x;
        params.y = y;
        // FLAG_NOT_FOCUSABLE leaves key and input focus with the app window under the toast.
        params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSPARENT;
        params.width = width;
        params.height = height;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.windowAnimations = R.style.hxToast;
        return params;
    }

    /**
     * Shows the picture at realPath as the toast's thumbnail; false when it can't be read.
     */
    public boolean setImg(String realPath) {
        Bitmap bitmap = decodeSampledBitmap(getResources().getDimensionPixelSize(R.dimen.toast_screen_shot_width),
                realPath);
        // decodeFile returns null when the path can't be decoded, and the thumbnail then stays as
        // it was.
        if (bitmap == null) {
            return false;
        }
        thumbnailView.setImageBitmap(bitmap);
        return true;
    }
}
