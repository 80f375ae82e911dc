/*
 * Builds the right-hand panel of the Hong Kong Connect intraday page, which switches between a
 * ten-level bid/ask view and a trade-detail list. A tap on the panel or on either view toggles the
 * tab through selectTab and switchTab. switchTab drops the old requests, shows the chosen view,
 * reports the event and stores the tab as the application data level, which onAttachedToWindow
 * reads back to restore the tab. updateBarStyle uses trade permission and market id to choose
 * between the full views, the one-level views or a zero-width panel. User-info changes reach a
 * Handler that reruns initView, and RightRuntimeView relays page lifecycle calls.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ActionRequest2;
import unnamed.BridgeMessage;
import unnamed.UserInfoChangeListener;
import unnamed.GotoFrameAction;
import unnamed.PageComponent;
import unnamed.RuntimeDataManager;
import unnamed.SessionController;
import unnamed.StatisticsUtil;
import unnamed.StockCodeChecker;
import unnamed.StockItem;
import unnamed.SubStateMessage;
import unnamed.UserInfo;

public class PriceHGTRight extends FrameLayout
        implements GGBasePageButton, View.OnClickListener, AdapterView.OnItemClickListener, UserInfoChangeListener,
        View.OnLongClickListener {

    /**
     * MODE_SHIDANG and MODE_MINGXI are the two tabs. They also serve as the values stored in
     * HexinApplication's data level, and -1 there means no tab is stored.
     */
    private static final int MODE_NONE = -1;
    private static final int MODE_SHIDANG = 1;
    private static final int MODE_MINGXI = 2;
    /**
     * Static, so closing the Level2 hint in one panel keeps it hidden in every later instance.
     */
    private static boolean hintHidden = true;
    /**
     * Sent by the user-info callbacks so that initView reruns on the handler's thread.
     */
    private static final int MSG_REFRESH = 3;
    /**
     * 当前分时价格界面对应个股信息
     */
    private StockItem stockInfo;
    /**
     * 十档行情
     */
    private StockSDMM sdmmView;
    /**
     * 十档行情的ＳｃｒｏｌｌＶｉｅｗ
     */
    private ScrollView scrollView;
    /**
     * 最新成交明细
     */
    private StockCJMX cjmxView;

    /**
     * 背景frame
     */
    private View frameLayout;
    /**
     * 底部按钮条容器
     */
    private View buttonBarContainer;
    /**
     * 底部按钮条
     */
    private View buttonBar;
    /**
     * 十档标签
     */
    private TextView wudangHead;
    /**
     * 最新成交明细标签
     */
    private TextView mingxiHead;
    /**
     * 十档行情下标签
     */
    private View indicatorWd;
    /**
     * 最新成交明细行情下标签
     */
    private View indicatorMx;
    /**
     * 十档和最新成交明细之间的分割线
     */
    private View divider;

    private BorderContainer yidangButton = null;
    private BorderContainer level2Button = null;


    /**
     * 成交明细容器
     */
    private LinearLayout cjmxContainer;
    /**
     * 一档买卖盘控件
     */
    private StockYDMM oneBuySale;
    private StockCJMX oneCjmx;
    /**
     * 开通Level2提示容器
     */
    private View sdgetContainer;
    /**
     * 提示容器中的关闭Button
     */
    private ImageView sdgetButton;
    /**
     * 提示容器中的提示文字
     */
    private View sdgetText;

    /**
     * 十档/明细区域宽度
     */
    private int widthPx = getResources().getDimensionPixelSize(HexinUtils.isLandscape() ? R.dimen.land_stock_wd_mx_tj_width : R.dimen.stock_wd_mx_tj_width);

    /**
     * Tab currently shown. It starts at MODE_SHIDANG, which setBgStyle relies on when bindViews
     * first calls it.
     */
    private int mode = MODE_SHIDANG;

    /**
     * 根据MODE_XXX常量返回对应的标签指示器
     */
    private View getTabView(int mode) {
        // Modes other than the two tabs return null.
        switch (mode) {
            case MODE_SHIDANG:
                return indicatorWd;

            case MODE_MINGXI:
                return indicatorMx;
            default:
                break;
        }

        return null;
    }

    /**
     * The same check as the bottom bar: user info exists, the user is not temporary, and
     * HexinUtils reports permission 22.
     */
    private boolean hasTradePermission() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        return userInfo != null && !userInfo.isTemporary()
            && HexinUtils.isUserHasPermission(userInfo.getPermission(), 22);
    }

    /**
     * The whole panel is clickable to toggle tabs. The ten-level view also takes long clicks, and
     * the detail list takes item clicks.
     */
    private void bindViews() {
        setOnClickListener(this);

        frameLayout = findViewById(R.id.frame_layout);

        indicatorWd = findViewById(R.id.indicator_wd);
        indicatorMx = findViewById(R.id.indicator_mx);

        divider = findViewById(R.id.divider0);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        sdmmView = (StockSDMM) findViewById(R.id.sdmm);

        sdmmView.setOnClickListener(this);
        sdmmView.setOnLongClickListener(this);

        cjmxContainer = (LinearLayout) findViewById(R.id.cjmx_container);
        cjmxView = (StockCJMX) findViewById(R.id.cjmx_component);
        cjmxView.setOnItemClickListener(this);

        buttonBarContainer = findViewById(R.id.button_bar_container);
        buttonBar = findViewById(R.id.button_bar);

        wudangHead = (TextView) findViewById(R.id.head_wudang);
        mingxiHead = (TextView) findViewById(R.id.head_mingxi);

        // In landscape, both tab headers get the landscape height and a pixel text size.
        if (HexinUtils.isLandscape()) {
            int height = getResources().getDimensionPixelOffset(R.dimen.land_wdmx_head_height);

            HexinUtils.changeViewSize(wudangHead, height, 1);
            HexinUtils.changeViewSize(mingxiHead, height, 1);

            int size = getResources().getDimensionPixelOffset(R.dimen.land_stock_wd_mx_tj_textsize);

            wudangHead.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            mingxiHead.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }


        yidangButton = (BorderContainer) findViewById(R.id.page_gg_price_button_yidang);
        level2Button = (BorderContainer) findViewById(R.id.page_gg_price_button_level2);

        oneBuySale = (StockYDMM) findViewById(R.id.one_buy_sale_new);
        oneCjmx = (StockCJMX) findViewById(R.id.one_cjmx_component);

		/*
         * 开通Level2提示，可关闭
		 */
        sdgetContainer = findViewById(R.id.sdget_container);
        sdgetButton = (ImageView) findViewById(R.id.sdget_button);
        sdgetText = findViewById(R.id.sdget_text);

        // Tapping the hint container or its text opens the Level2 browser page; only the close
        // icon hides the hint.
        sdgetContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openLevel2Tips();
            }
        });
        sdgetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sdgetContainer.setVisibility(View.GONE);
                hintHidden = true;
            }
        });
        sdgetText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openLevel2Tips();
            }
        });
        // setBgStyle dereferences every field bound above, so it has to come last here.
        setBgStyle();
    }

    /**
     * Drops both components' request structures, so that switchTab can start fresh with only the
     * chosen component requesting.
     */
    private void releaseRequests() {
        sdmmView.removeRequestStruct();
        cjmxView.removeRequestStruct();
    }

    /**
     * Rebinds the views and then restyles them. It runs again on every MSG_REFRESH, so a user-info
     * change reapplies the hint visibility and the permission layout.
     */
    private void initView() {
        bindViews();
        checkPermissionAndSetStyle();
        updateBarStyle();
    }

    /**
     * The event id is "shidang" or "mingxi" together with that view's stock. Any other mode
     * reports "wudang" with a null stock.
     */
    private void reportTab(int to) {
        String eventId = "wudang";
        StockItem stock = null;

        switch (to) {
            case MODE_SHIDANG:
                eventId = "shidang";
                stock = sdmmView.stockInfo;
                break;

            case MODE_MINGXI:
                eventId = "mingxi";
                stock = cjmxView.getStockInfo();
                break;

            default:
                break;
        }

        StatisticsUtil.reportEvent(1, eventId, stock);
    }

    /**
     * Returns until parseRuntimeParam supplies a stock. Permitted users get the full ten-level and
     * detail views with the Level2 button.
     */
    private void updateBarStyle() {
        if (stockInfo == null)
            return;

        if (hasTradePermission()) {
            yidangButton.setVisibility(View.GONE);
            level2Button.setVisibility(View.VISIBLE);
            getLayoutParams().width = widthPx;
            sdmmView.setVisibility(View.VISIBLE);
            cjmxView.setVisibility(View.VISIBLE);

            oneCjmx.setVisibility(View.INVISIBLE);
            oneBuySale.setVisibility(View.INVISIBLE);
        } else {
            // Without permission, the full views are hidden. Markets accepted by either checker
            // keep the width and show the one-level views, while other markets collapse the panel
            // to width 0.
            getLayoutParams().width = widthPx;
            sdmmView.setVisibility(View.INVISIBLE);
            cjmxView.setVisibility(View.INVISIBLE);

            if (StockCodeChecker.isCode73Or76(stockInfo.marketId)
                || StockCodeChecker.isCode153Or156(stockInfo.marketId)) {
                getLayoutParams().width = widthPx;
                yidangButton.setVisibility(View.VISIBLE);
                oneCjmx.setVisibility(View.VISIBLE);
                oneBuySale.setVisibility(View.VISIBLE);
            } else {
                getLayoutParams().width = 0;
                oneCjmx.setVisibility(View.INVISIBLE);
                oneBuySale.setVisibility(View.INVISIBLE);
            }

        }
    }

    private void hideIndicators() {
        indicatorMx.setVisibility(View.INVISIBLE);
        indicatorWd.setVisibility(View.INVISIBLE);
    }

    private void applyTextColor() {
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);

        wudangHead.setTextColor(textColor);
        mingxiHead.setTextColor(textColor);
    }

    /**
     * Opens frame 2804 with sub-state 19 and a browser entity built from the Level2 tip title and
     * URL strings.
     */
    private void openLevel2Tips() {
        ActionRequest2 request = new GotoFrameAction(1,
                2804);
        request.setParam(new SubStateMessage(
                19,
                CommonBrowserLayout.createCommonBrowserEnity(
                        getResources().getString(
                                R.string.ganggu_level2_get_tips),
                        getResources().getString(
                                R.string.ganggu_get_url))));
        MiddlewareProxy.executorAction(request);
    }

    /**
     * True only when the function flag "is_support_hgt_wdmmhq" is non-zero and the runtime account
     * is an HGT or GGT account.
     */
    private boolean isHgtSupported() {
        if (MiddlewareProxy.getFunctionManager().getIntValue("is_support_hgt_wdmmhq", 0) == 0) {
            return false;
        }

        RuntimeDataManager dataManager = SessionController.getInstance().getRuntimeDataManager();

        if (dataManager != null && (dataManager.isHgtAccount() || dataManager.isGgtAccount())) {
            return true;
        }

        return false;
    }

    private void setAllViewVisible(int vis) {
        scrollView.setVisibility(vis);
        sdmmView.setVisibility(vis);
        cjmxContainer.setVisibility(vis);
        cjmxView.setVisibility(vis);
    }

    /**
     * Stores the tab as the application data level, so onAttachedToWindow in a later instance can
     * restore it.
     */
    private void switchTab(int to) {
        HexinApplication.getInstance().setDataLevel(to);
        applyTextColor();
        // The old requests are released and everything is hidden before the chosen view is shown
        // and asked to request, so only one tab's component has a live request.
        releaseRequests();
        setAllViewVisible(View.GONE);
        reportTab(to);

        switch (to) {
            case MODE_SHIDANG:
                wudangHead.setText("十档");
                scrollView.setVisibility(View.VISIBLE);
                sdmmView.setVisibility(View.VISIBLE);
                sdmmView.requestOnClickToVisible();
                break;

            case MODE_MINGXI:
                cjmxContainer.setVisibility(View.VISIBLE);
                cjmxView.setVisibility(View.VISIBLE);
                cjmxView.requestOnClickToVisible();
                break;

            default:
                break;
        }
    }

    /**
     * Highlights the chosen tab's indicator in wd_red and then switches content. It needs a mode
     * that getTabView maps to a view.
     */
    private void selectTab(int to) {
        hideIndicators();
        getTabView(to).setVisibility(View.VISIBLE);
        getTabView(to).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.wd_red));
        switchTab(to);
    }

    /**
     * Despite its name, this does not check permission. It restores the scroll view and header
     * text, restyles, and shows the Level2 hint only while hintHidden is false.
     */
    public void checkPermissionAndSetStyle() {
        scrollView.setVisibility(View.VISIBLE);
        wudangHead.setText("十档");
        setBgStyle();
        if (hintHidden) {
            if (null != sdgetContainer) {
                sdgetContainer.setVisibility(View.GONE);
            }
        } else {
            if (null != sdgetContainer) {
                sdgetContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    public PriceHGTRight(Context context) {
        super(context);
    }

    public PriceHGTRight(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Only permitted users restore a stored tab. The stored level is cleared to -1 first, and
     * switchTab then stores the restored mode again.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (hasTradePermission()) {
            if (HexinApplication.getInstance().getDataLevel() == MODE_SHIDANG) {
                HexinApplication.getInstance().setDataLevel(-1);
                mode = MODE_SHIDANG;
                selectTab(mode);
            } else if (HexinApplication.getInstance().getDataLevel() == MODE_MINGXI) {
                HexinApplication.getInstance().setDataLevel(-1);
                mode = MODE_MINGXI;
                selectTab(mode);
            }
        }


		/*
		 * 等待200毫秒，待ScrollView内容加载后滚动到十档的中间位置
		 */
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The centring runs only when the ten-level view is visible at that moment.
                if (scrollView != null && sdmmView.getVisibility() == View.VISIBLE) {

                    int sdmmHeight = sdmmView.getHeight();
                    int scrollViewHeight = scrollView.getHeight();
                    // For example, content 800 px high in a 400 px scroll view scrolls to 200,
                    // which centres the list.
                    int topScrollHeight = (sdmmHeight - scrollViewHeight) / 2;
                    scrollView.smoothScrollTo(0, topScrollHeight);
                }
            }
        }, 200);
    }

    /**
     * Clicks toggle the tab: mode 1 becomes 2, and 2 wraps back to 1.
     */
    @Override
    public void onClick(View v) {
        if (v == this || v == sdmmView || v == cjmxView) {

            int newMode = mode;

            if (newMode < MODE_MINGXI) {
                ++newMode;
            } else {
                newMode = MODE_SHIDANG;
            }
            mode = newMode;
            selectTab(newMode);
        }
    }

    @Override
    public String getUserLicense() {
        return "GGBasePageButton";
    }

    @Override
    public boolean isMultiable() {
        return false;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        /*
         * 监听用户信息变化
		 */
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        // Registered before binding, so user-info changes trigger a refresh.
        // RightRuntimeView.onRemove unregisters it.
        if (userInfo != null) {
            userInfo.addChangeListener(this);
        }

        bindViews();
        // The lifecycle view is added after binding, at index 0 with zero size, so it takes no
        // space.
        addView(new RightRuntimeView(getContext()), 0, 0);
    }

    /**
     * Relays page lifecycle calls to the enclosing panel. Only parse, foreground and remove do any
     * work.
     */
    public class RightRuntimeView extends View implements PageComponent {
        public RightRuntimeView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void lock() {

        }

        @Override
        public void unlock() {

        }

        @Override
        public int OnNotifyProcess(String stateData) {
            return 0;
        }

        /**
         * Unregisters the panel from user-info changes so that a removed page no longer gets
         * refresh messages.
         */
        @Override
        public void onRemove() {
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo == null) {
                return;
            } else {
                userInfo.removeChangeListener(PriceHGTRight.this);
            }
        }

        @Override
        public void onActivity() {

        }

        @Override
        public void onPageFinishInflate() {

        }

        /**
         * Non-StockItem data keeps the previous stock. The hint and styling are refreshed either
         * way.
         */
        @Override
        public void parseRuntimeParam(BridgeMessage message) {
            if (message != null) {
                Object obj = message.getData();

                if (obj instanceof StockItem) {
                    stockInfo = (StockItem) obj;
                }
            }

            checkPermissionAndSetStyle();
        }

        /**
         * The bar layout is only recomputed when the page comes to the foreground, after
         * parseRuntimeParam has set the stock.
         */
        @Override
        public void onForeground() {
            updateBarStyle();
        }

        @Override
        public void onBackground() {

        }

        public RightRuntimeView(Context context) {
            super(context);
        }
    }

    /**
     * Tapping a trade-detail row toggles the tab in the same way as onClick.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int newMode = mode;

        if (newMode < MODE_MINGXI) {
            ++newMode;
        } else {
            newMode = MODE_SHIDANG;
        }
        mode = newMode;
        selectTab(newMode);
    }

    /**
     * Long clicks on the ten-level view are handled by that view itself; any other view returns
     * false.
     */
    @Override
    public boolean onLongClick(View v) {
        StockSDMM sdmm = sdmmView;
        if (v == sdmm) {
            return sdmm.handleLongClickEvent();
        }
        return false;
    }

    /**
     * Name and sid changes both post MSG_REFRESH rather than rebuilding directly, so initView runs
     * on the handler's looper.
     */
    @Override
    public void onNameChanged(String oldValue, String newValue) {
        handler.sendEmptyMessage(MSG_REFRESH);
    }

    @Override
    public void onSidChanged(String oldValue, String newValue) {
        handler.sendEmptyMessage(MSG_REFRESH);
    }

    @Override
    public void setTheme() {
        setBgStyle();
    }

    /**
     * 样式适配
     */
    public void setBgStyle() {
        // The panel and its inner frame share curve_bg, while both button-bar views use
        // bg_stock_button.
        int bgColor = ThemeManager.getColor(getContext(), R.color.curve_bg);
        frameLayout.setBackgroundColor(bgColor);
        setBackgroundColor(bgColor);

        buttonBarContainer.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.bg_stock_button));
        buttonBar.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.bg_stock_button));

        sdgetContainer.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.level2_ad_bg));
        sdgetButton.setImageResource(R.drawable.close_icon);

        yidangButton.setBgStyle();
        level2Button.setBgStyle();

        divider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.curve_grid));
        applyTextColor();
        hideIndicators();
        // Re-highlights the current tab after hideIndicators, so a theme change keeps the selected
        // tab marked.
        getTabView(mode).setVisibility(View.VISIBLE);
        getTabView(mode).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.wd_red));
    }

    /**
     * Created with no explicit looper, so it uses the looper of the thread that constructs the
     * panel. MSG_REFRESH reruns initView there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_REFRESH)
                initView();
        }
    };
}
