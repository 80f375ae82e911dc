/*
 * Plays a full-screen day/night switch animation over the page and flips the stored theme at the
 * same time. showAnimation loads the sun and moon bitmaps from a shared cache and works out
 * screen-centred offsets. It saves the toggled theme value, asks the theme hub to switch, and
 * animates one image fading out upward while the other fades in rising from below to the centre.
 * When the background fade ends, the overlay hides itself, releases the cached bitmaps and calls
 * the end listener. onFinishInflate must have run before showAnimation, because it looks up the
 * child views and the half image width.
 */
package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.R;

import unnamed.AbstractUIManager;
import unnamed.AmLog;
import unnamed.PreferenceUtil;
import unnamed.StatisticsUtil;
import unnamed.ThemeObserverHub;

/**
 * 日夜间切换开关动画view
 */
public class FirstPageSwitchDayNightAnimation extends RelativeLayout {
    /**
     * 动画执行的时间
     */
    public static final int ANIMATIONTIME = 1200;
    
    /**
     * Both images are requested under this one id, and the same id is passed to recycleResource
     * when the background fade ends.
     */
    private static final int BITMAP_CACHE_ID = 1795001;
    
    public static final String TAG = "FirstPageSwitchAdyNightAnimation";

    private ImageView sunView;// 太阳

    private ImageView moonView;// 月亮

    /**
     * Horizontal offset that centres an image of width 2 * halfSunWidth; it stays 0 when no UI
     * manager is available.
     */
    private float animationX = 0;// 太阳和月亮动画的横坐标

    /**
     * Vertical offset that puts the image's centre at the screen's vertical centre; it stays 0
     * when no UI manager is available.
     */
    private float centerY = 0;// 屏幕中心对应的纵坐标

    private View backgroundView;// 背景

    /**
     * Used to centre both images and as the extra margin for the moon's start position below the
     * screen.
     */
    private float halfSunWidth;// 图片宽度的一半

    /**
     * 0 means day and 1 means night, as the branches in showAnimation use them; after
     * showAnimation it holds the new, toggled value.
     */
    private int currentTheme;

    /**
     * 动画结束listener
     */
    private AnimationEndListener animationEndListener;

    /**
     * 动画结束时的回调
     */
    public interface AnimationEndListener {
        /**
         * 日夜间动画结束的回调
         */
        public void onAnimationEnd();
    }

    public FirstPageSwitchDayNightAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * 获取动画监听器
     * @return 动画监听器
     */
    public AnimationEndListener getAnimationEndListener(){
        return animationEndListener;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        sunView = (ImageView) findViewById(R.id.switch_daynight_sun);
        moonView = (ImageView) findViewById(R.id.switch_daynight_moon);
        // 获得图片宽度的一半,刚开始动画时对齐中心
        halfSunWidth = getContext().getResources().getDimension(R.dimen.firstpage_sun_width) / 2;
        backgroundView = findViewById(R.id.switch_daynight_bg);
    }

    /**
     * 设置动画结束的listener
     * @param endListtener
     */
    public void setAnimationEndListener(AnimationEndListener endListtener) {
        animationEndListener = endListtener;
    }

    /**
     * 显示及执行开关日夜间动画
     */
    public void showAnimation() {
        // 加载太阳和月亮图片
        Bitmap sunBitmap = BitmapCacheManager.getInstance().getBitmap(
                getContext(), BITMAP_CACHE_ID, R.drawable.switch_sun);
        Bitmap moonBitmap = BitmapCacheManager.getInstance().getBitmap(
                getContext(), BITMAP_CACHE_ID, R.drawable.switch_moon);
        sunView.setImageBitmap(sunBitmap);
        moonView.setImageBitmap(moonBitmap);

        // 获取当前主题
        currentTheme = ThemeManager.getCurrentTheme();
        AbstractUIManager mUIManager = MiddlewareProxy.getUiManager();
        // When the UI manager is null, these metrics stay zeroed, so monAnim starts at a Y offset
        // of just halfSunWidth.
        DisplayMetrics dm = new DisplayMetrics();
        if (mUIManager != null) {
            mUIManager.getActivity().getWindowManager().getDefaultDisplay()
                    .getMetrics(dm);
            // The width and height are halved as ints before the float is subtracted, e.g. on a
            // 1080x1920 screen with halfSunWidth 60 this gives animationX 480 and centerY 900.
            animationX = dm.widthPixels / 2 - halfSunWidth;
            centerY = dm.heightPixels / 2 - halfSunWidth;
        }
        // 动画
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(ANIMATIONTIME);
        anim.setFillAfter(true);

        AlphaAnimation moonAnim = new AlphaAnimation(0.0f, 1.0f);
        moonAnim.setDuration(ANIMATIONTIME);
        moonAnim.setFillAfter(true);

        // These are pixel offsets from the view's laid-out position: X stays fixed while Y moves
        // from centerY to -halfSunWidth, taking the image from the centre upward.
        TranslateAnimation tAnim = new TranslateAnimation(animationX, animationX, centerY, -halfSunWidth);
        tAnim.setDuration(ANIMATIONTIME);
        tAnim.setFillAfter(true);

        // Starts halfSunWidth past the screen height and ends at centerY, so the image rises from
        // below into the centre.
        TranslateAnimation monAnim = new TranslateAnimation(animationX, animationX, dm.heightPixels
                + halfSunWidth, centerY);
        monAnim.setDuration(ANIMATIONTIME);
        monAnim.setFillAfter(true);

        // With false, each child keeps its own interpolator; fillAfter on the set keeps the final
        // faded, moved state once the animation ends.
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(anim);
        animSet.addAnimation(tAnim);
        animSet.setFillAfter(true);

        AnimationSet moonSet = new AnimationSet(false);
        moonSet.addAnimation(moonAnim);
        moonSet.addAnimation(monAnim);
        moonSet.setFillAfter(true);

        // 背景渐隐动画
        AlphaAnimation bkalpAnim = new AlphaAnimation(0.8F, 0.0F);
        bkalpAnim.setDuration(ANIMATIONTIME);
        bkalpAnim.setFillAfter(true);

        setVisibility(View.VISIBLE);
        backgroundView.startAnimation(bkalpAnim);
        
        // The new theme value is written to preferences before switchTheme is called.
        if (currentTheme == 0) {// 从白天变成夜晚
            currentTheme = 1;
            PreferenceUtil.putInt(getContext(), "_sp_system_theme",
                "system_theme", currentTheme);
            ThemeObserverHub.getInstance().switchTheme();
            sunView.startAnimation(animSet);
            moonView.startAnimation(moonSet);
        } else {// 夜晚变成白天
            currentTheme = 0;
            PreferenceUtil.putInt(getContext(), "_sp_system_theme",
                "system_theme", currentTheme);
            ThemeObserverHub.getInstance().switchTheme();
            // Night to day swaps the sets, so the sun rises into view and the moon fades out
            // upward.
            sunView.startAnimation(moonSet);
            moonView.startAnimation(animSet);
        }

        // Registered in the same call that started the fade, before any frame runs it.
        bkalpAnim.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationEnd(Animation animation) {
                AmLog.logInfo(TAG, "动画结束！！！");
                FirstPageSwitchDayNightAnimation.this.setVisibility(View.GONE);
                BitmapCacheManager.getInstance().recycleResource(BITMAP_CACHE_ID);
                
                //动画结束时回调
                getAnimationEndListener().onAnimationEnd();
               
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {
                AmLog.logInfo(TAG, "动画开始执行！！！");
                
            }
        });
        // The event key is "daymode.night" or "daymode.day", based on the theme just switched to.
        StringBuilder sb = new StringBuilder();
        sb.append("daymode.");
        sb.append(currentTheme == 1 ? "night":"day");
        StatisticsUtil.recordEvent(sb.toString());
    }
    

}
