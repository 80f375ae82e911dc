/*
 * Shows a horizontal ViewPager carousel whose first page is the tab's headline-list entry,
 * followed by ads read from HxAdManager under the "jiaodian" key. onFinishInflate builds the pager
 * and schedules loadAdsRunnable on a ThreadPool thread; the parsed JSON goes to the main-thread
 * handler, which puts the models into ViewPageAdapter, picks a random start page and starts the
 * timed rotation in iteratorviews. Page 0 is kept in the field currentModel and re-inserted by
 * setModels and notifyLoadFinished, so ad models always start at index 1. release() must be called
 * to cancel tasks, pending posts and listener registrations.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evtanix.android.component.ad.HxAdManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.ViewScroller;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.news.StuffTouTiaoAdsStruct.TouTiaoAdModel;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import unnamed.AmLog;
import unnamed.ClientCountParser;
import unnamed.EventMessage;
import unnamed.GotoFrameAction;
import unnamed.ImageLoader;
import unnamed.JumpHelper;
import unnamed.ActionRequest2;
import unnamed.StatisticsUtil;
import unnamed.SubStateMessage;
import unnamed.ThreadPool;

/**
 * Receives callbacks from four sources: ViewScroller asks isNeedInterceptTouchEvent, NewsTouTiao
 * reports its head model through notifyLoadFinished, HxAdManager reports new ad lists through
 * onAdsListReceive, and ImageLoader reports finished downloads through onBitmapDownloadComplete.
 */
public class NewsTouTiaoAdsView extends LinearLayout implements View.OnClickListener, ViewScroller.InterceptTouchListener,
        NewsTouTiao.AdsLoadListener, HxAdManager.OnAdsListReceiverListener, ImageLoader.ImageLoadListener {

    private static final String TAG = "NewsTouTiaoAdsView";

    /**
     * The per-ad "showtime" is given in seconds and converted to milliseconds; this value is used
     * when it is missing, not numeric, or too short.
     */
    public static final int DEFAULT_AD_SHOW_TIME = 3000;//默认广告展示时间三秒

    /**
     * A show time below this floor is replaced by DEFAULT_AD_SHOW_TIME rather than raised to the
     * floor, e.g. showtime "0" gives 0 ms and then 3000 ms.
     */
    public static final int DEFAULT_MIN_AD_SHOW_TIME = 1000;//控制最小广告显示1秒

    private static final int MSG_LOAD_ADS = 1;//加载广告

    private LinearLayout rootLayout;// 根布局

    private PageIndex pageIndex;//页码

    private ViewPager viewPager;// 广告列表

    private ViewPageAdapter pageAdapter;// 适配器

    /**
     * Index 0 is the headline-list page and higher indexes are ads; onClick and the exposure
     * statistics branch on this.
     */
    private int currentIndex;// 当前显示页码

    private ArrayList<TouTiaoAdModel> models = new ArrayList<TouTiaoAdModel>();

    private NewsTouTiao newsTouTiao;//tab下的头条列表

    private ViewScroller scroller;//拦截事件

    /**
     * Non-null only between onFinishInflate and release; onAdsListReceive reloads only while it is
     * set.
     */
    private ScheduledFuture<?> scheduledTask = null;//加载广告任务

    /**
     * Read only by autoRepeatRunnable, which returns without reposting while this is true, so
     * rotation stays stopped until iteratorviews is called again.
     */
    private boolean inBackground = false;//是否在后台

    /**
     * Base address passed to ClientCountParser.buildUrl for ad exposure counts.
     */
    private String statUrl = "http://stat.example/q?";

    private int screenWidth;//屏幕宽度

    /**
     * Filled as a side effect of getSreenWidth, so that call must come before any page is built;
     * it is the target height given to scaleBitmap.
     */
    private int adHeightDp;//广告高度

    /**
     * Head model supplied by NewsTouTiao; null until notifyLoadFinished runs, in which case page 0
     * holds a null model.
     */
    private TouTiaoAdModel currentModel;//列表首位的model

    /**
     * Bound to the main looper so adapter changes made from a pool thread's result happen on the
     * UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LOAD_ADS) {
                // This starts a fresh list, so the list that the adapter may still hold from an
                // earlier setModels is left to the adapter.
                models = new ArrayList<TouTiaoAdModel>();
                JSONObject jsonObject = null;
                // A null or non-object result leaves models empty, and the adapter is still reset,
                // leaving only the page-0 entry.
                if (msg.obj instanceof JSONObject) {
                    jsonObject = (JSONObject) msg.obj;
                    models = parseAdModels(jsonObject);
                }
                setDataAndNotifyViewChanged(models);
            }
        }
    };


    /**
     * Runs on a ThreadPool scheduler thread; the null check drops the result once release has
     * cleared the handler.
     */
    private Runnable loadAdsRunnable = new Runnable() {
        @Override
        public void run() {
            //获取广告数据
            JSONObject jsonObject = HxAdManager.parseAdListData(getContext(), "jiaodian");
            Message message = Message.obtain();
            message.obj = jsonObject;
            message.what = MSG_LOAD_ADS;
            if (handler != null) {
                handler.sendMessage(message);
            }
        }
    };

    /**
     * 自动切换
     */
    private Runnable autoRepeatRunnable = new Runnable() {

        @Override
        public void run() {
            // Advances one page and wraps to 0 after the last, including the headline page; with 3
            // pages the order is 0, 1, 2, 0.
            AmLog.logInfo("AM_ADS","NewsTouTiaoAdsView autoRepeatRunnable1 " + "index=" + currentIndex + "," + "isBackground=" + inBackground);
            if (inBackground) {
                return;
            }
            if (viewPager != null && pageAdapter != null) {
                int count = pageAdapter.getCount();
                if (currentIndex < count - 1) {
                    currentIndex++;
                    viewPager.setCurrentItem(currentIndex);
                } else if (currentIndex >= count -1) {
                    currentIndex = 0;
                    viewPager.setCurrentItem(currentIndex);
                }
                // Reposts this runnable with the show time of the page just selected, which keeps
                // the rotation going.
                iteratorviews(false);
            }

        }
    };

    public NewsTouTiaoAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsTouTiaoAdsView(Context context) {
        super(context);
    }

    /**
     * 获取随机页码
     */
    private int getRandomIndex() {
        // nextInt(count) yields 0 to count-1, so the headline page can also be chosen; with 0 or 1
        // pages the index is left unchanged.
        if (pageAdapter != null && pageAdapter.getCount() > 1) {
            return new Random().nextInt(pageAdapter.getCount());
        }
        return currentIndex;
    }

    /**
     * 获取屏幕宽度
     */
    private int getSreenWidth() {
        // Also derives adHeightDp by dividing the pixel height of news_toutiaoads_height by
        // density, e.g. 300 px at density 2.0 gives 150.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        adHeightDp = (int) (getResources().getDimensionPixelSize(R.dimen.news_toutiaoads_height) / displayMetrics.density);
        return width;
    }

    /**
     * 重置pager相关
     */
    private void resetPages() {
        // notifyDataSetChanged comes first so that getCount already reflects the new list when the
        // page indicator is sized and a random start page is picked.
        if (pageAdapter != null && pageIndex != null) {
            pageAdapter.notifyDataSetChanged();
            pageIndex.setParam(screenWidth, pageAdapter.getCount());
            currentIndex = getRandomIndex();
            viewPager.setCurrentItem(currentIndex);
            pageIndex.notifyPageChanged(currentIndex);
        }
    }

    /**
     * 更新广告数据并更新显示
     */
    private void setDataAndNotifyViewChanged(List<TouTiaoAdModel> touTiaoAdModels) {
        // setAdapterData selects a random page, and the restart after it times the rotation from
        // that page's own show time.
        if (pageAdapter != null) {
            //重置pager
            setAdapterData(touTiaoAdModels);
            removeTask();
            iteratorviews(false);
        }
    }

    /**
     * 设置事件拦截监听事件
     */
    private void setInterceptTouchListener(ViewParent parent) {
        // Walks up the ancestors recursively until it finds a ViewScroller and registers once with
        // it; when none is found the walk ends at a null parent.
        if (null != parent) {
            if (parent instanceof ViewScroller) {
                scroller = ((ViewScroller) parent);
                scroller.setInterceptTouchListener(this);
            } else {
                setInterceptTouchListener(parent.getParent());
            }
        }
    }

    /**
     * Each key whose value is a JSON object becomes one model with the key as its id; keys with
     * other values are skipped, and order follows keys() iteration.
     */
    private ArrayList<TouTiaoAdModel> parseAdModels(JSONObject jsonObject) {
        ArrayList<TouTiaoAdModel> models = new ArrayList<TouTiaoAdModel>();
        if (jsonObject == null) {
            return models;
        }
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String next = keys.next();
            JSONObject item = jsonObject.optJSONObject(next);
            if (item != null) {
                TouTiaoAdModel model = new TouTiaoAdModel();
                String imageurl = item.optString("imgurl");
                String jumpurl = item.optString("jumpurl");
                String isOpenInnerWebView = item.optString("isOpenInnerWebView");
                String showtime = item.optString("showtime");
                model.setId(next);
                // optString gives "" for a missing field, so an absent flag means true; any text
                // other than "true" (case-insensitive), e.g. "yes", parses to false.
                if ("".equals(isOpenInnerWebView)) {
                    isOpenInnerWebView = "true";
                }
                model.isOpenInnerWebView = Boolean.parseBoolean(isOpenInnerWebView);
                model.setImageurl(imageurl);
                model.setDesrul(jumpurl);
                model.showTime = showtime;
                models.add(model);
            }
        }
        return models;
    }

    /**
     * 统计广告点击
     */
    private void reportAdClick(TouTiaoAdModel model) {
        if (model == null) {
            return;
        }
        // The event target is the web id (default 2798) for the in-app page or "exit" for the
        // external browser, and the page name carries the index, e.g. "jiaodian.2".
        String webIdOrDefault = JumpHelper.getWebIdOrDefault(null, String.valueOf(2798));
        if (!model.isOpenInnerWebView) {
            webIdOrDefault = "exit";
        }
        EventMessage message = new EventMessage(webIdOrDefault, null, "adver_" + model.id);
        String pageName = String.format("jiaodian.%s", currentIndex);
        StatisticsUtil.sendEvent(pageName, message);
    }

    /**
     * 统计广告曝光
     */
    private void sendStatRequest(int pos, String id, String keywords) {
        // Called from onPageSelected with position 1 and empty keywords for each ad page shown.
        String url = ClientCountParser.buildUrl(statUrl, id, pos, keywords);
        ClientCountParser.sendStatistic(url, false);
    }


    @Override
    public boolean isNeedInterceptTouchEvent(MotionEvent event) {
        // Returns true when the touch point falls inside a ViewGroup child, which here is the
        // inflated root layout holding the pager.
        int x = (int) event.getX();
        int y = (int) event.getY();
        Rect rect = new Rect();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof ViewGroup) {
                child.getHitRect(rect);
                if (rect.contains(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     *
     * @param randomScroll 初始化时是否需要随机取数据
     */
    public void iteratorviews(boolean randomScroll) {
        // Nothing is scheduled until the pager is attached and has a Handler; pending rotations
        // are removed first so that at most one is queued.
        if (viewPager != null && viewPager.getHandler() != null && pageAdapter != null) {
            viewPager.getHandler().removeCallbacks(autoRepeatRunnable);
            //当广告大于1条时才进行轮播
            if (pageAdapter.getCount() > 1) {
                //初始化时需要进行随机
                if (randomScroll) {
                    currentIndex = getRandomIndex();
                    viewPager.setCurrentItem(currentIndex);
                    pageIndex.notifyPageChanged(currentIndex);
                }
                int showTime;
                // This local shadows the field of the same name; the field is not read or changed
                // here.
                TouTiaoAdModel currentModel = null;
                if (pageAdapter != null) {
                    currentModel = pageAdapter.getModel(currentIndex);
                }
                // Example: showtime "5" gives 5000 ms; a non-numeric value gives 3000 ms.
                if (currentModel != null && HexinUtils.isDigital(pageAdapter.getModel(currentIndex).showTime)) {
                    showTime = Integer.valueOf(pageAdapter.getModel(currentIndex).showTime) * 1000;
                } else {
                    showTime = DEFAULT_AD_SHOW_TIME;
                }

                if (showTime < DEFAULT_MIN_AD_SHOW_TIME) {
                    showTime = DEFAULT_AD_SHOW_TIME;
                }
                AmLog.logInfo("AM_ADS","iteratorviews showTime=" + showTime);
                viewPager.getHandler().postDelayed(autoRepeatRunnable, showTime);
            }
            
        }
    }

    @Override
    public void notifyLoadFinished(TouTiaoAdModel model) {
        // Replaces the page-0 model with the one from NewsTouTiao unless its jump and image URLs
        // match the current one ignoring case; removing the old head and inserting at index 0
        // keeps the ads in place after it.
        if (model != null && pageAdapter != null && viewPager != null && pageIndex != null) {
            if (isSameAd(currentModel, model)) {
                return;
            }
            //移除第一个model
            pageAdapter.removeFirstModel();
            currentModel = model;
            //将该model插入到model列表的头部
            pageAdapter.addModel(model);
            //重置pager
            resetPages();
        }
    }

    @Override
    public void onAdsListReceive(String pos) {
        // The pos argument is not used; the reload is queued only if a load was scheduled before,
        // so calls after release do nothing.
        if (scheduledTask != null) {
            //取消任务
            ThreadPool.cancel(scheduledTask, true);
            scheduledTask = ThreadPool.getScheduler().schedule(loadAdsRunnable, 0, TimeUnit.SECONDS);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setInterceptTouchListener(getParent());
    }

    /**
     * 在后台
     */
    public void onBackground() {
        inBackground = true;
    }

    @Override
    public void onBitmapDownloadComplete() {
        // Posted to the main handler because the pager must be changed on the UI thread; the
        // refresh rebuilds pages so instantiateItem can fetch the now-loaded bitmap.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (pageAdapter != null) {
                        pageAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (viewPager == null || pageAdapter == null) {
            return;
        }
        if (currentIndex == 0) {
            //跳转到头条列表页面
            if (newsTouTiao != null) {
                newsTouTiao.onItemClick(newsTouTiao, NewsTouTiaoAdsView.this, 0, 0);
            }
        } else if (currentIndex > 0) {
            //点击广告
            TouTiaoAdModel model = pageAdapter.getModel(currentIndex);
            if (model != null) {
                //统计
                reportAdClick(model);
                if (model.isOpenInnerWebView()) {
                    ActionRequest2 mAction = new GotoFrameAction(1, 2798);
                    mAction.setParam(new SubStateMessage(19, model.getDesrul()));
                    MiddlewareProxy.executorAction(mAction);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.setData(Uri.parse(model.getDesrul()));
                    // startActivity is skipped when no activity handles the URL, which avoids an
                    // ActivityNotFoundException.
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        rootLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_newsgroup_first_item1, null);
        pageIndex = (PageIndex) (rootLayout.findViewById(R.id.pageindex));
        screenWidth = getSreenWidth();
        // Placeholder count of 3 until resetPages sets the real page count.
        pageIndex.setParam(screenWidth, 3);// 默认页码总数为3，适配器数据设置完成自动重置
        viewPager = (ViewPager) rootLayout.findViewById(R.id.viewpager);
        viewPager.setOnClickListener(this);
        // Each drag move restarts the timer so the full show time counts from the last move;
        // returning false leaves swiping to the ViewPager.
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_MOVE) {
                    //用户移动过程中停止轮播
                    removeTask();
                    //继续轮播
                    iteratorviews(false);
                }
                return false;
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                AmLog.logInfo("AM_ADS","NewsTouTiaoAdsView onPageSelected " + "index=" + position);
                currentIndex = position;
                pageIndex.notifyPageChanged(currentIndex);
                if (currentIndex != 0) {
                    TouTiaoAdModel model = pageAdapter.getModel(currentIndex);
                    if (model != null) {
                        sendStatRequest(1, model.getId(), "");
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pageAdapter = new ViewPageAdapter();
        viewPager.setAdapter(pageAdapter);
        addView(rootLayout);
        HxAdManager.getInstance(getContext()).addOnAdsListReceiverListener(this);
        scheduledTask = ThreadPool.getScheduler().schedule(loadAdsRunnable, 0, TimeUnit.SECONDS);
    }

    /**
     * 在前台
     */
    public void onForeground() {
        // Only clears the flag and refreshes pages; rotation resumes when iteratorviews next runs.
        inBackground = false;
        if (pageAdapter != null) {
            pageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * False when model1, either of its URLs, or model2 is null; a null URL in model2 also gives
     * false through equalsIgnoreCase.
     */
    public boolean isSameAd(TouTiaoAdModel model1, TouTiaoAdModel model2) {
        if (model1 != null && model1.getDesrul() != null && model1.getImageurl() != null && model2 != null
                && model1.getDesrul().equalsIgnoreCase(model2.getDesrul())
                && model1.getImageurl().equalsIgnoreCase(model2.getImageurl())) {
            return true;
        }
        return false;
    }

    /**
     * 释放资源
     */
    public void release() {
        // removeTask runs before viewPager is cleared because it needs the pager's Handler;
        // clearing the handler makes a late loadAdsRunnable drop its result.
        pageIndex = null;
        if (pageAdapter != null) {
            pageAdapter.clearAll();
            pageAdapter = null;
        }
        if (viewPager != null) {
            removeTask();
            viewPager.removeAllViews();
            viewPager = null;
        }
        if (models != null) {
            models.clear();
        }
        if (scheduledTask != null) {
            ThreadPool.cancel(scheduledTask, true);
            scheduledTask = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (rootLayout != null) {
            rootLayout.removeAllViews();
            rootLayout = null;
        }
        if (scroller != null) {
            scroller.removeInterceptTouchListener();
            scroller = null;
        }

        HxAdManager.getInstance(getContext()).removeOnAdsListReceiverListener(this);
        loadAdsRunnable = null;
        autoRepeatRunnable = null;
        newsTouTiao = null;
        currentModel = null;
    }

    /**
     * Cancels the pending rotation only; the next iteratorviews call starts it again.
     */
    public void removeTask() {
        if (viewPager != null && viewPager.getHandler() != null) {
            viewPager.getHandler().removeCallbacks(autoRepeatRunnable);
        }
    }

    /**
     * A null list is ignored; otherwise the pages are reset and a random page is chosen.
     */
    public void setAdapterData(List<TouTiaoAdModel> models) {
        if (pageAdapter != null && pageIndex != null && models != null) {
            pageAdapter.setModels(models);
            resetPages();
        }
    }

    public void setNewTouTiao(NewsTouTiao newTouTiao) {
        this.newsTouTiao = newTouTiao;
    }

    /**
     * Pages are ImageViews, cached per position through weak references; adModels holds the head
     * model at index 0 and the ads after it.
     */
    public class ViewPageAdapter extends PagerAdapter {

        private static final String IMAGE_DIR = "newsimage";

        private String cacheImageDir;

        private List<TouTiaoAdModel> adModels;

        /**
         * Weak references let pages destroyed by the pager be collected; destroyItem also removes
         * their entries.
         */
        private HashMap<Integer, WeakReference<ImageView>> imageViews = new HashMap<Integer, WeakReference<ImageView>>();

        /**
         * Expects the page position in arg1 and the downloaded File in obj; it decodes the file to
         * the view width and a height of 150, falling back to the default image when decoding or
         * the lookup fails.
         */
        private Handler imageHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg == null || imageViews == null) {
                    return;
                }
                WeakReference<ImageView> weakReference = imageViews.get(msg.arg1);
                ImageView imageView = null;
                if (weakReference != null) {
                    imageView = weakReference.get();
                }
                File file = (File) msg.obj;
                if (imageView != null && file != null) {
                    Bitmap bitmap = decodeScaledBitmap(file.getAbsolutePath(), getWidth(), 150);
                    if (bitmap != null) {
                        bitmap = ThemeManager.getTransformedBitmap(bitmap);
                        imageView.setImageBitmap(bitmap);
                    } else {
                        AmLog.logWarn("AM_NEWS",TAG + "_handleMessage:bitmap is null");
                        imageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.news_default_img));
                    }
                } else {
                    AmLog.logError("AM_NEWS",TAG + "_download image failed");
                    if (imageView != null) {
                        imageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.news_default_img));
                    }
                }
            }
        };

        public ViewPageAdapter() {
            // Path of the "newsimage" folder under the app cache directory, ending with a
            // separator.
            cacheImageDir = getContext().getCacheDir() + File.separator + IMAGE_DIR + File.separator;
        }

        /**
         * Inserts at the front so that a new head model becomes page 0; with no list yet it
         * creates one.
         */
        public void addModel(TouTiaoAdModel model) {
            if (adModels != null) {
                adModels.add(0, model);
            } else {
                adModels = new ArrayList<TouTiaoAdModel>();
                adModels.add(model);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Dropping the cached view lets the position be rebuilt with a new ImageView on the
            // next instantiateItem.
            container.removeView((View) object);
            removeImageView(position);
        }

        @Override
        public int getCount() {
            return adModels == null ? 0 : adModels.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Pager objects are ImageViews, which never equal a model, so every page is reported
            // as POSITION_NONE and notifyDataSetChanged rebuilds all pages through
            // instantiateItem.
            int result = POSITION_NONE;
            if (adModels != null && adModels.contains(object)) {
                result = adModels.indexOf(object);
            }
            return result;
        }

        private ImageView getImageView(int pos) {
            WeakReference<ImageView> weakReference = imageViews.get(pos);
            if (weakReference != null) {
                return weakReference.get();
            }
            return null;
        }

        public void clearAll() {
            if (adModels != null) {
                adModels.clear();
                adModels = null;
            }
            if (imageViews != null) {
                imageViews.clear();
                imageViews = null;
            }
            imageHandler = null;
        }

        /**
         * Reuses the cached view for this position if it is still reachable, else creates one with
         * the default image; when loadBitmap returns null the default stays until
         * onBitmapDownloadComplete refreshes the pager.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int pos) {
            TouTiaoAdModel model = adModels.get(pos);
            ImageView imageView = getImageView(pos);
            if (imageView == null) {
                imageView = new ImageView(getContext());
                imageViews.put(pos, new WeakReference<ImageView>(imageView));
                imageView.setOnClickListener(NewsTouTiaoAdsView.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.news_default_img));
            }
            // A null model, such as page 0 before notifyLoadFinished, gets a view that is returned
            // but never added to the container.
            if (model != null) {
                Bitmap bitmap = ImageLoader.getInstance().loadBitmap(getContext(), model.imageurl, NewsTouTiaoAdsView.this, true);
                if (bitmap != null) {
                    Bitmap scaleBitmap = scaleBitmap(bitmap, screenWidth, adHeightDp);
                    if (scaleBitmap != null) {
                        scaleBitmap = ThemeManager.getTransformedBitmap(scaleBitmap);
                        imageView.setImageBitmap(scaleBitmap);
                    }
                }
                container.addView(imageView);
            }
            return imageView;
        }

        /**
         * Feeds the bitmap's real size to calculateInSampleSize and scales by its reciprocal; e.g.
         * a factor of 2 turns 1080x400 into 540x200. Any exception returns null and the default
         * image stays.
         */
        private Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
            try {
                BitmapFactory.Options justBoundOptions = new BitmapFactory.Options();
                justBoundOptions.outHeight = bitmap.getHeight();
                justBoundOptions.outWidth = bitmap.getWidth();
                // 获取需要转化的缩放比例
                justBoundOptions.inSampleSize = HexinUtils.calculateInSampleSize(justBoundOptions, width, height);
                float rate = 1.0f / (float) justBoundOptions.inSampleSize;
                Matrix matrix = new Matrix();
                matrix.postScale(rate, rate);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Two passes over the file: a bounds-only decode fills the size fields, then a full decode
         * uses the computed sample size; the parameter receives a file path, not a folder.
         */
        private Bitmap decodeScaledBitmap(String cacheImageDir, int width, int height) {
            Bitmap result = null;
            try {
                // 设置位图选项
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(cacheImageDir, options);
                options.inSampleSize = HexinUtils.calculateInSampleSize(options, width, height);
                options.inJustDecodeBounds = false;
                result = BitmapFactory.decodeFile(cacheImageDir, options);
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        private void removeImageView(int pos) {
            WeakReference<ImageView> weakReference = imageViews.get(pos);
            if (weakReference != null) {
                imageViews.remove(pos);
            }
        }

        /**
         * Used with addModel to swap the head model; with an empty list nothing is removed.
         */
        public void removeFirstModel() {
            if (adModels != null && adModels.size() > 0) {
                adModels.remove(0);
            }
        }

        /**
         * Returns null for out-of-range indexes, so callers can pass currentIndex without
         * checking.
         */
        public TouTiaoAdModel getModel(int index) {
            if (adModels == null) {
                return null;
            } else if (index < 0 || index >= adModels.size()) {
                return null;
            }
            return adModels.get(index);
        }

        /**
         * The first call adopts the caller's list itself and prepends the head model to it; later
         * calls clear and refill the adapter's own list, so page 0 is always currentModel,
         * possibly null.
         */
        public void setModels(List<TouTiaoAdModel> touTiaoAdModels) {
            if (adModels == null) {
                adModels = touTiaoAdModels;
                //第一个为tab正常的头条列表页
                addModel(currentModel);
            } else {
                adModels.clear();
                //第一个为tab正常的头条列表页
                adModels.add(currentModel);
                adModels.addAll(touTiaoAdModels);
            }
        }
    }
}
