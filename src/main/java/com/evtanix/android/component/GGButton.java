/*
 * Bottom action bar of a single-stock page: a LinearLayout that binds its child buttons in
 * initViews, takes the current stock from parseRuntimeParam, and turns each tap into a trade,
 * order, alert, share, diary or browser action handed to MiddlewareProxy. The page lifecycle calls
 * onForeground, onBackground, onActivity and onRemove set up and tear down the popups, the
 * self-stock listener and two inner requesters. Those requesters fetch the stock's industry block
 * and an index price for the index strip. The flash-order callbacks and sendTradeRequest pick a
 * frame and page id from market, login state and account type. Much state, such as stockInfo,
 * dpCode and the single instanceId field, is shared across these paths.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.curve.view.FenshiOverLayComponent;
import com.evtanix.android.component.fenshitab.FenshiOutScrollView;
import com.evtanix.android.component.fenshitab.component.FenShiHeadLineComponent;
import com.evtanix.android.component.fenshitab.view.SimpleIndexView;
import com.evtanix.android.component.function.FenshiFunctionDialog;
import com.evtanix.android.component.share.ShareHXDataModel;
import com.evtanix.android.component.v14.GGBasePage;
import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AbstractUIManager;
import unnamed.AccountInfo;
import unnamed.AccountUtil;
import unnamed.ActionCommand;
import unnamed.ActionNavigator;
import unnamed.ActionRequest2;
import unnamed.ActionUtils;
import unnamed.BridgeMessage;
import unnamed.ChartConfig;
import unnamed.CodeUtil;
import unnamed.ConfigFlags;
import unnamed.FlashOrderManager;
import unnamed.ConfirmDialog;
import unnamed.ConfirmDialogUtil;
import unnamed.CurveUnit;
import unnamed.CustomToast;
import unnamed.DeviceTypeUtil;
import unnamed.DialogFactory;
import unnamed.EventMessage;
import unnamed.ExtendedAccount;
import unnamed.FenshiViewHelper;
import unnamed.FunctionConfig;
import unnamed.FunctionLauncher;
import unnamed.GotoFrameAction;
import unnamed.JumpHelper;
import unnamed.DrawData;
import unnamed.TechSetting;
import unnamed.MarginAccount;
import unnamed.MessageReceiver;
import unnamed.LoginUtil;
import unnamed.NewStockUtil;
import unnamed.Page;
import unnamed.PageComponent;
import unnamed.PageStockItem;
import unnamed.PredictionPopupHelper;
import unnamed.Refreshable;
import unnamed.ReceiverInstanceRegistry;
import unnamed.TradeRequestParams;
import unnamed.ResponseData;
import unnamed.RiskProtocolHelper;
import unnamed.RuntimeDataManager;
import unnamed.SelfStockGroupPopup;
import unnamed.SelfStockListener;
import unnamed.TradePageIds;
import unnamed.SessionController;
import unnamed.ShareConstants;
import unnamed.ShareManager;
import unnamed.ShareParamBuilder;
import unnamed.SharePopWindow;
import unnamed.StatisticsUtil;
import unnamed.StockCodeChecker;
import unnamed.StockGroup;
import unnamed.StockGroupToast;
import unnamed.StockItem;
import unnamed.StockManager;
import unnamed.StockOrder;
import unnamed.StockOrderRequest;
import unnamed.SubStateMessage;
import unnamed.ActionRequest;
import unnamed.ToastUtil;
import unnamed.TradeConfigs;
import unnamed.TradeManager;
import unnamed.UiThreadHelper;
import unnamed.UrlUtil;
import unnamed.UserInfo;
import unnamed.XinanUserInfoManager;
import unnamed.UserSession;
import unnamed.WebViewHost;
import unnamed.WeituoAccountManager;

/**
 * Implements several callback interfaces so that the page framework, the self-stock store, the
 * risk protocol check, screenshot sharing and the headline component can all call back into the
 * same object. It is also the OnClickListener for every child wired through setViewClickable, so
 * one onClick dispatches by view id.
 */
public class GGButton extends LinearLayout implements PageComponent, OnClickListener, Refreshable, SelfStockListener,
        MessageReceiver, RiskProtocolHelper.Listener, ShareManager.ScreenShotListener,
        FenShiHeadLineComponent.TradeListener {
    /**
     * Compared with the user's gcx status string in onForeground: while the status equals this
     * value, the open-account entry shows the kaihu text and tag, otherwise the jiaoyi ones.
     */
    public static final String GCX_NO_OPEN = "0";
    /**
     * Passed as the tag to gcxJump when the open-account view is clicked.
     */
    public static final String TAG = "baojia";
    public static final int ZXQYGFZR_FIRSTPAGE_FRAME_ID = 3300;
    /**
     * Extra keys put on the launch intent in launchTargetApp: the target app gets this app's
     * package name under actionFrom and the class name read from R.string.classnameto under
     * classNameTo.
     */
    private static final String KEY_CLASS_NAME_TO = "classNameTo";
    private static final String KEY_ACTION_FROM = "actionFrom";
    private static final String HEXIN_PACKAGE_NAME = "com.evtanix.plat.android";
    /**
     * 行业板块的数据id
     */
    public static final int[] DATAIDS_INDUSTRY = {55, 34818, 4, 34338};
    /**
     * 大盘指数现价的数据id
     */
    public static final int[] DATAIDS_DP_PRICE = {55, 10, 34318, 34315, 4};

    /**
     * Set from outside through setHeadLineComponent; getQiQuanType reads the option type from it
     * and falls back to an empty string while it is null.
     */
    private FenShiHeadLineComponent headLineComponent;
    /**
     * Summary text for link sharing. shareFenshiPage clears it first and findWeixinData fills it
     * from a FenShiHeadLineComponent found in the page tree; it stays null when none is found.
     */
    private String weixinData;
    /**
     * Holds either the order popup or the index overlay popup. Because both share this field,
     * showIndexOverlay dismisses whatever is showing first, and showOrderPopup refuses to open
     * while either one is up.
     */
    private PopupWindow orderPopup;
    private PopupWindow alertPopup;
    public PopupWindow morePopup;
    private PopupWindow tipPopup;
    /**
     * Non-null only while the index overlay popup is open; the popup's dismiss listener and
     * onRemove null it, and DpPriceRequester pushes fresh index data into it only while it is set.
     */
    private FenshiOverLayComponent overLayComponent;
    public SimpleIndexView indexView;
    /**
     * Filled by IndustryRequester from the values of data ids 4 and 34338. showIndexOverlay passes
     * them to buildOverLayData as the code and market of the first overlay entry. onActivity and
     * onRemove reset industryName to the empty string, which is the state onForeground checks
     * before requesting the industry block.
     */
    private String industryName;
    private String industryChange;
    /**
     * Code and market of the index or block shown in the index strip and sent by DpPriceRequester.
     * They come from the first index of the current market, from the industry response, or from
     * onStockChange, and are reset to empty strings by onActivity and onRemove.
     */
    private String dpCode;
    private String dpMarket;
    /**
     * Set by doTrade from new-stock data and read by submitXunjiaRequest; cleared by onActivity
     * and onRemove. onClick and parseRuntimeParam declare locals with the same names, so they
     * never touch these fields.
     */
    private String stockCode;
    /**
     * Last parsed index price quote; showIndexOverlay hands it to a newly built overlay so the
     * overlay shows data before its own refresh.
     */
    private QuoteData dpData;
    private String marketCode;
    public View xiadanView;
    /**
     * Both requesters are created in onFinishInflate. onForeground, onStockChange and
     * finishRequest call them without null checks, so they rely on inflation having finished.
     */
    private IndustryRequester industryRequester;
    private ImageView xiadanIcon;
    private DpPriceRequester dpPriceRequester;
    public View zhenguView;
    /**
     * Whichever button opened the flash order panel, xiadan or fangdai. It is made unclickable
     * while the panel is up, and flashOrderCallback.onRetry re-enables it.
     */
    private View flashOrderView;
    private View maiJijinView;
    public View tixingView;
    private View openAccountView;
    private View introductionView;
    private View stockDiaryView;
    private PopupWindow predictionPopup;
    private View prewarningView;
    private ProgressDialog progressDialog;
    public View buyView;
    // 本页触发的自选股增删操作标志
    private boolean selfStockPending;
    public View sellView;
    /**
     * Written only inside sendTradeRequest, and only when the is_flash_order_hlt_in_special config
     * is 10000; onBackground resets it to false.
     */
    private boolean flashHltSpecial;
    public View cancelOrderView;
    public View fangdaiView;
    private View shareView;
    private View gqzyView;
    /**
     * Shared by getInstanceid and by both requesters' getInstanceId methods. Each call overwrites
     * it with the id registered for its own receiver, so its value is whatever the most recent
     * caller obtained.
     */
    private int instanceId;
    public Button addButton;
    public Button moreButton;
    private View ssjpView;
    private View addRemoveZixuanView;
    private ImageView addRemoveZixuanIcon;
    private TextView addRemoveZixuanText;
    private View moreIconView;
    private FenshiFunctionDialog functionDialog;
    private View cmfbView;
    public StockItem stockInfo;
    /**
     * The three index codes of the market chosen in onForeground from indexView's market type.
     * buildOverLayData, the ssjp click and DpPriceRequester.receive all read it, so they depend on
     * onForeground having run first.
     */
    private List<String> indexCodes;
    // 申购、询价时为false
    private boolean isNormalMode = true;
    /**
     * Parallel arrays: element i of a codes array belongs with element i of the matching types
     * array, and the type is sent as marketcode in requests. Element 0 of each pair is the default
     * dpCode and dpMarket when none has been chosen.
     */
    private String[] aShareIndexCodes = {"1A0001", "399001", "399006"};
    private String[] aShareIndexTypes = {"16", "32", "32"};
    private String[] hkIndexCodes = {"HSI", "HSCEI", "HSCCI"};
    private String[] hkIndexTypes = {"176", "176", "176"};
    private String[] usIndexCodes = {"DJI", "IXIC", "SPX"};
    private String[] usIndexTypes = {"88", "88", "88"};
    /**
     * Refilled from string resources on every ssjp click, before isTargetAppInstalled,
     * launchTargetApp and startDownloadApk read them.
     */
    private String targetPackage = "";
    private String targetClassNameTo = "";
    private String targetMainClass = "";
    private String appName = "";
    /**
     * Recomputed from isFangdaiStock for each new stock in parseRuntimeParam; it selects the label
     * shown on fangdaiView.
     */
    private boolean fangdaiMode = false;
    /**
     * True when config hq_gg_ggbutton_is_show_bk is 0, which is also its default. It makes
     * buildOverLayData offer only the three market indexes, and it keeps onForeground from
     * requesting the industry block.
     */
    private boolean showBk = false;
    /**
     * True when config hq_gg_ggbutton_is_support_flash_trade is 10000, which is also its default.
     * It lets xiadan and non-bond fangdai taps open the flash order panel, and it enables the risk
     * protocol check in onForeground.
     */
    private boolean supportFlashTrade = false;
    /**
     * Read from integer resources in field initializers, so they are fixed when the view is
     * constructed. A navi id of 0 makes onFangdaiClick open the order page directly instead of
     * inside the navi frame.
     */
    private int guozhaiOrderPageId = getResources().getInteger(R.integer.guozhai_order_gopage);
    private int guozhaiNaviPageId = getResources().getInteger(R.integer.guozhai_order_navi_pageid);

    public static class ToastHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                Bundle msgs = (Bundle) msg.obj;
                String toastBody = msgs.getString("toastBody");
                if (toastBody != null && !toastBody.equals("")) {
                    boolean toastInCenter = msgs.getBoolean("toastInCenter", false);
                    int toastLength = msgs.getBoolean("toastLengthShort", false) ? 2000 : 4000;
                    try {
                        CustomToast toast = ToastUtil.makeText(MiddlewareProxy.getUiManager().getActivity(),
                                toastBody, toastLength, 0);
                        if (toastInCenter) {
                            toast.setGravity(Gravity.CENTER);
                        }
                        toast.show();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Posted 300 ms after an account chooser opens. Making this view focusable and focused lets it
     * receive key events, so the back key reaches onKeyDown and is offered to FlashOrderManager
     * first. flashOrderCallback.onClearFocus undoes all three steps.
     */
    private Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            setFocusableInTouchMode(true);
            setFocusable(true);
            requestFocus();
        }
    };

    /**
     * 闪电交易回调
     */
    private FlashOrderManager.FocusCallback flashOrderCallback = new FlashOrderManager.FocusCallback() {

        // Re-enables the button that opened the flash order panel, which was locked when the panel
        // was shown, so the user can open the panel again.
        @Override
        public void onRetry() {
            if (flashOrderView != null) {
                flashOrderView.setClickable(true);
            }
        }

        @Override
        public void onClearFocus() {
            setFocusableInTouchMode(false);
            setFocusable(false);
            clearFocus();
        }
    };

    /**
     * Handles the actions chosen in the flash order panel. onBuy and onSell split on the account
     * FlashOrderManager returns for the stock type. A tradeable HK stock with an account goes to
     * frame 3180. Any other stock with a margin, extended or special account goes straight to
     * sendTradeRequest. Any other account gets the account chooser. No account at all falls back
     * to sendTradeRequest with the stock's trade page.
     */
    public FlashOrderManager.FlashOrderListener flashOrderEventListener = new FlashOrderManager.FlashOrderListener() {

        @Override
        public void onSell(StockItem stockInfo, int type) {
            // Sell side: order type 1 for sendTradeRequest, page 3182 in frame 3180, and chooser
            // mode 2; onBuy uses 0, 3181 and 1.
            AccountInfo accountInfo = FlashOrderManager.getInstance().getAccountInfo(type, stockInfo);
            if (accountInfo != null && isTradeableStock(stockInfo.marketId)) {
                // The panel state is cleared before leaving for the trade page. Accounts that are
                // neither margin nor extended open the HK sell page inside frame 3180 with the
                // stock, while margin or extended accounts go to openTradePage instead.
                FlashOrderManager.getInstance().clear();
                if (!(accountInfo instanceof MarginAccount) && !(accountInfo instanceof ExtendedAccount)) {
                    ActionUtils.gotoSecondPage(1, 3180, 3182, 1, stockInfo, false);
                } else {
                    openTradePage();
                }
            } else if (accountInfo != null) {
                // Margin, extended and special accounts skip the chooser and trade on the page id
                // TradeManager picks for the stock.
                if (accountInfo instanceof MarginAccount || accountInfo instanceof ExtendedAccount
                        || AccountUtil.isSpecialAccount(accountInfo)) {
                    sendTradeRequest(1, stockInfo.name, stockInfo.code, stockInfo.marketId,
                            TradeManager.getInstance().getTradePageId(stockInfo));
                    return;
                }
                // The chooser is shown while the panel is still active, so there is no clear here.
                // Focus is requested 300 ms later so that the back key can reach FlashOrderManager
                // through onKeyDown.
                FlashOrderManager.getInstance().showAccountChooser(GGButton.this, getContext(), stockInfo, 2, accountInfo,
                        type, flashOrderCallback);
                postDelayed(focusRunnable, 300L);
            } else {
                // 可能是空账户等其他情况
                FlashOrderManager.getInstance().clear();
                sendTradeRequest(1, stockInfo.name, stockInfo.code, stockInfo.marketId,
                        TradeManager.getInstance().getTradePageId(stockInfo));
            }
        }

        @Override
        public void onPosition(StockItem stockInfo, int type) {
            // Picks the position page. When R.integer.jiaoyi_mairu_pageid is anything but -1, that
            // page wins with order type 0. Otherwise order type 8 goes to chicang_pageid, or to
            // the stock's current trade page when chicang_pageid is 0. Example: mairu -1, chicang
            // 0 and a current trade page of 2682 give sendTradeRequest(8, name, code, market,
            // 2682).
            int currentTradePageId = TradeManager.getInstance().getTradePageId(stockInfo);
            int otherTradePageId = getResources().getInteger(R.integer.chicang_pageid);
            int xinyongDefaultPageId = getResources().getInteger(R.integer.jiaoyi_mairu_pageid);

            if (xinyongDefaultPageId != -1) {
                sendTradeRequest(0, stockInfo.name, stockInfo.code, stockInfo.marketId, xinyongDefaultPageId);
            } else {
                sendTradeRequest(8, stockInfo.name, stockInfo.code, stockInfo.marketId,
                        otherTradePageId == 0 ? currentTradePageId : otherTradePageId);
            }
        }

        @Override
        public void onCancel() {
            // Uses the stockInfo field, not a parameter. Every path clears the panel and sends
            // order type 2. Only when no account matches and the latest account's type info has
            // isMoni set is the stock's own trade page used; every other case goes to page 2683.
            int type = FlashOrderManager.getInstance().getStockType(stockInfo);
            AccountInfo accountInfo = FlashOrderManager.getInstance().getAccountInfo(type, stockInfo);
            FlashOrderManager.getInstance().clear();
            if (accountInfo == null) {
                AccountInfo info = WeituoAccountManager.getInstance().getLatestAccount();
                if (info != null && info.getAccountTypeInfo() != null && info.getAccountTypeInfo().isMoni) {
                    sendTradeRequest(2, stockInfo.name, stockInfo.code, stockInfo.marketId,
                            TradeManager.getInstance().getTradePageId(stockInfo));
                } else {
                    sendTradeRequest(2, stockInfo.name, stockInfo.code, stockInfo.marketId, 2683);
                }
                return;
            }
            sendTradeRequest(2, stockInfo.name, stockInfo.code, stockInfo.marketId, 2683);
        }

        @Override
        public void onBuy(StockItem stockInfo, int type) {
            // Mirror of onSell with order type 0, page 3181 inside frame 3180, and chooser mode 1.
            AccountInfo accountInfo = FlashOrderManager.getInstance().getAccountInfo(type, stockInfo);
            if (accountInfo != null && isTradeableStock(stockInfo.marketId)) {
                FlashOrderManager.getInstance().clear();
                if (!(accountInfo instanceof MarginAccount) && !(accountInfo instanceof ExtendedAccount)) {
                    ActionUtils.gotoSecondPage(1, 3180, 3181, 1, stockInfo, false);
                } else {
                    openTradePage();
                }
            } else if (accountInfo != null) {
                if (accountInfo instanceof MarginAccount || accountInfo instanceof ExtendedAccount
                        || AccountUtil.isSpecialAccount(accountInfo)) {
                    sendTradeRequest(0, stockInfo.name, stockInfo.code, stockInfo.marketId,
                            TradeManager.getInstance().getTradePageId(stockInfo));
                    return;
                }
                FlashOrderManager.getInstance().showAccountChooser(GGButton.this, getContext(), stockInfo, 1, accountInfo,
                        type, flashOrderCallback);
                postDelayed(focusRunnable, 300L);
            } else {
                // 可能是空账户等其他情况
                FlashOrderManager.getInstance().clear();
                int currentTradePageId = TradeManager.getInstance().getTradePageId(stockInfo);
                sendTradeRequest(0, stockInfo.name, stockInfo.code, stockInfo.marketId, currentTradePageId);
            }
        }

        @Override
        public void onDismiss() {
            FlashOrderManager.getInstance().clear();
        }
    };
    /**
     * Created only by the two-argument constructor. showToast and syncSelfStockSuccess check it
     * for null; onAddRemoveZixuanClick uses it to re-arm its click after one second.
     */
    public ToastHandler toastHandler;

    /**
     * This constructor does not create toastHandler, so showToast drops its messages for instances
     * built this way.
     */
    public GGButton(Context context) {
        super(context);
    }

    /**
     * Used when the bar is inflated from XML; onFinishInflate then binds the child views and
     * creates the two requesters.
     */
    public GGButton(Context context, AttributeSet set) {
        super(context, set);
        toastHandler = new ToastHandler();
    }

    /**
     * Opens the index overlay below anchorView. marketType 2 selects the hk_guzhi overlay layout,
     * any other value the standard one. The overlay is filled from the last dpData and from
     * buildOverLayData and brought to the foreground before the popup is created. The popup is
     * shown only while the host activity reports its page as resumed; otherwise the overlay is
     * built but never appears.
     */
    public void showIndexOverlay(final View anchorView, int marketType) {
        // The overlay reuses the orderPopup field, so an open order popup or an earlier overlay is
        // closed first.
        if (orderPopup != null && orderPopup.isShowing()) {
            orderPopup.dismiss();
        }
        if (marketType == 2) {
            overLayComponent = (FenshiOverLayComponent) LayoutInflater.from(getContext()).inflate(
                    R.layout.component_fenshi_hk_guzhi_overlay, null);
        } else {
            overLayComponent = (FenshiOverLayComponent) LayoutInflater.from(getContext()).inflate(
                    R.layout.component_fenshi_overlay, null);
        }
        overLayComponent.setGGbutton(this);
        overLayComponent.setDataAndUpdateUI(FenshiOverLayComponent.parseIndexData(dpData));
        // industryName and industryChange are passed as the first entry's code and market;
        // buildOverLayData only uses them when showBk is off and the name is non-empty.
        BridgeMessage bundle = new BridgeMessage(0, buildOverLayData(industryName, industryChange));
        overLayComponent.parseRuntimeParam(bundle);
        overLayComponent.onForeground();
        orderPopup = new PopupWindow(overLayComponent);
        orderPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        orderPopup.setHeight(getResources().getDimensionPixelSize(R.dimen.fenshi_overlay_height));
        // An empty BitmapDrawable is set as the background because PopupWindow relies on a
        // background for outside-touch and back-key dismissal on older platform versions.
        orderPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        orderPopup.setOutsideTouchable(true);
        orderPopup.setAnimationStyle(android.R.style.Animation_Dialog);
        orderPopup.setFocusable(true);
        orderPopup.setTouchable(true);
        // On dismiss, the index arrow points up again, and the overlay is sent to background,
        // removed and dropped. When the context is the main activity class checked below and that
        // activity is idle, the current page resumes its requests and refreshes. A busy activity
        // leaves the page as it is.
        orderPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (indexView != null) {
                    indexView.setArrowRes(R.drawable.index_arrow_up);
                }
                if (overLayComponent != null) {
                    overLayComponent.onBackground();
                    overLayComponent.onRemove();
                    overLayComponent = null;
                }
                Context context = getContext();
                if (context instanceof Hexin) {
                    boolean isBusy = !((Hexin) context).isIdle();
                    if (isBusy) {
                        return;
                    }
                    Page currentPage = MiddlewareProxy.getCurrentPage();
                    if (currentPage != null) {
                        currentPage.resumeRequest();
                        currentPage.refreshData();
                    }
                }
            }
        });
        // Showing a popup with a stale window token throws BadTokenException; it is caught and
        // printed, and the overlay just does not appear.
        try {
            if (MiddlewareProxy.getHexin() != null && MiddlewareProxy.getHexin().isPageResumed()) {
                orderPopup.showAsDropDown(anchorView);
            }
        } catch (WindowManager.BadTokenException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the code, market and name lists for the overlay tabs. With showBk on or no block
     * name, it offers the three indexes of the current market. Otherwise the block comes first,
     * followed by the three index codes, giving four entries named from block_and_dp_name. The
     * selected tab is dpCode's position when dpCode is one of the indexes, else 0. Example,
     * A-share block mode with dpCode 399001: stockCodes [block, 1A0001, 399001, 399006] gives
     * selectedIndex 2, while index-only mode gives 1.
     */
    public FenshiOverLayComponent.OverLayDataHolder buildOverLayData(
            String curStockName, String firstImgType) {
        FenshiOverLayComponent.OverLayDataHolder dataHolder = new FenshiOverLayComponent.OverLayDataHolder();
        if (showBk || TextUtils.isEmpty(curStockName)) {
            if (isHkIndex()) {
                dataHolder.stockCodes = hkIndexCodes;
                dataHolder.stockNames = getResources().getStringArray(R.array.hk_dp_name);
                dataHolder.marketCodes = hkIndexTypes;
                dataHolder.selectedIndex = 0;

            } else if (isUsIndex()) {
                dataHolder.stockCodes = usIndexCodes;
                dataHolder.stockNames = getResources().getStringArray(R.array.us_dp_name);
                dataHolder.marketCodes = usIndexTypes;
                dataHolder.selectedIndex = 0;

            } else {
                dataHolder.stockCodes = aShareIndexCodes;
                dataHolder.marketCodes = aShareIndexTypes;
                dataHolder.stockNames = getResources().getStringArray(R.array.dp_name);
                dataHolder.selectedIndex = 0;
            }
        } else {
            List<String> codeList = new ArrayList<String>();
            List<String> marketCodeList = new ArrayList<String>();
            codeList.add(0, curStockName);
            marketCodeList.add(0, firstImgType);
            // indexCodes must already hold the three codes of the current market, set in
            // onForeground. The block's code and market occupy index 0 of the two lists.
            codeList.addAll(indexCodes);
            if (isHkIndex()) {
                marketCodeList.addAll(Arrays.asList(hkIndexTypes));
            } else if (isUsIndex()) {
                marketCodeList.addAll(Arrays.asList(usIndexTypes));
            } else {
                marketCodeList.addAll(Arrays.asList(aShareIndexTypes));
            }
            // The list always holds one block plus three index codes, four items in all, so
            // toArray fills and returns the supplied four-slot arrays.
            dataHolder.stockCodes = codeList.toArray(new String[4]);
            dataHolder.marketCodes = marketCodeList.toArray(new String[4]);
            dataHolder.stockNames = getResources().getStringArray(R.array.block_and_dp_name);
        }
        int length = dataHolder.stockCodes.length;
        int selectedIndex = 0;
        // When dpCode is a block code or empty, the selection stays at 0, which in block mode is
        // the block tab itself.
        if (indexCodes.contains(dpCode)) {
            for (int i = 0; i < length; i++) {
                if (dpCode.equals(dataHolder.stockCodes[i])) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        dataHolder.selectedIndex = selectedIndex;
        return dataHolder;
    }

    /**
     * Only on page 2360 does xiadan visibility follow isSupportGMTrade; INVISIBLE keeps the
     * button's slot in the bar. Other pages are left untouched, as is a bar without xiadan.
     */
    public void updateGMTradeVisibility() {
        int currentPageId = MiddlewareProxy.getCurrentPageId();
        if (currentPageId == 2360) {
            if (xiadanView == null) {
                return;
            }
            boolean supportGMTrade = MiddlewareProxy.isSupportGMTrade();
            if (supportGMTrade) {
                xiadanView.setVisibility(View.VISIBLE);
            } else {
                xiadanView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Stock type 6 from FlashOrderManager keeps fangdai clickable; any other type hides it through
     * setViewClickable while its space is kept. onFangdaiClick uses the same type 6 for its bond
     * route.
     */
    public void updateFangdaiClickable() {
        boolean isCurrentStockIsFgzzq = FlashOrderManager.getInstance().getStockType(stockInfo) == 6;
        setViewClickable(fangdaiView, isCurrentStockIsFgzzq);
    }

    /**
     * Receives new-stock table data and applies it on the UI thread because it changes views. It
     * first resets normal mode and makes xiadan clickable. When the table carries a stock, the
     * code and market are stored and isNormalMode becomes false, so the next xiadan tap calls
     * submitXunjiaRequest. A Bjs subscribe stock shows xiadan only if the XSB first page has the
     * bjs_yjsg menu; any other new stock hides xiadan.
     */
    @Override
    public void doTrade(final StuffTableStruct t) {
        UiThreadHelper.run(new Runnable() {
            @Override
            public void run() {
                isNormalMode = true;
                xiadanView.setClickable(true);
                if (NewStockUtil.hasStockData(t)) {
                    stockCode = NewStockUtil.getStockCode(t);
                    marketCode = NewStockUtil.getMarketCode(t);
                    if (NewStockUtil.isBjsSubscribeStock(stockCode, marketCode)) {
                        if (MiddlewareProxy.isXSBFirstPageContainMenu(GGButton.this.getContext(),
                                R.string.bjs_yjsg_frameid)) {
                            xiadanView.setVisibility(View.VISIBLE);
                        } else {
                            xiadanView.setVisibility(View.INVISIBLE);
                        }
                        isNormalMode = false;
                    } else {
                        xiadanView.setVisibility(View.INVISIBLE);
                        isNormalMode = false;
                    }
                }
            }
        });
    }

    /**
     * Click handlers for the function dialog. Most items open browser page 2804 with a URL made of
     * a resource string followed by query parameters from stockInfo. When the matching feature
     * resource is false, several items fall back to the base class behaviour.
     */
    public class FunctionClickListener extends FenshiFunctionDialog.BaseFunctionClick {

        /**
         * BaseFunctionClick is an inner class of FenshiFunctionDialog, so its constructor needs an
         * enclosing dialog instance, which the qualified dialog.super(...) call supplies.
         */
        public FunctionClickListener(FenshiFunctionDialog dialog, @NonNull StockItem item,
                @NonNull GGButton ggButton) {
            dialog.super(item, ggButton);
        }

        /**
         * Calls the inherited initFirstFunction and initSecondFunction with 0; showFunctionDialog
         * runs it before attaching this listener to the dialog.
         */
        public void a() {
            initFirstFunction(0);
            initSecondFunction(0);
        }

        /**
         * With is_hq_stock_valuation_h5 on, this opens the prediction H5 page with code, name and
         * market. Otherwise it shows the native prediction popup after checking, in order:
         * network, a chart unit on the enclosing GGBasePage, kline data belonging to this stock,
         * and a tech setting period of 5 for the market. Each failed check shows its own toast.
         */
        @Override
        public void onPredictionClick() {
            if (getResources().getBoolean(R.bool.is_hq_stock_valuation_h5)) {
                String predictionUrl = getResources().getString(R.string.stock_prediction_h5)
                        + "stockcode=" + stockInfo.code + "&stockname=" + stockInfo.name +
                        "&marketid=" + stockInfo.marketId;

                String title = getResources().getString(R.string.function_prediction);
                JumpHelper.jumpToBrowser(predictionUrl, title, 2804, "no", false);

            } else {
                // hasKline only records that a fenshi unit exists. The kline data may still be
                // null, and the isSelect test below treats that as no data.
                CurveUnit unit = null;
                boolean hasKline = false;

                GGBasePage root = getFenShiRootView(GGButton.this);
                if (root != null) {
                    CurveSurfaceView curveSurfaceView = root.getCurfaceView();
                    if (curveSurfaceView != null) {
                        unit = curveSurfaceView.getFenshiUnit();
                        if (unit != null) {
                            hasKline = true;
                        }
                    }
                }
                DrawData lineData = hasKline ? unit.getKlineData() : null;

                boolean netWork = HexinUtils.isNetWorking();
                if (!netWork) {
                    ChartConfig.showToast(getContext(), R.string.forecast_no_network);

                } else if (hasKline && stockInfo != null) {
                    // 数据对不上就认为没有数据
                    boolean isSelect = (lineData != null)
                            && TextUtils.equals(lineData.getStockCode(), stockInfo.code);
                    if (isSelect) {
                        RuntimeDataManager runtimeDataManager = MiddlewareProxy
                                .getmRuntimeDataManager();
                        // With no runtime manager or tech setting, day stays false, and the
                        // prediction_select_only_day toast is shown.
                        TechSetting parseManager = null;
                        boolean day = false;
                        if (runtimeDataManager != null) {
                            parseManager = runtimeDataManager.getTechSetting();
                        }
                        if (parseManager != null) {
                            day = parseManager.getPeriodByMarket(stockInfo.marketId) == 5;
                        }
                        if (day) {
                            predictionPopup = PredictionPopupHelper.show(predictionPopup, GGButton.this,
                                    GGButton.this.getContext(), stockInfo, false);
                        } else {
                            ChartConfig.showToast(getContext(), R.string.prediction_select_only_day);
                        }
                    } else {
                        ChartConfig.showToast(getContext(), R.string.prediction_select_no_data);
                    }
                } else {
                    ChartConfig.showToast(getContext(), R.string.prediction_select_unknown);
                }
            }
        }

        /**
         * Opens the group editor for the stock. Its finish callback and its complete callback both
         * post the same refresh of the add/remove zixuan button.
         */
        @Override
        public void onGroupClick() {
            SelfStockGroupPopup popup = new SelfStockGroupPopup(getContext(), stockInfo, null,
                    new SelfStockGroupPopup.FinishCallback() {
                        @Override
                        public void onFinish() {
                            postUpdateAddRemoveZixuan();
                        }
                    });
            popup.setCallback(new SelfStockGroupPopup.CompleteCallback() {
                @Override
                public void onComplete() {
                    postUpdateAddRemoveZixuan();
                }
            });
            popup.postShow();
        }

        /**
         * The stock name is URI-encoded with Uri.encode before it is appended, while the code is
         * appended as it is.
         */
        @Override
        public void onMineClearanceClick() {
            String mineClearanceUrl = getResources().getString(R.string.stock_mine_clearance_h5)
                    + "stockCode=" + stockInfo.code
                    + "&stockName=" + Uri.encode(stockInfo.name);

            String title = getResources().getString(R.string.function_mine_clearance_title);
            JumpHelper.jumpToBrowser(mineClearanceUrl, title, 2804, "no", false);
        }

        /**
         * The valuation H5 page gets code and name; without the H5 flag, the base class handles
         * the click.
         */
        @Override
        public void onValuationClick() {
            if (getResources().getBoolean(R.bool.is_hq_stock_valuation_h5)) {

                String valuationUrl = getResources().getString(R.string.stock_valuation_h5)
                        + "stockcode=" + stockInfo.code + "&stockname=" + stockInfo.name;

                String title = getResources().getString(R.string.function_valuation_title);
                JumpHelper.jumpToBrowser(valuationUrl, title, 2804, "no", false);

            } else {
                super.onValuationClick();
            }
        }

        /**
         * Screenshot sharing when is_hq_ggfx_screenshot is true, otherwise the base class's
         * sharing.
         */
        @Override
        public void onShareClick() {
            if (getResources().getBoolean(R.bool.is_hq_ggfx_screenshot)) {
                startScreenshotShare();
            } else {
                super.onShareClick();
            }
        }

        /**
         * Records the cmfb event first. It then either opens the cmfb H5 page, or launches the
         * landscape chart with its function panel open (showFunctionNow true, landFunctionType 1).
         * The landscape route needs the enclosing page's chart unit to hold stock data; otherwise
         * the click ends there.
         */
        @Override
        public void onCmfbClick() {
            ActionNavigator.recordEventWithExtra(getContext(), R.array.event_hq_gg_cmfb,
                    ActionNavigator.buildStockJson(stockInfo));

            if (getResources().getBoolean(R.bool.is_hq_stock_cmfb_h5)) {
                String predictionUrl = getResources().getString(R.string.stock_cmfb_h5)
                        + "code=" + stockInfo.code + "&name=" + stockInfo.name +
                        "&marketCode=" + stockInfo.marketId;
                String title = getResources().getString(R.string.function_prediction);
                JumpHelper.jumpToBrowser(predictionUrl, title, 2804, "no", false);
            } else {
                GGBasePage root = getFenShiRootView(GGButton.this);
                if (root != null) {
                    CurveSurfaceView curveSurfaceView = root.getCurfaceView();
                    if (curveSurfaceView != null) {
                        CurveUnit unit = curveSurfaceView.getFenshiUnit();
                        if (unit != null) {
                            if (CodeUtil.isEmpty(unit.getStockData())) {
                                return;
                            }
                            MiddlewareProxy.handleIsClickToChanged(true);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("showFunctionNow", true);
                            bundle.putInt("landFunctionType", 1);

                            FunctionLauncher.launchLandscape(stockInfo, bundle);
                        }
                    }
                }
            }
        }

    }

    /**
     * Ignores the tap while a function dialog is already showing. Otherwise it builds a new dialog
     * and listener for the current stock each time. Nothing happens without a stock.
     */
    private void showFunctionDialog() {
        if (functionDialog != null && functionDialog.isShowing()) {
            return;
        }
        if (stockInfo != null) {
            functionDialog = new FenshiFunctionDialog(getContext());
            FunctionClickListener functionClick = new FunctionClickListener(functionDialog, stockInfo,
                    this);
            functionClick.a();
            functionDialog.setFunctionClick(functionClick);
            functionDialog.show();
        }
    }

    /**
     * Registers this view with ReceiverInstanceRegistry and returns the id used as the receiver
     * for self-stock and confirm requests. If the registry throws QueueFullException, the stored
     * instanceId is returned unchanged, and it may be an id last written by one of the requesters.
     */
    public int getInstanceid() {
        try {
            instanceId = ReceiverInstanceRegistry.getInstanceId(this);
        } catch (QueueFullException ex) {
            ex.printStackTrace();
        }
        return instanceId;
    }

    /**
     * Sends the risk-protocol confirm request only when transaction_is_need_sign_risk_protocol is
     * 10000. The stock code goes under parameter key 2102 when a stock is set. Without a function
     * manager, nothing is sent.
     */
    @Override
    public void handleConfirmRequest() {
        FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager == null) {
            return;
        }
        TradeRequestParams params = new TradeRequestParams();
        int transactionIsNeedSignRiskProtocol = functionManager
                .getIntOrDefault("transaction_is_need_sign_risk_protocol", 0);
        if (transactionIsNeedSignRiskProtocol == 10000) {
            if (stockInfo != null) {
                String stockCode = stockInfo.code;
                params.put(2102, stockCode);
            }
            MiddlewareProxy.request(3000, 20479, getInstanceid(), params.build(),
                    true, false);
        }
    }

    /**
     * 按主题刷新加、删自选按钮背景
     */
    public void updateThemeButtons() {
        // Resolved through ThemeManager so that the same base drawable yields the current theme's
        // variant.
        int addButtonResId = ThemeManager.getDrawableRes(getContext(), R.drawable.add_selfstockbtn);
        int morebuttonResId = ThemeManager.getDrawableRes(getContext(), R.drawable.sub_selfstockbtn);
        if (addButton != null) {
            addButton.setBackgroundResource(addButtonResId);
        }
        if (moreButton != null) {
            moreButton.setBackgroundResource(morebuttonResId);
        }
    }

    /**
     * Only the ok button is wired, and it cancels the dialog. The dialog is returned so that
     * callers can add a dismiss listener, as showNotLoginDialog does.
     */
    public ConfirmDialog showAlertDialog(String title, String message, String positiveText) {
        final ConfirmDialog confirmDialog = DialogFactory.createConfirmDialog(getContext(), message, title,
                positiveText);
        View buttonDiv = confirmDialog.findViewById(R.id.ok_btn);
        buttonDiv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                confirmDialog.cancel();
            }
        });
        confirmDialog.show();
        return confirmDialog;
    }

    /**
     * Resumes a buy after returning from the protocol page, through the same onBuy the flash panel
     * uses. Without a stock or listener it does nothing.
     */
    @Override
    public void backFromProtocolpage() {
        if (stockInfo == null) {
            return;
        }
        if (flashOrderEventListener == null) {
            return;
        }
        int currentStockType = FlashOrderManager.getInstance().getStockType(stockInfo);
        // && binds tighter than ||, so stock type 1 needs supportFlashTrade while type 4 resumes
        // regardless. Example: supportFlashTrade false and type 4 still calls onBuy.
        if (supportFlashTrade && currentStockType == 1 || currentStockType == 4) {
            flashOrderEventListener.onBuy(stockInfo, currentStockType);
        }
    }

    @Override
    public void clear() {

    }

    @Override
    public void clearStock() {
        FlashOrderManager.getInstance().clear();
    }

    @Override
    public int OnNotifyProcess(String jsonStr) {
        return 0;
    }

    @Override
    public void handleButtonStatus(boolean isFirst) {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    /**
     * Runs when the page goes to background. It closes every popup and dialog this bar owns,
     * clears the hlt flag that sendTradeRequest sets, and resets the flash order panel.
     */
    @Override
    public void onBackground() {
        if (functionDialog != null && functionDialog.isShowing()) {
            functionDialog.dismissRightNow();
        }
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
        if (alertPopup != null && alertPopup.isShowing()) {
            alertPopup.dismiss();
        }
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
        }
        if (orderPopup != null && orderPopup.isShowing()) {
            orderPopup.dismiss();
        }
        if (predictionPopup != null && predictionPopup.isShowing()) {
            predictionPopup.dismiss();
        }
        flashHltSpecial = false;
        FlashOrderManager.getInstance().clear();
    }

    /**
     * typeWangyi only changes the statistics label. The method returns silently without a stock or
     * with an empty code. Markets that cannot hold warnings get a notice instead. Otherwise page
     * 2104 opens with a fresh StockItem as message type 21.
     */
    public void showPriceWarning(boolean typeWangyi) {
        if (stockInfo == null) {
            return;
        }
        String stockCode = stockInfo.code;
        String stockName = stockInfo.name;
        String marketCode = stockInfo.marketId;
        if (stockCode == null || "".equals(stockCode)) {
            return;
        }
        // The code is already known to be non-empty here, so the notice depends on a non-null name
        // and on the market failing isCanAddToStockWarning. A null name goes on to the warning
        // page.
        if (stockName != null && stockCode != null && !HexinUtils.isCanAddToStockWarning(marketCode)) {
            ConfirmDialogUtil.showNotice(getContext(),
                    getContext().getResources().getString(R.string.price_warning_notice17));
        } else {
            StatisticsUtil
                    .recordJump(1,
                            typeWangyi ? "fenshi_tixing.yujing" : "yujing",
                            false,
                            null,
                            stockInfo,
                            new EventMessage(String.valueOf(2104)));
            ActionRequest2 action = new ActionRequest(1, 2104, (byte) 1, null);
            StockItem item = new StockItem(stockName, stockCode, marketCode);
            action.addMessage(new SubStateMessage(21, item));
            MiddlewareProxy.executorAction(action);
        }
    }

    /**
     * Three routes chosen by FlashOrderManager stock type. Type 6 without menus 4625 and 4629 goes
     * straight to sell page 2604. With either menu it needs an account: none triggers login, a
     * margin account opens frame 2647 with xyyyb, and any other opens the guozhai order page.
     * Other known types open the flash panel when supported; anything else shows the order popup.
     */
    public void onFangdaiClick(View view) {
        int type = FlashOrderManager.getInstance().getStockType(stockInfo);
        if (type == 6) {
            if (!MiddlewareProxy.isContainMenu(4625)
                    && !MiddlewareProxy.isContainMenu(4629)) {
                sendTradeRequest(1, stockInfo.name, stockInfo.code, stockInfo.marketId, 2604);
            } else {
                AccountInfo accountInfo = WeituoAccountManager.getInstance().getCurrentAccount();
                if (accountInfo == null) {
                    ToastUtil.makeText(HexinApplication.getInstance(), HexinApplication.getInstance()
                            .getResources().getString(R.string.login_first), 4000, 0).show();
                    // needTradeLanding chooses between two login routes. One is a landing sub page
                    // with the bond order stored as a pending action for after login. The other is
                    // the plain login page with the stock stored as the pending stock.
                    if (ActionUtils.needTradeLanding()) {
                        GotoFrameAction loginAction = new GotoFrameAction(0,
                                TradePageIds.getSubPageId());
                        ActionRequest2 action;

                        if (guozhaiNaviPageId != 0) {
                            action = new ActionCommand(1, guozhaiNaviPageId, guozhaiOrderPageId);
                        } else {
                            action = new GotoFrameAction(1, guozhaiOrderPageId);
                        }
                        action.addMessage(new BridgeMessage(1, stockInfo));
                        GlobalActionUtil.getInstance().setPendingAction(action, false);
                        MiddlewareProxy.executorAction(loginAction);
                    } else {
                        GotoFrameAction loginAction = new GotoFrameAction(0, TradePageIds.getLoginPageId());
                        MiddlewareProxy.getmRuntimeDataManager().setPendingStock(stockInfo);
                        MiddlewareProxy.executorAction(loginAction);
                    }
                } else if (accountInfo instanceof MarginAccount) {
                    ActionRequest2 action = new GotoFrameAction(0, 2647);
                    action.addMessage(new SubStateMessage(0, "xyyyb"));
                    MiddlewareProxy.executorAction(action);
                } else {
                    if (guozhaiNaviPageId != 0) {
                        ActionUtils.gotoSecondPage(0, guozhaiNaviPageId, guozhaiOrderPageId, 1,
                                stockInfo, false);
                    } else {
                        ActionUtils.gotoPage(0, guozhaiOrderPageId, 1, stockInfo);
                    }
                }
            }
        } else if (supportFlashTrade && type != -1) {
            // The fangdai view is looked up again and locked until the panel calls onRetry.
            flashOrderView = findViewById(R.id.fangdai);
            flashOrderView.setClickable(false);
            FlashOrderManager.getInstance().showFlashOrder(getContext(), stockInfo, flashOrderEventListener, type,
                    flashOrderCallback);
        } else {
            showOrderPopup(view);
        }
    }

    /**
     * Binds child views once after inflation. Views passed with true get this listener when
     * present. Views tied to double auth mode get it only in that mode and are hidden otherwise.
     * The bar also switches between the pop-mode icons and the rl_more block.
     */
    public void initViews() {
        boolean isDoubleAuthMode = MiddlewareProxy
                .isDoubleAuthMode();
        xiadanView = findViewById(R.id.xiadan);
        xiadanIcon = (ImageView) findViewById(R.id.xiadan_icon);
        setViewClickable(xiadanView, true);
        zhenguView = findViewById(R.id.zhengu);
        setViewClickable(zhenguView, true);
        openAccountView = findViewById(R.id.openaccount);
        setViewClickable(openAccountView, isDoubleAuthMode);
        introductionView = findViewById(R.id.introduction);
        setViewClickable(introductionView, isDoubleAuthMode);
        maiJijinView = findViewById(R.id.ll_maijijin);
        setViewClickable(maiJijinView, isDoubleAuthMode);
        tixingView = findViewById(R.id.stock_tixing);
        // With gjyj config 10000 and outside pop mode, the alert view is forced visible and
        // clickable; otherwise it follows double auth mode like the other optional views.
        if (MiddlewareProxy.getFunctionManager().getIntOrDefault("is_gg_show_gjyj", 0) == 10000
                && (!MiddlewareProxy.isPopGGButton())) {
            if (tixingView != null) {
                tixingView.setVisibility(VISIBLE);
            }
            setViewClickable(tixingView, true);
        } else {
            setViewClickable(tixingView, isDoubleAuthMode);
        }
        addRemoveZixuanView = findViewById(R.id.ll_add_remove_zixuan);
        addRemoveZixuanIcon = (ImageView) findViewById(R.id.iv_add_remove_zixuan);
        addRemoveZixuanText = (TextView) findViewById(R.id.tv_add_remove_zixuan);
        moreIconView = findViewById(R.id.iv_more);
        if (moreIconView != null) {
            moreIconView.setOnClickListener(this);
        }
        addButton = (Button) findViewById(com.evtanix.ums.R.id.add);
        addButton.setOnClickListener(this);
        moreButton = (Button) findViewById(R.id.more);
        setViewClickable(moreButton, true);
        ssjpView = findViewById(R.id.ssjp);
        setViewClickable(ssjpView, isDoubleAuthMode);
        stockDiaryView = findViewById(R.id.stock_diary);
        setViewClickable(stockDiaryView, isDoubleAuthMode);
        prewarningView = findViewById(R.id.stock_prewarning);
        if (MiddlewareProxy.getFunctionManager().getIntOrDefault("is_gg_show_gjyj", 0) == 10000
                && (!MiddlewareProxy.isPopGGButton())) {
            setViewClickable(prewarningView, true);
            if (prewarningView != null) {
                prewarningView.setVisibility(VISIBLE);
            }
        } else {
            setViewClickable(prewarningView, isDoubleAuthMode);
        }
        buyView = findViewById(R.id.mairu);
        setViewClickable(buyView, true);
        sellView = findViewById(R.id.maichu);
        setViewClickable(sellView, true);
        cancelOrderView = findViewById(R.id.chedan);
        setViewClickable(cancelOrderView, true);
        shareView = findViewById(R.id.share);
        setViewClickable(shareView, true);

        gqzyView = findViewById(R.id.ll_gqzy);
        // The index strip gets a dp_15 left margin and starts GONE; onForeground decides whether
        // to show it for the stock's market.
        indexView = (SimpleIndexView) findViewById(R.id.indexview);
        if (indexView != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indexView.getLayoutParams();
            lp.leftMargin = (int) getContext().getResources().getDimension(R.dimen.dp_15);
            indexView.setLayoutParams(lp);
            indexView.setOnClickListener(this);
            indexView.setBackgroundResource(R.drawable.bg_stockbottom_click);
            indexView.setVisibility(View.GONE);
        }

        fangdaiView = findViewById(R.id.fangdai);
        setViewClickable(fangdaiView, true);

        // In pop mode, the add/remove zixuan view and the more icon replace the rl_more block;
        // outside pop mode it is the reverse.
        if (addRemoveZixuanView != null && moreIconView != null) {
            if (MiddlewareProxy.isPopGGButton()) {
                addRemoveZixuanView.setVisibility(View.VISIBLE);
                moreIconView.setVisibility(View.VISIBLE);
                findViewById(R.id.rl_more).setVisibility(View.GONE);
            } else {
                addRemoveZixuanView.setVisibility(View.GONE);
                moreIconView.setVisibility(View.GONE);
                findViewById(R.id.rl_more).setVisibility(View.VISIBLE);
            }

        }
        cmfbView = findViewById(R.id.cmfb);
        setViewClickable(cmfbView, true);
    }

    /**
     * true only attaches this listener and leaves visibility alone; false only hides the view and
     * keeps any listener set earlier. ssjp is removed from the layout with GONE, while other views
     * keep their slot with INVISIBLE. Null views are ignored.
     */
    public void setViewClickable(View view, boolean isSupport) {
        if (view == null) {
            return;
        }
        if (isSupport) {
            view.setOnClickListener(this);
        } else { // 不可点击，但占位置
            if (view == ssjpView) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Resets per-stock state when the page activates. It clears the index strip's name and price,
     * dp code and market, the new-stock fields and the mode, and removes both requesters from
     * ReceiverInstanceRegistry.
     */
    @Override
    public void onActivity() {
        // These are empty strings rather than null on purpose for industryName: onForeground
        // requests the industry block only when industryName equals the empty string. For dpCode,
        // TextUtils.isEmpty treats empty and null alike.
        dpCode = "";
        dpMarket = "";
        industryName = "";
        dpData = null;

        if (indexView != null) {
            indexView.setStockName(null);
            indexView.setCurrentPrice(null, 0);
        }
        // Guarded because these are called before onFinishInflate would have created the
        // requesters only if the lifecycle runs early; removal is skipped when they do not exist
        // yet.
        if (industryRequester != null) {
            ReceiverInstanceRegistry.remove(industryRequester);
        }
        if (dpPriceRequester != null) {
            ReceiverInstanceRegistry.remove(dpPriceRequester);
        }
        stockCode = null;
        marketCode = null;
        isNormalMode = true;
    }

    /**
     * Dispatches taps by view id. The locals stockCode, stockName and marketCode come from
     * stockInfo and are null when there is no stock.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        StockItem stockItem = stockInfo;
        String stockCode = stockItem != null ? stockItem.code : null; // 股票代码
        String stockName = stockItem != null ? stockItem.name : null; // 股票名称
        String marketCode = stockItem != null ? stockItem.marketId : null; // 市场代码

        // The arrow is flipped down before the overlay opens; the overlay's dismiss listener flips
        // it back up.
        if (id == R.id.indexview) {
            StatisticsUtil.recordClick(1, "zhishufenshi." + dpCode, stockInfo, true);
            indexView.setArrowRes(R.drawable.index_arrow_down);
            showIndexOverlay(view, indexView.getMarketType());

        } else if (id == R.id.xiadan) {
            ActionNavigator.recordEventWithExtra(getContext(), R.array.event_hangqing_flashorder,
                    ActionNavigator.buildStockJson(stockInfo));

            // In normal mode, xiadan opens the flash panel when flash trade is supported and the
            // stock type is known (not -1), otherwise the order popup. After doTrade has cleared
            // isNormalMode, it submits a subscription or inquiry request instead.
            if (isNormalMode) {
                int type = FlashOrderManager.getInstance().getStockType(stockInfo);
                if (supportFlashTrade && type != -1) {
                    flashOrderView = findViewById(R.id.xiadan);
                    flashOrderView.setClickable(false);
                    FlashOrderManager.getInstance().showFlashOrder(getContext(), stockInfo, flashOrderEventListener,
                            type, flashOrderCallback);
                } else {
                    showOrderPopup(view);
                }
            } else {
                submitXunjiaRequest();
            }

        } else if (id == com.evtanix.ums.R.id.add) {// 自选股的添加
            if (stockCode != null && !"".equals(stockCode)) {
                StatisticsUtil.recordEvent(1, "jiazixuan", stockInfo);
                // Marks the change as started from this bar, so selfStockChange treats the next
                // change for this stock that way.
                selfStockPending = true;
                // The last argument is true only outside group mode.
                MiddlewareProxy.addSelfcode(2205, getInstanceid(), stockCode, stockName, stockInfo.marketId,
                        !StockManager.getInstance().isGroupMode());
            }

        } else if (id == R.id.more) {
            StatisticsUtil.recordEvent(1, "more", stockItem);
            // In group mode the more popup becomes the full-width sheet with add or delete, share
            // and edit-group items.
            boolean isSelfAdd = StockManager.getInstance().isGroupMode();
            showMorePopup(view, isSelfAdd);

        } else if (id == R.id.iv_more) {//功能弹出框
            showFunctionDialog();
        } else if (id == R.id.ll_add_remove_zixuan) {
            onAddRemoveZixuanClick();

        } else if (id == R.id.stock_diary) {
            openStockDiary(false);
        } else if (id == R.id.stock_prewarning) {
            showPriceWarning(false);
        } else if (id == R.id.zhengu) {
            if (stockCode != null && stockCode.length() > 0) {
                if (LoginUtil.isNetworkAvailable()) {// 判断网络是否能用
                    // The zhengu data for a code holds two strings that are appended to the URL; a
                    // code without data gets the not-supported toast.
                    String[] dataMap = MiddlewareProxy.getmRuntimeDataManager().getZhenguData().get(
                            stockCode);
                    if (dataMap == null) {
                        showToast(getContext().getResources().getString(R.string.zhengu_notsupport), false, false);
                        return;
                    }
                    String daijinquan = dataMap[0];
                    String zhejiashijie = dataMap[1];
                    // isValidQuote rejects the pair when either string is empty or when both are
                    // "--".
                    if (isValidQuote(daijinquan, zhejiashijie)) {
                        String zhenguUrl = getContext().getString(R.string.zhengu_url);
                        if (zhenguUrl != null) {
                            // Every %s in the URL template is replaced with the stock code.
                            // Example: template ?code=%s, code 600000 and config 0 give
                            // ?code=600000&A&B, where A and B are the two zhengu strings.
                            StringBuffer url = new StringBuffer(zhenguUrl.replaceAll("%s", stockCode));
                            //这个参数为0时,后面仍然拼参数，为10000时不拼参数
                            if (MiddlewareProxy.getFunctionManager().getIntOrDefault("ggzd_is_user_defined_url", 0) == 0) {
                                url.append("&");
                                url.append(daijinquan);
                                url.append("&");
                                url.append(zhejiashijie);
                            }

                            StatisticsUtil.recordJump(1, "zhengu", true, null, stockInfo,
                                    new EventMessage(String.valueOf(2799), null, "free_zhengu_" + stockCode));
                            SubStateMessage data = new SubStateMessage(39, url.toString());
                            ActionRequest2 action = new GotoFrameAction(1, 2799);
                            action.addMessage(data);
                            MiddlewareProxy.executorAction(action);
                        }
                    } else {
                        showToast(getContext().getResources().getString(R.string.zhengu_notsupport), false, false);
                    }
                } else {
                    showToast(getContext().getResources().getString(R.string.network_not_avaliable), false, false);
                }
            }
        } else if (id == R.id.ll_maijijin) {//买基金
            if (stockItem != null) {
                String maizhishuUrl = getResources().getString(R.string.guonei_gz_jijinmairu_url);
                String title = getResources().getString(R.string.zhishujijin_title);
                String theurl = UrlUtil.format(maizhishuUrl, stockInfo.code);
                StatisticsUtil.recordJump(1, "maizhishu", true, null, stockInfo,
                        new EventMessage(String.valueOf(2804), null, "fundbus_maizhishu"));
                ActionRequest2 action = new GotoFrameAction(1, 2804);

                action.addMessage(new SubStateMessage(19, CommonBrowserLayout.createCommonBrowserEnity(title, theurl)));
                MiddlewareProxy.executorAction(action);
            }
        } else if (id == R.id.ssjp) {
            // The jump happens only for index codes of the current market; for any other code the
            // tap does nothing after the resources are read.
            targetPackage = getResources().getString(R.string.mpackagename);
            targetMainClass = getResources().getString(R.string.mclassname);
            targetClassNameTo = getResources().getString(R.string.classnameto);
            appName = getResources().getString(R.string.appname);
            // 已安装目标应用则跳转，否则提示下载
            if (indexCodes.contains(stockCode)) {
                // When the target app is installed, the tap is recorded and the app is launched.
                // Otherwise the download dialog is offered with the dapanjumpapp download URL.
                if (isTargetAppInstalled(getContext())) {
                    StatisticsUtil.recordJump(1, "gushiredian", true, null,
                            stockInfo, new EventMessage("exit"));
                    showJumpError();
                } else {
                    StatisticsUtil.recordEvent(1, "gushiredian", stockInfo);
                    startDownloadApk(getContext().getResources().getString(R.string.dapanjumpapp_download_url));
                }
            }
        } else if (id == R.id.openaccount) {
            HexinUtils.gcxJump(getContext(), TAG);
        } else if (id == R.id.introduction) {
            if (stockItem != null) {
                String introductionUrl = getResources().getString(R.string.introduction_gjs_url);
                String title = getResources().getString(R.string.introduction_gjs);
                String theurl = UrlUtil.format(introductionUrl, stockInfo.code);

                StatisticsUtil.recordJump(1, "pinzhonggaishu", true, null,
                        stockInfo, new EventMessage(String.valueOf(2804), null, "metals_pingzhong"));

                ActionRequest2 action = new GotoFrameAction(1, 2804);
                action.addMessage(new SubStateMessage(19, CommonBrowserLayout.createCommonBrowserEnity(title, theurl)));
                MiddlewareProxy.executorAction(action);
            }
        } else if (id == R.id.stock_tixing) {
            StatisticsUtil.recordEvent(1, "tixing", stockItem);
            showAlertPopup(view);
        } else if (id == R.id.mairu) {
            StatisticsUtil.recordEvent(1, "mairu", stockItem);
            // Buy, sell and cancel here send order types 4, 5 and 6 to sendStockOrderAction for
            // page 3616, with the option type from the headline component.
            sendStockOrderAction(4, stockName, stockCode, marketCode, 3616, getQiQuanType());
        } else if (id == R.id.maichu) {
            StatisticsUtil.recordEvent(1, "maichu", stockItem);
            sendStockOrderAction(5, stockName, stockCode, marketCode, 3616, getQiQuanType());
        } else if (id == R.id.chedan) {
            StatisticsUtil.recordEvent(1, "chedan", stockItem);
            sendStockOrderAction(6, stockName, stockCode, marketCode, 3616, getQiQuanType());
        } else if (id == R.id.fangdai) {
            onFangdaiClick(view);

        } else if (id == R.id.share) {//截图
            startScreenshotShare();
        } else if (id == R.id.cmfb) {
            // Same landscape launch as FunctionClickListener.onCmfbClick, without the event record
            // and without the H5 option.
            GGBasePage root = getFenShiRootView(GGButton.this);
            if (root != null) {
                CurveSurfaceView curveSurfaceView = root.getCurfaceView();
                if (curveSurfaceView != null) {
                    CurveUnit unit = curveSurfaceView.getFenshiUnit();
                    if (unit != null) {
                        if (CodeUtil.isEmpty(unit.getStockData())) {
                            return;
                        }
                        MiddlewareProxy.handleIsClickToChanged(true);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("showFunctionNow", true);
                        bundle.putInt("landFunctionType", 1);

                        FunctionLauncher.launchLandscape(stockInfo, bundle);
                    }
                }
            }
        } else if (id == R.id.ll_gqzy) {

            // The URL is the resource string plus stockCode, marketId and the unencoded stockName.
            // stockInfo must be set when this view is tapped.
            String gqzyUrl = new StringBuilder(getResources().getString(R.string.hq_data_guquanzhiya_gg)).append("&stockCode=").append(stockInfo.code).
                    append("&marketId=").append(stockInfo.marketId).append("&stockName=").append(stockInfo.name).toString();

            JumpHelper.jumpToUrl(gqzyUrl, "股权质押", 2804);
        }
    }

    /**
     * Runs once the XML children exist, so the views are bound before the config flags are read.
     * The requesters are created here, before any lifecycle call uses them.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        dpPriceRequester = new DpPriceRequester();
        industryRequester = new IndustryRequester();
        FunctionConfig config = MiddlewareProxy.getFunctionManager();
        if (config != null) {
            // With a null function manager, showBk and supportFlashTrade keep their false initial
            // values.
            if (config.getIntOrDefault("hq_gg_ggbutton_is_show_bk", 0) == 0) {
                showBk = true;
            }
            if (config.getIntOrDefault("hq_gg_ggbutton_is_support_flash_trade", 10000) == 10000) {
                supportFlashTrade = true;
            }
        }
        if (shareView != null && config != null) {
            // The share view is hidden when hq_ggfx_screenshot is 0 or unset.
            if (config.getIntOrDefault("hq_ggfx_screenshot", 0) == 0) {
                shareView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs when the page shows, in this order: indexCodes for the strip's market, because later
     * steps read it; button states for the current stock; either the industry block request, or a
     * default dpCode plus a buffered index price request; the risk protocol check; and finally the
     * pledge view and index strip visibility for the stock's market.
     */
    @Override
    public void onForeground() {

        if (isHkIndex()) {
            indexCodes = Arrays.asList(hkIndexCodes);// 港股

        } else if (isUsIndex()) {
            indexCodes = Arrays.asList(usIndexCodes);// 美股
        } else {
            indexCodes = Arrays.asList(aShareIndexCodes);// A股
        }

        // With a stock, the bar registers for self-stock changes, removed again in onRemove, and
        // refreshes the add, zixuan, GM trade and, when configured, fangdai states.
        if (stockInfo != null) {
            MiddlewareProxy.addSelfStockChangeListener(this);
            updateAddButtons();
            updateZixuanButton();
            updateGMTradeVisibility();
            if (MiddlewareProxy.getFunctionManager().getIntOrDefault("hq_fgzzq_is_show_xiadan", 0) == 10000) {
                updateFangdaiClickable();
            }
            FunctionConfig config = MiddlewareProxy.getFunctionManager();
            //放贷
            if (config != null && config.getIntOrDefault("hq_gg_ggbutton_is_show_fangdai", 0) == 10000
                    && StockCodeChecker.isMarginMarket(stockInfo.marketId)) {
                // With hq_gg_ggbutton_is_show_fangdai at 10000, margin markets get fangdai hidden.
                setViewClickable(fangdaiView, false);
            }
        }
        if (openAccountView != null) {
            UserInfo userinfo = MiddlewareProxy
                    .getUserInfo();
            // Without user info, the status counts as GCX_NO_OPEN and the open-account label is
            // shown.
            String loginType = GCX_NO_OPEN;
            if (userinfo != null) {
                loginType = String.valueOf(userinfo.getGcxStatus());
            }
            String entryText = getContext().getResources().getString(R.string.gcxurl_entrytext_kaihu);
            String hexinInfo = "kaihu";
            if (!GCX_NO_OPEN.equals(loginType)) {
                entryText = getContext().getResources().getString(R.string.gcxurl_entrytext_jiaoyi);
                hexinInfo = "jiaoyi";
            }

            // 更新开户文字
            ((TextView) openAccountView.findViewById(R.id.openaccount_text)).setText(entryText);
            openAccountView.setTag("hexintj_" + hexinInfo);
        }
        updateThemeButtons();
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_stockprice_bottom));
        //若没有板块信息，请求隶属行业板块
        if (!showBk && stockInfo != null && HexinUtils.isMarketIdHSA(stockInfo.marketId) && "".equals(industryName)) {
            // The industry response sets dpCode itself and then calls DpPriceRequester.request, so
            // no price request is made on this path. industryName starts as null and
            // "".equals(null) is false, so this branch is only taken once onActivity or onRemove
            // has set it to the empty string.
            industryRequester.request();
        } else {
            if (TextUtils.isEmpty(dpCode)) {
                if (isHkIndex()) {
                    dpCode = hkIndexCodes[0];
                    dpMarket = hkIndexTypes[0];
                } else if (isUsIndex()) {
                    dpCode = usIndexCodes[0];
                    dpMarket = usIndexTypes[0];
                } else {
                    dpCode = aShareIndexCodes[0];
                    dpMarket = aShareIndexTypes[0];
                }

            }
            // The buffered price request is queued only while this bar is visible.
            if (getVisibility() == View.VISIBLE) {
                dpPriceRequester.requestBuffered();
            }
        }
        if (stockInfo != null) {
            if (supportFlashTrade) {
                int currentStockType = FlashOrderManager.getInstance().getStockType(stockInfo);
                // Stock types 1 and 4 trigger the risk protocol check; the helper calls back
                // through RiskProtocolHelper.Listener, for example backFromProtocolpage.
                if (currentStockType == 1 || currentStockType == 4) {
                    RiskProtocolHelper helper = RiskProtocolHelper.getInstance(getContext());
                    helper.check(this, false);
                }
            }
        }
        if (gqzyView != null) {
            // The pledge view is made visible only when the device setting allows it.
            // setViewClickable below keeps it clickable for SH and SZ markets and hides it for
            // every other market.
            boolean is = DeviceTypeUtil.isShowPledge(getContext());
            if (is) {
                gqzyView.setVisibility(VISIBLE);
            }
        }
        if (stockInfo != null) {
            boolean isVisible = StockCodeChecker.isShMarket(stockInfo.marketId)
                    || StockCodeChecker.isSzMarket(stockInfo.marketId);
            setViewClickable(gqzyView, isVisible);
            boolean pingbanxiadanBtn = false;

            // The index strip is hidden (INVISIBLE through setViewClickable) in three cases:
            // restricted index markets unless special indexes are allowed, HK markets unless HK
            // indexes are allowed, and digital markets when XSB static index is supported. Every
            // other market shows it. pingbanxiadanBtn only carries the flag into setViewClickable
            // and the HK order check.
            if (StockCodeChecker.isRestrictedIndexMarket(stockInfo.marketId)
                    && !DeviceTypeUtil.isShowSpecialIndex(getContext())) {
                pingbanxiadanBtn = false;
                setViewClickable(indexView, pingbanxiadanBtn);
            } else if ((StockCodeChecker.isHkMarket(stockInfo.marketId)
                    || StockCodeChecker.isHkOtherMarket(stockInfo.marketId)) && !DeviceTypeUtil
                    .isShowHkIndex(getContext())) {
                pingbanxiadanBtn = true;
                setViewClickable(indexView, !pingbanxiadanBtn);
                if (xiadanView != null) {
                    // For HK stocks without the HK index strip, xiadan is shown when HK orders are
                    // allowed.
                    pingbanxiadanBtn = DeviceTypeUtil.isShowHkOrder(getContext());
                    if (pingbanxiadanBtn) {
                        xiadanView.setVisibility(VISIBLE);
                    }
                }

            } else if (MiddlewareProxy.isSupportXSBStaticZhishu()
                    && StockCodeChecker.isInDigitalMarketList(stockInfo.marketId)) {
                pingbanxiadanBtn = false;
                setViewClickable(indexView, pingbanxiadanBtn);
            } else {
                // 将指数布局显示
                if (indexView != null) {
                    indexView.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * 处理返回事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to FlashOrderManager first; when it reports the key as handled, the
        // event stops here.
        if (keyCode == KeyEvent.KEYCODE_BACK && FlashOrderManager.getInstance().onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageFinishInflate() {

    }

    /**
     * Teardown when the page is removed. It resets everything onActivity resets and also removes
     * the self-stock listener, unregisters both requesters and releases the risk helper. The
     * overlay reference is dropped without calling its own remove.
     */
    @Override
    public void onRemove() {
        dpCode = "";
        dpMarket = "";
        industryName = "";
        dpData = null;
        if (overLayComponent != null) {
            overLayComponent = null;
        }
        MiddlewareProxy.removeSelfStockChangeListener(this);
        ReceiverInstanceRegistry.remove(industryRequester);
        ReceiverInstanceRegistry.remove(dpPriceRequester);
        RiskProtocolHelper.getInstance(getContext()).release();
        stockCode = null;
        marketCode = null;
        isNormalMode = true;
    }

    /**
     * Switches the index strip to item: the name is shown, the price is cleared until the response
     * arrives, and an immediate, unbuffered price request is sent. Null items and empty codes are
     * ignored.
     */
    public void onStockChange(StockItem item) {
        if (item != null && !TextUtils.isEmpty(item.code)) {
            dpCode = item.code;
            dpMarket = item.marketId;
            if (indexView != null) {
                indexView.setStockName(item.name);
                indexView.setCurrentPrice(null, 0);
            }
            dpPriceRequester.request();
        }
    }

    /**
     * Takes the page's runtime parameter; only a StockItem changes anything beyond resetting
     * normal mode. A new stock clears the flash panel state, then sets up in order: fangdai or
     * xiadan, the alert views, cmfb, zhengu, the xiadan icon and clickability. A missing zhengu
     * view ends the method early, skipping the last two steps.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        Object obj = message.getValue();
        isNormalMode = true;

        if (obj instanceof StockItem) {
            FlashOrderManager.getInstance().clear();
            stockInfo = (StockItem) obj;
            // A missing market id is looked up from code and name. This local value is used only
            // for the cmfb and clickability checks below; the other checks read
            // stockInfo.marketId.
            String marketCode = stockInfo.marketId;
            if (marketCode == null || marketCode.equals("")) {
                marketCode = MiddlewareProxy.getStockMarket(stockInfo.code, stockInfo.name);
            }
            // A bar with a fangdai view labels it fangdai_str for codes starting with 204 or 1318
            // and stock_xiadan otherwise, and hides it for hidden-order markets. Without that
            // view, xiadan is hidden for gold and digital markets and shown for others.
            if (fangdaiView != null) {
                fangdaiMode = isFangdaiStock();
                if (!fangdaiMode) {

                    ((TextView) fangdaiView.findViewById(R.id.xiadan_text)).setText(getResources().getString(R.string.stock_xiadan));
                } else {
                    ((TextView) fangdaiView.findViewById(R.id.xiadan_text)).setText(getResources().getString(R.string.fangdai_str));
                }

                if (StockCodeChecker.isHiddenOrderMarket(stockInfo.marketId)) {
                    fangdaiView.setVisibility(View.INVISIBLE);
                }
            } else {
                if (StockCodeChecker.isGoldMarket(stockInfo.marketId) && xiadanView != null) {
                    xiadanView.setVisibility(View.GONE);
                } else if (MiddlewareProxy.isSupportXSBStaticZhishu()
                        && StockCodeChecker.isInDigitalMarketList(stockInfo.marketId) && xiadanView != null) {
                    xiadanView.setVisibility(View.GONE);
                } else {
                    if (xiadanView != null) {
                        xiadanView.setVisibility(View.VISIBLE);
                    }
                }

            }
            // The alert views are removed in pop mode and for markets that cannot take warnings
            // when name and code are set. With gjyj config 10000 they are forced visible;
            // otherwise they keep their current visibility.
            if ((stockInfo.name != null && stockInfo.code != null
                    && !HexinUtils.isCanAddToStockWarning(stockInfo.marketId))
                    || MiddlewareProxy.isPopGGButton()) {
                if (prewarningView != null) {
                    prewarningView.setVisibility(View.GONE);
                }
                if (tixingView != null) {
                    tixingView.setVisibility(View.GONE);
                }

            } else if (MiddlewareProxy.getFunctionManager().getIntOrDefault(
                    "is_gg_show_gjyj", 0) == 10000) {
                if (prewarningView != null) {
                    prewarningView.setVisibility(View.VISIBLE);
                }
                if (tixingView != null) {
                    tixingView.setVisibility(View.VISIBLE);
                }

            }
            if (cmfbView != null) {
                cmfbView.setVisibility(StockCodeChecker.isSupportCmfb(marketCode) ? View.VISIBLE : View.GONE);
            }
            // Without a zhengu view the method returns here, so the xiadan icon and clickability
            // steps below are skipped.
            if (zhenguView == null)
                return;
            if (MiddlewareProxy.getFunctionManager().getIntOrDefault(
                    "is_support_zhengu", 0) == 10000) {
                zhenguView.setVisibility(View.VISIBLE);
            } else {
                zhenguView.setVisibility(View.INVISIBLE);
            }

            // The xiadan icon is hidden only for fangdai codes with is_gg_hide_gznhg_xiadan_icon
            // at 10000, and only in layouts that have a fangdai view.
            int hidexiadanicon = MiddlewareProxy.getFunctionManager().getIntOrDefault("is_gg_hide_gznhg_xiadan_icon", 0);
            if (fangdaiView != null) {
                if (isFangdaiStock() && hidexiadanicon == 10000) {
                    xiadanIcon.setVisibility(View.GONE);
                } else {
                    xiadanIcon.setVisibility(View.VISIBLE);
                }
            }
            // NEEQ and untradable markets leave xiadan visible but make it ignore taps; the
            // setClickable(true) in doTrade reverses this.
            if (StockCodeChecker.isNeeqMarket(marketCode) || StockCodeChecker.isUntradableMarket(marketCode)) {
                xiadanView.setClickable(false);
            }
        }
    }

    @Override
    public void receive(ResponseData arg1) {

    }

    @Override
    public void request() {

    }

    /**
     * Second half of startScreenshotShare: the progress dialog is closed and dropped, then the
     * captured screen is shared.
     */
    @Override
    public void screenShotFinished() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
        shareScreenshot();
    }

    /**
     * Reacts to a self-stock add or removal. For this bar's stock in pop mode, only changes
     * started here refresh the zixuan button. Otherwise, in group mode, changes not started here
     * only refresh add/more. Changes started here, and every change outside group mode, refresh
     * add/more and then show group toasts, which appear only in group mode. Changes to other
     * stocks refresh add/more in group mode. All view work is posted to the view's queue.
     */
    @Override
    public void selfStockChange(final boolean isadd, String stockCode) {
        if (stockInfo != null && TextUtils.equals(stockCode, stockInfo.code)) {
            if (MiddlewareProxy.isPopGGButton()) {
                if (selfStockPending) {
                    selfStockPending = false;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            updateZixuanButton();
                        }
                    });
                }
            } else {
                if (StockManager.getInstance().isGroupMode()) {
                    if (!selfStockPending) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                updateAddMoreButtons(isadd);

                            }
                        });
                        return;
                    }
                    selfStockPending = false;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        updateAddMoreButtons(isadd);

                        if (isadd) {
                            if (StockManager.getInstance().isGroupMode()) {
                                List<StockGroup> groups = StockManager.getInstance().getGroups();
                                // With more than one group and a non-temporary user, the toast
                                // offers to open the group editor for the stock; otherwise toast
                                // type 1 is shown. A removal in group mode shows toast type 2.
                                if (groups != null && groups.size() > 1 && (!MiddlewareProxy.isUserInfoTemp())) {
                                    StockGroupToast toast = new StockGroupToast(getContext(), 0, stockInfo, new StockGroupToast.ToastCallback() {
                                        @Override
                                        public void onAction(StockItem stock) {
                                            SelfStockGroupPopup popup = new SelfStockGroupPopup(getContext(), stock, null,
                                                    new SelfStockGroupPopup.FinishCallback() {
                                                        @Override
                                                        public void onFinish() {
                                                            postRefreshAddButtons();
                                                        }
                                                    });
                                            popup.setCallback(new SelfStockGroupPopup.CompleteCallback() {
                                                @Override
                                                public void onComplete() {
                                                    postRefreshAddButtons();
                                                }
                                            });
                                            popup.postShow();
                                        }
                                    });
                                    toast.show2();
                                } else {
                                    StockGroupToast toast = new StockGroupToast(getContext(), 1);
                                    toast.show2();
                                }
                            }
                        } else {
                            if (StockManager.getInstance().isGroupMode()) {
                                StockGroupToast toast = new StockGroupToast(getContext(), 2);
                                toast.show2();
                            }
                        }
                    }
                });
            }
        } else {
            if (StockManager.getInstance().isGroupMode()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        updateAddMoreButtons(isadd);

                    }
                });
            }
        }
    }

    /**
     * Needs an external cache dir; without one a needSdcard toast appears. appName comes from the
     * last ssjp tap. Any exception thrown while showing the dialog is printed and swallowed.
     */
    public void startDownloadApk(final String url) {
        // 判断是否有sdCard
        if (HexinUtils.getExternalCacheDir() != null) {
            EQSiteInfoBean siteInfo = new EQSiteInfoBean();
            String description = getContext().getResources().getString(R.string.mtitle_download);

            siteInfo = HexinUtils.buildEQSiteInfoBean(url, appName, description, null);
            try {
                showDownloadDialog(getContext(), siteInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getContext(), R.string.needSdcard, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * After a self-stock sync, the zixuan button refresh is posted through toastHandler; nothing
     * happens when toastHandler is null.
     */
    @Override
    public void syncSelfStockSuccess() {
        if (toastHandler != null) {
            toastHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateZixuanButton();
                }
            });
        }
    }

    /**
     * Returns an empty string when there is no headline component or it has no option type.
     */
    private String getQiQuanType() {

        String qiquan = null;
        if (headLineComponent != null) {
            qiquan = headLineComponent.getQiquanType();
        }
        return qiquan == null ? "" : qiquan;
    }

    /**
     * Exactly one of add and more is visible: more when the stock is a self stock or belongs to a
     * self-stock group, add otherwise. stockInfo must be non-null because it is read first. An
     * empty code or a missing button leaves both as they are.
     */
    private void updateAddButtons() {
        String stockCode = stockInfo.code;
        String stockMarket = stockInfo.marketId;

        if (stockCode == null || "".equals(stockCode) || addButton == null || moreButton == null) {
            return;
        }

        if (MiddlewareProxy.isSelfStock(stockCode, stockMarket) || hasMatchingAccount()) {
            addButton.setVisibility(INVISIBLE);
            moreButton.setVisibility(VISIBLE);
        } else {
            addButton.setVisibility(VISIBLE);
            moreButton.setVisibility(INVISIBLE);
        }
    }

    /**
     * Re-attaches the click listener, which onAddRemoveZixuanClick detaches for a second. It then
     * shows the remove icon and text for a self stock and the add ones otherwise.
     */
    private void updateZixuanButton() {
        if (addRemoveZixuanView == null || addRemoveZixuanIcon == null || addRemoveZixuanText == null) {
            return;
        }
        addRemoveZixuanView.setOnClickListener(this);
        if (stockInfo != null && MiddlewareProxy.isSelfStock(stockInfo.code, stockInfo.marketId)) {
            addRemoveZixuanIcon.setImageResource(R.drawable.fenshi_remove_zixuan);
            addRemoveZixuanText.setText(R.string.fenshi_remove_zixuan);
        } else {
            addRemoveZixuanIcon.setImageResource(R.drawable.fenshi_add_zixuan);
            addRemoveZixuanText.setText(R.string.fenshi_add_zixuan);
        }
    }

    /**
     * Like updateAddButtons, but it trusts isadd from the change event instead of asking
     * MiddlewareProxy, so it needs no stock code.
     */
    private void updateAddMoreButtons(boolean isadd) {
        if (addButton == null || moreButton == null) {
            return;
        }
        if (isadd || hasMatchingAccount()) {
            addButton.setVisibility(INVISIBLE);
            moreButton.setVisibility(VISIBLE);
        } else {
            addButton.setVisibility(VISIBLE);
            moreButton.setVisibility(INVISIBLE);
        }
    }

    /**
     * 当前股票是否属于某个自选分组
     */
    private boolean hasMatchingAccount() {
        // Outside group mode, or without a stock, the result is false; null groups in the list are
        // skipped.
        if (StockManager.getInstance().isGroupMode() && stockInfo != null) {
            List<StockGroup> groups = StockManager.getInstance().getGroups();
            for (StockGroup group : groups) {
                if (group != null && StockManager.isInGroup(stockInfo, group)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Opens the more popup above anchor, centred horizontally on it; a tap while it is already
     * showing is ignored. In self-add mode the popup is full width and dims the activity window to
     * alpha 0.4, restored on dismiss. Nothing is shown when anchor is null.
     */
    private void showMorePopup(final View anchor, final boolean isSelfAdd) {
        if (morePopup != null && morePopup.isShowing()) {
            return;
        }

        View contentView = createMorePopupView(isSelfAdd);
        int width = isSelfAdd ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        morePopup = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        morePopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        morePopup.setOutsideTouchable(true);
        morePopup.setAnimationStyle(android.R.style.Animation_Dialog);
        morePopup.setFocusable(true);
        morePopup.setTouchable(true);
        if (anchor != null) {
            try {
                int[] location = new int[2];
                anchor.getLocationInWindow(location);

                int[] contentSize = HexinUtils.getViewMeasuredSize(contentView);
                // Example: an anchor at x 500 that is 120 wide, with content 300 wide, gives 500 -
                // 150 + 60 = 410, lining up the popup's centre with the anchor's.
                int xOffset = location[0] - contentSize[0] / 2 + anchor.getWidth() / 2;
                if (isSelfAdd) {
                    setWindowAlpha(0.4f);
                }
                // Subtracting the measured content height puts the popup's bottom edge at the
                // anchor's top.
                int yOffset = location[1] - HexinUtils.getViewMeasuredSize(contentView)[1];
                morePopup.showAtLocation(this, Gravity.NO_GRAVITY, xOffset, yOffset);
                morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (isSelfAdd) {
                            restoreWindowAlpha();
                        }
                    }
                });
                morePopup.getContentView().setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (morePopup != null) {
                            morePopup.dismiss();
                        }
                        return true;
                    }
                });
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the more popup content. The sub item deletes the stock, or in self-add mode toggles
     * it. The share item shares a page link, and the edit item opens the group editor. Each item
     * dismisses the popup before acting. Colours, icons and dividers come from the current theme.
     */
    private View createMorePopupView(final boolean isSelfAdd) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.view_ggbutton_more, null);

        View subView = contentView.findViewById(R.id.ggbutton_sub);
        subView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (morePopup != null) {
                    morePopup.dismiss();
                }
                StatisticsUtil.recordClick(1, "fenshi_more.shanzixuan", stockInfo, false);
                String stockCode = stockInfo.code;
                if (stockCode == null || TextUtils.isEmpty(stockCode)) {
                    return;
                }
                // Set before the request so selfStockChange treats the result as started here; an
                // empty code returns before the flag is set.
                selfStockPending = true;
                if (isSelfAdd) {
                    if (MiddlewareProxy.isSelfStock(stockInfo.code, stockInfo.marketId)) {
                        MiddlewareProxy.deleteSelfcode(2205, getInstanceid(), stockInfo.code, stockInfo.marketId, false);
                    } else {
                        MiddlewareProxy.addSelfcode(2205, getInstanceid(), stockInfo.code, stockInfo.name,
                                stockInfo.marketId, false);

                    }
                } else {
                    MiddlewareProxy.deleteSelfcode(2205, getInstanceid(), stockInfo.code, stockInfo.marketId, false);
                }
            }
        });

        View shareView = contentView.findViewById(R.id.ggbutton_share);
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (morePopup != null) {
                    morePopup.dismiss();
                }
                StatisticsUtil.recordClick(1, "fenshi_more.share", stockInfo, false);
                shareFenshiPage();

            }
        });

        TextView editText = (TextView) contentView.findViewById(R.id.ggbutton_edit_its_group_text);
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (morePopup != null) {
                    morePopup.dismiss();
                }
                if (stockInfo != null) {
                    SelfStockGroupPopup popup = new SelfStockGroupPopup(getContext(), stockInfo, null,
                            new SelfStockGroupPopup.FinishCallback() {
                                @Override
                                public void onFinish() {
                                    postRefreshAddButtons();
                                }
                            });
                    popup.setCallback(new SelfStockGroupPopup.CompleteCallback() {
                        @Override
                        public void onComplete() {
                            postRefreshAddButtons();
                        }
                    });
                    popup.postShow();
                }
            }
        });

        ImageView subImg = (ImageView) subView.findViewById(R.id.sub_img);
        ImageView shareImg = (ImageView) shareView.findViewById(R.id.share_img);

        subImg.setImageResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.del_selfcode));
        shareImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.fenshi_share));

        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        TextView subTextView = (TextView) subView.findViewById(R.id.sub_text);
        TextView shareTextView = (TextView) shareView.findViewById(R.id.share_text);
        subTextView.setTextColor(textColor);
        shareTextView.setTextColor(textColor);
        int dividerColor = ThemeManager.getColor(getContext(), R.color.wd_divider);
        contentView.findViewById(R.id.divider0).setBackgroundColor(dividerColor);
        contentView.findViewById(R.id.divider1).setBackgroundColor(dividerColor);

        // Self-add mode hides the icons and arrows, shows the edit item and dividers, centres the
        // texts, and colours the sub text red for delete and blue for add.
        if (isSelfAdd) {
            subImg.setVisibility(View.GONE);
            shareImg.setVisibility(View.GONE);
            editText.setVisibility(VISIBLE);
            editText.setTextColor(textColor);
            subView.findViewById(R.id.sub_indicate).setVisibility(View.GONE);
            shareView.findViewById(R.id.share_indicate).setVisibility(View.GONE);
            contentView.findViewById(R.id.divider0).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.divider1).setVisibility(View.VISIBLE);

            contentView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.firstpage_node_bg));
            RelativeLayout.LayoutParams tlp = (RelativeLayout.LayoutParams) subTextView.getLayoutParams();
            tlp.addRule(RelativeLayout.CENTER_IN_PARENT);
            RelativeLayout.LayoutParams slp = (RelativeLayout.LayoutParams) shareTextView.getLayoutParams();
            slp.addRule(RelativeLayout.CENTER_IN_PARENT);

            LinearLayout ll = (LinearLayout) contentView.findViewById(R.id.ggbutton_more_layout);
            ll.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            ll.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

            if (stockInfo != null) {
                if (MiddlewareProxy.isSelfStock(stockInfo.code,
                        stockInfo.marketId)) {
                    subTextView.setText(getResources().getString(R.string.delete_self_stock));
                    subTextView
                            .setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                } else {
                    subTextView.setText(getResources().getString(R.string.add_self_stock));
                    subTextView
                            .setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));

                }
            }

        } else {
            contentView.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.xiadan_dialog));
        }
        FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
        // The share item is forced visible when hq_gghq_share is 10000; otherwise it keeps the
        // layout's visibility.
        if (functionManager != null && functionManager.getIntOrDefault("hq_gghq_share", 0) == 10000) {
            shareView.setVisibility(View.VISIBLE);
        }
        FenshiViewHelper.bindStock(contentView, stockInfo);
        return contentView;
    }

    /**
     * Opens the alert popup, with the diary and price warning items, above anchor and shifted left
     * by fenshi_bottom_poup_offestx. It is ignored while already showing, and nothing is shown
     * when anchor is null.
     */
    private void showAlertPopup(final View anchor) {
        if (alertPopup != null && alertPopup.isShowing()) {
            return;
        }

        View contentView = createAlertPopupView();
        alertPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        alertPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        alertPopup.setOutsideTouchable(true);
        alertPopup.setAnimationStyle(android.R.style.Animation_Dialog);
        alertPopup.setFocusable(true);
        alertPopup.setTouchable(true);
        if (anchor != null) {
            try {
                int[] location = new int[2];
                anchor.getLocationInWindow(location);
                int offSetX = getResources().getDimensionPixelSize(R.dimen.fenshi_bottom_poup_offestx);
                // Example: an anchor at x 400 with an offset dimension of 60 px puts the popup's
                // left edge at 340; yOffset places its bottom at the anchor's top.
                int xOffset = location[0] - offSetX;
                int yOffset = location[1] - HexinUtils.getViewMeasuredSize(contentView)[1];
                alertPopup.showAtLocation(this, Gravity.NO_GRAVITY, xOffset, yOffset);
                alertPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
                alertPopup.getContentView().setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (alertPopup != null) {
                            alertPopup.dismiss();
                        }
                        return true;
                    }
                });
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The diary item passes true to openStockDiary and the warning item passes true to
     * showPriceWarning; in both, true only selects the fenshi_tixing statistics label.
     */
    private View createAlertPopupView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.view_ggbutton_tixing, null);

        View bijiView = contentView.findViewById(R.id.ggbutton_biji);
        bijiView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertPopup != null) {
                    alertPopup.dismiss();
                }
                openStockDiary(true);
            }
        });

        View yujingView = contentView.findViewById(R.id.ggbutton_yujing);
        yujingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertPopup != null) {
                    alertPopup.dismiss();
                }
                StatisticsUtil.recordAction("yujing");
                showPriceWarning(true);
            }
        });

        ImageView bijiImg = (ImageView) bijiView.findViewById(R.id.biji_img);
        ImageView yujingImg = (ImageView) yujingView.findViewById(R.id.yujing_img);

        bijiImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stock_biji));
        yujingImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stock_yujing));

        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        TextView bijiText = (TextView) bijiView.findViewById(R.id.biji_text);
        TextView yujingText = (TextView) yujingView.findViewById(R.id.yujing_text);
        bijiText.setTextColor(textColor);
        yujingText.setTextColor(textColor);

        int dividerColor = ThemeManager.getColor(getContext(), R.color.wd_divider);
        contentView.findViewById(R.id.divider0).setBackgroundColor(dividerColor);

        contentView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.xiadan_dialog));
        return contentView;
    }

    /**
     * Opens the order popup above anchor. It refuses to open while orderPopup is showing, which
     * includes the index overlay. anchor must be non-null because it is read without a check.
     */
    private void showOrderPopup(final View anchor) {
        if (orderPopup != null && orderPopup.isShowing()) {
            return;
        }

        View contentView = createOrderPopupView();
        orderPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        orderPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        orderPopup.setOutsideTouchable(true);
        orderPopup.setAnimationStyle(android.R.style.Animation_Dialog);
        // Unlike the other popups, this one is not focusable.
        orderPopup.setFocusable(false);
        orderPopup.setTouchable(true);
        try {
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            int width = getResources().getDimensionPixelSize(R.dimen.fenshi_bottom_xiadan_poup_width);
            // Centres the popup on the anchor, then nudges it right by
            // fenshi_bottom_xiadan_poup_offest; a centred x at or left of 0 becomes 5 px. Example:
            // anchor x 300 and width 100 with a 400-wide popup give 150 plus the offset, while
            // anchor x 100 gives -50 and so 5.
            int xOffset = location[0] - (width - anchor.getWidth()) / 2;
            xOffset = xOffset > 0 ? xOffset + getResources().getDimensionPixelSize(R.dimen.fenshi_bottom_xiadan_poup_offest) : 5;
            int yOffset = location[1] - HexinUtils.getViewMeasuredSize(contentView)[1];
            orderPopup.showAtLocation(this, Gravity.NO_GRAVITY, xOffset, yOffset);
            orderPopup.getContentView().setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (orderPopup != null) {
                        orderPopup.dismiss();
                    }
                    return true;
                }
            });
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * Buy, sell and cancel send order types 0, 1 and 2 to sendTradeRequest. HK and HK-other
     * markets use pages 3181, 3182 and 3184; other markets use 2682, 2604 and 2683. Each tap is
     * recorded under fenshi_xiadan first.
     */
    private View createOrderPopupView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.view_ggbutton_weituo, null);

        View buyView = contentView.findViewById(R.id.ggbutton_buy);
        buyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.recordClick(1, String.format("fenshi_xiadan.%s", "kjmairu"), stockInfo, false);
                if (stockInfo != null) {
                    if (StockCodeChecker.isHkMarket(stockInfo.marketId)
                            || StockCodeChecker.isHkOtherMarket(stockInfo.marketId)) {
                        sendTradeRequest(0, stockInfo.name, stockInfo.code, stockInfo.marketId, 3181);
                        return;
                    }
                    sendTradeRequest(0, stockInfo.name, stockInfo.code, stockInfo.marketId, 2682);
                }
                if (orderPopup != null) {
                    orderPopup.dismiss();
                }
            }
        });

        View saleView = contentView.findViewById(R.id.ggbutton_sale);
        saleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.recordClick(1, String.format("fenshi_xiadan.%s", "kjmaichu"), stockInfo, false);
                if (stockInfo != null) {
                    if (StockCodeChecker.isHkMarket(stockInfo.marketId)
                            || StockCodeChecker.isHkOtherMarket(stockInfo.marketId)) {
                        sendTradeRequest(1, stockInfo.name, stockInfo.code, stockInfo.marketId, 3182);
                        return;
                    }
                    sendTradeRequest(1, stockInfo.name, stockInfo.code, stockInfo.marketId, 2604);
                }
                if (orderPopup != null) {
                    orderPopup.dismiss();
                }
            }
        });

        View chedanView = contentView.findViewById(R.id.ggbutton_chedan);
        chedanView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.recordClick(1, String.format("fenshi_xiadan.%s", "chedan"), stockInfo, false);
                if (stockInfo != null) {
                    if (StockCodeChecker.isHkMarket(stockInfo.marketId)
                            || StockCodeChecker.isHkOtherMarket(stockInfo.marketId)) {
                        sendTradeRequest(2, stockInfo.name, stockInfo.code, stockInfo.marketId, 3184);
                        return;
                    }
                    sendTradeRequest(2, stockInfo.name, stockInfo.code, stockInfo.marketId, 2683);
                }
                if (orderPopup != null) {
                    orderPopup.dismiss();
                }
            }
        });

        ImageView buyImg = (ImageView) buyView.findViewById(R.id.buy_img);
        ImageView saleImg = (ImageView) saleView.findViewById(R.id.sale_img);
        ImageView chedanImg = (ImageView) chedanView.findViewById(R.id.chedan_img);

        buyImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.buy));
        saleImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.sale));
        chedanImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.chedan));

        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        TextView buyText = (TextView) buyView.findViewById(R.id.buy_text);
        TextView saleText = (TextView) saleView.findViewById(R.id.sale_text);
        TextView chedanText = (TextView) chedanView.findViewById(R.id.chedan_text);
        buyText.setTextColor(textColor);
        saleText.setTextColor(textColor);
        chedanText.setTextColor(textColor);

        int dividerColor = ThemeManager.getColor(getContext(), R.color.wd_divider);
        contentView.findViewById(R.id.divider0).setBackgroundColor(dividerColor);
        contentView.findViewById(R.id.divider1).setBackgroundColor(dividerColor);

        contentView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.xiadan_dialog));
        return contentView;
    }

    /**
     * Packages the text and flags into a what == 2 message for ToastHandler, so the toast is built
     * on the handler's looper whichever thread calls this.
     */
    public void showToast(String toastBody, boolean isLengthShort, boolean isInCenter) {
        Message msg = new Message();
        Bundle msgs = new Bundle();
        msgs.putString("toastBody", toastBody);
        msgs.putBoolean("toastLengthShort", isLengthShort);
        msgs.putBoolean("toastInCenter", isInCenter);
        msg.obj = msgs;
        msg.what = 2;
        if (toastHandler != null) {
            toastHandler.sendMessage(msg);
        }
    }

    /**
     * Temporary users are sent to login instead. Otherwise the diary URL template is formatted
     * with code, then name, and opened on page 2804 as message type 19. isWeiboOpen only picks the
     * statistics label.
     */
    private void openStockDiary(boolean isWeiboOpen) {
        if (stockInfo != null) {
            if (MiddlewareProxy.isUserInfoTemp()) {
                MiddlewareProxy.gotoLoginActivity();
                return;
            }
            ActionRequest2 action = new GotoFrameAction(1, 2804);
            String url = getResources().getString(R.string.stock_diary_content_url);
            url = String.format(url, new Object[]{stockInfo.code, stockInfo.name});
            StatisticsUtil
                    .recordJump(1,
                            isWeiboOpen ? "fenshi_tixing.biji" : "biji",
                            false,
                            null,
                            stockInfo,
                            new EventMessage(String.valueOf(2799), null, "free_gushibiji"));
            action.addMessage(new SubStateMessage(19, url));
            MiddlewareProxy.executorAction(action);
        }
    }

    /**
     * Toggles the stock's self-stock state: delete when it is a self stock, add otherwise. Without
     * network, a failure toast is shown and nothing else happens.
     */
    private void onAddRemoveZixuanClick() {
        if (!HexinUtils.isNetWorking()) {
            ToastUtil.makeText(HexinApplication.getInstance(), HexinApplication.getInstance().getResources()
                    .getString(R.string.network_failure), 2000, 0).show();
            return;
        }
        // Set before the request so that the resulting selfStockChange refreshes the zixuan button
        // in pop mode.
        selfStockPending = true;
        // The add/remove view is detached for one second to stop double taps. The stock is checked
        // afterwards, so the detach happens even with no stock.
        addRemoveZixuanView.setOnClickListener(null);
        // 1秒内防止重复点击
        toastHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addRemoveZixuanView.setOnClickListener(GGButton.this);
            }
        }, 1000);
        if (stockInfo == null) {
            return;
        }
        if (MiddlewareProxy.isSelfStock(stockInfo.code, stockInfo.marketId)) {
            ActionNavigator.recordEventWithExtra(getContext(), R.array.event_hq_gg_deletestock,
                    ActionNavigator.buildStockJson(stockInfo));
            MiddlewareProxy.deleteSelfcode(2205, getInstanceid(), stockInfo.code, stockInfo.marketId);
        } else {
            ActionNavigator.recordEventWithExtra(getContext(), R.array.event_hq_gg_addstock,
                    ActionNavigator.buildStockJson(stockInfo));
            MiddlewareProxy.addSelfcode(2205, getInstanceid(), stockInfo.code, stockInfo.name,
                    stockInfo.marketId);
        }
    }

    /**
     * Both helpers post their refresh, so it runs on the UI thread after the popup callback has
     * returned.
     */
    private void postRefreshAddButtons() {
        post(new Runnable() {
            @Override
            public void run() {
                updateAddButtons();
            }
        });
    }

    private void postUpdateAddRemoveZixuan() {
        post(new Runnable() {
            @Override
            public void run() {
                updateZixuanButton();
            }
        });
    }

    /**
     * 发送期权交易请求
     */
    private void sendStockOrderAction(int orderType, String name, String code,
                                      String market, int pageId, String qiquanType) {
        // Option order routing. The default action is the login page. Logged in with a margin
        // account: a warning toast, then stop. Logged in without option login: option login frame
        // 3601 when options are enabled, else buildOptionAction. Logged in with option login: page
        // pageId. Not logged in: the login action is marked as needing login.
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        GotoFrameAction action = new GotoFrameAction(1, TradePageIds.getLoginPageId());
        if (dataManager != null && dataManager.isTradeLogin()) {
            // 已经登录
            if (dataManager.isMarginAccount()) {
                ToastUtil.makeText(
                        getContext(),
                        "请切换期权账号之后再尝试操作！", 2000, 3).show();
                return;
            } else if (!dataManager.isOptionLogin()) {
                if (ConfigFlags.isOptionEnabled()) {
                    action = new ActionCommand(1, TradePageIds.getOptionLoginFrameId(), 3601);
                } else {
                    action = TradePageIds.buildOptionAction(null);
                }
            } else {
                action = new GotoFrameAction(0, pageId);
            }
        } else if (!dataManager.isTradeLogin()) {
            action.setNeedLogin(true, true);
        }
        // The same StockOrder, carrying order type and option type, becomes the pending stock and
        // travels in the action as message type 49.
        StockOrder order = new StockOrder(name, code, market);
        if (dataManager != null) {
            dataManager.setTradeType(orderType);
            order.setQiquanType(qiquanType);
            order.setTradeType(orderType);
            order.setEnabled(false);
            dataManager.setPendingStock(order);
        }
        SubStateMessage sm = new SubStateMessage(49, order);
        action.addMessage(sm);
        // With options enabled, the message is also kept as the pending message. When not logged
        // in, a nested option-login command that carries it is added as message type 53.
        if (ConfigFlags.isOptionEnabled()) {
            dataManager.setPendingMessage(sm);
            if (dataManager != null && !dataManager.isTradeLogin()) {
                ActionRequest2 unLoginAction = new ActionCommand(1, TradePageIds.getOptionLoginFrameId(), 3601);
                unLoginAction.addMessage(sm);
                BridgeMessage bc = new BridgeMessage(53, unLoginAction);
                action.addMessage(bc);
            }
        }
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Routes subscription and inquiry orders. In new-stock mode, page 3361 maps to the
     * zxqygz_xgrl_xunjia resource and anything else to zxqygz_xgrl_shengou; -1 there means no
     * target, and nothing happens. A margin login also does nothing. A normal login dispatches the
     * target, and no login opens the login page carrying 3948 with the target as extra_value.
     */
    public void sendFlashOrder(int orderType, String name, String code, String market,
                               int pageid) {
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (UserSession.getCurrent().newStockMode) {
            int gensPageId;

            if (3361 == pageid) {
                gensPageId = getResources().getInteger(R.integer.zxqygz_xgrl_xunjia);
            } else {
                gensPageId = getResources().getInteger(R.integer.zxqygz_xgrl_shengou);
            }
            if (gensPageId != -1) {
                if (dataManager != null && dataManager.isTradeLogin()) {
                    if (!dataManager.isMarginAccount()) {
                        GlobalActionUtil.getInstance().dispatchAction(gensPageId, getContext());
                    }
                } else {
                    ActionRequest2 action = new GotoFrameAction(1, TradePageIds.getLoginPageId());
                    BridgeMessage sm = new SubStateMessage(5, 3948);
                    sm.putExtra("extra_value", gensPageId);
                    action.addMessage(sm);
                    MiddlewareProxy.executorAction(action);
                }
            }
        } else if (dataManager != null && dataManager.isTradeLogin()) {
            if (!dataManager.isMarginAccount()) {
                ActionRequest2 action = new GotoFrameAction(0, pageid);
                PageStockItem order = new PageStockItem(name, code, market);
                order.setPageId(pageid);
                action.addMessage(new SubStateMessage(21, order));
                MiddlewareProxy.executorAction(action);
            }
        } else {
            if (dataManager != null) {
                dataManager.setTradeType(orderType);
                PageStockItem order = new PageStockItem(name, code, market);
                order.setPageId(pageid);
                dataManager.setPendingStock(order);
            }
            GotoFrameAction action = new GotoFrameAction(1, TradePageIds.getLoginPageId());
            action.setNeedLogin(true, true);
            // When trade configs are enabled and the main trade page is 3474, the target page
            // travels as message type 5 and 3474 becomes the target page.
            if (TradeConfigs.isEnabled() && TradePageIds.getMainPageId() == 3474) {
                action.addMessage(new BridgeMessage(5, pageid));
                action.setTargetPageId(3474);
            }
            MiddlewareProxy.executorAction(action);
        }
    }

    /**
     * Central trade router used by the flash panel, the order popup and onPosition; callers pass 0
     * for buy, 1 sell, 2 cancel and 8 position. The method first picks pageId, frameId and whether
     * to use a frame page from the market. It then overrides pages for hlt stocks, and finally
     * dispatches by login and account state.
     */
    public void sendTradeRequest(int orderType, String name, String code, String market, int pageId) {
        boolean neeqExcluded = StockCodeChecker.isNeeqExcluded(stockInfo);
        boolean neeqMarket = StockCodeChecker.isNeeqMarket(market);
        int frameId = 4182;
        boolean useFramePage;
        // isNeeqMarket stocks, when menu 3300 exists and the stock is not excluded: types 0 and 1
        // map to 3301 and 3302 and keep frameId 4182. Type 8 maps to 3300, and other types keep
        // the caller's page, both with frameId 0. Type 2 maps to 3303 with 4182 when 3303 is in
        // the zxqygz homepage menu, otherwise no frame page is used.
        if (neeqMarket && MiddlewareProxy.isContainMenu(3300) && !neeqExcluded) {
            if (orderType == 0) {
                pageId = 3301;
                useFramePage = true;
            } else if (orderType == 1) {
                pageId = 3302;
                useFramePage = true;
            } else if (orderType != 2) {
                if (orderType == 8) {
                    pageId = 3300;
                    useFramePage = true;
                } else {
                    useFramePage = false;
                }
                frameId = 0;
            } else if (!MiddlewareProxy.isContainMenu(3303,
                    getResources().getStringArray(R.array.zxqygz_homepage_values))) {
                useFramePage = false;
                frameId = 0;
            } else {
                pageId = 3303;
                useFramePage = true;
            }
        } else if (isTradeableStock(market)) {
            if (orderType == 0) {
                pageId = 3181;
                useFramePage = true;
                frameId = 3180;
            } else if (orderType == 1) {
                pageId = 3182;
                useFramePage = true;
                frameId = 3180;
            } else if (orderType == 2) {
                pageId = 3184;
                useFramePage = true;
                frameId = 3180;
            } else if (orderType != 8) {
                useFramePage = false;
                frameId = 0;
            } else {
                pageId = 3322;
                useFramePage = true;
                frameId = 3180;
            }
        } else {
            useFramePage = false;
            frameId = 0;
        }
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        // With flash_trade_rzrq_onestep at 10000 and a margin login, logoutMarginAccount runs
        // first; it clears the trade login on SessionController's runtime data manager before
        // routing continues.
        if (MiddlewareProxy.getFunctionManager().getIntOrDefault("flash_trade_rzrq_onestep", 0) == 10000
                && dataManager.isMarginAccount()) {
            logoutMarginAccount();
        }
        int hltConfig;
        if (dataManager != null) {
            hltConfig = MiddlewareProxy.getFunctionManager().getIntOrDefault("is_flash_order_hlt_in_special", 0);
        } else {
            hltConfig = 0;
        }
        // The assignment to flashHltSpecial runs only when hltConfig is 10000, because &&
        // short-circuits. Hlt stocks then use pages 6012, 6013 and 6014 for types 0, 1 and 2.
        if (10000 == hltConfig && (flashHltSpecial = StockCodeChecker.isHltStock(stockInfo))) {
            if (orderType == 0) {
                pageId = 6012;
            } else if (orderType == 1) {
                pageId = 6013;
            } else if (orderType == 2) {
                pageId = 6014;
            }
        }
        if (dataManager != null && dataManager.isTradeLogin()) {
            if (!dataManager.isMarginAccount()) {
                // Frame-page route. When zxqygz_support_guzhuanxingui is false and the stock is
                // not a tradeable HK one, the page opens directly with the stock. Otherwise
                // frameId 0 opens the page without a stock, and any other frameId opens pageId
                // inside that frame with the stock. Example: a NEEQ buy with the resource true
                // gives ActionCommand(0, 4182, 3301).
                if (useFramePage) {
                    if (!getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui) && !isTradeableStock(market)) {
                        ActionRequest2 action = new GotoFrameAction(0, pageId);
                        action.addMessage(new SubStateMessage(1, new StockItem(name, code, market)));
                        MiddlewareProxy.executorAction(action);
                    } else {
                        ActionRequest2 action;
                        if (frameId == 0) {
                            action = new GotoFrameAction(0, pageId);
                        } else {
                            action = new ActionCommand(0, frameId, pageId);
                            action.addMessage(new SubStateMessage(1, new StockItem(name, code, market)));
                        }
                        MiddlewareProxy.executorAction(action);
                    }
                    return;
                }
                // SDK route: the trade frame is overridden in turn by HK (3180), hlt (3108) and
                // kcb (3241, with cancel 3245 and position 3242), so the last matching rule wins.
                if (HexinUtils.isSdkUserForIceCream()) {
                    ActionRequest2 action = new ActionCommand(0, TradePageIds.getTradePageId(), pageId);
                    if (StockCodeChecker.isHkMarket(market) || StockCodeChecker.isHkOtherMarket(market)) {
                        action = new ActionCommand(0, 3180, pageId);
                    }
                    // This repeats the hltConfig test, so a flashHltSpecial value left from an
                    // earlier call has no effect while the config is off.
                    if (flashHltSpecial && 10000 == hltConfig) {
                        action = new ActionCommand(0, 3108, pageId);
                    }
                    if (MiddlewareProxy.getFunctionManager().getIntOrDefault("is_support_kcb_in_transaction", 0) == 10000
                            && StockCodeChecker.isKcbStock(stockInfo)) {
                        if (orderType == 2) {
                            pageId = 3245;
                        } else if (orderType == 8) {
                            pageId = 3242;
                        }
                        action = new ActionCommand(0, 3241, pageId);
                    }
                    StockOrderRequest request = new StockOrderRequest(name, code, market);
                    action.addMessage(new SubStateMessage(21, request));
                    MiddlewareProxy.executorAction(action);
                } else {
                    ActionRequest2 action = new ActionRequest(1, TradePageIds.getTradePageId(), (byte) 1, null);
                    StockOrderRequest request = new StockOrderRequest(name, code, market);
                    request.setFrameIds(TradePageIds.getTradePageId(), pageId);
                    action.addMessage(new SubStateMessage(21, request));
                    MiddlewareProxy.executorAction(action);
                }
            } else {
                // A logged-in margin account goes to openTradePage whatever the order type.
                openTradePage();
            }
        } else {
            // Not logged in: non-HK stocks are saved as the pending stock with their order type,
            // and orderType -1 stores nothing. The login action then runs, with the 3474 target
            // when configured.
            if (orderType != -1 && !isTradeableStock(market) && dataManager != null) {
                dataManager.setTradeType(orderType);
                dataManager.setPendingStock(new StockItem(name, code, market));
            }
            GotoFrameAction action = new GotoFrameAction(1, TradePageIds.getLoginPageId());
            action.setNeedLogin(true, true);
            if (TradeConfigs.isEnabled() && TradePageIds.getMainPageId() == 3474) {
                action.addMessage(new BridgeMessage(5, pageId));
                action.setTargetPageId(3474);
            }
            // Tradeable HK stocks instead get a pending ActionCommand with the chosen frame and
            // page, which GlobalActionUtil holds for after login.
            if (isTradeableStock(market)) {
                ActionRequest2 pendingAction = new ActionCommand(1, frameId, pageId);
                pendingAction.addMessage(new SubStateMessage(1, new StockItem(name, code, market)));
                GlobalActionUtil.getInstance().setPendingAction(pendingAction, false);
            }
            MiddlewareProxy.executorAction(action);
        }
    }

    /**
     * Uses the code and market saved by doTrade: inquiry stocks go to page 3361 and subscription
     * stocks to 3362; any other stock does nothing.
     */
    private void submitXunjiaRequest() {
        if (NewStockUtil.isInquiryStock(marketCode, stockCode)) {
            sendFlashOrder(0, stockInfo.name, stockInfo.code, stockInfo.marketId, 3361);
        } else if (NewStockUtil.isSubscribeStock(marketCode, stockCode)) {
            sendFlashOrder(0, stockInfo.name, stockInfo.code, stockInfo.marketId, 3362);
        }
    }

    /**
     * Shares a link to the page. The summary comes from a headline component found inside the
     * enclosing page's FrameLayout children that hold a FenshiOutScrollView; no match leaves it
     * null.
     */
    private void shareFenshiPage() {
        weixinData = null;
        ViewGroup rootView = getFenShiRootView(this);
        if (rootView != null) {
            int count = rootView.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = rootView.getChildAt(i);
                if (v instanceof FrameLayout) {
                    FrameLayout frameLayout = (FrameLayout) v;
                    int frameCount = frameLayout.getChildCount();
                    for (int j = 0; j < frameCount; j++) {
                        View frameChild = frameLayout.getChildAt(j);
                        if (frameChild instanceof FenshiOutScrollView) {
                            FenshiOutScrollView sv = (FenshiOutScrollView) frameChild;
                            int svc = sv.getChildCount();
                            for (int k = 0; k < svc; k++) {
                                View svv = sv.getChildAt(k);
                                if (svv instanceof ViewGroup) {
                                    findWeixinData((ViewGroup) svv);
                                }
                            }
                        }

                    }
                }
            }
        }
        // stockInfo must be set here; the title is the name and code separated by two spaces.
        String shareTitle = stockInfo.name + "  " + stockInfo.code;
        // 微信分享
        String shareSummary = weixinData;
        int currentPageId = MiddlewareProxy.getCurrentPageId();
        // Pages -1, 2340, 2338 and 2360 report 2205 in the share extras; every other page reports
        // its own id.
        int pageid = currentPageId == -1
                || currentPageId == 2340
                || currentPageId == 2338
                || currentPageId == 2360 ? 2205 : currentPageId;
        String weixinDataUrl = getWeixinShareUrl(stockInfo.marketId, stockInfo.code);
        Context context = getContext();
        MiddlewareProxy.handleClientShare(context,
                ShareConstants.TYPE_LINK,
                shareTitle,
                shareSummary,
                null,
                weixinDataUrl,
                ShareParamBuilder.buildExtra(stockInfo.name,
                        stockInfo.code, pageid), "gg", "fenshi_more_share");

    }

    /**
     * Shows a progress dialog and registers this view as ShareManager's listener before the
     * capture starts, so that screenShotFinished can close the dialog and share.
     */
    private void startScreenshotShare() {
        showProgressDialog();
        ShareManager.setListener(this);
        ShareManager.startScreenshot(getContext(), getResources().getString(R.string.apk_download_url));
    }

    /**
     * A dialog that is already showing is reused; a new one is indeterminate and cancelable.
     */
    private void showProgressDialog() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            String content = getContext().getResources().getString(R.string.screenshow_progress_text);
            progressDialog = ProgressDialog.show(getContext(), null, content, true, true);
        }
    }

    /**
     * Builds an image share with source share_gg from ShareManager.capture and shows the share
     * popup.
     */
    private void shareScreenshot() {
        ShareHXDataModel shareData = new ShareHXDataModel();
        shareData.setShareBitmap(ShareManager.capture(getContext()));
        shareData.setShareType(ShareConstants.TYPE_IMAGE);
        shareData.setShareSource("share_gg");
        new SharePopWindow(shareData, 1, getContext()).show4();
    }

    /**
     * Dims the activity window while the self-add more popup is open. restoreWindowAlpha, called
     * from that popup's dismiss listener, resets alpha to 1 and clears the dim flag. Without a
     * current activity, both do nothing.
     */
    private void setWindowAlpha(float alpha) {
        Activity activity = MiddlewareProxy.getCurrentActivity();
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow()
                    .getAttributes();
            lp.alpha = alpha;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            activity.getWindow().setAttributes(lp);
        }
    }

    private void restoreWindowAlpha() {
        Activity activity = MiddlewareProxy.getCurrentActivity();
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow()
                    .getAttributes();
            lp.alpha = 1f;
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Depth-first search for a FenShiHeadLineComponent. A match ends only the current level, and
     * the enclosing loops keep scanning siblings, so the last match in traversal order sets
     * weixinData.
     */
    private void findWeixinData(ViewGroup rootView) {
        int count = rootView.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = rootView.getChildAt(i);
            if (v instanceof ViewGroup) {
                if (v instanceof FenShiHeadLineComponent) {
                    weixinData = ((FenShiHeadLineComponent) v).getWeiXinData();

                    return;
                }
                findWeixinData((ViewGroup) v);
            }
        }
    }

    /**
     * Share URL: the weixin_share_wap_url template filled with the code when market and code are
     * both present, else the default URL. Returns null when there is no UI manager or activity.
     */
    private String getWeixinShareUrl(String marketId, String stockCode) {
        String result = null;
        if (MiddlewareProxy.getUiManager() != null) {
            Context context = MiddlewareProxy.getUiManager().getActivity();
            if (context != null) {
                if (!TextUtils.isEmpty(marketId) && !TextUtils.isEmpty(stockCode)) {
                    result = String.format(context.getString(R.string.weixin_share_wap_url), stockCode);
                } else {
                    result = context.getString(R.string.weixin_share_wap_default_url);
                }
            }
        }
        return result;
    }

    /**
     * Example: codes 204001 and 131810 count as fangdai, 600000 does not; a missing stock or code
     * gives false.
     */
    private boolean isFangdaiStock() {
        if (stockInfo != null) {
            String code = stockInfo.code;
            if (code != null) {
                if (code.startsWith("204") || code.startsWith("1318")) { // 这两类代码才是放贷的
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Market type 2 on the index strip means HK indexes and 3 means US; any other type, or no
     * strip, means A-share indexes.
     */
    private boolean isHkIndex() {
        return indexView != null && indexView.getMarketType() == 2;
    }

    private boolean isUsIndex() {
        return indexView != null && indexView.getMarketType() == 3;
    }

    /**
     * HK and HK-other markets count as tradeable only when the default user session has HK trade
     * enabled.
     */
    private boolean isTradeableStock(String market) {
        return UserSession.getDefault().hkTradeEnabled
                && (StockCodeChecker.isHkMarket(market) || StockCodeChecker.isHkOtherMarket(market));
    }

    /**
     * Opens frame 2647 with the xyyyb sub state; the flash callbacks and sendTradeRequest use it
     * for margin and extended accounts.
     */
    private void openTradePage() {
        ActionRequest2 action = new GotoFrameAction(0, 2647);
        action.addMessage(new SubStateMessage(0, "xyyyb"));
        MiddlewareProxy.executorAction(action);
    }

    /**
     * hasIntentActivity returns a non-zero value when the package and main class resolve to an
     * activity.
     */
    private boolean isTargetAppInstalled(Context context) {
        return HexinUtils.hasIntentActivity(targetPackage, targetMainClass, context) != 0;
    }

    /**
     * Launches the target app, and shows the jump error toast only when the app is not installed
     * or the launch fails.
     */
    private void showJumpError() {
        if (!isTargetAppInstalled(getContext()) || !launchTargetApp()) {
            Toast.makeText(getContext(), R.string.jump_application_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the target app's launch intent in a new task, with this package under actionFrom and
     * the class to open under classNameTo. ActivityNotFoundException is caught and turned into
     * false.
     */
    private boolean launchTargetApp() {
        if (HexinUtils.hasIntentActivity(targetPackage, targetMainClass, getContext()) == 0) {
            return false;
        }
        Intent launchIntent = getContext().getPackageManager().getLaunchIntentForPackage(targetPackage);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ACTION_FROM, HEXIN_PACKAGE_NAME);
        bundle.putString(KEY_CLASS_NAME_TO, targetClassNameTo);
        launchIntent.putExtras(bundle);
        try {
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(launchIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies the first value and colour of each requested data id from a table response. Responses
     * that are not tables give null.
     */
    private QuoteData parseQuoteData(ResponseData data, int[] dataIds) {
        if (data instanceof StuffTableStruct) {
            StuffTableStruct struct = (StuffTableStruct) data;
            int length = dataIds.length;
            QuoteData quote = new QuoteData();
            for (int i = 0; i < length; i++) {
                int dataId = dataIds[i];
                String[] values = struct.getData(dataId);
                int[] colors = struct.getDataColor(dataId);
                // Ids with no value or no colour are skipped, so an empty QuoteData is possible.
                // Example: values ["12.3", ...] and colours [c, ...] for id 10 store 12.3 and c
                // under 10.
                if (values != null && values.length != 0 && colors != null && colors.length != 0) {
                    quote.putValue(dataId, values[0]);
                    quote.putColor(dataId, colors[0]);
                }
            }
            return quote;
        }
        return null;
    }

    /**
     * Logs the trade account out. It sends the logout request, clears trade login and auto login,
     * and marks a logout as pending. It then logs out the user info manager, clears the session,
     * and has every registered web view host run loginAjaxOut.
     */
    public void logoutMarginAccount() {
        sendLogoutRequest();
        RuntimeDataManager dataManager = SessionController.getInstance().getRuntimeDataManager();
        dataManager.setTradeLogin(false);
        dataManager.setAutoLogin(false);
        MiddlewareProxy.getmRuntimeDataManager().setLogoutPending(true);
        XinanUserInfoManager.getInstance().logout();
        dataManager.getSession().clear();
        if (dataManager.getWebViewHosts() != null) {
            for (WebViewHost host : dataManager.getWebViewHosts()) {
                host.notifyAccountChanged("javascript:loginAjaxOut()", true);
            }
        }
    }

    private void sendLogoutRequest() {
        MiddlewareProxy.request(2602, 20307, 10000, 1310720, "");
    }

    /**
     * On page 2210 only: index markets show the alert and buy-fund views, with buy-fund hidden
     * again for special index markets, and hide the diary; other markets do the reverse.
     */
    private void updateTixingViews(String market) {
        if (MiddlewareProxy.getCurrentPageId() == 2210) {
            if (StockCodeChecker.isIndexMarket(market)) {
                tixingView.setVisibility(View.VISIBLE);
                stockDiaryView.setVisibility(View.GONE);
                maiJijinView.setVisibility(View.VISIBLE);
                if (StockCodeChecker.isSpecialIndexMarket(market)) {
                    maiJijinView.setVisibility(View.GONE);
                }
            } else {
                tixingView.setVisibility(View.GONE);
                stockDiaryView.setVisibility(View.VISIBLE);
                maiJijinView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On page 2338 the alert view replaces the diary; both views must exist for anything to
     * change.
     */
    private void showTixingForPage() {
        if (MiddlewareProxy.getCurrentPageId() == 2338) {
            if (tixingView != null && stockDiaryView != null) {
                tixingView.setVisibility(View.VISIBLE);
                stockDiaryView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On page 2340 the diary shows and the alert view keeps its slot hidden; both views must
     * exist.
     */
    private void showDiaryForPage() {
        if (MiddlewareProxy.getCurrentPageId() == 2340) {
            if (tixingView != null && stockDiaryView != null) {
                tixingView.setVisibility(View.INVISIBLE);
                stockDiaryView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Both strings must be non-empty; the pair then passes unless both are "--". Example: ("--",
     * "1.2") passes and ("--", "--") fails. The values are also printed to standard output.
     */
    private boolean isValidQuote(String price, String zhangdiefu) {
        if (price != null && price.length() != 0 && zhangdiefu != null && zhangdiefu.length() != 0) {
            System.out.println("price:" + price + ", zhangdiefu:" + zhangdiefu);
            return !"--".equals(price) || !"--".equals(zhangdiefu);
        }
        return false;
    }

    /**
     * Not-logged-in notice; its dismissal, through ok or otherwise, records a statistics click.
     */
    private void showNotLoginDialog() {
        Dialog dialog = showAlertDialog(getResources().getString(R.string.goto_login_weituo_tip),
                getResources().getString(R.string.weituo_not_login), getResources().getString(R.string.i_know));
        if (dialog != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    StatisticsUtil.recordClick(1, "fenshi_xiadan_nologin.known", stockInfo, false);
                }
            });
        }
    }

    /**
     * Shows the download confirmation only while the host page is resumed. Network type 1 picks
     * the wifi message, 2 the normal one, and any other value the no-network one. OK starts the
     * download through the UI manager only when the type is not 0, then makes ssjp ignore further
     * taps.
     */
    private void showDownloadDialog(Context context, final EQSiteInfoBean siteInfo) {
        final int networkType = HexinUtils.currentNetworkType(context);
        int messageRes = networkType != 1 ? networkType != 2 ? R.string.dialog_loading_nonetwork
                : R.string.dialog_loading_message : R.string.dialog_loading_message_wifi;
        if (MiddlewareProxy.getHexin() != null && MiddlewareProxy.getHexin().isPageResumed()) {
            new AlertDialog.Builder(MiddlewareProxy.getHexin()).setTitle(R.string.revise_notice).setMessage(messageRes)
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (networkType != 0) {
                                AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
                                if (uiManager != null) {
                                    uiManager.startDownload(siteInfo);
                                    ssjpView.setClickable(false);
                                }
                            }
                        }
                    }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {}
                    }).create().show();
        }
    }

    /**
     * TradeManager takes code before name, the reverse of this method's parameter order.
     */
    private void gotoTradePage(int tradeType, String name, String code, int pageId) {
        TradeManager.getInstance().gotoTradePage(getContext(), tradeType, code, name, pageId);
    }

    /**
     * Walks up the parent chain and returns the first GGBasePage, or null when the chain ends
     * without one.
     */
    public GGBasePage getFenShiRootView(View view) {
        if (view == null) {
            return null;
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent instanceof GGBasePage) {
            return (GGBasePage) parent;
        }
        return getFenShiRootView(parent);
    }

    /**
     * getQiQuanType returns an empty string until this has been called.
     */
    public void setHeadLineComponent(FenShiHeadLineComponent component) {
        headLineComponent = component;
    }

    /**
     * 大盘指数现价请求
     */
    public class DpPriceRequester implements MessageReceiver {
        /**
         * ReceiverInstanceRegistry hands out an id per receiver object; on QueueFullException the previous
         * value of the shared instanceId field is returned unchanged.
         */
        private int getInstanceId() {
            try {
                instanceId = ReceiverInstanceRegistry.getInstanceId(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceId;
        }

        /**
         * Queues the price request for the current page. The text is \r\nstockcode=CODE, with
         * \r\nmarketcode=MARKET added when the market id is usable. Example: dpCode 1A0001 and
         * dpMarket 16 give \r\nstockcode=1A0001\r\nmarketcode=16. Nothing is queued while dpCode
         * is empty.
         */
        public void requestBuffered() {
            if (!TextUtils.isEmpty(dpCode)) {
                String param = "\r\nstockcode=" + dpCode;
                String requestText = HexinUtils.isMarketIdAvailable(dpMarket)
                        ? param + "\r\nmarketcode=" + dpMarket : param;
                MiddlewareProxy.addRequestToBuffer(MiddlewareProxy.getCurrentPageId(), 1253, getInstanceId(),
                        requestText);
            }
        }

        /**
         * Parses the DATAIDS_DP_PRICE fields, then on the UI thread stores them as dpData and
         * updates the index strip with the name from data id 55. A non-empty result also refreshes
         * an open overlay. Non-table responses and empty results change nothing.
         */
        @Override
        public void receive(ResponseData data) {
            if (data instanceof StuffTableStruct) {
                final QuoteData quote = parseQuoteData(data, DATAIDS_DP_PRICE);
                if (quote != null && quote.size() > 0) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            dpData = quote;
                            String code = dpCode;
                            int[] ids = DATAIDS_DP_PRICE;
                            String name = quote.getValue(ids[0]);
                            String price;
                            int color;
                            // Market indexes show the value and colour of data id 10, while other
                            // codes, such as a block, show data id 34315.
                            if (indexCodes.contains(code)) {
                                price = quote.getValue(ids[1]);
                                color = quote.getColor(ids[1]);
                            } else {
                                price = quote.getValue(ids[3]);
                                color = quote.getColor(ids[3]);
                            }
                            if (indexView != null) {
                                indexView.setCurrentPrice(price, color);
                                indexView.setStockName(name);
                            }
                        }
                    });
                    // Checked again inside the posted runnable, because the overlay can be
                    // dismissed and nulled before the runnable runs.
                    if (overLayComponent != null) {
                        final FenshiOverLayComponent.IndexBarData barData = FenshiOverLayComponent.parseIndexData(quote);
                        if (barData != null) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (overLayComponent != null) {
                                        overLayComponent.setDataAndUpdateUI(barData);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }

        /**
         * Same request text as requestBuffered, but sent at once; onStockChange and
         * IndustryRequester.finishRequest use it.
         */
        @Override
        public void request() {
            if (!TextUtils.isEmpty(dpCode)) {
                String param = "\r\nstockcode=" + dpCode;
                String requestText = HexinUtils.isMarketIdAvailable(dpMarket)
                        ? param + "\r\nmarketcode=" + dpMarket : param;
                MiddlewareProxy.request(MiddlewareProxy.getCurrentPageId(), 1253, getInstanceId(), requestText);
            }
        }
    }

    /**
     * 所属行业板块请求
     */
    public class IndustryRequester implements MessageReceiver {
        /**
         * Same registration as DpPriceRequester.getInstanceId, but for this requester, writing the
         * same shared instanceId field.
         */
        private int getInstanceId() {
            try {
                instanceId = ReceiverInstanceRegistry.getInstanceId(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceId;
        }

        private void finishRequest() {
            // The buffered request is removed using the instance id this requester registered
            // with; both getInstanceId methods write the same shared instanceId field.
            MiddlewareProxy.removeRequestStruct(MiddlewareProxy.getCurrentPageId(), 1213, getInstanceId());
            ReceiverInstanceRegistry.remove(this);
            // After the buffered industry request is dropped, the index price request runs for
            // whatever dpCode now holds.
            dpPriceRequester.request();
        }

        /**
         * A non-table response falls back to the first A-share index when dpCode is empty, then
         * finishes. Otherwise the block data is applied on the UI thread.
         */
        @Override
        public void receive(ResponseData data) {
            final QuoteData quote = parseQuoteData(data, DATAIDS_INDUSTRY);
            if (quote == null) {
                if (TextUtils.isEmpty(dpCode)) {
                    dpCode = aShareIndexCodes[0];
                    dpMarket = aShareIndexTypes[0];
                }
                finishRequest();
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    int[] ids = DATAIDS_INDUSTRY;
                    // The strip shows the block's name (id 55) and the value of id 34818 only
                    // while is_show_industry_name is 0. The values of ids 4 and 34338 become both
                    // industryName and industryChange and dpCode and dpMarket, again with the
                    // A-share default when empty.
                    if (indexView != null
                            && MiddlewareProxy.getFunctionManager().getIntOrDefault("is_show_industry_name", 0) == 0) {
                        indexView.setStockName(quote.getValue(ids[0]));
                        indexView.setCurrentPrice(quote.getValue(ids[1]), quote.getColor(ids[1]));
                    }
                    industryName = quote.getValue(ids[2]);
                    industryChange = quote.getValue(ids[3]);
                    dpCode = industryName;
                    dpMarket = industryChange;
                    if (TextUtils.isEmpty(dpCode)) {
                        dpCode = aShareIndexCodes[0];
                        dpMarket = aShareIndexTypes[0];
                    }
                    finishRequest();
                }
            });
        }

        /**
         * Queues the industry request for the current stock. The market part uses dpMarket, not
         * the stock's own market, and is left out when that id is not usable. Nothing is queued
         * without a stock.
         */
        @Override
        public void request() {
            if (stockInfo != null) {
                String param = "\r\nstockcode=" + stockInfo.code;
                String requestText = HexinUtils.isMarketIdAvailable(dpMarket)
                        ? param + "\r\nmarketcode=" + dpMarket : param;
                MiddlewareProxy.addRequestToBuffer(MiddlewareProxy.getCurrentPageId(), 1213, getInstanceId(),
                        requestText);
            }
        }
    }

    /**
     * 按数据id保存的行情值及颜色
     */
    public static class QuoteData {
        /**
         * Values and colours are keyed by data id; a missing id reads as a null value and colour
         * 0, the SparseArray and SparseIntArray defaults.
         */
        public SparseArray<String> values = new SparseArray<>();
        public SparseIntArray colors = new SparseIntArray();

        public int getColor(int dataId) {
            return colors.get(dataId);
        }

        public int size() {
            return values.size();
        }

        public String getValue(int dataId) {
            return values.get(dataId);
        }

        public void putColor(int dataId, int color) {
            colors.put(dataId, color);
        }

        public void putValue(int dataId, String value) {
            values.put(dataId, value);
        }
    }
}
