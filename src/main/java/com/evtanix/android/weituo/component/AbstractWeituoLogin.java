/*
 * An abstract trade-login view that talks to the trade server through MiddlewareProxy and shows
 * the dialogs of the login flow. handleYybResponse parses the server's control reply into branch
 * lists, codes and the account nature. handleResponse and handleTextStruct route later replies and
 * server messages to dialogs, mobile requests or a fresh login. Subclasses draw the page and show
 * the branch data through the abstract methods; initLayout runs once inflation ends.
 * mAccountNatureType, set by setCurrentAccount and by each branch reply, decides which request
 * ids, dialogs and login path the shared methods use.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.WeiTuoCalculateUtil;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Vector;

import unnamed.ToastUtil;
import unnamed.ThemedDialog;
import unnamed.TradeRequester;
import unnamed.AccountCache;
import unnamed.ActionParamQs;
import unnamed.TradeLoginForm;
import unnamed.DialogFactory;
import unnamed.ConfigHolder;
import unnamed.CtrlStruct;
import unnamed.RuntimeParam;
import unnamed.YybAccount;
import unnamed.AbstractUIManager;
import unnamed.DataResponse;
import unnamed.ActionNavigator;
import unnamed.ResultMessage;
import unnamed.ConfigFlags;
import unnamed.LoginManager;
import unnamed.AccountInfo;
import unnamed.AccountXmlHandler;
import unnamed.IpoRemindHelper;
import unnamed.WeituoAccountListener;
import unnamed.JsBridge;
import unnamed.RuntimeDataManager;
import unnamed.PhoneBindXmlHandler;
import unnamed.SettingsUtils;
import unnamed.TradeStateManager;
import unnamed.TradeConfigs;
import unnamed.DialogController;
import unnamed.UserInfo;
import unnamed.DeviceUtil;
import unnamed.WeituoAccountManager;
import unnamed.ReceiverInstanceRegistry;
import unnamed.TradePageIds;
import unnamed.JumpSdkManager;
import unnamed.ClientCallbackHost;
import unnamed.MessageReceiver;
import unnamed.YybInfo;
import unnamed.ConfigManager;
import unnamed.ResourceStringResolver;
import unnamed.AccountStorage;
import unnamed.DeviceUtils;
import unnamed.Logger;
import unnamed.SharedPrefs;
import unnamed.ActionRequest;
import unnamed.GotoFrameAction;
import unnamed.RiskCheckManager;
import unnamed.LoginStateListener;

/**
 * Implements the account-list and IPO-remind listener callbacks, so the account manager and
 * IpoRemindHelper can call back into the page.
 */
public abstract class AbstractWeituoLogin extends RelativeLayout implements WeituoAccountListener, IpoRemindHelper.Listener {
    private static final String logTag = "AbstractWeituoLogin";
    /**
     * Frame id of the buffered bind-phone query; with BIND_PHONE_ACTION_ID it is also the id pair
     * handleResponse logs speed under for the XML reply.
     */
    public static final int BIND_PHONE_REQUEST_ID = 2016;
    public static final int BIND_PHONE_ACTION_ID = 1002;
    public static final int ACTION_TYPE_REQUEST = 1;

    /**
     * What codes for messages sent to handler: MSG_UPDATE_YYB carries the saved branch index in
     * arg1, and MSG_RESET_LOGIN is sent after a type 3115 server message.
     */
    public static final int MSG_UPDATE_YYB = 5;
    public static final int MSG_RESET_LOGIN = 6;
    public static final int MSG_FLAG_LOGOUT = 7;

    public static final String NO_VALUE = "0";
    public static final String INVALID_VALUE = "-1";

    /**
     * Smallest gap, in milliseconds, between two requests that queryWithAccount actually sends.
     */
    private static final long REQUEST_TIMEOUT_MS = 5000;

    /**
     * Set from getContext() in onFinishInflate, before initLayout runs.
     */
    public Context cachedContext;
    /**
     * Handed to ReceiverInstanceRegistry by getInstanceid to get the instance id that each
     * outgoing request carries.
     */
    public MessageReceiver instanceHolder;
    /**
     * Read again from the "qsid" resource string on every startWeituoLogin and every branch reply.
     */
    public String qsid;
    /**
     * In handleYybResponse only its length is read; when a branch switch is pending, that length
     * decides whether MSG_UPDATE_YYB is sent.
     */
    public String[] yybList;
    /**
     * Filled from control 36657 of a branch reply, one trimmed entry per line, and copied into the
     * runtime data manager.
     */
    public String[] extraCodes;
    /**
     * Must be non-null before handleYybResponse sends MSG_UPDATE_YYB or a type 3115 message
     * reaches handleTextStruct; both dereference it directly.
     */
    public Handler handler;
    /**
     * Lets handleYybResponse hold back the branch list and post MSG_UPDATE_YYB instead; it is
     * cleared as soon as that message is sent.
     */
    public boolean yybSwitchPending;
    public LoginStateListener loginStateListener;
    /**
     * Used by startWeituoLogin as RuntimeParam 53 when directGotoFrameId is 0.
     */
    public ActionRequest pendingRequest;
    /**
     * Starts at 0, so the first queryWithAccount call always passes the 5000 ms check.
     */
    public long lastRequestTime = 0;

    private final String announcementTitle = "公告";
    /**
     * The value 2 is the one isXYyyb tests for. It picks the request ids of the reserved-info
     * dialog and the path a failed branch reply takes. handleYybResponse resets it to 1 and then
     * reads control 36642 on every reply, overriding what setCurrentAccount stored.
     */
    public int mAccountNatureType = 1;
    /**
     * Title of the last type 3055 dialog: the resource title unless the message brought a
     * non-empty caption.
     */
    public String clearingTitle;

    public boolean dataLoaded = false;
    /**
     * Branch store. sendHandleRequest and the "wlh_query_yyb" reply dereference it without a null
     * check. getHandleWeituoYYBInfo falls back to currentAccount only when it is null.
     */
    public AccountStorage yybManager;
    /**
     * Keeps the raw text of control 36610 from the last branch reply, before it is split into
     * lines.
     */
    public String rawYybInfo = null;
    /**
     * Counts checkUserMobile calls while the check is enabled; for temporary users its parity
     * alternates between the login path and the mobile request.
     */
    public int loginAttemptCount = 0;
    /**
     * True while the reserved-info dialog or the go-to-host dialog is up; a type 3053 message
     * opens no second reserved-info dialog while it is set.
     */
    public boolean yybDialogShowing = false;
    /**
     * Set when a type 3053 message arrives while the account nature is not 2, instead of showing
     * the reserved-info dialog.
     */
    public boolean pendingYybPrompt = false;
    public boolean loginPending;
    /**
     * Starts true. A valid reserved-info submit clears it, so closing that dialog does not
     * re-query; nothing shown here sets it back.
     */
    private boolean refreshOnDismiss = true;
    public AccountInfo currentAccount;
    /**
     * One-shot switch. The login reply in handleResponse sets it false, so the next
     * resetRuntimeState only sets it back to true and clears nothing. The call after that clears
     * the runtime state again.
     */
    public boolean skipCleanup = true;
    /**
     * When non-zero, startWeituoLogin passes it as RuntimeParam 5, ahead of pendingRequest and the
     * default parameter.
     */
    public int directGotoFrameId = 0;
    /**
     * Created anew by each login that has "is_ipo_remind_when_login" set to 10000; it reports back
     * through this page's listener methods.
     */
    private IpoRemindHelper ipoRemindHelper;
    /**
     * When false, checkUserMobile skips every check and sends the mobile request straight away.
     */
    public boolean userInfoCheckEnabled = true;

    public boolean extraFlag = true;
    /**
     * When true, temporary users always take the mobile-request path in checkUserMobile, whatever
     * the attempt count.
     */
    public boolean tempUserSessionFlag = false;
    /**
     * Makes the temporary-user login start only once. tryShowIpoRemind, checkUserMobile and
     * handleTextStruct all set this and ipoRemindPending before calling LoginManager.startLogin.
     */
    public boolean ipoRemindShown = false;
    public boolean ipoRemindPending = false;
    /**
     * When set, each login reply (type 1 or 5) first resets TradeStateManager.
     */
    public boolean needsRefresh = false;
    /** The quote login shown before this page was closed; the user cancelled a login; the page is in front. */
    public boolean hqLoginClosed;
    public boolean loginCancelled;
    public boolean foreground;

    public static boolean jumpToMyTradeCaptialPage = false;

    /**
     * With lastRequestTime 10000, a call at 14999 gives false and one at 15000 gives true. A last
     * time of 0 lets the first call through.
     */
    private boolean isRequestTimeout() {
        return System.currentTimeMillis() - lastRequestTime >= REQUEST_TIMEOUT_MS;
    }

    /**
     * Runs the type's action before dismissing; a null dialog does neither.
     */
    private void onOkClick(Dialog dialog, int type, View v) {
        if (dialog != null) {
            handleCancelAction(type);
            dialog.dismiss();
        }
    }

    /**
     * Builds views and must run on the UI thread; showTwoBtnDialog posts it there. The OK button
     * runs the type's action, and cancel only dismisses.
     */
    private void showTwoButtonDialog(String message, String okText, int type) {
        Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), "提示", message, "取消", okText);
        View okButton = dialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(v -> onOkClick(dialog, type, v));
        View cancelButton = dialog.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reached from the OK button, not from cancel. Only type 2 acts, opening page 105 through
     * JumpSdkManager; any other type only closes the dialog.
     */
    private void handleCancelAction(int type) {
        if (type == 2) {
            JumpSdkManager.getInstance().openPage(getContext(), 105);
        }
    }

    /**
     * Goes into the request buffer rather than out at once. The reply comes back through
     * handleResponse type 4 with action "query_bind_phonenum".
     */
    private void sendBindPhoneQuery(String account) {
        String params = buildBindPhoneRequest(account);
        MiddlewareProxy.addRequestToBuffer(BIND_PHONE_REQUEST_ID,
                BIND_PHONE_ACTION_ID, getInstanceid(), params);
    }

    /**
     * The account is trimmed and URL-encoded as GB2312 before it joins the two CRLF-separated
     * lines. If the encoding is unsupported, the untrimmed raw account is used. A null account
     * throws at trim.
     */
    private String buildBindPhoneRequest(String account) {
        try {
            account = URLEncoder.encode(account.trim(), "GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "host=bindphone\r\n" + "url=verify?reqtype=query_bind_phonenum&thsaccount=" + account;
    }

    public AbstractWeituoLogin(Context context) {
        this(context, null);
    }

    /**
     * Children are set up later, in onFinishInflate, not here.
     */
    public AbstractWeituoLogin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These static bridges let the anonymous dialog listeners reach private members through a
     * component reference.
     */
    public static void triggerLogin(AbstractWeituoLogin component) {
        component.relogin();
    }

    public static Dialog buildInfoDialog(AbstractWeituoLogin component, Context ctx) {
        return component.createInfoDialog(ctx);
    }

    public static boolean validateInput(AbstractWeituoLogin component, String text) {
        return component.hasNoForbiddenChars(text);
    }

    public static boolean isRefreshOnDismiss(AbstractWeituoLogin component) {
        return component.refreshOnDismiss;
    }

    /**
     * Returns the value it stored, so a caller can write and test the flag in one expression.
     */
    public static boolean setRefreshOnDismiss(AbstractWeituoLogin component, boolean value) {
        component.refreshOnDismiss = value;
        return value;
    }

    /**
     * Rejects text holding any of the five listed characters; an empty string passes. The
     * reserved-info dialog checks length and emptiness on its own.
     */
    private boolean hasNoForbiddenChars(String text) {
        if (text.contains("#") ||
            text.contains("|") ||
            text.contains("*") ||
            text.contains("&") ||
            text.contains("￥")) {
            return false;
        }
        return true;
    }

    /**
     * Each line starts with a one-character code followed by its value.
     */
    private CodedValues parseCodedLines(String[] lines) {
        // A null or empty input gives null. Otherwise both arrays are as long as the input, and a
        // null or one-character line leaves null in both slots, so indexes stay aligned. Example:
        // "Aabc" gives code "A" and value "abc".
        if (lines != null && lines.length > 0) {
            CodedValues result = new CodedValues();
            result.values = new String[lines.length];
            result.codes = new String[lines.length];
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                if (line != null && line.length() > 1) {
                    result.values[i] = line.substring(1);
                    result.codes[i] = line.substring(0, 1);
                }
            }
            return result;
        }
        return null;
    }

    /**
     * Starts a fresh login through startWeituoLogin; used for nature 1 after a failed branch
     * reply, after the go-to-host dialog and for type 3114.
     */
    private void relogin() {
        startWeituoLogin();
    }

    public abstract void initLayout();

    /**
     * Called from checkUserMobile when a non-temporary user has no mobile and the user name is not
     * a phone number; the bind-phone query goes out right after.
     */
    public abstract void showBindPhoneDialog();

    /**
     * Gets the parsed lines of control 36610, which may be null, and the saved account-type index.
     */
    public abstract void applyYybParts(CodedValues positive, int index);

    /**
     * Gets the lines of control 36609 and the index taken from the low byte of that control's int
     * value.
     */
    public abstract void applyYybInfo(String[] stringValue, int selIndex);

    /**
     * Called after a "wlh_query_yyb" reply has been stored in yybManager and reloaded.
     */
    public abstract void refreshYybList();

    public abstract boolean hasValidLoginState();

    public abstract void loginThs(int position);

    /**
     * Called from handleTextStruct for message type 3026 when the user is not temporary and has a
     * phone-number user name or a stored mobile.
     */
    public void onRiskCheckDone() {
        // Override in subclass to handle mobile number check completion.
    }

    /**
     * Returns null for a null context. Otherwise it returns an unshown, themed dialog with the
     * ylxx_et input and ok_btn, and the caller wires the listeners.
     */
    private Dialog createInfoDialog(Context context) {
        if (context == null) {
            return null;
        }
        Dialog infoDialog = new Dialog(context, R.style.JiaoYiDialog);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_ylxx_info_view, null);
        root.setBackgroundColor(ThemeManager.getColor(context, R.color.global_bg));
        TextView messageText = (TextView) root.findViewById(R.id.dialog_title);
        messageText.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
        View divider = root.findViewById(R.id.top_line);
        divider.setBackgroundColor(ThemeManager.getColor(context, R.color.list_divide_color));
        View bottomLine = root.findViewById(R.id.bottom_line);
        bottomLine.setBackgroundColor(ThemeManager.getColor(context, R.color.new_blue));
        TextView inputBox = (EditText) root.findViewById(R.id.ylxx_et);
        inputBox.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        Button okButton = (Button) root.findViewById(R.id.ok_btn);
        okButton.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_dialog_btn_bg));
        okButton.setTextColor(ThemeManager.getColor(context, R.color.new_blue));
        infoDialog.setContentView(root);
        return infoDialog;
    }

    /**
     * Returns false for a non-temporary user and does nothing else. For a null or temporary user
     * it returns true and starts the login, but only the first time.
     */
    public boolean tryShowIpoRemind(UserInfo userInfo) {
        boolean promptIpoOk = true;
        if (userInfo != null && !userInfo.isTemporaryUser()) {
            promptIpoOk = false;
        } else if (!ipoRemindShown) {
            ipoRemindShown = true;
            ipoRemindPending = true;
            LoginManager.getInstance().startLogin();
        }
        return promptIpoOk;
    }

    /**
     * A call within 5000 ms of the last sent request is dropped silently. lastRequestTime moves
     * only when a request really goes out, so dropped calls do not extend the wait.
     */
    public void queryWithAccount(AccountInfo account, ClientCallbackHost.ClientCallback callback, TradeLoginForm request, int targetFrameId, int param) {
        if (!isRequestTimeout()) {
            return;
        }
        if (account != null && account.getAccountTypeInfo() != null && request != null) {
            // The arguments follow sendHandleRequest's signature order; keep both call sites in
            // step if either signature changes.
            sendHandleRequest(callback, request, targetFrameId, param);
            lastRequestTime = System.currentTimeMillis();
            // After a send, the latest account's extra flag is cleared.
            if (WeituoAccountManager.getInstance().getLatestAccount() != null) {
                WeituoAccountManager.getInstance().getLatestAccount().setHasExtra(false);
            }
        }
    }

    /**
     * A null request sends nothing; the branch always comes from yybManager's current selection.
     */
    public void sendHandleRequest(ClientCallbackHost.ClientCallback callback, TradeLoginForm request, int targetFrameId, int param) {
        if (request == null) {
            return;
        }
        ClientCallbackHost.getInstance().dispatch(callback, request, targetFrameId, param, yybManager.getSelectedYybInfo());
    }

    /** Sends the login page's login; the callback gets the trade server's reply. */
    public void sendLoginRequest(ClientCallbackHost.Callback callback, TradeLoginForm request, int targetFrameId, int accountNature) {
        // Only the callback and a non-null request reach ClientCallbackHost.login.
        if (request != null) {
            ClientCallbackHost.getInstance().login(callback, request);
        }
    }

    /**
     * Like sendHandleRequest, but the caller supplies the branch, and the request is not checked
     * for null.
     */
    public void sendHandleRequestWith(ClientCallbackHost.ClientCallback callback, TradeLoginForm request, int targetFrameId, int param, YybInfo yybInfo) {
        ClientCallbackHost.getInstance().dispatch(callback, request, targetFrameId, param, yybInfo);
    }

    /**
     * A null user info does nothing. Example for a temporary user with the check on: the first
     * call makes the count 1, so the login path runs once; the second makes it 2 and sends the
     * mobile request.
     */
    public void checkUserMobile() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo == null) {
            return;
        }
        if (userInfoCheckEnabled) {
            loginAttemptCount++;
            // A non-temporary user with no mobile and a non-phone user name gets the bind dialog
            // and query and nothing more. Otherwise the mobile request goes out, possibly with an
            // empty mobile.
            boolean userInfoTemp = MiddlewareProxy.isUserInfoTemp();
            if (!userInfoTemp) {
                String mobileText = userInfo.getMobile();
                if (mobileText == null || mobileText.length() == 0) {
                    if (!HexinUtils.checkMobilePhonenumber(userInfo.getUserName())) {
                        showBindPhoneDialog();
                        sendBindPhoneQuery(userInfo.getUserName());
                        return;
                    }
                }
                requestWithMobile(true, userInfo.getMobile());
            } else {
                // An odd count with the temp-session flag clear chooses the login path; an even
                // count chooses the mobile request.
                boolean useTempLogin = loginAttemptCount % 2 == 1 && !tempUserSessionFlag;
                if (!useTempLogin) {
                    if (userInfo != null) {
                        requestWithMobile(true, userInfo.getMobile());
                    }
                } else if (!ipoRemindShown) {
                    // Without a CommunicationService instance nothing happens and ipoRemindShown
                    // stays false, so a later call can still start the login.
                    if (CommunicationService.getInstance() == null) {
                        return;
                    }
                    ipoRemindShown = true;
                    ipoRemindPending = true;
                    LoginManager.getInstance().startLogin();
                }
            }
        } else {
            // With the check disabled, loginAttemptCount is not incremented.
            requestWithMobile(true, userInfo.getMobile());
        }
    }

    /**
     * Both variants are posted to the UI thread after 10 ms. The reserved-info flag is one-shot:
     * it is cleared before its request is sent, so only the next call uses that variant.
     */
    public void requestWithMobile(boolean sendNow, String mobile) {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager == null || !runtimeDataManager.isPendingReservedInfoQuery()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendAccountRequest(sendNow, 2616, 1803, 1803, mobile, MiddlewareProxy.getHdInfo());
                }
            }, 10);
        }
        else {
            // This variant passes an empty hdInfo, so sendAccountRequest leaves out the yyblist
            // line.
            runtimeDataManager.setPendingReservedInfoQuery(false);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendAccountRequest(sendNow, 2680, 1817, 2021, mobile, "");
                }
            }, 10);
        }
    }

    /**
     * Example: priority 2021, mobile "m" and empty hdInfo give "reqctrl=2021\r\nmobile=m". A null
     * mobile is appended as the text "null".
     */
    public void sendAccountRequest(boolean sendNow, int frameId, int pageId, int priority, String mobile, String hdInfo) {
        StringBuilder params = new StringBuilder("reqctrl=");
        params.append(priority)
                .append("\r\n")
                .append("mobile=")
                .append(mobile);

        if (hdInfo != null && hdInfo.length() > 0) {
            params.append("\r\n").append("yyblist=").append(hdInfo);
        }

        // sendNow sends at once through MiddlewareProxy.request; otherwise the request waits in
        // the buffer.
        if (sendNow) {
            MiddlewareProxy.request(frameId, pageId, getInstanceid(), params.toString());
        } else {
            MiddlewareProxy.addRequestToBuffer(frameId, pageId, getInstanceid(), params.toString());
        }
    }

    /**
     * The four save methods share the preferences file "weituo_login_index" under separate keys;
     * getAccountTypeIndex and getYybIndex read them back with a default of 0.
     */
    public void saveAccountTypeIndex(int index) {
        int mAccountTypeIndex = index;
        SettingsUtils.putInt(getContext(), "weituo_login_index", "_key_wt_account_type_index", mAccountTypeIndex);
    }

    public void savePtYybIndex(int ptYybPos) {
        SettingsUtils.putInt(getContext(), "weituo_login_index", "_key_wt_pt_yyb_index", ptYybPos);
    }

    public void saveXyYybIndex(int xyYybPos) {
        SettingsUtils.putInt(getContext(), "weituo_login_index", "_key_wt_xy_yyb_index", xyYybPos);
    }

    public void saveYybIndex(int position) {
        SettingsUtils.putInt(getContext(), "weituo_login_index", "_key_wt_yyb_index", position);
    }

    /**
     * The application's notice text is cleared on every call. When the runtime is ready it returns
     * true and changes nothing else. Otherwise it marks that a login is needed and returns false.
     */
    public boolean checkRuntimeReady() {
        HexinApplication app = (HexinApplication) getContext().getApplicationContext();
        app.setNoticeText(null);
        RuntimeDataManager runtimeDataManager = ConfigManager.getInstance().getRuntimeDataManager();
        if (runtimeDataManager.isReady()) {
            return true;
        }
        runtimeDataManager.setNeedsLogin(true);
        return false;
    }

    /**
     * Work is posted to the UI thread; a null text throws there at trim. The content is shown as
     * HTML with JavaScript on, and the dialog is queued through DialogController with type 2
     * rather than shown directly.
     */
    public void showEmergencyNotice(String text) {
        post(new Runnable() {
            @Override
            public void run() {
                String content = text.trim();
                ThemedDialog noticeDialog = new ThemedDialog(getContext(), R.style.JiaoYiDialog);
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View contentView = inflater.inflate(R.layout.view_emergy_notice, null);
                contentView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
                TextView titleText = (TextView) contentView.findViewById(R.id.dialog_title);
                titleText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                View topLine = contentView.findViewById(R.id.top_line);
                topLine.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
                View bottomLine = contentView.findViewById(R.id.bottom_line);
                bottomLine.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_blue));
                WebView noticeView = (WebView) contentView.findViewById(R.id.webviewnotice);
                Button okButton = (Button) contentView.findViewById(R.id.ok_btn);
                okButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_dialog_btn_bg));
                okButton.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
                titleText.setText(announcementTitle);
                WebSettings settings = noticeView.getSettings();
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                settings.setJavaScriptEnabled(true);
                // The text is rendered as inline HTML with an empty base URL and no history URL.
                noticeView.loadDataWithBaseURL("", content, "text/html", "utf-8", "");
                noticeView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Loading the URL in the same view and returning true keeps link
                        // navigation inside the dialog.
                        view.loadUrl(url);
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        JsBridge.loadScript(noticeView, ThemeManager.getWebviewThemeFunction());
                    }
                });
                noticeView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.webview_backgroud));
                okButton.setText(R.string.button_ok);
                okButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (noticeDialog != null) {
                            noticeDialog.dismiss();
                        }
                    }
                });
                noticeDialog.setContentView(contentView);
                noticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Dismissing tells the controller the current queued dialog is gone;
                        // enqueue below hands the dialog to the controller.
                        DialogController.getInstance().dismissCurrent();
                    }
                });
                noticeDialog.setDialogType(2);
                DialogController.getInstance().enqueue(noticeDialog);
            }
        });
    }

    /**
     * Runs on the UI thread. yybDialogShowing stays true until dismiss, so a second type 3053
     * message opens no second dialog.
     */
    public void showYybInfoDialog() {
        post(new Runnable() {
            @Override
            public void run() {
                yybDialogShowing = true;
                final Dialog dialog = buildInfoDialog(AbstractWeituoLogin.this, getContext());
                TextView inputView = (TextView) dialog.findViewById(R.id.ylxx_et);
                Button button = (Button) dialog.findViewById(R.id.ok_btn);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String value = inputView.getText().toString().trim();
                        // The trimmed input must be non-empty, at most 20 characters and free of
                        // the forbidden characters; otherwise a toast is shown and the dialog
                        // stays open.
                        if (value == null || "".equals(value) || value.length() > 20
                                || !validateInput(AbstractWeituoLogin.this, value)) {
                            ToastUtil.makeToast(getContext(), "预留信息输入不合法", 2000, 4).show();
                        } else {
                            // Clearing refreshOnDismiss first stops the dismiss below from
                            // re-querying. Nature 2 sends control 36633 on page 1840, and any
                            // other nature sends control 36910 on page 20306.
                            setRefreshOnDismiss(AbstractWeituoLogin.this, false);
                            if (mAccountNatureType == 2) {
                                StringBuffer params = new StringBuffer("ctrlcount=1\n") //请求控件的个数
                                        .append("ctrlid_0=36633\n") //控件id
                                        .append("ctrlvalue_0=") //控件的值
                                        .append(inputView.getText().toString());
                                MiddlewareProxy.request(2602, 1840, getInstanceid(), params.toString());
                            } else {
                                StringBuffer params = new StringBuffer("ctrlcount=1\n") //请求控件的个数
                                        .append("ctrlid_0=36910\n") //控件id
                                        .append("ctrlvalue_0=") //控件的值
                                        .append(inputView.getText().toString());
                                MiddlewareProxy.request(2602, 20306, getInstanceid(), params.toString());
                            }
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        yybDialogShowing = false;
                        // A close without a valid submit, for a nature other than 2, re-queries
                        // risk info, resets runtime state and sets the reserved-info flag.
                        // requestWithMobile then consumes that flag and sends the second request
                        // variant.
                        if (isRefreshOnDismiss(AbstractWeituoLogin.this) && mAccountNatureType != 2) {
                            queryRiskInfo();
                            resetRuntimeState();
                            MiddlewareProxy.getmRuntimeDataManager().setPendingReservedInfoQuery(true);
                            UserInfo userInfo2 = MiddlewareProxy.getUserInfo();
                            requestWithMobile(true, userInfo2.getMobile());
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * When skipCleanup is false, this call only re-arms it and returns, so the one after a login
     * reply leaves the state alone. Otherwise every login flag is cleared and the default account
     * info is restored.
     */
    public void resetRuntimeState() {
        if (!skipCleanup) {
            skipCleanup = true;
            return;
        }
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            runtimeDataManager.setNeedsLogin(false);
            runtimeDataManager.setSessionValid(false);
            runtimeDataManager.setXyLoginState(false);
            runtimeDataManager.setLoginFlag(false);
            runtimeDataManager.setLoginCompleted(false);
            runtimeDataManager.setAccountInfo(runtimeDataManager.getDefaultState());
            runtimeDataManager.setCurrentUser(null);
            runtimeDataManager.setLoginAccount(null);
        }
    }

    /**
     * Same as buildAccountInfo with empty memo and note.
     */
    public TradeLoginForm buildRequestInfo(String account, int requestId, int pageId, String qsId, String stSystem, String token, int reqCtrl, boolean isCache) {
        return buildAccountInfo(account, requestId, pageId, qsId, stSystem, token, reqCtrl, isCache, "", "");
    }

    public int getAccountTypeIndex() {
        return SettingsUtils.getInt(getContext(), "weituo_login_index", "_key_wt_account_type_index", 0);
    }

    /**
     * yybManager's selection wins. Without a manager the current account's type info is used, and
     * with neither the result is null.
     */
    public YybInfo getHandleWeituoYYBInfo() {
        YybInfo yybInfo = null;
        if (yybManager != null) {
            yybInfo = yybManager.getSelectedYybInfo();
        } else if (currentAccount != null) {
            yybInfo = currentAccount.getAccountTypeInfo();
        }
        return yybInfo;
    }

    /**
     * If the registry throws QueueFullException, -1 is returned and the request goes out with that
     * id.
     */
    public int getInstanceid() {
        int instanceid = -1;
        try {
            instanceid = ReceiverInstanceRegistry.allocateInstanceId(instanceHolder);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    public int getYybIndex() {
        return SettingsUtils.getInt(getContext(), "weituo_login_index", "_key_wt_yyb_index", 0);
    }

    /**
     * Reply data present starts a fresh login. Otherwise a failure dialog is shown, exception 4/-1
     * is recorded, and TradeRequester's callback and request time are cleared.
     */
    public void gotoWeituoHost(DataResponse response) {
        if (response != null && response.getData() != null) {
            startWeituoLogin();
        } else {
            String content = getContext().getResources().getString(R.string.weituo_notice);
            showLoginFialedDialog(getContext().getResources().getString(R.string.system_info), content);
            MiddlewareProxy.recordWeituoException(4, -1);
            TradeRequester.getInstance(getContext()).setCallback(null);
            TradeRequester.getInstance(getContext()).setRequestTime(0L);
        }
    }

    /**
     * Returns null when the branch parameter built from getHandleWeituoYYBInfo is empty. Only then
     * does it skip clearing the runtime trade info.
     */
    public TradeLoginForm buildAccountInfo(String tradeAccount, int requestId, int pageId, String qsId, String stSystem, String token, int reqCtrl, boolean isCache, String tradeContent, String tradeNote) {
        String name = TradeLoginForm.buildYybParam(getHandleWeituoYYBInfo());
        if (!TextUtils.isEmpty(name)) {
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (runtimeDataManager != null) {
                runtimeDataManager.setTradeInfo(null);
            }
            String weituoFrameId = "" + requestId;
            String requestPageId = "" + pageId;
            // The sync flag comes from currentAccount; without one it is false.
            boolean jiYongOfAccountInfo = currentAccount != null && currentAccount.isSyncCc();
            // The ids go in as decimal strings, so requestId 2602 becomes "2602".
            TradeLoginForm request = new TradeLoginForm(stSystem, token, tradeAccount, weituoFrameId, requestPageId, qsId, name, null, isCache, "1", jiYongOfAccountInfo);
            request.priority = reqCtrl;
            request.memo = tradeContent;
            request.note = tradeNote;
            return request;
        }
        return null;
    }

    public boolean isXYyyb() {
        return mAccountNatureType == 2;
    }

    /**
     * Sends an empty body with fixed ids and instance values, not one from getInstanceid.
     */
    public void queryRiskInfo() {
        String riskRequest = "";
        MiddlewareProxy.request(2602, 20307, 10000, 1310720, riskRequest);
    }

    @Override
    public void notifyIPOremindData(final String title, final String message) {
        // Without a UI manager the remind is dropped silently; a refused dialog is only logged.
        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null) {
            if (!uiManager.showIpoRemindDialog(title, message)) {
                Logger.logError(logTag, "show IPO remind dialog fialed!!");
            }
        }
    }

    /**
     * A YybAccount adds its account, and any other value, including null, adds the user id.
     * Example: prefix "k_" and a YybAccount with account "a1" give "k_a1".
     */
    public String appendUserOrAccountId(String prefix, AccountInfo accountInfo) {
        if (accountInfo instanceof YybAccount)
            prefix = prefix + accountInfo.getAccount();
        else
            prefix = prefix + MiddlewareProxy.getUserId();
        return prefix;
    }

    @Override
    public void onFinishInflate() {
        // Children exist only after inflation finishes. That is why the context is cached and
        // initLayout runs here, before the account cache is refreshed.
        super.onFinishInflate();
        cachedContext = getContext();
        initLayout();
        AccountCache accountCache = WeituoAccountManager.getInstance().getAccountCache();
        if (accountCache != null) {
            accountCache.refreshCache();
        }
    }

    @Override
    public void onWeituoAccountListArrive(boolean mixToNormal) {
        WeituoAccountManager.getInstance().getNormalAccounts().size();
    }

    @Override
    public void onWeituoAccountInfoChange(AccountInfo accountInfo) {
        WeituoAccountManager.getInstance().getNormalAccounts().size();
    }

    @Override
    public void onWeituoAccountListChange() {
        WeituoAccountManager.getInstance().getNormalAccounts().size();
    }

    /**
     * Runs off the UI thread with the parameter "xyyyb" on the action of the configured flag type.
     */
    public void requestXyyybCheck() {
        ActionRequest request = new ActionRequest(0, TradeConfigs.getFlagType());
        ActionParamQs param = new ActionParamQs(0, "xyyyb");
        request.setRunningInUiThread(false); //非UI线程
        request.setParam(param);
        MiddlewareProxy.executorAction(request);
    }

    /** Asks the trade server for the branches and account types, the saved branch chosen (ctrl 36609). */
    public void requestYybData() {
        // With a saved index of 3 the body ends "ctrlvalue_0=3\r\nreqctrl=4483"; the reply is
        // parsed by handleYybResponse.
        String request = "reqtype=262144\r\nctrlcount=1\r\nctrlid_0=36609\r\nctrlvalue_0=" + getYybIndex()
                + "\r\nreqctrl=4483";
        MiddlewareProxy.request(2602, 1803, getInstanceid(), request);
    }

    /** The page comes to the front: no login of it waits any more. */
    public void updateLoginState() {
        loginPending = false;
    }

    /** The trade server refused the login: the user is told why. */
    public void onLoginFailed(String message) {
        showDialog(getResources().getString(R.string.system_info), message);
    }

    /**
     * Runs action 2601 off the UI thread.
     */
    public void requestAccountQuery() {
        ActionRequest request = new ActionRequest(1, 2601);
        request.setRunningInUiThread(false); //非UI线程
        MiddlewareProxy.executorAction(request);
    }

    /**
     * A reconnect opens the login frame; otherwise gotoWeituoHost checks the reply data.
     */
    public void handleLoginResult(DataResponse response, String message, boolean isReconnect) {
        if (isReconnect) {
            openLoginFrame();
        } else {
            gotoWeituoHost(response);
        }
    }

    /**
     * A null account clears currentAccount but keeps the previous nature.
     */
    public void setCurrentAccount(AccountInfo accountInfo) {
        this.currentAccount = accountInfo;
        if (accountInfo != null) {
            mAccountNatureType = accountInfo.getAccountNature();
        }
    }

    public void setOnLoginStateChangedListener(LoginStateListener listener) {
        this.loginStateListener = listener;
    }

    /**
     * Runs on the UI thread. The UI manager's tip dialog is used when there is one; otherwise a
     * one-button dialog is built here.
     */
    public void showDialog(final String title, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                Dialog dialog;
                AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
                if (uiManager != null) {
                    uiManager.showTipDialog(title, message);
                } else {
                    String okTxt = getResources().getString(R.string.button_ok);
                    dialog = DialogFactory.createOneButtonDialog(getContext(), title, message, okTxt);
                    Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
                    okBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * A null caption or text becomes "". After the dialog closes, any nature but 2 starts a fresh
     * login, and nature 2 stays on the page.
     */
    public void showGoWeituoHostDialog(final CharSequence caption, final CharSequence text) {
        post(new Runnable() {
            @Override
            public void run() {
                yybDialogShowing = true;
                final Dialog dialog;
                String okText = getResources().getString(R.string.button_ok);
                String mCaption = caption == null ? "" : caption.toString();
                String mText = text == null ? "" : text.toString();
                dialog = DialogFactory.createOneButtonDialog(getContext(), mCaption, mText, okText);
                Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
                okBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        yybDialogShowing = false;
                        if (isXYyyb())
                            return;
                        triggerLogin(AbstractWeituoLogin.this);
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Both arguments go straight to showDialog, the first as the title and the second as the body.
     */
    public void showLoginFialedDialog(String message, String ok) {
        showDialog(message, ok);
    }

    /**
     * Posted so the dialog views are built on the UI thread.
     */
    public void showTwoBtnDialog(String mMessage, final String mOK, final int type) {
        post(() -> showTwoButtonDialog(mMessage, mOK, type));
    }

    /**
     * Opens frame 2647 with RuntimeParam 57 set to TRUE, off the UI thread.
     */
    public void openLoginFrame() {
        ActionRequest request = new ActionRequest(0, 2647);
        request.setParam(new RuntimeParam(57, Boolean.TRUE));
        request.setRunningInUiThread(false); //非UI线程
        MiddlewareProxy.executorAction(request);
    }

    /**
     * Temporary device state and the session are cleared first. If checkRuntimeReady reports the
     * runtime ready, nothing is navigated. Example: directGotoFrameId 0 and no pendingRequest give
     * RuntimeParam(57, TRUE).
     */
    public void startWeituoLogin() {
        DeviceUtils.clearTempState();
        MiddlewareProxy.getmRuntimeDataManager().getSession().clear();
        ResourceStringResolver appCtx = new ResourceStringResolver(getContext());
        qsid = appCtx.getString("qsid");
        if (checkRuntimeReady()) {
            return;
        }
        GotoFrameAction request = TradePageIds.createFirstPageRequest(null);
        RuntimeParam param = null;
        if (directGotoFrameId != 0) {
            param = new RuntimeParam(5, directGotoFrameId);
        } else {
            if (pendingRequest != null) {
                param = new RuntimeParam(53, pendingRequest);
            } else {
                param = new RuntimeParam(57, Boolean.TRUE);
            }
        }

        // A value of 10000 starts the IPO remind check. Only otherwise is the risk refresh tried,
        // and it needs its own flag at 10000 and ConfigFlags not disabled.
        int isIpoRemind = MiddlewareProxy.getFunctionManager().getFunctionValue("is_ipo_remind_when_login", 0);
        if (isIpoRemind == 10000) {
            ipoRemindHelper = new IpoRemindHelper();
            ipoRemindHelper.startCheck(false, AbstractWeituoLogin.this);
        } else if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_query_user_risk_info", 0) == 10000 && !ConfigFlags.isDisabled()) {
            RiskCheckManager.getInstance().refresh();
        }

        request.setParam(param);
        request.setRunningInUiThread(false); //非UI线程
        MiddlewareProxy.executorAction(request);
    }

    /**
     * Flags the runtime for login with the session flag off, then runs the IPO remind or the risk
     * refresh. It requests the branch check and shows a non-empty notice.
     */
    public void loginXyAccount(String notice) {
        DeviceUtils.clearTempState();
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        runtimeDataManager.getSession().clear();
        HexinApplication app = (HexinApplication) getContext().getApplicationContext();
        app.setNoticeText(null);
        runtimeDataManager.setLoginFlag(true);
        runtimeDataManager.setNeedsLogin(true);
        runtimeDataManager.setSessionFlag(false);
        int isIpoRemind = MiddlewareProxy.getFunctionManager().getFunctionValue("is_ipo_remind_when_login", 0);
        if (isIpoRemind == 10000) {
            ipoRemindHelper = new IpoRemindHelper();
            ipoRemindHelper.startCheck(true, AbstractWeituoLogin.this);
        } else if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_query_user_risk_info_xylogin", 0) == 10000 && !ConfigFlags.isDisabled()) {
            RiskCheckManager.getInstance().refresh();
        }

        // This page request is decided apart from the IPO branch above: it needs the rzrq risk
        // flag at 0 and the tips flag at 10000.
        int isHyzqShow = MiddlewareProxy.getFunctionManager().getFunctionValue("dynmatic_weituo_rzrq_firstpage_is_support_hyzq_tips", 0);
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_query_user_risk_info_rzrq", 0) == 0 && isHyzqShow == 10000) {
            RiskCheckManager.getInstance().requestPage("rzrqhyzq");
        }
        requestXyyybCheck();
        if (!TextUtils.isEmpty(notice)) {
            showEmergencyNotice(notice);
        }
    }

    /**
     * Status -1 skips parsing. Nature 1 relogins, nature 2 logs in through loginXyAccount, and any
     * other nature does nothing.
     */
    public void handleYybResponse(CtrlStruct message) {
        int size = message.getStatus();
        if (size == -1) {
            if (mAccountNatureType == 1) {
                relogin();
            } else if (mAccountNatureType == 2) {
                loginXyAccount(null);
            }
            return; //直接走登录
        }
        String value = message.getStringValue(36609); //返回的数据
        Logger.logDebug("DEV", "content=" + value);
        // Only the low byte counts: an int value of 0x0103 gives index 3.
        int maxYybIndex = message.getIntValue(36609) & 0x00FF;

        int yybIndex = getYybIndex();

        // When the reply's index matches the saved one, or no switch is pending, the lines go to
        // applyYybInfo.
        if (maxYybIndex == yybIndex || !yybSwitchPending) {
            if (value != null) {
                String[] nameList = value.split("\n");
                if (nameList != null) {
                    applyYybInfo(nameList, maxYybIndex);
                }
            }
        } else {
            // When yybList is null, size still holds the status, so a positive status alone lets
            // the message go out.
            if (yybList != null) {
                size = yybList.length;
            }
            if (size > 0 && yybSwitchPending) {
                yybSwitchPending = false;
                Message msg = new Message();
                msg.what = MSG_UPDATE_YYB;
                msg.arg1 = yybIndex;
                handler.sendMessage(msg);
            }
        }
        ResourceStringResolver appCtx = new ResourceStringResolver(getContext());
        qsid = appCtx.getString("qsid");
        // Extra codes are taken only while a session is active.
        boolean sessionValid = DeviceUtils.isSessionActive();
        if (sessionValid) {
            String code = message.getStringValue(36657); //返回的数据
            Logger.logDebug("DEV", "code=" + code);
            message.getIntValue(36657);
            if (code != null) {
                String[] codeList = code.split("\n");
                if (codeList != null && codeList.length > 0) {
                    extraCodes = new String[codeList.length];
                    for (int i = 0; i < codeList.length; i++) {
                        String iitem = codeList[i];
                        extraCodes[i] = iitem.trim();
                    }
                    MiddlewareProxy.getmRuntimeDataManager().setExtraCodes(extraCodes);
                }
            }
        }
        // The 36610 lines are split into one-character codes and values and passed with the saved
        // account-type index.
        String yybInfo = message.getStringValue(36610);
        if (yybInfo != null) {
            rawYybInfo = yybInfo;
            String[] yybList = yybInfo.split("\n");
            CodedValues positive = parseCodedLines(yybList);
            message.getIntValue(36610);

            int accountTypeIndex = getAccountTypeIndex();
            applyYybParts(positive, accountTypeIndex);
        }

        // The nature is reset to 1 on every reply. Only a first line that parses to 1 sets 2: "1"
        // gives 2, while "0" or "x" leave 1.
        mAccountNatureType = 1;
        value = message.getStringValue(36642);
        if (value != null) {
            String[] values = value.split("\n");
            if (values != null && values.length > 0) {
                try {
                    int xyyybFlag = Integer.parseInt(values[0]);
                    if (xyyybFlag == 1) {
                        mAccountNatureType = 2;
                    }
                } catch (Exception e) {
                }
            }
        }

        // An empty value still splits into one empty line, so "" is cached. The check on 36663
        // below skips empty text.
        String code = message.getStringValue(36661);
        if (code != null) {
            String[] codeList = code.split("\n");
            if (codeList.length > 0) {
                ConfigHolder.getInstance().setCachedValue(codeList[0]);
            }
        }

        code = message.getStringValue(36663);
        if (!TextUtils.isEmpty(code)) {
            String[] codeList = code.split("\n");
            if (codeList.length > 0) {
                WeiTuoCalculateUtil.parseConfig(codeList[0]);
            }
        }

    }

    /**
     * Type 4 replies return false, types 1 and 5 return true, and other types return false; a null
     * response throws.
     */
    public boolean handleResponse(DataResponse response) {
        int responseType = response.getType();
        switch (responseType) {
        // The same XML is parsed twice: first for the account or branch query, then for the
        // bind-phone query.
        case 4:
            AccountXmlHandler handler = new AccountXmlHandler();
            HexinUtils.stuffXml(new ByteArrayInputStream(response.getData()), handler);
            String action = handler.action;
            if (action != null && action.equals("query_account")) {
                Vector<HashMap<String, String>> rows = handler.rows;
                if (rows != null && rows.size() > 0) {
                    HashMap<String, String> account = rows.get(0);
                    // The first row's mobile is stored even when empty. Empty shows the bind
                    // dialog if the runtime asks for binding; otherwise the mobile request is
                    // sent.
                    String mobile = account.get("ckmobile");
                    UserInfo userInfo = MiddlewareProxy.getUserInfo();
                    if (userInfo != null) {
                        userInfo.setMobile(mobile);
                    }
                    if (mobile == null || mobile.length() == 0) {
                        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                        if (runtimeDataManager != null && runtimeDataManager.needsMobileBind()) {
                            showDialog(getResources().getString(R.string.mobile_bind_title), getResources().getString(R.string.mobile_bind_content));
                        }
                    } else {
                        requestWithMobile(true, mobile);
                    }
                }
            } else if (action != null && action.equals("wlh_query_yyb")) {
                // Needs yybManager to be set; the stored rows are reloaded before the subclass
                // redraws the list.
                yybManager.setQueryResult(handler.rows);
                yybManager.reloadYyb();
                refreshYybList();
            }
            PhoneBindXmlHandler bindHandler = new PhoneBindXmlHandler();
            HexinUtils.stuffXml(new ByteArrayInputStream(response.getData()), bindHandler);
            action = bindHandler.action;
            if (action != null && action.equals("query_bind_phonenum")) {
                String phoneNum = bindHandler.value;
                if (phoneNum != null && phoneNum.length() > 0) {
                    // A found number is stored on the user info and saved under the user id in
                    // "sp_userinfo_mobile_record", then used for the mobile request.
                    String phonenum = bindHandler.value;
                    UserInfo userInfo = MiddlewareProxy.getUserInfo();
                    userInfo.setMobile(phonenum);
                    SharedPrefs.putString(getContext(), "sp_userinfo_mobile_record", userInfo.getUserId(), phonenum);
                    requestWithMobile(true, phonenum);
                } else {
                    RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                    if (runtimeDataManager != null && runtimeDataManager.needsMobileBind()) {
                        showDialog(getResources().getString(R.string.mobile_bind_title), getResources().getString(R.string.mobile_bind_content));
                    }
                }
            }
            Logger.logSpeed(BIND_PHONE_REQUEST_ID, BIND_PHONE_ACTION_ID, response.getInstanceId(), 10, "COMPONENT_SHOW_ENTILY");
            return false;

        case 1:
        case 5:
            // Login replies (types 1 and 5) land here.
            if (needsRefresh) {
                TradeStateManager.getInstance().reset();
            }
            // Skips the next resetRuntimeState, so the runtime state just set up by this login is
            // kept.
            skipCleanup = false;
            ClientCallbackHost dispatcher = ClientCallbackHost.getInstance();
            TradeLoginForm request = TradeRequester.getInstance(getContext()).getRequest();
            // The login is dispatched with the current nature and branch, then gotoWeituoHost
            // checks the reply data.
            dispatcher.sendLoginRequest(request, mAccountNatureType, 0, getHandleWeituoYYBInfo());
            handleLoginResult(response, null, false);
            Logger.logSpeed(2602, 1803, response.getInstanceId(), 10, "COMPONENT_SHOW_ENTILY");
            ActionNavigator.recordValueEvent(getContext(), "", request.requestId);
            return true;
        default:
            break;
        }
        return false;
    }

    /**
     * Returns false for the message types that only show a dialog or reset; every other path
     * returns true and logs speed. A null or empty caption falls back to the default title.
     */
    public boolean handleTextStruct(ResultMessage textStruct) {
        int type = textStruct.getType();
        String caption = "提示";
        if (textStruct.getCaption() != null && !"".equals(textStruct.getCaption())) {
            caption = textStruct.getCaption();
        }
        String content = textStruct.getContent();
        Logger.logError(logTag, "handleTextStruct##" + content);
        // Messages from any frame other than the six listed go to this branch; those six go to the
        // else branch.
        if (textStruct.getFrameId() != 2012 && textStruct.getFrameId() != 2616 && textStruct.getFrameId() != 2602
                && textStruct.getFrameId() != 1803 && textStruct.getFrameId() != 1818 && textStruct.getFrameId() != 1817) {
            if (type == 3044) {
                loginXyAccount(content);
            } else if (type == 3052 || type == 3051) {
                showDialog(caption, content);
                return false;
            } else if (type == 3088) {
                showGoWeituoHostDialog(caption, content);
            } else if (type == 3114) {
                relogin();
            } else if (type == 3115) {
                // Clears the runtime state unless skipCleanup was just cleared, then tells the
                // handler to reset the login and shows the message.
                resetRuntimeState();
                handler.sendEmptyMessage(MSG_RESET_LOGIN);
                showDialog(caption, content);
                return false;
            } else if (DeviceUtil.isRzrqEnabled(getContext())
                    && content.equals(getResources().getString(R.string.tip_no_rzrq_permission))) {
                showTwoBtnDialog(getResources().getString(R.string.tip_open_rzrq_permission), "检测", 2);
                return false;
            } else if (!TextUtils.isEmpty(caption) && !TextUtils.isEmpty(content)) {
                showDialog(caption, content);
                return false;
            }
        } else {
            // For these types a temporary user starts the login once. Otherwise only 3026 with a
            // phone-number user name or a stored mobile calls onRiskCheckDone.
            if (type == 3026 || textStruct.getType() == 1026 || textStruct.getType() == 1013) {
                UserInfo userInfo = MiddlewareProxy.getUserInfo();
                if (userInfo.isTemporaryUser()) {
                    if (!ipoRemindShown) {
                        ipoRemindShown = true;
                        ipoRemindPending = true;
                        LoginManager.getInstance().startLogin();
                    }
                } else if ((HexinUtils.checkMobilePhonenumber(userInfo.getUserName())
                        || (userInfo.getMobile() != null && userInfo.getMobile().length() != 0)) && type == 3026) {
                    onRiskCheckDone();
                }
            }
            // The action is posted to the UI thread queue, not run inline.
            if (type == 3045) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        MiddlewareProxy.executorAction(new ActionRequest(1, 2630));
                    }
                });
            } else if (type == 3046) {
                if (content != null) {
                    showEmergencyNotice(content);
                }
            } else if (type == 3053) {
                // Nature 2 opens the reserved-info dialog unless one is showing; any other nature
                // only sets pendingYybPrompt.
                if (mAccountNatureType == 2) {
                    if (!yybDialogShowing) {
                        showYybInfoDialog();
                    }
                } else {
                    pendingYybPrompt = true;
                }
            } else if (type == 3055) {
                clearingTitle = getResources().getString(R.string.weituo_transaction_clearing_tip_title);
                if (!TextUtils.isEmpty(caption)) {
                    clearingTitle = caption;
                }
                if (content != null) {
                    showDialog(clearingTitle, content);
                }
            } else if (caption != null && content != null) {
                showDialog(caption, content);
            }
        }
        Logger.logSpeed(textStruct.getFrameId(), textStruct.getPageId(), textStruct.getInstanceId(), 10, "COMPONENT_SHOW_ENTILY");
        return true;
    }

    /**
     * Parallel arrays filled by parseCodedLines: index i of both comes from input line i, and both
     * are null for lines shorter than two characters.
     */
    public static class CodedValues {
        public String[] values;
        public String[] codes;
    }
}
