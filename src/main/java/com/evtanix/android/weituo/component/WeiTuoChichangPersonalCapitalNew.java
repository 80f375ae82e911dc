/*
 * Shows personal capital as up to three swipeable pages in a ViewPager, each an inflated capital
 * item view, with a row of dots marking the selected page. initView runs from onFinishInflate and
 * builds the page list: one page when the pt_capital_only_renminbi setting is 10000, otherwise
 * three. It then attaches the adapter and registers this class as the page listener. Selecting a
 * page updates the dots and asks that page to request its data; responses reach the current page
 * through resolvePersonalCapital, while setZCXX fills the first page directly. The adapter, the
 * broadcasts to every page and onRemove all work on the shared itemViews list.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;

import unnamed.GgtShiZhiSource;
import unnamed.AccountInfo;
import unnamed.WeituoAccountManager;
import unnamed.AccountNavigator;

public class WeiTuoChichangPersonalCapitalNew extends RelativeLayout implements ViewPager.OnPageChangeListener, WeiTuoChicangPage.ChicangPageCallback {
    private static final String TAG = "WeiTuoChichangPersonalCapital";
    private ChicangViewAdapter adapter;
    /**
     * Last applied flag, starting false; updateGgtShiZhiView pushes a value to the pages only when
     * the account's flag differs from it, so pages are not updated on every call.
     */
    private boolean showGgtShiZhi = false;
    /**
     * Index of the page the ViewPager shows; it picks which page gets requests and responses and
     * which dot is highlighted.
     */
    private int currentPage;
    private WeiTuoChiCangPersonalCapitalItemView firstItemView;
    private WeiTuoChiCangPersonalCapitalItemView secondItemView;
    private WeiTuoChiCangPersonalCapitalItemView thirdItemView;
    /**
     * Pages in adapter order; the adapter reads positions straight from this list, so its size is
     * the page count.
     */
    private ArrayList<WeiTuoChiCangPersonalCapitalItemView> itemViews;
    private LinearLayout tipsLayout;
    private ViewPager viewPager;

    /**
     * Serves the views already built in itemViews instead of creating new ones; instantiateItem
     * attaches the stored view and returns it as the page key, which is why isViewFromObject
     * compares by identity.
     */
    public class ChicangViewAdapter extends PagerAdapter {
        public void destroyItem(ViewGroup viewGroup, int position, Object obj) {
            ((ViewPager) viewGroup).removeView((View) WeiTuoChichangPersonalCapitalNew.this.itemViews.get(position));
        }

        public int getCount() {
            return WeiTuoChichangPersonalCapitalNew.this.itemViews.size();
        }

        public Object instantiateItem(ViewGroup viewGroup, int position) {
            View view = (View) WeiTuoChichangPersonalCapitalNew.this.itemViews.get(position);
            ((ViewPager) viewGroup).addView(view);
            return view;
        }

        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }

    public WeiTuoChichangPersonalCapitalNew(Context context) {
        super(context);
        this.currentPage = 0;
        this.itemViews = new ArrayList();
    }

    public WeiTuoChichangPersonalCapitalNew(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.currentPage = 0;
        this.itemViews = new ArrayList();
    }

    public WeiTuoChichangPersonalCapitalNew(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.currentPage = 0;
        this.itemViews = new ArrayList();
    }

    /**
     * Must run after inflation because it looks up the pager and tips layout by id. All three
     * pages are inflated and tagged with their index and request string, but only those added to
     * itemViews are shown.
     */
    private void initView() {
        this.viewPager = (ViewPager) findViewById(R.id.container);
        this.tipsLayout = (LinearLayout) findViewById(R.id.tips_layout);
        // Defaults to 0 when the setting is absent, which takes the three-page path.
        int onlyRMB = MiddlewareProxy.getFunctionManager().getInt("pt_capital_only_renminbi", 0);
        this.firstItemView = (WeiTuoChiCangPersonalCapitalItemView) LayoutInflater.from(getContext()).inflate(R.layout.component_weituo_chicang_personal_capital_item, null);
        this.firstItemView.setCapitalItemStatus(1, "reqctrl=2012");
        this.secondItemView = (WeiTuoChiCangPersonalCapitalItemView) LayoutInflater.from(getContext()).inflate(R.layout.component_weituo_chicang_personal_capital_item, null);
        this.secondItemView.setCapitalItemStatus(2, "reqctrl=2013");
        this.thirdItemView = (WeiTuoChiCangPersonalCapitalItemView) LayoutInflater.from(getContext()).inflate(R.layout.component_weituo_chicang_personal_capital_item, null);
        this.thirdItemView.setCapitalItemStatus(3, "reqctrl=2014");
        this.itemViews.add(this.firstItemView);
        // Only the first page is shown when the capital is RMB only
        if (onlyRMB == 10000) {
            // The dots are hidden because a single page leaves nothing to switch to.
            this.tipsLayout.setVisibility(View.GONE);
        } else {
            this.itemViews.add(this.secondItemView);
            this.itemViews.add(this.thirdItemView);
        }
        // The adapter is set only after itemViews is complete, so getCount reports the final
        // number of pages.
        this.adapter = new ChicangViewAdapter();
        this.viewPager.setAdapter(this.adapter);
        this.viewPager.setOnPageChangeListener(this);
        this.viewPager.setCurrentItem(this.currentPage);
        // On this first call showGgtShiZhi is still false, so the pages are updated only if the
        // latest account reports true.
        updateGgtShiZhiView();
    }

    private void setCapitalItemView(WeiTuoChiCangPersonalCapitalItemView weiTuoChiCangPersonalCapitalItemView) {
        // Does nothing unless the page layout has both the time image and the sync time text; both
        // views then share one visibility.
        if (weiTuoChiCangPersonalCapitalItemView != null && weiTuoChiCangPersonalCapitalItemView.findViewById(R.id.time_image) != null && weiTuoChiCangPersonalCapitalItemView.findViewById(R.id.sync_time_view) != null) {
            boolean j = WeituoAccountManager.getInstance().getAccountCache().isSyncTimeHidden();
            TextView textView = (TextView) weiTuoChiCangPersonalCapitalItemView.findViewById(R.id.sync_time_view);
            ImageView imageView = (ImageView) weiTuoChiCangPersonalCapitalItemView.findViewById(R.id.time_image);
            // 8 and 0 are View.GONE and View.VISIBLE: the pair is hidden when the account cache
            // says the sync time is hidden, and shown otherwise.
            int i = 8;
            if (!j) {
                i = 0;
            }
            textView.setVisibility(i);
            imageView.setVisibility(i);
        }
    }

    private void updateGgtShiZhiView() {
        AccountInfo latestAccount = WeituoAccountManager.getInstance().getLatestAccount();
        boolean showShiZhi = false;
        // An account that does not implement GgtShiZhiSource, or no account at all, counts as
        // false.
        if (latestAccount != null && (latestAccount instanceof GgtShiZhiSource)) {
            showShiZhi = ((GgtShiZhiSource) latestAccount).isShowGgtShiZhi();
        }
        if (showShiZhi != this.showGgtShiZhi) {
            this.showGgtShiZhi = showShiZhi;
            Iterator it = this.itemViews.iterator();
            while (it.hasNext()) {
                ((WeiTuoChiCangPersonalCapitalItemView) it.next()).setGGTShiZhiView(this.showGgtShiZhi);
            }
        }
    }

    private void clearItemData() {
        Iterator it = this.itemViews.iterator();
        while (it.hasNext()) {
            ((WeiTuoChiCangPersonalCapitalItemView) it.next()).clearData();
        }
    }

    /**
     * Marks the dot whose index equals currentPage as selected; with currentPage 2, children 0 and
     * 1 get the normal drawable and child 2 the selected one. Drawables are resolved through
     * ThemeManager, so initTheme picks up a theme change by calling this.
     */
    private void updateTipsPoints() {
        int childCount = this.tipsLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = this.tipsLayout.getChildAt(i);
            if (this.currentPage == i) {
                childAt.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_chicang_round_point_selected));
            } else {
                childAt.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_chicang_round_point_normal));
            }
        }
    }

    public void initTheme() {
        for (int i = 0; i < this.itemViews.size(); i++) {
            this.itemViews.get(i).initTheme();
        }
        updateTipsPoints();
    }

    public boolean isHaveZCXX() {
        return false;
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void onFinishInflate() {
        initView();
        super.onFinishInflate();
    }

    public void onForeground() {
        // The static flag is cleared before navigating, so the jump happens once per setting, and
        // only when the latest account has isSyncCc set.
        if (AbstractWeituoLogin.jumpToMyTradeCaptialPage) {
            AbstractWeituoLogin.jumpToMyTradeCaptialPage = false;
            AccountInfo latestAccount = WeituoAccountManager.getInstance().getLatestAccount();
            if (latestAccount != null && latestAccount.isSyncCc()) {
                AccountNavigator.jumpToCapitalPage(latestAccount);
            }
        }
        // Applies to all three inflated pages, including those left out of itemViews in the
        // single-page case.
        setCapitalItemView(this.firstItemView);
        setCapitalItemView(this.secondItemView);
        setCapitalItemView(this.thirdItemView);
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Records the page first, so updateTipsPoints and requestCurrentPageData both use the new
     * index.
     */
    public void onPageSelected(int position) {
        this.currentPage = position;
        updateTipsPoints();
        requestCurrentPageData();
    }

    public void onRemove() {
        Iterator it = this.itemViews.iterator();
        while (it.hasNext()) {
            ((WeiTuoChiCangPersonalCapitalItemView) it.next()).onRemove();
        }
        // After clearing, the adapter reports zero pages, and requestCurrentPageData and
        // resolvePersonalCapital fail their range checks and do nothing.
        this.itemViews.clear();
    }

    public void reInitView() {
        // Posted to the view's queue, so the flag update and data clearing run later on the UI
        // thread instead of inside the caller.
        post(new Runnable() {
            public void run() {
                updateGgtShiZhiView();
                clearItemData();
            }
        });
    }

    /**
     * Bounds-checks currentPage against itemViews and never requests for page 0; that page is
     * filled through setZCXX.
     */
    public void requestCurrentPageData() {
        if (this.itemViews != null && this.currentPage >= 0 && this.currentPage < this.itemViews.size()) {
            WeiTuoChiCangPersonalCapitalItemView weiTuoChiCangPersonalCapitalItemView = this.itemViews.get(this.currentPage);
            if (weiTuoChiCangPersonalCapitalItemView != null && this.currentPage != 0) {
                weiTuoChiCangPersonalCapitalItemView.request();
            }
        }
    }

    /**
     * Routes a response to whichever page is current when it arrives; if the user swiped between
     * request and response, the data lands on the newly selected page.
     */
    public void resolvePersonalCapital(StuffTableStruct data) {
        if (this.itemViews != null && this.currentPage >= 0 && this.currentPage < this.itemViews.size()) {
            WeiTuoChiCangPersonalCapitalItemView weiTuoChiCangPersonalCapitalItemView = this.itemViews.get(this.currentPage);
            if (weiTuoChiCangPersonalCapitalItemView != null) {
                weiTuoChiCangPersonalCapitalItemView.showDataToView(data);
            }
        }
    }

    public void setChiCangSyncTime(String chiCangTime) {
        Iterator it = this.itemViews.iterator();
        while (it.hasNext()) {
            ((WeiTuoChiCangPersonalCapitalItemView) it.next()).setCHiCangSyncTime(chiCangTime);
        }
    }

    /**
     * Packs the six values into a 6x1 column in display order, which differs from the parameter
     * order: setZCXX(a, b, c, d, e, f) yields rows a, b, e, c, d, f. Only the first page receives
     * them, and nothing happens when itemViews is empty.
     */
    public void setZCXX(String value1, String maxvalue, String value2, String value3, String floatvalue, String value4) {
        String[][] data = (String[][]) Array.newInstance(String.class, new int[]{6, 1});
        data[0][0] = value1;
        data[1][0] = maxvalue;
        data[2][0] = floatvalue;
        data[3][0] = value2;
        data[4][0] = value3;
        data[5][0] = value4;
        WeiTuoChiCangPersonalCapitalItemView weiTuoChiCangPersonalCapitalItemView = this.itemViews.isEmpty() ? null : this.itemViews.get(0);
        if (weiTuoChiCangPersonalCapitalItemView != null) {
            updateGgtShiZhiView();
            // The color array is newly allocated, so every entry holds the int default 0.
            weiTuoChiCangPersonalCapitalItemView.setTextData(data, (int[][]) Array.newInstance(Integer.TYPE, new int[]{6, 1}));
        }
    }
}
