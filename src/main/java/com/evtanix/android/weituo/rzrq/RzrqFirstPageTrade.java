/*
 * Backs the credit trading first page: a menu list with an optional account header on top, whose
 * clicks are gated first by a market login and then by the credit account being the latest login.
 * onFinishInflate binds the header views and reads three function switches. onForeground and
 * initAccountHeader then attach, hide or refresh the header according to how many active ElFl
 * accounts the account manager reports. A menu click made while the credit account is not the
 * latest login is parked in pendingMenuId or pendingMenuItem and leads to gotoCreditLogin. A
 * one-time tip popup, driven by TipHandler messages, points at the multi-account header.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.component.dynamicwt.WeiTuoFirstPageTitleBar;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.AbstractDataHandler;
import unnamed.AccountInfo;
import unnamed.ActionRequest2;
import unnamed.BridgeMessage;
import unnamed.ClientCallbackHost;
import unnamed.ConfigReader;
import unnamed.ConfirmDialog;
import unnamed.CreditAccount;
import unnamed.DataReceiver;
import unnamed.DialogFactory;
import unnamed.GotoFrameAction;
import unnamed.LoginManager;
import unnamed.PreferenceUtil;
import unnamed.ReceiveDataListener;
import unnamed.LoginState;
import unnamed.ResponseData;
import unnamed.TradeLoginForm;
import unnamed.RuntimeDataManager;
import unnamed.TradePageIds;
import unnamed.TradeSessionManager;
import unnamed.SessionController;
import unnamed.StockFunctionRequest;
import unnamed.TitleStruct;
import unnamed.UserInfo;
import unnamed.ViewFactory;
import unnamed.WeituoAccountManager;

public class RzrqFirstPageTrade extends RzrqFirstPage implements TitleBar.OnBackActionOnTopListener, ReceiveDataListener,
        DataReceiver {
    private static final int TIP_SHOW_TIMES = 1;
    /**
     * These are the message codes TipHandler handles, but its checks and both senders use the
     * literal values 7 and 8, so changing a constant changes nothing.
     */
    public static final int DISMISS_POP_UP_NOTICE = 8;
    public static final int SHOW_POP_UP_NOTICE = 7;
    /**
     * onItemClick sets this false just before a direct jump to the credit login, and no method
     * here sets it true.
     */
    public boolean loginFlag;
    /**
     * A Handler built with no Looper binds to the Looper of the thread that creates the page, so
     * the tip's show, delayed dismiss and popup calls all run on that thread.
     */
    public TipHandler tipHandler = new TipHandler();
    private PopupWindow tipPopupWindow;
    private LayoutInflater layoutInflater;
    /**
     * Both are in milliseconds. The tip appears 1000 ms after showMoreAccountTipOnce queues it and
     * is dismissed 3000 ms after it is shown.
     */
    private int tipShowDuration = 3000;
    private int tipShowDelay = 1000;
    public RelativeLayout accountLayout;
    private ImageView qsLogoImage;
    private TextView qsNameText;
    private TextView accountText;
    private RelativeLayout imgClickZone;
    private ImageView arrowImage;
    public RelativeLayout multiAccountClickZone;
    private TextView moreAccountText;
    private View lineView;
    /**
     * supportMultiAccount, onlyShowLoginedAccount and directJumpToLogin are fixed once in
     * onFinishInflate from function switches.
     */
    public boolean supportMultiAccount;
    public boolean onlyShowLoginedAccount;
    private boolean directJumpToLogin;
    /**
     * When this is false, the next onForeground rebuilds the header through initAccountHeader
     * instead of only refreshing its text.
     */
    public boolean accountHeaderInited;
    /**
     * A parked click sets exactly one of these: pendingMenuId when the item has frameId -1,
     * otherwise pendingMenuItem. clearPendingMenu resets both.
     */
    public int pendingMenuId = 0;
    public MenuListViewWeituo.MenuItemData pendingMenuItem = null;
    /** Set while the page waits for the credit login it asked for. */
    public boolean needRefresh;
    /** A frame saved before the login, opened once it is done (0 for none). */
    public int gotoFrameId;
    /** The session pages' login flow (targetPage, isReverseMode, loginButton) instead of the credit login page. */
    public boolean isNewLoginMode;
    public boolean isReverseMode;
    public int targetPage;
    public Button loginButton;
    public boolean isFirstLoad;
    /** The menu list, under the name the page variants use. */
    public ListView listView;
    /**
     * This callback is handed to the account switch dialog. Its success work is posted to this
     * view so that it runs on the UI thread, where the header views may be touched.
     */
    public ClientCallbackHost.Callback loginCallback = new ClientCallbackHost.Callback() {
        @Override
        public void onSuccess(String code, String msg, TradeLoginForm data) {
            RzrqFirstPageTrade.this.post(new Runnable() {
                @Override
                public void run() {
                    RuntimeDataManager runtimeDataManager = SessionController.getInstance().getRuntimeDataManager();
                    // Recording the credit login changes later behaviour: the next gotoCreditLogin
                    // will send the credit request and flag a logout first.
                    if (!runtimeDataManager.isCreditLoggedIn()) {
                        runtimeDataManager.setCreditLoggedIn(true);
                    }
                    // a credit account opened from label 4 goes straight to the credit page
                    if (WeituoAccountManager.getInstance().getLatestAccount() instanceof CreditAccount) {
                        LoginState reporter = LoginState.getInstance();
                        // LoginState may return null, so its state is read only after a null
                        // check. On state 4 the return skips refreshAccountInfo.
                        if (reporter != null && reporter.getState() == 4) {
                            runtimeDataManager.setCreditTradeEnabled(false);
                            MiddlewareProxy.executorAction(new GotoFrameAction(1, 2602));
                            return;
                        }
                    }
                    RzrqFirstPageTrade.this.refreshAccountInfo();
                }
            });
        }

        // Failures and raw responses are ignored, so the header keeps its previous text.
        @Override
        public void onFailure(String code, String msg, TradeLoginForm data) {
        }

        @Override
        public void handleReceiveData(ResponseData responseData, TradeLoginForm data) {
        }
    };

    public class TipHandler extends Handler {
        private TipHandler() {
        }

        // 7 shows the more-account tip, 8 dismisses it
        @Override
        public void handleMessage(Message message) {
            int what = message.what;
            // Any message code other than 7 or 8 is dropped.
            if (what != 7) {
                if (what != 8) {
                    return;
                }
                RzrqFirstPageTrade.this.dismissMoreAccountTip();
                return;
            }
            RzrqFirstPageTrade.this.showMoreAccountTip();
            // Showing the tip also schedules its dismissal: after tipShowDuration ms a message 8
            // comes back through this handler, so the tip closes even without a tap.
            RzrqFirstPageTrade.this.tipHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Message dismissMessage = new Message();
                    dismissMessage.what = 8;
                    RzrqFirstPageTrade.this.tipHandler.sendMessage(dismissMessage);
                }
            }, RzrqFirstPageTrade.this.tipShowDuration);
        }
    }

    public RzrqFirstPageTrade(Context context) {
        super(context);
    }

    public RzrqFirstPageTrade(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Masks all but the last four characters. For example, "12345678" gives "**5678". "1234" is
     * returned unchanged, because only lengths above 4 are masked. Null or empty input gives "--".
     */
    public static String formatWeituoAccountStr(String str) {
        if (!TextUtils.isEmpty(str)) {
            int length = str.length();
            if (length > 4) {
                return "**" + str.substring(length - 4, length);
            }
            return str;
        }
        return "--";
    }

    /**
     * True only when a latest El account exists and its account string equals that of the latest
     * account of any kind. The accounts are compared by string, not by object.
     */
    public boolean isCreditAccountLatest() {
        AccountInfo latestElAccount = WeituoAccountManager.getInstance().getLatestElAccount();
        if (latestElAccount != null && latestElAccount.getAccount().equals(WeituoAccountManager.getInstance().getLatestAnyAccount().getAccount())) {
            return true;
        }
        return false;
    }

    /**
     * Reads a counter from the _sp_moreaccount_tip preferences. Only while the counter is below 1
     * is the tip queued and the counter increased, so the tip is shown once for as long as the
     * stored counter lasts. The counter is written when the tip is queued, so it counts even if
     * the page is left before the tip appears.
     */
    public void showMoreAccountTipOnce() {
        int count = PreferenceUtil.getInt(getContext(), "_sp_moreaccount_tip", "moreaccount_tip", 0);
        if (count < 1) {
            this.tipHandler.sendEmptyMessageDelayed(7, this.tipShowDelay);
            PreferenceUtil.putInt(getContext(), "_sp_moreaccount_tip", "moreaccount_tip", count + 1);
        }
    }

    /**
     * onItemClick calls this before either login path, so the index from getXYYybIndex is already
     * saved through saveYybIndex when the login opens.
     */
    public void saveXYYybIndex() {
        MiddlewareProxy.saveYybIndex(getContext(), MiddlewareProxy.getXYYybIndex(getContext()));
    }

    public void clearPendingMenu() {
        this.pendingMenuItem = null;
        this.pendingMenuId = 0;
    }

    public void setQsLogo() {
        // The drawable's name comes from the wt_firstpage_qslogo string resource. getIdentifier
        // returns 0 when no drawable has that name.
        int identifier = getResources().getIdentifier(getResources().getString(R.string.wt_firstpage_qslogo), "drawable", getContext().getPackageName());
        this.qsLogoImage.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), identifier));
    }

    public void showMoreAccountTip() {
        int top;
        int headerHeight;
        PopupWindow popupWindow = this.tipPopupWindow;
        // Does nothing while a tip is already showing, so repeated show messages do not stack
        // popups.
        if (popupWindow == null || !popupWindow.isShowing()) {
            try {
                LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService("layout_inflater");
                this.layoutInflater = layoutInflater;
                RelativeLayout relativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.view_more_account_tip, null);
                ((ImageView) relativeLayout.findViewById(R.id.tipword_iv)).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.more_add_account_tip));
                PopupWindow createdWindow = new PopupWindow(relativeLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                this.tipPopupWindow = createdWindow;
                // From API 24 the full-window popup is placed with showAtLocation at the screen
                // bottom of accountLayout. Older versions drop it below the header with
                // showAsDropDown.
                if (Build.VERSION.SDK_INT >= 24) {
                    int[] location = new int[2];
                    this.accountLayout.getLocationOnScreen(location);
                    if (Build.VERSION.SDK_INT < 25) {
                        top = location[1];
                        headerHeight = this.accountLayout.getHeight();
                    } else {
                        WindowManager windowManager = (WindowManager) this.tipPopupWindow.getContentView().getContext().getSystemService("window");
                        // From API 25 the height is also trimmed to the space under the header.
                        // For example, a header at top 200 with height 120 on a 1920 display gives
                        // y 320 and height 1600.
                        this.tipPopupWindow.setHeight(windowManager.getDefaultDisplay().getHeight() - location[1] - this.accountLayout.getHeight());
                        top = location[1];
                        headerHeight = this.accountLayout.getHeight();
                    }
                    this.tipPopupWindow.showAtLocation(this.accountLayout, 0, 0, headerHeight + top);
                } else {
                    createdWindow.showAsDropDown(this.accountLayout, 0, 0);
                }
                this.tipPopupWindow.setOutsideTouchable(false);
                this.tipPopupWindow.update();
                // Any tap on the tip content closes it through dismissMoreAccountTip.
                this.tipPopupWindow.getContentView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (RzrqFirstPageTrade.this.tipPopupWindow != null) {
                            RzrqFirstPageTrade.this.dismissMoreAccountTip();
                        }
                    }
                });
            } catch (Exception unused) {
            }
        }
    }

    /**
     * The dialog opens in mode 4 when onlyShowLoginedAccount is set and in mode 1 otherwise. In
     * both cases a successful choice comes back through loginCallback.
     */
    public void showAccountSwitchDialog() {
        if (this.onlyShowLoginedAccount) {
            TradeSessionManager.getInstance().showAccountSwitchDialog(this.loginCallback, 4);
        } else {
            TradeSessionManager.getInstance().showAccountSwitchDialog(this.loginCallback, 1);
        }
    }

    /**
     * Returns without touching any view when there is no latest ElFl account.
     */
    public void refreshAccountInfo() {
        AccountInfo latestElFlAccount = WeituoAccountManager.getInstance().getLatestElFlAccount();
        if (latestElFlAccount == null) {
            return;
        }
        String account = latestElFlAccount.getAccount();
        String string = getResources().getString(R.string.weituo_firstpage_account_text_colon);
        // The account type text is used as the label when it is non-empty; otherwise the colon
        // string resource is used.
        if (latestElFlAccount.getAccountTypeText() != null && latestElFlAccount.getAccountTypeText().length() > 0) {
            string = latestElFlAccount.getAccountTypeText();
        }
        // With weituo_zjzh_show_is_full at its default of 0 the number is masked. For example, an
        // account of 12345678 with no type text shows the colon label followed by "**5678".
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("weituo_zjzh_show_is_full", 0) == 0) {
            account = string + formatWeituoAccountStr(account);
        } else {
            account = string + account;
        }
        this.accountText.setText(account);
        this.qsNameText.setText(new ConfigReader(getContext()).getValue("qs"));
        // The arrow zone shows only when there is more than one active account. With one account
        // or none, the multi-account zone shows instead.
        if (this.supportMultiAccount) {
            if (WeituoAccountManager.getInstance().getActiveElFlAccounts().size() > 1) {
                this.imgClickZone.setVisibility(View.VISIBLE);
                this.multiAccountClickZone.setVisibility(View.GONE);
            } else {
                this.imgClickZone.setVisibility(View.GONE);
                this.multiAccountClickZone.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs the same test as isCreditAccountLatest, but when it fails it also opens the login page
     * with (true, 1, true) before returning false.
     */
    public boolean checkCreditAccountLatest() {
        AccountInfo latestElAccount = WeituoAccountManager.getInstance().getLatestElAccount();
        if (latestElAccount != null && latestElAccount.getAccount().equals(WeituoAccountManager.getInstance().getLatestAnyAccount().getAccount())) {
            return true;
        }
        TradeSessionManager.getInstance().showLoginPage(true, 1, true);
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct struct;
        // In deferred-load mode the title gets a settings text button that opens frame 2282, plus
        // a hidden left view. Otherwise a boolean resource chooses between a custom title bar
        // labelled 4 and LoginState's title for label 4.
        if (HexinApplication.getInstance().isDeferredLoad()) {
            struct = new TitleStruct();
            struct.setRightView(ViewFactory.createTextButton(getContext(), getResources().getString(R.string.weituo_login_head_menu_settings), 1, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MiddlewareProxy.executorAction(new GotoFrameAction(1, 2282, false));
                }
            }));
            View titleView = ViewFactory.createTitleView(getContext(), getResources().getString(com.evtanix.ums.R.string.app_name) + "委托交易");
            if (HexinApplication.getInstance().isDeferredLoad()) {
                struct.setLeftVisible(false);
            }
            struct.setMiddleView(titleView);
        } else if (HexinApplication.getInstance().getResources().getBoolean(R.bool.use_new_style_wei_tuo_first_page_title_bar)) {
            WeiTuoFirstPageTitleBar weiTuoFirstPageTitleBar = (WeiTuoFirstPageTitleBar) LayoutInflater.from(getContext()).inflate(R.layout.view_wt_firstpage_title_bar, null);
            TitleStruct titleStruct = new TitleStruct();
            titleStruct.setLeftVisible(false);
            titleStruct.setRightVisible(false);
            titleStruct.setCustomTitleBar(true);
            titleStruct.setMiddleView(weiTuoFirstPageTitleBar);
            weiTuoFirstPageTitleBar.setLabel(4);
            return titleStruct;
        } else {
            struct = LoginState.getInstance().createTitleStruct(4);
        }
        return struct;
    }

    /**
     * No user, or a temporary user, counts as not logged in and starts the market login as a side
     * effect. Callers only return when this is false.
     */
    public boolean isHqLogin() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo == null || userInfo.isTempUser()) {
            LoginManager.getInstance().gotoHqLogin();
            return false;
        }
        return true;
    }

    @Override
    public void resetPage() {
        WeituoAccountManager accountManager = WeituoAccountManager.getInstance();
        if (accountManager != null) {
            // Logs out in CLOSE_LAST_EL_MODE for the first-page type, then rebuilds the header.
            accountManager.logoutWithCloseMode(TradePageIds.getFirstPageType(), WeituoAccountManager.CLOSE_LAST_EL_MODE);
        }
        initAccountHeader();
        // Cleared after initAccountHeader, so the next onForeground builds the header again.
        this.accountHeaderInited = false;
        this.menuListView.setSelection(0);
        MiddlewareProxy.getmRuntimeDataManager().getCreditState().reset();
    }

    @Override
    public void notifyThemeChanged() {
        super.notifyThemeChanged();
        applyTheme();
    }

    @Override
    public boolean onBackAction() {
        // Every back press is consumed here and handed to LoginState.
        LoginState.getInstance().handleBackAction();
        return true;
    }

    @Override
    public void onBackground() {
        super.onBackground();
    }

    @Override
    public void onComponentContainerBackground() {
        super.onComponentContainerBackground();
        // The page is the title bar's on-top back listener only while its container is in front.
        // It registers on foreground and unregisters here.
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
        }
    }

    @Override
    public void onComponentContainerForeground() {
        super.onComponentContainerForeground();
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(this);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.accountLayout = (RelativeLayout) findViewById(R.id.account_layout);
        this.qsLogoImage = (ImageView) findViewById(R.id.qs_logo_image);
        this.qsNameText = (TextView) findViewById(R.id.qs_name_text);
        this.accountText = (TextView) findViewById(R.id.account_text);
        this.imgClickZone = (RelativeLayout) findViewById(R.id.img_click_zone);
        this.arrowImage = (ImageView) findViewById(R.id.arrow_image);
        this.multiAccountClickZone = (RelativeLayout) findViewById(R.id.multi_account_click_zone);
        this.moreAccountText = (TextView) findViewById(R.id.more_account_txt);
        // listView aliases menuListView under the name the page variants use.
        this.listView = this.menuListView;
        // The view from the library's line1 id must exist, because it is hidden immediately and is
        // given a color again in every applyTheme.
        View lineView = findViewById(androidx.work.R.id.line1);
        this.lineView = lineView;
        lineView.setVisibility(View.GONE);
        // Each switch is on only when its function value is exactly 10000. The default 0, or any
        // other value, leaves it off.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("weituo_first_direct_jump_to_login", 0) == 10000) {
            this.directJumpToLogin = true;
        } else {
            this.directJumpToLogin = false;
        }
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("weituo_first_support_multi_account", 0) == 10000) {
            this.supportMultiAccount = true;
        } else {
            this.supportMultiAccount = false;
        }
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("weituo_first_multi_account_only_show_logined", 0) == 10000) {
            this.onlyShowLoginedAccount = true;
        } else {
            this.onlyShowLoginedAccount = false;
        }
        this.accountHeaderInited = false;
        // applyTheme runs last because it needs every view bound above.
        applyTheme();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // With active accounts the header is built once and only refreshed afterwards. With none
        // the flag is reset and initAccountHeader hides the header.
        if (WeituoAccountManager.getInstance().getActiveElFlAccounts().size() > 0) {
            if (!this.accountHeaderInited) {
                this.accountHeaderInited = true;
                initAccountHeader();
            } else {
                refreshAccountInfo();
            }
        } else {
            this.accountHeaderInited = false;
            initAccountHeader();
        }
    }

    @Override
    public boolean onItemClick(MenuListViewWeituo.MenuItemData menuItemData) {
        // Every path returns true. The base class gets the click only after the market login check
        // passes and the credit account is the latest login.
        if (!isHqLogin()) {
            return true;
        }
        if (isCreditAccountLatest()) {
            // Menu 65001 opens the logout dialog instead of its item.
            if (menuItemData.menuId == 65001) {
                showLogoutDialog();
                return true;
            }
            return super.onItemClick(menuItemData);
        }
        // The item is stored in GlobalActionUtil and the branch index saved before either login
        // path starts.
        GlobalActionUtil.getInstance().setMenuData(menuItemData);
        saveXYYybIndex();
        // With directJumpToLogin the click is parked and the credit login opens at once. Without
        // it, the OK button of a single-button dialog opens the login and then closes the dialog.
        if (this.directJumpToLogin) {
            if (menuItemData.frameId == -1) {
                this.pendingMenuId = menuItemData.menuId;
            } else {
                this.pendingMenuItem = menuItemData;
            }
            this.loginFlag = false;
            gotoCreditLogin();
        } else {
            ConfirmDialog dialog = DialogFactory.createSingleButtonDialog(getContext(), "系统信息", "请先登录信用交易账号！", "确定");
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RzrqFirstPageTrade.this.gotoCreditLogin();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        return true;
    }

    public void sendCreditRequest() {
        // Sends request 20307 on frame 2602 with an empty parameter string. Only gotoCreditLogin
        // calls it, and only when a credit login is already recorded.
        MiddlewareProxy.request(2602, 20307, 10000, 1310720, "");
    }

    public void dismissMoreAccountTip() {
        PopupWindow popupWindow;
        try {
            // The popup is set to null after dismiss so that the next showMoreAccountTip builds a
            // fresh one. Any exception from dismiss is swallowed.
            if ((popupWindow = this.tipPopupWindow) != null && popupWindow.isShowing()) {
                this.tipPopupWindow.dismiss();
                this.tipPopupWindow = null;
            }
        } catch (Exception unused) {
        }
    }

    public void gotoCreditLogin() {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        // Opens frame 4037 with BridgeMessage(0, 3001) as its parameter, which is attached before
        // the action runs.
        ActionRequest2 action = new GotoFrameAction(0, 4037);
        BridgeMessage param = new BridgeMessage(0, 3001);
        // When a credit login is already recorded, the credit request is sent and the
        // logout-requested flag is set before the login frame opens.
        if (runtimeDataManager != null && runtimeDataManager.isCreditLoggedIn()) {
            sendCreditRequest();
            runtimeDataManager.setCreditLogoutRequested(true);
        }
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }

    public void initAccountHeader() {
        // The header and adapter are removed first and the adapter is set again at the end, so the
        // header is added only while no adapter is set and is never added twice.
        if (this.supportMultiAccount) {
            if (WeituoAccountManager.getInstance().getActiveElFlAccounts().size() > 0) {
                this.menuListView.removeHeaderView(this.accountLayout);
                this.menuListView.removeAdapter();
                this.accountLayout.setVisibility(View.VISIBLE);
                // accountLayout is first found inside the page layout. If its parent is a
                // LinearLayout, it is detached and given AbsListView layout params sized by the
                // title bar height dimension before it becomes a list header.
                if (this.accountLayout.getParent() == null) {
                    this.menuListView.addHeaderView(this.accountLayout);
                } else if (this.accountLayout.getParent() instanceof LinearLayout) {
                    ((LinearLayout) this.accountLayout.getParent()).removeView(this.accountLayout);
                    int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.weituo_firstpage_qs_titlebar_height);
                    this.accountLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dimensionPixelSize));
                    this.menuListView.addHeaderView(this.accountLayout);
                } else {
                    this.menuListView.addHeaderView(this.accountLayout);
                }
                refreshAccountInfo();
            } else {
                this.accountLayout.setVisibility(View.GONE);
                this.menuListView.removeHeaderView(this.accountLayout);
            }
            // This repeats the arrow-versus-multi-account zone rule from refreshAccountInfo,
            // because that refresh is skipped when no account is active.
            if (WeituoAccountManager.getInstance().getActiveElFlAccounts().size() > 1) {
                this.imgClickZone.setVisibility(View.VISIBLE);
                this.multiAccountClickZone.setVisibility(View.GONE);
            } else {
                this.imgClickZone.setVisibility(View.GONE);
                this.multiAccountClickZone.setVisibility(View.VISIBLE);
            }
            // Each call sets a new header listener that replaces the previous one, and a tap on
            // the header opens the account switch dialog.
            this.accountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RzrqFirstPageTrade.this.showAccountSwitchDialog();
                }
            });
        } else {
            // Without multi-account support the header stays hidden, but the adapter is still set
            // below.
            this.accountLayout.setVisibility(View.GONE);
        }
        this.menuListView.setAdapter();
    }

    public void applyTheme() {
        // Every color and drawable is read through ThemeManager, so notifyThemeChanged and
        // updateTheme repaint the page by calling this again.
        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int divideColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int lightColor = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_light_color);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        this.qsNameText.setTextColor(color);
        this.accountText.setTextColor(lightColor);
        this.lineView.setBackgroundColor(divideColor);
        this.accountLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color));
        setQsLogo();
        this.arrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));
        this.multiAccountClickZone.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.multi_accountbtn_bg));
        this.moreAccountText.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public void onPageFinishInflate() {
    }

    /** Whether the credit account is the one logged in last. */
    public boolean isLogin() {
        // Uses only the credit-account test and, unlike checkCreditAccountLatest, opens no login
        // page.
        return isCreditAccountLatest();
    }

    public void closePage() {
        MiddlewareProxy.executorAction(new StockFunctionRequest(1));
    }

    /** Runs before the page's foreground work: sets the page to the credit login's state. */
    public void prepareForeground() {
        initLoginButtons();
    }

    /** Drops what the page shows of the account before another login. */
    public void clearPageData() {
        // Only the flag is cleared. The views keep their text until the next onForeground rebuilds
        // the header.
        this.accountHeaderInited = false;
    }

    public void refreshPageState() {
        refreshAccountInfo();
    }

    public void initLoginButtons() {
        // prepareForeground, initLoginButtons and refreshPageState all end in refreshAccountInfo,
        // so they do nothing when there is no latest ElFl account.
        refreshPageState();
    }

    public void exitLogin() {
        // exitLogin and requestLogin delegate to resetPage and gotoCreditLogin.
        resetPage();
    }

    public void requestLogin() {
        gotoCreditLogin();
    }

    public void updateTheme() {
        applyTheme();
    }

    public void showRetMsgDialog(int code, String message) {
        // Shows message in a single-button dialog whose OK button only dismisses it.
        final ConfirmDialog dialog = DialogFactory.createSingleButtonDialog(getContext(), "系统信息", message, "确定");
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /** A request's parsed result (RzrqCapitalRequest); the variants that send one take it. */
    @Override
    public void receiveData(Object data) {
    }

    /**
     * Raw responses are ignored on this page.
     */
    @Override
    public void receiveData(ResponseData data, AbstractDataHandler handler) {
    }
}
