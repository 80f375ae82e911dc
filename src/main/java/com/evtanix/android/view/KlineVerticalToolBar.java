/*
 * A bottom toolbar for a candlestick chart page lets the user switch the chart period (day, week,
 * month, or a minute period picked from a horizontal popup), switch the technical indicator, and
 * open either the settings page or a function dialog. Every click goes through onClick into
 * setSelectView. That method either reports a period straight to the registered change listener or
 * opens the shared popup, whose index changes come back through onSelectedIndexChange. initPeriod
 * and setValue load the period and indicator tables that the popup and the labels read, and they
 * must run after inflation has bound the views and created the indicator name map. Two guide
 * bubbles are shown on cue from a guide queue, gated by attach and foreground state and by
 * counters kept in preferences. A screenshot-then-share flow is also wired in here.
 */
package com.evtanix.android.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.GGButton;
import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.function.FenshiFunctionDialog;
import com.evtanix.android.component.share.ShareHXDataModel;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.TabActivity;
import com.evtanix.plugininterface.BullShareInterface;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.bubblelayout.BubbleLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActionNavigator;
import unnamed.BridgeMessage;
import unnamed.ChartConfig;
import unnamed.CodeUtil;
import unnamed.CurveElement;
import unnamed.CurveLineDrawer;
import unnamed.CurveRootView;
import unnamed.CurveUnit;
import unnamed.FunctionLauncher;
import unnamed.GotoFrameAction;
import unnamed.GuideQueueManager;
import unnamed.JumpHelper;
import unnamed.DrawData;
import unnamed.MenuItemData;
import unnamed.PageComponent;
import unnamed.PredictionPopupHelper;
import unnamed.PreferenceUtil;
import unnamed.SelfStockGroupPopup;
import unnamed.ShareConstants;
import unnamed.ShareManager;
import unnamed.SharePopWindow;
import unnamed.StockCodeChecker;
import unnamed.StockItem;
import unnamed.TechCurveUnit;
import unnamed.TechDataManager;

/**
 * Plays four roles: page component for the lifecycle hooks, click listener for its own child
 * views, index listener for the popup, and screenshot listener. When the change listener is a
 * CurveSurfaceView, it is cast back to read the chart's stock, height, kline unit and curve
 * elements.
 */
public class KlineVerticalToolBar extends LinearLayout implements
        PageComponent,
        View.OnClickListener, KlineToolBarPopView.OnSelectedIndexChangeListener,
        ShareManager.ScreenShotListener, BullShareInterface.ShareListener {

    /**
     * Passed as the popup type when setValue finds no label for an indicator. It equals TECHLIST,
     * so onSelectedIndexChange takes the indicator branch.
     */
    private static final int TECH_SELECT_TYPE = 2;

    /**
     * Type code for the period popup. It is shared with the popup view and sent to the change
     * listener as the first argument.
     */
    public final static int PEROID = 1;

    /**
     * Type code for the indicator popup, used the same way as PEROID.
     */
    public final static int TECHLIST = 2;

    /**
     * Used only as keys in the period view map and by classifyPeriod, and both keys map to the
     * minute layout. classifyPeriod checks the expand table first, and that table holds 0 to 4, so
     * ids 0, 1, 2, 3, 4, 10 and 11 all become EXPANDDATA; only ids outside both tables, such as 8
     * or 9, become DEFAULTDATA.
     */
    public final static int DEFAULTDATA = 12;

    public final static int EXPANDDATA = 13;

    public final static int OTHERDATA = 14;

    /**
     * 显示的周期ids
     */
    public int[] periodDataIds = PERIOD_NAME_DEFAULT_DATAID;

    /**
     * 显示的周期名称
     */
    public String[] periodNames = DEFAULT_PERIOD_NAMES;


    /**
     * 周期默认ids
     */
    public final static int[] PERIOD_NAME_DEFAULT_DATAID = {
            4, 3, 2, 1, 0
    };

    /**
     * 周期拓展ids
     */
    public final static int[] PERIOD_NAME_EXPAND_DATAID = {
            11, 10, 4, 3, 2, 1, 0
    };

    /**
     * 其他非分钟周期ids
     */
    public final static int[] PERIOD_NAME_OTHER_DATAID = {
            5, 6, 7
    };

    /**
     * Parallel to PERIOD_NAME_DEFAULT_DATAID: name i labels id i, so 60分 pairs with id 4 and 1分
     * with id 0. initPeriod swaps both arrays together to keep that pairing.
     */
    public final static String[] DEFAULT_PERIOD_NAMES = {
            "60分", "30分", "15分", "5分", "1分"
    };

    /**
     * Parallel to PERIOD_NAME_EXPAND_DATAID. It puts 4小时 for id 11 and 2小时 for id 10 ahead of the
     * default five.
     */
    public final static String[] EXPAND_PERIOD_NAMES = {
            "4小时", "2小时", "60分", "30分", "15分", "5分", "1分"
    };

    /**
     * Label shown on the minute button whenever day, week or month is the active period.
     */
    private final static String MINUTE_TEXT = "分钟";
    public final static int FEEDBACK_TIMES = 3;

    /**
     * 包装周期控件的LinearLayout
     */
    private LinearLayout minutePeriodLayout;
    /**
     * 日周期按钮
     */
    private TextView dayPeriodTv;
    /**
     * 周周期按钮
     */
    private TextView weekPeriodTv;
    /**
     * 月周期按钮
     */
    private TextView monthPeriodTv;
    /**
     * 分钟周期按钮
     */
    private TextView minutePeriodTv;
    /**
     * 技术按钮
     */
    private TextView techTv;
    /**
     * 周期上拉popWindow
     */
    private PopupWindow periodPopup;

    /**
     * Full-width guide bubble over the chart, built by initAndShowGuidePopWindow. Dismissing it
     * reports back to the guide controller.
     */
    private PopupWindow cjeGuidePopup;

    /**
     * Small guide bubble anchored near the settings button and closed through eneCloseLayout.
     */
    private PopupWindow eneGuidePopup;
    /**
     * 技术Layout
     */
    private RelativeLayout techLayout;

    /**
     * Indicator ids in the same order as techNames and techNamesShown. A popup index maps through
     * this array to the id sent to the listener.
     */
    public int[] techDataIds = null;
    /**
     * 周期和技术的上拉控件
     */
    private ImageView periodImg, techImg;
    /**
     * 技术名字翻转map
     */
    private Map<Integer, String> techValueMap = null;
    /**
     * 技术显示
     */
    public String[] techNames = null;

    /**
     * Display names parallel to techDataIds. findTechIndex matches the indicator label against
     * these.
     */
    public String[] techNamesShown = null;
    /**
     * 设置按钮
     */
    private RelativeLayout setLayout;
    /**
     * Settings label whose red tip keeps showing until the settings entry has been opened three
     * times.
     */
    private RedTipTextView setTipTv;
    /**
     * Alternative settings entry, shown instead of setLayout when the middleware flag asks for it.
     * It opens the function dialog rather than the settings page.
     */
    private LinearLayout setLayoutPop;
    private Dialog dialog;
    /**
     * 周期和技术监听事件
     */
    private PeroidTechL2ButtonList.OnPeroidOrTechChangeListener peroidTechL2ButtonListListener;

    /**
     * Together with inBackground, this gates both guides: they show only while attached and in the
     * foreground. inBackground starts true, so no guide shows before the first onForeground.
     */
    private boolean attached = false;
    private boolean inBackground = true;
    // 标记是否已经显示了引导窗口
    private static boolean cjeGuideShown = false;
    /**
     * Static like cjeGuideShown, so the ene guide is attempted at most once per process across all
     * toolbar instances.
     */
    private static boolean eneGuideShown = false;

    private int themeColor;

    private ProgressDialog progressDialog;

    /**
     * Controller handed in by the guide queue when this toolbar's guide is due. It is cleared in
     * onBackground.
     */
    private GuideQueueManager.GuideController mGuideController;
    private GuideQueueManager.GuideListener mCjeListener;
    private GuideQueueManager.GuideListener mEneListener;
    /**
     * Created after each cje guide is shown, and removed from the view's message queue when that
     * guide is dismissed.
     */
    private DismissPopupRunnable mDismissRunnable;

    /**
     * Stock used by the function dialog and its handlers; it is set from outside through
     * setStockInfo.
     */
    private StockItem mStockInfo = null;
    private LinearLayout eneCloseLayout;
    /**
     * Popup returned by PredictionPopupHelper. It is passed back on the next call and dismissed in
     * onBackground.
     */
    private PopupWindow mPredictionPopup;
    private FenshiFunctionDialog mFunctionDialog;

    /**
     * True while a minute period is active. It stops notifyPeriodSelected from resending a minute
     * period when the minute button is tapped again, and it routes updatePeriodDisplay past its
     * first branch.
     */
    private boolean mSuppressPeriodChange = false;

    public KlineVerticalToolBar(Context context) {
        super(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public KlineVerticalToolBar(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KlineVerticalToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing for null or for a popup that is not showing, so callers can pass any of the
     * popup fields.
     */
    public void dismissPopUpWindow(PopupWindow popup) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    public StockItem getStockInfo() {
        return mStockInfo;
    }

    /**
     * Shows the ene bubble only while attached and in the foreground, and only if the user has
     * closed it fewer than two times. That counter is raised in setSelectView when the close area
     * is tapped, not here.
     */
    public void handleEneGuidePopupwindow() {
        if (eneGuideShown || !attached || inBackground) {
            return;
        }

        // Set before the preference check, so even a skipped attempt uses up this process's one
        // try.
        eneGuideShown = true;
        // 已经显示超过2次，则不再显示
        if (PreferenceUtil.getInt("_sp_addtechguid_tip", "kline_ene_setting_yindao_tip", 0) >= 2) {
            return;
        }

        if (eneGuidePopup != null && eneGuidePopup.isShowing()) {
            return;
        }

        int width = getResources().getDimensionPixelSize(
                R.dimen.kline_ene_guide_width);
        int height = getResources().getDimensionPixelSize(
                R.dimen.kline_ene_guide_heigh);

        View guideView = createEneGuideView(width, height);
        eneCloseLayout = (LinearLayout) guideView.findViewById(R.id.ene_close);
        eneCloseLayout.setOnClickListener(this);

        eneGuidePopup = new PopupWindow(guideView, width, height, true);
        eneGuidePopup.setAnimationStyle(R.style.guideAnim);
        eneGuidePopup.setFocusable(false);
        eneGuidePopup.setOutsideTouchable(false);
        eneGuidePopup.setBackgroundDrawable(new BitmapDrawable());

        int size = getResources()
                .getDimensionPixelSize(R.dimen.more_yellow_zone);
        // Offset from the right edge: half of the settings label width plus the yellow zone, plus
        // the item margin, minus 36/380 of the bubble width. For example, label 100, zone 20,
        // margin 10 and width 380 give 60 + 10 - 36 = 34.
        int x = ((setTipTv.getWidth() + size) / 2)
                + getResources().getDimensionPixelSize(
                R.dimen.kline_toolbar_item_right)
                - getResources().getDimensionPixelSize(
                R.dimen.kline_ene_guide_width)
                * 36 / 380;
        // With BOTTOM gravity, y lifts the bubble from the bottom edge by the toolbar height plus
        // the virtual navigation bar height.
        int y = this.getHeight() + HexinUtils.getVirtualBarHeight();
        eneGuidePopup.showAtLocation(this, Gravity.BOTTOM | Gravity.RIGHT, x, y);
    }

    /**
     * Called by the cje guide listener. Each early exit before the popup is built calls
     * setGuideShown(false) on the controller, except the exit taken when the popup is already
     * visible. When the listener is not a chart surface, the stock check is skipped and curveView
     * stays null for computeGuidePosition.
     */
    @SuppressLint("NewApi")
    public void initAndShowGuidePopWindow() {
        CurveSurfaceView curveView = null;
        if (peroidTechL2ButtonListListener != null
                && peroidTechL2ButtonListListener instanceof CurveSurfaceView) {
            curveView = (CurveSurfaceView) peroidTechL2ButtonListListener;
            // 只对支持的股票展示引导
            if (!isSupportedStock(curveView.getStockInfo())) {
                if (mGuideController != null) {
                    mGuideController.setGuideShown(false);
                }
                return;
            }
        }
        // 检查每个页面是否已经引导展示过一次
        if (cjeGuideShown || !attached || inBackground) {
            if (mGuideController != null) {
                mGuideController.setGuideShown(false);
            }
            return;
        }

        // Static flag, set before the count and screen checks, so the guide is attempted once per
        // process whatever those checks decide.
        cjeGuideShown = true;
        // 已经显示超过2次或非大屏，则不再显示
        int cjeGuideShownTimes = PreferenceUtil.getInt("_sp_addtechguid_tip", "kline_cje_setting_yindao_tip", 0);
        boolean isBigScreen = HexinUtils.isBigScreen();
        // Once the guide has been tapped twice it stops for good, and small screens never see it.
        if (cjeGuideShownTimes >= 2 || !isBigScreen) {
            if (mGuideController != null) {
                mGuideController.setGuideShown(false);
            }
            return;
        }
        if (cjeGuidePopup != null && cjeGuidePopup.isShowing()) {
            return;
        }
        // Raised only in this local. The preference is written with this value only when the guide
        // itself is tapped, so a guide dismissed any other way does not add to the count.
        ++cjeGuideShownTimes;

        // values[0] is the popup height and values[1] its top offset in the window.
        int[] values = computeGuidePosition(curveView);

        int y = values[1];
        int height = values[0];
        int width = HexinUtils.getWindowWidth();

        cjeGuidePopup = new PopupWindow(getContext());
        cjeGuidePopup.setHeight(height);
        cjeGuidePopup.setWidth(width);
        cjeGuidePopup.setFocusable(false);
        cjeGuidePopup.setOutsideTouchable(false);
        cjeGuidePopup.setBackgroundDrawable(new BitmapDrawable());

        // On any dismissal, the pending dismiss runnable is removed and the controller is told
        // this guide ended.
        cjeGuidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                removeCallbacks(mDismissRunnable);
                if (mGuideController != null) {
                    mGuideController.onGuideDismiss(mCjeListener);
                }
            }
        });

        View guideView = createCjeGuideView(width, height, y,
                cjeGuideShownTimes);
        RoundGuideView roundView = (RoundGuideView) guideView
                .findViewById(R.id.guide_center_round);

        cjeGuidePopup.setContentView(guideView);
        cjeGuidePopup.showAtLocation(this, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);
        roundView.start();

        mDismissRunnable = new DismissPopupRunnable();
    }

    /**
     * 点击周期，设置图标颜色
     * @param periodId
     * @param periodMap
     */
    private void updatePeriodSelection(int periodId,
                                       Map<Integer, View> periodMap) {
        // Selects each view whose key equals periodId and clears the rest. The minute layout sits
        // under two keys, EXPANDDATA and DEFAULTDATA.
        for (Map.Entry<Integer, View> peroidMapEntry : periodMap.entrySet()) {
            // getKey() is unboxed for the comparison, so keys are compared by value.
            if (peroidMapEntry.getKey() == periodId) {
                peroidMapEntry.getValue().setSelected(true);
            } else {
                peroidMapEntry.getValue().setSelected(false);
            }
        }
    }

    /**
     * Collapses a period id to a map key. Ids in the expand table become EXPANDDATA (13), day,
     * week and month ids 5, 6 and 7 pass through, and anything else becomes DEFAULTDATA (12). For
     * example, 3 gives 13, 6 gives 6 and 9 gives 12.
     */
    private int classifyPeriod(int peroid) {
        if (containsValue(PERIOD_NAME_EXPAND_DATAID, peroid)) { // 拓展分钟
            peroid = EXPANDDATA;
        } else if (!containsValue(PERIOD_NAME_OTHER_DATAID, peroid)) { // 非日、周、月周期
            peroid = DEFAULTDATA;
        }
        return peroid;
    }

    /**
     * Sets the minute button label from the raw id. The first branch handles a minute key while
     * not suppressed: with default tables, id 1 gives index 3 and the label 5分. Day, week and
     * month reset the label to 分钟 and clear suppression. Otherwise an id in the current table
     * still relabels. findPeriodIndex falls back to 0, so with default tables id 11 shows 60分.
     */
    private void updatePeriodDisplay(int periodId, int selectedIndex) {
        if (periodId == EXPANDDATA && !mSuppressPeriodChange) {//拓展分钟
            minutePeriodTv.setText(periodNames[findPeriodIndex(selectedIndex)]);
            mSuppressPeriodChange = true;
        } else if (isOtherPeriod(selectedIndex)) {//日、周、月周期
            minutePeriodTv.setText(MINUTE_TEXT);
            mSuppressPeriodChange = false;
        } else if (containsValue(periodDataIds, selectedIndex)) {
            //当前切到分钟周期
            minutePeriodTv.setText(periodNames[findPeriodIndex(selectedIndex)]);
            mSuppressPeriodChange = true;
        }
    }

    /**
     * Order matters: classify first, then relabel (which may flip mSuppressPeriodChange), then
     * mark the selected view. The map is rebuilt from the current view fields on every call.
     */
    private void updateDefaultPeriodSelection(int type) {
        Map<Integer, View> periodMap = buildPeriodViewMap();
        int periodId = classifyPeriod(type);
        updatePeriodDisplay(periodId, type);
        updatePeriodSelection(periodId, periodMap);
        periodMap.clear();
    }

    /**
     * Called from the ene guide listener; smaller screens skip the guide entirely.
     */
    private void showEneGuideIfBigScreen() {
        if (HexinUtils.isBigScreen()) {
            handleEneGuidePopupwindow();
        }
    }

    /**
     * 点击引导位置时，触发该位置的指标曲线
     */
    private void clickCurveElementAt(float x, float y) {
        // Subtracts the title bar and status bar heights from the window y before hit testing, the
        // reverse of computeGuidePosition, which added them.
        TechCurveUnit unit = findCurveElementAt(x,
                y - HexinUtils.getTitleBarHeight(getContext()) - HexinUtils.getStatusBarHeight());
        if (unit != null) {
            // Only the first unit hit receives the key event, with itself passed as the source.
            unit.onKeyEvent(unit, 4, null);
        }
    }

    private View createEneGuideView(int width, int height) {
        View guideView = LayoutInflater.from(getContext()).inflate(
                R.layout.ene_guide_popview, null);
        BubbleLayout bubbleLayout = (BubbleLayout) guideView.findViewById(R.id.bubble_layout);
        // Arrow geometry scales from a 380 × 74 layout. With width 380 and height 74, the arrow
        // sits at 332 px and is 25 px wide and 12 px tall.
        bubbleLayout.setArrowPosition(width - width * 48 / 380);
        bubbleLayout.setArrowWidth(width * 25 / 380);
        bubbleLayout.setArrowHeight(height * 12 / 74);
        bubbleLayout.requestLayout();
        return guideView;
    }

    /**
     * Builds the full-width cje guide: a round highlight centred at width/2 and height/2.6, with a
     * bubble below whose arrow sits under that centre. Tapping anywhere dismisses the popup, sends
     * a tap to the curve under the highlight, and saves shownTimes as the new count.
     */
    private View createCjeGuideView(int width, int height, final int y, final int shownTimes) {
        View guideView = LayoutInflater.from(getContext()).inflate(
                R.layout.new_guide_layout, null);
        BubbleLayout bubbleLayout = (BubbleLayout) guideView.findViewById(R.id.guide_bottom);
        bubbleLayout.setVisibility(View.VISIBLE);
        TextView bottomTv = (TextView) guideView.findViewById(R.id.bottom_tv);
        RoundGuideView roundView = (RoundGuideView) guideView.findViewById(R.id.guide_center_round);
        guideView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        int bubbleWidth = getResources().getDimensionPixelOffset(
                R.dimen.firstpage_node_entrylist_item_out_margin_bottom)
                + getResources().getDimensionPixelOffset(R.dimen.firstpage_node_ads_add_height);
        int bubbleHeight = getResources().getDimensionPixelOffset(
                R.dimen.firstpage_node_survey_margin_top);
        // For example, height 180 gives 180 / 2.6 = 69.2, truncated to 69.
        final int centerY = (int) (height / 2.6F);
        final int centerX = width / 2;
        roundView.setCenter(new Point(centerX, centerY));
        ((LinearLayout.LayoutParams) roundView.getLayoutParams()).height =
                (int) roundView.getOuterMaxRadius2() + centerY;
        // The bubble is centred on centerX by a left margin of half its width.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bubbleLayout.getLayoutParams();
        int halfBubbleWidth = bubbleWidth / 2;
        layoutParams.leftMargin = centerX - halfBubbleWidth;
        layoutParams.width = bubbleWidth;
        layoutParams.height = bubbleHeight;
        // Arrow width scales from a 230-wide bubble: width 230 gives 25, placed at 115 - 12 = 103
        // so that its middle falls on centerX.
        int arrowWidth = bubbleWidth * 25 / 230;
        bubbleLayout.setArrowPosition(halfBubbleWidth - arrowWidth / 2);
        bubbleLayout.setArrowWidth(arrowWidth);
        bubbleLayout.setArrowHeight(bubbleHeight * 12 / 70);
        bubbleLayout.requestLayout();
        bottomTv.setText(R.string.pop_guide_cje_change);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopUpWindow(cjeGuidePopup);
                // centerY is relative to the popup, so adding the popup's top y turns it into a
                // window position for clickCurveElementAt.
                clickCurveElementAt(centerX, centerY + y);
                PreferenceUtil.putInt("_sp_addtechguid_tip", "kline_cje_setting_yindao_tip", shownTimes);
            }
        });
        return guideView;
    }

    /**
     * 判断resId
     *
     * @param view
     */
    private void setSelectView(View view) {

        // Day, week and month clear suppression before notifying, because notifyPeriodSelected
        // ignores calls while it is set. For example, leaving 15分 for day sends id 5 and relabels
        // the minute button 分钟.
        if (view == dayPeriodTv) {
            mSuppressPeriodChange = false;
            notifyPeriodSelected(5);
            updateDefaultPeriodSelection(5);
        } else if (view == weekPeriodTv) {
            mSuppressPeriodChange = false;
            notifyPeriodSelected(6);
            updateDefaultPeriodSelection(6);
        } else if (view == monthPeriodTv) {
            mSuppressPeriodChange = false;
            notifyPeriodSelected(7);
            updateDefaultPeriodSelection(7);
        } else if (view == minutePeriodLayout) {
            // Coming from day, week or month, the tap switches to the first minute id (4 by
            // default, 11 in expanded markets) and then opens the list. When a minute period is
            // already active, only the list opens. The notify call comes before the selection
            // update because the update turns suppression on.
            if (!mSuppressPeriodChange) {
                notifyPeriodSelected(periodDataIds[0]);
                updateDefaultPeriodSelection(periodDataIds[0]);
            }
            dismissPopUpWindow(periodPopup);
            showPeriodPopup(PEROID, periodNames);
            // The arrow points down while the popup is open, and the popup's dismiss listener
            // turns both arrows back.
            periodImg.setBackgroundResource(R.drawable.kline_toolbar_down);
        } else if (view == techLayout) {
            dismissPopUpWindow(periodPopup);
            showPeriodPopup(TECHLIST, techNames);
            techImg.setBackgroundResource(R.drawable.kline_toolbar_down);
        } else if (view == setLayout) {
            if (eneGuidePopup != null && eneGuidePopup.isShowing()) {
                dismissPopUpWindow(eneGuidePopup);
            }
            markSetGuideShown();
            openSettingsPage();
        } else if (view == setLayoutPop) {
            if (eneGuidePopup != null && eneGuidePopup.isShowing()) {
                dismissPopUpWindow(eneGuidePopup);
            }
            showFunctionDialog();
        } else if (view == eneCloseLayout) {
            dismissPopUpWindow(eneGuidePopup);
            int eneGuideShownTimes = PreferenceUtil.getInt("_sp_addtechguid_tip", "kline_ene_setting_yindao_tip", 0);
            PreferenceUtil.putInt("_sp_addtechguid_tip", "kline_ene_setting_yindao_tip", ++eneGuideShownTimes);
        }

    }

    private void openSettingsPage() {
        GotoFrameAction action = new GotoFrameAction(1, 1724, false);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Raises the settings-tip counter while it is below three and hides the tip for now;
     * updateSetRedTip decides on the next foreground whether it shows again. For example, count 1
     * is stored as 2 and the tip returns later; count 2 is stored as 3 and the tip stays hidden.
     */
    private void markSetGuideShown() {
        int guidShowTimes = PreferenceUtil.getInt(getContext(), "_sp_addtechguid_tip", "kline_dk_setting_yindao_tip", 0);
        if (guidShowTimes < 3) {
            guidShowTimes += 1;
            setTipTv.setRedTipVisibility(2);
            PreferenceUtil.putInt(getContext(), "_sp_addtechguid_tip", "kline_dk_setting_yindao_tip", guidShowTimes);
        }
    }

    public void setOnPeroidTechL2ButtonListListener(
            PeroidTechL2ButtonList.OnPeroidOrTechChangeListener listener) {
        this.peroidTechL2ButtonListListener = listener;
    }

    /**
     * Ignored without a listener or while a minute period suppresses changes.
     */
    private void notifyPeriodSelected(int period) {
        if (peroidTechL2ButtonListListener != null && !mSuppressPeriodChange) {
            peroidTechL2ButtonListListener.onPeroidOrTechChanage(PEROID, period);
        }
    }

    /**
     * Returns null unless the change listener is a chart surface.
     */
    private TechCurveUnit findCurveElementAt(float x, float y) {
        if (peroidTechL2ButtonListListener != null
                && peroidTechL2ButtonListListener instanceof CurveSurfaceView) {
            CurveSurfaceView curveView = (CurveSurfaceView) peroidTechL2ButtonListListener;
            return findHitCurveElement(curveView, x, y);
        }
        return null;
    }

    private boolean containsValue(int[] array, int value) {
        for (int item : array) {
            if (item == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * For periods, the result is the position of the minute button text in periodNames, or -1 when
     * the label is 分钟 or matches no name. For indicators, an unmatched label falls back to 0. Any
     * other type yields -1.
     */
    private int findSelectedIndex(int type) {
        int index = -1;
        if (type == PEROID) {
            String periodText = minutePeriodTv.getText().toString();
            for (int i = 0; i < periodNames.length; i++) {
                if (periodNames[i].equals(periodText)) {
                    index = i;
                    break;
                }
            }
        } else if (type == TECHLIST) {
            String techText = techTv.getText().toString();
            index = findTechIndex(techText);
            if (index == -1) {
                index = 0;
            }
        }
        return index;
    }

    /**
     * Guarded on techNames but matches against techNamesShown; setValue fills both together.
     */
    private int findTechIndex(String techText) {
        if (techNames != null) {
            for (int i = 0; i < techNamesShown.length; i++) {
                if (techNamesShown[i].equals(techText)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Walks the curve elements in list order and returns the first indicator unit whose hit test
     * contains the point, or null when the root view is absent.
     */
    private TechCurveUnit findHitCurveElement(CurveSurfaceView curveView,
                                              float x, float y) {
        CurveRootView rootView = curveView.getCurveRootView();
        if (rootView != null) {
            List<CurveElement> elements = rootView.getCurveElements();
            for (CurveElement element : elements) {
                if (element instanceof TechCurveUnit && element.hitTest(x, y)) {
                    return (TechCurveUnit) element;
                }
            }
        }
        return null;
    }

    /**
     * Returns {height, y}: the guide is 18% of the chart height tall, and its top sits 64% down
     * the chart, below the status and title bars. For example, chart 1000, status 60 and title 120
     * give {180, 820}. Without a chart, the chart height is estimated from the screen.
     */
    private int[] computeGuidePosition(CurveSurfaceView curveView) {
        int height;
        int y;
        int statusBarHeight = HexinUtils.getStatusBarHeight();
        int titleBarHeight = getResources().getDimensionPixelSize(
                R.dimen.titlebar_height);
        int[] values = new int[]{0, 0};
        if (curveView != null) {
            height = curveView.getMeasuredHeight();
            values[0] = (int)(0.18 * height);
            y = statusBarHeight + titleBarHeight + (int)(0.64 * height);
        } else {
            // Takes the longer of the window height and width as the screen height.
            int screenHeight = HexinUtils.getWindowHeight() > HexinUtils.getWindowWidth() ? HexinUtils.getWindowHeight() : HexinUtils.getWindowWidth();
            // Density is multiplied before the cast to int. A density of 2.75 therefore gives
            // 2.75 * 55 = 151 px.
            int bottomBarHeight = (int) (HexinUtils.getDensity() * 55);
            int toolbarHeight = screenHeight - statusBarHeight - titleBarHeight
                    - bottomBarHeight;
            View rootView = this.getRootView();
            if (rootView != null) {
                // Also subtracts the gap between the window height and the root view's longer
                // side.
                toolbarHeight -= calcPopupOffsetY(rootView);
            }
            values[0] = (int)(0.18 * toolbarHeight);
            y = statusBarHeight + titleBarHeight + (int)(0.64 * toolbarHeight);
        }
        values[1] = y;
        return values;
    }

    /**
     * Maps a period id to its index in periodDataIds, with negative or unknown ids falling back to
     * 0. With default tables, id 4 gives 0, id 0 gives 4 and id 11 gives 0.
     */
    private int findPeriodIndex(int peroid) {
        if (peroid < 0) {
            return 0;
        }
        for (int i = 0; i < periodDataIds.length; i++) {
            if (periodDataIds[i] == peroid) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Sums estimated widths of the TextView items before selectedIndex; other children are skipped
     * and not counted. Each width is the text width plus twice the item side padding plus 1,
     * truncated: text 40.5 with padding 12 gives 65, so index 2 starts at 130. An index that is
     * never reached returns the total width.
     */
    private int measureItemOffset(KlineToolBarPopView popView, int count,
                                  int selectedIndex) {
        int startLocation = 0;
        int index = 0;
        for (int i = 0; i < count; i++) {
            View itemView = popView.getChildAt(i);
            if (itemView instanceof TextView) {
                TextView itemText = (TextView) itemView;
                if (index == selectedIndex) {
                    return startLocation;
                } else {
                    Paint paint = new Paint();
                    paint.setTextSize(itemText.getTextSize());
                    float measureText = paint.measureText((String) itemText.getText());
                    float padding = getResources().getDimension(
                            R.dimen.kline_toolbar_detail_item_left) * 2;
                    startLocation += (int) (measureText + padding + 1);
                    ++index;
                }
            }
        }
        return startLocation;
    }

    public void initItemStartPosition(int type, final KlineToolBarPopView popView,
                                      final HorizontalScrollView horizontalScrollView) {
        int selectedIndex = findSelectedIndex(type);
        int count = popView.getChildCount();
        final int startLocation = measureItemOffset(popView, count,
                selectedIndex);
        // Index 0 needs no scroll. The scroll is posted so it runs on the message queue after the
        // current pass, adding the offset to the current scroll position.
        if (selectedIndex != 0) {
            horizontalScrollView.post(new Runnable() {
                @Override
                public void run() {
                    horizontalScrollView.scrollTo(horizontalScrollView.getScrollX()
                            + startLocation, horizontalScrollView.getScrollY());
                }
            });
        }
        // The selected item is looked up at selectedIndex * 2, which matches TextView items
        // alternating with other children, as the skipping in measureItemOffset allows.
        View itemView = popView.getChildAt(selectedIndex * 2);
        if (itemView instanceof TextView) {
            popView.setShowClick(itemView);
        }
    }

    /**
     * 显示周期选择弹窗
     * @param type
     * @param periods
     */
    private void showPeriodPopup(int type, String[] periods) {

        // 创建上拉布局，载入自定义布局文件
        View contentView = LayoutInflater.from(getContext()).inflate(
                R.layout.view_kline_v_toolbar_detail, null);
        contentView.setBackgroundColor(getResources().getColor(
                R.color.kline_toolbar_item_backgroud));
        final KlineToolBarPopView popView = (KlineToolBarPopView) contentView
                .findViewById(R.id.toolbar_index);
        final HorizontalScrollView horizontalScrollView = (HorizontalScrollView) contentView
                .findViewById(R.id.hscroll_period);
        // The same popup serves periods and indicators; the type given here comes back in
        // onSelectedIndexChange to pick the branch.
        popView.initToolBarModel(type, periods);
        popView.addStateChangeListener(this);

        // 创建PopupWindow
        periodPopup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        periodPopup.setFocusable(true);

        // Selection and scroll are set up before the popup is shown; the scroll itself is posted
        // and runs later.
        initItemStartPosition(type, popView, horizontalScrollView);

        // 设置PopupWindow外部区域是否可触摸
        periodPopup.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
        periodPopup.setBackgroundDrawable(new BitmapDrawable(
                getResources(), (Bitmap) null));
        // y is the toolbar's top in the window minus the content's measured height, so the popup
        // sits directly above the toolbar at full width.
        int[] parentLocation = new int[2];
        getLocationInWindow(parentLocation);
        int[] size = HexinUtils.getViewMeasuredSize(contentView);
        int offset = size[1];
        periodPopup.showAtLocation(KlineVerticalToolBar.this, Gravity.NO_GRAVITY, 0, parentLocation[1] - offset);
        // Any dismissal turns both arrows back up, whichever popup type was open.
        periodPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                periodImg.setBackgroundResource(R.drawable.kline_toolbar_up);
                techImg.setBackgroundResource(R.drawable.kline_toolbar_up);
            }
        });
    }

    @Override
    public void onActivity() {
        // Re-reads the themed background, as bindViews does, so a theme change is picked up.
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_stockprice_bottom));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onBackground() {
        // Leaving the page hides every popup and dialog this toolbar owns and drops the guide
        // controller, so a later guide needs a controller handed in again.
        inBackground = true;

        dismissPopUpWindow(periodPopup);
        dismissPopUpWindow(cjeGuidePopup);
        dismissPopUpWindow(eneGuidePopup);
        dismissPopUpWindow(mPredictionPopup);
        dismissDialog();

        if (mGuideController != null) {
            mGuideController = null;
        }
        if (mFunctionDialog != null && mFunctionDialog.isShowing()) {
            // The function dialog is dismissed through dismissRightNow rather than a plain
            // dismiss.
            mFunctionDialog.dismissRightNow();
        }
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        setSelectView(v);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation, so all lookups, listeners and the indicator map
        // are set up here.
        bindViews();
    }

    @Override
    public void onForeground() {
        // Refreshes the settings red tip before clearing inBackground, which reopens the guide
        // gates.
        themeColor = ThemeManager.getColor(getContext(),
                R.color.kline_toolbar_item_backgroudtheme);
        updateSetRedTip();
        inBackground = false;
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
        // Unlike onBackground, this also drops the dialog reference.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onResult(int instanceId, String result) {
    }

    @Override
    public void onSelectedIndexChange(int type, int selectIndex, int preIndex) {
        // Without a listener, index changes are ignored entirely and no label is updated.
        if (peroidTechL2ButtonListListener == null) {
            return;
        }
        switch (type) {
            case PEROID:
                // Picking the current item again does nothing. Otherwise the index maps through
                // periodDataIds: with expanded tables, index 1 gives id 10 and the label 2小时.
                if (preIndex != selectIndex) {
                    int periodDataId = periodDataIds[selectIndex];
                    peroidTechL2ButtonListListener.onPeroidOrTechChanage(PEROID,
                            periodDataId);
                    minutePeriodTv.setText(periodNames[selectIndex]);
                }
                break;
            case TECHLIST:
                // The list closes on any indicator pick, even the current one, whereas period
                // picks leave it open.
                dismissPopUpWindow(periodPopup);
                if (preIndex != selectIndex) {
                    int techDataId = techDataIds[selectIndex];
                    peroidTechL2ButtonListListener.onPeroidOrTechChanage(
                            TECHLIST, techDataId);
                    if (techValueMap != null) {
                        // The label comes from techValueMap by id; without the map, the listener
                        // is still told but the label stays.
                        techTv.setText(techValueMap.get(techDataId));
                    }
                }
                break;

            default:
                break;
        }

    }

    @Override
    public int OnNotifyProcess(String value) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage arg0) {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    public void setStockInfo(StockItem stockItem) {
        this.mStockInfo = stockItem;
    }

    /**
     * Function dialog handler for this toolbar. BaseFunctionClick is an inner class of
     * FenshiFunctionDialog, so the qualified dialog.super call supplies its enclosing instance.
     * Boolean resources pick between the screenshot, H5 and native flows.
     */
    public class ToolBarFunctionClick extends FenshiFunctionDialog.BaseFunctionClick {
        public ToolBarFunctionClick(FenshiFunctionDialog dialog,
                                    StockItem stockInfo, GGButton bottomBar) {
            dialog.super(stockInfo, bottomBar);
        }

        @Override
        public String getCbasPrefix() {
            return "";
        }

        @Override
        public String getSharePrefix() {
            return "";
        }

        /**
         * showFunctionDialog calls this before handing the handler to the dialog.
         */
        public void initFunctions() {
            initFirstFunction(1);
            initSecondFunction(1);
        }

        @Override
        public void onGroupClick() {
            SelfStockGroupPopup groupPopup = new SelfStockGroupPopup(KlineVerticalToolBar.this.getContext(), mStockInfo, null, null);
            groupPopup.postShow();
        }

        @Override
        public void onShareClick() {
            Resources resource = KlineVerticalToolBar.this.getResources();
            // The resource flag chooses screenshot sharing over the base class's share.
            boolean isScrrenShotShare = resource.getBoolean(R.bool.is_hq_ggfx_screenshot);
            if (isScrrenShotShare) {
                takeScreenshot();
            } else {
                super.onShareClick();
            }
        }

        @Override
        public void onLineClick() {
        }

        @Override
        public void onCmfbClick() {
            // The event is recorded first, whichever path follows.
            ActionNavigator.recordEventWithExtra(KlineVerticalToolBar.this.getContext(), R.array.event_hq_gg_cmfb, ActionNavigator.buildStockJson(mStockInfo));
            Resources resource = KlineVerticalToolBar.this.getResources();
            boolean isCmfbH5 = resource.getBoolean(R.bool.is_hq_stock_cmfb_h5);
            if (isCmfbH5) {
                StringBuilder url = new StringBuilder();
                // The H5 path reads code, name and market id from mStockInfo, so it needs stock
                // info set.
                url.append(resource.getString(R.string.stock_cmfb_h5)).append("code=")
                        .append(mStockInfo.code)
                        .append("&name=").append(mStockInfo.name)
                        .append("&marketCode=").append(mStockInfo.marketId);
                JumpHelper.jumpToBrowser(url.toString(), resource.getString(R.string.function_prediction), 2804,
                        "no", false);
            } else {
                // The native path runs only when the listener is a chart surface whose rid is not
                // blank.
                if (peroidTechL2ButtonListListener instanceof CurveSurfaceView) {
                    CurveSurfaceView surfaceView = (CurveSurfaceView) peroidTechL2ButtonListListener;
                    int rid = surfaceView.getmRid();
                    if (!CodeUtil.isBlankCode(rid)) {
                        MiddlewareProxy.handleIsClickToChanged(true);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("showFunctionNow", true);
                        bundle.putInt("landFunctionType", 1);
                        FunctionLauncher.launch(mStockInfo, bundle);
                    }
                }
            }
        }

        @Override
        public void onPredictionClick() {
            Resources resource = KlineVerticalToolBar.this.getResources();
            boolean isPredictionH5 = resource.getBoolean(R.bool.is_hq_stock_valuation_h5);
            if (isPredictionH5) {
                StringBuilder url = new StringBuilder();
                url.append(resource.getString(R.string.stock_prediction_h5)).append("stockcode=")
                        .append(mStockInfo.code)
                        .append("&stockname=").append(mStockInfo.name)
                        .append("&marketid=").append(mStockInfo.marketId);
                JumpHelper.jumpToBrowser(url.toString(), resource.getString(R.string.function_prediction), 2804,
                        "no", false);
            } else {
                Context context = KlineVerticalToolBar.this.getContext();
                // The checks run in order, and each shows its own toast and stops: network, chart
                // surface, kline unit, data for the same stock code, day period selected, then at
                // least 30 data points.
                if (!(HexinUtils.isNetWorking())) {
                    ChartConfig.showToast(context, R.string.forecast_no_network);
                } else {
                    if (peroidTechL2ButtonListListener instanceof CurveSurfaceView) {
                        CurveSurfaceView curveSurfaceView = (CurveSurfaceView) peroidTechL2ButtonListListener;
                        CurveUnit curveUnit = curveSurfaceView.getKlineUnit();
                        if (curveUnit == null) {
                            ChartConfig.showToast(context, R.string.prediction_select_unknown);
                            return;
                        }
                        DrawData data = curveUnit.getCurveData();
                        if (data == null || mStockInfo == null || !TextUtils.equals(data.getStockCode(), mStockInfo.code)) {
                            ChartConfig.showToast(context, R.string.prediction_select_no_data);
                            return;
                        } else if (!dayPeriodTv.isSelected()) {
                            ChartConfig.showToast(context, R.string.prediction_select_only_day);
                            return;
                        } else if (data.getDataCount() < 30) {
                            ChartConfig.showToast(context, R.string.prediction_select_count_notenough);
                            return;
                        } else {
                            // The previous popup is passed in and the returned one stored, so the
                            // next call and onBackground work with the same instance.
                            mPredictionPopup = PredictionPopupHelper.show(
                                    mPredictionPopup, KlineVerticalToolBar.this, context, mStockInfo, true);
                        }
                    } else {
                        ChartConfig.showToast(context, R.string.prediction_select_unknown);
                    }
                }
            }
        }

        @Override
        public void onValuationClick() {
            Resources resource = KlineVerticalToolBar.this.getResources();
            boolean isValuationH5 = resource.getBoolean(R.bool.is_hq_stock_valuation_h5);
            if (isValuationH5) {
                StringBuilder url = new StringBuilder();
                url.append(resource.getString(R.string.stock_valuation_h5)).append("stockcode=")
                        .append(mStockInfo.code)
                        .append("&stockname=").append(mStockInfo.name);
                JumpHelper.jumpToBrowser(url.toString(), resource.getString(R.string.function_valuation_title), 2804,
                        "no", false);
            } else {
                super.onValuationClick();
            }
        }

        @Override
        public void onMineClearanceClick() {
            Resources resources = KlineVerticalToolBar.this.getResources();
            StringBuilder builder = new StringBuilder();
            // Only the stock name is Uri-encoded in this link; the code is appended as is.
            builder.append(resources.getString(R.string.stock_mine_clearance_h5)).append("stockCode=")
                    .append(mStockInfo.code)
                    .append("&stockName=").append(Uri.encode(mStockInfo.name));
            JumpHelper.jumpToBrowser(builder.toString(), resources.getString(R.string.function_mine_clearance_title), 2804,
                    "no", false);
        }

    }

    /**
     * Needs the host activity, a GGButton bottom bar and stock info; otherwise nothing is shown.
     * The bar is the first GGButton among ids bottom, bottom_bar and bottom1, checked in that
     * order.
     */
    private void showFunctionDialog() {
        TabActivity hexinActivity = MiddlewareProxy.getHexin();
        if (hexinActivity != null) {
            View root = hexinActivity.getFrameLayout();
            GGButton bottomBar = null;
            View bottom = root.findViewById(R.id.bottom);
            View bottomBarView = root.findViewById(R.id.bottom_bar);
            View bottom1View = root.findViewById(R.id.bottom1);
            bottomBar = bottom instanceof GGButton ? (GGButton) bottom : bottomBar;
            bottomBar = bottomBar == null && (bottomBarView instanceof GGButton) ? (GGButton) bottomBarView : bottomBar;
            bottomBar = bottomBar == null && (bottom1View instanceof GGButton) ? (GGButton) bottom1View : bottomBar;
            if (bottomBar != null && mStockInfo != null) {
                mFunctionDialog = new FenshiFunctionDialog(getContext());
                ToolBarFunctionClick fucClick = new ToolBarFunctionClick(mFunctionDialog, mStockInfo, bottomBar);
                fucClick.initFunctions();
                mFunctionDialog.setFunctionClick(fucClick);
                mFunctionDialog.show();
            }
        }
    }


    private boolean isOtherPeriod(int periodTextId) {
        return containsValue(PERIOD_NAME_OTHER_DATAID, periodTextId);
    }

    /**
     * Maps period keys to the views that show them. The minute layout is under both minute keys,
     * so either classification selects it.
     */
    private Map<Integer, View> buildPeriodViewMap() {
        Map<Integer, View> periodMap = new HashMap<Integer, View>();
        periodMap.put(5, dayPeriodTv);
        periodMap.put(6, weekPeriodTv);
        periodMap.put(7, monthPeriodTv);
        periodMap.put(EXPANDDATA, minutePeriodLayout);
        periodMap.put(DEFAULTDATA, minutePeriodLayout);
        return periodMap;
    }

    /**
     * Looks up the given id in techValueMap and shows its name; does nothing before bindViews has
     * bound the label and created the map.
     */
    public void setShowText(int peroid) {
        if (techTv != null && techValueMap != null) {
            techTv.setText(techValueMap.get(peroid));
        }
    }

    /**
     * Markets with expanded periods get the seven-entry tables; all others, including a null
     * stock, get the five-entry ones. Both arrays are swapped together so they stay parallel.
     */
    public void initPeriod(StockItem stockItem) {
        if (stockItem != null && StockCodeChecker.isExpandPeriodMarket(stockItem.marketId)) { // 拓展分钟
            periodDataIds = PERIOD_NAME_EXPAND_DATAID;
            periodNames = EXPAND_PERIOD_NAMES;
        } else {
            periodDataIds = PERIOD_NAME_DEFAULT_DATAID;
            periodNames = DEFAULT_PERIOD_NAMES;
        }
    }

    /**
     * Loads the indicator ids and names, then selects the period and sets the indicator label. A
     * null or empty list leaves the earlier arrays and map entries in place. bindViews must have
     * run first, since techValueMap and techTv are used without checks.
     */
    public void setValue(int type, int peroid, List<Integer> alTechIDInHister,
                         List<MenuItemData> listFormula) {
        if (alTechIDInHister != null && !alTechIDInHister.isEmpty()) {
            int techSize = alTechIDInHister.size();
            techNames = new String[techSize];
            techDataIds = new int[techSize];
            techNames = CurveLineDrawer.buildTechNames(alTechIDInHister, false);
            techNamesShown = CurveLineDrawer.buildTechNames(alTechIDInHister,
                    true);
            // Fills the id array and the map in step; a duplicate id keeps the last shown name.
            for (int i = 0; i < techSize; i++) {
                techDataIds[i] = alTechIDInHister.get(i);
                techValueMap.put(techDataIds[i], techNamesShown[i]);
            }
        }

        // Ids 5 to 9 clear suppression before the display update. For example, 5 gives the label
        // 分钟 and selects day.
        if (peroid > 4 && peroid < 10) {
            mSuppressPeriodChange = false;
        }
        updateDefaultPeriodSelection(peroid);
        String tech = techValueMap.get(type);
        // An empty or missing name falls back to the first indicator through onSelectedIndexChange
        // with preIndex -1, which always differs from 0, so the listener is told.
        if (!("".equals(tech)) && tech != null) {
            techTv.setText(techValueMap.get(type));
        } else {
            onSelectedIndexChange(TECH_SELECT_TYPE, 0, -1);
        }
    }

    @Override
    public void screenShotFinished() {
        // The progress dialog from takeScreenshot is closed first, then sharing starts.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
        shareScreenshot();
    }

    private void showProgressDialog() {
        // Shows an indeterminate, cancelable progress dialog unless one is already showing.
        if (progressDialog == null || !progressDialog.isShowing()) {
            Resources res = getContext().getResources();
            String message = res.getString(R.string.screenshow_progress_text);
            progressDialog = ProgressDialog.show(getContext(), null, message,
                    true, true);
        }
    }

    private void takeScreenshot() {
        showProgressDialog();
        // Registers itself before starting, so screenShotFinished receives the finished callback.
        ShareManager.setListener(this);
        String downloadUrl = getResources().getString(R.string.apk_download_url);
        ShareManager.startScreenshot(getContext(), downloadUrl);
    }

    /**
     * 分享截图。
     */
    private void shareScreenshot() {
        // Builds the share model from a fresh capture of the screen and shows the share window.
        ShareHXDataModel model = new ShareHXDataModel();
        model.setShareBitmap(ShareManager.capture(getContext()));
        model.setShareType(ShareConstants.DEFAULT_SHARE_TYPE);
        model.setShareSource("share_gg");
        SharePopWindow shareWindow = new SharePopWindow(model,
                1, getContext());
        shareWindow.show4();
    }

    public class DismissPopupRunnable implements Runnable {
        /**
         * The private constructor keeps creation inside the toolbar.
         */
        private DismissPopupRunnable() {
        }

        @Override
        public void run() {
            dismissPopUpWindow(cjeGuidePopup);
        }
    }

    /**
     * Each listener is created once and reused across calls. The cje listener is always
     * registered, and the ene one only when indicator 7109 is not hidden. Both store the
     * controller they receive before trying their guide.
     */
    public void registerPopGuide() {
        if (mCjeListener == null) {
            mCjeListener = new GuideQueueManager.GuideListener() {
                @Override
                public void showGuide(GuideQueueManager.GuideController controller) {
                    mGuideController = controller;
                    initAndShowGuidePopWindow();
                }
            };
        }
        GuideQueueManager.getInstance().registerListener(mCjeListener);

        if (mEneListener == null) {
            mEneListener = new GuideQueueManager.GuideListener() {
                @Override
                public void showGuide(GuideQueueManager.GuideController controller) {
                    mGuideController = controller;
                    showEneGuideIfBigScreen();
                }
            };
        }
        TechDataManager techDataManager = TechDataManager.getInstance();
        boolean isHidenEne = techDataManager.isHiddenTechId(7109);
        if (!isHidenEne) {
            GuideQueueManager.getInstance().registerListener(mEneListener);
        }
    }

    /**
     * 更新设置区域红点，显示3次
     */
    private void updateSetRedTip() {
        // The tip shows while the settings count is under three; markSetGuideShown raises the
        // count.
        int showedTimes = PreferenceUtil.getInt(getContext(), "_sp_addtechguid_tip", "kline_dk_setting_yindao_tip", 0);
        if (showedTimes < 3) {
            setTipTv.setRedTipVisibility(0);
        } else {
            setTipTv.setRedTipVisibility(2);
        }
    }

    /**
     * A null stock is unsupported. The market id, held in a local named code, is checked against
     * four market predicates, and any match excludes the guide.
     */
    private boolean isSupportedStock(StockItem mStockInfo) {
        if (mStockInfo == null) {
            return false;
        }
        String code = mStockInfo.marketId;
        if (StockCodeChecker.isSpecialCode2(code) || StockCodeChecker.isInSpecialMarketList(code)
                || StockCodeChecker.isCode217(code) || StockCodeChecker.isCode41(code)) {
            return false;
        }
        return true;
    }

    /**
     * Returns the window height minus the longer side of the given view. For example, window 2000
     * and view 1900 × 1080 give 100.
     */
    private int calcPopupOffsetY(View dropview) {
        int offset = HexinUtils.getWindowHeight();
        int viewHeight = (dropview.getHeight() > dropview.getWidth() ? dropview
                .getHeight() : dropview.getWidth());
        return offset - viewHeight;
    }

    /**
     * Each id must exist in the inflated layout, or the casts and listener calls fail.
     * minutePeriodTv and techTv take no clicks themselves; their wrapping layouts do.
     */
    private void bindViews() {
        dayPeriodTv = (TextView) findViewById(R.id.dayperiodtv);
        dayPeriodTv.setOnClickListener(this);
        weekPeriodTv = (TextView) findViewById(R.id.weekperiodtv);
        weekPeriodTv.setOnClickListener(this);
        monthPeriodTv = (TextView) findViewById(R.id.monthperiodtv);
        monthPeriodTv.setOnClickListener(this);
        minutePeriodTv = (TextView) findViewById(R.id.minuteperiodtv);
        techTv = (TextView) findViewById(R.id.techtv);
        minutePeriodLayout = (LinearLayout) findViewById(R.id.minuteperiodlayout);
        minutePeriodLayout.setOnClickListener(this);
        minutePeriodLayout.setContentDescription(getContext().getString(R.string.minute_list));
        techLayout = (RelativeLayout) findViewById(R.id.techlayout);
        techLayout.setOnClickListener(this);
        techLayout.setContentDescription(getContext().getString(R.string.tech_list));
        setLayout = (RelativeLayout) findViewById(R.id.setlayout);
        setTipTv = (RedTipTextView) findViewById(R.id.settv);
        setLayout.setOnClickListener(this);
        setLayoutPop = (LinearLayout) findViewById(R.id.setlayout_pop);
        setLayoutPop.setOnClickListener(this);
        // Exactly one settings entry is visible, chosen by the middleware flag.
        boolean isPopGgButton = MiddlewareProxy.isPopGGButton();
        if (isPopGgButton) {
            setLayoutPop.setVisibility(View.VISIBLE);
            setLayout.setVisibility(View.GONE);
        } else {
            setLayoutPop.setVisibility(View.GONE);
            setLayout.setVisibility(View.VISIBLE);
        }
        // Created here, so setValue and setShowText work only after inflation.
        techValueMap = new HashMap<Integer, String>();
        periodImg = (ImageView) findViewById(R.id.periodimg);
        techImg = (ImageView) findViewById(R.id.techimg);
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_stockprice_bottom));
        periodImg.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.kline_toolbar_set_arrow));
        techImg.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.kline_toolbar_set_arrow));
    }
}
