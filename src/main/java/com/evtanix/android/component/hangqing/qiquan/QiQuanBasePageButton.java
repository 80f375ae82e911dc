/*
 * Bottom panel with two tabs: wudang, which shows a StockWDMM, and mingxi, which shows a StockCJMX
 * inside its container. Each tab is marked by its own indicator view. A click on the panel itself
 * steps currentTab from wudang to mingxi and back, and a click on a mingxi list item returns to
 * wudang. selectTab then moves the indicator, and showTab swaps the visible view. setBgStyle
 * repaints backgrounds, borders, header text and the indicator from theme colours. While attached
 * the panel listens for user changes, and a name or sid change posts refreshTask, which re-runs
 * initViews on the UI thread.
 */
package com.evtanix.android.component.hangqing.qiquan;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockCJMX;
import com.evtanix.android.component.StockWDMM;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.UserInfoChangeListener;
import unnamed.StatisticsUtil;
import unnamed.StockItem;
import unnamed.UserInfo;

public class QiQuanBasePageButton extends RelativeLayout implements OnClickListener,
        AdapterView.OnItemClickListener, UserInfoChangeListener {

    private static final int TAB_NONE = -1;
    private static final int TAB_WUDANG = 1;
    private static final int TAB_MINGXI = 2;

    private View buttonBar;
    private View buttonBarContainer;
    private View leftBorder;
    private View rightBorder;
    private View bottomBorder;
    private TextView wudangHeader;
    private TextView mingxiHeader;
    private StockWDMM wdmmView;
    private StockCJMX cjmxView;
    private LinearLayout cjmxContainer;
    private View wdIndicator;
    private View mxIndicator;
    private View divider;
    private View frameLayout;

    /**
     * currentTab starts at TAB_WUDANG and is only ever set to TAB_WUDANG or TAB_MINGXI, so
     * getIndicatorView always finds a view for it in selectTab and setBgStyle.
     */
    private int currentTab = TAB_WUDANG;


    public QiQuanBasePageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QiQuanBasePageButton(Context context) {
        super(context);
    }

    /**
     * Static entry point used by refreshTask to redo view lookup and listener setup on an existing
     * panel.
     */
    public static void reinitViews(QiQuanBasePageButton page) {
        page.initViews();
    }

    /**
     * Returns null for any index other than the two tabs.
     */
    private View getIndicatorView(int tabIndex) {
        View indicator = null;
        switch (tabIndex) {
            case TAB_WUDANG:
                indicator = wdIndicator;
                break;
            case TAB_MINGXI:
                indicator = mxIndicator;
                break;
            default:
                break;
        }
        return indicator;
    }

    /**
     * This is also the refresh path: it runs again after each user change, re-finding every view
     * and reattaching both click listeners.
     */
    private void initViews() {
        setOnClickListener(this);
        frameLayout = findViewById(R.id.frame_layout);
        leftBorder = findViewById(R.id.left_border);
        bottomBorder = findViewById(R.id.bottom_border);
        rightBorder = findViewById(R.id.right_border);

        if (HexinUtils.isLandscape()) {
            bottomBorder.setVisibility(INVISIBLE);
        }

        wdIndicator = findViewById(R.id.indicator_wd);
        mxIndicator = findViewById(R.id.indicator_mx);

        divider = findViewById(R.id.divider0);

        wdmmView = (StockWDMM) findViewById(R.id.five_buy_sale_new);
        cjmxContainer = (LinearLayout) findViewById(R.id.cjmx_container);
        cjmxView = (StockCJMX) findViewById(R.id.cjmx_component);
        cjmxView.setOnItemClickListener(this);


        buttonBarContainer = findViewById(R.id.button_bar_container);

        buttonBar = findViewById(R.id.button_bar);
        wudangHeader = (TextView) findViewById(R.id.head_wudang);
        mingxiHeader = (TextView) findViewById(R.id.head_mingxi);

        if (HexinUtils.isLandscape()) {
            // In landscape the header heights come from dimension resources. The text size uses
            // COMPLEX_UNIT_PX because getDimensionPixelOffset already returns pixels.
            int heightBase = getResources().getDimensionPixelOffset(R.dimen.land_wdmx_head_height);
            HexinUtils.changeViewSize(wudangHeader, heightBase, 1);
            HexinUtils.changeViewSize(mingxiHeader, heightBase, 1);

            int landTabTextSize = getResources().getDimensionPixelOffset(R.dimen.land_stock_wd_mx_tj_textsize);
            wudangHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, landTabTextSize);
            mingxiHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, landTabTextSize);
        }
    }

    private void removeRequestStructs() {
        wdmmView.removeRequestStruct();
        cjmxView.removeRequestStruct();
    }

    /**
     * Logs "wudang" unless the tab is mingxi. For an index outside the two tabs, the name stays
     * "wudang" and the stock is null.
     */
    private void reportTab(int tabIndex) {
        StockItem stockItem = null;
        String name = "wudang";
        switch (tabIndex) {
            case TAB_WUDANG:
                stockItem = wdmmView.getStockInfo();
                break;
            case TAB_MINGXI:
                stockItem = cjmxView.getStockInfo();
                name = "mingxi";
                break;
            default:
                break;
        }
        StatisticsUtil.recordStockPartClick(1, name, stockItem);
    }

    private void hideIndicators() {
        mxIndicator.setVisibility(View.INVISIBLE);
        wdIndicator.setVisibility(View.INVISIBLE);
    }

    private void updateTextColor() {
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        wudangHeader.setTextColor(textColor);
        mingxiHeader.setTextColor(textColor);
    }

    /**
     * First the header colours are reset, both views' request structures removed, both views
     * hidden and the tab logged. Only then is the chosen view shown and asked to request through
     * requestOnClickToVisible. The wudang header text is rewritten only for the wudang tab.
     */
    private void showTab(int idx) {
        updateTextColor();
        removeRequestStructs();
        setViewVisible(View.GONE);
        reportTab(idx);
        switch (idx) {
            case TAB_WUDANG:
                wudangHeader.setText("五档");
                wdmmView.setVisibility(View.VISIBLE);
                wdmmView.requestOnClickToVisible();
                break;
            case TAB_MINGXI:
                cjmxContainer.setVisibility(View.VISIBLE);
                cjmxView.requestOnClickToVisible();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the indicator for currentTab and hides the other one. If the tab has no indicator,
     * both keep their current visibility.
     */
    private void updateIndicatorVisibility() {
        View indicator = getIndicatorView(currentTab);
        if (indicator == null) {
            return;
        }

        if (indicator == mxIndicator) {
            mxIndicator.setVisibility(View.VISIBLE);
        } else {
            mxIndicator.setVisibility(View.INVISIBLE);
        }

        if (indicator == wdIndicator) {
            wdIndicator.setVisibility(View.VISIBLE);
        } else {
            wdIndicator.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Every indicator is hidden before the chosen one is shown and tinted, so only one is visible
     * at a time. The tab index must be one for which getIndicatorView returns a view.
     */
    private void selectTab(int tabIndex) {
        hideIndicators();
        getIndicatorView(tabIndex).setVisibility(View.VISIBLE);
        getIndicatorView(tabIndex)
                .setBackgroundColor(ThemeManager.getColor(getContext(), R.color.wd_red));
        showTab(tabIndex);
    }

    public boolean isMultiable() {
        return false;
    }

    private void setViewVisible(int visibility) {
        wdmmView.setVisibility(visibility);
        cjmxContainer.setVisibility(visibility);
    }


    /**
     * Forces the wudang view visible and resets its header text, without touching currentTab or
     * the mingxi container.
     */
    public void checkPermissionAndSetStyle() {
        wdmmView.setVisibility(View.VISIBLE);
        wudangHeader.setText("五档");
        setBgStyle();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The panel hears user changes only while attached; onDetachedFromWindow removes it.
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            userInfo.addUserChangeListener(this);
        }
        // A pending target page mode of 1 is used once and reset to -1, and forces the wudang tab when
        // attached.
        if (HexinApplication.getInstance().getTargetPageId() == 1) {
            HexinApplication.getInstance().setTargetPageId(-1);
            currentTab = TAB_WUDANG;
            selectTab(TAB_WUDANG);
        }
        setBgStyle();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            userInfo.removeChangeListener(this);
        }
    }

    /**
     * Only clicks on the panel itself count. From wudang (1) it moves to mingxi (2), and from 2 it
     * moves back to 1.
     */
    public void onClick(View v) {
        if (v == this) {
            if (currentTab < 2) {
                currentTab++;
            } else {
                currentTab = TAB_WUDANG;
            }
            selectTab(currentTab);
        }

    }

    public String getUserLicense() {
        return "QiQuanBasePageButton";
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        setBgStyle();
    }

    /**
     * Any item click in the mingxi list switches back to the wudang tab.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long time) {
        currentTab = TAB_WUDANG;
        selectTab(currentTab);
    }


    /**
     * The refresh is posted rather than run directly, so initViews runs on the UI thread whatever
     * thread the user-change callback arrives on.
     */
    private Runnable refreshTask = new Runnable() {
        public void run() {
            reinitViews(QiQuanBasePageButton.this);
        }
    };

    public void onNameChanged(String oldName, String newName) {
        post(refreshTask);
    }

    public void onSidChanged(String oldSid, String newSid) {
        post(refreshTask);
    }

    /**
     * Requires initViews to have run, since the frame, bars, borders, divider and indicators are
     * all used without null checks. The last step tints currentTab's indicator.
     */
    public void setBgStyle() {
        int bgColor = ThemeManager.getColor(getContext(), R.color.curve_bg);
        frameLayout.setBackgroundColor(bgColor);
        setBackgroundColor(bgColor);
        buttonBarContainer.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.bg_stock_button));
        buttonBar.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.bg_stock_button));

        int borderColor = ThemeManager.getColor(getContext(), R.color.curve_grid);
        leftBorder.setBackgroundColor(borderColor);
        rightBorder.setBackgroundColor(borderColor);
        bottomBorder.setBackgroundColor(borderColor);
        divider.setBackgroundColor(borderColor);

        updateTextColor();
        updateIndicatorVisibility();
        getIndicatorView(currentTab).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.wd_red));
    }

    /**
     * The panel's own colours are applied first; then each child view re-themes itself when
     * present.
     */
    public void setTheme() {
        setBgStyle();
        if (wdmmView != null) {
            wdmmView.setTheme();
        }
        if (cjmxView != null) {
            cjmxView.setTheme();
        }
    }
}
