/*
 * Shows a two-tab product-information page, keeping a radio group, a paging scroller and an
 * underline in step. Each tab's view and page component are stored at its ZiXunType ordinal, and
 * only the currently selected page receives the foreground, background, activity, inflate and
 * remove callbacks. Tapping a radio or swiping the pager both end in setCurrentLoginType, which
 * updates the current page, the index and the underline. The pager is moved only when it is not
 * already on that index, so the two listeners do not call each other endlessly.
 */
package com.evtanix.android.component.qs.xinan;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.ViewScrollerWithIndex;
import com.evtanix.android.xinan.ZiXunType;
import com.evtanix.plat.android.R;

import unnamed.ResponseData;
import unnamed.PageScrollListener;
import unnamed.BridgeMessage;
import unnamed.PageComponent;
import unnamed.LockListener;
import unnamed.ContentPage;
import unnamed.ServerDataClient;

/**
 * 产品信息
 *
 */
public class PagenaviZiXunProductXiNan extends LinearLayout implements LockListener, View.OnClickListener, ServerDataClient, PageComponent,
        RadioGroup.OnCheckedChangeListener, PageScrollListener, ContentPage {

    public static final String TAG = "PagenaviZiXunProductXiNan";

    /**
     * Sets both the underline column width and the size of columnButtons, so it must equal the
     * number of pages the pager can show.
     */
    private static final int pageCount = 2;

    /** 资讯栏目选择控制 */
    private RadioGroup columnGroup;
    private RadioButton[] columnButtons;
    /** 解读座资讯 */
    private RadioButton jdzRadio;
    /** 研究函 */
    private RadioButton xzyjRadio;

    private ViewScrollerWithIndex pager;
    /** 页卡内容 */
    private View[] typeViews = null;// 资讯类型对应的视图

    /** 页卡内容 */
    private PageComponent[] typePages;// 资讯类型对应的页面

    private View[] yybViews;// 营业部资讯视图和登录视图

    private ProductPagerAdapter pagerAdapter;

    /** 当前的页卡类型 */
    private int currentTypeIndex;

    /** 第一次显示页面标志位 */
    private boolean firstForeground = true;

    /** 线 */
    private View lineView;

    /** 当前子页面 */
    private PageComponent currentPage;

    public PagenaviZiXunProductXiNan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagenaviZiXunProductXiNan(Context context) {
        super(context);
    }

    /**
     *
     * 功能描述：初始化页面
     *
     */
    private void initViews() {
        // These arrays are sized by ZiXunType's value count, while columnButtons uses pageCount.
        // onPageSelected indexes columnButtons by pager position, so the two counts must agree.
        if (typeViews == null) {
            typeViews = new View[ZiXunType.values().length];
        }

        if (yybViews == null) {
            yybViews = new View[2];
        }

        lineView = findViewById(R.id.line);

        typePages = new PageComponent[ZiXunType.values().length];

        columnGroup = (RadioGroup) findViewById(R.id.rg_zixun_column);
        columnButtons = new RadioButton[pageCount];
        jdzRadio = (RadioButton) findViewById(R.id.rb_jdzzixun);
        columnButtons[0] = jdzRadio;
        xzyjRadio = (RadioButton) findViewById(R.id.rb_xzyj);
        columnButtons[1] = xzyjRadio;

        pager = (ViewScrollerWithIndex) findViewById(R.id.functionsviewpager);
        // The adapter keeps a reference to typeViews itself, so views stored into the array below
        // become visible once notifyDataSetChanged is called.
        pagerAdapter = new ProductPagerAdapter(typeViews);
        pager.setPageIndexsetVisibility(View.GONE);
        pager.setAdapter(pagerAdapter);
        pager.setOnViewScrollerPageChangeListener(this);
        if (null != columnGroup) {
            columnGroup.setOnCheckedChangeListener(this);
        }

        /** 解读座资讯页卡 */
        View jdzView = LinearLayout.inflate(getContext(), R.layout.page_jdzzx_xinan, null);
        // Each inflated tab layout's root must implement PageComponent, or this cast throws.
        typePages[ZiXunType.JDZZX.ordinal()] = (PageComponent) jdzView;
        typeViews[ZiXunType.JDZZX.ordinal()] = jdzView;
        // 佣服用户解读座资讯
        View yongfuJdzView = LinearLayout.inflate(getContext(), R.layout.page_yybjdz_xinan, null);
        // 客户登陆界面
        View jdzLoginView = LinearLayout.inflate(getContext(), R.layout.jdz_zixun_yyb_login, null);

        yybViews[0] = yongfuJdzView;
        yybViews[1] = jdzLoginView;

        /** 研究函资讯页卡 */
        View xzyjView = LinearLayout.inflate(getContext(), R.layout.page_xzyj_xinan, null);
        typePages[ZiXunType.XZYJ.ordinal()] = (PageComponent) xzyjView;
        typeViews[ZiXunType.XZYJ.ordinal()] = xzyjView;

        // Needed because the array was still empty when the adapter was attached; with
        // POSITION_NONE, every page is rebuilt.
        pagerAdapter.notifyDataSetChanged();
        // 设置默认的资讯类型
        currentPage = typePages[ZiXunType.JDZZX.ordinal()];
        currentTypeIndex = ZiXunType.JDZZX.ordinal();
        setLinePosition(0);
    }

    /**
     * 切换皮肤
     */
    private void applyTheme() {
        int color = ThemeManager.getColor(getContext(), R.color.global_bg);
        setBackgroundColor(color);
        jdzRadio.setBackgroundColor(color);
        xzyjRadio.setBackgroundColor(color);
    }

    /**
     *
     * 功能描述：设置当前资讯类型
     *
     */
    private void setCurrentLoginType(ZiXunType zixunType) {
        // The pager check breaks the cycle in which setting the item fires onPageSelected, which
        // checks a radio, which calls back here. The radio order in columnButtons must match the
        // ZiXunType ordinals for this to settle.
        currentPage = typePages[zixunType.ordinal()];
        currentTypeIndex = zixunType.ordinal();
        setLinePosition(zixunType.ordinal());
        if (pager.getCurrentItem() != zixunType.ordinal()) {
            pager.setCurrentItem(zixunType.ordinal());
        }
    }

    /**
     *
     * 功能描述：设置线的位置
     *
     */
    private void setLinePosition(int columnIndex) {
        // The line is four large-font widths plus 10 px, centred in its column. A 16 px font gives
        // 74 px, and on a 1080 px screen column 1 starts at 540 + (540 - 74) / 2 = 773.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        Float fontSize = getResources().getDimension(R.dimen.weituo_font_size_large);
        int lineWidth = (int) (4.0f * fontSize) + 10;
        int columnWidth = displayMetrics.widthPixels / pageCount;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(lineWidth, (int) (2 * displayMetrics.density));
        layoutParams.leftMargin = columnIndex * columnWidth + (columnWidth - lineWidth) / 2;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lineView.setLayoutParams(layoutParams);
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
        // currentPage is the last selected tab, so the other tab's page gets no lifecycle calls
        // while hidden.
        if (null != currentPage) {
            currentPage.onActivity();
        }
    }

    @Override
    public void onBackground() {
        if (null != currentPage) {
            currentPage.onBackground();
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reached from taps and from onPageSelected or parseRuntimeParam. After switching,
        // onForeground reruns so the newly current page is brought forward and the theme
        // reapplied.
        if (checkedId == jdzRadio.getId()) {
            setCurrentLoginType(ZiXunType.JDZZX);
        }
        else if (checkedId == xzyjRadio.getId()) {
            setCurrentLoginType(ZiXunType.XZYJ);
        }
        onForeground();
        request();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Views are built here, before onPageFinishInflate, so later lifecycle calls find
        // currentPage already set.
        initViews();
    }

    @Override
    public void onForeground() {
        if (firstForeground) {
            firstForeground = false;
        }
        if (null != currentPage) {
            currentPage.onForeground();
        }
        applyTheme();
    }

    @Override
    public void onPageFinishInflate() {
        if (null != currentPage) {
            currentPage.onPageFinishInflate();
        }

    }

    @Override
    public void onRemove() {
        if (null != currentPage) {
            currentPage.onRemove();
        }
    }

    @Override
    public void parseRuntimeParam(BridgeMessage globalData) {
        if (globalData != null) {
            int type = globalData.getType();
            // Type 63 must carry a ZiXunType, or the cast throws. Only JDZZX leads to a change.
            if (63 == type) {
                ZiXunType zixunType = (ZiXunType) globalData.getData();
                if (ZiXunType.JDZZX.equals(zixunType)) {
                    jdzRadio.setChecked(true);
                }
            }
        }
    }

    @Override
    public void receive(ResponseData responseData) {
    }

    @Override
    public void request() {
    }

    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The radio is checked only when it is not already, which avoids a redundant
        // onCheckedChanged. position must be below pageCount.
        if (!columnButtons[position].isChecked()) {
            columnButtons[position].setChecked(true);
        }
    }

    @Override
    public void unlock() {

    }

    /**
     * 页卡适配器
     *
     */
    public class ProductPagerAdapter extends PagerAdapter {

        /**
         * Shares the array passed in, so changes to its slots appear after notifyDataSetChanged; a
         * null array means no pages.
         */
        private View[] views = null;

        public ProductPagerAdapter(View[] views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views[position]);
        }

        @Override
        public int getCount() {
            return views == null ? 0 : views.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view instance is added each time its position is created. This relies on
            // destroyItem having removed it, and on isViewFromObject comparing by identity.
            View view = views[position];
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager discard and recreate every page on each
            // notifyDataSetChanged.
            return POSITION_NONE;
        }

    }
}
