package com.evtanix.android.weituo.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.HXSwitchButton;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import unnamed.BridgeMessage;
import unnamed.ResponseData;
import unnamed.ToastUtil;
import unnamed.CheckableView;
import unnamed.KeyboardEvents;
import unnamed.TradeRequester;
import unnamed.BaseMessage;
import unnamed.TitleStruct;
import unnamed.TradeLoginForm;
import unnamed.DateTimeHelper;
import unnamed.LoginHistoryRecorder;
import unnamed.ConfirmDialogUtil;
import unnamed.DialogFactory;
import unnamed.ViewFactory;
import unnamed.BundledRequest;
import unnamed.CtrlStruct;
import unnamed.RuntimeParam;
import unnamed.ThemeListener;
import unnamed.AuthCodeManager;
import unnamed.FunctionConfig;
import unnamed.DataResponse;
import unnamed.ResultMessage;
import unnamed.LoginInfoHelper;
import unnamed.SyncRequestBuilder;
import unnamed.AccountInfo;
import unnamed.PageComponent;
import unnamed.BaseComponentContainer;
import unnamed.LoginState;
import unnamed.RuntimeDataManager;
import unnamed.SettingsUtils;
import unnamed.DialogController;
import unnamed.CrashHandler;
import unnamed.UserInfo;
import unnamed.CaptchaImageGenerator;
import unnamed.DeviceUtil;
import unnamed.HexinKeyboard;
import unnamed.SavedAccount;
import unnamed.AccountManager;
import unnamed.WeituoAccountManager;
import unnamed.SavedAccountManager;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ClientCallbackHost;
import unnamed.ActionRequest2;
import unnamed.SelfListSyncTask;
import unnamed.DaReporter;
import unnamed.MessageReceiver;
import unnamed.YybInfo;
import unnamed.ConfigManager;
import unnamed.TechStockData;
import unnamed.ResourceStringResolver;
import unnamed.AccountStorage;
import unnamed.Logger;
import unnamed.SharedPrefs;
import unnamed.LoginStateListener;
import unnamed.SyncTask;
import unnamed.SelfCodeStore;
import unnamed.ActionRequest;

/**
 * One instance is the click, touch, switch-change, spinner-select, popup-dismiss, theme and
 * list-item listener for its own widgets, so each callback tells sources apart by comparing the
 * view or checkable against the fields below rather than by view id.
 */
public class WeituoLogin extends AbstractWeituoLogin implements PageComponent, 
		MessageReceiver, BaseComponentContainer, View.OnClickListener, 
		HXSwitchButton.OnChangedListener, View.OnTouchListener, HexinSpinnerExpandView.SpinnerSelectListener,
		PopupWindow.OnDismissListener, ThemeListener, AdapterView.OnItemClickListener 
{
	public static final String TAG = "WeituoLogin";
	
	
	////////////////////////////////////////////////////////////////
	/************************** 数    值 **************************/
	/**密码模式 -- 动态密码模式*/
	private static final int MODE_PASSWORD_DYNAMIC = 2;
	/**密码模式 -- 公司密码模式*/
	private static final int MODE_PASSWORD_COMPANY = 0;
	/**
	 * Compared with changeYzmMode in loginWithUserInfo: when that mode is 0, a fresh local captcha
	 * is drawn right after a login request is sent.
	 */
	public static final int MODE_ACCOUNT_NORMAL = 0;
	private static final int MODE_ACCOUNT_SPECIAL = 1;
	private static final int MODE_ACCOUNT_EXTRA = 2;
	
	/**
	 * Hold the same values as View.GONE and View.VISIBLE, so the two spellings are used
	 * interchangeably throughout the class.
	 */
	private static final int VIEW_GONE = 8;
	private static final int VIEW_VISIBLE = 0;

	/**
	 * Serves as the count threshold for closing an empty saved-account popup, as the spinner mode
	 * that marks the account-type list in onItemClick, and as the dynamic-password case of
	 * changePassMode.
	 */
	private static final int VALUE_ONE = 1;
	
	public static final String DEFAULT_ACCOUNT_TYPE = "0";
	
	/**
	 * Bundle key read in parseRuntimeParam; when its value is true, updateAccountView stops
	 * filling in the saved account so a new one can be typed.
	 */
	public static final String KEY_ADD_NEW_ACCOUNT = "isAddNewAccount";
	
	public static final String NO_SELECTION = "-1";
	
	//步骤
	private static final int STEP_NONE = 0;
	private static final int STEP_ONE = 1;
	private static final int STEP_TWO = 2;
	/**
	 * Only STEP_THREE is read, as the changePassMode value for the captcha word type in
	 * buildLoginParams.
	 */
	private static final int STEP_THREE = 3;

	
	/**
	 * Request id for the captcha-check requests sent by requestAuthCodeCheckInternal.
	 */
	private static final int REQUEST_CHECK_CODE = 0x4F55;
	/**
	 * Static, so the last bottom edge handed to super.onLayout is shared by all instances;
	 * onLayout compares each new bottom against it to notice the page shrinking.
	 */
	private static int layoutHeight;
	
	/**
	 * Set by tabBarHandler when the tab bar is collapsed; onLayout then subtracts the tab bar
	 * height before comparing heights.
	 */
	private static boolean tabBarHidden; //底部tab栏是否被隐藏

	/**
	 * Frame id under which submitLoginRequest sends the raw login bytes.
	 */
	private static final int FRAME_ID_LOGIN_DATA = 2682;
	
	/**
	 * One named timer thread shared by all instances; scheduleSelfListSync queues its tasks on it,
	 * so they run off the UI thread and one after another.
	 */
	private static final Timer scheduleTimer = new Timer("timer_AppNetOperationManager");//计时器
	
	////////////////////////////////////////////////////////////////
	/************************** 变    量 **************************/
	public EditText accountEdit; // - 账号编辑框
	/**
	 * Also governs comPasswordSwitch: unchecking it in onChanged unchecks and disables the switch,
	 * since a password is only saved together with an account.
	 */
	public CheckableView accountSaveCheckBox; // - 保存账号选择框
	public EditText tradePasswordEdit; // - 交易密码编辑框
	public EditText comPasswordEdit; // 通信密码编辑框
	private Dialog loadingDialog;
	public EditText dynamicPasswordEdit; // 动态口令编辑框	
	public EditText authenticodeEdit; // - 验证码编辑框
	public HXSwitchButton comPasswordSwitch;
	private TextView authenticodeText; // - 验证码文字显示
	private PopupWindow spinnerPopup; // - 弹框的PopupWindow
	private HexinSpinnerExpandView spinnerView; // - 添加弹框选项
	private TextView titleInfoText;
	private ImageView changePassIconImage; // - 修改密码的图标显示
	/**
	 * Config value of wt_login_change_yzm; 10000 draws a new captcha when a ResultMessage reply
	 * arrives, 0 draws one right after each login request.
	 */
	public int changeYzmMode;
	private EditText changePassEdit; // - 修改密码编辑框
	private TextView changePassAuthenticodeText; // - 修改密码里面的验证码
	/**
	 * Parallel to wordTypeNames, both loaded from resource arrays in initLayout; the entry at a
	 * position is the type passed to setChangePassType for the name at that position.
	 */
	private int[] wordTypeIds; //字种种类ID 集合
	/**
	 * Supplies the phone number placed in login forms and the verified flag that decides whether
	 * loginWithUserInfo may log in.
	 */
	public AuthCodeManager phoneNumManager;
	private String[] wordTypeNames;// 字种名称
	public String qsId;
	private ImageView picYzmImage; // - 修改密码的验证码图片
	/**
	 * Config value passed with isXYyyb() to SavedAccountManager.getAccountList when the adapters
	 * load their saved accounts.
	 */
	private int sameYybMode;
	private ImageView wtPicYzmImage; // - 验证码显示图片
	private CheckableView changePassCheckBox; // - 修改密码的选择框
	private TechStockData techStockData;
	private RelativeLayout wordStyleContainer;
	private boolean dataRequested;
	private RelativeLayout wordStyleLayout; //点击整个字种下拉框区域
	public TextView findAccountText; // - 找回密码
	private TextView wordStyleText;// 字种名称 
	public HexinKeyboard keyboardManager; //键盘管理类
	private ImageView wordStyleArrow; //字种下拉框小箭头 
	public ScrollView scrollFrame;
	private PopupWindow wordStylePopup; //字种popup
	private WordStyleAdapter wordStyleAdapter; //字种列表适配器
	/**
	 * When set, checkAuthenticode and the change-password captcha check in validateInputs are
	 * skipped; the first login failure clears it and asks UiHandler to re-run initWordType.
	 */
	private boolean firstTimeHideCheck;
	public RelativeLayout weituoYybLayout; //营业部选择区域
	/**
	 * When set, saveCurrentAccount runs from loginListener.onSuccess instead of before the request
	 * is sent.
	 */
	public boolean saveAccountOnlySucceed;
	private ListView wordStyleList;
	/**
	 * Chooses how a saved account is deleted from the popup: a confirm dialog that also checks the
	 * logged-in account store, or immediate removal from the saved list.
	 */
	private boolean supportMultiAccount;//是否支持多账号登录
	public RelativeLayout yybLayout; // - 营业部选择区域
	/**
	 * Stays true until the first login attempt that gets past the IPO check; while it and
	 * customAuthenticCodeOn are both set, buildLoginParams sends the custom captcha string from
	 * resources.
	 */
	private boolean customAuthenticCodeFirst; // - 是否为第一次登录
	public TextView yybText; // - 营业部名称
	private boolean customAuthenticCodeOn;
	private ImageView yybArrow; //营业部小箭头
	/**
	 * Config value; 10000 makes the account text watcher strip non-digit characters from the
	 * account field.
	 */
	private int accountEditLimit;
	public View zhlxContainer;
	/**
	 * Receives each login callback after the local handling in loginListener; set from
	 * parseRuntimeParam and cleared in onRemove, or in onBackground unless loginPending is set.
	 */
	public ClientCallbackHost.Callback outerListener;
	public View zhlxLayout; // 账号类型选择区域
	public TextView zhlxText; // 账号类型名称框
	/**
	 * Required account length from config; 0 turns the length check in validateInputs off.
	 */
	private int accountLength;
	public ImageView zhlxArrow; // - 账号类型的小箭头
	private RelativeLayout accountLayout;
	private ImageView qsLogoImage;
	private Bitmap qsLogoBitmap;
	private TextView qsNameText;
	public ImageButton multiAccountButton; // - 打开多账号列表的按钮
	private String qsName;
	private PopupWindow accountPopup; // - 保存账号列表的PopupWindow
	private TextView accountText; // - 显示交易账号的在输入框上的说明文字
	private AccountAdapter accountAdapter; // - 获取保存账号列表的适配器
	private TextView accountTypeText; // - 账号类型选择框中的文字显示
	private ListView accountList; // - 保存账号的列表
	private Dialog accountTypeDialog; // - 账号类型选择框的弹出框
	public Button loginButton; // - 登录按钮
	private RelativeLayout accountSwitchLayout;
	private Button gainMessageButton;
	private AccountTypeAdapter accountTypeAdapter; // - 账号类型选择框的适配器
	private CheckBox holdOnlineCheck;
	public View accountTypeView; // - 账号类型选择框外部区域
	private boolean layoutInited;
	public JumpAppView jumpAppView;
	public LinearLayout editLayout;//输入框区域
	/**
	 * -1 means no icon has been chosen yet, and the change-password icon is then left as it is.
	 */
	private int changePassIconRes = -1; // - 修改密码时使用的图标资源
	/**
	 * 0 communication password, 1 dynamic token, 2 message password, 3 captcha, as set by
	 * setChangePassType; read by buildLoginParams, getCurrentPassword, the captcha checks and
	 * requestAuthCodeCheckInternal.
	 */
	private int changePassMode = 0; // - 修改密码的方式
	/**
	 * Last word type applied from the word-style list; lets repeated touch events on the same row
	 * skip setChangePassType.
	 */
	private int spinnerIndex = -1;
	public int yybIndex = 0;
	/**
	 * Despite the name, holds the account-type names shown in zhlxText and in the type popup; the
	 * yyb names live in yybList.
	 */
	public String[] yybNames = null;
	private String[] accountNames = null; // - 交易账号的数据
	/**
	 * Index into yybNames of the selected account type, clamped to the list's last entry whenever
	 * the list is replaced.
	 */
	public int zhlxIndex = 0;
	public boolean selectedFlag = false;
	public boolean tabFlag = false;
	private boolean gotoTabVisible = true;// tab栏是否可见
	private final String announcementTitle;
	public boolean usingTxPasswd;
	/**
	 * Mirrors tabBarHidden; onLayout only asks to hide a visible bar and only asks to restore a
	 * hidden one.
	 */
	private boolean tabBarVisible;
	/**
	 * First bottom edge seen by onLayout, taken as the full page height at which the tab bar is
	 * restored.
	 */
	private int initialHeight;
	public boolean needRefresh;
	private String pendingAccount;
	private int selectedTab;
	/**
	 * True while the captcha row is shown; checkAuthenticode only validates while it is set.
	 */
	private boolean authenticodeShown;
	/**
	 * Phone-verify config value; 0 lets login go ahead without verification, 10000 or more sends
	 * the user to the verify page instead.
	 */
	public int verifyPhoneMode;
	/**
	 * Delay and unit for the verify-page task scheduled in gotoVerifyPhoneNum; one second by
	 * default.
	 */
	private long gotoVerifyDelay;
	private TimeUnit gotoVerifyUnit;
	private ScheduledExecutorService verifyExecutor;
	public String pendingSelection;
	private HashMap<String, String> paramsMap;
	/**
	 * Set once the first visible field gets the DONE action, so the fields handled after it get
	 * NEXT.
	 */
	private boolean imeOptionSet;
	public boolean isAddNewAccount;
	/**
	 * Registered as the callback for login and captcha-check requests from this page; built in the
	 * constructor below.
	 */
	public ClientCallbackHost.Callback loginListener;
	private String selectedAccount;
	/**
	 * showAccountTypeDialog mode used when the current saved account belongs to the shown yyb:
	 * list the saved accounts.
	 */
	private int accountTypeMode; // - 显示的账号类型的模式
	/**
	 * Mode used otherwise: list the account types.
	 */
	private int accountDisplayMode; // - 显示账号模式
	/**
	 * Set by the add action in the account-switch layout; the switch button then opens the type
	 * list, and updateAccountView clears the account field.
	 */
	private boolean noAccountSelected;
	private int accountSwitchEnabled;
	/**
	 * Collapses the bottom tab bar on message 0 and restores it on message 1; onLayout sends these
	 * as the page shrinks and grows back.
	 */
	public Handler tabBarHandler;
	/**
	 * One-shot switch: when a caller clears it, the next yyb selection skips its data request and
	 * onItemClick sets it back to true.
	 */
	public boolean yybRequestEnabled;
	
	////////////////////////////////////////////////////////////////
	/************************** 构 造 器 **************************/
	public WeituoLogin(Context context) 
	{
		this(context, null);
	}

	/**
	 * Sets defaults for the state fields and builds loginListener and tabBarHandler; no views are
	 * looked up here, that happens in initLayout.
	 */
	public WeituoLogin(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		announcementTitle = "\u516c\u544a";
		usingTxPasswd = false;
		tabBarVisible = true;
		initialHeight = 0;
		needRefresh = false;
		pendingAccount = null;
		selectedTab = 0;
		authenticodeShown = false;
		verifyPhoneMode = 0;
		gotoVerifyDelay = 1L;
		gotoVerifyUnit = TimeUnit.SECONDS;
		verifyExecutor = null;
		pendingSelection = null;
		paramsMap = new HashMap<>();
		imeOptionSet = false;
		isAddNewAccount = false;
		// Each callback first zeroes lastRequestTime, then does its local work, and last forwards
		// to outerListener, which is read once into a local before the null check.
		loginListener = new ClientCallbackHost.Callback() {
			@Override
			public void onSuccess(String code, String message, TradeLoginForm request) {
				lastRequestTime = 0L;
				// Deferred save: with saveAccountOnlySucceed set the account is stored only once
				// the server accepts the login.
				if (saveAccountOnlySucceed) {
					saveCurrentAccount();
				}
				ClientCallbackHost.Callback listener = outerListener;
				if (listener != null) {
					listener.onSuccess(code, message, request);
				}
				DaReporter.report(true);
				DialogController.getInstance(getContext()).update(LoginInfoHelper.getLoginInfo(getContext()));
			}

			@Override
			public void onFailure(String code, String message, TradeLoginForm request) {
				lastRequestTime = 0L;
				// On the first failure in first-time mode, the check skip is turned off and
				// UiHandler message 8 restores the configured rows, so later attempts are
				// validated as usual.
				if (firstTimeHideCheck) {
					firstTimeHideCheck = false;
					handler.sendEmptyMessage(8);
				}
				ClientCallbackHost.Callback listener = outerListener;
				if (listener != null) {
					listener.onFailure(code, message, request);
				}
			}

			@Override
			public void handleReceiveData(ResponseData message, TradeLoginForm request) {
				lastRequestTime = 0L;
				DateTimeHelper.getInstance().reset();
				// Dispatch by reply type: a ResultMessage goes to handleTextStruct, a DataResponse
				// to handleResponse and is then recorded in the login history, a CtrlStruct
				// carries yyb data for handleYybResponse.
				if (message instanceof ResultMessage) {
					// Posted so the captcha text views are changed on this view's UI thread.
					if (changeYzmMode == 10000) {
						post(new Runnable() {
							@Override
							public void run() {
								getNewAuthentiCode();
							}
						});
					}
					handleTextStruct((ResultMessage) message);
				} else if (message instanceof DataResponse) {
					handleResponse((DataResponse) message);
					LoginHistoryRecorder.record(request);
				} else if (message instanceof CtrlStruct) {
					handleYybResponse((CtrlStruct) message);
				}
				ClientCallbackHost.Callback listener = outerListener;
				if (listener != null) {
					listener.handleReceiveData(message, request);
				}
			}
		};
		selectedAccount = null;
		accountTypeMode = 1;
		accountDisplayMode = 2;
		noAccountSelected = false;
		accountSwitchEnabled = 0;
		tabBarHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				super.handleMessage(message);
				// Message 0 collapses the tab bar, 1 brings it back, other values do nothing; in
				// embed mode the back_ths view is toggled instead of resizing the tab widget.
				int what = message.what;
				if (what != 0) {
					if (what == 1) {
						if (HexinApplication.getInstance().isEmbedMode()) {
							Context context = cachedContext;
							if (context instanceof Hexin) {
								tabBarHidden = false;
								tabBarVisible = true;
								((RelativeLayout) ((Hexin) context).getRootLayout().findViewById(R.id.back_ths)).setVisibility(VIEW_VISIBLE);
							}
						} else {
							LinearLayout layout = MiddlewareProxy.getUiManager().getTabWidget();
							ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
							// Restores only a collapsed bar, so repeated show messages leave a
							// visible one alone.
							if (layout != null && layoutParams.height == 0) {
								tabBarHidden = false;
								tabBarVisible = true;
								// The height comes from the tab_bar_new dimension, the same value
								// onLayout subtracts while the bar is hidden.
								layoutParams.height = MiddlewareProxy.getUiManager().getActivity().getResources()
										.getDimensionPixelSize(R.dimen.tab_bar_new);
								layout.setLayoutParams(layoutParams);
							}
						}
					}
				} else if (HexinApplication.getInstance().isEmbedMode()) {
					Context context = cachedContext;
					if (context instanceof Hexin) {
						tabBarHidden = true;
						tabBarVisible = false;
						((RelativeLayout) ((Hexin) context).getRootLayout().findViewById(R.id.back_ths)).setVisibility(VIEW_GONE);
					}
				} else {
					LinearLayout layout = MiddlewareProxy.getUiManager().getTabWidget();
					ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
					// Collapses by setting the height to 0 instead of changing visibility, and
					// only when the bar is taller than 0.
					if (layout != null && layoutParams.height > 0) {
						tabBarHidden = true;
						tabBarVisible = false;
						layoutParams.height = 0;
						layout.setLayoutParams(layoutParams);
					}
				}
			}
		};
		yybRequestEnabled = true;
	}
	
	////////////////////////////////////////////////////////////////
	/************************** 方    法 **************************/
	private void loadQsLogo() {
		// Reads the qsid string, maps it to a logo resource, and keeps the themed bitmap in
		// qsLogoBitmap because AccountTypeAdapter rows reuse it.
		String id = new ResourceStringResolver(ConfigManager.getInstance().getContext()).getString("qsid");
		int qsLogoResourceId = HexinUtils.getQSLogoResourceId(getContext(), id);
		Bitmap bitmap = qsLogoBitmap = ThemeManager.getTransformedBitmap(getContext(), qsLogoResourceId);
		qsLogoImage.setImageBitmap(bitmap);
	}

	/**
	 * Confirm dialog for removing the saved account at position in accountAdapter; OK removes it
	 * from the logged-in account store and the saved list, cancel just closes the dialog.
	 */
	private void showDeleteAccountDialog(final int position) {
		String okButtonText = getResources().getString(R.string.button_ok);
		String cancelButtonText = getResources().getString(R.string.button_cancel);
		int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int listDividerColor = ThemeManager.getColor(getContext(),
				R.color.list_divide_color);
		int textLightColor = ThemeManager.getColor(getContext(),
				R.color.text_light_color);
		int newBlueColor = ThemeManager.getColor(getContext(), R.color.new_blue);
		// Reuses the logout dialog layout with its title and top line hidden, showing a fixed
		// prompt in themed colours.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.weituo_loginout_dialog, null);
		view.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_global_bg_circle));
		final Dialog deleteDialog = new Dialog(getContext(), R.style.JiaoYiDialog);
		view.findViewById(R.id.dialog_title).setVisibility(VIEW_GONE);
		view.findViewById(R.id.top_line).setVisibility(VIEW_GONE);
		TextView content = (TextView) view.findViewById(R.id.prompt_content);
		content.setTextColor(textDarkColor);
		content.setText("\n\u786e\u8ba4\u8981\u5220\u9664\u8be5\u8d26\u53f7\uff1f\n");
		content.setGravity(Gravity.CENTER);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_ok.setText(okButtonText);
		btn_cancel.setText(cancelButtonText);
		btn_cancel.setTextColor(textLightColor);
		btn_ok.setTextColor(newBlueColor);
		view.findViewById(R.id.mid_line).setBackgroundColor(listDividerColor);
		view.findViewById(R.id.btn_line).setBackgroundColor(listDividerColor);
		btn_cancel.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_dialog_btn_bg));
		btn_ok.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_dialog_btn_bg));
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deleteDialog != null) {
					deleteDialog.dismiss();
				}
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deleteDialog != null) {
					deleteDialog.dismiss();
				}
				SavedAccount account = (SavedAccount) accountAdapter.getItem(position);
				ArrayList<AccountInfo> loginHistory = WeituoAccountManager.getInstance().getAccounts();
				// Looks for the logged-in entry with the same display account and yyb name; a
				// positive last update time blocks deletion with a toast and returns before either
				// store changes, otherwise the first match is removed and the store saved.
				for (AccountInfo accountInfo : loginHistory) {
					if (accountInfo.getAccountTypeInfo() != null && account.displayAccount.equals(accountInfo.getAccount())
							&& account.yybName.equals(accountInfo.getAccountTypeInfo().yybname)) {
						long onLineTime = accountInfo.getLastUpdateTime();
						if (onLineTime > 0L)
						{
							ConfirmDialogUtil.showToast(getContext(),
									"\u5f53\u524d\u8d26\u53f7\u5df2\u7ecf\u767b\u5f55\uff0c\u8bf7\u5148\u9000\u51fa\u59d4\u6258\uff01");
							return;
						}
						WeituoAccountManager.getInstance().removeAccount(accountInfo, true);
						WeituoAccountManager.getInstance().saveStorage();
						break;
					}
				}

				// Clears the account field if it shows the deleted account, so that account is not
				// submitted afterwards.
				if (account.displayAccount.equals(accountEdit.getText().toString())) {
					accountEdit.setText("");
				}
				// The list is refreshed only when the saved store reports a removal.
				if (SavedAccountManager.getInstance(getContext()).removeAccount(account)) {
					accountAdapter.notifyDataSetChanged();
				}
				// Closes the account popup once no saved account is left in it.
				if (accountPopup != null && accountPopup.isShowing() && accountAdapter.getCount() < VALUE_ONE) {
					accountPopup.dismiss();
				}
			}
		});

		deleteDialog.setContentView(view);
		deleteDialog.show();
	}

	/**
	 * Shows a full-width dialog whose list depends on mode: 1 lists saved accounts plus an add
	 * action, 2 lists the account types in yybNames; row clicks come back to the four-argument
	 * onItemClick.
	 */
	private void showAccountTypeDialog(int mode) {
		accountTypeDialog = new Dialog(getContext(), R.style.JiaoYiDialog);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View contentView = inflater.inflate(R.layout.page_weituo_show_account_type, null);
		contentView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

		TextView add = (TextView) contentView.findViewById(R.id.add_text);
		add.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));

		TextView titleText = (TextView) contentView.findViewById(R.id.dialog_title);
		titleText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

		contentView.findViewById(R.id.divide_line)
				.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));

		if (mode == 1) {
			titleText.setText("\u8d44\u91d1\u8d26\u6237");
			add.setVisibility(View.VISIBLE);
			// Asks for the yyb and type data first if either list is missing, with the same
			// request onItemClick sends for a yyb choice and yybIndex as the value.
			if (yybList == null || yybNames == null || yybList.length == 0 || yybNames.length == 0) {
				String selNo = "reqtype=262144\r\nctrlcount=1\r\nctrlid_0=36609\r\nctrlvalue_0=" +
						yybIndex
						+ "\r\nreqctrl=4483";
				MiddlewareProxy.request(2602, 1803, getInstanceid(), selNo);
			}
			// Add action: switches the account-switch layout to new-account entry, with an empty
			// account field and the save checkbox back at its stored preference.
			add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					post(new Runnable() {
						@Override
						public void run() {
							noAccountSelected = true;
							accountTypeView.setVisibility(View.VISIBLE);
							accountEdit.setVisibility(View.VISIBLE);
							accountEdit.setText("");
							accountSaveCheckBox.setChecked(SettingsUtils.getBoolean(getContext(), "sp_wt_save_account",
									"sp_wt_save_account_key", getResources().getBoolean(R.bool.wt_login_account_save_state)));
							accountText.setText("\u5e10\u53f7\u7c7b\u578b:");
							accountTypeText.setVisibility(View.VISIBLE);
							accountTypeDialog.dismiss();
						}
					});
				}
			});
		} else if (mode == 2) {
			titleText.setText("\u5e10\u53f7\u7c7b\u578b");
			add.setVisibility(View.GONE);
		}

		ListView listView = (ListView) contentView
				.findViewById(R.id.list_zhlx);
		// The adapter keeps mode, which onItemClick reads to tell a type choice from a
		// saved-account choice.
		accountTypeAdapter = new AccountTypeAdapter(mode);
		listView.setAdapter(accountTypeAdapter);
		listView.setOnItemClickListener(this);
		Window win = accountTypeDialog.getWindow();
		// Removing the decor padding lets the MATCH_PARENT width reach both screen edges.
		win.getDecorView().setPadding(0, 0, 0, 0);    //消除边距

		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		accountTypeDialog.getWindow().setAttributes(lp);
		accountTypeDialog.setContentView(contentView);
		accountTypeDialog.show();
		// Back or a tap outside closes the dialog without a choice.
		accountTypeDialog.setCancelable(true);
		accountTypeDialog.setCanceledOnTouchOutside(true);
	}

	private void loadQsName() {
		// Only a non-empty qs string replaces the text, so an empty value keeps what was shown
		// before.
		if (!TextUtils.isEmpty(qsName = new ResourceStringResolver(ConfigManager.getInstance().getContext())
				.getString("qs"))) {
			qsNameText.setText(qsName);
		}
	}

	/**
	 * Drops the account-type list (yybNames) below its container in a HexinSpinnerExpandView; a
	 * pick comes back through the five-argument onItemClick with mode 1, and closing goes through
	 * onDismiss.
	 */
	private void showZhlxPopup() 
	{
		String[] yybnames = yybNames;
		if(yybnames != null && yybnames.length > 0)
		{
			setZHLXImageArrowType(true);
			spinnerView = (HexinSpinnerExpandView) LayoutInflater.from(
					getContext()).inflate(
							R.layout.component_weituo_login_yyb_list, null);
			spinnerView.setAdapter(cachedContext, yybNames, 1, this);
			spinnerPopup = new PopupWindow(zhlxContainer);
			float marginLeft = getResources().getDimension(
					R.dimen.weituo_login_popwindow_margin_left);
			float marginTop = getResources().getDimension(
					R.dimen.weituo_login_popwindow_margin_top);
			// Widened by twice the left margin and shifted left and up by the margins; for a 600
			// px container and a 12 px margin the popup is 624 px wide and starts 12 px left of
			// the container.
			spinnerPopup.setWidth(zhlxContainer.getWidth() + (int) (2.0F * marginLeft));
			spinnerPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// PopupWindow needs a background drawable to close on outside touches; a colour of 0
			// keeps it transparent.
			spinnerPopup.setBackgroundDrawable(new ColorDrawable(0));
			spinnerPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			spinnerPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			spinnerPopup.setOutsideTouchable(true);
			spinnerPopup.setFocusable(true);
			
			spinnerPopup.setContentView(spinnerView);
			spinnerPopup.showAsDropDown(zhlxContainer,  - (int) marginLeft, - (int) marginTop);
			spinnerPopup.setOnDismissListener(this);
		}
	}

	/**
	 * Same popup as showZhlxPopup but over yybList with spinner mode 0; its own dismiss listener
	 * restores the yyb arrow before running the shared onDismiss.
	 */
	private void showYybPopup() {
		String[] list = yybList;
		if (list != null && list.length > 0) {
			yybArrow.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_up));
			spinnerView = (HexinSpinnerExpandView) LayoutInflater.from(getContext()).inflate(
					R.layout.component_weituo_login_yyb_list, null);
			spinnerView.setAdapter(cachedContext, yybList, 0, this);

			spinnerPopup = new PopupWindow(weituoYybLayout);

			float marginLeft = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
			float marginTop = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
			spinnerPopup.setWidth(weituoYybLayout.getWidth() + (int) (2.0F * marginLeft));
			spinnerPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			spinnerPopup.setBackgroundDrawable(new ColorDrawable(0));
			spinnerPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			spinnerPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			spinnerPopup.setOutsideTouchable(true);
			spinnerPopup.setFocusable(true);

			spinnerPopup.setContentView(spinnerView);
			spinnerPopup.showAsDropDown(weituoYybLayout, -(int) marginLeft, -(int) marginTop);
			spinnerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					yybArrow.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));
					WeituoLogin.this.onDismiss();
				}
			});
		}
	}

	/**
	 * 登录过的账号与已保存账号的营业部不一致时，按券商名称重新归属营业部
	 */
	private void matchAccounts() {
		// For every logged-in account this scans every saved type group; a saved entry with the
		// same display account but a different yyb name triggers the reassignment below.
		ArrayList<AccountInfo> loginAccounts = WeituoAccountManager.getInstance().getAccounts();
		SparseArray<SparseArray<ArrayList<SavedAccount>>> savedAccounts = SavedAccountManager.getInstance(getContext())
				.getAccountArray();
		int size = savedAccounts.size();
		int accountCount = loginAccounts.size();
		ArrayList<YybInfo> yybInfos = yybManager.getYybInfoList();
		int yybCount = yybInfos.size();
		for (int i = 0; i < accountCount; i++) {
			int j = 0;
			while (j < size) {
				SparseArray<ArrayList<SavedAccount>> typeAccounts = savedAccounts.valueAt(j);
				try {
					AccountInfo accountInfo = loginAccounts.get(i);
					// Saved entries are keyed by the logged-in account's type parsed as an int;
					// the SparseArray yields null for a type with no entries.
					ArrayList<SavedAccount> list = typeAccounts.get(Integer.parseInt(accountInfo.getAccountType()));
					if (list != null && list.size() > 0) {
						for (SavedAccount account : list) {
							if (account.displayAccount.equals(accountInfo.getAccount())
									&& !account.yybName.equals(accountInfo.getAccountTypeInfo().yybname)) {
								// 只有唯一匹配的券商才重新归属
								int matchIndex = -1;
								// A second qsname hit resets matchIndex to -1 and stops, so an
								// ambiguous name leaves the account alone; for qsnames A, B, A and
								// a saved name A the scan sets 0, then meets index 2 and gives up.
								for (int k = 0; k < yybCount; k++) {
									if (yybInfos.get(k).qsname.equals(account.yybName)) {
										if (matchIndex != -1) {
											matchIndex = -1;
											break;
										}
										matchIndex = k;
									}
								}
								if (matchIndex != -1) {
									YybInfo yybInfo = yybInfos.get(matchIndex);
									// Removed before its type info changes and added back
									// afterwards, so WeituoAccountManager files it under the new
									// YybInfo; unlike the delete dialog, false is passed and the
									// store is not saved here.
									WeituoAccountManager.getInstance().removeAccount(accountInfo, false);
									accountInfo.setAccountTypeInfo(yybInfo);
									accountInfo.setQsName(yybInfo.qsname);
									yybInfo.addAccount(accountInfo);
									WeituoAccountManager.getInstance().addAccount(accountInfo);
								}
							}
						}
					}
					// Every pass ends by throwing and catching this exception, and the catch is
					// what advances j to the next saved group.
					throw new com.evtanix.exception.Exception();
				} catch (com.evtanix.exception.Exception e) {
					// 继续处理下一组已保存账号
					j++;
				}
			}
		}
	}

	/**
	 * Sends the change-password field as a captcha check tagged by changePassMode: modes 1, 2 and
	 * 0 each append their own suffix value, mode 3 sends nothing; replies reach loginListener
	 * because it is registered first.
	 */
	private void requestAuthCodeCheckInternal() {
		// CR and LF characters are removed before trimming, so pasted line breaks don't reach the
		// request text.
		String verifyNum = changePassEdit.getText().toString().replaceAll("[\\r\\n]", "").trim();
		ClientCallbackHost.getInstance().setLoginCallback(loginListener);
		// An empty field still sends a request, with both values blank.
		if(null == verifyNum || "".equals(verifyNum)){
			String request = "ctrlcount=2\nctrlid_0=36781\nctrlvalue_0=\nctrlid_1=36782\nctrlvalue_1=";
			MiddlewareProxy.request(2602, REQUEST_CHECK_CODE, getInstanceid(), request);
		}else{
			int mode = changePassMode;
			if (mode == 1) {
				String request = "ctrlcount=2\nctrlid_0=36781\nctrlvalue_0="+ verifyNum +"\nctrlid_1=36782\nctrlvalue_1=DN";
				MiddlewareProxy.request(2602, REQUEST_CHECK_CODE, getInstanceid(), request);
			} else if (mode == MODE_PASSWORD_DYNAMIC) {
				String request = "ctrlcount=2\nctrlid_0=36781\nctrlvalue_0=" + verifyNum + "\nctrlid_1=36782\nctrlvalue_1=SMC";
				MiddlewareProxy.request(2602, REQUEST_CHECK_CODE, getInstanceid(), request);
			} else if (mode == MODE_PASSWORD_COMPANY) {
				String request = "ctrlcount=2\nctrlid_0=36781\nctrlvalue_0=" + verifyNum +"\nctrlid_1=36782\nctrlvalue_1=HEXIN";
				MiddlewareProxy.request(2602, REQUEST_CHECK_CODE, getInstanceid(), request);
			}
		}
	}

	/**
	 * 键盘弹出时调整滚动区域内容的底部，返回调整前的底部位置
	 */
	private int adjustScroll(int offset, boolean expand) {
		int sdkInt = Build.VERSION.SDK_INT;
		ScrollView view = scrollFrame;
		// With expand true, returns the child's bottom before growing it by offset; with expand
		// false, offset is a saved bottom to restore and 0 is returned. Example: bottom 1200 with
		// a 300 px offset becomes 1500 and 1200 is returned, which the hide callback later passes
		// back.
		int bottom = 0;
		View child = view.getChildAt(0);
		if (child != null) {
			// A saved bottom of 0 or less means nothing was grown, so it is ignored.
			if (!expand) {
				if (offset <= 0) {
					return 0;
				}
				// setBottom is used from API 14 on; older systems re-layout the child with the new
				// bottom instead.
				if (sdkInt < 14) {
					child.layout(child.getLeft(), child.getTop(), child.getRight(), offset);
				} else {
					child.setBottom(offset);
				}
				return 0;
			}
			bottom = child.getBottom();
			// A negative offset leaves the layout alone but still reports the current bottom.
			if (offset < 0) {
				return bottom;
			}
			if (sdkInt < 14) {
				child.layout(child.getLeft(), child.getTop(), child.getRight(), offset + bottom);
			} else {
				child.setBottom(offset + bottom);
			}
		}
		return bottom;
	}

	private void clearTradePassword() {
		tradePasswordEdit.setText("");
	}

	/**
	 * Static package-level bridges into private members for helpers outside this class.
	 */
	static void clearTradePasswordFrom(WeituoLogin login) {
		login.clearTradePassword();
	}

	static int getAccountLengthLimit(WeituoLogin login) {
		return login.accountEditLimit;
	}

	/**
	 * nextInt(9999) yields 0 to 9998, padded to four digits, so 7 becomes 0007; in debug mode the
	 * code is a fixed 0000.
	 */
	private String generateRandomCode() {
		int code = new Random().nextInt(9999);
		return MiddlewareProxy.getDebugMode() ? "0000" : String.format("%04d", Integer.valueOf(code));
	}

	/**
	 * Used by the message button: packs the account and password into login bytes and sends them
	 * straight through MiddlewareProxy, without validateInputs; an empty trimmed account or
	 * password shows a notice dialog instead.
	 */
	private void submitLoginRequest() {
		String password = tradePasswordEdit.getText().toString().trim();
		String account = accountEdit.getText().toString().trim();
		if (account != null && !"".equals(account) && password != null && !"".equals(password)) {
			String authCodeFlag = null;
			TradeRequester requester = TradeRequester.getInstance(getContext());
			EditText edit = accountEdit;
			String accountValue = edit != null && edit.getText() != null ? accountEdit.getText().toString() : "";
			EditText tradeEdit = tradePasswordEdit;
			String passwordValue = tradeEdit != null && tradeEdit.getText() != null ? tradePasswordEdit.getText().toString() : "";
			EditText comEdit = comPasswordEdit;
			String comPassword;
			if (comEdit != null && comEdit.getText() != null) {
				comPassword = comPasswordEdit.getText().toString();
			} else {
				comPassword = "";
			}
			EditText dynamicEdit = dynamicPasswordEdit;
			String dynamicPassword = dynamicEdit != null && dynamicEdit.getText() != null ? dynamicPasswordEdit.getText().toString() : "";
			StringBuilder yybInfoBuilder = new StringBuilder();
			// A missing yybManager is reported and aborts the send; a missing current saved
			// account is reported but the request still goes out with an empty yyb string.
			if (yybManager == null) {
				CrashHandler.report("2.3 loginWeiTuo error weituoInfoManager is null");
				return;
			}
			SavedAccount savedAccount = SavedAccountManager.getInstance(getContext()).getCurrentAccount();
			if (savedAccount == null) {
				CrashHandler.report("2.3 loginWeiTuo error yybInfo is null");
			} else {
				// Yyb info is the broker id, branch id, host and port of the current saved
				// account, each followed by #.
				yybInfoBuilder.append(savedAccount.brokerId);
				yybInfoBuilder.append("#");
				yybInfoBuilder.append(savedAccount.branchId);
				yybInfoBuilder.append("#");
				yybInfoBuilder.append(savedAccount.serverHost);
				yybInfoBuilder.append("#");
				yybInfoBuilder.append(savedAccount.serverPort);
				yybInfoBuilder.append("#");
			}
			String phone = phoneNumManager.getPhoneNum();
			StringBuilder errorInfo = new StringBuilder();
			if ("".equals(comPassword)) {
				errorInfo.append(comPasswordEdit == null ? "mEditComPassword null" : "mEditComPassword not null");
			}
			if (yybList == null) {
				errorInfo.append('\n');
				errorInfo.append("mStrsYYB null");
			}
			if (zhlxText == null) {
				errorInfo.append('\n').append("mTextZHLX null");
			}
			// The PHONE= prefix is added only to a non-empty number; null or empty passes through
			// unchanged.
			String phoneParam = phone != null && !"".equals(phone) ? "PHONE=" + phone : phone;
			EditText codeEdit = authenticodeEdit;
			// 1 when the captcha field has text, otherwise null.
			String authCode = codeEdit != null && !"".equals(codeEdit.getText().toString()) ? "1" : authCodeFlag;
			TradeLoginForm request = new TradeLoginForm(accountValue, passwordValue, comPassword, "" + yybIndex, "" + zhlxIndex,
					dynamicPassword, yybInfoBuilder.toString(), phoneParam, false, authCode, false);
			// Only account, password, account type and nature reach the byte payload; the other
			// slots are passed as null.
			byte[] data = requester.buildLoginData(request.account, request.password, null, request.accountType,
					request.accountNature, null, null, null, null, null, null, null);
			// The whole buffer is sent, from offset 0 for data.length bytes.
			MiddlewareProxy.request(FRAME_ID_LOGIN_DATA, 1803, 70024, data, 0, data.length, false, false, true);
			return;
		}
		showDialog(getResources().getString(R.string.revise_notice),
				getResources().getString(R.string.account_or_pass_is_null));
	}

	/**
	 * Dismisses only a showing dialog and then drops the reference; a dialog that is not showing
	 * keeps its reference.
	 */
	private void dismissLoadingDialog() {
		Dialog dialog = loadingDialog;
		if (dialog != null && dialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * 清算提示是否需要显示（每天只提示一次时，按日期判断）
	 */
	private boolean shouldShowClearingTip() {
		// Shows the tip whenever wt_clearing_tip_onece is not 10000; otherwise only when today's
		// date as a yyyyMMdd integer is greater than the stored one, which works because that
		// format orders days numerically.
		return MiddlewareProxy.getFunctionManager().getInt("wt_clearing_tip_onece", 0) != 10000
				|| Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()))
				> SettingsUtils.getInt(getContext(), "_sp_config_transaction", "last_clearing_tip_date", 0);
	}

	/**
	 * 显示验证码
	 */
	private void showAuthenticode(){
		LinearLayout authenticodeLayout = (LinearLayout) findViewById(R.id.wt_authenticode_layout);
		if(authenticodeLayout.getVisibility() == VIEW_GONE){
			authenticodeLayout.setVisibility(VIEW_VISIBLE);
		}
		if(authenticodeEdit.getVisibility() == VIEW_GONE){
			authenticodeEdit.setVisibility(VIEW_VISIBLE);
		}
		View line4 = findViewById(R.id.line4);
		if(line4.getVisibility() == VIEW_GONE){
			line4.setVisibility(VIEW_VISIBLE);
		}
		// pic_yzm_isneed 0 selects the text captcha with a new random code; other values show a
		// generated image, with the view cleared before the new image is set.
		if (MiddlewareProxy.getFunctionManager().getInt("pic_yzm_isneed", 0) == 0) {
			authenticodeText.setVisibility(VIEW_VISIBLE);
			wtPicYzmImage.setVisibility(VIEW_GONE);
			getNewAuthentiCode();
		} else {
			authenticodeText.setVisibility(VIEW_GONE);
			wtPicYzmImage.setVisibility(VIEW_VISIBLE);
			wtPicYzmImage.setImageBitmap(null);
			wtPicYzmImage.setImageBitmap(CaptchaImageGenerator.getInstance().createImage());
		}
		// Turns the captcha check in checkAuthenticode on.
		authenticodeShown = true;
	}

	/**
	 * 显示交易密码
	 */
	private void showTransactionPassword(){
		// Shows the communication-password row (comPasswordEdit) with its layout and divider; the
		// trade password field itself is not touched.
		LinearLayout transPassLyt = (LinearLayout) findViewById(R.id.weituo_layout_transaction_password);
		if(transPassLyt.getVisibility() == VIEW_GONE ){
			transPassLyt.setVisibility(VIEW_VISIBLE);
		}
		if(comPasswordEdit.getVisibility() == VIEW_GONE){
			comPasswordEdit.setVisibility(VIEW_VISIBLE);
		}
		View line2 = findViewById(R.id.line2);
		if(line2.getVisibility() == VIEW_GONE){
			line2.setVisibility(VIEW_VISIBLE);
		}
	}

	/**
	 * 切换修改密码区域的密码类型
	 */
	private void setChangePassType(final int type) {
		// The message button shows only for type 2.
		if (type == 2) {
			gainMessageButton.setVisibility(VIEW_VISIBLE);
		} else {
			gainMessageButton.setVisibility(VIEW_GONE);
		}
		// When the field is hidden, a posted runnable reveals the row and sets hint, icon and mode
		// for types 0 to 2; the block below runs only if the field is already visible at call
		// time.
		if (changePassEdit.getVisibility() == VIEW_GONE) {
			post(new Runnable() {
				@Override
				public void run() {
					LinearLayout layout = (LinearLayout) findViewById(R.id.weituo_layout_change_password);
					if (layout != null) {
						layout.setVisibility(VIEW_VISIBLE);
					}
					changePassEdit.setVisibility(VIEW_VISIBLE);
					if (changePassEdit.getVisibility() == VIEW_VISIBLE) {
						String hint = null;
						if (type == 0) {
							changePassIconRes = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_icon_compwd);
							hint = getResources().getString(R.string.wt_notice_com_pwd_text);
							changePassMode = 0;
						} else if (type == 1) {
							changePassIconRes = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_icon_kouling);
							hint = getResources().getString(R.string.wt_notice_dynamic_pwd_text);
							changePassMode = 1;
						} else if (type == 2) {
							changePassIconRes = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_icon_kouling);
							hint = getResources().getString(R.string.weituo_edit_com_message_password);
							changePassMode = 2;
						}
						if (hint != null) {
							changePassEdit.setText("");
							changePassEdit.setHint(hint);
						}
						if (changePassIconRes != -1) {
							changePassIconImage.setImageResource(changePassIconRes);
						}
					}
				}
			});
		}
		// Each type sets the icon, hint and changePassMode and picks which of the captcha text,
		// captcha image and save switch appear; type 0 also refills a saved password for the shown
		// yyb.
		if (changePassEdit.getVisibility() == VIEW_VISIBLE) {
			String hint = null;
			if (type == 0) {
				changePassIconRes = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_icon_compwd);
				hint = getResources().getString(R.string.wt_notice_com_pwd_text);
				changePassAuthenticodeText.setVisibility(VIEW_GONE);
				picYzmImage.setVisibility(VIEW_GONE);
				((HXSwitchButton) changePassCheckBox).setVisibility(VIEW_VISIBLE);
				changePassMode = 0;
				fillChangePassword();
			} else if (type == 1) {
				changePassIconRes = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_icon_kouling);
				hint = getResources().getString(R.string.wt_notice_dynamic_pwd_text);
				changePassAuthenticodeText.setVisibility(VIEW_GONE);
				picYzmImage.setVisibility(VIEW_GONE);
				((HXSwitchButton) changePassCheckBox).setVisibility(VIEW_GONE);
				changePassMode = 1;
			} else if (type == 2) {
				changePassIconRes = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_icon_kouling);
				hint = getResources().getString(R.string.weituo_edit_com_message_password);
				changePassAuthenticodeText.setVisibility(VIEW_GONE);
				picYzmImage.setVisibility(VIEW_GONE);
				((HXSwitchButton) changePassCheckBox).setVisibility(VIEW_GONE);
				changePassMode = 2;
			} else if (type == 3) {
				changePassIconRes = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_icon_compwd);
				hint = getResources().getString(R.string.wt_login_tx_authenticode);
				((HXSwitchButton) changePassCheckBox).setVisibility(VIEW_GONE);
				// Type 3 draws an image captcha when pic_yzm_isneed is 10000, else a random text
				// code; validateInputs checks against whichever one was shown.
				if (MiddlewareProxy.getFunctionManager().getInt("pic_yzm_isneed", 0) == 10000) {
					picYzmImage.setVisibility(VIEW_VISIBLE);
					picYzmImage.setImageBitmap(null);
					picYzmImage.setImageBitmap(CaptchaImageGenerator.getInstance().createImage());
				} else {
					changePassAuthenticodeText.setVisibility(VIEW_VISIBLE);
					changePassAuthenticodeText.setText(generateRandomCode());
				}
				changePassMode = 3;
			}
			// Switching to any of types 0 to 3 empties the field, so a value typed for one type is
			// not sent as another.
			if (hint != null) {
				changePassEdit.setText("");
				changePassEdit.setHint(hint);
			}
			int iconRes = changePassIconRes;
			if (iconRes != -1) {
				changePassIconImage.setImageResource(iconRes);
			}
		}
	}

	/**
	 * 显示动态口令
	 */
	private void showDynamicPass(){
		// Reveals the dynamic password row, field and divider; the counterpart of hideDynamicPass.
		LinearLayout dynamicPassLyt = (LinearLayout) findViewById(R.id.dynamic_pass);
		if(dynamicPassLyt.getVisibility() == VIEW_GONE){
			dynamicPassLyt.setVisibility(VIEW_VISIBLE);
		}
		if(dynamicPasswordEdit.getVisibility() == VIEW_GONE){
			dynamicPasswordEdit.setVisibility(VIEW_VISIBLE);
		}
		View line3 = findViewById(androidx.work.R.id.line3);
		if(line3.getVisibility() == VIEW_GONE){
			line3.setVisibility(VIEW_VISIBLE);
		}
	}

	/**
	 * 显示修改密码，默认使用第一种字种
	 */
	private void showChangePass(){
		// Applies the first configured word type and shows its name in the style selector.
		int[] ids = wordTypeIds;
		if (ids.length >= 0) {
			setChangePassType(ids[0]);
			wordStyleText.setText(wordTypeNames[0]);
		}
	}

	/**
	 * Password stored with a saved account: the communication password when its switch is on, else
	 * the change-password field when its checkbox is on and it is in mode 0, else an empty string.
	 */
	private String getCurrentPassword() {
		if (comPasswordSwitch.isChecked()) {
			return comPasswordEdit.getText().toString();
		}
		return changePassCheckBox.isChecked() && changePassMode == 0 ? changePassEdit.getText().toString() : "";
	}

	/**
	 * Touch gate for the inputs: false without user info, true when the user-info check is off,
	 * false when an IPO reminder was shown, otherwise true only if the yyb list has entries.
	 */
	private boolean isLoginAvailable() {
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if (userInfo == null) {
			return false;
		}
		if (!userInfoCheckEnabled) {
			return true;
		}
		if (tryShowIpoRemind(userInfo)) {
			return false;
		}
		String[] list = yybList;
		return list != null && list.length > 0;
	}

	/**
	 * 隐藏验证码
	 */
	private void hideAuthenticode(){
		LinearLayout authenticodeLayout = (LinearLayout) findViewById(R.id.wt_authenticode_layout);
		if(authenticodeLayout.getVisibility() == VIEW_VISIBLE){
			authenticodeLayout.setVisibility(VIEW_GONE);
		}
		if(authenticodeEdit.getVisibility() == VIEW_VISIBLE){
			authenticodeEdit.setVisibility(VIEW_GONE);
		}
		View line4 = findViewById(R.id.line4);
		if(line4.getVisibility() == VIEW_VISIBLE){
			line4.setVisibility(VIEW_GONE);
		}
		// With the flag cleared, checkAuthenticode passes without reading the field.
		authenticodeShown = false;
	}

	/**
	 * 隐藏动态口令
	 */
	private void hideDynamicPass(){
		// Cleared before hiding because buildLoginParams reads dynamicPasswordEdit whether or not
		// it is shown.
		dynamicPasswordEdit.setText("");
		LinearLayout dynamicPassLyt = (LinearLayout) findViewById(R.id.dynamic_pass);
		if(dynamicPassLyt.getVisibility() == VIEW_VISIBLE){
			dynamicPassLyt.setVisibility(VIEW_GONE);
		}
		if(dynamicPasswordEdit.getVisibility() == VIEW_VISIBLE){
			dynamicPasswordEdit.setVisibility(VIEW_GONE);
		}
		View line3 = findViewById(androidx.work.R.id.line3);
		if(line3.getVisibility() == VIEW_VISIBLE){
			line3.setVisibility(VIEW_GONE);
		}
	}

	/**
	 * 隐藏修改密码
	 */
	private void hideChangePass(){
		// Hides the change-password row and field; buildLoginParams then ignores changePassMode,
		// since it reads that field only while visible.
		LinearLayout changePasslyt = (LinearLayout) findViewById(R.id.weituo_layout_change_password);
		if(changePasslyt != null){
			changePasslyt.setVisibility(VIEW_GONE);
		}
		if(changePassEdit.getVisibility() == VIEW_VISIBLE){
			changePassEdit.setVisibility(VIEW_GONE);
		}
	}

	/**
	 * Hands the name to handler as message 2, with the name in obj.
	 */
	private void setAccountTextView(String account) {
		Message message = new Message();
		message.what = 2;
		message.obj = account;
		handler.sendMessage(message);
	}

	/**
	 * Visible fields get NEXT, except the first visible one passed in, which gets DONE with a
	 * fixed label; hidden fields are left unchanged.
	 */
	private void setEditTextIMEOption(EditText text) {
		if (text.getVisibility() == VIEW_VISIBLE) {
			text.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			if (!imeOptionSet) {
				text.setImeOptions(EditorInfo.IME_ACTION_DONE);
				text.setImeActionLabel("\u767b\u5f55", EditorInfo.IME_ACTION_DONE);
				imeOptionSet = true;
			}
		}
	}

	/**
	 * Places an indicator under one of two half-width tabs: lineWidth is four large-font sizes
	 * plus 10 px, centred in its half; on a 1080 px screen with a 170 px line, position 1 gives a
	 * left margin of 540 + 185 = 725. Rule 12 is RelativeLayout.ALIGN_PARENT_BOTTOM.
	 */
	private void setLinePosition(int position) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int lineWidth = (int) (getResources().getDimension(R.dimen.weituo_font_size_large) * 4.0F) + 10;
		int halfWidth = displayMetrics.widthPixels / 2;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(lineWidth, (int) (displayMetrics.density * 5.0F));
		params.leftMargin = position * halfWidth + (halfWidth - lineWidth) / 2;
		params.addRule(12);
	}

	/**
	 * The runtime data manager can be null, in which case the flag is not set.
	 */
	private void setUsingTXPasswdLogin(boolean using) {
		if (MiddlewareProxy.getmRuntimeDataManager() != null) {
			MiddlewareProxy.getmRuntimeDataManager().setUsingTxPasswdLogin(using);
		}
	}

	/**
	 * 找回账号
	 */
	private void openFindAccountPage(String title, String url)
	{
		// Opens a page action with the title and url in a bundle under keys 9 and 19, wrapped in a
		// BundledRequest.
		ActionRequest2 action = new ActionRequest(1, 5004);
		Bundle bundle = new Bundle();
		bundle.putString("9", title);
		bundle.putString("19", url);
		action.setParam(new BundledRequest(4, bundle));
		MiddlewareProxy.executorAction(action);
	}

	/**
	 * Fills the change-password field only for a saved account of the shown yyb: its stored
	 * password if it saved one, else empty; with no such account the field is left as it is.
	 */
	private void fillChangePassword() {
		SavedAccount account = SavedAccountManager.getInstance(getContext()).getCurrentAccount();
		if (account != null && isSameYyb(account.yybKey)) {
			if (account.savePassword) {
				changePassEdit.setText(account.password);
			} else {
				changePassEdit.setText("");
			}
		}
	}

	/**
	 * Stored as a yyyyMMdd integer, the same form shouldShowClearingTip compares.
	 */
	private void saveClearingTipDate() {
		int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
		SettingsUtils.putInt(getContext(), "_sp_config_transaction", "last_clearing_tip_date", today);
	}

	/**
	 * Run from the lowest field upward, so the bottom-most visible field is the one that receives
	 * DONE.
	 */
	private void initImeOptions() {
		setEditTextIMEOption(changePassEdit);
		setEditTextIMEOption(authenticodeEdit);
		setEditTextIMEOption(dynamicPasswordEdit);
		setEditTextIMEOption(comPasswordEdit);
		setEditTextIMEOption(tradePasswordEdit);
	}

	/**
	 * 初始化字种信息
	 */
	public void initWordType() {
		// The config int becomes a decimal digit string whose first digit is skipped; digit i (1
		// to 4) turns row i on when 1 and off otherwise. Example: 11010 shows the communication
		// password, hides the dynamic password, shows the captcha and hides change password. A
		// value of 0 has one digit and changes nothing; a non-digit such as a minus sign ends the
		// loop.
		String flags = String.valueOf(MiddlewareProxy.getFunctionManager().getInt("wt_login_word_type", 0));
		int i = 1;
		while (i < flags.length()) {
			int next = i + 1;
			String flag = flags.substring(i, next);
			try {
				applyWordTypeFlag(i, Integer.parseInt(flag));
				i = next;
				continue;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Must run first: it creates the UiHandler and managers, looks up the views the other methods
	 * dereference, wires this object as their listener, and reads the function config that shapes
	 * the page.
	 */
	@Override
	public void initLayout() {
		handler = new UiHandler();
		instanceHolder = this;
		FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
		if (functionManager != null) {
			// Both keys write verifyPhoneMode, so the second key's value is the one kept; either
			// reaching 10000 turns the user-info check off.
			if ((verifyPhoneMode = functionManager.getInt("weituo_login_to_user_login_next", 0)) == 10000) {
				userInfoCheckEnabled = false;
			}
			if ((verifyPhoneMode = functionManager.getInt("wt_login_is_phone_num_verify", 0)) >= 10000) {
				userInfoCheckEnabled = false;
			}
			changeYzmMode = functionManager.getInt("wt_login_change_yzm", 0);
		}
		phoneNumManager = new AuthCodeManager(cachedContext);
		yybManager = new AccountStorage();
		yybManager.setAccountTypeIndex(getAccountTypeIndex());
		setLinePosition(selectedTab);
		scrollFrame = (ScrollView) findViewById(R.id.scrollViewFrame);
		scrollFrame.setOnTouchListener(this);
		loginButton = (Button) findViewById(R.id.weituo_btn_login);
		loginButton.setOnClickListener(this);
		loginButton.setOnTouchListener(this);
		titleInfoText = (TextView) findViewById(R.id.title_info);
		// Adds the saved-account button to the account row before the other views are looked up.
		addMultiAccountButton();
		editLayout = (LinearLayout) findViewById(R.id.edit_layout);
		accountEdit = (EditText) findViewById(R.id.weituo_edit_account);
		accountEdit.setOnClickListener(this);
		accountEdit.setOnTouchListener(this);
		accountEditLimit = MiddlewareProxy.getFunctionManager().getInt("is_zjzh_edittext_limit", 0);
		accountEdit.addTextChangedListener(new com.evtanix.android.weituo.component.AccountTextWatcher(this));
		accountSaveCheckBox = (CheckableView) findViewById(R.id.weituo_cb_account);
		// When the save checkbox is hidden, no listener is attached, so its stored preference
		// cannot change from this page.
		if (DeviceUtil.isHideSaveAccount(getContext())) {
			findViewById(R.id.weituo_cb_account).setVisibility(VIEW_GONE);
		} else {
			accountSaveCheckBox.setOnChangedListener(this);
		}
		tradePasswordEdit = (EditText) findViewById(R.id.weituo_edit_trade_password);
		tradePasswordEdit.setOnClickListener(this);
		tradePasswordEdit.setOnTouchListener(this);
		comPasswordEdit = (EditText) findViewById(R.id.weituo_edit_com_password);
		comPasswordEdit.setOnClickListener(this);
		comPasswordEdit.setOnTouchListener(this);
		comPasswordSwitch = (HXSwitchButton) findViewById(R.id.weituo_cb_com_password);
		comPasswordSwitch.setOnChangedListener(this);
		changePassEdit = (EditText) findViewById(R.id.change_pass_type_et);
		changePassIconImage = (ImageView) findViewById(R.id.change_pass_type_image);
		TextView authCodeView = (TextView) findViewById(R.id.change_pass_type_authenticode);
		changePassAuthenticodeText = authCodeView;
		if (authCodeView != null) {
			authCodeView.setOnClickListener(this);
		}
		weituoYybLayout = (RelativeLayout) findViewById(R.id.weituo_yyb_layout);
		yybLayout = (RelativeLayout) findViewById(R.id.yyb_layout);
		yybLayout.setOnClickListener(this);
		yybLayout.setOnTouchListener(this);
		yybText = (TextView) findViewById(R.id.yyb_view);
		yybArrow = (ImageView) findViewById(R.id.yyb_arrow_image);
		zhlxContainer = findViewById(R.id.weituo_zhlx_layout);
		zhlxLayout = findViewById(R.id.zhlx_layout);
		zhlxLayout.setOnClickListener(this);
		zhlxLayout.setOnTouchListener(this);
		zhlxText = (TextView) findViewById(R.id.zhlx_view);
		zhlxArrow = (ImageView) findViewById(R.id.zhlx_arrow_image);
		wordTypeIds = getContext().getResources().getIntArray(R.array.wt_login_word_type_id);
		wordTypeNames = getContext().getResources().getStringArray(R.array.wt_login_word_type_name);
		wordStyleContainer = (RelativeLayout) findViewById(R.id.weituo_wordstyle_layout);
		RelativeLayout styleLayout = (RelativeLayout) findViewById(R.id.wordstyle_layout);
		wordStyleLayout = styleLayout;
		if (styleLayout != null) {
			styleLayout.setOnClickListener(this);
			wordStyleLayout.setOnTouchListener(this);
		}
		wordStyleText = (TextView) findViewById(R.id.wordstyle_view);
		wordStyleArrow = (ImageView) findViewById(R.id.wordstyle_arrow_image);
		gainMessageButton = (Button) findViewById(R.id.gain_message_bt);
		gainMessageButton.setOnClickListener(this);
		dynamicPasswordEdit = (EditText) findViewById(R.id.weituo_edit_com_dynamic_password);
		dynamicPasswordEdit.setOnTouchListener(this);
		picYzmImage = (ImageView) findViewById(R.id.pic_yzm);
		picYzmImage.setOnClickListener(this);
		authenticodeEdit = (EditText) findViewById(R.id.weituo_edit_authenticode);
		authenticodeText = (TextView) findViewById(R.id.wt_text_authenticode);
		authenticodeText.setOnClickListener(this);
		wtPicYzmImage = (ImageView) findViewById(R.id.wt_pic_yzm);
		wtPicYzmImage.setOnClickListener(this);
		changePassCheckBox = (CheckableView) findViewById(R.id.weituo_cb_change_com_password);
		changePassCheckBox.setOnChangedListener(this);
		// Word types set row visibility first, so initImeOptions sees the final set of visible
		// fields.
		initWordType();
		initImeOptions();
		if (functionManager.getInt("weituo_login_not_jiaoyi_firstpage", 0) == 10000) {
			loginPending = true;
		}
		// qsid is also checked in the account focus listener below; one value here shows the title
		// info text.
		if ("166".equals(qsId = new ResourceStringResolver(getContext()).getString("qsid"))) {
			titleInfoText.setVisibility(VIEW_VISIBLE);
		}
		accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// 失去焦点时，为账号补齐营业部前缀至12位
				if (!hasFocus && "33".equals(qsId)) {
					// Padding uses the extraCodes entry for the current yybIndex; an index past
					// the array, an empty prefix or an empty account leaves the field untouched.
					String[] prefixes = extraCodes;
					if (prefixes != null) {
						int index = yybIndex;
						if (index < prefixes.length) {
							String prefix = prefixes[index];
							if (prefix != null && prefix.length() > 0) {
								String account = accountEdit.getText().toString();
								if (account.length() <= 0) {
									return;
								}
								// Zeros go between prefix and account. Example: prefix 12 and
								// account 3456 make 6 characters, so 6 zeros give 120000003456; if
								// the sum passes 12 the text is set back unchanged.
								if (account.length() + prefix.length() <= 12) {
									int count = 12 - (account.length() + prefix.length());
									for (int i = 0; i < count; i++) {
										prefix = prefix + "0";
									}
									account = prefix + account;
								}
								accountEdit.setText(account);
							}
						}
					}
				}
			}
		});
		sameYybMode = MiddlewareProxy.getFunctionManager().getInt("ptjy_equals_yyb_account", 0);
		accountLength = MiddlewareProxy.getFunctionManager().getInt("weituo_login_account_length", 0);
		TextView findView = (TextView) findViewById(R.id.find_account_tv);
		findAccountText = findView;
		if (findView != null) {
			findView.setOnClickListener(this);
		}
		if (functionManager.getInt("weituo_login_page_show_find_account", 0) == 10000) {
			findViewById(R.id.expand_layout).setVisibility(VIEW_VISIBLE);
		}
		// First-time mode starts with all four optional rows hidden through resetWordType;
		// initWordType brings them back after a failed login.
		if (functionManager.getInt("weituo_login_first_time_hide_check_layout", 0) == 10000) {
			firstTimeHideCheck = true;
			resetWordType();
		} else {
			firstTimeHideCheck = false;
		}
		if (functionManager.getInt("weituo_login_save_account_only_succeed", 0) == 10000) {
			saveAccountOnlySucceed = true;
		} else {
			saveAccountOnlySucceed = false;
		}
		if (functionManager.getInt("weituo_first_support_multi_account", 0) == 10000) {
			supportMultiAccount = true;
		} else {
			supportMultiAccount = false;
		}
		// Reset on each initLayout, so the custom captcha applies to the first attempt after
		// layout.
		customAuthenticCodeFirst = true;
		if (functionManager.getInt("weituo_login_first_time_custom_authentic_code", 0) == 10000) {
			customAuthenticCodeOn = true;
		} else {
			customAuthenticCodeOn = false;
		}
		// The account-switch layout replaces the yyb, type and saved-account controls, which are
		// hidden here.
		if (accountSwitchEnabled == 10000) {
			accountLayout = (RelativeLayout) findViewById(R.id.account_layout);
			accountLayout.setVisibility(VIEW_VISIBLE);
			qsLogoImage = (ImageView) findViewById(R.id.qs_logo_image);
			qsNameText = (TextView) findViewById(R.id.qs_name_text);
			accountText = (TextView) findViewById(R.id.account_text);
			accountTypeText = (TextView) findViewById(R.id.zhlx_view2);
			accountSwitchLayout = (RelativeLayout) findViewById(R.id.account_switch_layout);
			accountSwitchLayout.setOnClickListener(this);
			holdOnlineCheck = (CheckBox) findViewById(R.id.holdOnline);
			holdOnlineCheck.setOnClickListener(this);
			weituoYybLayout.setVisibility(VIEW_GONE);
			zhlxContainer.setVisibility(VIEW_GONE);
			multiAccountButton.setVisibility(VIEW_GONE);
		}
	}

	/**
	 * Display name: the user name, unless it starts with mx_, in which case the nickname or,
	 * failing that, the user id; an empty result leaves the text alone.
	 */
	public void initAccountText() {
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if (userInfo != null) {
			String name = userInfo.getUserName();
			if (name.indexOf("mx_") == 0) {
				name = userInfo.getNickName();
				if (name == null || "".equals(name)) {
					name = userInfo.getUserId();
				}
			}
			if (name != null && !"".equals(name)) {
				setAccountTextView(name);
			}
		}
	}

	/**
	 * Queues a one-off task on the shared timer after delay milliseconds; it builds and sends a
	 * sync request when the self-code store is a SelfListSyncTask, and the throw and catch simply
	 * end the task.
	 */
	public void scheduleSelfListSync(long delay) {
		scheduleTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Logger.d("WeituoLogin", "SelfListSyncManager");
				try {
					Object task = SelfCodeStore.getInstance();
					if (task instanceof SelfListSyncTask) {
						SyncRequestBuilder builder = SyncRequestBuilder.create();
						((SelfListSyncTask) task).buildRequest(builder);
						builder.request();
					}
					throw new com.evtanix.exception.Exception();
				} catch (com.evtanix.exception.Exception e) {
					return;
				}
			}
		}, delay);
	}

	/**
	 * Replaces the account-type list on the UI thread; null is ignored, an empty array clears the
	 * list and text. The index is clamped to the last entry, so index 5 on three names selects
	 * index 2, and the choice goes to yybManager and SavedAccountManager before the saved account
	 * is reloaded.
	 */
	public void updateYybList(final String[] names, final int index)
	{
		if (names != null) {
			post(new Runnable() {
				@Override
				public void run() {
					if (names.length != 0) {
						yybNames = new String[names.length];
						for (int i = 0; i < names.length; i++) {
							yybNames[i] = names[i];
						}
						zhlxIndex = Math.min(index, names.length - 1);
						yybManager.setAccountTypeIndex(zhlxIndex);
						SavedAccountManager.getInstance(getContext()).setZhlxIndex(zhlxIndex);
						zhlxText.setText(names[zhlxIndex]);
						updateAccountView();
						return;
					}
					yybNames = null;
					zhlxText.setText("");
				}
			});
		}
	}

	/**
	 * Builds a square button sized by moni_login_icon_width with half that as right margin and
	 * inserts it just before the last child of the account row; if the row is missing the button
	 * stays null.
	 */
	public void addMultiAccountButton() {
		View view = findViewById(R.id.weituo_layout_account);
		if (view != null && view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			multiAccountButton = new ImageButton(getContext());
			float dimension = getResources().getDimension(R.dimen.moni_login_icon_width);
			multiAccountButton.setBackgroundResource(R.drawable.weituo_muti_accout_btn);
			int size = (int) dimension;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.rightMargin = size / 2;
			multiAccountButton.setOnClickListener(this);
			group.addView(multiAccountButton, group.getChildCount() - 1, params);
		}
	}
	
	/**
	 * Index 1 is the communication-password row, 2 dynamic password, 3 captcha, 4 change password;
	 * a flag of 1 shows the row, any other flag hides it, and other indexes are ignored.
	 */
	public void applyWordTypeFlag(int i ,int flag){
		switch (i) {
		case 1://交易密码
			if(flag == 1){
				showTransactionPassword();
			}
			else{
				hideTransactionPassword();
			}
			break;
		case 2://动态口令
			if(flag == 1){
				showDynamicPass();
			}
			else{
				hideDynamicPass();
			}
			break;
		case 3://验证码
			if(flag == 1){
				showAuthenticode();
			}
			else{
				hideAuthenticode();
			}
			break;
		case 4: //修改密码
			if(flag == 1){
				showChangePass();
			}
			else{
				hideChangePass();
			}
			break;
		default:
			break;

		}
	} 

	/**
	 * Returns true without checking when the first-time skip is on, the field is missing or the
	 * captcha row is hidden. type 10000 compares with the generated image code, 0 with the shown
	 * text code, and any other type only needs a non-empty entry; failures post a notice dialog
	 * and return false.
	 */
	public boolean checkAuthenticode(int type) {
		if(!firstTimeHideCheck && authenticodeEdit != null && authenticodeShown){
			String str = authenticodeEdit.getText().toString();
			// An empty string ends with str only when str is itself empty, so this is an emptiness
			// test.
			if (str == null || "".endsWith(str)) 
			{
				post(new Runnable() {
					@Override
					public void run() {
						showDialog(getContext().getText(R.string.revise_notice), getContext().getText(R.string.wt_notice_authenticode_empty));
					}
				});
				return false;
			} else if (!str.equals(CaptchaImageGenerator.getInstance().getCode())  && type == 10000) {
				post(new Runnable() {
					@Override
					public void run() {
						showDialog(getContext().getText(R.string.revise_notice), getContext().getText(R.string.wt_notice_authenticode_error));
					}
				});
				return false;
			} else if (!str.equals(authenticodeText.getText().toString()) && type == 0) {
				post(new Runnable() {
					@Override
					public void run() {
						showDialog(getContext().getText(R.string.revise_notice), getContext().getText(R.string.wt_notice_authenticode_error));
					}
				});
				return false;
			}
		}
		return true;
	}

	public boolean validateInputs()
	{
		if(accountEdit!=null)
		{
			// Checks in order and stops at the first failure with one dialog: empty account, wrong
			// length when accountLength is set (with 8, 1234567 is rejected), empty trade
			// password, captcha, then the change-password captcha in mode 3.
			String userID = accountEdit.getText().toString();
			if(TextUtils.isEmpty(userID))
			{
				showDialog(getResources().getString(R.string.revise_notice), 
						getResources().getString(R.string.wt_notice_account_empty));
				return false;
			}
			else if(accountLength != 0 && userID.length() != accountLength)
			{
				showDialog(getResources().getString(R.string.revise_notice),
					    String.format(getResources().getString(R.string.wt_notice_account_not_enough),
						Integer.valueOf(accountLength)));
				return false;
			}
		}
		if (tradePasswordEdit != null) 
		{
			String transcationPassword = tradePasswordEdit.getText().toString();
			if (transcationPassword == null || "".endsWith(transcationPassword)) 
			{
				showDialog(getResources().getString(R.string.revise_notice), 
						getResources().getString(R.string.wt_notice_password_empty));
				return false;
			}
		}
		
		// The same pic_yzm_isneed value picks which captcha both checks compare against.
		int picYzmMode = MiddlewareProxy.getFunctionManager().getInt("pic_yzm_isneed", 0);
		if (!checkAuthenticode(picYzmMode)) {
			return false;
		}
		// Mode 3 repeats the captcha rules for the change-password field: 10000 compares with the
		// image code, 0 with changePassAuthenticodeText.
		if (!firstTimeHideCheck && changePassEdit != null && changePassMode == 3) {
			String code = changePassEdit.getText().toString();
			if (code == null || "".endsWith(code)) {
				post(new Runnable(){
					@Override
					public void run() {
						showDialog(getContext().getText(R.string.revise_notice), getContext().getText(R.string.wt_notice_authenticode_empty));
					}
				});
				return false;
			}
			if (!code.equals(CaptchaImageGenerator.getInstance().getCode()) && picYzmMode == 10000) {
				post(new Runnable(){
					@Override
					public void run() {
						showDialog(getContext().getText(R.string.revise_notice), getContext().getText(R.string.wt_notice_authenticode_error));
					}
				});
				return false;
			}
			if (!code.equals(changePassAuthenticodeText.getText().toString()) && picYzmMode == 0) {
				post(new Runnable(){
					@Override
					public void run() {
						showDialog(getContext().getText(R.string.revise_notice), getContext().getText(R.string.wt_notice_authenticode_error));
					}
				});
				return false;
			}
		}
		return true;

	}

	/**
	 * Posted to the UI thread: copies values into yybNames and codes into accountNames, clamps
	 * selIndex to the last type, and stores rawYybInfo with newlines turned into | on the current
	 * YybInfo; an empty list clears yybNames and the text. afterZhlxUpdated runs in both cases.
	 */
	@Override
	public void applyYybParts(final AbstractWeituoLogin.CodedValues data, final int selIndex)
	{
		if (data != null){
			post(new Runnable() 
			{
				@Override
				public void run() 
				{
					String[] names = data.values;
					if (names.length != 0) {
						yybNames = new String[names.length];
						for (int i = 0; i < data.values.length; i++) 
						{
							yybNames[i] = data.values[i];
						}
						accountNames = new String[data.codes.length];
						for (int i = 0; i < data.codes.length; i++)
						{
							accountNames[i] = data.codes[i];
						}
						zhlxIndex = Math.min(selIndex,
								data.values.length - 1);
						if (zhlxText != null) 
						{
							zhlxText.setText(data.values[zhlxIndex]);
						}
						yybManager.setAccountTypeIndex(zhlxIndex);
						YybInfo yybInfo = yybManager.getCurrentYybInfo();
						if (yybInfo != null && !TextUtils.isEmpty(rawYybInfo)) 
						{
							yybInfo.accountType = rawYybInfo.replaceAll("\n", "|");
						}
						SavedAccountManager.getInstance(getContext()).setZhlxIndex(zhlxIndex);
						updateAccountView();
					} else {
						yybNames = null;
						if (zhlxText != null)
						{
							zhlxText.setText("");
						}
					}
					afterZhlxUpdated();
				}
			});
		}
	}

	/**
	 * Clears focus from the page's inputs; only changePassEdit is null-checked, so the others must
	 * already have been found by initLayout.
	 */
	public void clearAllFocus()
	{		
		loginButton.clearFocus();
		accountEdit.clearFocus();
		accountSaveCheckBox.clearFocus();
		tradePasswordEdit.clearFocus();
		comPasswordEdit.clearFocus();
		dynamicPasswordEdit.clearFocus();
		comPasswordSwitch.clearFocus();
		changePassCheckBox.clearFocus();
		yybLayout.clearFocus();
		zhlxText.clearFocus();
		authenticodeEdit.clearFocus();
		if(changePassEdit != null){
			changePassEdit.clearFocus();
		}
	}

	/**
	 * 营业部名称
	 */
	@Override
	public void applyYybInfo(final String[] values, final int selIndex)
	{
		// A null array changes nothing; an empty one clears yybList and the text on the UI thread.
		if(values == null )
		{
			return;
		}
		
		post(new Runnable() 
		{
			@Override
			public void run() 
			{
				if(values.length != 0)
				{
					yybList = new String[values.length];
					for(int i = 0;i < values.length; i++)
					{
						yybList[i] = values[i];
						// Each name becomes a YybInfo whose two name fields are the name itself
						// and whose index is its position.
						yybManager.addYybInfo(new YybInfo(values[i], values[i], i));
					}
					// Clamped to the last entry; yybManager, loginStateListener and
					// SavedAccountManager then all get the same index.
					yybIndex = Math.min(selIndex, values.length - VALUE_ONE);
					if(yybText != null)
					{
						yybText.setText(values[yybIndex]);
					}
					
					YybInfo yyb = yybManager.getYybInfo(yybIndex);
					yybManager.setCurrentYybInfo(yyb);
					yybManager.setCurrentIndex(yybIndex);
					LoginStateListener listener = loginStateListener;
					if (listener != null) 
					{
						listener.onSelectChanged(yybIndex);
					}
					SavedAccountManager.getInstance(getContext()).setYybIndex(yybIndex);
					// If the chosen yyb already has logged-in accounts, the first becomes the
					// current account before the saved account view is refreshed.
					if(yybManager.getCurrentYybInfo() != null 
							&& yybManager.getCurrentYybInfo().getAccountList() != null 
							&& yybManager.getCurrentYybInfo().getAccountList().size() > 0)
					{
						setCurrentAccount((AccountInfo) yybManager.getCurrentYybInfo().getAccountList().get(0));
					}
					updateAccountView();
					return;
				}
				yybList = null;
				if(yybText!=null)
				{
					yybText.setText("");
				}
			}
		});
	}

	/**
	 * 刷新营业部列表
	 */
	@Override
	public void refreshYybList()
	{
		// Builds display names from yybManager and re-applies them at the current index; with an
		// empty list nothing happens.
		ArrayList<YybInfo> yybs = yybManager.getYybInfoList();
		int size = yybs.size();
		if (size > 0) 
		{
			String[] yybNames = new String[size];
			for (int index = 0; index < size; index++)
			{
				YybInfo yybInfo = yybs.get(index);
				String qs = yybInfo.qsname;
				String yyb = yybInfo.yybname;
				// Naming, with qs the qsname and yyb the yybname: empty qs gives yyb; equal names
				// or getzb of 1 give qs alone; a yyb without qs gives qs-yyb with - and _ removed
				// (AB and XY_Z give AB-XYZ); otherwise a - goes after the first occurrence of qs
				// (ABXY gives AB-XY, XABY gives XAB-Y).
				if (qs == null || qs.length() <= 0) 
				{
					yybNames[index] = yyb;
					continue;
				}
				if (qs.equals(yyb) || (yybInfo.getzb!=null&&yybInfo.getzb.equals("1"))) 
				{
					yybNames[index] = qs;
				}
				else
				{
					if(yyb.indexOf(qs)<0)
					{
						yybNames[index] = qs + "-" +Pattern.compile("[-_]").matcher(yyb).replaceAll("").trim();
					}
					else
					{
						int middle=yyb.indexOf(qs);
						if(qs.equals(yyb.substring(0, qs.length())))
						{
							yybNames[index] =new StringBuilder(yyb).insert(middle+qs.length(), '-').toString();
						}
						else
						{
							yybNames[index] =new StringBuilder(yyb).insert(middle+qs.length(), '-').toString();
						}
					}
						
				}
			}
			applyYybInfo(yybNames, yybManager.getCurrentIndex());
		}
	}

	/**
	 * 点击事件
	 */
	public void onButtonClick(View v) 
	{
		// Before any dispatch, a set account-data update flag is cleared and matchAccounts
		// re-files logged-in accounts, so this runs once per time the flag is set.
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if (SharedPrefs.getBoolean(getContext(), "_sp_status_qs", "_sp_account_data_had_update", true) && yybManager != null)
		{
			SharedPrefs.putBoolean(getContext(), "_sp_status_qs", "_sp_account_data_had_update", false);
			matchAccounts();
		}
		// The message button sends the raw login request directly.
		if(v == gainMessageButton){
			submitLoginRequest();
			return;
		} 
		if (v == yybLayout) 
		{
			if (yybList != null && yybList.length > 0) {
				showYybPopup();
			}
		} 
		else if (v == zhlxLayout) 
		{// 弹出账号类型选择框
			if (yybNames != null && yybNames.length > 0) {
				showZhlxPopup();
			}
		} 
		else 
		{
			// Tapping either captcha text regenerates both codes and clears both fields.
			if (v == authenticodeText || v == changePassAuthenticodeText) { // 获得新的验证码
				getNewAuthentiCode();
				return;
			}
			if (v == picYzmImage) {
				picYzmImage.setImageBitmap(null);
				picYzmImage.setImageBitmap(CaptchaImageGenerator.getInstance().createImage());
				return;
			}
			if (v == multiAccountButton) { // 选择保存的帐号列表按钮
				if (yybList != null && yybList.length != 0) {
					showPopAccoutList();
				}
				return;
			}
			if (v == wordStyleLayout) { // 字种下拉框
				if (yybList != null && yybList.length != 0) {
					showPopWordStyleList();
				}
				return;
			}
			if (v == findAccountText) 
			{// 忘记密码
				String url = getContext().getString(R.string.find_account_url);
				openFindAccountPage(getContext().getString(R.string.find_account_title_text), url);
				return;
			} 
			// Account switch opens the saved accounts when the current saved account belongs to
			// the shown yyb and no new-account entry is active, otherwise the account-type list.
			if (v == accountSwitchLayout) 
			{
				SavedAccount account = SavedAccountManager.getInstance(getContext()).getCurrentAccount();
				if(account!=null&&isSameYyb(account.yybKey)&&!noAccountSelected)
				{
					showAccountTypeDialog(accountTypeMode);
				}
				else
				{
					showAccountTypeDialog(accountDisplayMode);
				}
			} else if (v == holdOnlineCheck) {
				// Toggles the stored timeout between 180 and 30, the check mark following the
				// value; 30 is also the default when nothing is stored.
				if (SettingsUtils.getInt(getContext(), "_sp_quitweituo_timeout", "quitweituo_timeout", 30) == 180) {
					holdOnlineCheck.setChecked(false);
					SettingsUtils.putInt(getContext(), "_sp_quitweituo_timeout", "quitweituo_timeout", 30);
				} else {
					holdOnlineCheck.setChecked(true);
					SettingsUtils.putInt(getContext(), "_sp_quitweituo_timeout", "quitweituo_timeout", 180);
				}
			} else {
				if(v == wtPicYzmImage){
					wtPicYzmImage.setImageBitmap(null);
					wtPicYzmImage.setImageBitmap(CaptchaImageGenerator.getInstance().createImage());
					return;
				}
				// Login needs user info; without it the tap does nothing.
				if (v == loginButton && userInfo != null) {
					loginWithUserInfo(userInfo);
				}
			}
		}
	}

	@Override
	public IBinder getApplicationWindowToken() 
	{
		return super.getApplicationWindowToken();
	}

	/**
	 * The bottom bar shows unless a login is pending.
	 */
	@Override
	public boolean getBottomVisiable() {
		return !loginPending;
	}

	/**
	 * Registers this page again on each call, and requests pass the result as their instance id; a
	 * full registry yields -1.
	 */
	@Override
	public int getInstanceid() {
		int id;
		try {
			id = ReceiverInstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
			id = -1;
		}
		return id;
	}

	/**
	 * Draws new codes for both captcha texts and empties both captcha fields; the image captchas
	 * are not touched.
	 */
	public void getNewAuthentiCode() 
	{
		if (authenticodeText != null) 
		{
			authenticodeText.setText(generateRandomCode());
		}
		authenticodeEdit.setText("");
		if (changePassEdit != null && changePassAuthenticodeText != null) 
		{
			changePassAuthenticodeText.setText(generateRandomCode());
			changePassEdit.setText("");
		}
	}

	/**
	 * Embed mode gets a settings button and an app-name title with no back button; otherwise the
	 * title comes from LoginState, with a back button when loginPending is set.
	 */
	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct;
		if (HexinApplication.getInstance().isEmbedMode()) {
			titleStruct = new TitleStruct();
			titleStruct.setRightView(ViewFactory.createTitleTextButton(getContext(),
					getResources().getString(R.string.weituo_login_head_menu_settings), 1,
					new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MiddlewareProxy.executorAction(new ActionRequest(1, 2282, false));
				}
			}));
			View titleView = ViewFactory.createTitleView(getContext(),
					getResources().getString(com.evtanix.ums.R.string.app_name) + "\u59d4\u6258\u4ea4\u6613");
			if (HexinApplication.getInstance().isEmbedMode()) {
				titleStruct.setBackButtonVisible(false);
			}
			titleStruct.setMiddleView(titleView);
		} else {
			titleStruct = LoginState.getInstance().createTitleStruct(0);
			if (loginPending) {
				titleStruct.setBackButtonVisible(true);
			}
			titleStruct.setTitle("\u59d4\u6258\u767b\u5f55");
		}
		return titleStruct;
	}
	
	/**
	 * Cancels any earlier pending task, then after gotoVerifyDelay, on a new single-thread
	 * scheduler, opens the verify page unless the home activity is on top; the action is kept out
	 * of history.
	 */
	public void gotoVerifyPhoneNum() {
		ScheduledExecutorService service = verifyExecutor;
		if (service != null) {
			try {
				service.shutdownNow();
				throw new com.evtanix.exception.Exception();
			} catch (com.evtanix.exception.Exception e) {
			}
		}
		verifyExecutor = Executors.newSingleThreadScheduledExecutor();
		verifyExecutor.schedule(new Runnable() {
			@Override
			public void run() {
				if (MiddlewareProxy.getUiManager() != null) {
					Activity hexin = MiddlewareProxy.getUiManager().getActivity();
					if (hexin instanceof Hexin && !((Hexin) hexin).isHomeActivityOnTop()) {
						ActionRequest action = new ActionRequest(0, 3064); //验证手机号
						action.setSaveToHistory(false);
						MiddlewareProxy.executorAction(action);
					}
				}
			}
		}, gotoVerifyDelay, gotoVerifyUnit);
	}

	/**
	 * Moves focus down the visible rows in the order account, trade password, communication
	 * password, dynamic password, change password, captcha; from the last visible one it clicks
	 * login and returns false, otherwise it returns true.
	 */
	public boolean handleOnImeActionEvent(int eventType, View v) {
		boolean ret = true;
		LinearLayout tranPassLayout = (LinearLayout)findViewById(R.id.weituo_layout_transaction_password);
		LinearLayout dynamicPassLayout = (LinearLayout)findViewById(R.id.dynamic_pass);
		LinearLayout changePassLayout = (LinearLayout)findViewById(R.id.weituo_layout_change_password);
		LinearLayout codeLayout = (LinearLayout)findViewById(R.id.wt_authenticode_layout);
			if (v == accountEdit) {
				ret = true;
				tradePasswordEdit.requestFocus();
			} else if (v == tradePasswordEdit) {
				// The communication-password row is tested through its layout id
				// weituo_layout_transaction_password.
				if (tranPassLayout.getVisibility() == VIEW_VISIBLE) {
					comPasswordEdit.requestFocus();
				} else if (dynamicPassLayout.getVisibility() == VIEW_VISIBLE) {
					dynamicPasswordEdit.requestFocus();
				} else if (changePassLayout.getVisibility() == VIEW_VISIBLE) {
					changePassEdit.requestFocus();
				} else if (codeLayout.getVisibility() == VIEW_VISIBLE) {
					authenticodeEdit.requestFocus();
				} else {
					onButtonClick(loginButton);
					ret = false;
				}

			} else if (v == comPasswordEdit) {
				if (dynamicPassLayout.getVisibility() == VIEW_VISIBLE) {
					dynamicPasswordEdit.requestFocus();
				} else if (changePassLayout.getVisibility() == VIEW_VISIBLE) {
					changePassEdit.requestFocus();
				} else if (codeLayout.getVisibility() == VIEW_VISIBLE) {
					authenticodeEdit.requestFocus();
				} else {
					onButtonClick(loginButton);
					ret = false;
				}

			} else if (v == dynamicPasswordEdit) {
				if (changePassLayout.getVisibility() == VIEW_VISIBLE) {
					changePassEdit.requestFocus();
				} else if (codeLayout.getVisibility() == VIEW_VISIBLE) {
					authenticodeEdit.requestFocus();
				}else {
					onButtonClick(loginButton);
					ret = false;
				}

			} else if (v == changePassEdit) {

				if (codeLayout.getVisibility() == VIEW_VISIBLE) {
					authenticodeEdit.requestFocus();
				} else {
					onButtonClick(loginButton);
					ret = false;
				}

			} else if (v == authenticodeEdit) {
				// The captcha field is the last stop, so it logs in directly.
				onButtonClick(loginButton);
				ret = false;
			}
		return ret;
	}

		/**
		 * 
		 * 初始化所有组件的状态。
		 */
		public void initTheme() {
			setBackgroundColor(ThemeManager
					.getColor(getContext(), R.color.global_bg));
			loginButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_login_btn_bg));
			editLayout.setBackgroundResource(ThemeManager
					.getDrawableRes(
							getContext(),
							R.drawable.jiaoyi_login_round_rectangle_normal));

			accountEdit.setHintTextColor(ThemeManager.getColor(getContext(),
					R.color.text_light_color));
			accountEdit.setTextColor(ThemeManager.getColor(getContext(),
					R.color.text_dark_color));
			tradePasswordEdit.setHintTextColor(ThemeManager.getColor(getContext(),
					R.color.text_light_color));
			tradePasswordEdit.setTextColor(ThemeManager.getColor(getContext(),
					R.color.text_dark_color));
			comPasswordEdit.setHintTextColor(ThemeManager.getColor(getContext(),
					R.color.text_light_color));
			comPasswordEdit.setTextColor(ThemeManager.getColor(getContext(),
					R.color.text_dark_color));
			accountSaveCheckBox.setTextColor(ThemeManager.getColor(getContext(),
					R.color.text_dark_color));
			comPasswordSwitch.setTextColor(ThemeManager.getColor(getContext(),
					R.color.text_dark_color));
			dynamicPasswordEdit.setHintTextColor(ThemeManager.getColor(getContext(),
					R.color.text_light_color));
			dynamicPasswordEdit.setTextColor(ThemeManager.getColor(getContext(),
					R.color.text_dark_color));
			authenticodeText.setTextColor(ThemeManager.getColor(
					getContext(), R.color.text_dark_color));
			authenticodeEdit.setHintTextColor(ThemeManager.getColor(getContext(),
					R.color.text_light_color));
			authenticodeEdit.setTextColor(ThemeManager.getColor(
					getContext(), R.color.text_dark_color));
			changePassCheckBox.setTextColor(ThemeManager.getColor(
					getContext(), R.color.text_dark_color));
			
			findViewById(R.id.weituo_yyb_view_bg).setBackgroundResource(ThemeManager.getDrawableRes(
							getContext(),
							R.drawable.jiaoyi_login_round_rectangle_normal));
			yybLayout.setBackgroundResource(ThemeManager.getDrawableRes(
							getContext(),
							R.drawable.jiaoyi_login_round_rectangle_left_bg));
			yybText.setHintTextColor(ThemeManager.getColor(getContext(),
					R.color.text_light_color));
			yybText.setTextColor(ThemeManager.getColor(getContext(),
					R.color.text_dark_color));
			yybArrow.setImageResource(ThemeManager.getDrawableRes(
							getContext(),
							R.drawable.jiaoyi_login_arrow_down));
			
			findViewById(R.id.weituo_zhlx_view_bg).setBackgroundResource(ThemeManager.getDrawableRes(
							getContext(),
							R.drawable.jiaoyi_login_round_rectangle_normal));
			zhlxLayout.setBackgroundResource(ThemeManager.getDrawableRes(
							getContext(),
							R.drawable.jiaoyi_login_round_rectangle_left_bg));
			zhlxText.setTextColor(ThemeManager.getColor(getContext(),
					R.color.text_dark_color));
			zhlxText.setHintTextColor(ThemeManager.getColor(getContext(),
					R.color.text_light_color));
			setZHLXImageArrowType(false);

			
			findViewById(R.id.weituo_wordstyle_view_bg).setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(),
					R.drawable.jiaoyi_login_round_rectangle_normal));
			wordStyleLayout.setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(),
					R.drawable.jiaoyi_login_round_rectangle_left_bg));
			wordStyleText.setTextColor(ThemeManager.getColor(getContext(),
					R.color.text_dark_color));
			wordStyleText.setHintTextColor(ThemeManager.getColor(getContext(),
					R.color.text_light_color));
			wordStyleArrow.setImageResource(ThemeManager.getDrawableRes(
					getContext(),
					R.drawable.jiaoyi_login_arrow_down));
		
			changePassEdit.setHintTextColor(ThemeManager.getColor(getContext(),
					R.color.text_light_color));
			changePassEdit.setTextColor(ThemeManager.getColor(getContext(),
					R.color.text_dark_color));
			changePassAuthenticodeText.setTextColor(ThemeManager.getColor(getContext(),
					R.color.new_black));
			changePassAuthenticodeText.setBackgroundColor(getResources().getColor(R.color.transparent));

			
			LinearLayout inputLayout = (LinearLayout) findViewById(R.id.edit_layout);
			((ImageView)findViewById(R.id.account_icon_image)).setImageResource(
				ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_icon_account));
			((ImageView)findViewById(R.id.pwd_icon_image)).setImageResource(
				ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_icon_pwd));
			((ImageView)findViewById(R.id.transpwd_icon_image)).setImageResource(
				ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_icon_compwd));
			((ImageView)findViewById(R.id.dynamicpwd_icon_image)).setImageResource(
				ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_icon_kouling));
			int divideColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
			((ImageView)findViewById(androidx.work.R.id.line1)).setBackgroundColor(divideColor);
			((ImageView)findViewById(R.id.line2)).setBackgroundColor(divideColor);
			((ImageView)findViewById(androidx.work.R.id.line3)).setBackgroundColor(divideColor);
			((ImageView)findViewById(R.id.line4)).setBackgroundColor(divideColor);
			findViewById(R.id.wt_change_pass_layout).setBackgroundResource(
				ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal));
			// 修改密码密钥图标
			changePassIconImage.setImageResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.jiaoyi_login_icon_compwd));
			findAccountText.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
			// In the account-switch layout the edit area turns white, the qs logo is reloaded, and
			// the hold-online box shows whether the stored timeout is 180.
			if (accountSwitchEnabled == 10000) {
				editLayout.setBackgroundColor(getResources().getColor(R.color.white));
				loadQsLogo();
				if (SettingsUtils.getInt(getContext(),
						"_sp_quitweituo_timeout", "quitweituo_timeout", 30) == 180) {
					holdOnlineCheck.setChecked(true);
				} else {
					holdOnlineCheck.setChecked(false);
				}
			}
			TextView holdOnLineTimeTextView = (TextView) findViewById(R.id.holdOnline_text);
			holdOnLineTimeTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
			TextView holdOnLineTV = (TextView) findViewById(R.id.holdOnline_time);
			holdOnLineTV.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_holdonline_time_bg));
		}

	/**
	 * Gathers the inputs into a TradeLoginForm, hands it to TradeRequester with the current time
	 * and returns it; along the way it sets the runtime flag for communication-password logins.
	 */
	public TradeLoginForm buildLoginParams(int accountNature) {
		String dynamicPhoneTmp = 
		phoneNumManager.getPhoneNum();
		// The PHONE= prefix goes only on a non-empty number.
		String dynamicPhone = !TextUtils.isEmpty(dynamicPhoneTmp) ? "PHONE=" + dynamicPhoneTmp : dynamicPhoneTmp;
		int zhlx = zhlxIndex;
		boolean hasSaveCapital = comPasswordSwitch.isChecked(); // - 是否保存资金密码
		String capitalPassword;
		// The communication password is read whenever changePassEdit exists, which is why
		// hideTransactionPassword clears its text; a visible field marks the login as
		// communication-password based.
		if (changePassEdit != null) {		
			capitalPassword = comPasswordEdit
					.getText()
					.toString();
			if (comPasswordEdit.getVisibility() == VIEW_VISIBLE) {
				setUsingTXPasswdLogin(true);
			}				
		} else {
			capitalPassword = "";
		}
		String dynamicPassword;
		if (dynamicPasswordEdit != null) 
		{
			dynamicPassword = 
				dynamicPasswordEdit.getText().toString();
		} else {
			dynamicPassword = "";
		}
		
		final int visibility = changePassEdit.getVisibility();
		String authenticodeFlag = "1";
		String shortMessageFlag = null;
		// A visible change-password field overrides by mode: 0 replaces the communication
		// password, 1 and 2 replace the dynamic password, 3 only sets the message flag. Example:
		// in mode 1 with 654321 typed, 654321 is sent as the dynamic password.
		if (visibility == VIEW_VISIBLE)
		{
			setUsingTXPasswdLogin(false);
			switch (changePassMode)
			{
				case 0: // 通信密码
					capitalPassword = changePassEdit.getText().toString();
					setUsingTXPasswdLogin(true);
					break;
				case VALUE_ONE: // 动态口令
					dynamicPassword = changePassEdit.getText().toString();
					break;
				case MODE_PASSWORD_DYNAMIC: // 短信密码
					dynamicPassword = changePassEdit.getText().toString();
					break;
				case STEP_THREE: 
					shortMessageFlag = "1";
					break;
			}
		}
		
		String account;
		// A hidden account field means the switch layout picked an account, so it comes from
		// currentAccount, or is empty if there is none.
		if (accountEdit != null && accountEdit.getVisibility() == VIEW_VISIBLE) 
		{
			account = accountEdit.getText().toString(); 
		} 
		else 
		{
			AccountInfo current = currentAccount;
			account = current != null ? current.getAccount() : "";
		}
		String password = tradePasswordEdit != null ? tradePasswordEdit.getText().toString() : "";
		
		// The captcha flag is 1 when the captcha field has text, else the mode-3 flag, which is
		// null in other modes; the first-time custom string overrides both.
		String authenticode = authenticodeEdit == null || "".equals(authenticodeEdit.getText().toString())
				? shortMessageFlag : authenticodeFlag;
		if (customAuthenticCodeFirst && customAuthenticCodeOn) { //第一次登录且开启了自定义验证码
			authenticode = getResources().getString(R.string.weituo_login_custom_authentic_code);
		}
		
		TradeRequester requester = TradeRequester.getInstance(getContext());

		TradeLoginForm loginIntent = buildAccountInfo(capitalPassword, yybIndex, zhlx, dynamicPassword, account,
				password,  accountNature,hasSaveCapital, authenticode, dynamicPhone);
		
		requester.setLoginRequest(loginIntent);

		requester.setLoginTime(System.currentTimeMillis());
		return loginIntent;
	}

	/**
	 * Order: store the account under the rzrq re-login key when configured, clear the runtime
	 * login flags, then log in when the phone is verified or verification is off, or open the
	 * verify page when the mode is 10000 or more; the keyboard is hidden in every case.
	 */
	public void loginWithUserInfo(UserInfo userInfo) {
		if (MiddlewareProxy.getFunctionManager().getInt("is_rzrq_login_style", 0) == 10000
				&& !TextUtils.isEmpty(accountEdit.getText().toString())) {
			//保存账号
			SettingsUtils.putString(getContext(), 
					"_sp_save_rzrq_relogin_account",
					"rzrq_relogin_account", 
					accountEdit.getText().toString());
		}
		
		RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
		if (null != manager) {

			manager.setWeituoLoginFlag(false);
			manager.setWeituoSwitchFlag(false);
		}
		// Modes from 1 to 9999 with an unverified phone do neither.
		if (phoneNumManager.isVerified() || verifyPhoneMode == 0) {
			if (!userInfoCheckEnabled || !tryShowIpoRemind(userInfo)) {
				if (validateInputs()) {
					if (!saveAccountOnlySucceed) {
						saveCurrentAccount();
					}
				
					loginThs(mAccountNatureType);
					if (changeYzmMode == MODE_ACCOUNT_NORMAL) {
						getNewAuthentiCode();
					}
					
				}
				// Cleared once past the IPO check even if validation fails, so the custom captcha
				// is tried only on that first attempt.
				customAuthenticCodeFirst = false;
			}
		} else if (verifyPhoneMode >= 10000) { 
			MiddlewareProxy.executorAction(new ActionRequest(0, 3064));
		}
		if (keyboardManager != null) {
			keyboardManager.hide();
		}
	}

	/**
	 * Empty arrays clear both lists and their texts through posted runnables; message 1 empties
	 * the inputs.
	 */
	public void resetLoginInfo() {
		applyYybInfo(new String[0], 0);
		updateYybList(new String[0], 0);
		handler.sendEmptyMessage(1);
	}

	@Override
	public void lock() {
		if (keyboardManager != null) {
			keyboardManager.hide();
		}
	}

	/**
	 * Uses loginListener so replies get its local handling before reaching outerListener.
	 */
	@Override
	public void loginThs(int accountNature)
	{
		sendLoginRequest(loginListener, buildLoginParams(accountNature), 0, accountNature);
	}

	/**
	 * Only the three toggle views need a theme refresh here; the rest is restyled by initTheme on
	 * each foreground.
	 */
	@Override
	public void notifyThemeChanged() {
		accountSaveCheckBox.initTheme();
		comPasswordSwitch.initTheme();
		changePassCheckBox.initTheme();
	}

	/**
	 * 隐藏交易密码
	 */
	public void hideTransactionPassword(){
		// Text is cleared first because buildLoginParams reads comPasswordEdit even while its row
		// is hidden.
		comPasswordEdit.setText("");
		LinearLayout transPassLyt = (LinearLayout) findViewById(R.id.weituo_layout_transaction_password);
		if(transPassLyt.getVisibility() == VIEW_VISIBLE ){
			transPassLyt.setVisibility(VIEW_GONE);
		}
		if(comPasswordEdit.getVisibility() == VIEW_VISIBLE){
			comPasswordEdit.setVisibility(VIEW_GONE);
		}
		View line2 = findViewById(R.id.line2);
		if(line2.getVisibility() == VIEW_VISIBLE){
			line2.setVisibility(VIEW_GONE);
		}
	}

	/**
	 * Leaving the page: stops forwarding receiver messages, clears focus and passwords, stops the
	 * verify task, closes popups, drops the keyboard so initKeyboard builds a new one, and clears
	 * the pending login data.
	 */
	@Override
	public void onBackground() 
	{
		ClientCallbackHost.getInstance().setReceiver(null);
		clearAllFocus();
		// The communication password survives when its save switch is on.
		removePassText();
		pendingSelection = null;
		if (verifyExecutor != null && !verifyExecutor.isShutdown()) {
			verifyExecutor.shutdownNow();
			verifyExecutor = null;
		}
		removePopAccoutList();
		if (spinnerPopup != null) 
		{
			spinnerPopup.dismiss();
		}

		onDismiss();
		if (keyboardManager != null) 
		{
			keyboardManager.hide();
			keyboardManager = null;
		}
		// Pending navigation targets are kept while an IPO reminder is pending.
		if (!ipoRemindPending) {
			directGotoFrameId = 0;
			pendingRequest = null;
		}
		RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
		if (dataManager != null) {
			dataManager.setPendingLoginData(null);
		}
		// outerListener stays attached while a login is pending.
		if (!loginPending) {
			outerListener = null;
		}
	}

	/**
	 * Only the save-account checkbox is handled: its state is stored as the preference, and
	 * unchecking it also unchecks and disables the password switch; other toggles keep their state
	 * without side effects.
	 */
	@Override
	public void onChanged(CheckableView checkable, boolean isChecked)
	{
		if (accountSaveCheckBox == checkable) 
		{
			SettingsUtils.putBoolean(getContext(), "sp_wt_save_account",
					"sp_wt_save_account_key", isChecked);
			if(isChecked){
				comPasswordSwitch.setEnabled(true);
			}else{
				comPasswordSwitch.setChecked(false);
				comPasswordSwitch.setEnabled(false);
			}
		} 
	}

	@Override
	public void onClick(View view) {
		onButtonClick(view);
	}

		@Override
		public void onComponentContainerForeground() 
		{
			ThemeManager.addThemeChangeListener(this);
		}

		@Override
		public void onComponentContainerRemove() 
		{
			ThemeManager.removeThemeChangeListener(this);
		}
		
	/**
	 * Shared dismiss handling: clears the spinner's data and resets the account-type arrow, also
	 * after the yyb popup closes.
	 */
	@Override
	public void onDismiss() {
		if (spinnerView != null) {
			spinnerView.clearData();
			spinnerView = null;
		}
		setZHLXImageArrowType(false);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		clearAllFocus();
	}

	/**
	 * Re-entering the page resets the cancel and IPO flags, refreshes the user text and login
	 * state, may reset or demand phone verification, draws a new captcha, re-themes, restores the
	 * save checkbox preference and rebuilds the keyboard.
	 */
	@Override
	public void onForeground() {
		if (MiddlewareProxy.getFunctionManager().getInt("is_hq_login_closeable", 0) == 10000) {
			RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
			if (manager.isHqLoginShowing()) {
				manager.setHqLoginShowing(false);
				hqLoginClosed = true;
			} else {
				hqLoginClosed = false;
			}
		}
		loginCancelled = false;
		foreground = true;
		ipoRemindPending = false;
		initAccountText();
		updateLoginState();
		clearAllFocus();
		FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		// Resets the stored phone when the config digit is 1 and the user info says verification
		// is needed.
		if (functionManager.getFunctionDigit("wt_login_is_phone_num_verify", 1, 0) == 1 && userInfo != null && userInfo.isNeedVerifyPhone()) {
			phoneNumManager.resetPhone();
		}
		// An unverified phone with mode 10000 or more schedules the verify page.
		if (!phoneNumManager.isVerified() && verifyPhoneMode >= 10000) {
			gotoVerifyPhoneNum();
		}
		getNewAuthentiCode();
		initTheme();
		if (jumpAppView != null) {
			jumpAppView.onForeground();
		}
		accountSaveCheckBox.setChecked(SettingsUtils.getBoolean(getContext(), "sp_wt_save_account", "sp_wt_save_account_key",
				getResources().getBoolean(R.bool.wt_login_account_save_state)));
		// The old keyboard is hidden before initKeyboard, which keeps it if it is still
		// registered.
		if (keyboardManager != null) {
			keyboardManager.hide();
		}
		initKeyboard();
		// noAccountSelected follows whether a current saved account exists.
		if (accountSwitchEnabled == 10000) {
			loadQsName();
			if (SavedAccountManager.getInstance(getContext()).getCurrentAccount() != null) {
				noAccountSelected = false;
			} else {
				noAccountSelected = true;
			}
		}
	}

	/**
	 * 营业部、账号类型选择事件
	 */
	@Override
	public void onItemClick(AdapterView<?> view, View v, int position, long id, int mode) 
	{
		// Spinner callback: mode 1 comes from the account-type popup, other modes from the yyb
		// popup; both clear the trade password.
		boolean showAccountInfo = false;
		if(mode == VALUE_ONE){
			showAccountInfo = true;
		}
		if (spinnerPopup != null) 
		{
			spinnerPopup.dismiss();
		}

		if(showAccountInfo){//账号类型选择框点击后，清空已输入的密码
			tradePasswordEdit.setText("");
			updateYybList(yybNames, position);

		}else{
			// Reselecting the current yyb does nothing.
			if(position == getYybIndex()){
				return;
			}
			// A new yyb resets the account type to index 0.
			updateYybList(yybNames, 0);
			// With a real row view, the last account and yyb are cleared in the runtime data and
			// the new indices saved.
			if(view != null){
				RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
				manager.setLastAccount(null);
				manager.setLastYybInfo(null);
				saveAccountTypeIndex(0);
				saveYybIndex(position);
			}
			tradePasswordEdit.setText("");//营业部选择框点击后，清空已输入的密码
			// Requests data for the chosen yyb unless a caller cleared yybRequestEnabled, which is
			// set back right after.
			if(yybRequestEnabled && yybList.length > 0)
			{
				String request = "reqtype=262144\r\nctrlcount=1\r\nctrlid_0=36609\r\nctrlvalue_0="
					+ position + "\r\nreqctrl=4483";
				MiddlewareProxy.request(2602, 1803, getInstanceid(), request);
			}
			yybRequestEnabled = true;
			applyYybInfo(yybList, position);
			updateAccountView();
			if (keyboardManager != null) {
				keyboardManager.hide();
			}
		}
	}

	/**
	 * Follows height changes caused by the soft keyboard; the adjusted bottom is stored in
	 * layoutHeight and is also what super.onLayout receives.
	 */
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (initialHeight == 0) {
			initialHeight = bottom;
		}
		if (layoutHeight != 0) {
			// While the bar is collapsed its height is subtracted, so bottoms stay comparable with
			// initialHeight. Example: initial 1800 and bar 150; the keyboard gives 1100, below
			// 1800, so the bar hides; once it closes, a 1950 bottom becomes 1800, equal to
			// initialHeight, so the bar returns.
			if (tabBarHidden) {
				bottom -= MiddlewareProxy.getUiManager().getActivity().getResources().getDimensionPixelSize(R.dimen.tab_bar_new);
			}
			// 键盘弹出时隐藏底部tab栏，收起后恢复
			if (layoutHeight > bottom && tabBarVisible) {
				tabBarHandler.sendEmptyMessage(0);
				if (jumpAppView != null) {
					jumpAppView.setVisibility(View.INVISIBLE);
				}
			} else if (bottom == initialHeight && !tabBarVisible) {
				tabBarHandler.sendEmptyMessage(1);
				if (jumpAppView != null && jumpAppView.getChildCount() > 0) {
					jumpAppView.setVisibility(VIEW_VISIBLE);
				}
			}
		}
		super.onLayout(changed, left, top, right, layoutHeight = bottom);
	}

	@Override
	public void onPageFinishInflate()
	{
		if(jumpAppView != null)
		{
			jumpAppView.onPageFinishInflate();
		}
	}

	/**
	 * Releases the three toggles, the jump view and the receiver registration, stops the verify
	 * task and drops outerListener.
	 */
	@Override
	public void onRemove() {
		if (accountSaveCheckBox != null) {
			accountSaveCheckBox.clear();
		}
		if (comPasswordSwitch != null) {
			comPasswordSwitch.clear();
		}
		if (changePassCheckBox != null) {
			changePassCheckBox.clear();
		}

		if (jumpAppView != null) {
			jumpAppView.onRemove();
		}
		
		ReceiverInstanceRegistry.unregister(this);
		if (verifyExecutor != null && !verifyExecutor.isShutdown()) {
			verifyExecutor.shutdownNow();
			verifyExecutor = null;
		}
		outerListener = null;
	}

	/**
	 * 触屏时收起键盘，并检查是否可以登录
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// On touch down only: container and spinner touches hide the keyboard; on input fields,
		// spinners and the login button, missing type data triggers request() and lets the touch
		// pass, and a failed isLoginAvailable consumes it so the view gets no focus or click.
		if (event.getAction() == MotionEvent.ACTION_DOWN) 
		{
			if(v == scrollFrame || v == zhlxLayout || v == yybLayout || v == wordStyleLayout){
				if(keyboardManager != null){
					keyboardManager.hide();
				}
			}
			if(v == accountEdit || v == comPasswordEdit || v == tradePasswordEdit || v == dynamicPasswordEdit|| v == yybLayout || v ==zhlxLayout||v==loginButton)
			{
				
				if (yybNames == null)
				{
					request();
					return false;
				}
				else if(!userInfoCheckEnabled)
				{
					// Counts attempts only while the user-info check is off.
					loginAttemptCount++;
				}
				
				if (!isLoginAvailable()) {
					return true;
				}
			}
			
		}
		return false;
	}

	/**
	 * 恢复默认字种显示
	 */
	public void resetWordType(){
		// The loop reads digits 1 to 4 of 10000, all 0, so every optional row is hidden.
		for(int i=VALUE_ONE;i<5;i++){
			int flag = 1;
			String
			b = "10000";
			b = b.substring(i, i+1);
			try {
				flag = Integer.parseInt(b);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				break;
			}
			applyWordTypeFlag(i, flag);
		}
	}

	/**
	 * A null message is ignored. Value type 5 sets the direct frame id and 53 a pending
	 * ActionRequest, each returning at once; 91 reads the add-new-account flag. The value is then
	 * dispatched by class: ResultMessage id 3000 shows a toast, DataResponse is handled as a
	 * reply, Integer 2021 sets the close flag, and a Callback becomes outerListener.
	 */
	@Override
	public void parseRuntimeParam(BridgeMessage data) 
	{
		if (data == null) 
			return;
		// Reset on every call, so only a type-5 message leaves a frame id set.
		directGotoFrameId = 0;
		int id = data.getValueType();
		if (id == 5 && data.getValue() != null) 
		{
			directGotoFrameId = (Integer) data.getValue();
			GlobalActionUtil.getInstance().setPendingActionId(directGotoFrameId, false);
			return;
		} 
		if (id == 53) 
		{
			pendingRequest = (ActionRequest) data.getValue();
			GlobalActionUtil.getInstance().setPendingAction(pendingRequest, false);
			return;
		}
		if (id == 91) {
			Bundle extras = (Bundle) data.getValue();
			if (extras != null) {
				isAddNewAccount = extras.getBoolean(KEY_ADD_NEW_ACCOUNT, false);
			}
		}
		
		Object obj = data.getValue();
		if(obj instanceof ResultMessage){
			if(((ResultMessage) obj).getId() == 3000){
				ToastUtil.makeText(cachedContext, 
						getContext().getResources().getString(R.string.login_first), 
						4000, 1).show();
			}
		} else if(obj instanceof DataResponse){
			handleResponse((DataResponse) obj);
		}else if(obj instanceof Integer ) 
		{
			if (((Integer) obj).intValue() == 2021) {
				MiddlewareProxy.getmRuntimeDataManager().setCloseWeituo(true);
			}
		}
		else if (obj instanceof ClientCallbackHost.Callback)
		{
			outerListener = (ClientCallbackHost.Callback) obj;
		}
	}

	/**
	 * Simulates a yyb selection by building a spinner over yybList and clicking a row, which comes
	 * back to onItemClick with mode 0.
	 */
	public void performLoginYYB(int selectionId){
		if(yybList!=null&&yybList.length > 0)
		{
			spinnerView = (HexinSpinnerExpandView)LayoutInflater.from(getContext())
			.inflate(R.layout.component_weituo_login_yyb_list, null);
			spinnerView.setAdapter(getContext(), yybList, 0, this);
			spinnerView.performItemClick(selectionId);
		}
	}

	/**
	 * 消息处理
	 */
	@Override
	public void receive(ResponseData message) 
	{
		// CtrlStruct data is applied here first; then every message is passed to the current
		// ClientCallbackHost receiver, which onBackground sets to null.
		if (message instanceof CtrlStruct) 
		{
			handleYybResponse((CtrlStruct) message);
		}
		if (ClientCallbackHost.getInstance().getReceiver() != null)
		{
			ClientCallbackHost.getInstance().getReceiver().receive(message);
		}
	}

	/**
	 * Empties the trade and change-password fields; the communication password is kept when its
	 * save switch is on.
	 */
	public void removePassText()
	{
		if (tradePasswordEdit != null 
				&& tradePasswordEdit.getText() != null && tradePasswordEdit.getText().toString().length() > 0)
		{
			tradePasswordEdit.setText("");
		}
		if (changePassEdit != null && changePassEdit.getText() != null && changePassEdit.getText().toString().length() > 0)
		{
			changePassEdit.setText("");
		}
		if (comPasswordEdit != null && !comPasswordSwitch.isChecked()
				&& comPasswordEdit.getText() != null 
				&& comPasswordEdit.getText().toString().length() > 0)
		{
			comPasswordEdit.setText("");
		}
	}

	/**
	 * Clears the saved store's edit state before dismissing; the popup's own dismiss listener does
	 * the same.
	 */
	public void removePopAccoutList() {
		if (accountPopup != null && accountPopup.isShowing()) 
		{
			SavedAccountManager.getInstance(getContext()).clearEditState();
			accountPopup.dismiss();
		}
	}

	@Override
	public void request()
	{
		requestYybData();
	}

	/**
	 * 注册键盘
	 */
	public void initKeyboard() {
		// Keeps a keyboard that is still registered; otherwise builds a new one whose show and
		// hide listener scrolls the page and whose IME action runs handleOnImeActionEvent.
		if (keyboardManager != null && keyboardManager.isRegistered()) 
		{
			return;
		}
		keyboardManager = new HexinKeyboard(cachedContext);
		KeyboardEvents.KeyboardListener scrollListener = new KeyboardEvents.KeyboardListener() 
		{
			private int paddingTop = 0;
			private int oriScrollY = 0;

			@Override
			public void onKeyboardShow(int eventType, View v) 
			{
				if (keyboardManager != null) 
				{
					// The login button's offset against the focused field, floored at 0, both
					// grows the scroll content and scrolls the frame by that amount, so the login
					// button can be scrolled into view.
					int top = keyboardManager.getOffset(loginButton, v);
					if (top < 0) 
					{
						top = 0;
					}
					paddingTop = top;
					oriScrollY = adjustScroll(top, true);
					scrollFrame.scrollBy(scrollFrame.getLeft(), top);
				}
			}

			@Override
			public void onKeyboardHide(int eventType, View v)
			{
				// Scrolls back by the same amount and restores the bottom saved on show.
				scrollFrame.scrollBy(scrollFrame.getLeft(), -paddingTop);
				adjustScroll(oriScrollY, false);
			}

		};
		keyboardManager.setOnKeyboardListener(scrollListener);

		HexinKeyboard.ImeActionListener defListener = new HexinKeyboard.ImeActionListener() {
			@Override
			public void onImeAction(int eventType, View v) {
				handleOnImeActionEvent(eventType, v);
			}

		};
		keyboardManager.setOnImeActionListener(defListener);
		// All six fields use field type 7; only the account field shows the keyboard on its own.
		HexinKeyboard.EditField kvf = new HexinKeyboard.EditField(accountEdit, 7);
		kvf.setAutoShow(true);
		keyboardManager.addEditField(kvf);

		kvf = new HexinKeyboard.EditField(comPasswordEdit, 7);
		kvf.setAutoShow(false);
		keyboardManager.addEditField(kvf);

		kvf = new HexinKeyboard.EditField(dynamicPasswordEdit, 7);
		kvf.setAutoShow(false);
		keyboardManager.addEditField(kvf);

		kvf = new HexinKeyboard.EditField(tradePasswordEdit, 7);
		kvf.setAutoShow(false);
		keyboardManager.addEditField(kvf);

		kvf = new HexinKeyboard.EditField(changePassEdit, 7);
		kvf.setAutoShow(false);
		keyboardManager.addEditField(kvf);

		kvf = new HexinKeyboard.EditField(authenticodeEdit, 7);
		kvf.setAutoShow(false);
		keyboardManager.addEditField(kvf);
		MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboardManager);
	}

	public void setZHLXImageArrowType(boolean isTransfer) 
	{
		if (isTransfer) {
			zhlxArrow.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_up));
		} else {
			zhlxArrow.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));
		}
	}

	/**
	 * Shows a one-button dialog on the UI thread. A dialog titled clearingTitle is dropped when
	 * shouldShowClearingTip says so, otherwise today's date is stored first, so with the
	 * once-a-day setting it appears at most once a day.
	 */
	public void showDialog(final CharSequence title, final CharSequence content) {
		post(new Runnable() {
			@Override
			public void run() {
				// 清算提示按配置只显示一次
				if (title.equals(clearingTitle)) {
					if (!shouldShowClearingTip()) {
						return;
					}
					saveClearingTipDate();
				}
				String okText = getResources().getString(R.string.button_ok);
				Context context = getContext();
				String titleText = title == null ? "" : title.toString();
				final Dialog dialog = DialogFactory.createOneBtnDialog(context, titleText,
						content != null ? content.toString() : "", okText);
				((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				dialog.show();
			}
		});
	}

	/**
	 * Builds the saved-account popup once, as wide as the account field plus the saved-account
	 * button, then toggles it; before showing, the adapter reloads from SavedAccountManager.
	 */
	public void showPopAccoutList() {
		if (accountPopup == null) {
			accountAdapter = new AccountAdapter();
			accountList = new ListView(cachedContext);
			accountList.setBackgroundResource(
					ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_pulldown_listview_bg));
			accountList.setCacheColorHint(getResources().getColor(R.color.transparent));
			accountList.setFooterDividersEnabled(true);
			accountList.setDivider(new ColorDrawable(ThemeManager.getColor(
					getContext(), R.color.list_divide_color)));
			accountList.setDividerHeight(1);
			accountList.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_common_list_item));
			accountPopup = new PopupWindow(accountList,
					multiAccountButton != null? accountEdit.getWidth() + multiAccountButton.getWidth():accountEdit.getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			accountList.setAdapter(accountAdapter);
			accountPopup.setFocusable(true);
			// A background drawable lets the popup close on outside touches.
			accountPopup.setBackgroundDrawable(new BitmapDrawable());
			accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					SavedAccountManager.getInstance(getContext()).clearEditState();

				}
			});
		}
		accountList.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.jiaoyi_login_pulldown_listview_bg));
		if (accountPopup.isShowing()) {
			accountPopup.dismiss();
		} else if (!accountPopup.isShowing()) {

			accountAdapter.notifyDataSetChanged();
			accountPopup.showAsDropDown(accountEdit);
			
		}
	}

	/**
	 * 字种 popList
	 */
	public void showPopWordStyleList() {
		// List and adapter are built once, and theme drawables are re-applied on every call; the
		// popup then toggles, with the arrow pointing up while it is shown.
		if (wordStyleList == null) {
			wordStyleAdapter = new WordStyleAdapter();
			wordStyleList = new ListView(cachedContext);
			wordStyleList.setDividerHeight(1);
			wordStyleList.setCacheColorHint(getResources().getColor(R.color.transparent));
			wordStyleList.setFooterDividersEnabled(true);
			wordStyleList.setAdapter(wordStyleAdapter);
			
		}
		wordStyleList.setBackgroundResource(
				ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_pulldown_listview_bg));
		wordStyleList.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
		wordStyleList.setSelector(ThemeManager.getDrawableRes(
				getContext(), R.drawable.list_item_pressed_bg));
		if (wordStylePopup == null) {
			wordStylePopup = new PopupWindow(wordStyleList, wordStyleContainer.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
			wordStylePopup.setFocusable(true);
			wordStylePopup.setBackgroundDrawable(new ColorDrawable());

			wordStylePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					wordStyleArrow.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));

				}
			});
		}
		if (wordStylePopup.isShowing()) {
			wordStylePopup.dismiss();
		} else if (!wordStylePopup.isShowing()) {
			wordStyleArrow.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_up));
			wordStylePopup.showAsDropDown(wordStyleContainer);
		}
	}

	/**
	 * True when yybname equals the yyb text shown now; saveCurrentAccount stores the yyb name in
	 * yybKey, so this ties a saved account to the current yyb choice.
	 */
	public boolean isSameYyb(String yybname){
		String yyb= yybText.getText().toString();
		return yyb != null && yybname.equals(yyb);
	}

	/**
	 * Tells loginStateListener that the typed account failed to log in.
	 */
	@Override
	public void onLoginFailed(String message) {
		super.onLoginFailed(message);
		if (loginStateListener != null) {
			String account = accountEdit.getText().toString();
			loginStateListener.onStateChanged(account, false);
		}
	}

	/**
	 * 根据当前营业部和账号类型刷新已保存的账号信息
	 */
	public void updateAccountView()
	{
		// Fills the inputs from the current saved account when it belongs to the shown yyb, chose
		// to save its account, and no new account is being added; otherwise resets them. Runs only
		// when both the yyb and type texts exist.
		TextView yyb = yybText;
		String selectedZhlxName = null;
		String selectedYybName = yyb != null ? yyb.getText().toString() : null;
		if (zhlxText != null) 
		{
			selectedZhlxName = zhlxText.getText().toString();
			if (accountSwitchEnabled == 10000) {
				accountTypeText.setText(selectedZhlxName);
			}
		}
		
		if (selectedYybName != null && selectedZhlxName != null) 
		{
			SavedAccount account = SavedAccountManager.getInstance(getContext()).getCurrentAccount();
			if(!isAddNewAccount && account != null && isSameYyb(account.yybKey) && account.saveAccount)
			{
				accountEdit.setText(account.account);
				accountSaveCheckBox.setChecked(account.saveAccount);
				comPasswordEdit.setText(account.password);
				comPasswordSwitch.setChecked(account.savePassword);
				// The change-password field is filled only in mode 0, where it carries the
				// communication password.
				if (changePassEdit.getVisibility() == VIEW_VISIBLE && changePassMode == 0) 
				{
					changePassCheckBox.setChecked(account.savePassword);
					changePassEdit.setText(account.savePassword ? account.password : "");
				}
				if (accountSwitchEnabled == 10000) {
					if (noAccountSelected) {
						accountEdit.setText("");
						accountTypeText.setVisibility(View.VISIBLE);
						accountTypeView.setVisibility(View.VISIBLE);
						accountText.setText("\u8d26\u6237\u7c7b\u578b:");
					} else {
						accountTypeText.setVisibility(View.GONE);
						accountTypeView.setVisibility(View.GONE);
						selectedAccount = account.account;
						accountText.setText(account.accountType + ":" + selectedAccount);
					}
				}
			}
			else
			{ 
				// The reset path clears the account and passwords and puts the save checkbox back
				// to its stored preference.
				accountEdit.setText("");
				tradePasswordEdit.setText("");
				comPasswordEdit.setText("");
				accountSaveCheckBox.setChecked(SettingsUtils.getBoolean(getContext(), "sp_wt_save_account",
						"sp_wt_save_account_key", getResources().getBoolean(R.bool.wt_login_account_save_state)));
				comPasswordSwitch.setChecked(false);
				changePassCheckBox.setChecked(false);
				if (changePassEdit.getVisibility() == VIEW_VISIBLE && changePassMode == 0) 
				{
					changePassEdit.setText("");
				}
				if (accountSwitchEnabled == 10000) {
					accountTypeView.setVisibility(View.VISIBLE);
				}
			}
			// the account chosen in the account switch (AccountSwitchDialog) is the one to log in
			String switchedAccount = MiddlewareProxy.getmRuntimeDataManager().getAccountKey();
			// A non-null account key from the runtime data overrides whatever was filled in above.
			if (switchedAccount != null) {
				accountEdit.setText(switchedAccount);
			}
			// The dynamic password is cleared in both paths.
			dynamicPasswordEdit.setText("");
		}
	}

	/**
	 * On result 1, loginStateListener learns that the typed account logged in; the base class then
	 * handles the reply.
	 */
	@Override
	public boolean handleResponse(DataResponse response)
	{
		if (response.getResult() == 1 && loginStateListener != null) 
		{
			String account = accountEdit.getText().toString();
			loginStateListener.onStateChanged(account, true);
		}
		return super.handleResponse(response);
	}

	/**
	 * 保存当前用户信息
	 */
	public void saveCurrentAccount()
	{
		SavedAccount account = new SavedAccount();
		// A missing save checkbox counts as checked; the password is saved when either save toggle
		// is on, and the account text only when the account is saved.
		account.saveAccount = accountSaveCheckBox == null || accountSaveCheckBox.isChecked();
		account.savePassword = comPasswordSwitch.isChecked() || changePassCheckBox.isChecked();
		account.account = account.saveAccount ? accountEdit.getText().toString() : "";
		account.displayAccount = account.account;
		// The password comes from getCurrentPassword, so it is empty unless a save toggle is on.
		account.password = getCurrentPassword();
		
		account.zhlxIndex = zhlxIndex;
		
		account.yybIndex = yybIndex;
		if (rawYybInfo != null) 
		{
			account.accountType = rawYybInfo;
		}
		// yybName and yybKey both come from yybList at yybIndex; isSameYyb later compares yybKey
		// with the shown yyb.
		if (yybList != null) 
		{
			account.yybName = yybList[yybIndex];
			account.yybKey = yybList[yybIndex];//用于区分不同券商的账号
		}
		// The yyb index is stored under the xy key or the pt key depending on isXYyyb, and also
		// under the general key.
		if(isXYyyb()){
			account.isXy = true;
		}
		if(isXYyyb()){
			saveXyYybIndex(yybIndex);
		}else{
			savePtYybIndex(yybIndex);
		}
		saveYybIndex(yybIndex);
		saveAccountTypeIndex(zhlxIndex);
		
		// Not saving the account deletes any stored entry with the typed name and ends here,
		// before the store's current indices are updated.
		if (!account.saveAccount) 
		{
			SavedAccountManager.getInstance(getContext())
					.deleteAccountByName(accountEdit.getText().toString());
			return;
		}
		// The saved entry records its yyb and type indices; the store's current indices are then
		// set and its account index reset to 0.
		SavedAccountManager.getInstance(getContext()).saveAccount(account,
				yybIndex, zhlxIndex);
		SavedAccountManager.getInstance(getContext()).setYybIndex(yybIndex);
		SavedAccountManager.getInstance(getContext()).setZhlxIndex(zhlxIndex);
		SavedAccountManager.getInstance(getContext())
				.setAccountIndex(0);
		SavedAccountManager.getInstance(getContext()).clearEditState();
	}

	/**
	 * 账号类型选择框、资金账户选择框的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// Mode 2 picks an account type: it shows and stores the type, clears the password and
		// reloads the list; mode 1 picks a saved account and shows it as type:account. The dialog
		// closes either way.
		if (accountTypeAdapter.mode == 2) {
			accountTypeText.setText(yybNames[position]);
			saveAccountTypeIndex(position);
			tradePasswordEdit.setText("");
			updateYybList(yybNames, position);
		} else if (accountTypeAdapter.mode == 1) {
			accountTypeView.setVisibility(View.GONE);
			SavedAccount 
			selected = (SavedAccount) parent.getAdapter().getItem(position);
			String account = selectedAccount = selected.account;
			accountEdit.setText(account);

			String text = selected.accountType + ":" + selectedAccount;
			accountText.setText(text);
			accountTypeText.setVisibility(View.GONE);
		}
		Dialog dialog = accountTypeDialog;
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Empty hook run after each account-type list update in applyYybParts.
	 */
	public void afterZhlxUpdated() {
	}

	/**
	 * Interface methods with no behaviour on this page.
	 */
	@Override
	public int OnNotifyProcess(String content) {
		return 0;
	}

	@Override
	public void showBindPhoneDialog() {
	}

	@Override
	public boolean hasValidLoginState() {
		return false;
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onComponentContainerBackground() {
		
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}
	
	@Override
	public void unlock() {
		
	}

	/**
	 * 账号输入框的输入监听
	 */
	private class AccountTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 开启资金账号输入限制时，只保留数字
			if (accountEditLimit != 10000 || s == null) {
				return;
			}
			String text = s.toString();
			String digits = text.replaceAll("[^0-9]", "");
			// Setting the text re-enters this method, but then the text is digits only and nothing
			// changes. Example: 12a3 becomes 123 with the cursor at the end.
			if (!digits.equals(text)) {
				accountEdit.setText(digits);
				accountEdit.setSelection(digits.length());
			}
		}
	}
	
	/**
	 * Backs the account-type dialog: mode 1 lists saved accounts, mode 2 the type names in
	 * yybNames; other modes list nothing.
	 */
	public class AccountTypeAdapter extends BaseAdapter 
	{
		/**
		 * Loaded once when the adapter is built; showAccountTypeDialog builds a new adapter each
		 * time it opens, which reloads the list.
		 */
		public ArrayList<SavedAccount> 
			accounts = SavedAccountManager.getInstance(getContext()).getAccountList(isXYyyb(), sameYybMode);
		private LayoutInflater inflater = LayoutInflater.from(cachedContext);
		private int mode;
		/**
		 * 传入mode参数，mode１ 表示显示账号，mode２表示显示账号类型
		 * @param mode
		 */
		public AccountTypeAdapter(int mode) {
			this.mode = mode;
		}
		@Override
		public int getCount() 
		{
			if (mode == 1) {
				return accounts != null ? accounts.size() : 0;
			} else if (mode == 2){
				return yybNames != null ? yybNames.length : 0;
			}
			return 0;
		}

		@Override
		public Object getItem(int position) 
		{
			if (mode == 1) {
				return accounts.get(position);
			} else if (mode == 2){
				return yybNames[position];
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		/**
		 * Which of the qs block and the type text shows is set only when a row is inflated; rows
		 * recycle within one adapter, whose mode is fixed in the constructor, so recycled rows
		 * keep the right layout.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			AccountTypeViewHolder holder;
			if (convertView == null) 
			{
				holder = new AccountTypeViewHolder();
				convertView = inflater.inflate(
						R.layout.weituo_login_zhlx_list_item, null);
				holder.qsLayout = (RelativeLayout) convertView.findViewById(R.id.qs_layout);
				holder.yybText = (TextView) convertView
						.findViewById(R.id.yyb_text);
				holder.yybText.setTextColor(ThemeManager.getColor(getContext(),
						R.color.text_dark_color));
				holder.qsLogoImage = (ImageView) convertView.findViewById(R.id.qs_logo_image);
				holder.qsNameText = (TextView) convertView.findViewById(R.id.qs_name_text);
				holder.zjzhText = (TextView) convertView.findViewById(R.id.zjzh_view);
				holder.qsNameText.setTextColor(ThemeManager.getColor(getContext(),
						R.color.text_dark_color));
				holder.zjzhText.setTextColor(ThemeManager.getColor(getContext(),
						R.color.weituo_firstpage_font_light_color));
				if (mode == 2) {
					holder.qsLayout.setVisibility(View.GONE);
					holder.yybText.setVisibility(View.VISIBLE);
				} else if (mode == 1) {
					holder.yybText.setVisibility(View.GONE);
					holder.qsLayout.setVisibility(View.VISIBLE);

				}
				holder.checkIcon = (ImageView) convertView.findViewById(R.id.image_icon);
				convertView.setTag(holder);
			} 
			else 
			{
				holder = (AccountTypeViewHolder) convertView.getTag();
			}
			if (mode == 2) {
				holder.yybText.setText(yybNames[position].trim());
				holder.checkIcon.setVisibility(View.VISIBLE);
			} else if (mode == 1) {
				// Saved-account rows show the qs logo and name, the type followed by the display
				// account, and a check only for selectedAccount; type rows show the trimmed name
				// with the check always on.
				holder.qsLogoImage.setImageBitmap(qsLogoBitmap);
				if (qsNameText != null) {
					holder.qsNameText.setText(qsNameText.getText().toString());
				}
				holder.zjzhText.setText(accounts.get(position).accountType+accounts.get(position).displayAccount);
				if(selectedAccount!=null&&selectedAccount.equals(accounts.get(position).displayAccount)){
					holder.checkIcon.setVisibility(View.VISIBLE);
				} else {
					holder.checkIcon.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
		
		
		public class AccountTypeViewHolder
		{
			public RelativeLayout qsLayout;
			public TextView yybText;
			public ImageView checkIcon;
			public ImageView qsLogoImage;
			public TextView qsNameText;
			public TextView zjzhText;
		}
	}
	
	
	/**
	 * Lists the word-type names; touching a row applies its type and closes the popup.
	 */
	public class WordStyleAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(cachedContext);

		@Override
		public int getCount() {

			return wordTypeNames == null ? 0 : wordTypeNames.length;
		}

		@Override
		public Object getItem(int position) {
			return wordTypeNames == null ? null : wordTypeNames[position];

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final String name = wordTypeNames[position];
			WordStyleViewHolder holder;
			if (convertView == null) {
				holder = new WordStyleViewHolder();
				View itemView = inflater.inflate(
						R.layout.component_weituo_login_yyb_list_item_new, null);
				holder.yybText = (TextView) itemView
						.findViewById(R.id.yyb_text);
				holder.icon = (ImageView) itemView
						.findViewById(R.id.image_icon);
				holder.icon.setVisibility(View.GONE);
				holder.deleteIcon = (ImageView) itemView.findViewById(R.id.delete_icon);
				holder.deleteIcon.setVisibility(View.GONE);
				itemView.setTag(holder);
				convertView = itemView;
			} else {
				holder = (WordStyleViewHolder) convertView.getTag();
			}
			convertView.setBackgroundColor(0);
			holder.yybText.setTextColor(ThemeManager.getColor(getContext(),
					R.color.text_dark_color));
			holder.yybText.setText(name);
			// Fires on each touch event of the row, not just a tap; spinnerIndex makes repeated
			// events for the same type skip setChangePassType, while the close and label update
			// are posted each time. Returning true consumes the touch.
			holder.yybText.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(position<=wordTypeIds.length){
					int type = wordTypeIds[position];
					if (spinnerIndex != type) {
						setChangePassType(type);
						spinnerIndex = type;
					}
					post(new Runnable() {
						@Override
						public void run() {
							wordStyleArrow.setImageResource(ThemeManager.getDrawableRes(getContext(),
									R.drawable.jiaoyi_login_arrow_down));
							wordStylePopup.dismiss();
							wordStyleText.setText(name);
						}
					});
					}
					return true;
				}
			});
			return convertView;
		}

		/**
		 * Reloads the names from resources before notifying.
		 */
		@Override
		public void notifyDataSetChanged() {
			wordTypeNames = getContext().getResources()
					.getStringArray(R.array.wt_login_word_type_name);
			super.notifyDataSetChanged();

		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public class WordStyleViewHolder {
			public ImageView icon;
			public TextView yybText;
			public ImageView deleteIcon;
		}
	}
	
	/**
	 * Saved-account popup adapter; a tap on a row fills the account field and its image deletes
	 * the account.
	 */
	public class AccountAdapter extends BaseAdapter {
		public ArrayList<SavedAccount> 
		accounts = SavedAccountManager.getInstance(getContext()).getAccountList(isXYyyb(), sameYybMode);
		private LayoutInflater inflater = LayoutInflater.from(cachedContext);

		@Override
		public int getCount() {
			return accounts == null ? 0 : accounts.size();
		}

		@Override
		public Object getItem(int position) {
			return accounts == null ? null : accounts.get(position);
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final SavedAccount account = accounts.get(position);
			AccountViewHolder holder;
			if (convertView == null) {
				holder = new AccountViewHolder();
				convertView = inflater.inflate(
						R.layout.item_weituo_muti_accout, null);
				holder.accountText = (TextView) convertView
						.findViewById(R.id.accout);
				holder.accountImage = (ImageView) convertView
						.findViewById(R.id.img);
				convertView.setTag(holder);
			} else {
				holder = (AccountViewHolder) convertView.getTag();
			}
			holder.accountText.setTextColor(ThemeManager.getColor(getContext(),
					R.color.text_dark_color));
			holder.accountText.setText(account.displayAccount);
			holder.accountText.setOnTouchListener(new TouchFillListener(account));
			holder.accountImage.setTag(Integer.valueOf(position));
			// Delete: with multi-account support, asks through showDeleteAccountDialog using the
			// row position stored in the tag; otherwise removes at once, clearing the field if it
			// shows this account.
			holder.accountImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (supportMultiAccount) {
						showDeleteAccountDialog((Integer) v.getTag());
						return;
					}
					if (account.displayAccount.equals(accountEdit.getText()
							.toString())) {
						accountEdit.setText("");
					}
					if (SavedAccountManager.getInstance(getContext()).removeAccount(account)) {
						accountAdapter.notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}

		/**
		 * Re-reads the saved list before notifying, so showPopAccoutList shows current data.
		 */
		@Override
		public void notifyDataSetChanged() {
			accounts = SavedAccountManager.getInstance(getContext()).getAccountList(isXYyyb(), sameYybMode);
			super.notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public class AccountViewHolder {
			public ImageView accountImage;
			public TextView accountText;
		}

		/**
		 * 点击已保存账号时填入账号编辑框
		 */
		public class TouchFillListener implements View.OnTouchListener {
			SavedAccount account;
			public TouchFillListener(SavedAccount account) {
				this.account = account;
			}
			/**
			 * A release within 300 ms of the press counts as a tap: the row text goes into the
			 * account field, focus moves to the trade password and the popup closes. Returns false
			 * so the list still handles the touch.
			 */
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP && event.getEventTime() - event.getDownTime() < 300) {
					accountEdit.setText(((TextView) v).getText().toString());
					tradePasswordEdit.requestFocus();
					accountPopup.dismiss();
				}
				return false;
			}

		}
	}

	/**
	 * Handler
	 */
	public class UiHandler extends Handler 
	{
		/**
		 * Message codes: 1 empties the inputs, 5 picks yyb arg1, 6 requests data, 7 checks the
		 * change-password captcha, 8 re-applies the configured word types; other codes are
		 * ignored.
		 */
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) {
			case 1:// 清除输入的账号和密码
				accountEdit.setText("");
				comPasswordEdit.setText("");
				dynamicPasswordEdit.setText("");
				tradePasswordEdit.setText("");
				if (changePassEdit != null) {
					changePassEdit.setText("");
				}
				break;

			// Changing yyb clears the password, requests its data with arg1 as the value, and
			// applies the selection without the checks onItemClick makes.
			case 5:// 改变营业部信息
				tradePasswordEdit.setText("");
				String 
				selNo = "reqtype=262144\r\nctrlcount=1\r\nctrlid_0=36609\r\nctrlvalue_0="
						+ msg.arg1 + "\r\nreqctrl=4483";
				MiddlewareProxy.request(2602, 1803, getInstanceid(), selNo);

				applyYybInfo(yybList, msg.arg1);
				break;

			case 6:
				request();
				break;
			case 7:// 校验修改密码中的验证码
				requestAuthCodeCheckInternal();
				break;
			case 8:// 恢复字种配置
				initWordType();
				break;
			default:
				break;
			}
		}
	}
}
