/*
 * Shows one trading account's assets, profit figures and holdings, in either a real-account mode
 * or a manually recorded (virtual) mode chosen by parseRuntimeParam. In real mode a
 * RealtimeRefresher held in pkController gets this page as its pageViewConnection; the
 * CapitalCallback methods updateCaptialView and updateStockListView post their results to the UI
 * thread to fill captialView, ykView and chiCangList, and requestHangqing sends quote requests
 * whose tables go back to pkController. When no cached account data exists, the page logs in with
 * a stored order key or a bound key, shows a progress dialog through mMessageHandler, and handles
 * the reply in loginCallback. In virtual mode the views are handed to the TradeCapitalManager
 * singleton instead. parseRuntimeParam must run before onForeground, because it creates bottomBar
 * and pkController, and onBackground or onRemove detach listeners and stop requests.
 */
package com.evtanix.android.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.chicang.MytradeCaptialFrameLayout;
import com.evtanix.android.weituo.component.AbstractWeituoLogin;
import com.evtanix.android.weituo.component.HXProgressDialogWithCloseBtn;
import com.evtanix.android.weituo.component.SimpleWeituoLogin;
import com.evtanix.android.weituo.data.AbsWTDataItem;
import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.plugininterface.StockListModel;
import com.evtanix.util.DecimalFormat;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import unnamed.AccountInfo;
import unnamed.ProfitAnalysisAccountInfo;
import unnamed.AccountManager;
import unnamed.AccountNavigator;
import unnamed.ActionRequest2;
import unnamed.AgreementStore;
import unnamed.AmLog;
import unnamed.BridgeMessage;
import unnamed.CapitalManager;
import unnamed.ClientCallbackHost;
import unnamed.BaseComponentContainer;
import unnamed.ConfirmDialog;
import unnamed.ServerDataClient;
import unnamed.DateTimeHelper;
import unnamed.DialogFactory;
import unnamed.GgtShiZhiSource;
import unnamed.GotoFrameAction;
import unnamed.LoadListener;
import unnamed.LoginUtil;
import unnamed.PageComponent;
import unnamed.ParamTypeHelper;
import unnamed.RealtimeRefresher;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.TradeLoginForm;
import unnamed.ResultMessage;
import unnamed.RuntimeDataManager;
import unnamed.TradePageIds;
import unnamed.TradeSessionManager;
import unnamed.StatisticsUtil;
import unnamed.StockFunctionRequest;
import unnamed.SubStateMessage;
import unnamed.ToastUtil;
import unnamed.TitleStruct;
import unnamed.TradeCapitalManager;
import unnamed.WeituoAccountManager;
import unnamed.YkManager;
import unnamed.YkfxLoginManager;
import unnamed.YybInfo;
import unnamed.ZcInfoRequest;

/**
 * 账户资产界面组件
 */
public class MyTradeCaptialPage extends MytradeCaptialFrameLayout implements BaseComponentContainer, CapitalManager.CapitalCallback, PageComponent, TitleBar.OnBackActionOnTopListener, YkManager.SyncListener {
    /**
     * Message ids for mMessageHandler. Showing carries the account label in msg.obj; dismissing
     * also clears isLogining.
     */
    private static final int MSG_SHOW_LOGIN_DIALOG = 1;
    private static final int MSG_DISMISS_LOGIN_DIALOG = 2;

    /**
     * pk模式：总盈亏
     */
    private static final String PK_ZYK_KEY = "pkzyk";
	
    /**
     * pk模式：jryk今日盈亏比
     */
    private static final String PK_JRYKB_KEY = "pkjrykb";
	  
    /**
     * pk模式：pkStockName股票名称
     */ 
    private static final String PK_STOCK_NAME_KEY = "pkStockName";

    /**
     * pk模式：pkstockYkb股票盈亏比
     */
    private static final String PK_STOCK_YKB_KEY = "pkstockYkb";

    /**
     * pk模式：默认盈亏额，百分比
     */
    private static final String DEFAULT_YK_TEXT = "0.00";
    /**
     * Default for the pk entry under PK_JRYKB_KEY, and the fallback in getPkData when
     * pkController.defaultValue is not numeric.
     */
    private final static String DEFAULT_JRYK_TEXT = "0.00";
    /**
     * pk模式：默认空
     */
    private static final String NULL_TEXT = "null";
    /**
     * pk模式：默认0
     */
    private static final String DEFAULT_ZERO = "0";
    /**
     * Written into PK_STOCK_YKB_KEY by resetPkData, and parsed as the zero that getPkData compares
     * both profit values against.
     */
    private final static String DEFAULT_ZERO_TWO = "0";

    /**
     * Both constructors keep the context in appContext, which is later used for theme colours and
     * for building the two-button login dialog.
     */
    public MyTradeCaptialPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context;
    }

    /**
     * Programmatic constructor; it skips onFinishInflate, so initViews does not run on this path.
     */
    public MyTradeCaptialPage(Context context) {
        super(context);
        appContext = context;
    }

    /**
     * 弹出输入密码登录
     */
    private void showChangePwdLogin(AccountInfo accountInfo) {
        // Mode 2 with a message opens the password-entry login. handleReceiveError's password
        // branch builds the same arguments but passes the server's error text instead of this
        // string.
        SimpleWeituoLogin.LoginArgs simplicityLoginData = new SimpleWeituoLogin.LoginArgs();
        simplicityLoginData.mode = 2;
        simplicityLoginData.message = HexinApplication.getInstance().getString(R.string.binding_login_changepwd);
        YkfxLoginManager.getInstance().gotoZcFenxiWeituoLogin(accountInfo, 12940, simplicityLoginData, false);
    }

    /**
     * Passed to updatePkStock to pick the best or worst holding. MODE_MIN is also written as the
     * tab index when ykView is clicked.
     */
    private static final int MODE_MAX = 1;
    private static final int MODE_MIN = 0;

    public static final String TAG = "MyTradeCaptialPage";

    private Context appContext;

    /**
     * At most one login prompt is kept here: showTwoButtonDialog returns early while it is
     * showing, and onBackground dismisses it and clears the field.
     */
    private Dialog loginDialog = null;

    private MyTradeCapitalYK ykView;
    private MyTradeCaptial captialView;

    // 底部浮出的部分
    private FrameLayout bottomBar;

    // 设置浮层
    private PopupWindow settingPopup;

    // 采样、更新控制
    private RealtimeRefresher pkController;
    /**
     * Created lazily by requestHangqing and reused for every later quote request. onRemove
     * unregisters it.
     */
    private HangqingRequest hangqingRequest;

    // 当前界面绑定的账号信息
    private AccountInfo account;

    /**
     * Two-decimal format used for the daily ratio. For example, 5 is formatted as "5.00" and
     * 12.345 as "12.35" or "12.34", depending on the format's rounding.
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");
    /**
     * Last capital column map shown by showCaptialView. getPkData reads the total profit from it
     * and returns defaults while it is null or empty.
     */
    private Hashtable<Integer, String> captialData;

    // 保存点我pk用的数据
    private HashMap<String, String> pkData;
    // 界面是否在前台
    private boolean inForeground = false;
    
    /**
     * True only when the runtime parameter is the string "-1". It decides whether pkController
     * exists, so every pkController use is either guarded by this flag or null-checked.
     */
    private boolean virtualAccount = false;
    /**
     * Time of the last accepted manual refresh. It is handed to the account cache's canRefresh
     * check and reset to 0 in onForeground.
     */
    private long lastRefreshTime = 0;

    // 是否需要同步资产，虚拟账户的资产，同步不走接口
    private boolean needZcSync = false;

    // 滑动时隐藏底部栏的touch事件计算
    private float totalDeltaX = 0, totalDeltaY = 0, lastTouchX = 0, lastTouchY = 0;

    private Dialog loginProgressDialog;
    /**
     * Set when a login request is sent. It is cleared by the dismiss message, by closing the
     * progress dialog and in onBackground, and while it is set the sync menu item only shows a
     * toast.
     */
    private boolean isLogining = false;

    /**
     * Bound to the main looper, so login callbacks arriving on other threads can show or dismiss
     * the progress dialog on the UI thread by sending messages.
     */
    private Handler mMessageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int id = msg.what;
            switch (id) {
                case MSG_SHOW_LOGIN_DIALOG:
                    String msgStr = (String) msg.obj;
                    showLoginProgress(msgStr);
                    break;
                case MSG_DISMISS_LOGIN_DIALOG:
                    // Clearing the flag before dismissing lets a sync tap work again even when no
                    // dialog is showing.
                    isLogining = false;
                    if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
                        loginProgressDialog.dismiss();
                        loginProgressDialog = null;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Passed with every login request this page sends. All three branches end up on the UI thread,
     * through the handler or through post, before touching views.
     */
    public ClientCallbackHost.ClientCallback loginCallback = new ClientCallbackHost.ClientCallback() {
        @Override
        public void handleNotice(String username, String password, TradeLoginForm action) {
            // After a notice the progress dialog is closed and onRefreshPkClick runs. That opens
            // the trade page when the account now has cached data, or the login page otherwise.
            mMessageHandler.sendEmptyMessage(MSG_DISMISS_LOGIN_DIALOG);
            post(new Runnable() {
                     @Override
                     public void run() {
                         onRefreshPkClick();
                     }
            });
        }

        @Override
        public void handleError(String username, String password, TradeLoginForm action) {
            mMessageHandler.sendEmptyMessage(MSG_DISMISS_LOGIN_DIALOG);
        }

        @Override
        public void handleReceiveData(final ResponseData data, final TradeLoginForm action) {
            // Only ResultMessage replies are acted on; any other response type is ignored here.
            if (data instanceof ResultMessage) {
                post(new Runnable() {
                         @Override
                         public void run() {
                             handleReceiveError((ResultMessage) data, action);
                         }
                });
            }
        }
    };

    private void handleReceiveError(ResultMessage result, TradeLoginForm action) {
        int code = result.getCode();
        String errorInfo = result.getMessage();
        // On this error code the user is sent back to the password login, and the server message
        // is shown as the prompt. Every other code gets the three-button failure dialog.
        if (code == 3054) {
            // 密码错误
            SimpleWeituoLogin.LoginArgs simplicityLoginData = new SimpleWeituoLogin.LoginArgs();
            simplicityLoginData.mode = 2;
            simplicityLoginData.message = errorInfo;
            YkfxLoginManager.getInstance().gotoZcFenxiWeituoLogin(account, 12940, simplicityLoginData, false);
        } else {
            showLoginFailDialog(errorInfo); // 弹出失败提示框
        }
    }

    /**
     * Latest holdings, copied in by showStockList on the UI thread. getPkData and updatePkStock
     * scan it to find the best or worst holding.
     */
    private ArrayList<StockListModel> stockList = new ArrayList<StockListModel>();
    /**
     * Public id table; this class does not read it.
     */
    public static final int[] STOCKLIST_IDS = new int[] {
            2103, 2147, 3616, 34818, 2124, 34318, 2122, 2117, 2125, 2102, 2121, 10001, 10002
    };

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The child views only exist after inflation, so ykView and captialView are looked up here
        // rather than in the constructor.
        initViews();
    }

    /**
     * 初始化一些资源
     */
    private void initViews() {
        ykView = (MyTradeCapitalYK) findViewById(R.id.my_trade_captial_yk);
        captialView = (MyTradeCaptial) findViewById(R.id.my_trade_captial);
        ykView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before opening the analysis page, this account is stored in the runtime data
                // manager when one exists, so the page that opens can read it.
                RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
                if (manager != null) {
                    manager.setYkfxAccount(account);
                    manager.setYkfxTabIndex(MODE_MIN);
                }
                StatisticsUtil.logClick("yingkuifenxi");
                ActionRequest2 yq = new GotoFrameAction(1, 2804);
                yq.setRuntimeParam(new SubStateMessage(19, getResources().getString(R.string.weituo_ykfx_url)));
                MiddlewareProxy.executorAction(yq);
            }
        });
        // The account cache is initialised here, before refreshPageData later asks it whether a
        // manual refresh is allowed and whether the broker supports profit analysis.
        WeituoAccountManager.getInstance().getAccountCache().init();
        
        // Taking focus lets this view receive onKeyDown, which handles the back key.
        setFocusableInTouchMode(true);
        setFocusable(true);
        requestFocus();
        DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
        // The shared date-time helper is reset when it is not ready, before refreshPageData and
        // showCaptialView query its display style and expiry.
        if (!dateTimeHelper.isReady()) {
            dateTimeHelper.reset();
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // The title bar's right slot holds the settings icon that opens the settings popup.
        titleStruct.setRightView(getRightSheZhiView());
        return titleStruct;
    }
    
    @Override
    public void initTheme() {
        super.initTheme();
        setBackgroundColor(ThemeManager.getColor(appContext,
                R.color.global_bg));
        // applyBottomBarTheme dereferences bottomBar, which exists only after parseRuntimeParam
        // has called initBottomBar.
        applyBottomBarTheme();
        // Old figures are cleared on each re-theme, which happens on every onForeground, so stale
        // values are not shown before new data arrives.
        ykView.clearUIData();
        captialView.clearUIData();
        ykView.initTheme();
    }
    
    /**
     * Reapplies theme colours and backgrounds to the bottom bar's labels, divider and arrow. It is
     * used both when the bar is built and on every theme change.
     */
    private void applyBottomBarTheme() {
        bottomBar.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.mycaptial_bottom_bg));

        TextView textLeft = (TextView) bottomBar.findViewById(R.id.bottom_txt_left);
        textLeft.setTextColor(ThemeManager.getColor(getContext(),
                R.color.weituo_firstpage_font_dark_color));
        textLeft.setBackgroundResource(ThemeManager.getDrawableRes(appContext, R.drawable.titlebar_item_bg));
        TextView textRight = (TextView) bottomBar.findViewById(R.id.bottom_txt_right);
        textRight.setTextColor(ThemeManager.getColor(getContext(),
                R.color.weituo_firstpage_font_dark_color));
        textRight.setBackgroundResource(ThemeManager.getDrawableRes(appContext, R.drawable.titlebar_item_bg));
        bottomBar.findViewById(R.id.center_divider)
                .setBackgroundColor(
                        ThemeManager.getColor(getContext(), R.color.mytrade_bottom_divider));
        bottomBar.findViewById(R.id.bottom_right_arrow).setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_icon_arrow_right));
    }

    /**
     * 处理切换回前页的逻辑
     * 处理返回键
     *
     */
    private boolean handleBackPress() {
        // The account stack is popped only while page 2250 is current. It is popped when it holds
        // more than one entry, or exactly one entry whose top page has a name; returning true
        // means the back press was consumed.
        if (MiddlewareProxy.getCurrentPageId() == 2250) {
            int size = AccountNavigator.getStack().size();
            if (size > 1 || (size == 1 && !TextUtils.isEmpty(AccountNavigator.getTopPageName()))) {
                // 出栈
                AccountNavigator.popStack();
                return true;
            }
        }
        return false;
    }

    private boolean autoLoginWithBindInfo(YybInfo info, final AccountInfo accountInfo) {
        // Looks up a stored binding for this user and account. Returning false tells
        // loadAccountData to fall back to a prompt or the login page.
        final BindingWTInfo bdInfo = AccountManager.getInstance().findBindingInfo(MiddlewareProxy.getUserId(), accountInfo);
        if (bdInfo != null) {
            // 以营业部信息中的委托id为准
            if (info != null && !TextUtils.isEmpty(info.wtid) && !TextUtils.equals(info.wtid, bdInfo.wtId)) {
                bdInfo.wtId = info.wtid;
            }
            boolean hasKey = AccountManager.getInstance().hasBindKey(MiddlewareProxy.getUserId());
            Hexin hexin = MiddlewareProxy.getHexin();
            // Without a saved bind key, a protect dialog is shown and this method returns true at
            // once. The login itself then happens in the listener's onError callback, which
            // receives the key string, saves it and logs in with type 4.
            if (!hasKey && hexin != null) {
                AccountManager.getInstance().showProtectDialog(hexin, new LoadListener() {
                   @Override
                   public void onFinished(boolean success) { }

                   @Override
                   public void onError(String publickey) {
                       // save key
                        AccountManager.getInstance().saveBindKey(MiddlewareProxy.getUserId(), publickey);
                       // login
                        loginAccountByBindKey(bdInfo, loginCallback, true, 4);
                    }

                    @Override
                    public void onCancelled() {
                        // Cancelling the protect dialog sends the user to the normal login page
                        // for this account.
                        AccountNavigator.showLoginPage(account, true, true);
                    }
                });
            } else {
                // With a saved key, or without a Hexin instance, the bound login runs at once with
                // type 6. Its result becomes this method's result, which is false when the binding
                // requires a password change.
                return loginAccountByBindKey(bdInfo, loginCallback, true, 6);
            }
            return true;
        }
        return false;
    }

    private boolean isValidValue(String value) {
        // Rejects null, empty and "--" after trimming, so " -- " is also invalid.
        // sendZCInfoToServer uses this to skip uploads with placeholder values.
        return !TextUtils.isEmpty(value) && !"--".equals(value.trim());
    }

    /**
     * 登录账号并请求账户资产
     * 
     * @param flag 是否显示提示登陆窗口
     */
    private void loadAccountData(AccountInfo accountInfo, boolean flag) {
        YybInfo info = AccountNavigator.getYybInfo(accountInfo);
        // Nothing happens when the account or its branch info is missing, so no login is attempted
        // and no dialog is shown.
        if (info != null && accountInfo != null) {
            // With a stored order key the login request is sent directly, and the progress dialog
            // is queued through the handler right after.
            if (!TextUtils.isEmpty(accountInfo.getOrderKey())) {
                String yybprxsgjh = TradeLoginForm.buildYybParam(info);
                TradeLoginForm action = new TradeLoginForm(accountInfo.getAccount(), 
                        accountInfo.getOrderKey(), accountInfo.getPassword(), "0", 
                        accountInfo.getAccountType(), accountInfo.getToken(), 
                        yybprxsgjh, null, accountInfo.isSavePassword(), "1", 
                        accountInfo.isSyncCc());
                // 登陆账号，请求账户资产
                ClientCallbackHost.getInstance().sendRequest(loginCallback, action, 0, accountInfo.getAccountNature());
                isLogining = true;
                postAccountMessage(accountInfo);
            } else {
                // Without an order key a bound-key login is tried. When no binding exists, flag
                // chooses between a confirm prompt (true) and going straight to the login page
                // (false); the failure dialog's retry passes false.
                if (!autoLoginWithBindInfo(info, accountInfo)) { // 无明文密码,尝试自动登陆
                    if (flag) { // 是否显示提示登陆窗口
                        String title = getResources().getString(R.string.mycaptial_loging_tip);
                        String content = getResources().getString(R.string.mycaptial_loging_tip_content);
                        showTwoButtonDialog(title, content);
                    } else {
                        AccountNavigator.showLoginPage(account, true, true);
                    }
                }
            }
        }
    }

    private void refreshAccountData() {
        // Refreshes through a login with the prompt enabled, used when no cached data exists for
        // the account.
        loadAccountData(account, true);
    }

    /**
     * 已有账户数据时跳转到交易页，否则打开登录页
     */
    private void onRefreshPkClick() {
        // A null account is only logged. Execution continues, so AccountNavigator receives null.
        if (account == null) {
            AmLog.logError(TAG, " mAccount is null ");
        }
        // The network check comes first, so with no network only a toast is shown and neither
        // navigation happens.
        if (!LoginUtil.isNetworkAvailable()) {
            ToastUtil.makeToast(getContext(),
                                getResources().getString(R.string.network_not_avaliable),
                                2000, 3).show();
            return;
        }
        if (AccountNavigator.hasAccountData(account)) {
            gotoTradePage();
        } else {
            AccountNavigator.showLoginPage(account, true, true);
        }
    }

    private void gotoTradePage() {
        GotoFrameAction action = TradePageIds.createFirstPageRequest(null);
        // This static flag is set before leaving and is cleared again in this page's onForeground.
        AbstractWeituoLogin.jumpToMyTradeCaptialPage = true;
        action.setUseAnimation(false);
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        if (manager != null) {
            // This flag makes the next onForeground call refreshPageData(true), so returning from
            // the trade page triggers a throttled reload instead of reusing the cache.
            manager.setRefreshOnReturn(true);
        }
        MiddlewareProxy.executorAction(action);
    }

    /**
     * 根据是哪个账户刷新数据
     * 
     * @param isHandRefresh
     */
    private void refreshPageData(boolean isHandRefresh) {
        // Same null-account logging and network guard as onRefreshPkClick.
        if (account == null) {
            AmLog.logError(TAG, " mAccount is null ");
        }
        if (!LoginUtil.isNetworkAvailable()) {
            ToastUtil.makeToast(getContext(),
                                getResources().getString(R.string.network_not_avaliable),
                                2000, 3).show();
            return;
        }
            
        boolean hasAccountData = AccountNavigator.hasAccountData(account);
        // A manual refresh with cached data is throttled by the account cache's canRefresh. Only
        // an accepted refresh updates lastRefreshTime and the shown update time; a rejected one
        // shows a "too often" toast.
        if (isHandRefresh) {
            if (hasAccountData) {
                long currentTime = System.currentTimeMillis();
                if (WeituoAccountManager.getInstance().getAccountCache().canRefresh(currentTime, lastRefreshTime)) {
                    this.lastRefreshTime = currentTime;
                    ykView.notifyUpdateTimeChange(currentTime);
                    pkController.refreshData();
                } else {
                    String mDescription = getResources().getString(R.string.mycaptial_fresh_too_often);
                    ToastUtil.makeToast(getContext(), mDescription, 2000, 3).show();
                }
            } else {
                refreshAccountData(); // 登录账户，从服务器获取
            }
        } else {
            // 非手动刷新，直接走采样以及更新。
            Map<Integer, AbsWTDataItem> dataItems = AccountNavigator.getDataItems(account);
            if (dataItems != null) {
                AbsWTDataItem positionDataItem = dataItems.get(4);
                AbsWTDataItem captionDataItem = dataItems.get(2);
                if (positionDataItem == null || captionDataItem == null ||
                        !(captionDataItem.getData() instanceof StuffTableStruct)) {
                    // When the cached items are incomplete, a refresh through pkController runs if
                    // the navigator reports account data, and a login runs otherwise.
                    if (hasAccountData) {
                        pkController.refreshData();
                        ykView.notifyUpdateTimeChange(System.currentTimeMillis());
                    } else {
                        refreshAccountData();
                    }
                } else {
                    DateTimeHelper dateTimeMananger = DateTimeHelper.getInstance();
                    // datetimeMode is 1 only when the display style is 1, so the condition below
                    // passes the position table on when the helper is disabled, the position data
                    // is expired, or the style is 1.
                    int datetimeMode = dateTimeMananger.getDisplayStyle() != 1 ? 0 : 1;
                    // 显示时间控制
                    if (!dateTimeMananger.isEnabled() || ((dateTimeMananger.isExpired(positionDataItem.getLastSyncTime()))
                            || (datetimeMode != 0))) {
                        pkController.setTableData(positionDataItem.getData());
                    } else {
                        // Otherwise a null table is set, and the cached positions are not shown.
                        pkController.setTableData(null);
                    }
                    pkController.setCaptionData(captionDataItem.getData(), null);
                    // The shown update time is the cache's sync time, not the current time.
                    ykView.notifyUpdateTimeChange(captionDataItem.getLastSyncTime());
                }
            } else if (hasAccountData) {
                pkController.refreshData();
                ykView.notifyUpdateTimeChange(System.currentTimeMillis());
            } else {
                refreshAccountData(); // 登录账户，从服务器获取
            }
        }

    }

    /**
     * Pk内容信息处理
     */
    private void updatePkStock(int model) {
        // Called only from getPkData, after pkData has been recreated and reset.
        int stockListSize = 0;
        if (stockList != null) {
            stockListSize = stockList.size();
        }
        // The search starts from the defaults "null" and "0". In max mode, only a holding whose
        // ratio is above 0 can replace them, and in min mode only one below 0. For example, ratios
        // "3%", "-1%" and "5%" give 5 in max mode and -1 in min mode.
        String pkStockName = NULL_TEXT;
          String pkstockYkb = DEFAULT_ZERO;
          switch (model) {
              case MODE_MAX:
                  // 取最赚的股票名称和盈亏比例
                  for (int i = 0; i < stockListSize; i++) {
                      // Percent signs are removed before the numeric check on both the current
                      // best value and the candidate.
                      String stpkstockYkb = pkstockYkb.replace("%", "");
                      String tempStockList = stockList.get(i).yingkuibi.replace("%", "");
                      if (!HexinUtils.isNumerical(stpkstockYkb) 
                              || !HexinUtils.isNumerical(tempStockList)) {
                          // Any non-numeric ratio discards the whole pk result: all four keys go
                          // back to their defaults, including the profit entries.
                          resetPkData();
                          return;
                      }
                      double pkstockYkDo = Double.valueOf(stpkstockYkb);    
                      double tempStockListYkDo = Double.valueOf(tempStockList);
                      // A strict greater-than keeps the first holding on ties.
                      if (tempStockListYkDo > pkstockYkDo) {
                          pkStockName = stockList.get(i).stockname;
                          pkstockYkb = stockList.get(i).yingkuibi;
                      }
                  }
                  // The stored ratio has its percent sign removed, so "5%" becomes "5".
                  pkstockYkb = pkstockYkb.replace("%", "");
                  break;
              case MODE_MIN:// 取最亏的股票名称和盈亏比例
                  for (int i = 0; i < stockListSize; i++) {
                      String stpkstockYkb = pkstockYkb.replace("%", "");
                      String tempStockList = stockList.get(i).yingkuibi.replace("%", "");
                      if (!HexinUtils.isNumerical(stpkstockYkb) 
                              || !HexinUtils.isNumerical(tempStockList)) {
                          resetPkData();
                          return;
                      }
                      double tempStockListYkDou = Double.valueOf(tempStockList);
                      double stpkstockYkDou = Double.valueOf(stpkstockYkb);
                      if (tempStockListYkDou < stpkstockYkDou) {
                          pkStockName = stockList.get(i).stockname;
                          pkstockYkb = stockList.get(i).yingkuibi;
                      }

                  }
                  pkstockYkb = pkstockYkb.replace("%", "");
                  break;
              default:
                  break;
          }
          // An empty name or ratio, for example from a holding with an empty name, falls back to
          // the defaults.
          pkStockName = TextUtils.isEmpty(pkStockName) ? NULL_TEXT : pkStockName;
          pkstockYkb = TextUtils.isEmpty(pkstockYkb) ? DEFAULT_ZERO : pkstockYkb;
          pkData.put(MyTradeCaptialPage.PK_STOCK_NAME_KEY, pkStockName);
          pkData.put(MyTradeCaptialPage.PK_STOCK_YKB_KEY, pkstockYkb);
	}

    private void resetPkData() {
        // Puts the four pk keys back to their default texts in the current pkData map.
        pkData.put(MyTradeCaptialPage.PK_ZYK_KEY, DEFAULT_YK_TEXT);
        pkData.put(MyTradeCaptialPage.PK_JRYKB_KEY, DEFAULT_JRYK_TEXT);
        pkData.put(MyTradeCaptialPage.PK_STOCK_NAME_KEY, NULL_TEXT);
        pkData.put(MyTradeCaptialPage.PK_STOCK_YKB_KEY, DEFAULT_ZERO_TWO);
    }

    /**
     * 弹出对话框
     * 
     * @param title 标题
     * @param text  对话框内容
     */
    private void showOkDialog(String title, String text) {
        // With an empty title or text no dialog is created. The dialog is shown only when its OK
        // button is found, and that button just dismisses it.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(text)) {
            return;
        }
        String okString = getResources().getString(R.string.button_ok);
        final ConfirmDialog dialog = DialogFactory.createConfirmDialog(getContext(), title, text, okString);
        View okBtn = dialog.findViewById(R.id.ok_btn);
        if (okBtn != null) {
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * 弹出登录提示框
     */
    private void showTwoButtonDialog(String title, String text) {
        // A second prompt is not created while one is showing, so repeated refresh failures do not
        // stack dialogs.
        if (loginDialog != null && loginDialog.isShowing()) {
            return;
        }
        
        String okString = getResources().getString(R.string.label_ok_key);
        String cancelString = getResources().getString(R.string.button_cancel);
        loginDialog = DialogFactory.createTwoButtonDialog(appContext, title, text, 
                                                        cancelString, okString);
        Button ok = (Button) loginDialog.findViewById(R.id.ok_btn);
        Button cancel = (Button) loginDialog.findViewById(R.id.cancel_btn);
        
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginDialog != null) {
                    loginDialog.dismiss();
                }
            }
        });
        
        ok.setOnClickListener(new OnClickListener() {
            @Override
            //登陆
            public void onClick(View v) {
                if (loginDialog != null) {
                    loginDialog.dismiss();
                }
                // Confirming the prompt opens the login page for this page's account.
                AccountNavigator.showLoginPage(account, true, true);
            }
        });
        
        if (loginDialog != null) {
            loginDialog.show();
        }
    }

    /**
     * 登录失败时弹出提示框
     */
    private void showLoginFailDialog(String errorInfo) {
        // Three choices after a failed login: cancel logs the trading session out, the middle
        // button opens the login page, and retry calls loadAccountData with flag false.
        String title = getResources().getString(R.string.logind_fail);
        String okString = getResources().getString(R.string.btn_retry_str);
        String middleString = getResources().getString(R.string.logind_jiaoyimima);
        String cancelString = getResources().getString(R.string.button_cancel);
        final Dialog failDialog = DialogFactory.createThreeButtonDialog(getContext(), title, 
                                                        errorInfo, cancelString, middleString, okString);
        
        View cancelBtn = failDialog.findViewById(R.id.cancel_btn);
        View middleBtn = failDialog.findViewById(R.id.middle_btn);
        View okBtn = failDialog.findViewById(R.id.ok_btn);
        
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (failDialog != null) {
                    failDialog.dismiss();
                }
                // Logout runs after the dismiss, with both flags false.
                TradeSessionManager.getInstance().logout(false, false);
            }
        });
        middleBtn.setOnClickListener(new OnClickListener() {
            @Override
            //登陆
            public void onClick(View v) {
                if (failDialog != null) {
                    failDialog.dismiss();
                }
                AccountNavigator.showLoginPage(account, true, true);
            }
        });
        
        okBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            //重试
            public void onClick(View v) {
                if (failDialog != null) {
                    failDialog.dismiss();
                }
                // Retrying with flag false means a missing binding goes straight to the login page
                // instead of showing the prompt again.
                loadAccountData(account, false);
            }
        });
        if (failDialog != null) {
            failDialog.show();
        }
    }

    /**
     * 展示加载进度对话框
     */
    private void showLoginProgress(String accName) {
        StatisticsUtil.logEvent("jiaoyi.duozhanghu.dengluzhong");
        // A dialog that is already showing is dismissed first, so only one progress dialog is ever
        // on screen.
        if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
            loginProgressDialog.dismiss();
        }
        final HXProgressDialogWithCloseBtn mProgressDialogView = (HXProgressDialogWithCloseBtn)LayoutInflater
                .from(getContext()).inflate(R.layout.dialog_view_with_close, null);
        mProgressDialogView.setDialogContent(accName, true);
        loginProgressDialog = HXProgressDialogWithCloseBtn.createDialog(mProgressDialogView);
        // Dismissing the dialog also hides its content view's waiting state.
        loginProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mProgressDialogView.hideDialogView();
            }
        });
        loginProgressDialog.show();
        // 显示等待圆形提示框
        mProgressDialogView.showWaitingView(new HXProgressDialogWithCloseBtn.OnCloseListener() {
           @Override
           public void onClose() {
                // Closing clears isLogining and all pending client callbacks, so a late login
                // reply no longer reaches loginCallback.
                isLogining = false;
                StatisticsUtil.logEvent("jiaoyi.duozhanghu.dengluzhong.quxiao");
               loginProgressDialog.dismiss();
                ClientCallbackHost.getInstance().clearCallbacks();
            }
        });
    }

    /**
     * 发送登陆等待消息
     * 
     */
    private void postAccountMessage(AccountInfo account) {
        // The dialog is shown through the handler rather than directly, so the request path does
        // not have to be on the UI thread.
        String accountName = ParamTypeHelper.buildAccountParam(account);     
        Message msg = Message.obtain();
        msg.obj = accountName;
        msg.what = MSG_SHOW_LOGIN_DIALOG;
        mMessageHandler.sendMessage(msg);
    }

    /**
     * 设置浮层 
     * @param parent
     */
	private void showSettingPopup(View parent) {
        // A tap while the popup is showing does nothing.
        if (settingPopup != null && settingPopup.isShowing()) {
		  return;
		}

        View shebeiView = createSettingPopupView();

        int popupWidth = getResources().getDimensionPixelSize(R.dimen.fenshi_bottom_xiadan_poup_width);
        int popupHeight = LayoutParams.WRAP_CONTENT;
        settingPopup = new PopupWindow(shebeiView, popupWidth, popupHeight, true);
        // A non-null background drawable, even one wrapping a null bitmap, is what lets outside
        // touches dismiss a PopupWindow.
        settingPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        settingPopup.setOutsideTouchable(true);
        settingPopup.setAnimationStyle(android.R.style.Animation_Dialog);
        settingPopup.setFocusable(true);
        settingPopup.setTouchable(true);
        // Showing can fail with BadTokenException when the window token is no longer valid; that
        // exception is printed and the popup is not shown.
        try {
            settingPopup.showAsDropDown(parent, 0, 0);
            // Any touch that reaches the content view itself dismisses the popup and is consumed.
            settingPopup.getContentView().setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (settingPopup != null) {
                        settingPopup.dismiss();
                    }
                    return true;
                }
            });
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化底部界面
     */
    private void initBottomBar() {
        bottomBar = (FrameLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.view_mytrade_captial_bottom, null);
        TextView leftText = (TextView) bottomBar.findViewById(R.id.bottom_txt_left);
        TextView rightText = (TextView) bottomBar.findViewById(R.id.bottom_txt_right);
        View centerDivider = bottomBar.findViewById(R.id.center_divider);
        View arrow = bottomBar.findViewById(R.id.bottom_right_arrow);
        // In virtual mode the whole bar is one tap target with a single left-aligned label and an
        // arrow. In real mode the left label opens pk and the right label opens profit analysis.
        if (virtualAccount) {
            leftText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            centerDivider.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);
            arrow.setVisibility(View.VISIBLE);
            
            bottomBar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPkOrHoldingPage();
                }
            });
        } else {
            centerDivider.setVisibility(View.VISIBLE);
            leftText.setVisibility(View.VISIBLE);
            arrow.setVisibility(View.GONE);
            leftText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPkOrHoldingPage();
                }
            });
            
            rightText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProfitAnalysis();
                }
            });
        }
        applyBottomBarTheme();
        // The bar is added to this layout pinned to the bottom, full width with zero margins, so
        // it floats over the scrolling content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.bottomMargin = 0;
        params.rightMargin = 0;
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        addView(bottomBar, params);
    }
    
    
    private void openPkOrHoldingPage() {
        // Virtual accounts go to the manual-record page. Real accounts need pkController, which
        // exists only in real mode, and pass the result of getPkData to page 2261.
        if (virtualAccount) {
            //手工记录
            StatisticsUtil.logClick("shougongji");    
            
            MiddlewareProxy.executorAction(new GotoFrameAction(1, 2253));
        } else {
            StatisticsUtil.logClick("pk");
            
            CapitalManager controller = pkController;
            if (controller == null) {
                return;
            }
            String mPkRate = controller.defaultValue;
            if (mPkRate != null) {
                HexinUtils.isNumerical(mPkRate);
            }
            ActionRequest2 yq = new GotoFrameAction(1, 2261);
            yq.setRuntimeParam(new SubStateMessage(0, getPkData()));
            MiddlewareProxy.executorAction(yq);
        }
    }

    /**
     * 转化点我pk数据
     */
    private HashMap<String, String> getPkData() {
        // A fresh map is built and reset to defaults on every call. With no capital data or an
        // empty holdings list, the defaults are returned as they are.
        pkData = new HashMap<String, String>();
        resetPkData();
        if (captialData == null || stockList == null
                || captialData.size() == 0 || stockList.size() == 0) {
            return pkData;
        }
        // The total profit comes from capital column 1 and the daily ratio from
        // pkController.defaultValue; each falls back to "0.00" when it is not numeric.
        String ykValue = captialData.get(CapitalManager.CAPITAL_COLUMNS[1]);
        int stockSize = 0;
        boolean zykboo = HexinUtils.isNumerical(ykValue);
        if (!zykboo) {
            ykValue = DEFAULT_YK_TEXT;
        }
        // jryk
        String defaultValue = pkController.defaultValue;
        boolean jrykbboo = HexinUtils.isNumerical(defaultValue);

        if (!jrykbboo) {
            defaultValue = DEFAULT_JRYK_TEXT;
        }
        if (stockList != null) {
            stockSize = stockList.size();
        }
        double progit;
        double progit_total;

        progit = Double.valueOf(ykValue);
        progit_total = Double.valueOf(defaultValue);

        // The sign of the total profit chooses the search. For example, a profit of 120 looks for
        // the best holding and -30 looks for the worst; with a profit of exactly 0, the best
        // holding is searched only when the daily ratio is non-zero.
        if (progit > 0) {
            updatePkStock(MODE_MAX);
        } else if (progit < 0) {
            updatePkStock(MODE_MIN);
        } else if ((progit == Double.valueOf(DEFAULT_ZERO_TWO))
                && (progit_total != Double.valueOf(DEFAULT_ZERO_TWO))
                && (stockSize != 0)) {// 盈亏比为0，仓位有数据
            updatePkStock(MODE_MAX);
        } else if ((progit == Double.valueOf(DEFAULT_ZERO_TWO))
                && (progit_total == Double.valueOf(DEFAULT_ZERO_TWO))
                && (stockSize == 0)) {
            return pkData;
        }
        // Whatever search ran, these two entries are written last. They overwrite the defaults
        // that updatePkStock would have restored on non-numeric ratios.
        pkData.put(MyTradeCaptialPage.PK_ZYK_KEY, ykValue);
        pkData.put(MyTradeCaptialPage.PK_JRYKB_KEY, defaultValue);
        return pkData;
    }

	private void openProfitAnalysis() {
	    StatisticsUtil.logClick("zichanfenxi");
        // An unsupported account stops here. A supported account that has not agreed is sent to
        // the agreement page first, and only an agreed account reaches the analysis page, with
        // this account set as YkManager's single account.
        ProfitAnalysisAccountInfo agreement = AgreementStore.getInstance().getAgreement(account);
        if (!YkManager.getInstance().checkSupport(appContext, agreement)) {
            return;
        }
        if (!AgreementStore.getInstance().isAgreed(agreement)) {
            // 强制跳到协议页
            ActionRequest2 yq = new GotoFrameAction(1, 2931);
            yq.setRuntimeParam(new BridgeMessage(56, agreement));
            MiddlewareProxy.executorAction(yq);
            
            return;
        }
        
        YkManager.getInstance().setSingleAccount(account);
        ActionRequest2 yq = new GotoFrameAction(1, 2932);
        yq.setRuntimeParam(new BridgeMessage(19, getResources().getString(R.string.wtyk_zhfx_url)));
        MiddlewareProxy.executorAction(yq);
	}

	/**
     * 右上角设置按钮
     * @return
     */
    private View getRightSheZhiView() {
        Context context = getContext();
        // A title-bar-sized icon button; each tap logs a click and opens the settings popup below
        // it.
        ImageView iv = new ImageView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(context.getResources()
                .getDimensionPixelSize(R.dimen.titlebar_left_width), context
                .getResources().getDimensionPixelSize(R.dimen.titlebar_left_height));
        iv.setLayoutParams(layoutParams);
        iv.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.titlebar_item_bg));
        iv.setImageResource(ThemeManager.getDrawableRes(context, R.drawable.tradecaptial_more));
        iv.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                StatisticsUtil.logClick("shezhi");
                showSettingPopup(v);
            }
        });
        return iv;
    }
    
    
    /**
     * 设置菜单内容
     * @return
     */
    private View createSettingPopupView() {
        // Builds the popup content with three rows: delete, help and sync. The sync row and its
        // divider are hidden for virtual accounts.
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_chicang_titlebar_shezhi, null);
        
        //删除
        final View delete = view.findViewById(R.id.chicangshezhi_delete);
        delete.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                StatisticsUtil.logClick("shezhi.shanchu");
                // Deleting is delegated to captialView, and the popup is closed afterwards.
                captialView.deleteAccount();
                if (settingPopup != null) {
                    settingPopup.dismiss();
                }
            }
        });
        
        //帮助
        final View help = view.findViewById(R.id.chicangshezhi_help);
        help.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (settingPopup != null) {
                    settingPopup.dismiss();
                }
                StatisticsUtil.logClick("shezhi.bangzhu");
                ActionRequest2 yq = new GotoFrameAction(1, 2804);
                String url = getResources().getString(R.string.weituo_mycapital_help);
                String title = getResources().getString(R.string.weituo_help);
                yq.setRuntimeParam(new SubStateMessage(19, CommonBrowserLayout.createCommonBrowserEnity(title, url)));
                MiddlewareProxy.executorAction(yq);
            }
        });
        
        //同步
        final View sync = view.findViewById(R.id.chicangshezhi_tongbu);
        if (virtualAccount) {
            sync.setVisibility(View.GONE);
            view.findViewById(R.id.divider1).setVisibility(View.GONE);
        } else {
            sync.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (settingPopup != null) {
                        settingPopup.dismiss();
                    }
                    StatisticsUtil.logClick("tongbu");
                    // While a login is in progress, sync only shows a toast, so two logins cannot
                    // run at once.
                    if (isLogining) {
                        String msg = getResources().getString(R.string.mytrade_logining);
                        ToastUtil.makeToast(getContext(), msg, 2000, 1).show();
                        return;
                    }

                    // Sync counts as a manual refresh and goes through the same throttle check.
                    refreshPageData(true);
                }
            });
        }
        ImageView deleteImg = (ImageView) delete.findViewById(R.id.delete_img);
        deleteImg.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.chicang_shanchu_icon));
        
        ImageView helpImg = (ImageView) help.findViewById(R.id.help_img);
        helpImg.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.chicang_help_icon));
        
        ImageView synImg = (ImageView) sync.findViewById(R.id.tongbu_img);
        synImg.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.chicang_tongbu_icon));
        
        // Despite its name this holds the resolved colour value, which is applied to all three
        // labels.
        int textColorResId = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        TextView helpText = (TextView) help.findViewById(R.id.help_text);
        helpText.setText(getResources().getString(R.string.weituo_help));
        helpText.setTextColor(textColorResId);
        
        TextView deleteText = (TextView) delete.findViewById(R.id.delete_text);
        deleteText.setText(getResources().getString(R.string.price_warning_delete));
        deleteText.setTextColor(textColorResId);
        
        TextView syncText = (TextView) sync.findViewById(R.id.tongbu_text);
        syncText.setText(getResources().getString(R.string.third_sync_selfcode_button));
        syncText.setTextColor(textColorResId);
        
        int dividerColor = ThemeManager.getColor(getContext(), R.color.wd_divider);
        view.findViewById(R.id.divider0).setBackgroundColor(dividerColor);
        view.findViewById(R.id.divider1).setBackgroundColor(dividerColor);
        view.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.poup_bg_arrow_up));
        return view;
    }

    /**
     * Dismisses the given popup only when it is non-null and showing.
     */
    private void dismissPopup(PopupWindow popup) {
        if (popup != null) {
            if (popup.isShowing()) {
                popup.dismiss();
            }

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Masking keeps only the action code, so pointer-index bits from multi-touch events do not
        // break the switch.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                totalDeltaY = 0;
                totalDeltaX = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                // Movement is summed as absolute values. For example, moves of (2, 10) and (3, 12)
                // give X 5 and Y 22, so the bar is hidden.
                totalDeltaX += Math.abs(x - lastTouchX);
                totalDeltaY += Math.abs(y - lastTouchY);
                lastTouchX = x;
                lastTouchY = y;
                // 纵向滑动时隐藏底部栏
                if (totalDeltaX < totalDeltaY && bottomBar != null) {
                    bottomBar.setVisibility(View.INVISIBLE);
                }
                break;
            // The bar comes back on both ACTION_UP and ACTION_CANCEL, so an interrupted gesture
            // does not leave it hidden.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (bottomBar != null) {
                    bottomBar.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
        // The event is always passed on, so this tracking never takes touches away from the
        // children.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handle = handleBackPress();
        }
        // A back key is consumed only when the account stack was popped; everything else goes to
        // the default handling.
        return handle || super.onKeyDown(keyCode, event);
    }

    public boolean loginAccountByBindKey(BindingWTInfo info, ClientCallbackHost.ClientCallback callback, boolean flag, int loginType) {
        if (info != null) {
            // A binding marked for a password change does not log in. It opens the password login
            // instead and returns false.
            if (!info.isStatusChangePwd()) {
                int accountNatureType = info.accountNatureType;
                // The page id is chosen from the account nature type: 2 gives 2650, 6 gives 2652,
                // and any other value gives 2648.
                int pageId = accountNatureType == 2 ? 2650 : accountNatureType == 6 ? 2652 : 2648;
                ClientCallbackHost.getInstance().sendBindKeyRequest(callback, info, AccountManager.getBindKey(), pageId, loginType, 2, 0, 2);
                isLogining = true;
                // The progress label is built from this page's account field, not from the binding
                // info.
                postAccountMessage(account);
                return true;
            }
            showChangePwdLogin(account);
        }
        return false;
    }

    @Override
    public void onForeground() {
        // The holdings list is brought to the foreground first, and the trade-page jump flag set
        // by gotoTradePage is cleared.
        if (chiCangList != null) {
            chiCangList.onForeground();
        }
        AbstractWeituoLogin.jumpToMyTradeCaptialPage = false;
        lastRefreshTime = 0;
        initTheme();
        this.inForeground = true;
        boolean refresh = false;

        if (!virtualAccount) {
            if (account == null) {
                // A missing account falls back to the current trading account, so a page opened
                // without a parameter still shows something.
                account = WeituoAccountManager.getInstance().getCurrentAccount();
            }
            captialView.setAccount(account);
            pkController.setPaused(false);
            RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
            if (manager != null) {
                // The refresh-on-return flag is read and cleared in one place, so only the first
                // return after gotoTradePage forces a manual refresh.
                refresh = manager.isRefreshOnReturn();
                manager.setRefreshOnReturn(false);
            }

            refreshPageData(refresh);
        } else {
            // In virtual mode, data comes only from TradeCapitalManager.
            TradeCapitalManager.getInstance().requestCapitalData();
        }
        captialView.setIsVirtualAccount(virtualAccount);
        ykView.notifyHiddleByAccountShowTime(virtualAccount);
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(this);
        }

        // 延迟重置焦点并滚动到顶部
        removeCallbacks(scrollResetRunnable);
        postDelayed(scrollResetRunnable, 300);
        // Registered here and removed in both onBackground and onRemove, so notifySyncSucc only
        // reaches a visible page.
        YkManager.getInstance().addSyncListener(this);
    }

    private Runnable scrollResetRunnable = new Runnable() {
        @Override
        public void run() {
            // Focus is taken again before scrolling to the top, after the 300 ms delay set in
            // onForeground.
            setFocusableInTouchMode(true);
            setFocusable(true);
            requestFocus();
            scrollView.smoothScrollTo(0, 0);
        }
    };

    @Override
    public boolean onBackAction() {
        // The title-bar back always reports handled. It pops the account stack when possible and
        // otherwise runs a stock function request.
        StatisticsUtil.logBack("fanhui");
        if (!handleBackPress()) {
            MiddlewareProxy.executorAction(new StockFunctionRequest(1));
        }
        return true;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onRemove() {
        // Unregistering the quote receiver and pausing or removing the data source here stops
        // later replies from updating a removed page.
        if (hangqingRequest != null) {
            ReceiverInstanceRegistry.unregisterReceiver(hangqingRequest);
        }
        
        if (virtualAccount) {
            TradeCapitalManager.getInstance().setRemoved(true);
        } else {
            if (pkController != null) {
                pkController.setPaused(true);
            }
        }
        removeScrollableListItemListener();
        YkManager.getInstance().removeSyncListener(this);
        
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onComponentContainerBackground() {
        // Leaving the container hides the settings popup.
        dismissPopup(settingPopup);
    }

    @Override
    public void parseRuntimeParam(BridgeMessage er) {
        // A type-51 parameter selects the mode: a GgtShiZhiSource becomes the account in real
        // mode, and the string "-1" selects virtual mode. Any other payload leaves both fields
        // unchanged; a missing or different parameter picks the current real account.
        if (er != null && er.getType() == 51) {
            Object obj = er.getData();
            if (obj instanceof GgtShiZhiSource) {
                account = (GgtShiZhiSource) obj;
                virtualAccount = false;
            } else if (obj instanceof String) {
                if (obj.equals("-1")) {
                    virtualAccount = true;
                }
            }
        } else {
            virtualAccount = false;
            account = WeituoAccountManager.getInstance().getCurrentAccount();
        }
        
        // The bottom bar must be built before the code below reads its left label, and before
        // initTheme styles it.
        initBottomBar();
        TextView leftText = (TextView) bottomBar.findViewById(R.id.bottom_txt_left);
        if (!virtualAccount) {
            //点我pk
            pkController = new RealtimeRefresher();
            pkController.pageViewConnection = this;
            pkController.showTotalCost = true;
            YybInfo accountYybInfo = AccountNavigator.getYybInfo(account);
            String qsId = null;
            // The broker name defaults to "--" and its id to null when the account has no branch
            // info; a null id is what isSupportYkfx then receives.
            String qsName = "--";
            if (accountYybInfo != null) {
                qsName = AccountNavigator.formatQsName(accountYybInfo.qsname);
                qsId = accountYybInfo.qsid;
            }
            pkController.forceRecalc = true;
            leftText.setText(getResources().getString(R.string.mycaptial_bottom_pk));
            ykView.updateAccountInfo(qsName, qsId, account!=null?AccountInfo.maskTail(account.getAccount()):"--");
            
            boolean isSurport = WeituoAccountManager.getInstance().getAccountCache().isSupportYkfx(qsId);
            ykView.updateIsSurportYKFX(isSurport);
        } else {
            //手工记录
            TradeCapitalManager.getInstance().ykView = ykView;
            TradeCapitalManager.getInstance().captialView = captialView;
            TradeCapitalManager.getInstance().chiCangList = chiCangList;
            TradeCapitalManager.getInstance().viewCallback = this;
            
            String modeName = getResources().getString(R.string.mytrade_capital_self_add_text);
            leftText.setText(modeName);
            ykView.updateAccountInfo(modeName, null, "");
            ykView.updateIsSurportYKFX(false);
        }
        // Old holdings are cleared on every parameter change. The list's account is set only when
        // one exists.
        chiCangList.clearData();
        if (account != null) {
            chiCangList.setAccount(account);
        }
    }

    @Override
    public int OnNotifyProcess(String elementId) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public boolean isNeedUpdateStockListView() {
        return true;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }
    
    public class HangqingRequest implements ServerDataClient {

        public String stockCode = "";

        @Override
        public void request() {
            // An empty code sends nothing. Each request registers this object as a receiver again
            // for page 2250, and a full queue is only printed.
            if (!"".equals(stockCode)) {
                try {
                    MiddlewareProxy.request(2250, 1307,
                            ReceiverInstanceRegistry.registerReceiver(this), stockCode, true, false);
                } catch (QueueFullException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void receive(ResponseData message) {
            // Only StuffTableStruct replies are routed: to pkController in real mode, or to
            // TradeCapitalManager in virtual mode.
            if (message instanceof StuffTableStruct) {
                if (!virtualAccount) {
                    if (pkController != null) {
                        pkController.handleTableData(message);
                    }
                } else {
                    TradeCapitalManager.getInstance().handleTableData(message);
                }
            }
        }

    }

    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }

    @Override
    public void onBackground() {
        // Going to the background stops real-time data, drops pending login callbacks and dialogs,
        // and clears needZcSync, so no asset upload is pending when the page returns.
        inForeground = false;
        isLogining = false;
        MiddlewareProxy.requestStopRealTimeData(2250);// 停止实时数据请求
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
           MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
        }
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
         }
         loginDialog = null;
         needZcSync = false;
         ClientCallbackHost.getInstance().clearCallbacks();
         if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
             loginProgressDialog.dismiss();
         }
         YkManager.getInstance().removeSyncListener(this);
    }

    @Override
    public void requestHangqing(String requestStr) {
        // Quotes are requested only while in the foreground and for a non-empty code.
        if (!inForeground) {
            return;
        }
        if (requestStr == null || "".equals(requestStr)) {
            return;
        }
        if (hangqingRequest == null) {
            hangqingRequest = new HangqingRequest();
        }
        hangqingRequest.stockCode = requestStr;
        hangqingRequest.request();
        if (!virtualAccount) {
            // Each real-mode quote request arms a single asset upload, which the next valid
            // showCaptialView result sends.
            needZcSync = true;
        }
    }
    
    /**
     * The upload happens only when the user id, account, session id and all four figures pass
     * isValidValue. needZcSync is cleared only after a request is built, so an invalid set is
     * retried on the next capital update.
     */
    public void sendZCInfoToServer(String ldz, String jrykl, String zyk, String zykb) {
        String termid = MiddlewareProxy.getUserId();
        String zjzh = account != null ? account.getAccount() : null;
        String userToken = account != null ? account.getSessionId() : null;
        if (isValidValue(termid) && isValidValue(zjzh) && isValidValue(userToken)
                && isValidValue(zykb) && isValidValue(ldz) && isValidValue(jrykl) 
                && isValidValue(zyk)) {
            new ZcInfoRequest(termid, zjzh, userToken, zykb, ldz, jrykl, zyk).request();
            needZcSync = false;
        }
    }

    @Override
    public void updateStockListView(final ArrayList<StockListModel> newStockList) {
        // The capital replies arrive on the receiving thread: the views are updated on theirs.
        post(new Runnable() {
            @Override
            public void run() {
                // Views must be changed on the UI thread, so the holdings are applied in a posted
                // runnable.
                showStockList(newStockList);
            }
        });
    }

    private void showStockList(ArrayList<StockListModel> newStockList) {
        if (chiCangList == null) {
            return;
        }
        // Contents are copied into the existing list rather than replacing it, so chiCangList and
        // getPkData keep sharing one list.
        stockList.clear();
        stockList.addAll(newStockList);
        chiCangList.notifySetData(stockList);
    }

    @Override
    public void updateCaptialView(final Hashtable<Integer, String> columValueMap) {
        // The capital map is applied on the UI thread, the same way as the holdings.
        post(new Runnable() {
            @Override
            public void run() {
                showCaptialView(columValueMap);
            }
        });
    }

    private void showCaptialView(Hashtable<Integer, String> columValueMap) {
        if (columValueMap == null) {
            return;
        }
        // The map is stored before any early return, so getPkData sees it even when ykView only
        // gets "--".
        captialData = columValueMap;
        if (captialView != null) {
            captialView.notifySetData(columValueMap);
        }
        if (ykView != null) {
            DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
            // With the helper enabled and display style 2, both daily fields show "--" and no
            // ratio is computed or uploaded.
            if (dateTimeHelper.isEnabled() && dateTimeHelper.getDisplayStyle() == 2) {
                ykView.notifySetJRYKData("--", "--");
                return;
            }
            String jryk = columValueMap.get(1000000);
            String zyk = columValueMap.get(CapitalManager.CAPITAL_COLUMNS[0]);
            if (!HexinUtils.isNumerical(jryk) || !HexinUtils.isNumerical(zyk)) {
                return;
            }
            double zykDo = Double.parseDouble(zyk);
            double jrykDo = Double.parseDouble(jryk);
            // The divisor is total minus today's value. For example, a total of 1100 and a daily
            // value of 100 give 1000, and 100 * 100 / 1000 = 10, shown as "+10.00"; a total of 950
            // and a daily value of -50 also give 1000, shown as "-5.00".
            double stringdivide = zykDo - jrykDo;
            String result = "--";
            if (stringdivide > 0) {
                double jrykb = Math.abs(jrykDo * 100) / stringdivide;
                String zykb;
                // A ratio above 20 leaves result as "--", and that "--" still reaches pkController
                // and ykView.
                if (jrykb <= 20) { // 今日盈亏比不超过20时才展示并上报
                    zykb = priceFormat.format(jrykb);
                    if (jrykDo > 0) {
                        result = "+" + zykb;
                    } else {
                        result = "-" + zykb;
                    }
                    if (!virtualAccount && needZcSync) {
                        // The upload takes column 0 as ldz, column 3 as jrykl and column 2 as zyk,
                        // with the signed ratio as zykb.
                        String ldz = zyk;
                        String jrykl = columValueMap
                                .get(CapitalManager.CAPITAL_COLUMNS[3]);
                        zyk = columValueMap.get(CapitalManager.CAPITAL_COLUMNS[2]);
                        sendZCInfoToServer(ldz, jrykl, zyk, result);
                    }
                }
                // pkController.defaultValue is set only when the divisor is positive. Otherwise it
                // keeps the previous value, which getPkData then reads.
                if (!virtualAccount && pkController != null) {
                    pkController.defaultValue = result;
                }
            }

            // ykView receives the daily value and the signed ratio, or "--" when no ratio was
            // computed.
            ykView.notifySetJRYKData(jryk, result);
        }

    }

    @Override
    public void notifySyncSucc() {
        // A successful sync is forwarded to the holdings list when it exists.
        if (chiCangList != null) {
            chiCangList.notifySyncSucc();
        }
    }

}
