/*
 * Shows a swipeable full-screen guide. After inflation it reads the page image ids from
 * CacheFileHelper, inflates one page layout per id into a ViewPager, and adds a row of indicator
 * dots when there is more than one page. Pages load their bitmaps on demand through a
 * weak-reference cache and are stretched to the screen size, and the pager's page-change callback
 * keeps currentIndex and the dots in step. The user leaves the guide by tapping the last page or
 * swiping left on it. Leaving saves the app version to preferences, starts the stored intent and
 * finishes the stored activity, so setTransforData must be called before the last page can be
 * reached.
 */
package com.evtanix.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.CacheFileHelper;
import unnamed.PreferenceUtil;
import unnamed.AmLog;

public class GuideView extends RelativeLayout implements ViewPager.OnPageChangeListener {
	public Context context = null;
	public static final String RES_HEAD = "res_";
	private ViewPager viewPager;
	private LinearLayout tipLayout;
	public MyPagerAdapter adapter = null;
	public ArrayList<View> pageViews = new ArrayList<View>();
	public ArrayList<ImageView> pageImages = new ArrayList<ImageView>();
	/**
	 * Maps page position to drawable resource id and is replaced in onFinishInflate. Lookups use
	 * get(position), so keys are expected to run from 0 to size minus 1. A missing key unboxes
	 * into loadBitmap's int parameter and throws a NullPointerException.
	 */
	public Map<Integer, Integer> imageResIds = new HashMap<Integer, Integer>();
	private int currentIndex = 0;//当前页位置

    //划屏前的x坐标
    private float lastX;
    //最后一页从右往左划屏进入应用的X轴阈值
    private final static float SWIPE_THRESHOLD = -30;

    /**
     * 引导页图片缓存列表
     */
    private HashMap<String, WeakReference<Bitmap>> bitmapCache
            = new HashMap<String, WeakReference<Bitmap>>();

	private Activity activity = null;
    private Intent intent = null;

	public GuideView(Context context) {
		super(context);
		this.context = context;
	}

	public GuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public GuideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

    /**
     * 更新小圆圈显示UI
     */
    private void updateIndicators() {
    	// With a single page initViews adds no dots, so the count is 0 and nothing changes.
    	int count = tipLayout.getChildCount();
    	ImageView image = null;
    	for (int i = 0; i < count; i++) {
    		image = (ImageView) tipLayout.getChildAt(i);
    		if (currentIndex == i) {
    			image.setImageResource(R.drawable.hexin_kaiping_tip_point_selected);
    		} else {
    			 image.setImageResource(R.drawable.hexin_kaiping_tip_point_normal);
    		}
    	}
    }


    /**
     * Weak references let the garbage collector reclaim guide bitmaps once nothing else holds
     * them. An entry is decoded again when its reference has been cleared or its bitmap was
     * recycled.
     */
    private Bitmap loadBitmap(int resId) {
        String cacheKey = RES_HEAD + resId;
        WeakReference<Bitmap> weakRef = bitmapCache.get(cacheKey);

        Bitmap cachedBitmap = null;
        if (null != weakRef){
            cachedBitmap = weakRef.get();
        }

        if (null == cachedBitmap || cachedBitmap.isRecycled()) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
            if (null != bitmap) {
                weakRef = new WeakReference<Bitmap>(bitmap);
                bitmapCache.put(cacheKey, weakRef);
                cachedBitmap = weakRef.get();
            } else {
                // When decoding fails, a warning is logged and the value read from the cache is
                // returned, which is null when there was none.
                AmLog.logWarn("GuideView", "getBitmap(): decodeResource failed, bitmap is null!");
            }
        }

        return cachedBitmap;
    }

    private void enterApp() {
    	PreferenceUtil.putString(activity.getApplicationContext(), "_sp_kaiping_image_show_info", "sp_key_kaiping_app_version", MiddlewareProxy.getAppletVersionWithVersionName());
        activity.startActivity(intent);
        activity.finish();
        //设置切换动画
        if (Build.VERSION.SDK_INT >= 5) {
            // The anonymous object only wraps overridePendingTransition, so the next screen slides
            // in with push_right_in and has no exit animation.
            new Object() {
                public void setTransition(Activity activity, int enter_anim, int exit_anim) {
                    activity.overridePendingTransition(enter_anim, exit_anim);
                }
            }.setTransition(activity, R.anim.push_right_in, 0);
        }
    }

	//初始化布局
	private void initViews() {
		//实例化ViewPager
		viewPager = (ViewPager) findViewById(R.id.container);
		//实例化小圆圈布局
		tipLayout = (LinearLayout) findViewById(R.id.tip_layout);
		// A function value of exactly 10000 hides the dot row, and the default of 0 keeps it
		// shown.
		boolean hideTipList = MiddlewareProxy.getFunctionManager().getFunctionValue(
				"is_kaiping_guide_hide_tip_list", 0) == 10000;
		if (hideTipList) {
			tipLayout.setVisibility(View.GONE);
		}
		RelativeLayout layout = null;
		ImageView image = null;
		LinearLayout.LayoutParams lp = null;

		LayoutInflater inflater = LayoutInflater.from(getContext());
		// When CacheFileHelper reports no splash images, no pages are created and the adapter
		// count is 0.
		if(!CacheFileHelper.hasNoSplashImages()){
			for (int i = 0; i < imageResIds.size(); i++) {
				layout = (RelativeLayout) inflater.inflate(R.layout.view_kaiping_page_item, null);
				image = (ImageView) layout.findViewById(R.id.item_image);
				pageImages.add(image);
				pageViews.add(layout);
				if (imageResIds.size() > 1) {
					lp = new LinearLayout.LayoutParams(
							(int) getResources().getDimension(R.dimen.hexin_kaiping_tip_point_width),
							(int) getResources().getDimension(R.dimen.hexin_kaiping_tip_point_width));
					ImageView tipImage = new ImageView(context);
					tipImage.setLayoutParams(lp);
					tipLayout.addView(tipImage);
				}
			}
		}
		//设置Adapter
		adapter = new MyPagerAdapter();
		viewPager.setAdapter(adapter);
		//设置监听，主要是设置小圆圈显示
		viewPager.setOnPageChangeListener(this);
		currentIndex = 0;
		updateIndicators();
	}

	public static Bitmap getBitmapFor(GuideView gv, int resId) {
		return gv.loadBitmap(resId);
	}

	public static Bitmap scaleBitmapForGuide(GuideView gv, Bitmap bitmap) {
		return gv.scaleToScreen(bitmap);
	}

	public static void exitGuide(GuideView gv) {
		gv.enterApp();
	}

    /**
     * 缩放bitmap到full screen
     * @param bitmap
     * @return
     */
    private Bitmap scaleToScreen(Bitmap bitmap) {
        //获取图片长和宽
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        //获取屏幕宽高
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        //设置比例，重新定义
        float scaleWidth = ((float) dm.widthPixels) / width;
        // Each axis is scaled separately, so the image is stretched to the display without keeping
        // its aspect ratio. For example, a 720x1280 bitmap on a 1080x2160 display gets 1.5 and
        // 1.6875.
        float scaleHeight = ((float) dm.heightPixels) / height;
        //进行缩放的matrix
        Matrix matrix = new Matrix();
        //缩放
        matrix.postScale(scaleWidth, scaleHeight);
        //获取新的bitmap
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return bitmap;
    }

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		currentIndex = position;
		updateIndicators();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
    public void onFinishInflate() {
		super.onFinishInflate();
		imageResIds = CacheFileHelper.getSplashImageIds();
		initViews();
    }

    //适配PagerAdapter的adapter
	public class MyPagerAdapter extends PagerAdapter {
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages stay in pageViews for reuse, so destroying one only detaches it and drops its
			// bitmap so the bitmap can be collected.
			View view = pageViews.get(position);
			((ViewPager) container).removeView(view);
			ImageView iv = pageImages.get(position);
			iv.setImageBitmap(null);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View layout = pageViews.get(position);
			ImageView iv = pageImages.get(position);

			// Each time a page is instantiated, its bitmap is taken from the cache or decoded, and
			// a new screen-sized copy is shown.
			Bitmap bitmap = getBitmapFor(GuideView.this, imageResIds.get(position));
			//设置引导页图片（只做缩放）
			iv.setImageBitmap(scaleBitmapForGuide(GuideView.this, bitmap));
			if (position == imageResIds.size() - 1) {
				layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						exitGuide(GuideView.this);
					}
				});
			}
			((ViewPager) container).addView(layout);
			return layout;
		}

	}

	public void setTransforData(Activity iActivity, Intent iIntent) {
		this.activity = iActivity;
		this.intent = iIntent;
	}

	/**
	 * 滑动监听，仅最后一页有效
	 * @param event {@link android.view.MotionEvent}
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean intercept = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN :
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
		    // Compares x positions and is true when the finger moved more than 30 px left since
		    // the previous event. For example, lastX 500 to x 460 gives -40.
		    boolean ySlideTooMuch = event.getX() - lastX < SWIPE_THRESHOLD;
		    boolean isEndOfDirection = currentIndex == pageViews.size() - 1;
			if (ySlideTooMuch && isEndOfDirection) {
				enterApp();
				intercept = true;
			}
			// lastX is updated on every move, so the threshold applies to the step between two
			// move events, not to the whole drag.
			lastX = event.getX();
			break;
		default:
		}
		return intercept;
	}

    /**
     * With forced set, every page image is cleared. Otherwise the current page keeps its bitmap.
     */
    public void removeBitmaps(boolean forced) {
		ImageView iv = null;
		for (int i = 0; i < pageImages.size(); i++) {
			iv = pageImages.get(i);
			if (forced) {
				if (iv != null) {
					iv.setImageBitmap(null);
				}
			} else {
				if (currentIndex != i && iv != null) {
					iv.setImageBitmap(null);
				}
			}
		}
	}

	public void resetView() {
		// Reloads the current page and its neighbours and skips indices outside the list, so at
		// index 0 only pages 0 and 1 are reloaded. These pages get the cached bitmap without the
		// screen scaling done in instantiateItem.
		for (int i = currentIndex - 1; i <= currentIndex + 1; i++) {
			if (i < 0 || i > pageImages.size() - 1) {
				continue;
			}
			ImageView iv = pageImages.get(i);
			if (iv != null) {
				iv.setImageBitmap(loadBitmap(imageResIds.get(i)));
			}
		}
	}

	public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
    }
}
