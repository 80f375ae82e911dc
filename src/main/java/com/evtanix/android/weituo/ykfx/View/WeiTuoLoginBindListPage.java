/*
 * Shows the current user's trading accounts in a bound list and an unbound list, and starts the
 * login or binding flow picked for each. initData splits the filtered accounts using the bind
 * records, wraps each account in a StockEntry and feeds BindListAdapter and NoBindListAdapter. It
 * reruns on foreground, on refresh and when the account list arrives. Taps either hand a
 * mode-numbered request to QuickLoginManager or, for binding, start fingerprint or password
 * verification, whose callback classes reach back in through the static helpers. Login replies
 * arrive at accountListener, and pendingAccount holds the account whose login request was
 * accepted.
 */
package com.evtanix.android.weituo.ykfx.View;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.HXNoScrollListView;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.moni.HXMoniSlideListView;
import com.evtanix.android.weituo.moni.HXMoniSlideView;
import com.evtanix.android.weituo.component.JumpAppView;
import com.evtanix.android.weituo.component.SimpleWeituoLogin;
import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountInfo;
import unnamed.AccountManager;
import unnamed.AmLog;
import unnamed.BackHandler;
import unnamed.BinaryResponse;
import unnamed.BindingTokenCache;
import unnamed.BridgeMessage;
import unnamed.ClientCallbackHost;
import unnamed.BaseComponentContainer;
import unnamed.DateUtils;
import unnamed.DeviceTypeUtil;
import unnamed.DialogFactory;
import unnamed.EventMessage;
import unnamed.ExtendedAccount;
import unnamed.FingerprintManager;
import unnamed.FingerprintCallback;
import unnamed.GotoFrameAction;
import unnamed.LoadListener;
import unnamed.LoginManager;
import unnamed.LoginRequest;
import unnamed.OnSlideItemClickListener;
import unnamed.PageComponent;
import unnamed.PageController;
import unnamed.LoginState;
import unnamed.QuickLoginManager;
import unnamed.QuickTradeConfig;
import unnamed.ResponseData;
import unnamed.TradeLoginForm;
import unnamed.ResultMessage;
import unnamed.TradePageIds;
import unnamed.SlideListAdapter;
import unnamed.StatisticsUtil;
import unnamed.StockEntry;
import unnamed.StockFunctionRequest;
import unnamed.ThemeListener;
import unnamed.TitleStruct;
import unnamed.UiThreadDispatcher;
import unnamed.WeituoAccountListener;
import unnamed.WeituoAccountManager;

/**
 * 委托登录 绑定列表页面
 */
public class WeiTuoLoginBindListPage extends LinearLayout 
        implements View.OnClickListener, PageComponent, ThemeListener, WeituoAccountListener, QuickLoginManager.Listener, 
        TitleBar.OnBackActionOnTopListener, BackHandler.BackKeyListener, OnSlideItemClickListener, 
        HXMoniSlideView.SlideListener, FingerprintManager.Listener, BaseComponentContainer {

    public static final String TAG = "WeiTuoLoginBindListPage ";
    /**
     * Upper bound on broker name length in the temporary account list; one longer name hides the
     * bind button on every row of that list.
     */
    private static final int MAX_DISPLAY_LENGTH = 6;

    /**
     * Set by initData; when true, the no-bind entries are built enabled, which makes their row
     * button bind the account instead of starting a simple login.
     */
    private boolean hasBindAccounts = false;
    private HXMoniSlideListView noBindListView;
    private HXMoniSlideListView bindListView;
    private RecyclerView tmpAccountListView;
    private TextView noBindNameText;
    private TextView bindPageTipsText;
    private JumpAppView jumpAppView;
    private BindListAdapter bindListAdapter;
    private NoBindListAdapter noBindListAdapter;
    private TextView quickTradeTipText;
    /**
     * Row currently slid open; onSlide closes it when a different row opens.
     */
    private HXMoniSlideView openedSlideView;
    /**
     * Account whose login request loginWithAccount had accepted. The failure dialog's retry and
     * simple-login buttons and the 3054 re-login path reuse it. It is cleared when a notice
     * arrives and when the page is removed.
     */
    private AccountInfo pendingAccount;
    /**
     * Set in onFinishInflate from the device type; FingerprintLoginCallback reads it to choose the
     * pad path.
     */
    public boolean isPadLayout = false;
    public TextView addAccountButton;
    /**
     * Last account chosen for login. Row taps, a type 51 runtime parameter and auto selection set
     * it.
     */
    public AccountInfo selectedAccount;
    /**
     * Recomputed in every initData; decides whether bindAccount goes through fingerprint checks or
     * straight to the password dialog.
     */
    private boolean supportsFingerprint;
    private HXNoScrollListView kaihuListView;
    
    /**
     * Listener passed with every loginWithAccount request. Data replies are posted to this view's
     * queue, so dialogs and frame jumps are started on the UI thread.
     */
    private ClientCallbackHost.ClientCallback accountListener = new ClientCallbackHost.ClientCallback() {
        @Override
        public void handleNotice(String title, String message, TradeLoginForm result) {
            // The pending account is dropped before forwarding, so a later 3054 error finds no
            // pending account and only shows the message dialog.
            pendingAccount = null;
            onLoginCallback(title, message, result);
        }

        @Override
        public void handleError(String s, String s1, TradeLoginForm responseData) {

        }

        @Override
        public void handleReceiveData(ResponseData responseData, TradeLoginForm loginForm) {
            // A ResultMessage is handled as an error reply and a BinaryResponse as a success
            // reply; any other reply type is ignored.
            if (responseData instanceof ResultMessage) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        WeiTuoLoginBindListPage.this.handleLoginError((ResultMessage) responseData);
                    }
                });
                return;
            }
            if (responseData instanceof BinaryResponse) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        WeiTuoLoginBindListPage.this.handleLoginSuccess((BinaryResponse) responseData);
                    }
                });
            }
        }
    };
    private AccountManager accountManager = AccountManager.getInstance();
    /**
     * Passed to reLogin when back is pressed. Both outcomes end by dispatching
     * StockFunctionRequest(1); the error path first shows a toast and logs out the default
     * account.
     */
    public ClientCallbackHost.ClientCallback reLoginListener = new ClientCallbackHost.ClientCallback() {
        @Override
        public void handleReceiveData(ResponseData responseData, TradeLoginForm loginForm) {
        }

        public void handleNotice(String title, String message, TradeLoginForm result) {
            UiThreadDispatcher.post(WeiTuoLoginBindListPage.this, new Runnable() {
                @Override
                public void run() {
                    MiddlewareProxy.executorAction(new StockFunctionRequest(1));
                }
            });
        }

        public void handleError(String title, String message, TradeLoginForm result) {
            UiThreadDispatcher.post(WeiTuoLoginBindListPage.this, new Runnable() {
                @Override
                public void run() {
                    showLoginInfoError();
                }
            });
        }

        // Runs on the UI thread because it is only reached through the posted runnable in
        // handleError.
        private void showLoginInfoError() {
            Toast.makeText(WeiTuoLoginBindListPage.this.getContext(), "登录信息异常，请重新登录。", Toast.LENGTH_LONG).show();
            WeituoAccountManager.getInstance().logoutDefault();
            MiddlewareProxy.executorAction(new StockFunctionRequest(1));
        }
    };

    /**
     * Targets the home page id from TradePageIds with a type 57 message holding true, and flags
     * the action not to run on the UI thread.
     */
    private void gotoHomePage() {
        GotoFrameAction action = new GotoFrameAction(0, TradePageIds.getHomePageId());
        action.setParam(new BridgeMessage(57, Boolean.TRUE));
        action.setRunningInUiThread(false);
        MiddlewareProxy.executorAction(action);
    }
    
    /**
     * Temporary user info sends the user to the general login instead of the add account frame.
     */
    private void gotoAddAccount() {
        if (!MiddlewareProxy.isUserInfoTemp()) {
            MiddlewareProxy.executorAction(new GotoFrameAction(0, 2015));
        } else {
            LoginManager.getInstance().gotoLogin();
        }
    }

    /**
     * The count check drops taps past the end. The index is a row index that includes divider
     * rows, and getItem maps it to an account; accounts already logged in are left alone.
     */
    private void handleNoBindItemClick(int index) {
        if (noBindListAdapter.getCount() > index) {
            StockEntry entry = (StockEntry) noBindListAdapter.getItem(index);
            boolean isLogined = isAccountLogined(entry.stockInfo);
            if (!isLogined)
                gotoSimpleLogin(entry.stockInfo);
        }
    }

    /**
     * Only status 1 leads to the home page; any other status does nothing.
     */
    private void handleLoginSuccess(BinaryResponse binaryResponse) {
        if (1 == binaryResponse.getStatus()) {
            gotoHomePage();
        }
    }

    /**
     * Code 3054 with no pending login shows the server message in a confirm dialog. With a pending
     * login, 3054 tells the token cache about a password change and reopens the login form for
     * that account in mode 1 with the message. Code 3044 opens the fingerprint setting page, and
     * every other code shows the three-button failure dialog.
     */
    private void handleLoginError(final ResultMessage responseData) {
        int returnCode = responseData.getCode();
        final String msg = responseData.getMessage();
        if (returnCode == 3054) {
            if (pendingAccount == null) {
                final String confirmStr = getResources().getString(R.string.button_ok);
                final Dialog dialog = DialogFactory.createConfirmDialog(getContext(),
                                getResources().getString(R.string.revise_notice), msg, confirmStr);
                // The dialog's ok button is given a listener so that a tap only dismisses it.
                Button button = (Button) dialog.findViewById(R.id.ok_btn);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                // The pending account is reused so the form reopens for the account whose login
                // just failed.
                BindingTokenCache.getInstance().onPasswordChange(pendingAccount);
                SimpleWeituoLogin.LoginArgs out = new SimpleWeituoLogin.LoginArgs();
                out.mode = 1;
                out.message = msg;
                accountManager.gotoWeituoLogin(pendingAccount, false, 12940, out, false);
            }
        } else if (returnCode == 3044) {
            showFingerprintSetting();
        } else {
            showLoginFailAsync(msg);
        }
    }

    /**
     * 判断某个交易账户是否设置过指纹登录
     */
    private boolean hasFingerprintLogin(AccountInfo account) {
        // True only when a bind record exists for this user and account, fingerprint login is
        // enabled, and the record holds an encrypted fingerprint password; onItemClick uses this
        // to choose mode 8 over mode 2.
        BindingWTInfo bindingWTInfo = accountManager.getBindingInfo(MiddlewareProxy.getUserId(), account);
        return bindingWTInfo != null && FingerprintManager.getInstance().isFingerprintEnabled()
                && bindingWTInfo.encryptedFingerPrintPwd != null;
    }

    /**
     * Recolors the page from the current theme on foreground and on theme change. It dereferences
     * views that initViews must already have found.
     */
    private void applyTheme() {
        int bgColor = ThemeManager.getColor(getContext(), R.color.jiaoyi_global_bg);
        int textColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        // 设置背景色
        setBackgroundColor(bgColor);
        // 设置按钮和提示的颜色
        addAccountButton.setTextColor(ThemeManager.getColorStateList(getContext(), R.color.blue_textcolor));
        addAccountButton.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.mytrade_list_item_color));
        openAccountButton.setTextColor(ThemeManager.getColorStateList(getContext(), R.color.blue_textcolor));
        openAccountButton.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.mytrade_list_item_color));
        bindPageTipsText.setTextColor(textColor);
        bindPageTipsText.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.mytrade_list_item_color));
        noBindNameText.setBackgroundColor(bgColor);
        findViewById(R.id.top_dividerview).setBackgroundColor(bgColor);
        findViewById(R.id.line1).setBackgroundColor(bgColor);
        findViewById(R.id.btn_divider).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        quickTradeTipText.setTextColor(ThemeManager.getColor(getContext(), R.color.quick_login_tip_textcolor));
        quickTradeTipText.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.quick_login_tip_bg));
    }

    /**
     * Hides the temporary account list together with its divider line; onForeground calls it every
     * time the page comes back.
     */
    private void hideTmpAccountList() {
        tmpAccountListView.setVisibility(View.GONE);
        findViewById(R.id.line1).setVisibility(View.GONE);
    }

    /**
     * Looks up every child view and wires adapters and listeners, and must run before applyTheme
     * or initData, which use these fields. Bound-list taps come to this page's onItemClick, while
     * unbound-list taps go through NoBindItemClickListener.
     */
    private void initViews() {
        kaihuListView = findViewById(R.id.kaihu_list);
        noBindListView = findViewById(R.id.nobindlist);
        noBindListView.setIsHasInnerButton(true);
        bindListView = findViewById(R.id.bindlist);
        noBindNameText = findViewById(R.id.nobind_txt_name);
        bindPageTipsText = findViewById(R.id.weituo_bindpage_tips);
        addAccountButton = findViewById(R.id.btn_addaccount);
        openAccountButton = findViewById(R.id.btn_newaccount);
        jumpAppView = findViewById(R.id.jump_view);
        addAccountButton.setOnClickListener(this);
        openAccountButton.setOnClickListener(this);

        bindListAdapter = new BindListAdapter();
        bindListView.setOnHXSlideOnItemClickListener(this);
        bindListView.setAdapter(bindListAdapter);

        noBindListAdapter = new NoBindListAdapter();
        noBindListView.setAdapter(noBindListAdapter);
        noBindListView.setOnHXSlideOnItemClickListener(new NoBindItemClickListener());
        quickTradeTipText = findViewById(R.id.quick_trade_tip_view);

        tmpAccountAdapter = new TmpAccountRecycleViewAdapter();
        tmpAccountListView = findViewById(R.id.tmp_account_list);
        tmpAccountListView.setLayoutManager(new LinearLayoutManager(getContext()));
        tmpAccountListView.setAdapter(tmpAccountAdapter);
    }

    /**
     * An account counts as logged in only if its login time is positive and the middleware reports
     * the pt login state.
     */
    private boolean isAccountLogined(AccountInfo accountInfo) {
        return accountInfo.getLoginTime() > 0 && MiddlewareProxy.ptLoginState();
    }

    /**
     * pendingAccount changes only when the account manager accepts the request, so a rejected
     * request leaves any earlier pending account in place.
     */
    private void loginWithAccount(AccountInfo accountInfo) {
       if(accountManager.loginAccount(accountInfo,
                accountListener,
                1, 1, 2)) {
           pendingAccount = accountInfo;
       }
    }

    /**
     * Null accounts are ignored. With fingerprint binding enabled, detected hardware with enrolled
     * fingerprints leads to fingerprint verification through FingerprintLoginCallback; otherwise a
     * tip dialog reports to VerifyResultCallback. Without fingerprint binding, the password dialog
     * opens directly, preset with savedPassword.
     */
    private void bindAccount(final AccountInfo accountInfo) {
        if (accountInfo == null) return;
        if (supportsFingerprint) {
            if (FingerprintManager.getInstance().isHardwareDetected() && FingerprintManager.getInstance().hasEnrolledFingerprints()) {
                FingerprintLoginCallback verifySuccessCallback = new FingerprintLoginCallback(this, accountInfo);
                accountManager.verifyFingerprint(getContext(), verifySuccessCallback, savedPassword);
            } else {
                FingerprintManager.getInstance().showTipDialog(1, getContext(), 
                        R.string.fp_no_fingerprint_to_bind, true, createVerifyCallback(accountInfo));
            }
        } else {
            // Handled like PasswordConfirmCallback: the string passed to onError is saved as the
            // bind password and the login form opens, but the fingerprint is not marked verified;
            // cancel refreshes the list.
            accountManager.showPasswordDialog(getContext(),  
                new LoadListener() {
                    @Override
                    public void onError(String error) {
                        accountManager.saveBindPassword(MiddlewareProxy.getUserId(), error);
                        gotoAccountLogin(accountInfo);
                    }
                    @Override
                    public void onCancelled() {
                            refreshAccountList();
                    }
                    @Override
                    public void onFinished(boolean redirected) {
                    }
                }, "", savedPassword, false);
        }
   }
    
    /**
     * 检查自动登录
     */
    private void checkPendingLogin() {
        // While the page is not yet marked shown, the call only sets that flag; auto selection
        // runs only on later foregrounds, after the flag is already set.
        if (QuickLoginManager.getInstance().isPageShown()) {
            autoSelectAccount();
        } else {
            QuickLoginManager.getInstance().setPageShown(true);
        }
    }

    /**
     * Cancel only dismisses, the middle button opens the simple login for pendingAccount, and the
     * right button retries loginWithAccount with it. Back and outside taps are disabled, so one of
     * the buttons must be chosen.
     */
    private void handleLoginFailDialog(String message) {
        String title = getResources().getString(R.string.logind_fail);
        String gotoLoginText = getResources().getString(R.string.button_cancel);
        String goto9399Text = getResources().getString(R.string.logind_jiaoyimima);
        String retryText = getResources().getString(R.string.btn_retry_str);
        final Dialog dialog = DialogFactory.createThreeButtonDialog(
                        getContext(), title, message, gotoLoginText, 
                        goto9399Text, retryText);
        final Button cancelButton = (Button) dialog.findViewById(R.id.cancel_btn);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        final Button middeButton = (Button) dialog.findViewById(R.id.middle_btn);
        if (middeButton != null) {
            middeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    gotoSimpleLogin(pendingAccount);
                }
            });
        }
        final Button confirmButton = (Button) dialog.findViewById(R.id.ok_btn);
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    loginWithAccount(pendingAccount);
                }
            });   
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }
    
    /**
     * Hides the jump view when the unbound count is below 2 or more than one account is bound;
     * this method never makes it visible again. The unbound count includes divider rows, so one
     * unbound account gives 1 and hides it, while two give 3 and keep it unless two or more
     * accounts are bound.
     */
    private void updateJumpViewVisibility() {
        int bindSize = bindListAdapter.getCount();
        int nobindSize = noBindListAdapter.getCount();
        if (nobindSize < 2 || bindSize > 1) {
            if (jumpAppView != null) {
                jumpAppView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows or hides the unbound list and its header text together.
     */
    private void setBindListVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        noBindListView.setVisibility(visibility);
        noBindNameText.setVisibility(visibility);
    }

    /**
     * The tip shows only when quick trade is enabled and at least one normal account exists.
     */
    private void updateQuickTradeTip() {
        if (QuickTradeConfig.getInstance().isEnabled()
                && WeituoAccountManager.getInstance().getNormalAccounts().size() > 0) {
            quickTradeTipText.setVisibility(View.VISIBLE);
        } else {
            quickTradeTipText.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when there is no current page or the page has no cbas info.
     */
    private String getCurrentPageCbasPrefix() {
        PageController currentPage = MiddlewareProxy.getCurrentPage();
        if (currentPage != null && currentPage.getCbasInfo() != null) {
            return currentPage.getCbasInfo().getCbasId();
        }
        return null;
    }
    
    /**
     * Sends a fixed request with an empty payload; gotoOpenAccount calls it before leaving the
     * page.
     */
    private void requestAccountList() {
        MiddlewareProxy.request(2602, 20307, 10000, 1310720, "");
    }
    
    private void setTopTipsVisibility(int visibility) {
        bindPageTipsText.setVisibility(visibility);
        findViewById(R.id.top_dividerview).setVisibility(visibility);
    }

    /**
     * Stamps the current page id on the current event, creating an event if none exists. The
     * source is set to g_ plus the cbas id only when it is still null and the id is not empty. The
     * previous event is then cleared.
     */
    private void updatePageStatistics() {
        EventMessage statInfo = StatisticsUtil.getCurrentEvent();
        if (statInfo == null) {
            statInfo = new EventMessage();
        }
        statInfo.setPageId(String.valueOf(MiddlewareProxy.getCurrentPageId()));
        if (statInfo.getSource() == null && !TextUtils.isEmpty(getCurrentPageCbasPrefix())) {
            statInfo.setSource(("g_" + getCurrentPageCbasPrefix()));
        }
        StatisticsUtil.setCurrentEvent(statInfo);
        StatisticsUtil.setPreviousEvent(null);
    }

    /**
     * Reformats a yyyy-MM-dd HH:mm:ss time to yyyy-MM-dd; null or empty input returns an empty
     * string.
     */
    private String formatLastLoginTime(String lastLoginTime) {
        String resultTime = "";
        
        if (!TextUtils.isEmpty(lastLoginTime)) {
            resultTime = DateUtils.convertFormat(lastLoginTime, 
                    "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        }
        
        return resultTime;
    }

    public WeiTuoLoginBindListPage(Context context) {
        super(context);
    }

    public WeiTuoLoginBindListPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public WeiTuoLoginBindListPage(Context context,
                                   AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Child views exist only after inflation, so initViews runs here, before any foreground
     * callback uses them.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        // 判断是否pad
        isPadLayout = DeviceTypeUtil.isPad(getContext());
    }

    /**
     * With no normal accounts, the page jumps to the account info page and registers nothing.
     * Otherwise it claims back handling, recolors, rebuilds the lists and registers the account,
     * fingerprint and quick login listeners. checkPendingLogin runs before the bind info is
     * loaded.
     */
    @Override
    public void onForeground() {
        if (WeituoAccountManager.getInstance().getNormalAccounts().size() == 0) {
            gotoAccountInfoPage();
            return;
        }

        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(this);
        }
        BackHandler.getInstance().setListener(this);

        applyTheme();

        hideTmpAccountList();

        WeituoAccountManager.getInstance().addAccountListener(this);

        initData();

        if (jumpAppView != null) {
            jumpAppView.onForeground();
        }

        updateQuickTradeTip();

        checkPendingLogin();
        accountManager.loadBindInfo(MiddlewareProxy.getUserId());
        FingerprintManager.getInstance().addListener(this);
        QuickLoginManager.getInstance().setListener(this);
    }

    /**
     * Back handling is always released. The account listener, callback host, quick login listener
     * and fingerprint listener are dropped, and any quick login is cancelled, only when the page
     * is marked shown.
     */
    @Override
    public void onBackground() {
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
        }
        BackHandler.getInstance().clearListener();
        if(QuickLoginManager.getInstance().isPageShown()) {
            AmLog.logInfo("wt_login_", "WeiTuoLoginBindListPage onBackground()");
            WeituoAccountManager.getInstance().removeAccountListener(this);
            ClientCallbackHost.getInstance().clear();
            QuickLoginManager.getInstance().cancelLogin();
            QuickLoginManager.getInstance().removeListener();
            FingerprintManager.getInstance().removeListener();
        }
    }

    /**
     * Releases the jump view and quick login state and forgets the pending account.
     */
    @Override
    public void onRemove() {
        if (jumpAppView != null) {
            jumpAppView.onRemove();
            jumpAppView = null;
        }
        pendingAccount = null;
        QuickLoginManager.getInstance().release();
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    /**
     * Only a type 51 parameter is used. It marks the account as assigned, so the next
     * autoSelectAccount logs in with the account taken from the parameter data.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage param) {
        if (param != null && param.getType() == 51) {
            QuickLoginManager.getInstance().setAssignedAccount(true);
            selectedAccount = (AccountInfo) param.getData();
        }
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onPageFinishInflate() {
        if (jumpAppView != null) {
            jumpAppView.onPageFinishInflate();
        }
    }

    @Override
    public void onClick(View v) {
        if (addAccountButton == v) {
            gotoAddAccount();
        } else if (openAccountButton == v) {
            gotoOpenAccount();
        }
    }

    /**
     * Taps on logged-in accounts are ignored. Other taps start a quick login in mode 8 when
     * fingerprint login is set up for the account, else in mode 2.
     */
    @Override
    public void onItemClick(int index) {
        if (bindListAdapter.getCount() > index) {
            StockEntry entry = (StockEntry) bindListAdapter.getItem(index);
            // 已登录的账户不处理
            if (isAccountLogined(entry.stockInfo)) {
                return;
            }
            selectedAccount = entry.stockInfo;
            int loginMode = hasFingerprintLogin(selectedAccount) ? 8 : 2;
            startLoginWithMode(loginMode, selectedAccount);
        }
    }

    /**
     * The first successful login leads to the fingerprint setting page; later ones go to the home
     * page.
     */
    @Override
    public void onLoginSuccess(ResponseData response, boolean isFirstLoginSuccess) {
        if (isFirstLoginSuccess) {
            showFingerprintSetting();
        } else {
            gotoHomePage();
        }
    }

    @Override
    public void onWeituoAccountListChange() {
        
    }

    @Override
    public void onWeituoAccountInfoChange(AccountInfo arg0) {
        
    }

    /**
     * Posted so the lists are rebuilt on the UI thread.
     */
    @Override
    public void onWeituoAccountListArrive(boolean success) {
        post(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        });
    }

    /**
     * Rapid repeat taps are swallowed. After the global action reset, a missing latest account
     * dispatches StockFunctionRequest(1); otherwise the account is logged in again through
     * reLoginListener. The back action is always reported as handled.
     */
    @Override
    public boolean onBackAction() {
        if (HexinUtils.isDoubleClick()) {
            return true;
        }
        GlobalActionUtil.getInstance().reset();
        if (checkAndRedirectLogin()) {
            return true;
        }
        reLogin();
        return true;
    }

    /**
     * Same steps as onBackAction without the double-click guard. It always returns false,
     * including for the back key.
     */
    @Override
    public boolean onKeyDownBack(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            GlobalActionUtil.getInstance().reset();
            if (checkAndRedirectLogin()) {
                return true;
            }
            reLogin();
        }
        return false;
    }

    /**
     * The first call after the checked flag is cleared sets the flag and returns false, so auto
     * login is skipped once. Later calls allow it only when the user info is not temporary.
     */
    public boolean isAutoLoginAllowed() {
        if(!QuickLoginManager.getInstance().isAutoLoginChecked()){
            QuickLoginManager.getInstance().setAutoLoginChecked(true);
            return false;
        }
        return !MiddlewareProxy.isUserInfoTemp();
    }

    /**
     * Returns true after dispatching StockFunctionRequest(1) when there is no latest account, so
     * back handlers stop there.
     */
    public boolean checkAndRedirectLogin() {
        AccountInfo latestAccount = WeituoAccountManager.getInstance().getLatestAccount();
        if (latestAccount == null) {
            MiddlewareProxy.executorAction(new StockFunctionRequest(1));
            return true;
        }
        return false;
    }

    public void reLogin() {
        MiddlewareProxy.reLoginAccount(reLoginListener, true);
    }

    /**
     * Built the same way as gotoHomePage, with the same type 57 message, but aimed at a different
     * frame.
     */
    public void showFingerprintSetting() {
        GotoFrameAction action = new GotoFrameAction(0, 2890);
        action.setParam(new BridgeMessage(57, Boolean.TRUE));
        action.setRunningInUiThread(false);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Simple login is quick login mode 1.
     */
    public void gotoSimpleLogin(AccountInfo accountInfo) {
        AmLog.logInfo("wt_login_", "WeiTuoLoginBindListPage gotoSimpleWeituoLogin()");
        selectedAccount = accountInfo;
        startLoginWithMode(1, selectedAccount);
    }

    /**
     * The candidate is the single normal account, used only when auto login is allowed and that
     * account differs from the current one. An account assigned through parseRuntimeParam
     * overrides the candidate and clears the assigned flag. For example, with two normal accounts
     * and no assignment, nothing starts.
     */
    public void autoSelectAccount() {
        AccountInfo account = null;
        if (isAutoLoginAllowed()) {
            List<AccountInfo> normalAccounts =
                    WeituoAccountManager.getInstance().getNormalAccounts();
            if (normalAccounts != null && normalAccounts.size() == 1) {
                AccountInfo info = normalAccounts.get(0);
                AccountInfo current =
                        WeituoAccountManager.getInstance().getCurrentAccount();
                if (!info.isSameAccount(current)) {
                    account = info;
                }
            }
        }
        if (QuickLoginManager.getInstance().hasAssignedAccount()) {
            QuickLoginManager.getInstance().setAssignedAccount(false);
            account = selectedAccount;
        }
        if (account == null) return;
        selectedAccount = account;
        startLoginForAccount(selectedAccount);
    }

    /**
     * Builds a request for the mode through the LoginRequest factory and hands it to
     * QuickLoginManager; callers in this page pass 1, 2 or 8.
     */
    public void startLoginWithMode(int mode, AccountInfo account) {
        LoginRequest vo = ((LoginRequest.Factory) null).create(getContext(), mode, account);
        QuickLoginManager.getInstance().startLogin(vo);
    }

    /**
     * Uses the factory's automatic variant; autoSelectAccount is its caller here.
     */
    public void startLoginForAccount(AccountInfo account) {
        LoginRequest vo = ((LoginRequest.Factory) null).createAuto(getContext(), account);
        QuickLoginManager.getInstance().startLogin(vo);
    }

    /**
     * Bound accounts are removed from the filtered list before the entries are built, so an
     * account shows in only one adapter. For example, five filtered accounts with two bound give
     * two bound entries and three unbound entries.
     */
    public void initData() {
        final List<AccountInfo> normalAccounts =
                WeituoAccountManager.getInstance().getFilteredAccounts(true);
        List<StockEntry> bandBackUp = new ArrayList<StockEntry>();
        List<StockEntry> noBandBackUp = new ArrayList<StockEntry>();

        // Read on every rebuild so bindAccount and the tip text follow the current setting.
        supportsFingerprint = accountManager.isFingerprintBindEnabled();
        bindPageTipsText.setText(supportsFingerprint ? 
                R.string.fp_open_multiaccount_loginpage_tips : R.string.open_multiaccount_loginpage_tips);

        List<AccountInfo> bindAccounts =
                accountManager.getBindAccounts(MiddlewareProxy.getUserId(), normalAccounts);
        if (normalAccounts != null && normalAccounts.size() > 0) {
            if (bindAccounts != null) {
                normalAccounts.removeAll(bindAccounts);
            }
            // A null bind list counts as zero bound accounts.
            int bindSize = bindAccounts == null ? 0 : bindAccounts.size();
            int nobindSize = normalAccounts.size();
            if (bindSize > 0) {
                for (AccountInfo info : bindAccounts) {
                    if (info != null) {
                        StockEntry newStockEntry = new StockEntry();
                        // Bound entries are marked selected, not enabled and not visible; code
                        // holds the broker name and name the broker id.
                        newStockEntry.selected = true;
                        newStockEntry.stockInfo = info;
                        newStockEntry.code = info.getQsName();
                        newStockEntry.name = info.getQsId();
                        newStockEntry.count = info.getAccountNature();
                        newStockEntry.enabled = false;
                        newStockEntry.visible = false;
                        bandBackUp.add(newStockEntry);
                    }
                }
                bindListAdapter.setData(bandBackUp);
                bindListView.notifyAllDataChanged();
                hasBindAccounts = true;
                setTopTipsVisibility(View.GONE);
            } else {
                // Even with no bound accounts an empty list is set, so rows from an earlier
                // rebuild disappear; the top tips are hidden in both branches.
                bindListAdapter.setData(bandBackUp);
                bindListView.notifyAllDataChanged();
                hasBindAccounts = false;
                setTopTipsVisibility(View.GONE);
            }
            if (nobindSize > 0) {
                for (AccountInfo info : normalAccounts) {
                    if (info != null) {
                        StockEntry newStockEntry = new StockEntry();
                        newStockEntry.selected = false;
                        newStockEntry.stockInfo = info;
                        newStockEntry.code = info.getQsName();
                        newStockEntry.name = info.getQsId();
                        newStockEntry.count = info.getAccountNature();
                        // enabled follows hasBindAccounts, and the row button uses it to choose
                        // between binding and simple login.
                        newStockEntry.enabled = hasBindAccounts;
                        noBandBackUp.add(newStockEntry);
                    }
                }
                setBindListVisible(true);
                noBindListAdapter.setData(noBandBackUp);
                noBindListView.notifyAllDataChanged();
            } else {
                // The empty list is set without notifying the list view, which is hidden instead.
                noBindListAdapter.setData(noBandBackUp);
                setBindListVisible(false);

            }
        } else {
            setTopTipsVisibility(View.GONE);
            setBindListVisible(false);
            // Only the unfiltered normal account list triggers the jump; an empty filtered list
            // with accounts still present just hides the lists.
            if (WeituoAccountManager.getInstance().getNormalAccounts().size() == 0) {
                gotoAccountInfoPage();
            }
        }
        updateJumpViewVisibility();
    }

    /**
     * Recolors the page and redraws both lists so rows pick up the new theme colors.
     */
    @Override
    public void notifyThemeChanged() {
        applyTheme();
        if (bindListView != null) {
            bindListView.notifyAllDataChanged();
        }
        if (noBindListView != null) {
            noBindListView.notifyAllDataChanged();
        }
    }

    @Override
    public void onAddAccount(boolean arg0) {
    }

    /**
     * Closes the previously opened row when another row slides, and records a view as open only
     * for status 2.
     */
    @Override
    public void onSlide(View view, int status) {
        if (openedSlideView != null && openedSlideView != view) {
            openedSlideView.goToDefault();
        }

        if (status == 2) {
            openedSlideView = (HXMoniSlideView) view;
        }
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    /**
     * Rebuilds both lists from the current account data.
     */
    @Override
    public void refreshBindListView() {
        initData();
    }

    /**
     * The action is flagged not to run on the UI thread; this page jumps here whenever the user
     * has no normal accounts.
     */
    public void gotoAccountInfoPage() {
        GotoFrameAction gotoFrameAction = new GotoFrameAction(1, 12601);
        gotoFrameAction.setRunningInUiThread(false);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    public void onLoginCallback(String title, String message, TradeLoginForm arg) {
        
    }

    /**
     * Adapter for bound accounts with one row per entry. Each row is a BindAccountSlideView that
     * cannot slide open. Rows for logged-in accounts get the logged-in label and lose their click
     * and slide listeners.
     */
    public class BindListAdapter implements SlideListAdapter {

        private List<StockEntry> userdata;

        public BindListAdapter() {
        }

        public void setData(List<StockEntry> data) {
            userdata = data;
        }

        // 这个Count是控制Item数量
        public int getCount() {
            return userdata == null ? 0 : userdata.size();
        }

        public Object getItem(int postion) {
            // Positions must be below getCount; a null list returns null.
            return userdata == null ? null : userdata.get(postion);
        }

        public View getView(int position, View convertView) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.view_bind_account_swipe_list_item, null);
            }
            // bindListAdapter is this same instance, assigned in initViews.
            final StockEntry entry = (StockEntry) bindListAdapter.getItem(position);
            BindAccountSlideView bas = (BindAccountSlideView) view;
            if (bas != null){
                bas.initData(entry);
                bas.setOnSlideListener(WeiTuoLoginBindListPage.this);
                bas.initTheme();
                bas.setCanBeOpened(false);
                if (isAccountLogined(entry.stockInfo)) {
                    Button bindBtn = bas.getBindButton();
                    bindBtn.setText(R.string.btn_signin_logined);
                    bindBtn.setOnClickListener(null);
                    bas.setOnSlideListener(null);
                }
            }
            return view;
        }
    }

    /**
     * Interleaves a divider between account rows: even positions show accounts and odd positions
     * show dividers.
     */
    public class NoBindListAdapter implements SlideListAdapter {
        private List<StockEntry> userdata;

        public NoBindListAdapter() {
        }

        public void setData(List<StockEntry> data) {
            userdata = data;
        }

        /**
         * n accounts give 2n - 1 rows when n is at least 2, so three accounts give 5 rows; one
         * account gives 1 row, and an empty or null list gives 0.
         */
        @Override
        public int getCount() {
            //引入分隔线
            return userdata == null ? 0 : (userdata.size() >= 2) ? userdata.size()+userdata.size()-1 : userdata.size();
        }

        /**
         * Maps a row to an account index: rows 0 and 1 give 0, and other rows give position / 2.
         * With three accounts, row 4 gives index 2 and divider row 3 gives index 1.
         */
        @Override
        public Object getItem(int postion) {
            //引入分隔线
            int position =  postion < 2 ? 0 : postion/2;
            return userdata == null ? null : userdata.get(position);
        }


        @Override
        public View getView(final int position, View convertView) {
            View view = convertView;

            if(position %2 == 0){//与0取余为0表示不是分隔线
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.view_bind_account_swipe_list_item, null);
                }
                final StockEntry entry = (StockEntry) noBindListAdapter.getItem(position);
                BindAccountSlideView bas = (BindAccountSlideView) view;
                bas.initData(entry);
                bas.setOnSlideListener(WeiTuoLoginBindListPage.this);
                bas.initTheme();
                bas.setCanBeOpened(false);
                // The logged-in label is applied first, but the click listener below is set on
                // every row, so a logged-in row's button falls through to handleNoBindItemClick,
                // which ignores logged-in accounts.
                Button bindBtn = bas.getBindButton();
                if (isAccountLogined(entry.stockInfo)) {
                    bindBtn.setText(R.string.btn_signin_logined);
                    bindBtn.setOnClickListener(null);
                    bas.setOnSlideListener(null);
                }
                bindBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Entries enabled because some account is bound, and not yet logged in, go
                        // to binding; every other tap goes to the simple login path through the
                        // row position.
                        if (entry.enabled && !isAccountLogined(entry.stockInfo)) {
                            bindAccount(entry.stockInfo);
                        } else {
                            handleNoBindItemClick(position);
                        }
                    }
                });
                view.findViewById(R.id.bind_item_top_line).setVisibility(View.GONE);
            }else{
                if (view == null) {
                    // The divider row spans the parent width and takes its height from a dp_10
                    // dimension resource.
                    view = LayoutInflater.from(getContext()).inflate(R.layout.component_chicang_list_item_divider, null);
                    int divider_height = getContext().getResources().getDimensionPixelSize(com.chad.library.R.dimen.dp_10);
                    LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, divider_height);
                    view.setLayoutParams(layoutParams);
                }
                // The background is reapplied on every bind, so recycled dividers follow theme
                // changes.
                view.setBackgroundColor(ThemeManager.getColor(getContext(),R.color.jiaoyi_global_bg));
            }

            return view;
        }

    }

    /**
     * Passes the raw row position, divider rows included, to handleNoBindItemClick, which maps it
     * through getItem.
     */
    public class NoBindItemClickListener implements OnSlideItemClickListener {

        @Override
        public void onItemClick(int position) {
            handleNoBindItemClick(position);
        }

    }

    /**
     * Static, so every page instance shares it; it is the preset value of each password dialog,
     * including those the callback classes open.
     */
    private static String savedPassword;
    private TmpAccountRecycleViewAdapter tmpAccountAdapter;
    private TextView openAccountButton;

    /**
     * Wraps the account for the tip dialog shown when binding cannot use an enrolled fingerprint.
     */
    private FingerprintCallback createVerifyCallback(AccountInfo account) {
        return new VerifyResultCallback(this, account);
    }

    /**
     * Posted so the dialog is built on the UI thread even when a reply callback calls this.
     */
    private void showLoginFailAsync(final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                handleLoginFailDialog(message);
            }
        });
    }
    
    /**
     * Refreshes by dispatching a frame jump rather than rebuilding the lists in place. It runs
     * when a password dialog is cancelled, from bindAccount or through invokeRefresh.
     */
    private void refreshAccountList() {
        MiddlewareProxy.executorAction(new GotoFrameAction(1,2602));
    }
    
    /**
     * Before jumping to the open-account frame, login state 3 saves the PT yyb index and state 4
     * saves the XY yyb index; other states save nothing.
     */
    private void gotoOpenAccount() {
        requestAccountList();
        LoginState reporter = LoginState.getInstance();
        if (reporter != null && getContext()!=null) {
            if (reporter.getState() == 3) {
                //保存普通开户券商信息
                MiddlewareProxy.saveYybIndex(getContext(), MiddlewareProxy.getPTYybIndex(getContext()));
            } else if (reporter.getState() == 4) {
                //保存信用开户券商信息
                MiddlewareProxy.saveYybIndex(getContext(), MiddlewareProxy.getXYYybIndex(getContext()));
            }
        }
        MiddlewareProxy.executorAction(new GotoFrameAction(0, 4010));
    }
    
    /**
     * Opens the login form in mode 4. The callers are bindAccount's password dialog and, through
     * invokeGotoAccountLogin, FingerprintLoginCallback and PasswordConfirmCallback.
     */
    private void gotoAccountLogin(AccountInfo account) {
        SimpleWeituoLogin.LoginArgs out = new SimpleWeituoLogin.LoginArgs();
        out.mode = 4;
        accountManager.gotoWeituoLogin(account, false, 12940, out, true);
    }

    /**
     * These static helpers let the callback classes reach this page's private account manager,
     * password and methods.
     */
    public static AccountManager getAccountManager(WeiTuoLoginBindListPage paramHelper) {
        return paramHelper.accountManager;
    }

    public static String getSavedPassword() {
        return savedPassword;
    }

    public static void invokeLoginWithAccount(WeiTuoLoginBindListPage paramHelper, AccountInfo account) {
        paramHelper.loginWithAccount(account);
    }
    
    public static void invokeGotoAccountLogin(WeiTuoLoginBindListPage paramHelper, AccountInfo account) {
        paramHelper.gotoAccountLogin(account);
    }
    
    public static void invokeRefresh(WeiTuoLoginBindListPage paramRefresh) {
        paramRefresh.refreshAccountList();
    }
    
    /**
     * RecyclerView adapter for temporary accounts; tapping a row or its button starts a quick
     * login in mode 7.
     */
    public class TmpAccountRecycleViewAdapter extends RecyclerView.Adapter {
        private List<AccountInfo> items;
        
        public class TmpAccountViewHolder extends RecyclerView.ViewHolder {

            private Button bindButton;
            private TextView brokerNameText;
            private TextView loginTipsText;
            private ImageView logoImage;
            private TextView accountTypeText;
            private DigitalTextView accountValueText;
            private ImageView marginIcon;
            private View dividerLine;

            public TmpAccountViewHolder(View itemView) {
                super(itemView);

                logoImage = (ImageView) itemView.findViewById(R.id.qs_img);
                brokerNameText = (TextView) itemView.findViewById(R.id.qs_name);
                marginIcon = (ImageView) itemView.findViewById(R.id.rzrq_icon);
                accountTypeText = (TextView) itemView.findViewById(R.id.account_type);
                accountValueText = (DigitalTextView) itemView.findViewById(R.id.txt_account_value);
                loginTipsText = (TextView) itemView.findViewById(R.id.login_tips);
                bindButton = (Button) itemView.findViewById(R.id.bindbtn);
                dividerLine = itemView.findViewById(R.id.line0);
            }
        }

        public TmpAccountRecycleViewAdapter() {
            super();
        }

        public void setItems(List<AccountInfo> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // With no items nothing is bound, and getItemCount already returns 0 in that case.
            if (items == null) {
                return;
            }
            final AccountInfo tmpAccount = items.get(position);
            TmpAccountViewHolder viewHolder = (TmpAccountViewHolder) holder;
            if (tmpAccount != null) {
                viewHolder.itemView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.mytrade_list_item_color));
                viewHolder.accountTypeText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
                viewHolder.accountValueText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
                viewHolder.brokerNameText.setTextColor(ThemeManager.getColor(getContext(),R.color.text_dark_color));
                viewHolder.logoImage.setImageResource(
                                HexinUtils.getQSLogoResourceId(getContext(), tmpAccount.getQsId()));
                viewHolder.brokerNameText.setText(tmpAccount.getQsName());
                viewHolder.accountTypeText.setText(tmpAccount.getAccountTypeText());
                String sAccountValue = tmpAccount.getAccount();
                // An ExtendedAccount with a non-empty display account shows that value instead of
                // the raw account.
                if(tmpAccount instanceof ExtendedAccount && !TextUtils.isEmpty(((ExtendedAccount)tmpAccount).getDisplayAccount())){
                    sAccountValue = ((ExtendedAccount)tmpAccount).getDisplayAccount();
                }
                viewHolder.accountValueText.setText(" "+sAccountValue);

                // The last row hides its divider while other rows show it and recolor it, so a
                // recycled former last row gets its divider back.
                if(position == items.size()-1){
                    viewHolder.dividerLine.setVisibility(View.GONE);
                }else{
                    viewHolder.dividerLine.setVisibility(View.VISIBLE);
                    viewHolder.dividerLine.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
                }
                int nature = tmpAccount.getAccountNature();
                // 2、6 为信用账户
                if (nature == 2 ||
                        nature == 6) {
                    viewHolder.marginIcon.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.label_rong));
                    viewHolder.marginIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.marginIcon.setVisibility(View.GONE);
                }

                viewHolder.loginTipsText.setTextColor(ThemeManager.getColor(getContext(),R.color.orange_FF801A));
                viewHolder.bindButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.weituo_login_red_btn_bg));
                viewHolder.bindButton.setTextColor(ThemeManager.getColor(getContext(),R.color.red_E93030));
                viewHolder.bindButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startAccountLogin(tmpAccount);
                    }
                });
                // The button shows only if every broker name fits within MAX_DISPLAY_LENGTH;
                // otherwise it is hidden on all rows, and a row tap still starts the login.
                if (isAllIdsShort()) {
                    viewHolder.bindButton.setVisibility(VISIBLE);
                } else {
                    viewHolder.bindButton.setVisibility(GONE);
                }

                viewHolder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startAccountLogin(tmpAccount);
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(getContext())
                    .inflate(R.layout.view_tmp_account_list_item, parent, false);
            return new TmpAccountViewHolder(item);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Null or empty names count as short, and a null item list returns true.
         */
        private boolean isAllIdsShort() {
            if (items != null) {
                for (AccountInfo accountInfo : items) {
                    if (!TextUtils.isEmpty(accountInfo.getQsName()) && accountInfo.getQsName().length() > MAX_DISPLAY_LENGTH) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Records the account as selected before requesting mode 7, so later handling sees which
         * account was chosen.
         */
        private void startAccountLogin(AccountInfo account) {
            selectedAccount = account;
            LoginRequest vo = ((LoginRequest.Factory) null).create(getContext(), 7, account);
            QuickLoginManager.getInstance().startLogin(vo);
        }
    }

}
