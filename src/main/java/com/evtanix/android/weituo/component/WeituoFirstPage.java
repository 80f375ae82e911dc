/*
 * Builds the trading first page: a LinearLayout that shows the current account, capital figures
 * and a configurable menu, and routes taps and incoming stock jumps to other frames through
 * MiddlewareProxy. onFinishInflate binds views, click listeners and feature flags. onForeground
 * checks login, then gives call-state, stock-jump, runtime-frame and queued actions a chance to
 * navigate away, and otherwise refreshes theme, menu, account text and capital data. Server
 * replies arrive in receive and in the inner ServerDataClient classes, which hand view work to
 * UiHandler or to posted runnables. Credit and stock-option relogin dialogs send ctrl-id request
 * strings and remember the typed account in fields, which receive stores and acts on when the
 * matching result code returns.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.onlinehall.NetWorkHallNewCustom;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.ListMenu;
import com.evtanix.app.QsConfigManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.plugininterface.StockListModel;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

import unnamed.AbstractUIManager;
import unnamed.AccountInfo;
import unnamed.AccountOptions;
import unnamed.ActionCommand;
import unnamed.ActionNavigator;
import unnamed.CommonMessage;
import unnamed.ActionRequest2;
import unnamed.ActionUtils;
import unnamed.ActivityHelper;
import unnamed.BridgeMessage;
import unnamed.CapitalManager;
import unnamed.ClientCallbackHost;
import unnamed.BaseComponentContainer;
import unnamed.ConfigReader;
import unnamed.ConfirmDialogUtil;
import unnamed.CtrlStruct;
import unnamed.ServerDataClient;
import unnamed.DateTimeHelper;
import unnamed.DialogFactory;
import unnamed.QueuedNoticeDialogFactory;
import unnamed.DialogQueueFactory;
import unnamed.FunctionConfig;
import unnamed.GotoFrameAction;
import unnamed.HexinKeyboard;
import unnamed.HostMenuManager;
import unnamed.IpoRemindHelper;
import unnamed.KeepAliveManager;
import unnamed.LoginState;
import unnamed.LoginUtil;
import unnamed.MultiAccountManager;
import unnamed.NewStockNotifier;
import unnamed.NewStockRequester;
import unnamed.PageComponent;
import unnamed.PageStockItem;
import unnamed.ParamTypeHelper;
import unnamed.PreferenceUtil;
import unnamed.TradeRequestBuilder;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.TradeLoginForm;
import unnamed.ResultMessage;
import unnamed.RiskCheckManager;
import unnamed.RuntimeDataManager;
import unnamed.TradePageIds;
import unnamed.SharedPrefsUtil;
import unnamed.AmLog;
import unnamed.StockCodeChecker;
import unnamed.StockItem;
import unnamed.StockOptionAccount;
import unnamed.StockOrder;
import unnamed.StockOrderRequest;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.UserInfoManager;
import unnamed.WeituoAccountManager;

/**
 * The page is its own ServerDataClient for requests sent with getInstanceId, the click listener
 * for every menu view, the exit button and the title-bar refresh button, the listener of the
 * save-account checkbox in the credit dialog, and the HostMenuManager listener when
 * weituohost_menu_dynamic is 10000.
 */
public class WeituoFirstPage extends LinearLayout implements ServerDataClient, PageComponent, BaseComponentContainer,
        View.OnClickListener, CapitalManager.CapitalCallback, CompoundButton.OnCheckedChangeListener,
        HostMenuManager.HostMenuListener {
    /**
     * Tag passed to RiskCheckManager.requestPage from onComponentContainerForeground when
     * weituo_login_request_risk_info is 10000; RZRQ_LOGIN_TAG below is the tag used after a result
     * 3044.
     */
    public static final String LOGIN_TAG = "login";

    public static final String RZRQ_LOGIN_TAG = "rzrqlogin";

    /**
     * Compared with the second line of ctrl 36656 in setCtrlStruct; a match opens frame 3727.
     */
    public static final String ZERO_STRING = "0";

    /**
     * Shown for any capital figure that is missing or fails HexinUtils.isNumerical, and by
     * formatWeituoAccountStr for an empty account.
     */
    public static final String PLACEHOLDER_TEXT = "--";

    private static final int DEFAULT_FLAG = 1;

    /**
     * Used three ways: the minimum gap between manual refreshes in attachStockShortcut, the delay
     * before new-stock queries, and the default time the more-account tip stays on screen.
     */
    private static final int REFRESH_DELAY_MS = 3000;

    /**
     * Time between showing the more-account popup in UiHandler and sending DISMISS_POP_UP_NOTICE.
     */
    private int moreAccountTipDelay = REFRESH_DELAY_MS;

    /**
     * Delay before showMoreAccountTip sends SHOW_POP_UP_NOTICE.
     */
    private int moreAccountTipDelayShort = 1000;

    /**
     * Message codes handled by UiHandler.handleMessage; senders put any extra value in
     * Message.obj.
     */
    public static final int SHOW_RZRQ_RELOGIN_DIALOG = 1;

    public static final int HIDE_RELOGIN_DIALOG_ACCOUNT = 2;

    /**
     * Shows the account row and save checkbox of the credit dialog; sent by
     * showCreditReloginDialog whenever the frame id is not RZRQ_RELOGIN_DIALOG_WITHOUT_ACCOUNT.
     */
    public static final int SHOW_RELOGIN_DIALOG_ACCOUNT = 3;
    /**
     * Not a message code but a frame id carried in Message.obj: showCreditReloginDialog and
     * performCreditRelogin compare against it to choose the password-only flow, while 3051 selects
     * the account-and-password flow.
     */
    public static final int RZRQ_RELOGIN_DIALOG_WITHOUT_ACCOUNT = 3052;

    /**
     * Message.obj carries the frame id passed on to showStockOptionReloginDialog.
     */
    public static final int SHOW_STOCK_OPTION_RELOGIN_DIALOG = 4;

    /**
     * Default target for neeq-market stock jumps in handleTradeRedirect; it is replaced by 3301,
     * 3302 or 3303 for trade styles 0, 1 and 2.
     */
    public static final int ZXQYGFZR_FIRSTPAGE_FRAME_ID = 3300;

    public static final int HANDLER_LOGIN_FIRST = 5;

    public static final int HANDLER_SHOW_BINDING_DIALOG = 6;
    /**
     * 显示弹出提示框
     */
    public static final int SHOW_POP_UP_NOTICE = 7;
    /**
     * 消失弹出提示框
     */
    public static final int DISMISS_POP_UP_NOTICE = 8;
    /**
     * 显示新股数量
     */
    public static final int SHOW_NEW_STOCK_NUMBER = 9;

    /**
     * 查询新股数量失败
     */
    public static final int SHOW_NEW_STOCK_NUMBER_FAILED = 10;

    /**
     * Carries a CtrlStruct in Message.obj to setCtrlStruct.
     */
    public static final int HANDLER_CTRL_UPDATE = 11;

    /**
     * setTextViewData reads capital values keyed by IDS[0], IDS[1] and IDS[3].
     */
    public static final int[] IDS = CapitalManager.CAPITAL_COLUMNS;

    /**
     * Page ids used as the second argument of MiddlewareProxy.request in handleFrameAction and
     * requestHbjjAction.
     */
    private final int fundFrameId = 2037;

    private final int jhlcFrameId = 20257;

    private final int hbjjFrameId = 20412;

    /**
     * Read from integer resources when the view is constructed; a navi page id of 0 makes
     * handleTradeRedirect open guozhaiOrderGoPage without a navigation page.
     */
    private int guozhaiOrderGoPage = getResources().getInteger(R.integer.guozhai_order_gopage);
    private int guozhaiOrderNaviPageId = getResources().getInteger(R.integer.guozhai_order_navi_pageid);

    /**
     * Set in initFunctionFlags; tradeCallback asks it whether the active account is a credit
     * account.
     */
    private WeituoAccountManager tradeAccount = null;

    public RelativeLayout accountLayout;
    public LinearLayout capitalLayout1;
    public LinearLayout capitalLayout2;
    private ImageView qsLogoImage;
    private TextView qsNameText;

    private TextView accountText;

    public TextView capitalTitleText;

    private TextView capitalValueText;

    public TextView shiziTitleText;

    public TextView yingkuiTitleText;

    private ImageView yingkuiTipsIcon;

    public TextView dryTitleText;

    private TextView yingkuiValueText;

    private TextView shiziValueText;

    public TextView dryValueText;

    // title右侧的刷新按钮
    public RelativeLayout titleSearchLayout;

    /**
     * Created with titleSearchLayout in initTitleSearch and set to null in onRemove, so
     * stopRefreshAnimation checks it before clearing the spin.
     */
    public ImageView titleSearchIcon;
    /**
     * Arrow zone, visible only when multi-account support is on and more than one account exists;
     * moreAccountClickZone is shown in the other case.
     */
    private RelativeLayout imgClickZone;

    private ImageView arrowImage;

    private RelativeLayout moreAccountClickZone;

    private View moreAccountBg;

    private TextView moreAccountText;

    private TextView yzzzTitleText;

    private TextView ipoTitleText;

    // 功能按钮
    public LinearLayout hostMenuLayout;

    public LinearLayout menuBuy;

    private ImageView menuBuyImage;

    public TextView menuBuyText;

    public LinearLayout menuSale;

    private ImageView menuSaleImage;

    public TextView menuSaleText;

    public LinearLayout menuWithdrawal;

    private ImageView menuWithdrawalImage;

    public TextView menuWithdrawalText;

    public LinearLayout menuHoldings;

    private ImageView menuHoldingsImage;

    public TextView menuHoldingsText;

    public LinearLayout menuSearch;

    private ImageView menuSearchImage;

    public TextView menuSearchText;
    /**
     * refreshTheme hides this on every call.
     */
    private ImageView redPoint;

    public LinearLayout menuMore;

    private ImageView menuMoreImage;

    private TextView menuMoreText;

    /**
     * ipoLayout and yzzzLayout are optional in the layout; listeners and theme are applied only
     * when both are found.
     */
    private LinearLayout ipoLayout;
    private LinearLayout yzzzLayout;

    public Button exitButton;

    /**
     * Today's date as yyyyMMdd, compared with the cached date to decide whether the stored
     * new-stock count is still valid.
     */
    private String newStockDate;

    /**
     * Built in bindViews and started on titleSearchIcon by attachStockShortcut;
     * stopRefreshAnimation clears it when capital data arrives or the page goes to the background.
     */
    private RotateAnimation refreshAnimation;

    /**
     * Item i must match child i of hostMenuLayout, because setNewStock looks up the view for an
     * item by its index.
     */
    public ListMenu.MenuItem hostMenuItems[];

    /**
     * Account number last shown; refreshAccountInfo clears the capital views when a new value
     * differs, and handleQsResponse uses the configured name only when this is non-null.
     */
    private String currentAccount;

    public boolean multiAccountSupported;

    public boolean multiAccountOnlyLogined;

    /**
     * When true, a credit-account notice in tradeCallback opens frame 2647 if LoginState reports
     * state 3.
     */
    private boolean wtLoginXyPtChange;

    /**
     * The credit dialog views below are replaced each time showCreditReloginDialog inflates a new
     * dialog and are null before the first one, hence the null checks in UiHandler.
     */
    private RelativeLayout creditAccountLayout;

    private EditText creditAccountEdit;

    private EditText creditPasswordEdit;

    /**
     * Assigned in styleCreditDialog, not in showCreditReloginDialog.
     */
    private TextView saveTextView;

    private CheckBox saveAccountCheckBox;

    private LayoutInflater inflater;

    /**
     * Non-null only while the more-account popup exists; dismissPopup resets it so the next show
     * builds a new window.
     */
    private PopupWindow morePopup;

    private PopupWindow tipPopup;

    /**
     * -1 means today's count is unknown; onForeground and the title-bar refresh request a new
     * count only while it is negative.
     */
    private int newStockNum = -1;

    /**
     * Created in onPageFinishInflate only when newStockNoticeFlag is 10000; every caller checks
     * that flag first.
     */
    private NewStockReceiver newStockReceiver;

    /**
     * Account sent in the latest account-and-password credit request; receive uses it for result
     * 3044 to save the account and build the credit AccountInfo.
     */
    private String creditReloginAccount;

    /**
     * Option account sent in the latest stock-option login; receive stores it for result 3121
     * under a key that includes the user account.
     */
    private String pendingAccount;

    /**
     * Set only after a stock-option request is sent, so the dismiss listener can tell a submitted
     * dialog from a cancelled one.
     */
    private boolean isRelogged = false;

    public BridgeMessage runtimeParam;

    private String anxinKcbUrl;

    /**
     * Stock order waiting for stock-option login; receive for result 3121 opens 3616 with it
     * instead of 3601.
     */
    public BridgeMessage pendingNavAction = null;

    /**
     * Created in bindViews; both relogin dialogs bind their edit boxes to it, so they need
     * bindViews to have run first.
     */
    private HexinKeyboard keyboardHelper;

    /**
     * Mirrors the credit dialog's save checkbox through onCheckedChanged and decides whether
     * result 3044 saves or removes the account.
     */
    private boolean saveAccountChecked = false;

    /**
     * Set by handleRuntimeAction before it calls handleFrameAction.
     */
    public boolean hasPendingAction;

    /**
     * Navigation delivered through parseRuntimeParam; dispatchPendingAction runs it once on the
     * next foreground and onBackground drops it.
     */
    public GotoFrameAction pendingAction;
    /**
     * Filled from each ResultMessage; the posted dialog runnables read these fields when they run,
     * so they show the text of the latest message received.
     */
    private String dialogCaption = null;
    private String dialogContent = null;

    /**
     * Both flags are read once in bindViews and only the value 10000 turns on their paths;
     * newStockNoticeFlag uses the server query, xgxzTipFlag uses NewStockRequester.
     */
    private int newStockNoticeFlag = 0;

    /**
     * When 10000, stock-option login is sent from the saved user credentials by
     * requestAccountLogin instead of showing the relogin dialog.
     */
    public int ggqqLoginMode;

    private int xgxzTipFlag = 0;

    /**
     * Created lazily by requestHangqing and dropped in onBackground after it is unregistered.
     */
    public HangqingReceiver hangqingReceiver = null;

    /**
     * Created in initFunctionFlags and requests capital data for the page.
     */
    public CapitalManager holdingsHelper = null;

    /**
     * True from the end of a full onForeground pass until onBackground; requestHangqing does
     * nothing while it is false.
     */
    public boolean isForeground = false;

    /**
     * Frame id delivered by parseRuntimeParam; non-zero makes handleRuntimeAction open it, and
     * handleFrameAction resets it to 0.
     */
    public int pendingRequestFrame = 0;

    private RiskCheckManager.RiskCheckTask riskInfoRequest;

    private AccountInfoReceiver accountInfoReceiver;

    private CustomerIdReceiver customerIdReceiver;

    /**
     * A plain Handler created during construction, so it runs on the looper of the thread that
     * builds the view.
     */
    public UiHandler messageHandler = new UiHandler();

    /**
     * Time of the last accepted manual refresh; starting at 0 makes the first updateCaptialView
     * see a huge gap and stop the spin at once.
     */
    private long lastRefreshTime = 0L;

    /**
     * All three constructors leave setup to onFinishInflate; only field initializers, such as the
     * guozhai resource reads, run here.
     */
    public WeituoFirstPage(Context context) {
        super(context);
    }

    public WeituoFirstPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WeituoFirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds and shows the credit login dialog; frameId RZRQ_RELOGIN_DIALOG_WITHOUT_ACCOUNT gives
     * a password-only form, any other id asks for account and password, and both the OK button and
     * the keyboard's done action call performCreditRelogin.
     */
    private void showCreditReloginDialog(final int frameId) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.component_weituo_rzrq_relogin_confirmdialog, null);
        creditAccountLayout = (RelativeLayout) contentView.findViewById(R.id.account_layout);
        saveAccountCheckBox = (CheckBox) contentView.findViewById(R.id.save_account_cb);
        saveAccountCheckBox.setOnCheckedChangeListener(this);
        creditAccountEdit = (EditText) contentView.findViewById(R.id.account_et);
        creditPasswordEdit = (EditText) contentView.findViewById(R.id.tranction_password_et);
        // Both edit boxes are registered with keyboardHelper so that the onImeAction listener set
        // further down can move focus and submit.
        HexinKeyboard.EditBinder accountHexinkeyboardBinder = new HexinKeyboard.EditBinder(creditAccountEdit, 7);
        keyboardHelper.addEditBinder(accountHexinkeyboardBinder);
        HexinKeyboard.EditBinder privHexinkeyboardBinder = new HexinKeyboard.EditBinder(creditPasswordEdit, 7);
        keyboardHelper.addEditBinder(privHexinkeyboardBinder);
        creditAccountEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        creditAccountEdit.setImeActionLabel("", EditorInfo.IME_ACTION_NEXT);
        creditPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        creditPasswordEdit.setImeActionLabel(getResources().getString(R.string.button_ok), EditorInfo.IME_ACTION_DONE);

        // With password_input_char 10000 the password box takes ordinary text while still masking
        // it.
        if (MiddlewareProxy.getFunctionManager().getInt("password_input_char", 0) == 10000) {
            creditPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            creditPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        // Read once and captured, so the submit paths use the same login style the dialog was
        // built with.
        final int loginStyle = MiddlewareProxy.getFunctionManager().getInt("is_rzrq_login_style", 0);
        if (loginStyle == 0) {
            // The saved account is keyed by the current trading account's number, so each trading
            // account keeps its own saved credit account; receive writes or removes the same key
            // after result 3044.
            final String account = SharedPrefsUtil.getString(getContext(), "_sp_save_rzrq_login_account_by_jiaoyi",
                    WeituoAccountManager.getInstance().getCurrentAccount().getAccount());
            if (account != null && !"".equals(account)) {
                // Posted so the text, focus and checkbox changes apply after this method has
                // finished building the dialog.
                post(new Runnable() {
                    @Override
                    public void run() {
                        creditAccountEdit.setText(account);
                        creditPasswordEdit.requestFocus();
                        // setChecked fires onCheckedChanged, so saveAccountChecked follows the
                        // prefilled state.
                        saveAccountCheckBox.setChecked(true);
                    }
                });
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // With no saved account, focus starts on the account box and saving is off
                        // unless the user ticks it.
                        creditAccountEdit.requestFocus();
                        saveAccountCheckBox.setChecked(false);
                    }
                });
            }
        } else if (loginStyle == 10000) {
            // 已保存的账号只显示部分，且不可编辑
            String account = SharedPrefsUtil.getString(getContext(), "_sp_save_rzrq_login_account_by_jiaoyi",
                    WeituoAccountManager.getInstance().getCurrentAccount().getAccount());
            if (account != null && !"".equals(account)) {
                // The box shows a masked value that cannot be sent, so it is disabled and
                // performCreditRelogin substitutes the saved account when loginStyle is 10000.
                creditAccountEdit.setEnabled(false);
                // Characters 3 to 7 are replaced with five asterisks, so "12345678901" becomes
                // "123*****901". A shorter saved account keeps its first three characters.
                creditAccountEdit.setText(account.substring(0, Math.min(3, account.length())) + "*****"
                        + account.substring(Math.min(8, account.length())));
                ((TextView) contentView.findViewById(R.id.tranction_password_tv)).setText("信用密码：");

                post(new Runnable() {
                    @Override
                    public void run() {
                        creditPasswordEdit.requestFocus();
                        // The save option is hidden but left checked, so a successful login keeps
                        // the account saved.
                        saveAccountCheckBox.setVisibility(View.GONE);
                        saveAccountCheckBox.setChecked(true);
                        saveTextView.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }

        // Style 10000 keeps its own layout; the other styles toggle the account row through
        // UiHandler, where the hide message also hides the save option and focuses the password.
        if (loginStyle != 10000) {
            if (RZRQ_RELOGIN_DIALOG_WITHOUT_ACCOUNT == frameId) {
                messageHandler.sendEmptyMessage(HIDE_RELOGIN_DIALOG_ACCOUNT);
            } else {
                messageHandler.sendEmptyMessage(SHOW_RELOGIN_DIALOG_ACCOUNT);
            }
        }

        // Must run after the edit boxes and checkbox are assigned because it colours them; it also
        // sets saveTextView, which the posted runnables above read later.
        styleCreditDialog(contentView);

        // The OK button passes the dialog it was clicked on, so performCreditRelogin can dismiss
        // it after a request is sent.
        final Dialog dialog = DialogFactory.createCustomDialog(getContext(), "信用账号登录", contentView, getResources().getString(R.string.button_ok),
                new DialogFactory.ButtonListener() {

                    @Override
                    public void onClick(View v, Dialog clickedDialog) {
                        performCreditRelogin(frameId, creditPasswordEdit.getText().toString(), clickedDialog, creditAccountEdit
                                .getText().toString(), loginStyle);

                    }
                });
        // Closing the dialog in any way also hides keyboardHelper's keyboard.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                keyboardHelper.hideKeyboard();
            }

        });

        // The next action on the account box only moves focus; the action on any other bound view
        // submits like the OK button.
        HexinKeyboard.OnKeyActionListener onKeyActionListener = new HexinKeyboard.OnKeyActionListener() {
            @Override
            public void onImeAction(int actionId, View superView) {
                if (superView == creditAccountEdit) {
                    creditPasswordEdit.requestFocus();
                } else {
                    performCreditRelogin(frameId, creditPasswordEdit.getText().toString(), dialog, creditAccountEdit
                            .getText().toString(), loginStyle);
                }
            }
        };

        keyboardHelper.setOnKeyActionListener(onKeyActionListener);
        // Registers keyboardHelper with the current page before the dialog shows.
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboardHelper);
        HexinUtils.adjustHXKeyBoard(dialog);
        dialog.show();
    }

    /**
     * Applies theme colours to the credit dialog and assigns saveTextView; it expects
     * creditAccountEdit, creditPasswordEdit and saveAccountCheckBox to be set.
     */
    private void styleCreditDialog(View view) {
        TextView accountLabel = (TextView) view.findViewById(R.id.account_tv);
        TextView passwordLabel = (TextView) view.findViewById(R.id.tranction_password_tv);
        saveTextView = (TextView) view.findViewById(R.id.save_text);
        View split1 = view.findViewById(R.id.split1);
        View split2 = view.findViewById(R.id.split2);
        view.setBackgroundColor(ThemeManager.getColor(getContext(),
                com.evtanix.lib.hxui.R.color.hxui_common_color_dialog_bg_solid));
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int divideColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int hintColor = ThemeManager.getColor(getContext(), R.color.text_input_light_color);
        accountLabel.setTextColor(textColor);
        passwordLabel.setTextColor(textColor);
        creditAccountEdit.setHintTextColor(hintColor);
        creditAccountEdit.setTextColor(textColor);
        creditPasswordEdit.setHintTextColor(hintColor);
        creditPasswordEdit.setTextColor(textColor);
        saveAccountCheckBox.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.checkbox_openmultiaccount));
        saveTextView.setTextColor(textColor);
        split1.setBackgroundColor(divideColor);
        split2.setBackgroundColor(divideColor);
    }

    /**
     * Sends the credit login to page 2602, request 1989 as a reqctrl=2020 string; on empty input
     * it shows a toast and leaves the dialog open.
     */
    private void performCreditRelogin(int frameId, final String password, final Dialog dialog, String acceunt, int loginStyle) {
        // Marked as a second login on every call, before the input is checked.
        SharedPrefsUtil.putBoolean(getContext(), "is_second_login", "_key_second_login", true);
        StringBuffer request = new StringBuffer("reqctrl=2020\n");
        // The password-only form sends ctrl 36699 with the password and ctrl 2916 with 2, for
        // example
        // "reqctrl=2020\nctrlcount=2\nctrlid_0=36699\nctrlvalue_0=pwd\nctrlid_1=2916\nctrlvalue_1=2".
        if (frameId == RZRQ_RELOGIN_DIALOG_WITHOUT_ACCOUNT) {
            if (!"".equals(password)) {
                request.append("ctrlcount=2\nctrlid_0=36699\nctrlvalue_0=").append(password).append("\nctrlid_1=2916\nctrlvalue_1=2");
                MiddlewareProxy.request(2602, 1989, getInstanceId(), request.toString());
                keyboardHelper.hideKeyboard();
                dialog.dismiss();
            } else {
                ToastUtil.makeText(getContext(), "请输入密码！", 2000, 1).show();
            }
        } else {
            // In style 10000 the account box holds a masked value, so a non-empty saved account
            // replaces it before the request is built.
            if (loginStyle == 10000) {
                String acceountTemp = SharedPrefsUtil.getString(getContext(), "_sp_save_rzrq_relogin_account", "rzrq_relogin_account");

                if (acceountTemp != null && !"".equals(acceountTemp)) {
                    acceunt = acceountTemp;
                }
            }
            // Both fields are required; the request sends ctrl 36698 with the account and 36699
            // with the password.
            if (!TextUtils.isEmpty(acceunt) && !TextUtils.isEmpty(password)) {
                // Stored for receive, which saves it after result 3044 if the save box is ticked.
                creditReloginAccount = acceunt;
                request.append("ctrlcount=2\nctrlid_0=36698\nctrlvalue_0=").append(acceunt).append("\nctrlid_1=36699\nctrlvalue_1=").append(password);
                MiddlewareProxy.request(2602, 1989, getInstanceId(), request.toString());
                keyboardHelper.hideKeyboard();
                dialog.dismiss();
                // The typed credentials are handed to WeituoAccountManager as account options once
                // the request has been sent.
                AccountOptions accountOption = new AccountOptions();
                accountOption.setAccount(acceunt);
                accountOption.setPassword(password);
                WeituoAccountManager.getInstance().setAccountOptions(accountOption);
            } else {
                ToastUtil.makeText(getContext(), "账号或密码为空！", 2000, 1).show();
            }
        }
    }

    /**
     * Builds and shows the stock-option login dialog, prefilled with the option account saved for
     * the current user; OK and the keyboard's done action call performStockOptionRelogin and
     * cancel only dismisses.
     */
    private void showStockOptionReloginDialog(int frameid) {
        // Reset for each new dialog so the dismiss listener starts from "not submitted".
        isRelogged = false;
        Dialog dialog = buildStockOptionDialog(getContext());
        final EditText accountEdit = (EditText) dialog.findViewById(R.id.tranction_account_et);
        HexinKeyboard.EditBinder accountHexinkeyboardBinder = new HexinKeyboard.EditBinder(accountEdit, 7);
        keyboardHelper.addEditBinder(accountHexinkeyboardBinder);

        final EditText passwordEdit = (EditText) dialog.findViewById(R.id.tranction_password_et);
        HexinKeyboard.EditBinder privHexinkeyboardBinder = new HexinKeyboard.EditBinder(passwordEdit, 7);
        keyboardHelper.addEditBinder(privHexinkeyboardBinder);

        final Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_btn);

        accountEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        accountEdit.setImeActionLabel("", EditorInfo.IME_ACTION_NEXT);
        passwordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordEdit.setImeActionLabel(getResources().getString(R.string.button_ok), EditorInfo.IME_ACTION_DONE);

        // The saved option account key ends with the user account, matching the key receive writes
        // for result 3121.
        String account = UserInfoManager.getInstance(getContext()).getAccount();
        final String savedAccount = SharedPrefsUtil.getString(getContext(), "_sp_save_stock_option_relogin_account",
                "stock_option_relogin_account" + account);

        if (savedAccount != null && !"".equals(savedAccount)) {
            post(new Runnable() {
                @Override
                public void run() {
                    accountEdit.setText(savedAccount);
                    passwordEdit.requestFocus();
                }
            });
        }
        final Dialog tempDialog = dialog;
        // Next on the account box moves to the password; the action on any other bound view
        // submits.
        HexinKeyboard.OnKeyActionListener clickListener = new HexinKeyboard.OnKeyActionListener() {
            @Override
            public void onImeAction(int id, View superView) {
                if (superView == accountEdit) {
                    passwordEdit.requestFocus();
                } else {
                    performStockOptionRelogin(accountEdit.getText().toString(), passwordEdit.getText().toString(),
                            tempDialog);
                }
            }
        };

        keyboardHelper.setOnKeyActionListener(clickListener);

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                performStockOptionRelogin(accountEdit.getText().toString(), passwordEdit.getText().toString(), tempDialog);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempDialog.dismiss();
            }
        });

        // Closing without a submitted login clears the runtime jump stock, so handleTradeRedirect
        // does not replay the pending order on a later foreground.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!isRelogged) {
                    RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
                    if (dataManager != null) {
                        dataManager.setJumpStock(null);
                    }
                }
                dialogInterface.dismiss();
                keyboardHelper.hideKeyboard();
            }

        });
        HexinUtils.adjustHXKeyBoard(dialog);
        dialog.show();
    }

    /**
     * Sends the option login to page 3600, request 22000, with ctrl 34305 for the account and
     * 34306 for the password, for example
     * "ctrlcount=2\nctrlid_0=34305\nctrlvalue_0=acc\nctrlid_1=34306\nctrlvalue_1=pwd"; empty input
     * only shows a toast.
     */
    private void performStockOptionRelogin(String account, String password, Dialog dialog) {
        SharedPrefsUtil.putBoolean(getContext(), "is_second_login", "_key_second_login", true);
        StringBuffer request = new StringBuffer();
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            // Remembered for receive, which saves it after result 3121.
            pendingAccount = account;
            request.append("ctrlcount=2\nctrlid_0=34305\nctrlvalue_0=").append(account)
                    .append("\nctrlid_1=34306\nctrlvalue_1=").append(password);
            MiddlewareProxy.request(3600, 22000, getInstanceId(), request.toString());
            keyboardHelper.hideKeyboard();
            // Set before dismiss so the dismiss listener sees a submitted login and keeps the jump
            // stock.
            isRelogged = true;
            dialog.dismiss();
            StockOptionAccount optionAccount = new StockOptionAccount();
            optionAccount.setAccount(account);
            optionAccount.setPassword(password);
            WeituoAccountManager.getInstance().setStockOptionLoginInfo(optionAccount);
        } else {
            ToastUtil.makeText(getContext(), "账号或密码为空！", 2000, 1).show();
        }
    }

    /**
     * Inflates and themes the stock-option dialog layout and wraps it with DialogFactory; a null
     * context yields null.
     */
    private Dialog buildStockOptionDialog(Context context) {
        if (context == null) {
            return null;
        }
        View dialogLayout = LayoutInflater.from(context).inflate(
                R.layout.component_weituo_stock_option_relogin_confirmdialog, null);
        dialogLayout.setBackgroundColor(ThemeManager.getColor(context, R.color.global_bg));
        int color_text_dark = ThemeManager.getColor(context, R.color.text_dark_color);
        int color_list_divide = ThemeManager.getColor(context, R.color.list_divide_color);
        int color_text_light = ThemeManager.getColor(context, R.color.text_light_color);
        int new_blue = ThemeManager.getColor(context, R.color.new_blue);

        dialogLayout.findViewById(R.id.top_line).setBackgroundColor(color_list_divide);
        dialogLayout.findViewById(R.id.split1).setBackgroundColor(color_list_divide);
        ((TextView) dialogLayout.findViewById(R.id.dialog_title)).setTextColor(color_text_dark);
        ((TextView) dialogLayout.findViewById(R.id.account_tv)).setTextColor(color_text_dark);
        ((TextView) dialogLayout.findViewById(R.id.tranction_password_tv)).setTextColor(color_text_dark);

        EditText account = (EditText) dialogLayout.findViewById(R.id.tranction_account_et);
        account.setHintTextColor(color_text_light);
        account.setTextColor(color_text_dark);

        EditText psw = (EditText) dialogLayout.findViewById(R.id.tranction_password_et);
        psw.setHintTextColor(color_text_light);
        psw.setTextColor(color_text_dark);

        Button okBtn = (Button) dialogLayout.findViewById(R.id.ok_btn);
        okBtn.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_dialog_btn_bg));
        okBtn.setTextColor(new_blue);

        Button cancelBtn = (Button) dialogLayout.findViewById(R.id.cancel_btn);
        cancelBtn.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_dialog_btn_bg));
        cancelBtn.setTextColor(color_text_light);

        dialogLayout.findViewById(R.id.bottom_line).setBackgroundColor(new_blue);
        dialogLayout.findViewById(R.id.vline1).setBackgroundColor(new_blue);

        return DialogFactory.createViewDialog(context, dialogLayout);
    }

    /**
     * No menu items are handled here; returning false leaves the selection to other handlers.
     */
    @Override
    public boolean onMenuItemSelected(MenuItem menu) {
        return false;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage res) {
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        runtimeParam = res;
        // A type-60 value is skipped once when jumping is not allowed, and that skip re-enables
        // jumping for the next one.
        if (res != null && res.getValueType() == 60) {
            RuntimeDataManager runtimedataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (!runtimedataManager.isJumpAllowed()) {
                runtimedataManager.setJumpAllowed(true);
                return;
            }
            // 跳到两融的页面
            if (((Integer) res.getValue()).intValue() == 4) {
                // Same routing as handleFrameAction for frame 2647: not logged in asks for login,
                // rzrq already logged in opens 2647, a skip setting sends ctrl 2916 with 1,
                // otherwise the credit dialog is queued.
                if (dataManager != null && !dataManager.isLogin()) {
                    requireLogin();
                } else if (dataManager.isRzrqLogin()) {
                    MiddlewareProxy.executorAction(new GotoFrameAction(0, 2647));
                } else if (isSkipRzrqLogin()) {
                    MiddlewareProxy.request(2602, 1989, getInstanceId(),
                            "reqctrl=2020\nctrlcount=1\nctrlid_0=2916\nctrlvalue_0=1");
                } else {
                    // The dialog is shown through UiHandler, with Message.obj choosing the
                    // password-only frame id when is_rzrq_login_hide_account is 10000 and 3051
                    // otherwise.
                    Message msg = new Message();
                    if (MiddlewareProxy.getFunctionManager().getInt("is_rzrq_login_hide_account", 0) == 10000) {
                        msg.obj = RZRQ_RELOGIN_DIALOG_WITHOUT_ACCOUNT;
                    } else {
                        msg.obj = 3051;
                    }
                    msg.what = SHOW_RZRQ_RELOGIN_DIALOG;
                    messageHandler.sendMessage(msg);
                }
            }
        } else if (res != null && res.getValue() instanceof Integer) {
            // Opened later by handleRuntimeAction during onForeground.
            pendingRequestFrame = (Integer) res.getValue();
        } else if (res != null && res.getValue() instanceof GotoFrameAction) {
            pendingAction = (GotoFrameAction) res.getValue();
        }

    }

    /**
     * 退出交易账户
     */
    public void logoutAccount() {
        // Clears the runtime bind manager, turns off KeepAliveManager and then logs out the
        // default account; showExitDialog calls this when the exit is confirmed.
        MiddlewareProxy.getmRuntimeDataManager().getBindManager().clear();
        WeituoAccountManager accountManager = WeituoAccountManager.getInstance();
        if (accountManager != null) {
            KeepAliveManager.getInstance().setEnabled(false);
            accountManager.logoutDefault();
        }
    }

    /**
     * Requests real-time data for one stock code and passes the returned tables to
     * holdingsHelper.analyzeHangqingTable.
     */
    public class HangqingReceiver implements ServerDataClient {

        /**
         * Set by requestHangqing before each request; with an empty code request sends nothing.
         */
        public String stockCode = "";

        @Override
        public void receive(ResponseData response) {
            if (response instanceof StuffTableStruct) {
                // holdingsHelper is read at delivery time and skipped when null.
                CapitalManager capitalManager = holdingsHelper;
                if (capitalManager != null) {
                    capitalManager.analyzeHangqingTable((StuffTableStruct) response);
                }
            }
        }

        @Override
        public void request() {
            if (!"".equals(stockCode)) {
                try {
                    // Real-time request on 2250 with request 1307; onBackground unregisters this
                    // receiver and stops real-time data on 2250.
                    MiddlewareProxy.request(2250, 1307, ReceiverInstanceRegistry.register(this), stockCode,
                            true, false);
                } catch (QueueFullException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Called from tradeCallback when the account changes, so stale quote replies are no longer
         * delivered.
         */
        public void unregister() {
            ReceiverInstanceRegistry.unregister(this);
        }

    }

    /**
     * 处理从其他页面带入的股票跳转，已跳转返回true
     */
    public boolean handleTradeRedirect(RuntimeDataManager runtimeManager) {
        // Returns true only when the else branch navigates or an option order is opened directly;
        // a StockOrder that needs option login and a PageStockItem both return false, so
        // onForeground goes on to its other checks.
        if (runtimeManager != null && runtimeManager.getJumpStock() != null) {
            StockItem stockOrder = runtimeManager.getJumpStock();
            // A StockOrder is held in pendingNavAction as CommonMessage 49 and opened in frame
            // 3616 once option login is in place.
            if (stockOrder instanceof StockOrder) {
                runtimeManager.setJumpStock(null);
                pendingNavAction = new CommonMessage(49, stockOrder);
                // Already logged in to options, so the order goes straight to frame 3616.
                if (runtimeManager.isStockOptionLogin()) {
                    ActionRequest2 action = new GotoFrameAction(0, 3616);
                    action.setParam(pendingNavAction);
                    MiddlewareProxy.executorAction(action);
                    return true;
                }
                // Otherwise login starts from saved credentials in mode 10000, or through the
                // relogin dialog in any other mode.
                if (ggqqLoginMode == 10000) {
                    requestAccountLogin();
                } else {
                    showStockOptionReloginDialog(3075);
                }
            } else if (stockOrder instanceof PageStockItem) {
                // A PageStockItem opens its own page id only for a neeq market and is dropped
                // otherwise.
                runtimeManager.setJumpStock(null);
                if (StockCodeChecker.isNeeqMarket(stockOrder.marketId)) {
                    ActionRequest2 action = new GotoFrameAction(1, ((PageStockItem) stockOrder).getPageId());
                    action.setParam(new BridgeMessage(12, stockOrder));
                    MiddlewareProxy.executorAction(action);
                }
            } else {
                // 跳转后清空，避免返回后再次跳转
                runtimeManager.setJumpStock(null);
                // Read before the jump stock is classified; only 10000 sends kcb stocks through
                // the navigation page below.
                int kcbStatus = MiddlewareProxy.getFunctionManager().getInt("is_support_kcb_in_transaction", 0);
                boolean isKcb = StockCodeChecker.isKcbStock(stockOrder);
                // For a neeq stock with menu 3300 and not kcb, trade style picks the frame: 0
                // gives 3301, 1 gives 3302, 2 gives 3303, any other style keeps 3300.
                if (StockCodeChecker.isNeeqMarket(stockOrder.marketId)) {
                    int frameId = ZXQYGFZR_FIRSTPAGE_FRAME_ID;
                    if (MiddlewareProxy.isContainMenu(ZXQYGFZR_FIRSTPAGE_FRAME_ID) && !isKcb) {
                        int radioTradeStyle = runtimeManager.getTradeStyle();
                        if (radioTradeStyle == 0) {
                            frameId = 3301;
                        } else if (radioTradeStyle == 1) {
                            frameId = 3302;
                        } else if (radioTradeStyle == 2) {
                            frameId = 3303;
                        }

                        // With zxqygz_support_guzhuanxingui, style 8 opens the chosen frame
                        // directly; other styles go through ActionCommand 4182 with the stock as
                        // CommonMessage 1.
                        if (getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)) {
                            ActionRequest2 action;
                            if (radioTradeStyle == 8) {
                                action = new GotoFrameAction(0, frameId);
                            } else {
                                action = new ActionCommand(0, 4182, frameId);
                                action.setParam(new CommonMessage(1, stockOrder));
                            }
                            MiddlewareProxy.executorAction(action);
                            return true;
                        }
                        // Without that setting, the frame opens with the stock as BridgeMessage
                        // 12.
                        ActionRequest2 action = new GotoFrameAction(1, frameId);
                        action.setParam(new BridgeMessage(12, stockOrder));
                        MiddlewareProxy.executorAction(action);
                        return true;
                    }
                }

                // Guozhai stocks are routed to the configured order page only when menu 4625 or
                // 4629 exists.
                if (StockCodeChecker.isGuozhaiStock(stockOrder.marketId, stockOrder.code)
                        && (MiddlewareProxy.isContainMenu(4625) || MiddlewareProxy.isContainMenu(4629))) {
                    // guozhaiOrderNaviPageId为0时不带导航页
                    if (guozhaiOrderNaviPageId != 0) {
                        ActionUtils.gotoFrameWithNavi(0, guozhaiOrderNaviPageId, guozhaiOrderGoPage, 1,
                                stockOrder, false);
                    } else {
                        ActionUtils.gotoFrame(0, guozhaiOrderGoPage, 1, stockOrder);
                    }
                } else {
                    // Stocks that are not kcb, or kcb while kcb support is not 10000, use
                    // launchTradePage and return its result.
                    if (kcbStatus != 10000 || !StockCodeChecker.isKcbStock(stockOrder)) {
                        return launchTradePage(runtimeManager.getTradeStyle(), stockOrder);
                    }
                    // Kcb stocks open through navi page 3241; style 0 gives 3235, 1 gives 3236, 2
                    // gives 3245 and any other 3242.
                    int tradeStyle = runtimeManager.getTradeStyle();
                    ActionUtils.gotoFrameWithNavi(0, 3241, tradeStyle == 0 ? 3235 : tradeStyle == 1 ? 3236
                            : tradeStyle == 2 ? 3245 : 3242, 1, stockOrder, false);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the trade page for a stock by style: 0 gives 2682, 1 gives 2604, 8 gives 2605 and any
     * other 2683, the same frames buildMenuAction uses for buy, sale, holdings and withdrawal; a
     * null item or empty code returns false.
     */
    private boolean launchTradePage(int style, StockItem stockItem) {
        if (stockItem != null) {
            String stockCode = stockItem.code;
            if (stockCode != null && !"".equals(stockCode)) {
                ActionRequest2 tq;
                if (style == 0) {
                    tq = new ActionCommand(0, TradePageIds.getTradePageId(), 2682);
                } else if (style == 1) {
                    tq = new ActionCommand(0, TradePageIds.getTradePageId(), 2604);
                } else if (style == 8) {
                    tq = new ActionCommand(0, TradePageIds.getTradePageId(), 2605);
                } else {
                    tq = new ActionCommand(0, TradePageIds.getTradePageId(), 2683);
                }
                // A new request is built from name, code and market and keeps the item's
                // extraInfo.
                StockItem request = new StockOrderRequest(stockItem.name,
                        stockItem.code, stockItem.marketId);
                request.extraInfo = stockItem.extraInfo;
                tq.setParam(new CommonMessage(21, request));
                MiddlewareProxy.executorAction(tq);
                // Clears any pending call state so handleCallState does not open the page again.
                if (ActivityHelper.getInstance() != null) {
                    ActivityHelper.getInstance().clearCallState();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the 3180 page for a stock by style: 0 gives 3181, 1 gives 3182, 8 gives 3183 and any
     * other 3184; nothing happens unless both name and code are non-empty.
     */
    private void openRelatedPage(int style, String stockCode, String stockName) {
        if (stockName != null && !"".equals(stockName) && stockCode != null && !"".equals(stockCode)) {
            ActionRequest2 ar;
            if (style == 0) {
                ar = new ActionCommand(0, 3180, 3181);
            } else if (style == 1) {
                ar = new ActionCommand(0, 3180, 3182);
            } else if (style == 8) {
                ar = new ActionCommand(0, 3180, 3183);
            } else {
                ar = new ActionCommand(0, 3180, 3184);
            }
            StockOrderRequest request = new StockOrderRequest(stockCode,
                    stockName);
            ar.setParam(new CommonMessage(21, request));
            MiddlewareProxy.executorAction(ar);
            if (ActivityHelper.getInstance() != null) {
                ActivityHelper.getInstance().clearCallState();
            }
        }
    }

    /**
     * 查询当天可申购的新股数量
     */
    private void checkNewStockNotice() {
        // Reuses today's cached new-stock count when present and otherwise schedules a fresh query
        // after REFRESH_DELAY_MS, picking the server receiver when newStockNoticeFlag is 10000 and
        // NewStockRequester when xgxzTipFlag is 10000.
        newStockDate = HexinUtils.getFormatTime(new Date().getTime(), "yyyyMMdd");

        String newStockDateToday = PreferenceUtil.getString(getContext(), "SP_YJDX_NOTIFY_SETTING",
                "sp_key_newstock_today");
        SharedPreferences sp = getContext().getSharedPreferences("SP_YJDX_NOTIFY_SETTING",
                Context.MODE_PRIVATE);
        // The cached count is trusted only when the stored date equals today's yyyyMMdd string.
        if (newStockDateToday != null && newStockDateToday.equals(newStockDate)) {
            newStockNum = sp.getInt("sp_key_newstock_num", -1);
            // -1 means no count was stored for today yet, so a query is scheduled instead.
            if (newStockNum == -1) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (newStockNoticeFlag == 10000) {
                            newStockReceiver.request();
                        } else if (xgxzTipFlag == 10000) {
                            NewStockRequester.getInstance().requestNewStock(getContext(), false, messageHandler, false);
                        }
                    }
                }, REFRESH_DELAY_MS);
            } else if (newStockNum >= 0) {
                // A stored count of 0 or more is shown without a new query.
                Message msg = new Message();
                msg.what = SHOW_NEW_STOCK_NUMBER;
                msg.obj = newStockNum;
                messageHandler.sendMessage(msg);
            }
        } else {
            // A new day resets the cached count to -1 and stores today's date before querying.
            PreferenceUtil.putInt(getContext(), "SP_YJDX_NOTIFY_SETTING", "sp_key_newstock_num", -1);
            PreferenceUtil.putString(getContext(), "SP_YJDX_NOTIFY_SETTING", "sp_key_newstock_today", newStockDate);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (newStockNoticeFlag == 10000) {
                        newStockReceiver.request();
                    } else if (xgxzTipFlag == 10000) {
                        NewStockRequester.getInstance().requestNewStock(getContext(), false, messageHandler, false);
                    }
                }
            }, REFRESH_DELAY_MS);
        }
    }

    /**
     * Builds hostMenuItems from resources; onForeground turns them into views through addMenuItem.
     */
    private void initMenuItems() {
        String[] names;
        String[] images;
        int[] ids;
        // Each entry is name:image:pageId, for example "Buy:icon_buy:2682" gives name "Buy", image
        // "icon_buy" and page 2682.
        if (getResources().getBoolean(R.bool.wt_first_page_menu_new_config_type)) {
            // 每项格式为 名称:图片:页面id
            String[] items = getResources().getStringArray(R.array.weituo_host_menu_items);
            names = new String[items.length];
            images = new String[items.length];
            ids = new int[items.length];
            for (int i = 0; i < items.length; i++) {
                String[] nameNimgId = items[i].split(":");
                // An empty entry gets an empty name and image and page 0, which addMenuItem draws
                // as a divider.
                boolean isIllegal = TextUtils.isEmpty(items[i]) || nameNimgId.length == 0;
                names[i] = isIllegal ? "" : nameNimgId[0];
                images[i] = isIllegal ? "" : nameNimgId[1];
                ids[i] = isIllegal ? 0 : Integer.parseInt(nameNimgId[2]);
            }
        } else {
            // Otherwise the three parallel arrays come from QsConfigManager and must have matching
            // lengths.
            names = QsConfigManager.getInstance().getTitles(R.array.weituo_host_item_names);
            images = QsConfigManager.getInstance().getImages(R.array.weituo_host_item_images);
            ids = QsConfigManager.getInstance().getFrameIds(R.array.weituo_host_item_pageids);
        }

        String[] eventTrackings = getResources().getStringArray(R.array.weituo_host_event_tracking);

        hostMenuItems = new ListMenu.MenuItem[names.length];
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            // The image name is resolved as a drawable in the app package; getIdentifier returns 0
            // when no drawable has that name.
            int imgId = getResources().getIdentifier(images[i], "drawable",
                    getContext().getPackageName());
            int pageId = ids[i];
            ListMenu.MenuItem item = new ListMenu.MenuItem(name, imgId, pageId, false);
            hostMenuItems[i] = item;
            // Tracking names are applied only when the tracking array has one entry per menu item.
            if (eventTrackings != null && eventTrackings.length == names.length) {
                item.setEventTracking(eventTrackings[i]);
            }
        }
    }

    /**
     * With multi-account support, the account row opens the account list and shows either the
     * switch arrow or the add-account entry; without it the row is not clickable and both zones
     * are hidden.
     */
    public void showMoreAccountEntry() {
        if (multiAccountSupported) {
            showMoreAccountTip();
            accountLayout.setOnClickListener(WeituoFirstPage.this);

            // 多于一个账户时显示下拉箭头，否则显示添加更多账户入口
            if (WeituoAccountManager.getInstance().getAccounts().size() > 1) {
                // More than one account, for example two, shows the arrow; a single account shows
                // the add-account entry.
                imgClickZone.setVisibility(View.VISIBLE);
                moreAccountClickZone.setVisibility(View.GONE);
            } else {
                moreAccountClickZone.setVisibility(View.VISIBLE);
                imgClickZone.setVisibility(View.GONE);
            }

        } else {
            accountLayout.setOnClickListener(null);
            imgClickZone.setVisibility(View.GONE);
            moreAccountClickZone.setVisibility(View.GONE);
            moreAccountClickZone.setOnClickListener(null);
        }
    }

    /**
     * Opens MultiAccountManager's account list with tradeCallback, in mode 3 when only logged-in
     * accounts are to be shown and mode 1 otherwise.
     */
    public void subscribeAccountData() {
        if (multiAccountOnlyLogined) {
            MultiAccountManager.getInstance().showAccountList(tradeCallback, 3);
        } else {
            MultiAccountManager.getInstance().showAccountList(tradeCallback, 1);
        }
    }

    /**
     * Creates the title-bar refresh button and attaches it to the title bar; onForeground calls
     * this only while titleSearchLayout is null.
     */
    public void initTitleSearch() {
        titleSearchLayout = new RelativeLayout(getContext());
        titleSearchIcon = new ImageView(getContext());
        titleSearchLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.title_bar_search));
        titleSearchLayout.setOnClickListener(this);
        // Attaching can finish later, because the page may not yet have a parent.
        attachTitleSearchButton();
    }

    /**
     * Used by onBackground to hide the refresh button without removing it.
     */
    private void hideTitleSearch() {
        if (titleSearchLayout != null) {
            titleSearchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The button is added to the page's grandparent, which must be a RelativeLayout; while the
     * page has no parent this retries every 200 ms.
     */
    private void attachTitleSearchButton() {
        ViewGroup vg = (ViewGroup) getParent();
        if (vg == null) {
            // 尚未加入父布局，稍后重试
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    attachTitleSearchButton();
                }
            }, 200L);
            return;
        }
        ViewGroup parentView = (ViewGroup) vg.getParent();

        // A grandparent that is not a RelativeLayout gets no button, but the click listener stays
        // set.
        if (parentView != null && parentView instanceof RelativeLayout) {
            RelativeLayout rl = (RelativeLayout) parentView;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            titleSearchLayout.setGravity(Gravity.CENTER);
            rl.addView(titleSearchLayout, lp);

            int width = getResources().getDimensionPixelSize(R.dimen.titlebar_left_width);
            int height = getResources().getDimensionPixelSize(R.dimen.titlebar_left_height);

            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(width, height);
            titleSearchIcon.setLayoutParams(lp2);
            // The rule still applies after setLayoutParams because the same params object is held
            // by the icon.
            lp2.addRule(RelativeLayout.CENTER_VERTICAL);
            titleSearchLayout.addView(titleSearchIcon);
        }
    }

    /**
     * Runs every change to dialog and menu views that reaches the page by message.
     */
    public class UiHandler extends Handler {
        /**
         * Private, so messageHandler is the only instance.
         */
        private UiHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message.obj holds the frame id that chooses the password-only or
                // account-and-password form.
                case SHOW_RZRQ_RELOGIN_DIALOG:
                    showCreditReloginDialog((Integer) msg.obj);
                    break;
                // Hides the account row and save options and moves focus to the password box.
                case HIDE_RELOGIN_DIALOG_ACCOUNT:
                    if (creditAccountLayout != null) {
                        creditAccountLayout.setVisibility(View.GONE);
                    }
                    if (saveAccountCheckBox != null) {
                        saveAccountCheckBox.setVisibility(View.GONE);
                    }
                    if (saveTextView != null) {
                        saveTextView.setVisibility(View.GONE);
                    }
                    if (creditPasswordEdit != null) {
                        creditPasswordEdit.requestFocus();
                    }
                    break;
                // Shows the account row and save checkbox; saveTextView is not changed here.
                case SHOW_RELOGIN_DIALOG_ACCOUNT:
                    if (creditAccountLayout != null) {
                        creditAccountLayout.setVisibility(View.VISIBLE);
                    }
                    if (saveAccountCheckBox != null) {
                        saveAccountCheckBox.setVisibility(View.VISIBLE);
                    }
                    break;
                case SHOW_STOCK_OPTION_RELOGIN_DIALOG:
                    showStockOptionReloginDialog((Integer) msg.obj);
                    break;
                // Toast shown by requireLogin before it opens the login frame.
                case HANDLER_LOGIN_FIRST:
                    ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1).show();
                    break;
                // Shows the tip popup and schedules DISMISS_POP_UP_NOTICE after
                // moreAccountTipDelay, 3000 ms by default.
                case SHOW_POP_UP_NOTICE:
                    showMoreAccountPopupInternal();
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = DISMISS_POP_UP_NOTICE;
                            messageHandler.sendMessage(msg);
                        }
                    }, moreAccountTipDelay);
                    break;
                case DISMISS_POP_UP_NOTICE:
                    dismissPopup();
                    break;
                // Message.obj is parsed from its string form, so an Integer from either sender
                // works.
                case SHOW_NEW_STOCK_NUMBER:
                    newStockNum = Integer.parseInt(msg.obj.toString());
                    setNewStock(newStockNum);
                    break;
                // A failed query shows the "no stock" text, as a count of 0 would.
                case SHOW_NEW_STOCK_NUMBER_FAILED:
                    setNewStock(0);
                    break;
                case HANDLER_CTRL_UPDATE:
                    setCtrlStruct((CtrlStruct) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Asks the server for today's new-stock list and turns the row count into
     * SHOW_NEW_STOCK_NUMBER, caching it for checkNewStockNotice.
     */
    public class NewStockReceiver implements ServerDataClient {

        @Override
        public void receive(ResponseData response) {
            if (response instanceof StuffTableStruct && messageHandler != null) {
                StuffTableStruct tableStruct = (StuffTableStruct) response;
                // The number of rows is used as the count, for example 3 rows gives 3.
                int rowCount = tableStruct.getRow();
                PreferenceUtil.putInt(getContext(), "SP_YJDX_NOTIFY_SETTING", "sp_key_newstock_num", rowCount);
                Message msg = new Message();
                msg.what = SHOW_NEW_STOCK_NUMBER;
                msg.obj = rowCount;
                messageHandler.sendMessage(msg);
            } else if (response instanceof ResultMessage) {
                Handler handler = messageHandler;
                if (handler != null) {
                    handler.sendEmptyMessage(SHOW_NEW_STOCK_NUMBER_FAILED);
                }
            }
        }

        @Override
        public void request() {
            try {
                // Registers this receiver for an id on each request; onRemove unregisters it when
                // the flag is 10000.
                MiddlewareProxy.request(2633, 22513, ReceiverInstanceRegistry.register(this),
                        "");
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows the new-stock count on the first menu item whose page is 3485 or 3690; 0 shows the "no
     * stock" text, a positive count shows the formatted count in red, and a negative count only
     * makes the label visible.
     */
    private void setNewStock(int num) {
        int length = hostMenuItems.length;
        for (int i = 0; i < length; i++) {
            if (hostMenuItems[i].pageId == 3485
                    || hostMenuItems[i].pageId == 3690) {
                // Looks up the view by item index, so addMenuItem must add exactly one child per
                // item for the label to land on the right row.
                ListMenu item = (ListMenu) hostMenuLayout.getChildAt(i);
                TextView newStock = (TextView) item.findViewById(R.id.menu_new_stock_num);
                newStock.setVisibility(View.VISIBLE);
                if (num == 0) {
                    newStock.setText(getContext().getResources().getString(R.string.apply_no_stock_list));
                } else if (num > 0) {
                    newStock.setText(String.format(getContext().getResources().getString(R.string.apply_num_of_newstock_today), num));
                    newStock.setTextColor(getContext().getResources().getColor(R.color.red));
                }
                break;
            }
        }
    }

    /**
     * Reads ctrl 36656, splits it on newlines and opens frame 3727 when the second line is "0";
     * for example "x\n0" opens it while "x\n1" or "x" does nothing.
     */
    private void setCtrlStruct(CtrlStruct ctrlStruct) {
        if (ctrlStruct == null) {
            return;
        }
        String value = ctrlStruct.getCtrlContent(36656);
        if (!TextUtils.isEmpty(value)) {
            String[] values = value.split("\n");
            if (values.length > 1 && ZERO_STRING.equals(values[1])) {
                MiddlewareProxy.executorAction(new GotoFrameAction(0, 3727));
            }
        }
    }

    @Override
    public void onFinishInflate() {
        // Order matters: accounts load before views are bound, listeners need the bound views, and
        // initFunctionFlags creates holdingsHelper and the receivers used later.
        super.onFinishInflate();
        WeituoAccountManager.getInstance().getAccountStorage().load();
        bindViews();
        bindClickListeners();
        initFunctionFlags();
    }

    /**
     * Binds every view by id, builds the refresh animation and menu items, creates keyboardHelper
     * and reads the new-stock and option-login flags once.
     */
    public void bindViews() {
        accountLayout = (RelativeLayout) findViewById(R.id.account_layout);
        capitalLayout1 = (LinearLayout) findViewById(R.id.capital_layout1);
        capitalLayout2 = (LinearLayout) findViewById(R.id.capital_layout2);
        qsLogoImage = (ImageView) findViewById(R.id.qs_logo_image);
        qsNameText = (TextView) findViewById(R.id.qs_name_text);
        accountText = (TextView) findViewById(R.id.account_text);
        imgClickZone = (RelativeLayout) findViewById(R.id.img_click_zone);
        arrowImage = (ImageView) findViewById(R.id.arrow_image);
        moreAccountClickZone = (RelativeLayout) findViewById(R.id.more_account_click_zone);
        moreAccountBg = findViewById(R.id.more_account_bg);
        moreAccountText = (TextView) findViewById(R.id.more_account_txt);
        capitalTitleText = (TextView) findViewById(R.id.capital_title_text);
        capitalValueText = (TextView) findViewById(R.id.capital_value_text);
        yingkuiTitleText = (TextView) findViewById(R.id.yingkui_title_text);
        yingkuiTipsIcon = (ImageView) findViewById(R.id.yingkui_tips);
        yingkuiValueText = (TextView) findViewById(R.id.yingkui_value_text);
        shiziTitleText = (TextView) findViewById(R.id.shizhi_title_text);
        shiziValueText = (TextView) findViewById(R.id.shizhi_value_text);
        dryTitleText = (TextView) findViewById(R.id.dryk_title_text);
        dryValueText = (TextView) findViewById(R.id.dryk_value_text);
        menuBuy = (LinearLayout) findViewById(R.id.menu_buy);
        menuBuyImage = (ImageView) findViewById(R.id.menu_buy_image);
        menuBuyText = (TextView) findViewById(R.id.menu_buy_text);
        menuSale = (LinearLayout) findViewById(R.id.menu_sale);
        menuSaleImage = (ImageView) findViewById(R.id.menu_sale_image);
        menuSaleText = (TextView) findViewById(R.id.menu_sale_text);
        menuWithdrawal = (LinearLayout) findViewById(R.id.menu_withdrawal);
        menuWithdrawalImage = (ImageView) findViewById(R.id.menu_withdrawal_image);
        menuWithdrawalText = (TextView) findViewById(R.id.menu_withdrawal_text);
        menuHoldings = (LinearLayout) findViewById(R.id.menu_holdings);
        menuHoldingsImage = (ImageView) findViewById(R.id.menu_holdings_image);
        menuHoldingsText = (TextView) findViewById(R.id.menu_holdings_text);
        menuSearch = (LinearLayout) findViewById(R.id.menu_search);
        menuSearchImage = (ImageView) findViewById(R.id.menu_search_image);
        menuSearchText = (TextView) findViewById(R.id.menu_search_text);
        redPoint = (ImageView) findViewById(R.id.redpoint);
        menuMore = (LinearLayout) findViewById(R.id.menu_more);
        menuMoreImage = (ImageView) findViewById(R.id.menu_more_image);
        menuMoreText = (TextView) findViewById(R.id.menu_more_text);

        ipoLayout = (LinearLayout) findViewById(R.id.ll_wt_ipo);

        yzzzLayout = (LinearLayout) findViewById(R.id.ll_wt_yzzz);
        yzzzTitleText = (TextView) findViewById(R.id.tv_wt_yzzz);

        ipoTitleText = (TextView) findViewById(R.id.tv_wt_ipo);

        // The more button is shown only when weituo_host_tab_menuid is "31044".
        if ("31044".equals(getContext().getString(R.string.weituo_host_tab_menuid))) {
            menuMore.setVisibility(View.VISIBLE);
        } else {
            menuMore.setVisibility(View.GONE);
        }
        exitButton = (Button) findViewById(R.id.exit_btn);

        // Spins 0 to 180 degrees around the centre in 250 ms, restarting up to 80 more times,
        // about 20 s in all, unless stopRefreshAnimation clears it first.
        refreshAnimation = new RotateAnimation(0.0F, 180.0F, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        refreshAnimation.setInterpolator(new LinearInterpolator());
        refreshAnimation.setDuration(250L);
        refreshAnimation.setRepeatCount(80);
        refreshAnimation.setRepeatMode(Animation.RESTART);
        refreshAnimation.setFillAfter(true);
        hostMenuLayout = (LinearLayout) findViewById(R.id.weituo_host_layout);
        initMenuItems();
        // Both relogin dialogs depend on this helper, so neither can open before bindViews has
        // run.
        keyboardHelper = new HexinKeyboard(getContext());
        ggqqLoginMode = MiddlewareProxy.getFunctionManager().getInt("is_mz_ggqq_login_mode", 0);
        newStockNoticeFlag = MiddlewareProxy.getFunctionManager().getInt("special_new_stock_notice", 0);
        xgxzTipFlag = MiddlewareProxy.getFunctionManager().getInt("is_xgxz_tip_from_local", 0);
    }

    /**
     * Sets tradeAccount and holdingsHelper and turns three function settings into booleans, each
     * true only for 10000.
     */
    private void initFunctionFlags() {
        tradeAccount = WeituoAccountManager.getInstance();
        holdingsHelper = new CapitalManager(true);
        // Gives the helper this page as its connection so it can call back into the page.
        holdingsHelper.pageViewConnection = this;
        if (MiddlewareProxy.getFunctionManager().getInt("weituo_first_support_multi_account", 0) == 10000) {
            multiAccountSupported = true;
        } else {
            multiAccountSupported = false;
        }
        if (MiddlewareProxy.getFunctionManager().getInt("weituo_first_multi_account_only_show_logined", 0) == 10000) {
            multiAccountOnlyLogined = true;
        } else {
            multiAccountOnlyLogined = false;
        }
        if (MiddlewareProxy.getFunctionManager().getInt("wt_login_is_xy_pt_change", 0) == 10000) {
            wtLoginXyPtChange = true;
        } else {
            wtLoginXyPtChange = false;
        }

        // Created once here; onForeground reuses them for each request.
        accountInfoReceiver = new AccountInfoReceiver();
        customerIdReceiver = new CustomerIdReceiver();

    }

    /**
     * Every menu button and the exit button report to this page's onClick, which tells them apart
     * by view identity or id.
     */
    private void bindClickListeners() {
        menuBuy.setOnClickListener(this);
        menuSale.setOnClickListener(this);
        menuWithdrawal.setOnClickListener(this);
        menuHoldings.setOnClickListener(this);
        menuSearch.setOnClickListener(this);
        menuMore.setOnClickListener(this);
        exitButton.setOnClickListener(this);

        if (ipoLayout != null && yzzzLayout != null) {
            ipoLayout.setOnClickListener(this);
            yzzzLayout.setOnClickListener(this);
        }

        // The tips icon is optional in the layout.
        if (yingkuiTipsIcon != null) {
            yingkuiTipsIcon.setOnClickListener(this);
        }
    }

    /**
     * The logo drawable name comes from a string resource and is resolved in the app package
     * before theming.
     */
    public void updateQsLogo() {
        int qsResId = getResources().getIdentifier(getResources().getString(R.string.wt_firstpage_qslogo), "drawable",
                getContext().getPackageName());
        Bitmap qsLogo = ThemeManager.getTransformedBitmap(getContext(), qsResId);
        qsLogoImage.setImageBitmap(qsLogo);
    }

    /**
     * 只对主题样式相关内容设置,不要做其他操作
     */
    public void refreshTheme() {
        // Colours are read once and reused for the labels below.
        int color_text_dark = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color);
        int color_text_light = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_light_color);
        int splitColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_icon_arrow_right);
        int menuItemBg = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_item_seletor);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        accountLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.weituo_firstpage_menu_bg_color));
        menuBuy.setBackgroundResource(menuItemBg);
        menuSale.setBackgroundResource(menuItemBg);
        menuWithdrawal.setBackgroundResource(menuItemBg);
        menuHoldings.setBackgroundResource(menuItemBg);
        menuSearch.setBackgroundResource(menuItemBg);
        menuMore.setBackgroundResource(menuItemBg);
        updateQsLogo();
        qsNameText.setTextColor(color_text_dark);
        accountText.setTextColor(color_text_light);
        arrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));

        moreAccountBg.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.multi_accountbtn_bg));
        moreAccountText.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));

        capitalTitleText.setTextColor(color_text_light);
        capitalValueText.setTextColor(color_text_dark);

        shiziTitleText.setTextColor(color_text_light);
        shiziValueText.setTextColor(color_text_dark);

        yingkuiTitleText.setTextColor(color_text_light);
        dryTitleText.setTextColor(color_text_light);

        if (yingkuiTipsIcon != null) {
            yingkuiTipsIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.chicang_help_icon));
        }

        // Colours the profit values from the text they already hold, so a theme change keeps red
        // and blue right.
        updateProfitColors();

        menuBuyText.setTextColor(color_text_light);
        menuBuyImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_icon_buy));

        menuSaleText.setTextColor(color_text_light);
        menuSaleImage.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.weituo_firstpage_icon_sale));

        menuWithdrawalText.setTextColor(color_text_light);
        menuWithdrawalImage.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.weituo_firstpage_icon_withdrawal));

        menuHoldingsText.setTextColor(color_text_light);
        menuHoldingsImage.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.weituo_firstpage_icon_holdings));

        menuSearchText.setTextColor(color_text_light);
        menuSearchImage.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.weituo_firstpage_icon_search));

        menuMoreText.setTextColor(color_text_light);
        menuMoreImage.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.weituo_firstpage_icon_search));

        if (ipoLayout != null && yzzzLayout != null) {

            ipoTitleText.setTextColor(color_text_light);
            yzzzTitleText.setTextColor(color_text_light);

            ipoLayout.setBackgroundResource(menuItemBg);
            yzzzLayout.setBackgroundResource(menuItemBg);

        }

        findViewById(androidx.work.R.id.line1).setBackgroundColor(splitColor);
        findViewById(R.id.line20).setBackgroundColor(splitColor);
        findViewById(R.id.line21).setBackgroundColor(splitColor);
        findViewById(R.id.line22).setBackgroundColor(splitColor);
        findViewById(R.id.line23).setBackgroundColor(splitColor);

        exitButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.red_btn_bg));

        getContext().getSharedPreferences("_sp_menusearch_new", Context.MODE_PRIVATE).getBoolean("show_menusearch_new", true);
        redPoint.setVisibility(View.INVISIBLE);

        // A theme refresh also checks the new-stock count whenever either new-stock flag is 10000.
        if (newStockNoticeFlag == 10000 || xgxzTipFlag == 10000) {
            checkNewStockNotice();
        }
    }

    /**
     * Adds one child to hostMenuLayout for the item: a divider for page 0, a themed ListMenu row
     * otherwise; page 2614 is skipped when the service hall is disabled.
     */
    public void addMenuItem(ListMenu.MenuItem item) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (item.pageId == 2614 && MiddlewareProxy.getmRuntimeDataManager() != null
                && !MiddlewareProxy.getmRuntimeDataManager().isServiceHallEnabled()) {
            return;
        }

        if (item.pageId == 0) {
            LinearLayout div = (LinearLayout) inflater.inflate(R.layout.view_list_menu_driver, null);
            int color_divide_12 = ThemeManager.getDrawableRes(getContext(),
                    R.drawable.listview_divider_drawable);
            View divide = div.findViewById(R.id.list_divide);
            divide.setBackgroundResource(color_divide_12);
            hostMenuLayout.addView(div);
        } else {
            ListMenu menu;
            // Rows for which isHkNewFlagVisible is true use the layout with the "new" badge.
            if (isHkNewFlagVisible(item)) {
                menu = (ListMenu) inflater.inflate(R.layout.view_list_menu_item_hkstock, null);
            } else {
                menu = (ListMenu) inflater.inflate(R.layout.view_list_menu_item_new, null);
            }

            View linear = menu.findViewById(R.id.list_content);
            linear.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.weituo_firstpage_menu_bg_color));

            TextView itemName = (TextView) menu.findViewById(R.id.menu_name);
            itemName.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

            Bitmap bitmap = ThemeManager.getTransformedBitmap(getContext(), -2,
                    R.drawable.weituo_firstpage_icon_arrow_right);
            // The arrow bitmap is set only when it exists and has not been recycled.
            if (bitmap != null && !bitmap.isRecycled()) {
                ((ImageView) menu.findViewById(R.id.arrow)).setImageBitmap(bitmap);
            }
            int color_divide = ThemeManager.getColor(getContext(), R.color.list_divide_color);
            View divide = menu.findViewById(R.id.list_divide);
            divide.setBackgroundColor(color_divide);

            menu.setValue(item);
            // The page id is kept as the row's tag; onClick reads the item model from the ListMenu
            // itself.
            menu.setTag(Integer.valueOf(item.pageId));
            menu.setOnClickListener(this);
            hostMenuLayout.addView(menu);
        }
    }

    /**
     * Page 3322 shows the badge when show_hkstock_new is unset or true and ggt_menu_has_new_flag
     * is 0 (its default); pages 3239 and 3241 need show_kcb_stock_new and kcb_menu_has_new_flag
     * set to 0, which defaults to 10000 and hides the badge.
     */
    private boolean isHkNewFlagVisible(ListMenu.MenuItem item) {
        if (item.pageId == 3322) {
            SharedPreferences menusearch = getContext().getSharedPreferences("_sp_hkstock", Context.MODE_PRIVATE);
            boolean show_hkstock_new = menusearch.getBoolean("show_hkstock_new", true);
            return show_hkstock_new && MiddlewareProxy.getFunctionManager().getInt("ggt_menu_has_new_flag", 0) == 0;
        } else if (item.pageId == 3239 || item.pageId == 3241) {
            SharedPreferences menusearch = getContext().getSharedPreferences("_sp_hkstock", Context.MODE_PRIVATE);
            boolean show_hkstock_new = menusearch.getBoolean("show_kcb_stock_new", true);
            return show_hkstock_new && MiddlewareProxy.getFunctionManager().getInt("kcb_menu_has_new_flag", 10000) == 0;
        }
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Asks LoginState for the title structure of type 3.
        return LoginState.getInstance().createTitleStruct(3);
    }

    @Override
    public void receive(ResponseData response) {
        // Each ResultMessage id selects an action; unmatched ids fall to the last branch, which
        // shows the message text in a dialog.
        if (response instanceof ResultMessage) {
            ResultMessage resultMsg = (ResultMessage) response;
            final int resultCode = resultMsg.getId();
            // Stored in fields because posted runnables and verifyYzzzAgreement read them later.
            dialogCaption = resultMsg.getCaption();
            String content = dialogContent = resultMsg.getContent();
            // Result 3044 marks rzrq as logged in, saves or removes the credit account, records it
            // in WeituoAccountManager and then opens frame 2647.
            if (resultCode == 3044) {
                MiddlewareProxy.getmRuntimeDataManager().setRzrqLoggedIn(true);
                // 融资融券登录成功后保存或清除账号
                if (saveAccountChecked) {
                    // With the box ticked but no account typed, as in the password-only form,
                    // nothing is saved.
                    if (creditReloginAccount != null) {
                        SharedPrefsUtil.putString(getContext(), "_sp_save_rzrq_login_account_by_jiaoyi",
                                WeituoAccountManager.getInstance().getCurrentAccount().getAccount(), creditReloginAccount);
                    }
                } else {
                    SharedPrefsUtil.remove(getContext(), "_sp_save_rzrq_login_account_by_jiaoyi",
                            WeituoAccountManager.getInstance().getCurrentAccount().getAccount());
                }
                // the credit account let in is kept as the latest margin account that the credit pages read
                AccountInfo current = WeituoAccountManager.getInstance().getCurrentAccount();
                // In the password-only form creditReloginAccount can be null, so the current
                // account number is used, while type and type info come from the current account.
                AccountInfo credit = AccountInfo.create(AccountInfo.KIND_2);
                credit.setAccount(creditReloginAccount != null ? creditReloginAccount : current.getAccount());
                credit.setAccountType(current.getAccountType());
                credit.setAccountTypeInfo(current.getAccountTypeInfo());
                credit.setLastUpdateTime(System.currentTimeMillis());
                WeituoAccountManager.getInstance().addAccount(credit);

                // Posted so navigation happens after this receive call has returned.
                post(new Runnable() {
                    @Override
                    public void run() {
                        ActionRequest2 action = new GotoFrameAction(0, 2647);
                        action.setParam(new CommonMessage(0, 2000));
                        MiddlewareProxy.executorAction(action);
                        FunctionConfig functionConfig = MiddlewareProxy.getFunctionManager();
                        // The IPO reminder takes priority; the rzrq risk check runs only when it
                        // is off and both risk settings are 10000.
                        if (MiddlewareProxy.getFunctionManager().getInt("is_ipo_remind_when_login", 0) == 10000) {
                            new IpoRemindHelper().requestRemind(true, new IpoRemindHelper.IpoRemindCallback() {

                                @Override
                                public void notifyIPOremindData(String title, String content) {
                                    AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
                                    if (uiManager != null && !uiManager.showIpoRemindDialog(title, content)) {
                                        AmLog.debug("WeituoFirstPage", "show IPO remind dialog fialed!!");
                                    }
                                }
                            });
                        } else if (functionConfig != null && functionConfig.getInt("is_query_user_risk_info", 0) == 10000
                                && functionConfig.getInt("is_query_user_risk_info_rzrq", 0) == 10000) {
                            RiskCheckManager.getInstance().requestPage(RZRQ_LOGIN_TAG);
                        }
                    }
                });
            } else if (resultCode == 3058 || resultCode == 3049) {
                // Results 3058 and 3049 open the frame named by the kfsjj_firstpage_frameid
                // resource.
                post(new Runnable() {
                    @Override
                    public void run() {
                        MiddlewareProxy.executorAction(new GotoFrameAction(0,
                                getResources().getInteger(R.integer.kfsjj_firstpage_frameid)));
                    }
                });
            } else if (resultCode == 36807) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        MiddlewareProxy.executorAction(new GotoFrameAction(0, 3010));
                    }
                });
            } else if (resultCode == 3073 || resultCode == 3074) {
                // Results 3073 and 3074 ask for confirmation, then open the risk test frame with
                // CommonMessage 5 carrying 2642 for 3073 and 2668 for 3074.
                post(new Runnable() {
                    @Override
                    public void run() {
                        ConfirmDialogUtil.showConfirmDialog(getContext(), dialogCaption, dialogContent, getContext().getResources().getString(R.string.button_ok),
                                getContext().getResources().getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                                    private void openRiskPage(int resultCode, DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            int riskId = getResources().getInteger(R.integer.risk_test_frameid);
                                            ActionRequest2 action = new GotoFrameAction(0, riskId);
                                            action.setParam(new CommonMessage(5, resultCode == 3073 ? 2642 : 2668));
                                            MiddlewareProxy.executorAction(action);
                                        }
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        openRiskPage(resultCode, dialog, which);
                                    }
                                });
                    }
                });
            } else if (resultCode == 3100) {
                // With is_ztzq_not_jumpto_open_account at 10000, result 3100 only shows the
                // message; otherwise confirming it opens frame 3008.
                if (MiddlewareProxy.getFunctionManager().getInt("is_ztzq_not_jumpto_open_account", 0) == 10000) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            ConfirmDialogUtil.showMessageDialog(getContext(), dialogCaption, dialogContent,
                                    getContext().getResources().getString(R.string.button_ok), null);
                        }
                    });
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        ConfirmDialogUtil.showConfirmDialog(getContext(), dialogCaption, dialogContent,
                                getContext().getResources().getString(R.string.button_ok),
                                getContext().getResources().getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            MiddlewareProxy.executorAction(new GotoFrameAction(0, 3008));
                                        }
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                    }
                });
            } else if (resultCode == 3121) {
                // Result 3121 marks stock options ready, saves the typed option account and opens
                // 3601, or 3616 with the waiting order when pendingNavAction is set.
                post(new Runnable() {
                    @Override
                    public void run() {
                        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
                        if (dataManager != null) {
                            dataManager.setStockOptionReady(true);
                        }
                        if (pendingAccount != null) {
                            String account = UserInfoManager.getInstance(getContext()).getAccount();
                            SharedPrefsUtil.putString(getContext(), "_sp_save_stock_option_relogin_account",
                                    "stock_option_relogin_account" + account, pendingAccount);
                        }

                        ActionRequest2 action = new GotoFrameAction(0, 3601);
                        if (pendingNavAction != null) {
                            action = new GotoFrameAction(0, 3616);
                            action.setParam(pendingNavAction);
                        }
                        MiddlewareProxy.executorAction(action);
                    }
                });
            } else if (resultCode == 3080) {
                // 重新弹出不带账号的融资融券登录框
                Message msg = new Message();
                // Result 3080 reopens the credit dialog in its password-only form.
                msg.obj = RZRQ_RELOGIN_DIALOG_WITHOUT_ACCOUNT;
                msg.what = SHOW_RZRQ_RELOGIN_DIALOG;
                messageHandler.sendMessage(msg);
            } else if (resultCode == 4100) {
                // Result 4100 carries a number in its content that verifyYzzzAgreement checks.
                verifyYzzzAgreement(content);
            } else if (resultCode == 3005) {
                MiddlewareProxy.executorAction(new GotoFrameAction(0, 3725));
            } else {
                // Result 3122 also clears the stored option login before its message is shown.
                if (resultCode == 3122) {
                    WeituoAccountManager.getInstance().setStockOptionLoginInfo(null);
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        ConfirmDialogUtil.showMessageDialog(getContext(), dialogCaption, dialogContent,
                                getContext().getResources().getString(R.string.button_ok), null);
                    }
                });
            }
        } else if (response instanceof CtrlStruct) {
            // For qsid "83" a CtrlStruct holds the fields of the kcb URL, which is built and
            // opened in browser frame 2804; for other qsid values it goes to setCtrlStruct through
            // UiHandler.
            if ("83".equals(new ConfigReader(getContext()).getValue("qsid"))) {
                CtrlStruct ct = (CtrlStruct) response;
                StringBuilder sb = new StringBuilder();
                sb.append(getResources().getString(R.string.anxin_kcb_kaitong_url));
                // Ctrl ids 36835 to 36841 become the query parameters in this order, appended as
                // given.
                sb.append("?keyToken=" + ct.getCtrlContent(36835));
                sb.append("&sign=" + ct.getCtrlContent(36836));
                sb.append("&bizData=" + ct.getCtrlContent(36837));
                sb.append("&channelId=" + ct.getCtrlContent(36838));
                sb.append("&busiType=" + ct.getCtrlContent(36839));
                sb.append("&callbackURL=" + ct.getCtrlContent(36840));
                sb.append("&timeStamp=" + ct.getCtrlContent(36841));
                String tokenType = ct.getCtrlContent(36842);
                // An empty ctrl 36842 sends tokenType 1.
                if (!TextUtils.isEmpty(tokenType)) {
                    sb.append("&tokenType=" + tokenType);
                } else {
                    sb.append("&tokenType=" + "1");
                }
                anxinKcbUrl = sb.toString();
                ActionRequest2 action = new GotoFrameAction(1, 2804);
                String jumpUrl = anxinKcbUrl;
                action.setParam(new CommonMessage(19, CommonBrowserLayout.createCommonBrowserEnity(
                        getResources().getString(R.string.anxin_kcb_kaitong_page_title), jumpUrl, "no", "noChangeTitle")));
                MiddlewareProxy.executorAction(action);

            } else {
                Message msg = new Message();
                msg.what = HANDLER_CTRL_UPDATE;
                msg.obj = response;
                Handler handler = messageHandler;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * 校验银证转账协议是否已签署
     *
     * @param result
     */
    public void verifyYzzzAgreement(String result) {
        // Opens frame 2621 when bit 14 of the number is set and otherwise offers to open frame
        // 3902; for example "16384" is binary "100000000000000", 15 characters with the first one
        // '1', so it counts as signed, while "1" does not.
        if (result != null && !"".equals(result)) {
            int code = Integer.parseInt(result);
            char[] c = Integer.toBinaryString(code).toCharArray();
            boolean isSigned = false;
            // c[c.length - 15] is the fifteenth character from the right, which is bit 14, so
            // numbers below 16384 never pass.
            if (c.length > 14 && c[c.length - 15] == '1') {
                isSigned = true;
            }
            if (isSigned) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        MiddlewareProxy.executorAction(new GotoFrameAction(0, 2621));
                    }
                });
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        ConfirmDialogUtil.showConfirmDialog(getContext(),
                                dialogCaption, "您还未签署银证转账协议，暂时无法使用此功能。是否签署协议？",
                                getContext().getResources().getString(R.string.button_ok),
                                getContext().getResources().getString(R.string.button_cancel),
                                new DialogInterface.OnClickListener() {
                                    private void confirmSign(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            // Navigation is posted again so it runs after the
                                            // dialog listener has returned.
                                            post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // 跳转协议签署页面
                                                    MiddlewareProxy.executorAction(new GotoFrameAction(0, 3902));
                                                }
                                            });
                                        }
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        confirmSign(dialog, which);
                                    }

                                });
                    }
                });
            }
        }
    }

    /**
     * Returns the value unchanged when it is non-empty and HexinUtils.isNumerical accepts it,
     * otherwise the "--" placeholder.
     */
    public static String getShouldShowNumberValue(String value) {
        if (!TextUtils.isEmpty(value) && HexinUtils.isNumerical(value)) {
            return value;
        }
        return PLACEHOLDER_TEXT;
    }

    /**
     * Fills the capital views from the table; a missing key leaves that view as it was, and keys
     * 1000000 and IDS[1] go through the coloured path.
     */
    private void setTextViewData(Hashtable<Integer, String> hashtable) {
        if (hashtable == null)
            return;
        String value;
        value = hashtable.get(IDS[0]); // 总资产
        if (value != null) {
            capitalValueText.setText(getShouldShowNumberValue(value));
        }
        value = hashtable.get(IDS[1]); // 盈亏
        if (value != null) {
            setColoredValue(yingkuiValueText, value);
        }

        value = hashtable.get(IDS[3]); // 市值
        if (value != null) {
            shiziValueText.setText(getShouldShowNumberValue(value));
        }
        DateTimeHelper dateUtil = DateTimeHelper.getInstance();

        // On a new day with display style 2 the daily figure shows the placeholder instead of the
        // table value.
        if (dateUtil.isNewDay() && dateUtil.getDisplayStyle() == 2) {
            notifySetDefaultJRYKData();

        } else {
            value = hashtable.get(1000000); // 当日盈亏
            if (value != null) {
                notifySetJRYKData(value);
            }
        }
    }

    /**
     * Non-numeric values show "--" in the dark colour; numbers are coloured by sign, for example
     * "12.5" becomes "+12.5" in red, "0" stays dark and "-3" uses getLossTextColor.
     */
    public void setColoredValue(TextView view, String value) {
        if (view == null)
            return;
        if (!HexinUtils.isNumerical(value)) {
            view.setText(PLACEHOLDER_TEXT);
            view.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        } else {
            double valueDouble = Double.parseDouble(value);
            int color;
            if (valueDouble == 0) {
                color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
            } else if (valueDouble > 0) {
                color = ThemeManager.getColor(getContext(), R.color.new_red);
                // 设置正数前面的加号
                if (!value.startsWith("+")) {
                    value = "+" + value;
                }
            } else {
                color = getLossTextColor();
            }
            view.setTextColor(color);
            view.setText(value);
        }
    }

    @Override
    public void updateCaptialView(final Hashtable<Integer, String> hashtable) {
        // The table is applied in a posted runnable, so views change on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                setTextViewData(hashtable);
            }
        });
        // A reply less than 2 s after the last manual refresh keeps the spin for 1000 ms more; for
        // example 1500 ms gives a 1000 ms delay and 5000 ms stops it at once.
        long timeDiff = System.currentTimeMillis() - lastRefreshTime;
        int spinTime = timeDiff < 2000L ? 1000 : 0;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefreshAnimation();
            }
        }, spinTime);
    }

    /**
     * Left empty; data is fetched through requestCapitalData and the receiver classes.
     */
    @Override
    public void request() {

    }

    /**
     * Replaces the menu with items from HostMenuManager and rebuilds the rows; null or empty input
     * leaves the current menu.
     */
    @Override
    public void updateHostFromHttp(ListMenu.MenuItem[] menuItems) {
        if (menuItems == null || menuItems.length == 0) {
            return;
        }

        try {
            this.hostMenuItems = menuItems;
            hostMenuLayout.removeAllViews();
            for (int i = 0; i < hostMenuItems.length; i++) {
                addMenuItem(hostMenuItems[i]);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Losses use new_blue, while gains use new_red in setColoredValue and updateProfitColors.
     */
    public int getLossTextColor() {
        return ThemeManager.getColor(getContext(), R.color.new_blue);
    }

    /**
     * Registers the page with ReceiverInstanceRegistry on each call and returns that id, or -1
     * when QueueFullException is thrown.
     */
    public int getInstanceId() {
        int instanceId;
        try {
            instanceId = ReceiverInstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            instanceId = -1;
        }
        return instanceId;
    }

    @Override
    public void onClick(View v) {
        // Repeated taps that HexinUtils.isDoubleClick reports are ignored.
        if (HexinUtils.isDoubleClick()) {
            return;
        }
        // Menu rows send their tracking event, if any, and then go through handleFrameAction with
        // their page id.
        if (v instanceof ListMenu) {
            ListMenu menu = (ListMenu) v;
            if (!TextUtils.isEmpty(menu.getItemModel().eventTracking)) {
                ActionNavigator.trackEvent(getContext(), menu.getItemModel().eventTracking);
            }
            handleFrameAction(menu.getItemModel().pageId);
        } else if (v == accountLayout) {
            subscribeAccountData();
        } else if (v == titleSearchLayout) {
            // 标题栏刷新按钮
            attachStockShortcut(titleSearchIcon);
            // The refresh button also re-queries the new-stock count while it is still unknown.
            if (newStockNoticeFlag == 10000 && newStockNum < 0) {
                newStockReceiver.request();
            }

        } else if (v == exitButton) {
            showExitDialog();
        } else {
            // Any other view is looked up by id in buildMenuAction; a null result, such as from
            // the tips icon, does nothing more.
            GotoFrameAction action = buildMenuAction(v.getId());
            if (action != null) {
                MiddlewareProxy.executorAction(action);
            }
        }
    }

    /**
     * 点击刷新按钮，两次刷新间隔不少于3秒
     *
     * @param v
     */
    public void attachStockShortcut(View v) {
        // Restarts the spin when animation is enabled; a refresh is sent only when isTimeout
        // accepts REFRESH_DELAY_MS since lastRefreshTime, otherwise the spin stops and the
        // resource may ask for a notice.
        v.clearAnimation();
        if (LoginUtil.isAnimationEnabled()) {
            v.startAnimation(refreshAnimation);
        }
        if (ParamTypeHelper.isTimeout(lastRefreshTime, REFRESH_DELAY_MS)) {
            requestCapitalData();
            // The time is taken after the request so the next tap is measured from this refresh.
            lastRefreshTime = System.currentTimeMillis();
        } else {
            // The wait notice is shown only when weituo_firstpage_refresh_dialog is 1.
            if (getResources().getInteger(R.integer.weituo_firstpage_refresh_dialog) == 1) {
                showNoticeDialog(getResources().getString(R.string.tip_str),
                        "请间隔三秒刷新！");
            }
            if (v != null) {
                v.clearAnimation();
            }
        }
    }

    /**
     * Posted so callers on other threads can reset the capital views.
     */
    public void notifySetDefaultCapitalData() {
        post(new Runnable() {
            @Override
            public void run() {
                clearCapitalViews();
            }
        });
    }

    /**
     * Resets the daily figure to the placeholder on the UI thread.
     */
    public void notifySetDefaultJRYKData() {
        post(new Runnable() {
            @Override
            public void run() {
                setColoredValue(dryValueText,
                        PLACEHOLDER_TEXT);
            }
        });
    }

    /**
     * 请求行情数据
     *
     * @param stockcode
     */
    @Override
    public void requestHangqing(String stockcode) {
        // Quote requests are sent only while the page is in the foreground and the code is
        // non-empty.
        if (!isForeground) {
            return;
        }
        if (stockcode == null || "".equals(stockcode)) {
            return;
        }
        // One receiver is reused; each call replaces its code and sends a new request.
        if (hangqingReceiver == null) {
            hangqingReceiver = new HangqingReceiver();
        }
        hangqingReceiver.stockCode = stockcode;
        hangqingReceiver.request();
    }

    /**
     * Null or non-numeric daily values are dropped without changing the view.
     */
    public void notifySetJRYKData(final String value) {
        if (value == null || !HexinUtils.isNumerical(value))
            return;
        post(new Runnable() {
            @Override
            public void run() {
                setColoredValue(dryValueText, value);
            }
        });
    }

    /**
     * Resets both profit values to the dark colour, then sets red for positive text and loss
     * colour for negative text; non-numeric text and zero stay dark.
     */
    private void updateProfitColors() {
        int ztzqLabColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int profitLossColor = getLossTextColor();
        int redColor = ThemeManager.getColor(getContext(), R.color.new_red);
        yingkuiValueText.setTextColor(ztzqLabColor);
        dryValueText.setTextColor(ztzqLabColor);
        String yingKuiStr = yingkuiValueText.getText().toString();
        String riyingkuistr = dryValueText.getText().toString();

        if (HexinUtils.isNumerical(yingKuiStr)) {
            double yingkuidouble = Double.parseDouble(yingKuiStr);
            if (yingkuidouble > 0.0) {
                yingkuiValueText.setTextColor(redColor);
            } else if (yingkuidouble < 0.0) {
                yingkuiValueText.setTextColor(profitLossColor);
            }
        }
        if (HexinUtils.isNumerical(riyingkuistr)) {
            double riyingkuiDouble = Double.parseDouble(riyingkuistr);
            if (riyingkuiDouble > 0.0) {
                dryValueText.setTextColor(redColor);
            } else if (riyingkuiDouble < 0.0) {
                dryValueText.setTextColor(profitLossColor);
            }
        }
    }

    /**
     * Maps a clicked view id to its frame action and tracking event; the tips icon shows a notice
     * and returns null, and unknown ids return null.
     */
    public GotoFrameAction buildMenuAction(int viewId) {

        GotoFrameAction action = null;

        if (viewId == R.id.menu_buy) {
            action = buildActionForFrame(2682);
            ActionNavigator.trackArrayEvent(getContext(), R.array.event_ptwt_buy);
        } else if (viewId == R.id.menu_sale) {
            action = buildActionForFrame(2604);
            ActionNavigator.trackArrayEvent(getContext(), R.array.event_ptwt_sell);
        } else if (viewId == R.id.menu_withdrawal) {
            action = buildActionForFrame(2683);
            ActionNavigator.trackArrayEvent(getContext(), R.array.event_ptwt_chedan);
        } else if (viewId == R.id.menu_holdings) {
            action = buildActionForFrame(2605);
            ActionNavigator.trackArrayEvent(getContext(), R.array.event_ptwt_holding);
        } else if (viewId == R.id.menu_search) {
            // Opening the search page also stores that its red point should no longer show.
            action = buildActionForFrame(2698);

            // menusearch红点去掉
            PreferenceUtil.putBoolean("_sp_menusearch_new", "show_menusearch_new", false);
            ActionNavigator.trackArrayEvent(getContext(), R.array.event_ptwt_chaxun);
        } else if (viewId == R.id.menu_more) {
            action = buildActionForFrame(2680);
        } else if (viewId == R.id.yingkui_tips) {
            showNoticeDialog(getResources().getString(R.string.notice),
                    getResources().getString(R.string.weituo_firstpage_yingkui_tips));
        } else if (viewId == R.id.ll_wt_yzzz) {
            // The yzzz and ipo shortcuts open their frames with a GotoFrameAction of type 1 and no
            // stock.
            action = new GotoFrameAction(1, 2621);
        } else if (viewId == R.id.ll_wt_ipo) {
            action = new GotoFrameAction(1, 3849);
        }
        return action;
    }

    /**
     * 使用已保存的账号密码登录股票期权
     */
    private void requestAccountLogin() {
        // Logs in to stock options with the saved user account and password; if either is empty
        // nothing is sent.
        UserInfoManager userInfo = UserInfoManager.getInstance(getContext());
        StringBuffer request = new StringBuffer();
        String account = userInfo.getAccount();
        String password = userInfo.getPassword();
        if (null != account && !"".equals(account) && null != password
                && !"".equals(password)) {
            StringBuffer loginRequest = new StringBuffer(account);
            // The login account is the user account with "88" appended, for example "123456"
            // becomes "12345688", and pendingAccount keeps that value for receive.
            loginRequest.append("88");
            pendingAccount = loginRequest.toString();
            request.append("ctrlcount=2\nctrlid_0=" + 34305 + "\nctrlvalue_0=")
                    .append(loginRequest.toString()).append("\nctrlid_1=" + 34306 + "\nctrlvalue_1=")
                    .append(password);
            MiddlewareProxy.request(3600, 22000,
                    getInstanceId(), request.toString());
        }
    }

    /**
     * Wraps the frame in an ActionCommand on the trade page with an empty stock request as
     * BridgeMessage 21.
     */
    private GotoFrameAction buildActionForFrame(int frameId) {
        ActionCommand action = new ActionCommand(1, TradePageIds.getTradePageId(), frameId);
        StockOrderRequest request = new StockOrderRequest("", "");
        action.setParam(new BridgeMessage(21, request));
        return action;
    }

    @Override
    public void lock() {

    }

    /**
     * Fixed request to page 2602, request 20307; its reply goes to the id 10000 passed here, not
     * to this page's registration.
     */
    public void requestPageData() {
        MiddlewareProxy.request(2602, 20307, 10000, 1310720, "");
    }

    /**
     * Shows the login-first toast through UiHandler and opens frame 2602 without adding it to the
     * back stack.
     */
    public void requireLogin() {
        Message msg = new Message();
        msg.what = HANDLER_LOGIN_FIRST;
        messageHandler.sendMessage(msg);
        GotoFrameAction action = new GotoFrameAction(0, 2602);
        action.setAddToStack(false);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Runs the queued action once and clears it; it is kept off the back stack.
     */
    public boolean dispatchPendingAction() {
        if (pendingAction != null) {
            pendingAction.setAddToStack(false);
            MiddlewareProxy.executorAction(pendingAction);
            pendingAction = null;
            return true;
        }
        return false;
    }

    /**
     * Runs pendingRequestFrame through handleFrameAction, which clears it, so the frame opens only
     * once.
     */
    public boolean handleRuntimeAction() {
        if (pendingRequestFrame != 0) {
            hasPendingAction = true;
            handleFrameAction(pendingRequestFrame);
            return true;
        }
        return false;
    }

    /**
     * Any non-zero skip_rzrq_khjy value skips the credit dialog and sends the login with ctrl 2916
     * set to 1.
     */
    public boolean isSkipRzrqLogin() {
        return MiddlewareProxy.getFunctionManager().getInt("skip_rzrq_khjy", 0) != 0;
    }

    /**
     * Opens or prepares the page for a frame id; it returns false when it only shows a login
     * dialog or sends a request, and true otherwise.
     */
    public boolean handleFrameAction(int frameId) {

        // Cleared first so a frame handed over by parseRuntimeParam is not handled again.
        pendingRequestFrame = 0;
        hasPendingAction = false;
        ConfigReader config = new ConfigReader(getContext());
        String qsid = config.getValue("qsid");
        if (frameId == 2647) {
            RuntimeDataManager dataMgr = MiddlewareProxy.getmRuntimeDataManager();
            if (null != dataMgr && !dataMgr.isLogin()) {
                requireLogin();
                return true;
            } else if (null != dataMgr && dataMgr.isRzrqLogin()) {// 融资融券已登录
                MiddlewareProxy.executorAction(new GotoFrameAction(0, 2647));
                return true;
            } else if (isSkipRzrqLogin()) {
                // Builds the same request that parseRuntimeParam writes literally, reqctrl 2020
                // with ctrl 2916 set to 1.
                TradeRequestBuilder params = TradeRequestBuilder.create(ParamEnum.Reqctrl, 2020);
                params.put(2916, "1");
                MiddlewareProxy.request(2602, 1989, getInstanceId(), params.build());
                return true;
            } else {
                Message msg = new Message();
                if (MiddlewareProxy.getFunctionManager().getInt("is_rzrq_login_hide_account", 0) == 10000) {
                    msg.obj = RZRQ_RELOGIN_DIALOG_WITHOUT_ACCOUNT;
                } else {
                    msg.obj = 3051;
                }
                msg.what = SHOW_RZRQ_RELOGIN_DIALOG;
                messageHandler.sendMessage(msg);
                return false;
            }

        } else if (frameId == 3010) {
            // With is_jhlc_competence_judge at 10000 frame 3010 opens directly, after an optional
            // query; otherwise only a request to 2983 is sent.
            if (MiddlewareProxy.getFunctionManager().getInt("is_jhlc_competence_judge", 0) == 10000) {
                if (MiddlewareProxy.getFunctionManager().getInt("need_to_querry_fund_company", 0) == 10000) {
                    MiddlewareProxy.request(2604, jhlcFrameId, getInstanceId(), "", true, false);
                }
                MiddlewareProxy.executorAction(new GotoFrameAction(0, frameId));
                return true;
            } else {
                MiddlewareProxy.request(2983, 20236, getInstanceId(), "");
                return false;
            }
        } else if (frameId == 2987) {
            // Frame 2987 goes through requestHbjjAction, which may query first and always opens
            // it.
            requestHbjjAction(frameId);
            return true;
        } else if (frameId == 3075) {
            // Frame 3075: not logged in asks for login, option login already done opens 3601, mode
            // 10000 logs in from saved credentials, and otherwise the option dialog is queued.
            RuntimeDataManager dataMgr = MiddlewareProxy.getmRuntimeDataManager();
            if (!dataMgr.isLogin()) {
                requireLogin();
                return true;
            } else if (dataMgr.isStockOptionLogin()) {
                MiddlewareProxy.executorAction(new GotoFrameAction(0, 3601));
                return true;
            } else if (ggqqLoginMode == 10000) {
                requestAccountLogin();
                return true;
            } else {
                Message msg = Message.obtain();
                msg.obj = 3075;
                msg.what = SHOW_STOCK_OPTION_RELOGIN_DIALOG;
                messageHandler.sendMessage(msg);
                return false;
            }
        } else if (frameId == 3641) {
            // Frame 3641 may first query OTC data, depending on otc_for_kcbp.
            requestOtcAction("otc_for_kcbp", 3641, 22283);
            return true;
        } else if (frameId == 3200 || frameId == 3068) {
            // Frames 3200 and 3068 open the lcsc web page when is_cctype_cwjj_jumpto_lcsc is
            // 10000, otherwise frame 3200 with the requested id as CommonMessage 5, otherwise only
            // the fund query is sent.
            if (MiddlewareProxy.getFunctionManager().getInt("is_cctype_cwjj_jumpto_lcsc", 0) == 10000) {
                ActionRequest2 lcscAction = new GotoFrameAction(1, 5041);
                lcscAction.setParam(new BridgeMessage(
                        19,
                        NetWorkHallNewCustom.createNetWorkHallParam(
                                getContext().getString(R.string.cc_lcsc_title),
                                getContext().getString(R.string.cc_lcsc_h5_url),
                                false)));
                MiddlewareProxy.executorAction(lcscAction);
                return true;
            }
            if (MiddlewareProxy.getFunctionManager().getInt("is_kfsjj_competence_judge", 0) == 10000) {
                ActionRequest2 action = new GotoFrameAction(1, 3200);
                action.setParam(new CommonMessage(5, frameId));
                MiddlewareProxy.executorAction(action);
                return true;
            }
            MiddlewareProxy.request(2604, fundFrameId, getInstanceId(), "");
            return false;
        } else if (frameId == 2804 && "83".equals(qsid)) {
            // For qsid "83" frame 2804 is not opened here; receive builds its URL from the
            // CtrlStruct reply.
            MiddlewareProxy.request(2602, 21664, getInstanceId(), "");
            return true;
        } else if (frameId == 3725) {
            MiddlewareProxy.request(2604, 21263, getInstanceId(), "");
            return true;
        } else {
            // Every other frame id is passed to GlobalActionUtil.
            GlobalActionUtil.getInstance().dispatchAction(frameId, getContext());
            return true;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            saveAccountChecked = true;
        } else {
            saveAccountChecked = false;
        }
    }

    public void showExitDialog() {
        // Logout runs only from the dialog's confirm listener; a null dialog means nothing is
        // shown.
        Dialog ft = DialogFactory.createExitDialog(getContext(), new DialogFactory.ButtonListener() {
            @Override
            public void onClick(View superView, Dialog dialog) {
                logoutAccount();
            }
        });

        if (ft != null) {
            ft.show();
        }
    }

    public void requestCapitalData() {
        // Capital results come back through updateCaptialView.
        holdingsHelper.requestCapital();
    }

    public void clearPendingAction() {
        pendingAction = null;
    }

    /**
     * Requests account details on page 3145, request 20281, and passes CtrlStruct replies to
     * handleQsResponse.
     */
    public class AccountInfoReceiver implements ServerDataClient {

        private AccountInfoReceiver() {
        }

        /**
         * Returns 0 when registration throws QueueFullException.
         */
        private int getRequestId() {
            int requestId;
            try {
                requestId = ReceiverInstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
                requestId = 0;
            }
            return requestId;
        }

        @Override
        public void request() {
            MiddlewareProxy.request(3145, 20281, getRequestId(), "");
        }

        public void unregister() {
            ReceiverInstanceRegistry.unregister(this);
        }

        @Override
        public void receive(ResponseData response) {
            if (response instanceof CtrlStruct) {
                handleQsResponse((CtrlStruct) response);
            }
        }

    }

    /**
     * Requests page 3145, request 20494, and stores the second line of ctrl 36795 as the current
     * account's customer id.
     */
    public class CustomerIdReceiver implements ServerDataClient {

        private CustomerIdReceiver() {
        }

        private int getRequestId() {
            int requestId;
            try {
                requestId = ReceiverInstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
                requestId = 0;
            }
            return requestId;
        }

        @Override
        public void request() {
            MiddlewareProxy.request(3145, 20494, getRequestId(), "");
        }

        public void unregister() {
            ReceiverInstanceRegistry.unregister(this);
        }

        @Override
        public void receive(ResponseData response) {
            if (response instanceof CtrlStruct) {
                // For example "x\nC001" gives "C001"; a single line or an empty second line leaves
                // the id unchanged.
                String siaData = ((CtrlStruct) response).getCtrlContent(36795);
                if (siaData != null) {
                    String[] sia = siaData.split("\n");
                    if (sia.length > 1 && !TextUtils.isEmpty(sia[1])) {
                        WeituoAccountManager.getInstance().getCurrentAccount().setCustomerId(sia[1]);
                    }
                }
            }
        }
    }

    /**
     * Sets the title name from ctrl 36838, trimmed; an empty value falls back to the configured
     * "qs" name, but only once currentAccount is set.
     */
    private void handleQsResponse(final CtrlStruct ct) {
        if (ct == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                String qsName = ct.getCtrlContent(36838);
                if (qsName != null && !qsName.equals("")) {
                    qsName = qsName.trim();
                    qsNameText.setText(qsName);
                } else {
                    String qs = new ConfigReader(getContext()).getValue("qs");
                    if (currentAccount != null && qs != null) {
                        qsNameText.setText(qs);
                    }
                }
            }
        });
    }

    /**
     * Keeps the last four characters behind "**", for example "1234567890" becomes "**7890"; four
     * characters or fewer are unchanged and empty input gives "--".
     */
    public static String formatWeituoAccountStr(String accountNo) {
        if (!TextUtils.isEmpty(accountNo)) {
            int count = accountNo.length();
            if (count > 4) {
                accountNo = "**" + accountNo.substring(count - 4, count);
            }
        } else {
            accountNo = PLACEHOLDER_TEXT;
        }
        return accountNo;
    }

    @Override
    public void onComponentContainerForeground() {
        // Does nothing until the user is logged in; then it may request risk pages and risk info
        // and run the account-bind check.
        int judgeOpenRiskLevel = MiddlewareProxy.getFunctionManager().getInt("weituo_login_judge_risk_level", 0);
        final RuntimeDataManager tempDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (null != tempDataManager && !tempDataManager.isLogin()) {
            return;
        }

        if (MiddlewareProxy.getFunctionManager().getInt("weituo_login_request_risk_info", 0) == 10000) {
            RiskCheckManager.getInstance().requestPage(LOGIN_TAG);
        }

        if (tempDataManager != null) {
            // The risk info request is made only while it has not been loaded.
            if (judgeOpenRiskLevel == 10000 && !tempDataManager.isRiskInfoLoaded()) {
                riskInfoRequest = new RiskCheckManager.RiskCheckTask();
                riskInfoRequest.request();
            }
            int needBindStatus = MiddlewareProxy.getFunctionManager().getInt("weituo_login_need_bind_account", 0);
            // Bind setting 10000 requests bind data; 1 calls checkBind with false and true; any
            // other value skips binding.
            if (needBindStatus == 10000) {
                tempDataManager.getBindManager().request();
            } else if (needBindStatus == 1) {
                tempDataManager.getBindManager().checkBind(false, true);
            }

        }
    }

    /**
     * The container callbacks below need no work on this page.
     */
    @Override
    public void onActivity() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onPageFinishInflate() {
        // The receiver exists only with newStockNoticeFlag 10000, matching the checks in
        // onForeground, onClick and onRemove.
        if (newStockNoticeFlag == 10000) {
            newStockReceiver = new NewStockReceiver();
        }
    }

    @Override
    public void onForeground() {
        // A logged-out user is sent to login and none of the refresh below runs.
        final RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (null != dataManager && !dataManager.isLogin()) {
            requireLogin();
            return;

        }
        // Notice dialogs on this page are queued with a QueuedNoticeDialogFactory policy.
        DialogQueueFactory.getInstance(getContext()).setPolicy(QueuedNoticeDialogFactory
                .create(getContext(), true));

        // The four handlers are tried in this order and the first that returns true ends the pass,
        // so isForeground stays unchanged and no theme, menu or capital refresh happens.
        if (handleCallState(dataManager)) {
            return;

        } else if (handleTradeRedirect(dataManager)) {
            return;

        } else if (handleRuntimeAction()) {
            return;
        } else if (dispatchPendingAction()) {
            return;
        }

        // The button is created once per page lifetime after onRemove, and only shown again on
        // later passes.
        if (titleSearchLayout == null) {
            initTitleSearch();
        } else {
            titleSearchLayout.setVisibility(View.VISIBLE);
        }
        titleSearchIcon.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.hk_refresh_img));
        // Set before the capital request so quote requests triggered by it are not dropped.
        isForeground = true;

        refreshTheme();

        // The menu rows are rebuilt on each foreground unless
        // weituo_firstpage_remove_host_layout_onforeground is non-zero.
        if (MiddlewareProxy.getFunctionManager().getInt("weituo_firstpage_remove_host_layout_onforeground", 0) == 0) {
            hostMenuLayout.removeAllViews();
            for (int i = 0; i < hostMenuItems.length; i++) {
                addMenuItem(hostMenuItems[i]);
            }
        }
        // With the dynamic menu setting, HostMenuManager may replace the menu later through
        // updateHostFromHttp.
        if (MiddlewareProxy.getFunctionManager().getInt("weituohost_menu_dynamic", 0) == 10000) {
            HostMenuManager.getInstance(getContext()).setListener(this);
            HostMenuManager.getInstance(getContext()).requestMenu();
        }

        if (getResources().getBoolean(R.bool.is_show_weituofirstpage_ipo_and_yzzz)) {
            LinearLayout ipoqs = (LinearLayout) findViewById(R.id.ll_ipo_and_yzzz_qs);
            if (ipoqs != null) {
                ipoqs.setVisibility(View.VISIBLE);
            }
        }

        // Account text is refreshed before the entry zones are chosen and before new capital data
        // is requested.
        refreshAccountInfo();
        showMoreAccountEntry();// 刷新账户显示
        // The daily figure starts as the placeholder until fresh data arrives.
        setColoredValue(dryValueText, PLACEHOLDER_TEXT);// 日盈亏
        requestCapitalData();

        // The account name request is sent only while the title still shows the configured name,
        // so a name already received is kept.
        final int accountInfoFrameid = MiddlewareProxy.getFunctionManager().getInt("weituo_login_username", 0);
        ConfigReader config = new ConfigReader(getContext());
        final String qs = config.getValue("qs");
        if (accountInfoFrameid == 10000
                && qsNameText != null
                && qsNameText.getText().toString().equals(qs)) {
            // 名称仍为配置中的券商名称时请求账户名称
            accountInfoReceiver.request();
        }
        if (10000 == MiddlewareProxy.getFunctionManager().getInt("weituo_login_get_customerid", 0)) {
            customerIdReceiver.request();
        }

        // With new-stock notices on, NewStockNotifier is called after REFRESH_DELAY_MS and the
        // count is queried if still unknown.
        if (newStockNoticeFlag == 10000) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    NewStockNotifier.getInstance().notifyNewStock(getContext());
                }
            }, REFRESH_DELAY_MS);
            if (newStockNum < 0) {
                newStockReceiver.request();
            }
        }

    }

    /**
     * Chooses the title name, either the branch name when weituo_firstpage_show_yyb is 10000 or
     * the configured "qs" name, and writes the account line for the current account.
     */
    public void refreshAccountInfo() {
        String accountName = "";

        if (MiddlewareProxy.getFunctionManager().getInt("weituo_firstpage_show_yyb", 0) == 10000) {
            AccountInfo accountInfo = WeituoAccountManager.getInstance().getCurrentAccount();
            if (accountInfo != null) {
                if (accountInfo.getYybIndex() != null) {

                    accountName = accountInfo.getBranchName();
                }
            }
        } else {
            ConfigReader config = new ConfigReader(getContext());
            accountName = config.getValue("qs");
        }

        // The current AccountInfo's number is used when present, otherwise UserInfoManager's
        // account.
        AccountInfo accountInfo = WeituoAccountManager.getInstance().getCurrentAccount();
        String accountNo = UserInfoManager.getInstance(getContext()).getAccount();
        if (null != accountInfo) {
            accountNo = accountInfo.getAccount();
        }
        String oldAccount = currentAccount;
        // Switching accounts clears the capital views, so figures from the old account are not
        // shown with the new one.
        if (null != oldAccount && !oldAccount.equals(accountNo)) {
            // 切换了账号后界面清空
            clearCapitalViews();
        }
        currentAccount = accountNo;

        // A null account number or name leaves the title and account line unchanged.
        if (null != accountNo && null != accountName) {
            if (MiddlewareProxy.getFunctionManager().getInt("weituo_login_username", 0) == 0
                    || TextUtils.isEmpty(qsNameText.getText())) {
                qsNameText.setText(accountName);
            }
            AccountInfo info = WeituoAccountManager.getInstance().getCurrentAccount();
            String accountText1 = getResources().getString(R.string.weituo_firstpage_account_text_colon);
            if (info != null) {
                accountText1 = info.getAccountTypeText();
            }
            // Setting 0 shows the label with the masked number; 10000, the default, shows label,
            // full-width colon and full number; other values leave the account line unchanged.
            int zjzhOffType = MiddlewareProxy.getFunctionManager().getInt("weituo_zjzh_show_is_full", 10000);
            if (zjzhOffType == 0) {
                accountText.setText(accountText1 + formatWeituoAccountStr(currentAccount));
            } else if (zjzhOffType == 10000) {
                accountText.setText(accountText1 + "：" + currentAccount);
            }
            // With weituo_accountinfo_is_show at 10000 the whole account row is hidden.
            if (MiddlewareProxy.getFunctionManager().getInt("weituo_accountinfo_is_show", 0) == 10000) {
                accountLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Undoes foreground state: stops the spin, marks the page as background, hides the refresh
     * button, stops quotes and drops any queued action.
     */
    @Override
    public void onBackground() {
        stopRefreshAnimation();
        isForeground = false;
        if (keyboardHelper != null) {
            keyboardHelper.onPageBackground();
        }
        hideTitleSearch();
        // 停止行情请求
        if (hangqingReceiver != null) {
            // The receiver is unregistered and real-time data on 2250 stopped before the field is
            // cleared, so a later requestHangqing makes a fresh receiver.
            ReceiverInstanceRegistry.unregister(hangqingReceiver);
            MiddlewareProxy.requestStopRealTimeData(2250);
            hangqingReceiver = null;
        }
        clearPendingAction();

    }

    public void stopRefreshAnimation() {
        if (titleSearchIcon != null) {
            titleSearchIcon.clearAnimation();
        }
    }

    @Override
    public void onRemove() {
        // Unregisters the page and its receivers and removes the title-bar button it added to
        // another view.
        ReceiverInstanceRegistry.unregister(this);
        if (hangqingReceiver != null) {
            ReceiverInstanceRegistry.unregister(hangqingReceiver);
        }
        // newStockReceiver exists only when newStockNoticeFlag is 10000.
        if (newStockNoticeFlag == 10000) {
            ReceiverInstanceRegistry.unregister(newStockReceiver);
        }

        if (keyboardHelper != null) {
            keyboardHelper.onPageRemove();
        }
        // The title-bar fields are cleared only when the button was attached to a parent;
        // otherwise they are kept.
        if (titleSearchLayout != null) {
            ViewGroup vg = (ViewGroup) titleSearchLayout.getParent();
            if (vg != null) {
                vg.removeView(titleSearchLayout);
                titleSearchLayout = null;
                titleSearchIcon = null;
            }
        }
    }

    /**
     * 显示更多账户添加提示
     */
    private void showMoreAccountTip() {
        // Shows the add-account tip only while the stored count is below 1 and no standout window
        // is showing; each showing adds 1, so with a stored 0 the tip shows once.
        if (MiddlewareProxy.isStandoutWindowShow()) {
            return;

        }
        int moreAccountTipCount = PreferenceUtil.getInt(getContext(), "_sp_moreaccount_tip", "moreaccount_tip", getResources().getInteger(R.integer.wt_moreaccount_tip_defaultvalue));
        if (moreAccountTipCount < 1) {
            messageHandler.sendEmptyMessageDelayed(SHOW_POP_UP_NOTICE, moreAccountTipDelayShort);
            PreferenceUtil.putInt(getContext(), "_sp_moreaccount_tip", "moreaccount_tip", moreAccountTipCount
                    + 1);
        }
    }

    /**
     * Builds the tip popup below the account row; a popup already showing is left as it is.
     */
    private void showMoreAccountPopupInternal() {
        if (null != morePopup && morePopup.isShowing()) {
            return;
        }
        try {
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            RelativeLayout linear = (RelativeLayout) inflater.inflate(R.layout.view_more_account_tip, null);
            ImageView tipword_iv = (ImageView) linear.findViewById(R.id.tipword_iv);
            tipword_iv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.more_add_account_tip));
            morePopup = new PopupWindow(linear, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // From API 24 the popup is placed by screen position just below the account row; older
            // versions use showAsDropDown.
            if (Build.VERSION.SDK_INT >= 24) {
                int[] location = new int[2];
                accountLayout.getLocationOnScreen(location);
                // From API 25 the height is limited to the space below the row, for example a
                // 1920-pixel display with the row at y 200 and 150 pixels high gives 1570.
                if (Build.VERSION.SDK_INT >= 25) {
                    WindowManager windowManager = (WindowManager) morePopup.getContentView().getContext().getSystemService(Context.WINDOW_SERVICE);
                    Display display = windowManager.getDefaultDisplay();
                    // 高度限制在账户栏下方
                    morePopup.setHeight(display.getHeight() - location[1] - accountLayout.getHeight());
                }
                morePopup.showAtLocation(accountLayout, Gravity.NO_GRAVITY, 0, location[1] + accountLayout.getHeight());
            } else {
                morePopup.showAsDropDown(accountLayout, 0, 0);
            }

            // Tapping outside does not dismiss it; the click listener below dismisses it on a tap
            // on its content.
            morePopup.setOutsideTouchable(false);
            morePopup.update();
            // 点击自身消失
            morePopup.getContentView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != morePopup) {
                        dismissPopup();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Dismisses the popup and drops the reference so showMoreAccountPopupInternal builds a new one
     * next time.
     */
    private void dismissPopup() {
        try {
            if (null != morePopup && morePopup.isShowing()) {
                morePopup.dismiss();
                morePopup = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * The stock-list callbacks below are not used by this page and return fixed values.
     */
    @Override
    public int OnNotifyProcess(String stockcode) {
        return 0;
    }

    @Override
    public void updateStockListView(ArrayList<StockListModel> datas) {
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public boolean isNeedUpdateStockListView() {
        return false;
    }

    @Override
    public void unlock() {
    }

    /**
     * Shows a one-button message dialog whose OK button dismisses it; an exception from show is
     * caught.
     */
    private void showNoticeDialog(String title, String notice) {
        final Dialog dialog;
        dialog = DialogFactory.createMessageDialog(getContext(), title, notice,
                getResources().getString(R.string.button_ok));
        if (dialog != null) {
            View confirmButton = dialog.findViewById(R.id.ok_btn);
            confirmButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Resets all four capital views to the placeholder, resetting the profit colours through
     * setColoredValue.
     */
    private void clearCapitalViews() {
        capitalValueText.setText(PLACEHOLDER_TEXT);
        setColoredValue(yingkuiValueText, PLACEHOLDER_TEXT);
        shiziValueText.setText(PLACEHOLDER_TEXT);
        setColoredValue(dryValueText, PLACEHOLDER_TEXT);
    }

    /**
     * Sends the OTC query on page 2601 only when the resource and the given setting allow it, then
     * always opens the option frame.
     */
    private void requestOtcAction(String key, int optionId, int frameAdd) {
        if (getContext().getResources().getBoolean(
                R.bool.wt_first_page_need_request_otc_account)
                && MiddlewareProxy.getFunctionManager().getInt(key, 0) == 10000) {
            MiddlewareProxy.request(2601, frameAdd,
                    getInstanceId(), "");
        }

        MiddlewareProxy.executorAction(new GotoFrameAction(0, optionId));
    }

    /**
     * Sends the hbjj query only with has_to_hbjj_request at 10000, then always opens the frame.
     */
    private void requestHbjjAction(int actionId) {
        if (MiddlewareProxy.getFunctionManager().getInt("has_to_hbjj_request", 0) == 10000) {
            MiddlewareProxy.request(2604, hbjjFrameId, getInstanceId(), "", true, false);
        }
        MiddlewareProxy.executorAction(new GotoFrameAction(0, actionId));
    }

    /**
     * Handles a call-assist request from ActivityHelper: "0" opens buy, "1" opens sell, "2" opens
     * withdrawal; any non-empty state other than "-1" returns true so onForeground stops there.
     */
    public boolean handleCallState(RuntimeDataManager dataManager) {
        if (dataManager != null && HexinApplication.getInstance().isCallAssistEnabled()
                && ActivityHelper.getInstance() != null) {
            HashMap<String, String> hashParams = ActivityHelper.getInstance().getCallParams();
            if (hashParams != null) {
                String code = hashParams.get("stockcode");
                String name = hashParams.get("stockname");
                String callState = hashParams.get("callstate");
                StockItem stockOrder = new StockItem(name, code);
                // Null, empty or "-1" states mean no call is waiting, so the normal foreground
                // flow continues.
                if (callState != null && !"".equals(callState) && !"-1".equals(callState)) {
                    if ("0".equals(callState)) {
                        dataManager.setCallBuy(true);
                        launchTradePage(0, stockOrder);
                    } else if ("1".equals(callState)) {
                        dataManager.setCallBuy(false);
                        launchTradePage(1, stockOrder);
                    } else if ("2".equals(callState)) {
                        // Withdrawal opens with an empty stock request and clears the call state
                        // here, while buy and sell clear it inside launchTradePage.
                        ActionRequest2 action = new ActionCommand(0, TradePageIds.getTradePageId(), 2683);
                        StockOrderRequest request = new StockOrderRequest("", "");
                        action.setParam(new CommonMessage(21, request));
                        MiddlewareProxy.executorAction(action);
                        ActivityHelper.getInstance().clearCallState();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Callback given to MultiAccountManager.showAccountList; only handleNotice changes the page.
     */
    public ClientCallbackHost.ClientCallback tradeCallback = new ClientCallbackHost.ClientCallback() {

        @Override
        public void handleReceiveData(ResponseData typedObject, TradeLoginForm desc) {
            if (typedObject instanceof ResultMessage) {
                ((ResultMessage) typedObject).getId();
            }
        }

        @Override
        public void handleError(String code, String msg, TradeLoginForm desc) {

        }

        @Override
        public void handleNotice(String code, String msg,
                             final TradeLoginForm desc) {
            // Runs on the UI thread: it marks the user as logged in, resets stock-option
            // readiness, and then handles credit and ordinary accounts differently.
            post(new Runnable() {
                @Override
                public void run() {
                    RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
                    if (!dataManager.isLogin()) {
                        dataManager.setLogin(true);
                    }
                    dataManager.setStockOptionReady(false);
                    // A credit account opens frame 2647 only when wtLoginXyPtChange is set and
                    // LoginState is 3, and skips the refresh below.
                    if (tradeAccount.isCreditAccount()) {
                        if (wtLoginXyPtChange && LoginState.getInstance().getState() == 3) {
                            MiddlewareProxy.executorAction(new GotoFrameAction(1, 2647));
                        }
                    } else {
                        // An ordinary account gets its account line redrawn, its quote receiver
                        // stopped, its capital views cleared and its capital data requested again.
                        refreshAccountInfo();
                        MiddlewareProxy
                                .requestStopRealTimeData(2250);
                        if (hangqingReceiver != null) {
                            hangqingReceiver.unregister();
                        }
                        if (holdingsHelper != null) {
                            holdingsHelper.setActive(false);
                        }
                        notifySetDefaultCapitalData();
                        requestCapitalData();
                    }
                }
            });

        }
    };

}
