/*
 * Shows a horizontally paged banner of ad images with an indicator drawn over it, and advances the
 * page every six seconds while in the foreground. onContentUpdate stores the item list, and
 * buildDisplay turns each item into an ImageView. Each image comes from the image cache or
 * download, or else from a bundled drawable named after its URL, and createScaledDrawable scales
 * it to the banner width, which can grow the pager height and notify an AdHeightListener.
 * ImageAdapter serves the shared imageViews list to the ViewPager and opens an item on click.
 * onFinishInflate must run first, because it creates the viewPager, adapter and pageIndex that the
 * other methods use.
 */
package com.evtanix.android.weituo.component.dynamicwt.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evtanix.android.component.function.edit.JumpUtils;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.PageIndex;
import com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.BridgeMessage;
import unnamed.DeviceTypeUtil;
import unnamed.AppConstants;
import unnamed.ImageLoader;
import unnamed.Logger;
import unnamed.PageComponent;

public class WeiTuoFirstPageAdsViewPager extends LinearLayout implements PageComponent, ImageLoader.ImageLoadListener {
    /**
     * Display modes accepted by setAdShowMode; only FIRST_POS_MODE replaces the pager's layout
     * params.
     */
    public static final int FIRST_POS_MODE = 0;
    public static final int NORMAL_MODE = 1;
    private static final int AUTO_SCROLL_INTERVAL = 6000; // 间隔6秒钟
    /**
     * 控制整个图片切换的viewpager
     */
    public ViewPager viewPager = null;
    /**
     * 下面的小圆点
     */
    public PageIndex pageIndex = null;
    public int paramFirst;
    public int paramSecond;
    /**
     * 广告条展示宽度是否为满屏
     */
    private boolean isFullWidth;
    /**
     * Told the new height each time setViewPagerLayout grows the pager; cleared in onRemove.
     */
    private AdHeightListener yunYingAdListener;
    private ImageAdapter adapter = null;
    /**
     * One view per item whose bitmap could be resolved, so it can hold fewer entries than items;
     * the adapter reads it directly, so every change must be followed by notifyDataSetChanged.
     */
    private ArrayList<ImageView> imageViews = null;
    private ArrayList<DynamicDataBean> items = null;
    /**
     * Remembers the last non-null list delivered, so a later null update can be ignored instead of
     * hiding the banner.
     */
    private ArrayList<DynamicDataBean> contentItems;
    /**
     * 如果可以定时滚动，那么当前显示的是第几个.
     */
    private int currentPosition = 0;
    /**
     * Starts true, so nothing auto-scrolls until onForeground clears it.
     */
    private boolean isPaused = true;
    private int adShowMode = NORMAL_MODE;
    /**
     * Tallest pager height applied so far; the pager only ever grows, and onRemove resets this to
     * 0.
     */
    public int viewPagerHeight = 0;
    /**
     * Captured in onFinishInflate and restored by setAdShowMode; it is the object the pager itself
     * holds, so height changes made through getLayoutParams before a mode switch also land in it.
     */
    private LinearLayout.LayoutParams defaultLayoutParams;
    public Handler handler = new Handler(Looper.getMainLooper()); // 使用主线程的handler
    /**
     * 广告条自动滚动
     */
    private Runnable autoScrollRunnable = new Runnable() {

        @Override
        public void run() {
            if (isPaused) {
                return;
            }
            if (viewPager != null && adapter != null) {
                // Index of the last page. With 3 pages count is 2, so positions 0 and 1 step
                // forward and position 2 wraps back to 0; currentPosition itself is updated by
                // onPageSelected.
                int count = adapter.getCount() - 1;//总数
                if (currentPosition < count) {
                    viewPager.setCurrentItem(currentPosition + 1);
                } else if (currentPosition >= count) {
                    viewPager.setCurrentItem(0);
                }
                if (handler != null) {
                    // Removing first keeps at most one pending copy queued.
                    handler.removeCallbacks(autoScrollRunnable);
                    handler.postDelayed(autoScrollRunnable, AUTO_SCROLL_INTERVAL);
                }
            }
        }

    };
    /**
     * 移除时清除图片
     */
    private Runnable clearBitmapsRunnable = new Runnable() {

        @Override
        public void run() {
            // Images are cleared unless the host is a Hexin activity that reports it is not idle;
            // in that case nothing is cleared and the task is not posted again.
            if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getActivity() != null && MiddlewareProxy.getUiManager().getActivity() instanceof Hexin) {
                if (!((Hexin) MiddlewareProxy.getUiManager().getActivity()).isIdle()) {
                    return;
                }
            }
            clearBitmaps();
        }
    };

    public WeiTuoFirstPageAdsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int OnNotifyProcess(String content) {
        return 0;
    }

    @Override
    public void onActivity() {

    }

    public void onContentUpdate(ArrayList<DynamicDataBean> items) {
        // A null update is ignored while content already exists, keeping the current banner.
        if (contentItems != null && contentItems.size() > 0 && items == null) {
            return;
        }
        // This also catches null when there is no earlier content, which hides the banner.
        if (!(items instanceof ArrayList)) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        if (imageViews == null) {
            imageViews = new ArrayList<ImageView>();
        }
        this.items = items;
        contentItems = items;
        // buildDisplay appends to the list, so old views are dropped first to avoid duplicate
        // pages.
        imageViews.clear();
        buildDisplay();
        adapter.notifyDataSetChanged();
    }

    /**
     * 清除图片
     */
    private void clearBitmaps() {
        if (imageViews != null && imageViews.size() > 0) {
            for (ImageView iv : imageViews) {
                // Drops each view's image; onForeground rebuilds them from the item kept in each
                // view's tag.
                iv.setImageBitmap(null);
            }
        }
    }

    /**
     * 加载动态数据
     */
    private void loadBitmaps() {
        if (items != null && imageViews != null) {
            Bitmap bitmap;
            for (int i = 0; i < imageViews.size(); i++) {
                ImageView iv = imageViews.get(i);
                if (iv != null) {
                    DynamicDataBean item = (DynamicDataBean) iv.getTag();
                    // Unlike buildDisplay, no listener is passed here, so a missing image does not
                    // trigger a rebuild.
                    bitmap = ImageLoader.getInstance().getBitmap(HexinApplication.getInstance(), item.imgUrl, null, false);
                    if (bitmap == null && !TextUtils.isEmpty(item.imgUrl)) {
                        bitmap = BitmapFactory.decodeResource(HexinApplication.getInstance().getResources(), getAdDrawableId(item.imgUrl));
                    }
                    // A recycled bitmap cannot be drawn, so that view keeps whatever image it has.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap = ThemeManager.getTransformedBitmap(bitmap);
                        iv.setImageDrawable(createScaledDrawable(getMyWidth(), bitmap));
                    }
                }
            }
        }
    }

    private int getAdDrawableId(String iconUrl) {
        Resources resource = getContext().getResources();
        String packageName = getContext().getPackageName();
        // An imgUrl of "banner1" looks up the drawable "adsyunying_banner1"; getIdentifier returns
        // 0 when no such drawable exists.
        iconUrl = "adsyunying_" + iconUrl;
        return resource.getIdentifier(iconUrl, "drawable", packageName);
    }

    /**
     * 判断广告条高度随图片调整的开关是否打开
     */
    private boolean isAdjustHeightEnabled() {
        // On only when the function value is exactly 10000; the default of 0 means off.
        return MiddlewareProxy.getFunctionManager().getFunctionValue("is_firstpage_navi_adjust_to_ads", 0) == 10000;
    }

    /**
     * 是否是全屏展现
     */
    private boolean isFullWidthMode() {
        return isFullWidth;
    }

    /**
     * 创建广告条
     */
    public void buildDisplay() {
        Logger.logInfo("AM_ADS", "AdsYunYing  buildDisplay mItems.size= " + (items != null ? items.size() : null));
        ImageView iv;
        if (items == null || items.size() == 0) {
            createDefaultView();
            return;
        }
        DynamicDataBean item;
        Bitmap bitmap;
        for (int i = 0; i < items.size(); i++) {
            item = items.get(i);
            // Passing this as the listener makes onBitmapDownloadComplete rebuild the banner once
            // a download finishes; an item with no bitmap yet and no bundled drawable gets no
            // page.
            bitmap = ImageLoader.getInstance().getBitmap(getContext(), item.imgUrl, this, true);
            if (bitmap == null && !TextUtils.isEmpty(item.imgUrl)) {
                bitmap = BitmapFactory.decodeResource(HexinApplication.getInstance().getResources(), getAdDrawableId(item.imgUrl));
            }
            if (bitmap != null) {
                bitmap = ThemeManager.getTransformedBitmap(bitmap);
                iv = new ImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setImageDrawable(createScaledDrawable(getMyWidth(), bitmap));
                iv.setTag(item);
                imageViews.add(iv);
            }
        }
        // The indicator count follows the number of pages built above.
        pageIndex.setCount(imageViews == null ? 0 : imageViews.size());
        // Every image failed to resolve, so the banner is hidden.
        if (imageViews == null || imageViews.size() == 0) {
            createDefaultView();
        }
        // Starts auto-scroll when there are at least two pages; this does nothing while paused.
        iteratorviews(true);
    }

    /**
     * 隐藏广告条
     */
    public void createDefaultView() {
        setVisibility(View.GONE);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawIndicator(canvas);
    }

    //自己算宽度
    public int getMyWidth() {
        // With a 1080 px screen, a side margin of 30 px and no padding, the width is 1080 - 60 =
        // 1020.
        int myWidth;
        if (isFullWidth) {
            myWidth = getResources().getDisplayMetrics().widthPixels; // 全宽展现模式下，广告条宽度为全屏
        } else {
            // 非全屏展现，广告条宽度为屏幕宽度减去左右两侧边距
            myWidth =
                    getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(R.dimen.firstpage_node_else_margin_side) * 2 - getPaddingLeft() - getPaddingRight();
        }
        return myWidth;
    }

    public void drawIndicator(Canvas canvas) {
        // Created lazily in case drawing happens before onFinishInflate.
        if (pageIndex == null) {
            pageIndex = new PageIndex(getContext());
        }
        // Places the indicator 20 dp left of the scroll origin and 10 dp above the bottom padding.
        // At density 2 with a 300 px height and no padding, that gives x = scrollX - 40 and y =
        // 280. The canvas is translated back afterwards, so later drawing is not shifted.
        int x = (int) (getScrollX() - 20 * AppConstants.density);
        int y = (int) (getHeight() - 10 * AppConstants.density - getPaddingBottom());
        canvas.translate(x, y);
        pageIndex.draw(canvas);
        canvas.translate(-x, -y);
    }

    public void iteratorviews(boolean someViewAdd) {
        if (isPaused) {
            return;
        }
        if (viewPager == null || handler == null) {
            return;
        }
        // true starts scrolling only when there is more than one view; with one or none it neither
        // starts nor cancels anything. false cancels any pending scroll.
        if (someViewAdd) {
            if (imageViews != null && imageViews.size() > 1) {
                //viewpager中的view个数大于1，可以滚动广告条
                handler.removeCallbacks(autoScrollRunnable);
                handler.postDelayed(autoScrollRunnable, AUTO_SCROLL_INTERVAL);
                return;
            }
        } else {
            //停止自动滚动
            handler.removeCallbacks(autoScrollRunnable);
        }
    }

    /**
     * 按广告条宽度缩放图片并生成Drawable，必要时调整viewpager高度
     */
    public Drawable createScaledDrawable(int width, Bitmap bitmap) {
        Drawable revalue;
        // Full-width mode always rescales and always offers the new height. Otherwise the bitmap
        // is rescaled only when its width differs, and the height is applied only when the adjust
        // switch is on. Example: width 1020 and a 510x150 bitmap give scale 2.0, a 1020x300
        // bitmap, and a pager of 300 px if that exceeds the current height.
        if (isFullWidthMode()) {
            int fullWidth = getMyWidth();
            float scale = fullWidth * 1.0f / (bitmap.getWidth() * 1.0f);
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
            setViewPagerLayout(bm.getHeight());
            revalue = new BitmapDrawable(getResources(), bm);
        } else {
            if (width != bitmap.getWidth()) {//expand bitmap to fit
                float scale = (float) width / bitmap.getWidth();
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (isAdjustHeightEnabled()) {
                    setViewPagerLayout(bm.getHeight());
                }
                revalue = new BitmapDrawable(getResources(), bm);
            } else {
                revalue = new BitmapDrawable(getResources(), bitmap);
                if (isAdjustHeightEnabled()) {
                    setViewPagerLayout(bitmap.getHeight());
                }
            }
        }
        return revalue;
    }

    @Override
    public void lock() {
    }

    @Override
    public void onBackground() {
        // Pausing first makes any scroll task already running return early.
        isPaused = true;
        iteratorviews(false);
    }

    @Override
    public void onBitmapDownloadComplete() {
        // View.post runs the rebuild on the UI thread; it replaces every page, not just the one
        // whose image arrived.
        post(new Runnable() {

            @Override
            public void run() {
                setVisibility(View.VISIBLE);
                imageViews.clear();
                buildDisplay();
                adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Saved so setAdShowMode can return to the inflated layout.
        defaultLayoutParams = (LayoutParams) viewPager.getLayoutParams();
        pageIndex = new PageIndex(getContext());
        pageIndex.setPosition(3);
        pageIndex.setCurrentColor(getResources().getColor(R.color.page_index_focus_color_ad));
        pageIndex.setDefaultColor(getResources().getColor(R.color.page_index_default_color_ad));
        pageIndex.setType(2);
        // A function value of 10000 switches the indicator to type 1.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("ad_indicator_use_rect", 0) == 10000) {
            pageIndex.setType(1);
        }
        isFullWidth = DeviceTypeUtil.isFullScreenWidth(getContext());
        adapter = new ImageAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps currentPosition in step for auto-scroll; invalidate redraws the indicator
                // through dispatchDraw.
                pageIndex.setCurrentIndex(position);
                currentPosition = position;
                invalidate();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //定制版可修改广告条指示器圆点颜色
        int isAdsIndicatorBgCustom = Integer.parseInt(getResources().getString(R.string.custom_ads_indicator_bg));
        if (isAdsIndicatorBgCustom == 1) {//定制版需要修改
            pageIndex.setCurrentColor(getResources().getColor(R.color.ads_tab_indicator_sel_color));
            pageIndex.setDefaultColor(getResources().getColor(R.color.ads_tab_indicator_unsel_color));
        }
        // Hidden until onContentUpdate delivers items.
        createDefaultView();
    }

    @Override
    public void onForeground() {
        if (handler != null) {
            // Cancels a clear posted by onRemove, so images reloaded below are not wiped
            // afterwards.
            handler.removeCallbacks(clearBitmapsRunnable);
        }
        isPaused = false;
        loadBitmaps();
        iteratorviews(true);
        if (viewPager != null && adapter != null) {
            // With POSITION_NONE in the adapter, this rebuilds every page with the reloaded
            // images.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
        yunYingAdListener = null;
        viewPagerHeight = 0;
        if (handler != null) {
            // Posted rather than run directly, so onForeground can still cancel it.
            handler.post(clearBitmapsRunnable);
        }
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {

    }

    /**
     * 设置显示模式
     *
     * @param showMode FIRST_POS_MODE,NORMAL_MODE
     */
    public void setAdShowMode(int showMode) {
        adShowMode = showMode;
        // The new params keep the current height and use MATCH_PARENT width, with no margins from
        // the old params.
        if (showMode == FIRST_POS_MODE) {
            int height = viewPager.getLayoutParams().height;
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
            viewPager.setLayoutParams(ll);
        } else if (defaultLayoutParams != null) {
            viewPager.setLayoutParams(defaultLayoutParams);
        }
    }

    public void setParams(int param1st, int param2nd) {
        paramFirst = param1st;
        paramSecond = param2nd;

    }

    public void setViewPagerLayout(int height) {
        // Only growth is applied: after 300 px, a later 250 px image leaves the pager at 300.
        if (height > viewPagerHeight) {
            if (yunYingAdListener != null) {
                yunYingAdListener.notifyAdHeight(height);
            }
            LayoutParams vplly = (LayoutParams) viewPager.getLayoutParams();
            vplly.height = height;
            viewPager.setLayoutParams(vplly);
            viewPagerHeight = height;
        }
    }

    public void setYunYingAdListener(AdHeightListener listener) {
        yunYingAdListener = listener;
    }

    @Override
    public void unlock() {
    }

    public class ImageAdapter extends PagerAdapter implements OnClickListener {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null && object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public int getCount() {
            return imageViews == null ? 0 : imageViews.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Forces the ViewPager to destroy and recreate every page on notifyDataSetChanged,
            // which is needed because imageViews is rebuilt wholesale.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns null for a position with no view.
            if (imageViews != null && imageViews.size() > position) {
                container.addView(imageViews.get(position));
                imageViews.get(position).setOnClickListener(this);
                return imageViews.get(position);
            } else {
                return null;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void onClick(View v) {
            if (v.getTag() != null && v.getTag() instanceof DynamicDataBean) {
                DynamicDataBean item = (DynamicDataBean) v.getTag();
                openAdItem(v, item);
            }
        }

        public void openAdItem(View v, DynamicDataBean adToShow) {
            // The view's context must be an Activity, or the cast throws ClassCastException.
            JumpUtils.jumpWithCheck((Activity) v.getContext(), adToShow.getExtra(), adToShow.getTitle(), true);
        }
    }

    /**
     * Receives the new pager height in pixels each time the pager grows.
     */
    public interface AdHeightListener {
        void notifyAdHeight(int height);
    }

}
