/*
 * Builds the bottom period bar of the landscape chart page from an inflated layout. It holds eight
 * tab views in a list whose positions equal the ITEM_INDEX constants 0 to 7, plus a tech-indicator
 * toggle and a chip button. Tab clicks become an index that goes through doTabClicked, which
 * either opens the minute popup for the “更多” tab or moves the selection through setSelectedIndex
 * and tells the listener. Popup picks go through itemClickListener. periodType, taken from a stock
 * item, decides which tabs show and which indexes count as popup entries.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

import unnamed.BridgeMessage;
import unnamed.StockItem;
import unnamed.PageComponent;
import unnamed.PreferenceUtil;
import unnamed.StockCodeChecker;

/**
 * 横屏k线，分时-底部bar
 */
public class LandCurvePageBottomBar extends RelativeLayout
        implements View.OnClickListener, PopupWindow.OnDismissListener, PageComponent {
    private static final String TAG = "LandCurvePageBottomBar";

    // 筹码按钮动画状态：动画未开始
    public static final int ACCESS_BTN_ANIMATOR_NOT_START = 0;
    // 筹码按钮动画状态：已播放动画，未被点击
    public static final int ACCESS_BTN_NOT_CLICKED = 1;
    // 筹码按钮动画状态：已被点击
    public static final int ACCESS_BTN_CLICKED = 2;

    // 周期类型：默认
    private static final int PERIOD_TYPE_DEFAULT = 0;
    // 周期类型：海外
    private static final int PERIOD_TYPE_OVERSEAS = 1;
    // 周期类型：新三板静态指数
    private static final int PERIOD_TYPE_XSB_STATIC_INDEX = 2;

    // tab item 个数
    public static final int TAB_ITEM_COUNT = 6;
    // 无效的index值
    public static final int ITEM_INDEX_INVALID = -1;
    // 分时
    public static final int ITEM_INDEX_FENSHI = 0;
    // 5日
    public static final int ITEM_INDEX_5FENSHI = 1;
    // 日k
    public static final int ITEM_INDEX_RIK = 2;
    // 周k
    public static final int ITEM_INDEX_ZHOUK = 3;
    // 月k
    public static final int ITEM_INDEX_YUEK = 4;
    // 60分k
    public static final int ITEM_INDEX_60MK = 6;
    // 4小时k
    public static final int ITEM_INDEX_4HOURS = 5;
    // 更多k
    public static final int ITEM_INDEX_MINUTEK = 7;
    // 1分
    public static final int ITEM_INDEX_MINUTEK_1 = 8;
    // 5分
    public static final int ITEM_INDEX_MINUTEK_5 = 9;
    // 15分
    public static final int ITEM_INDEX_MINUTEK_15 = 10;
    // 30分
    public static final int ITEM_INDEX_MINUTEK_30 = 11;
    // 2小时
    public static final int ITEM_INDEX_2HOURS = 12;
    // 筹码按钮的View
    private ImageView jetonAccessView;
    public static final int LAND_JETON_ID = 1;
    // 按钮未被隐藏
    public static final int LAND_INVALID_ID = -1;
    // 指数技术
    private RelativeLayout techContainer;
    private TextView techTextView;
    /**
     * Filled once in inits. Every later lookup is tabItems.get(index) with an ITEM_INDEX constant,
     * so list position must equal that constant.
     */
    private ArrayList<LandCurveBottomBarItemView> tabItems =
            new ArrayList<LandCurveBottomBarItemView>();
    // 存放KLine周期->TabIndex的对应关系
    public static SparseIntArray KLINE_PERIOD_TABINDEX_2_VALUE = new SparseIntArray();
    static {
        // Keyed by tab index, including the popup sub indexes. ITEM_INDEX_FENSHI,
        // ITEM_INDEX_5FENSHI and ITEM_INDEX_MINUTEK have no entry, so SparseIntArray.get returns
        // its default value for them. For example, ITEM_INDEX_RIK (2) maps to 5 and
        // ITEM_INDEX_2HOURS (12) maps to 10.
        KLINE_PERIOD_TABINDEX_2_VALUE.put(ITEM_INDEX_MINUTEK_1, 0);
        KLINE_PERIOD_TABINDEX_2_VALUE.put(ITEM_INDEX_MINUTEK_5, 1);
        KLINE_PERIOD_TABINDEX_2_VALUE.put(ITEM_INDEX_MINUTEK_15, 2);
        KLINE_PERIOD_TABINDEX_2_VALUE.put(ITEM_INDEX_MINUTEK_30, 3);
        KLINE_PERIOD_TABINDEX_2_VALUE.put(ITEM_INDEX_60MK, 4);
        KLINE_PERIOD_TABINDEX_2_VALUE.put(ITEM_INDEX_2HOURS, 10);
        KLINE_PERIOD_TABINDEX_2_VALUE.put(ITEM_INDEX_4HOURS, 11);
        KLINE_PERIOD_TABINDEX_2_VALUE.put(ITEM_INDEX_RIK, 5);
        KLINE_PERIOD_TABINDEX_2_VALUE.put(ITEM_INDEX_ZHOUK, 6);
        KLINE_PERIOD_TABINDEX_2_VALUE.put(ITEM_INDEX_YUEK, 7);
    }

    // 当前所选中的tab index。
    // 注意这个变量是标识TabBar中用户选中的那个tab
    private int currentTabIndex = ITEM_INDEX_INVALID;

    /**
     * Public field that applyTheme fills from the current theme and also sets as the bar's
     * background.
     */
    public int tabBarBgColor;
    // 上一个选中的tab index
    private int preSelectedTabIndex = ITEM_INDEX_INVALID;
    // 最后一次选中的“更多”子项的index
    private int selectedSubIndex = ITEM_INDEX_INVALID;


    /**
     * oldItem is ITEM_INDEX_INVALID before any tab has been selected. When the user switches from
     * one popup entry to another, oldItem is ITEM_INDEX_MINUTEK, not the previous entry.
     */
    public interface OnItemChangedListener {
        /**
         * tab item 改变监听器
         *
         * @param oldItem
         *            旧的item的index
         * @param newItem
         *            新的item的index 范围在 ITEM_INDEX_FENSHI &
         *            ITEM_INDEX_5FENSHI & ITEM_INDEX_RIK & ITEM_INDEX_ZHOUK &
         *            ITEM_INDEX_YUEK & ITEM_INDEX_60MK & ITEM_INDEX_4HOURS &
         *            ITEM_INDEX_MINUTEK & ITEM_INDEX_MINUTEK_1 &
         *            ITEM_INDEX_MINUTEK_5 & ITEM_INDEX_MINUTEK_15 &
         *            ITEM_INDEX_MINUTEK_30 & ITEM_INDEX_2HOURS中的一个
         * @param fromUser
         *            是否是用户点击改变的
         */
        void onItemChanged(int oldItem, int newItem, boolean fromUser);
    }

    /**
     * All listener fields start as null, and every call site checks for null, so the bar works
     * with no listener attached.
     */
    public OnItemChangedListener onItemChangedListener = null;

    /**
     * 指标按钮点击回调
     */
    public interface OnTechButtonClickedListener {
        void onTechButtonClicked(boolean visible);
    }

    public OnTechButtonClickedListener onTechButtonClickedListener = null;

    /**
     * 筹码按钮点击回调
     */
    public interface OnJetonButtonClickedListener {
        void onJetonButtonClicked();
    }

    public OnJetonButtonClickedListener onJetonButtonClickedListener = null;
    /**
     * Built again by showMinuteSubItems whenever it is null or not showing, so its rows follow the
     * current periodType. It stays null until the “更多” tab is first opened.
     */
    public PopupWindow subItemPopup;
    /**
     * 技术指标列表是否显示
     */
    private boolean techListVisible = false;
    /**
     * 筹码、指标按钮被隐藏的原因，LAND_INVALID_ID表示未被隐藏
     */
    private int jetonHideReason = LAND_INVALID_ID;
    /**
     * Non-null only while a pulse has been started and not yet ended. Both a click on the chip
     * button and checkAndStopAnimation reset it to null.
     */
    private AnimatorSet jetonAnimatorSet;
    // 周期类型，取值为PERIOD_TYPE_DEFAULT、PERIOD_TYPE_OVERSEAS、PERIOD_TYPE_XSB_STATIC_INDEX
    private int periodType = PERIOD_TYPE_DEFAULT;

    /**
     * Every constructor ends in inits, so the layout, the tab list and the click listeners are in
     * place whichever constructor inflates the view.
     */
    public LandCurvePageBottomBar(Context context) {
        super(context);
        inits();
    }

    public LandCurvePageBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inits();
    }

    public LandCurvePageBottomBar(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        inits();
    }

    /**
     * 初始化
     */
    public void inits() {
        // The layout is inflated into this view itself, so the findViewById calls below search the
        // bar's own children.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_land_curve_tab_bar, this);

        // Position 5 holds the 4小时 item and 6 the 60分 item to match ITEM_INDEX_4HOURS and
        // ITEM_INDEX_60MK. Position 7 holds the “更多” item.
        tabItems.add(0,
                (LandCurveBottomBarItemView) findViewById(R.id.item_fenshi));
        tabItems.add(1,
                (LandCurveBottomBarItemView) findViewById(R.id.item_5fenshi));
        tabItems.add(2, (LandCurveBottomBarItemView) findViewById(R.id.item_rik));
        tabItems.add(3,
                (LandCurveBottomBarItemView) findViewById(R.id.item_zhouk));
        tabItems.add(4,
                (LandCurveBottomBarItemView) findViewById(R.id.item_yuek));
        tabItems.add(5,
                (LandCurveBottomBarItemView) findViewById(R.id.item_4hk));
        tabItems.add(6,
                (LandCurveBottomBarItemView) findViewById(R.id.item_60mk));
        tabItems.add(7,
                (LandCurveBottomBarItemView) findViewById(R.id.item_minutes));
        tabItems.get(0).setItemName("分时");
        tabItems.get(1).setItemName("5日");
        tabItems.get(2).setItemName("日K");
        tabItems.get(3).setItemName("周K");
        tabItems.get(4).setItemName("月K");
        tabItems.get(6).setItemName("60分");
        tabItems.get(7).setItemName("更多");
        tabItems.get(5).setItemName("4小时");
        tabItems.get(7).setIvLogoVisiable(View.VISIBLE);
        tabItems.get(0).setOnClickListener(this);
        tabItems.get(1).setOnClickListener(this);
        tabItems.get(2).setOnClickListener(this);
        tabItems.get(3).setOnClickListener(this);
        tabItems.get(4).setOnClickListener(this);
        tabItems.get(6).setOnClickListener(this);
        tabItems.get(7).setOnClickListener(this);
        tabItems.get(5).setOnClickListener(this);
        techTextView = (TextView) findViewById(R.id.item_tech);
        techContainer = (RelativeLayout) findViewById(R.id.item_tech_container);
        techContainer.setOnClickListener(this);
        jetonAccessView = (ImageView) findViewById(R.id.item_jeton_access);
        jetonAccessView.setOnClickListener(this);
        // Starts with the default layout, 4小时 hidden and 60分 shown, until setPeriodType sets
        // another type.
        updateTabItemVisibility(periodType);
        applyTheme();
    }

    /**
     * 应用不同的主题样式
     */
    private void applyTheme() {
        tabBarBgColor = ThemeManager.getColor(getContext(), R.color.land_curve_tabbar_bg);
        this.setBackgroundColor(tabBarBgColor);
        techTextView.setTextColor(ThemeManager.getColor(getContext(),
                R.color.land_curve_tab_text_color));

        Drawable techDrawable = getResources().getDrawable(
                ThemeManager.getDrawableRes(getContext(), R.drawable.land_tech));
        // setCompoundDrawables uses the bounds already on the drawable, so they are set to its
        // minimum size first; otherwise the icon would have empty bounds.
        techDrawable.setBounds(0, 0, techDrawable.getMinimumWidth(),
                techDrawable.getMinimumHeight());
        techTextView.setCompoundDrawables(techDrawable, null, null, null);

        jetonAccessView.setImageResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.land_kline_access));
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        // This single listener serves the tech toggle, the chip button and the eight tabs. A view
        // with any other id reaches doTabClicked as ITEM_INDEX_INVALID.
        if (v.getId() == R.id.item_tech_container) {
            // 切换指标列表的显示状态
            techListVisible = !techListVisible;
            // The listener receives the state after the toggle, so the first click passes true.
            if (onTechButtonClickedListener != null) {
                onTechButtonClickedListener
                        .onTechButtonClicked(techListVisible);
            }
        } else if (v.getId() == R.id.item_jeton_access) {
            if (onJetonButtonClickedListener != null) {
                onJetonButtonClickedListener.onJetonButtonClicked();
            }
            // 点击后，要停止动画
            if (jetonAnimatorSet != null && jetonAnimatorSet.isRunning()) {
                // The clicked state is stored only if the pulse was running at the time of the
                // click. If no pulse runs, the click only reaches the listener and the stored
                // state stays as it was, so checkAndStartAnimation can start the pulse again.
                jetonAnimatorSet.end();
                jetonAnimatorSet = null;
                PreferenceUtil.putInt("sp_land_jeton_params", "sp_key_jeton_btn_clicked",
                        ACCESS_BTN_CLICKED);
            }
        } else {
            int itemIndex = ITEM_INDEX_INVALID;
            if (v.getId() == R.id.item_fenshi) {
                itemIndex = ITEM_INDEX_FENSHI;
            }
            else if (v.getId() == R.id.item_5fenshi) {
                itemIndex = ITEM_INDEX_5FENSHI;
            }
            else if (v.getId() == R.id.item_rik) {
                itemIndex = ITEM_INDEX_RIK;
            }
            else if (v.getId() == R.id.item_zhouk) {
                itemIndex = ITEM_INDEX_ZHOUK;
            }
            else if (v.getId() == R.id.item_yuek) {
                itemIndex = ITEM_INDEX_YUEK;
            }
            else if (v.getId() == R.id.item_60mk) {
                itemIndex = ITEM_INDEX_60MK;
            }
            else if (v.getId() == R.id.item_4hk) {
                itemIndex = ITEM_INDEX_4HOURS;
            }
            else if (v.getId() == R.id.item_minutes) {
                itemIndex = ITEM_INDEX_MINUTEK;
            }
            doTabClicked(itemIndex, true);
        }
    }

    /**
     * 根据点击的item index来更新tab的选中状态及处理一些操作
     *
     * @param tabIndex
     *            点击的items对应的index
     * @param isUserClick
     *            是否用户点击的
     */
    public void doTabClicked(int tabIndex, boolean isUserClick) {
        // Picking “更多” only opens the popup, and currentTabIndex keeps the old tab until an entry
        // is chosen. Any other index, including a sub index passed in from outside, goes to the
        // listener before setSelectedIndex, so oldItem is still the previous tab. For example,
        // from 日K (2) a click on 分时 reports (2, 0), then selects 0 and clears techListVisible.
        if (tabIndex != currentTabIndex) {
            if (tabIndex == ITEM_INDEX_MINUTEK) {
                showMinuteSubItems();
                tabItems.get(ITEM_INDEX_MINUTEK).setSubItemOpenStatus(true);
            } else {
                if (currentTabIndex == ITEM_INDEX_MINUTEK) {
                    tabItems.get(ITEM_INDEX_MINUTEK).setItemName("更多");
                }
                if (null != onItemChangedListener) {
                    onItemChangedListener.onItemChanged(currentTabIndex, tabIndex,
                            isUserClick);
                }
                setSelectedIndex(tabIndex);
                if (currentTabIndex == ITEM_INDEX_FENSHI ||
                        currentTabIndex == ITEM_INDEX_5FENSHI) {
                    // Only the flag is cleared here; onTechButtonClickedListener is not called for
                    // this change.
                    if (techListVisible) {
                        // 切到分时、5日时把指标列表收起来
                        techListVisible = !techListVisible;
                    }
                }
            }
        } else {
            // 点击同一TAB
            if (tabIndex == ITEM_INDEX_MINUTEK) {
                // 点击“更多”则弹出分K
                showMinuteSubItems();
                tabItems.get(ITEM_INDEX_MINUTEK).setSubItemOpenStatus(true);
            }
        }
        // 更新指标按钮的显示状态
        updateTechContainerVisibility();
    }

    /**
     * 判断index是否属于“更多”中的子项
     */
    private boolean isSubItemIndex(int itemIndex) {
        boolean ret = false;
        // Overseas: 60分 (6) and indexes 8 to 12 are popup entries, and 7 is the “更多” tab itself.
        // Default and XSB static index: only 8 to 12 count, so 60分 stays a normal tab. Any other
        // periodType makes no index a sub index.
        switch(periodType) {
            case PERIOD_TYPE_OVERSEAS:
                // 海外市场60分也在“更多”中
                if (itemIndex > ITEM_INDEX_4HOURS && itemIndex != ITEM_INDEX_MINUTEK) {
                    ret = true;
                }
                break;
            case PERIOD_TYPE_DEFAULT:
            case PERIOD_TYPE_XSB_STATIC_INDEX:
                if (itemIndex > ITEM_INDEX_MINUTEK) {
                    ret = true;
                }
                break;
            default:
                ret = false;
                break;
        }

        return ret;
    }

    /**
     * These PageComponent callbacks do no work here; only onForeground and onBackground have an
     * effect, which is to drive the chip pulse.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage data) {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public int OnNotifyProcess(String response) {
        // Always returns 0 and ignores the response.
        return 0;
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onForeground() {
        checkAndStartAnimation();
    }

    @Override
    public void onBackground() {
        checkAndStopAnimation();
    }

    /**
     * 设置选中的tab
     *
     * @param index
     *            选中项的index
     */
    public void setSelectedIndex(int index) {
        // A popup index relabels the “更多” tab, keeps the real index in selectedSubIndex and
        // selects tab 7. For example, 10 in default mode shows “15分” on tab 7. Any other index
        // becomes currentTabIndex directly, so ITEM_INDEX_INVALID leaves no tab highlighted.
        if (isSubItemIndex(index)) {
            switch (index) {
                case ITEM_INDEX_MINUTEK_1:
                    tabItems.get(ITEM_INDEX_MINUTEK).setItemName("1分");
                    break;
                case ITEM_INDEX_MINUTEK_5:
                    tabItems.get(ITEM_INDEX_MINUTEK).setItemName("5分");
                    break;
                case ITEM_INDEX_MINUTEK_15:
                    tabItems.get(ITEM_INDEX_MINUTEK).setItemName("15分");
                    break;
                case ITEM_INDEX_MINUTEK_30:
                    tabItems.get(ITEM_INDEX_MINUTEK).setItemName("30分");
                    break;
                case ITEM_INDEX_60MK:
                    tabItems.get(ITEM_INDEX_MINUTEK).setItemName("60分");
                    break;
                case ITEM_INDEX_2HOURS:
                    tabItems.get(ITEM_INDEX_MINUTEK).setItemName("2小时");
                    break;
                default:
                    break;
            }
            selectedSubIndex = index;
            // When called from itemClickListener, currentTabIndex is already 7 at this point, so
            // that caller puts the earlier tab back afterwards.
            preSelectedTabIndex = currentTabIndex;
            currentTabIndex = ITEM_INDEX_MINUTEK;
        } else {
            preSelectedTabIndex = currentTabIndex;
            currentTabIndex = index;
            tabItems.get(ITEM_INDEX_MINUTEK).setItemName("更多");
        }

        // Exactly one tab is marked selected, the one at position currentTabIndex. Tab 7 stands
        // for every popup entry.
        for (int i = 0; i < tabItems.size(); i++) {
            if (i == currentTabIndex) {
                tabItems.get(i).setItemSelectStatus(true);
            } else {
                tabItems.get(i).setItemSelectStatus(false);
            }
        }
        updateTechContainerVisibility();
    }

    /**
     * 设置指标打开状态
     */
    public void setTechListVisiable(boolean visible) {
        // Only records the flag: no listener is called and no view changes. It keeps the next
        // toggle in onClick in step with the caller's state.
        techListVisible = visible;
    }

    /**
     * 得到指标打开状态
     */
    public boolean getTechListVisiable() {
        return techListVisible;
    }

    /**
     * 得到上一次选中的index
     */
    public int getpreSelectedTabIndex() {
        // After a popup pick made from a normal tab, this holds that normal tab, not 7.
        return preSelectedTabIndex;
    }

    /**
     * 得到当前选中的index，选中“更多”时返回子项的index
     */
    public int getCurSelectTabIndexWithSub() {
        // With tab 7 selected and selectedSubIndex 9, this returns 9 (5分). If tab 7 was selected
        // through setSelectedIndex(7) before any entry was chosen, it returns 7.
        if (currentTabIndex == ITEM_INDEX_MINUTEK &&
                selectedSubIndex != ITEM_INDEX_INVALID) {
            return selectedSubIndex;
        }
        return currentTabIndex;
    }

    /**
     * 隐藏筹码、指标按钮
     *
     * @param stat 隐藏原因
     */
    public void hideJetonAndTechButton(int stat) {
        // Uses GONE, so on later tab changes updateTechContainerVisibility leaves the tech button
        // hidden while jetonHideReason differs from LAND_INVALID_ID. Passing LAND_INVALID_ID as
        // stat lets the next tab change show the button again.
        jetonAccessView.setVisibility(View.GONE);
        techContainer.setVisibility(View.GONE);
        jetonHideReason = stat;
    }

    /**
     * 显示筹码、指标按钮
     */
    public void showJetonAndTechButton() {
        // Shows the tech button even on 分时 or 5日. The next call to updateTechContainerVisibility
        // applies the rule for those tabs again.
        jetonAccessView.setVisibility(View.VISIBLE);
        techContainer.setVisibility(View.VISIBLE);
        jetonHideReason = LAND_INVALID_ID;
    }

    public void setmOnItemChangedListener(
            OnItemChangedListener mOnItemChangedListener) {
        onItemChangedListener = mOnItemChangedListener;
    }

    public void setmOnTechButtonClickedListener(
            OnTechButtonClickedListener mOnTechButtonClickedListener) {
        onTechButtonClickedListener = mOnTechButtonClickedListener;
    }

    public void setOnChipButtonClickedListener(OnJetonButtonClickedListener listener) {
        onJetonButtonClickedListener = listener;
    }

    public void setPeriodType(StockItem stockItem) {
        // Reset on every call, so a null item or an empty market id gives PERIOD_TYPE_DEFAULT. The
        // overseas market check wins over the XSB static index check. Only tab visibility is
        // updated here; the current selection is not changed.
        periodType = PERIOD_TYPE_DEFAULT;
        String marketId = "";
        if (stockItem != null) {
            marketId = stockItem.marketId;
            if (!TextUtils.isEmpty(marketId)) {
                if (StockCodeChecker.isInMarketListT(marketId)) {
                    periodType = PERIOD_TYPE_OVERSEAS;
                } else if (MiddlewareProxy.isSupportXSBStaticZhishu() && StockCodeChecker.isXsbStaticIndex(stockItem)) {
                    periodType = PERIOD_TYPE_XSB_STATIC_INDEX;
                }
            }
        }
        updateTabItemVisibility(periodType);
    }

    /**
     * 设置筹码按钮动画开始，让筹码按钮动起来
     */
    public void checkAndStartAnimation() {
        // Runs unless the stored state is ACCESS_BTN_CLICKED. A missing entry reads as
        // ACCESS_BTN_ANIMATOR_NOT_START, so both that state and ACCESS_BTN_NOT_CLICKED start the
        // pulse.
        int chipBtnClickState = PreferenceUtil.getInt("sp_land_jeton_params",
                "sp_key_jeton_btn_clicked", ACCESS_BTN_ANIMATOR_NOT_START);
        if (chipBtnClickState != ACCESS_BTN_CLICKED) {
            if (jetonAnimatorSet == null) {
                jetonAnimatorSet = new AnimatorSet();
            }
            // Each axis scales from 1 to 1.2 and back to 1 within the set's 500 ms duration, and
            // repeats without end until the set is ended.
            ValueAnimator rotateXAnimator = ObjectAnimator.ofFloat(jetonAccessView, "scaleX",
                    new float[]{1, 1.2f, 1});
            rotateXAnimator.setRepeatCount(ValueAnimator.INFINITE);
            ValueAnimator rotateYAnimator = ObjectAnimator.ofFloat(jetonAccessView, "scaleY",
                    new float[]{1, 1.2f, 1});
            rotateYAnimator.setRepeatCount(ValueAnimator.INFINITE);
            jetonAnimatorSet.play(rotateXAnimator).with(rotateYAnimator);
            jetonAnimatorSet.setDuration(500L);
            jetonAnimatorSet.start();
            // Records that the pulse has been shown. Only a click during the pulse in onClick
            // moves the state on to ACCESS_BTN_CLICKED.
            PreferenceUtil.putInt("sp_land_jeton_params", "sp_key_jeton_btn_clicked",
                    ACCESS_BTN_NOT_CLICKED);
        }
    }

    /**
     * 设置筹码按钮动画结束，让筹码按钮停为原来的样子
     */
    public void checkAndStopAnimation() {
        // Stops the pulse but leaves the stored state as it is, so the next onForeground starts it
        // again unless the button was clicked while the pulse ran.
        if (jetonAnimatorSet != null && jetonAnimatorSet.isRunning()) {
            jetonAnimatorSet.end();
            jetonAnimatorSet = null;
        }
    }

    /**
     * update bottom techContainer visibility.
     */
    private void updateTechContainerVisibility() {
        // 分时、5日不显示“更多指标”按钮
        if (currentTabIndex == ITEM_INDEX_FENSHI ||
                currentTabIndex == ITEM_INDEX_5FENSHI) {
            // INVISIBLE keeps the button's space in the bar on 分时 and 5日. A button already set to
            // GONE by hideJetonAndTechButton fails the VISIBLE check and stays GONE.
            if (techContainer.getVisibility() == View.VISIBLE) {
                techContainer.setVisibility(View.INVISIBLE);
            }
        } else if (techContainer.getVisibility() != View.VISIBLE) {
            // 按钮未被外部隐藏时才恢复显示
            if (jetonHideReason == LAND_INVALID_ID) {
                techContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 得到当前选中tab的cbas点位
     */
    public String getCBASid() {
        return getCBASid(currentTabIndex);
    }

    /**
     * 根据tab index得到cbas点位
     */
    public String getCBASid(int tabIndex) {
        // Returns an empty string for every index, including ITEM_INDEX_INVALID.
        return "";
    }

    /**
     * 创建分K弹框
     */
    private void createSubItemPopup() {
        // The popup is focusable and touchable outside, with a background drawable set, so a touch
        // outside it or the back key dismisses it; dismissal then calls onDismiss.
        subItemPopup = new PopupWindow(getContext());
        subItemPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        subItemPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        subItemPopup.setFocusable(true);
        subItemPopup.setOutsideTouchable(true);
        subItemPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View menuView = LayoutInflater.from(getContext()).inflate(R.layout.land_minutes_subitem, null);
        TextView tvMinutes1 = (TextView) menuView.findViewById(R.id.tv_minutes1);
        TextView tvMinutes5 = (TextView) menuView.findViewById(R.id.tv_minutes5);
        TextView tvMinutes15 = (TextView) menuView.findViewById(R.id.tv_minutes15);
        TextView tvMinutes30 = (TextView) menuView.findViewById(R.id.tv_minutes30);
        TextView tvMinutes60 = (TextView) menuView.findViewById(R.id.tv_minutes60);
        TextView tvHour2 = (TextView) menuView.findViewById(R.id.tv_hours2);
        TextView tvDivider5 = (TextView) menuView.findViewById(R.id.tv_divider_5_1);
        TextView tvDivider15 = (TextView) menuView.findViewById(R.id.tv_divider_15_5);
        TextView tvDivider30 = (TextView) menuView.findViewById(R.id.tv_divider_30_15);
        TextView tvDivider60 = (TextView) menuView.findViewById(R.id.tv_divider_60_30);
        TextView tvDivider120 = (TextView) menuView.findViewById(R.id.tv_divider_2_60);
        // The 60分 and 2小时 rows and their dividers appear only for overseas stocks, which matches
        // isSubItemIndex, where 60分 is a popup entry. For the other types 60分 is a tab of its own.
        switch (periodType) {
            case PERIOD_TYPE_OVERSEAS:
                tvMinutes60.setVisibility(View.VISIBLE);
                tvHour2.setVisibility(View.VISIBLE);
                tvDivider60.setVisibility(View.VISIBLE);
                tvDivider120.setVisibility(View.VISIBLE);
                break;
            case PERIOD_TYPE_DEFAULT:
            case PERIOD_TYPE_XSB_STATIC_INDEX:
                tvMinutes60.setVisibility(View.GONE);
                tvHour2.setVisibility(View.GONE);
                tvDivider60.setVisibility(View.GONE);
                tvDivider120.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        tvMinutes1.setOnClickListener(itemClickListener);
        tvMinutes5.setOnClickListener(itemClickListener);
        tvMinutes15.setOnClickListener(itemClickListener);
        tvMinutes30.setOnClickListener(itemClickListener);
        tvMinutes60.setOnClickListener(itemClickListener);
        tvHour2.setOnClickListener(itemClickListener);

        int textColor = ThemeManager.getColor(getContext(), R.color.land_curve_minutesk_item_text_color);
        tvMinutes1.setTextColor(textColor);
        tvMinutes5.setTextColor(textColor);
        tvMinutes15.setTextColor(textColor);
        tvMinutes30.setTextColor(textColor);
        tvMinutes60.setTextColor(textColor);
        tvHour2.setTextColor(textColor);

        int dividerColor = ThemeManager.getColor(getContext(), R.color.land_curve_item_divider_color);
        tvDivider120.setBackgroundColor(dividerColor);
        tvDivider60.setBackgroundColor(dividerColor);
        tvDivider30.setBackgroundColor(dividerColor);
        tvDivider15.setBackgroundColor(dividerColor);
        tvDivider5.setBackgroundColor(dividerColor);
        menuView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.land_curve_page_popup_bg));

        subItemPopup.setContentView(menuView);
        subItemPopup.setOnDismissListener(this);
    }

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starts from the stored sub index, so if the view matches none of these ids and tab 7
            // is already selected, nothing changes and no callback fires.
            int subIndex = selectedSubIndex;
            if (v.getId() == R.id.tv_minutes1) {
                subIndex = ITEM_INDEX_MINUTEK_1;
                tabItems.get(ITEM_INDEX_MINUTEK).setItemName("1分");
            } else if (v.getId() == R.id.tv_minutes5) {
                subIndex = ITEM_INDEX_MINUTEK_5;
                tabItems.get(ITEM_INDEX_MINUTEK).setItemName("5分");
            } else if (v.getId() == R.id.tv_minutes15) {
                subIndex = ITEM_INDEX_MINUTEK_15;
                tabItems.get(ITEM_INDEX_MINUTEK).setItemName("15分");
            } else if (v.getId() == R.id.tv_minutes30) {
                subIndex = ITEM_INDEX_MINUTEK_30;
                tabItems.get(ITEM_INDEX_MINUTEK).setItemName("30分");
            } else if (v.getId() == R.id.tv_minutes60) {
                subIndex = ITEM_INDEX_60MK;
                tabItems.get(ITEM_INDEX_MINUTEK).setItemName("60分");
            } else if (v.getId() == R.id.tv_hours2) {
                subIndex = ITEM_INDEX_2HOURS;
                tabItems.get(ITEM_INDEX_MINUTEK).setItemName("2小时");
            }

            // Choosing the entry that is already selected only closes the popup. Switching to a
            // different entry reports ITEM_INDEX_MINUTEK as the old item.
            if (currentTabIndex == ITEM_INDEX_MINUTEK) {
                if (subIndex != selectedSubIndex) {
                    if (null != onItemChangedListener) {
                        onItemChangedListener.onItemChanged(currentTabIndex, subIndex, true);
                    }
                    selectedSubIndex = subIndex;
                }
            } else {
                // Example: on 日K (2), choosing 15分 makes the listener get (2, 10).
                // setSelectedIndex(10) then selects tab 7, and preSelectedTabIndex ends as 2.
                if (null != onItemChangedListener) {
                    onItemChangedListener.onItemChanged(currentTabIndex, subIndex, true);
                }
                // currentTabIndex is set to 7 before setSelectedIndex. The tab shown before the
                // popup entry is kept as the previous tab afterwards.
                int lastTabIndex = currentTabIndex;
                selectedSubIndex = subIndex;
                preSelectedTabIndex = currentTabIndex;
                currentTabIndex = ITEM_INDEX_MINUTEK;
                setSelectedIndex(selectedSubIndex);
                preSelectedTabIndex = lastTabIndex;
            }
            // 选中分K后，未被外部隐藏的指标按钮恢复显示
            if (techContainer.getVisibility() != View.VISIBLE &&
                    jetonHideReason == LAND_INVALID_ID) {
                techContainer.setVisibility(View.VISIBLE);
            }
            if (subItemPopup != null) {
                // Dismissing fires onDismiss, which clears the open mark on the “更多” tab.
                subItemPopup.dismiss();
            }
        }
    };

    public void showMinuteSubItems() {
        // A popup already on screen is reused. Otherwise a new one is built so it reflects the
        // current periodType and theme.
        if (subItemPopup == null || !subItemPopup.isShowing()) {
            createSubItemPopup();
        }

        View minutesItem = findViewById(R.id.item_minutes);
        int offsetY0 = getResources().getDimensionPixelOffset(R.dimen.land_curve_minuteitem_popwin_offsety);
        int offsetX = getResources().getDimensionPixelOffset(R.dimen.land_curve_minuteitem_popwin_offsetx);
        int offsetY = offsetY0;
        int periodType = this.periodType;
        if (periodType == PERIOD_TYPE_OVERSEAS) {
            // 弹框中多出60分、2小时两项
            offsetY += HexinUtils.dp2px(getContext(), 30) * 2;
        }

        // The negative y offset lifts the popup above the anchor. For overseas stocks it rises by
        // offsetY0 plus the pixel size of 60 dp.
        subItemPopup.showAsDropDown(minutesItem, offsetX, -offsetY);
    }

    @Override
    public void onDismiss() {
        // Runs on every dismissal, whether it comes from an entry click or from a touch outside
        // the popup.
        tabItems.get(ITEM_INDEX_MINUTEK).setSubItemOpenStatus(false);
    }

    /**
     * 新三板静态指数不支持分时、5日，当前选中分时或5日时切换到日K
     *
     * @param stockItem 当前股票
     * return true 已切换到日K，false 未切换
     */
    public boolean dealBottomBar(StockItem stockItem) {
        // Only 分时 (0) and 5日 (1) fall below ITEM_INDEX_RIK. ITEM_INDEX_INVALID, the value before
        // any selection, is skipped, and popup selections count as 7 and are kept. The switch
        // reports fromUser as false to the listener.
        if (MiddlewareProxy.isSupportXSBStaticZhishu() && StockCodeChecker.isXsbStaticIndex(stockItem)) {
            if (currentTabIndex != ITEM_INDEX_INVALID && currentTabIndex < ITEM_INDEX_RIK) {
                doTabClicked(ITEM_INDEX_RIK, false);
                return true;
            }
        }
        return false;
    }

    private void updateTabItemVisibility(int type) {
        // Returns early if the list holds no 4小时 or no 60分 item.
        if (tabItems.get(ITEM_INDEX_4HOURS) == null || tabItems.get(ITEM_INDEX_60MK) == null) {
            return;
        }
        // 分时，5日显示
        tabItems.get(ITEM_INDEX_FENSHI).setVisibility(View.VISIBLE);
        tabItems.get(ITEM_INDEX_5FENSHI).setVisibility(View.VISIBLE);
        // 分时 and 5日 were just made visible, so changing away from the XSB static index type brings
        // them back. Only the XSB case hides them again.
        switch (type) {
            case PERIOD_TYPE_DEFAULT:
                tabItems.get(ITEM_INDEX_4HOURS).setVisibility(View.GONE);
                tabItems.get(ITEM_INDEX_60MK).setVisibility(View.VISIBLE);
                break;
            case PERIOD_TYPE_OVERSEAS:
                // 隐藏60分，显示4小时
                tabItems.get(ITEM_INDEX_60MK).setVisibility(View.GONE);
                tabItems.get(ITEM_INDEX_4HOURS).setVisibility(View.VISIBLE);
                break;
            // Only 分时, 5日 and 4小时 are hidden here. 60分 is shown as a tab.
            case PERIOD_TYPE_XSB_STATIC_INDEX:
                // 静态指数不显示分时，5日，4小时
                tabItems.get(ITEM_INDEX_FENSHI).setVisibility(View.GONE);
                tabItems.get(ITEM_INDEX_5FENSHI).setVisibility(View.GONE);
                tabItems.get(ITEM_INDEX_4HOURS).setVisibility(View.GONE);
                tabItems.get(ITEM_INDEX_60MK).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

}
