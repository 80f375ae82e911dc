/*
 * Shows up to three ads from a JSON object as a swipeable, auto-advancing image pager with a page
 * indicator drawn on top. initData parses the ads into adInfos, buildDisplay makes one ImageView
 * per ad in imageViews, and AdPagerAdapter hands those same views to the ViewPager. While not
 * paused, autoScrollTask advances the page every 6 seconds on the main-thread handler.
 * onBackground pauses it and schedules a bitmap release; onForeground cancels that, reloads
 * bitmaps and restarts scrolling. Selecting a page logs an impression, and tapping an image opens
 * its jump URL in the in-app browser frame or an external browser.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.PageIndex;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.ClientCountParser;
import unnamed.GotoFrameAction;
import unnamed.ImageLoader;
import unnamed.BridgeMessage;
import unnamed.PageComponent;
import unnamed.StatisticsUtil;
import unnamed.SubStateMessage;

public class AdYYBListView extends LinearLayout implements PageComponent, ImageLoader.ImageLoadListener,
        View.OnClickListener {

    private static final String KEY_IMG_URL = "imgurl";
    private static final String KEY_JUMP_URL = "jumpurl";
    private static final String KEY_OPEN_INNER_WEBVIEW = "isOpenInnerWebView";

    private static final int AUTO_SCROLL_INTERVAL_MS = 6000;

    private ViewPager viewPager = null;
    private PageIndex pageIndex = null;
    private AdPagerAdapter adapter = null;
    /**
     * Built in the same order as adInfos, each view tagged with its AdInfo; the adapter,
     * refreshImages and releaseImages all read from here.
     */
    private ArrayList<ImageView> imageViews = null;
    private ArrayList<AdInfo> adInfos = null;
    /**
     * Index of the page on show, kept in step by onPageSelected and reset to 0 when autoScrollTask
     * wraps.
     */
    private int currentPosition = 0;
    /**
     * Starts true, so autoScrollTask does nothing until the first onForeground.
     */
    private boolean paused = true;

    /**
     * Main-looper handler that runs both autoScrollTask and checkForegroundTask.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    private Runnable autoScrollTask = new Runnable() {

        @Override
        public void run() {//广告滚动
            if (paused) {
                return;
            }
            if (viewPager != null && adapter != null) {
                // Index of the last page. With three ads, 0 goes to 1, 1 goes to 2, and 2 wraps
                // back to 0.
                int viewCount = adapter.getCount() - 1;
                // onPageSelected updates currentPosition.
                if (currentPosition < viewCount) {
                    viewPager.setCurrentItem(currentPosition + 1);
                } else if (currentPosition >= viewCount) {
                    viewPager.setCurrentItem(0);
                    currentPosition = 0;
                }
                // Removing before posting leaves only one pending task, so scrolling never runs at
                // double speed. When viewPager or adapter is null the task is not reposted and the
                // loop ends.
                handler.removeCallbacks(autoScrollTask);
                handler.postDelayed(autoScrollTask, AUTO_SCROLL_INTERVAL_MS);
            }
        }
    };

    private Runnable checkForegroundTask = new Runnable() {
        @Override
        public void run() {//定时处理图片是否释放
            Hexin hexin = null;
            // Keeps the bitmaps only when the current activity is a Hexin whose isIdle() returns
            // false; with no UI manager, no activity or another activity type, the images are
            // released.
            if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getActivity() != null) {
                if (MiddlewareProxy.getUiManager().getActivity() instanceof Hexin) {
                    hexin = (Hexin) MiddlewareProxy.getUiManager().getActivity();
                    if (!hexin.isIdle()) {
                        return;
                    }
                }
            }
            releaseImages();
        }
    };

    public AdYYBListView(Context context) {
        super(context);
    }

    public AdYYBListView(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    public void parseRuntimeParam(BridgeMessage paramBridgeMessage) {
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void onBackground() {
        paused = true;
        iteratorviews(false);
        if (handler != null) {
            // The release waits 1000 ms, so a quick return to the foreground can cancel it.
            handler.postDelayed(checkForegroundTask, 1000);
        }
    }

    @Override
    public void onForeground() {
        if (handler != null) {
            // Cancels the pending release posted by onBackground.
            handler.removeCallbacks(checkForegroundTask);
        }
        if (viewPager != null && adapter != null) {
            // Because getItemPosition returns POSITION_NONE, this makes the pager recreate every
            // page and reload its bitmap in instantiateItem.
            adapter.notifyDataSetChanged();
            if (adInfos != null
                    && currentPosition < adInfos.size()) {
                // Logs an impression for the ad on show when the page returns to the foreground.
                ClientCountParser.sendStatistic(
                        ClientCountParser.buildStatUrl("http://stats.example/q?",
                                adInfos.get(currentPosition).adKey, 1), false);
            }
        }
        paused = false;
        // Restores bitmaps cleared by releaseImages before scrolling restarts.
        refreshImages();
        iteratorviews(true);
    }

    @Override
    public void onActivity() {
    }

    @Override
    public int OnNotifyProcess(String str) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    private int getMyWidth() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Uses screen width minus padding rather than the measured width, so a target exists
        // before layout has run.
        return screenWidth - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Returns the bitmap unscaled when its width already equals the target width.
     * Example: target 1080 and width 540 give a scale of 2.0 on both axes.
     */
    private Drawable scaleBitmap(int difference, Bitmap bitmap) {
        int width = bitmap.getWidth();
        BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
        if (difference != width) {
            // The same factor on both axes keeps the aspect ratio, so the height follows the
            // width.
            float mX = difference * 1f / width;
            Matrix matrix = new Matrix();
            matrix.postScale(mX, mX);
            Bitmap tmpBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                    true);
            bd = new BitmapDrawable(getResources(), tmpBitmap);
        }
        return bd;
    }

    private void releaseImages() {
        // Clears only the images, leaving the views and their AdInfo tags in place so
        // refreshImages can load them again.
        if (imageViews != null && imageViews.size() > 0) {
            for (ImageView imageView : imageViews) {
                imageView.setImageBitmap(null);
            }
        }
    }

    private void refreshImages() {
        if (adInfos == null || imageViews == null) {
            return;
        }
        for (int i = 0; i < imageViews.size(); i++) {
            ImageView imageView = imageViews.get(i);
            if (imageView == null) {
                continue;
            }
            // The tag is the AdInfo set in buildDisplay.
            AdInfo tag = (AdInfo) imageView.getTag();
            Bitmap bitmap = ImageLoader.getInstance().getBitmap(getContext(), tag.imageUrl,
                    this, true);
            // A null or recycled bitmap is skipped and that view keeps its current image; passing
            // this as listener lets onBitmapDownloadComplete refresh the pages later.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap = ThemeManager.getTransformedBitmap(bitmap);
                imageView.setImageDrawable(scaleBitmap(getMyWidth(),
                        bitmap));
            }
        }
    }

    public void buildDisplay() {
        if (adInfos == null || adInfos.size() == 0) {
            return;
        }
        // Relies on imageViews existing; initData creates and clears it before calling here.
        pageIndex.setCount(adInfos.size());
        for (int i = 0; i < adInfos.size(); i++) {
            AdInfo tmpInfo = adInfos.get(i);
            Bitmap bitmap = ImageLoader.getInstance().getBitmap(getContext(),
                    tmpInfo.imageUrl, this, true);

            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setTag(tmpInfo);
            image.setOnClickListener(this);
            // If the bitmap isn't ready, the view starts empty until the loader callback refreshes
            // the pages.
            if (bitmap != null) {
                bitmap = ThemeManager.getTransformedBitmap(bitmap);
                image.setImageDrawable(scaleBitmap(getMyWidth(),
                        bitmap));
            }
            imageViews.add(image);
        }
        // iteratorviews schedules scrolling only when there are at least two images.
        iteratorviews(true);
    }

    public void createDefaultView() {
        // Hidden until initData finds at least one ad.
        this.setVisibility(GONE);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the indicator sits on top of the pager.
        drawPageIndex(canvas);
    }

    private void drawPageIndex(Canvas canvas) {
        if (pageIndex == null) {
            // Created here when drawing happens before onFinishInflate has set it.
            pageIndex = new PageIndex(getContext());
        }
        // Example: with density 3 and scrollX 0, the indicator is drawn 60 px left of the origin
        // at 80% of the view height; translating back leaves the canvas unchanged for later
        // drawing.
        int widths = (int) (getScrollX() - AppConstants.density * 20);
        int heights = (int) (getHeight() * 0.8);
        canvas.translate(widths, heights);
        pageIndex.draw(canvas);
        canvas.translate(-widths, -heights);
    }

    /**
     * 初始化数据
     */
    public void initData(JSONObject data) {
        if (data == null) {
            return;
        }
        JSONObject ad = data.optJSONObject("ad");
        if (ad == null) {
            return;
        }

        if (adInfos == null) {
            adInfos = new ArrayList<AdInfo>();
        }
        // Old ads are cleared even when the new object holds none.
        adInfos.clear();
        Iterator<String> keys = ad.keys();
        int adlength = 0;
        while (keys.hasNext()) {
            AdInfo adInfo = new AdInfo();
            String adKey = (keys.next()).toString();
            JSONObject adata = ad.optJSONObject(adKey);
            String imgurl = adata.optString(KEY_IMG_URL);
            String jumpurl = adata.optString(KEY_JUMP_URL);
            // optBoolean gives false when the key is absent, so such ads open in the external
            // browser.
            boolean isOpenInnerWebView = adata.optBoolean(KEY_OPEN_INNER_WEBVIEW);
            adInfo.adKey = adKey;
            adInfo.imageUrl = imgurl;
            adInfo.jumpUrl = jumpurl;
            adInfo.openInnerWebView = isOpenInnerWebView;
            adInfos.add(adInfo);

            adlength++;
            // At most three ads are kept; later keys are ignored.
            if (adlength >= 3) {
                break;
            }
        }
        // With no ads, visibility and the old image views are left as they were.
        if (adInfos.size() > 0) {
            this.setVisibility(View.VISIBLE);
            if (imageViews == null) {
                imageViews = new ArrayList<ImageView>();
            }
            imageViews.clear();
            buildDisplay();
            // Notifies the pager after imageViews is rebuilt, so getCount and the pages match the
            // new list.
            adapter.notifyDataSetChanged();
        }
    }

    public void iteratorviews(boolean unlock) {//播放控制
        if (viewPager == null) {
            return;
        }
        if (unlock) {
            // A single image is never auto-scrolled; with more than one, the task is rescheduled 6
            // seconds out.
            if (imageViews != null && imageViews.size() > 1) {
                handler.removeCallbacks(autoScrollTask);
                handler.postDelayed(autoScrollTask, AUTO_SCROLL_INTERVAL_MS);
            }
        } else {
            handler.removeCallbacks(autoScrollTask);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        pageIndex = new PageIndex(getContext());
        pageIndex.setPosition(3);
        pageIndex.setCurrentColor(Color.RED);
        pageIndex.setDefaultColor(Color.GRAY);
        pageIndex.setType(2);
        adapter = new AdPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Logs an impression for the newly selected ad, then updates currentPosition,
                // which autoScrollTask and onClick read.
                if (adInfos != null && adInfos.size() > position) {
                    ClientCountParser.sendStatistic(
                            ClientCountParser.buildStatUrl("http://stats.example/q?",
                                    adInfos.get(position).adKey, 1), false);
                }
                currentPosition = position;
                pageIndex.setCurrentIndex(position);
                // Redraws so dispatchDraw paints the indicator at the new index.
                AdYYBListView.this.invalidate();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        createDefaultView();
    }

    @Override
    public void onBitmapDownloadComplete() {
        // post runs the refresh from this view's message queue on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Logs currentPosition, the index of the selected page.
        StatisticsUtil.recordIndexClick("guanggao",currentPosition);
        AdInfo tag = (AdInfo) v.getTag();
        String jumpurl = tag.jumpUrl;

        // A null or empty jump URL shows an error toast instead of navigating.
        if (jumpurl != null && !"".equals(jumpurl)) {
            String adKey = tag.adKey;
            StatisticsUtil.recordClick("guanggao." + (adKey == null ? "" : adKey));
            // In-app links go to frame 2804 with a browser entity built from the URL; others are
            // handed to an external web view.
            if (tag.openInnerWebView) {
                GotoFrameAction gotoFrameAction = new GotoFrameAction(1,
                        2804);
                gotoFrameAction.setParam(new SubStateMessage(
                        19,
                        CommonBrowserLayout.createCommonBrowserEnity("", tag.jumpUrl)));
                MiddlewareProxy.executorAction(gotoFrameAction);
            } else {
                HexinUtils.openWithExternalWebView(tag.jumpUrl);
            }
        } else {
            Toast.makeText(getContext(), "广告出错!", Toast.LENGTH_SHORT).show();
        }
    }

    public class AdPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is an ImageView itself, so the object from instantiateItem is the view.
            return view == object;
        }

        @Override
        public int getCount() {
            return imageViews == null ? 0 : imageViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null && object instanceof View) {
                // Detaching the view lets the same ImageView be added again when the page is
                // recreated.
                container.removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            // Reloads the bitmap each time a page is created, which is how pages get their images
            // back after releaseImages; out-of-range positions return null.
            if (imageViews != null && imageViews.size() > position) {
                ImageView imageView = imageViews.get(position);
                Bitmap bitmap = ImageLoader.getInstance().getBitmap(getContext(),
                        ((AdInfo) imageView.getTag()).imageUrl, AdYYBListView.this, true);
                imageView.setImageBitmap(bitmap);
                container.addView(imageView);
                return imageView;
            }
            return null;
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes every notifyDataSetChanged destroy and recreate all pages.
            return POSITION_NONE;
        }
    }

    public class AdInfo {
        public String jumpUrl;
        public String imageUrl;
        public String adKey;
        /**
         * The default matters only for AdInfo built outside initData, which always sets this field
         * from the JSON.
         */
        public boolean openInnerWebView = true;
    }
}
