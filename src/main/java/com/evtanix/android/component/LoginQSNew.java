/*
 * Builds the login-and-register page as a view. onFinishInflate finds the inputs and buttons, then
 * loads stored usernames, applies the theme and IME actions, and builds the one loginCallback that
 * every account request shares. The register button checks the mobile number and sends a query
 * request, then runs a countdown on the button; the login button sends username and password. The
 * callback saves successful usernames as a comma-joined preference string, may send an
 * agreement-signing request, and closes the page; on failure it shows notices and restarts the
 * countdown. onForeground, onBackground and onRemove create, hide and destroy the HexinKeyboard
 * helper.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountRequest;
import unnamed.AppConstants;
import unnamed.ActionNavigator;
import unnamed.ConfirmDialogUtil;
import unnamed.FunctionConfig;
import unnamed.HexinKeyboard;
import unnamed.HttpCallback;
import unnamed.HttpRequestBuilder;
import unnamed.HttpResponse;
import unnamed.Logger;
import unnamed.PageComponent;
import unnamed.PrivacyPolicyDialogs;
import unnamed.PreferenceUtil;
import unnamed.RequestCallback;
import unnamed.ThreadPool;
import unnamed.UserBehavior;
import unnamed.UserInfo;
import unnamed.BridgeMessage;

/**
 * Acts as its own listener: clicks drive the account requests, touches are logged, focus on the
 * username field opens the records popup, and item clicks come from that popup's list.
 */
public class LoginQSNew extends LinearLayout
		implements PageComponent, View.OnClickListener, View.OnTouchListener, View.OnFocusChangeListener,
		AdapterView.OnItemClickListener {

	public static final String TAG = "LoginQSNew";
	/**
	 * Used only in the log line of the agreement request; the request itself sends
	 * protocolInfo.protocolId.
	 */
	public static final int PROTOCAL_ID = 1;//接口相关

	public EditText usernameInput;

	public EditText passwordInput;

	public TextView registerButton;

	public Button loginButton;

	public TextView closeButton;

	public TextView noticeView;

	private TextView privacyTipsView;  // 同意隐私保护指引

	/**
	 * Base text of the register button; countdownTask appends "(n)" to it while counting.
	 */
	public String registerLabel;

	/**
	 * Parsed in onFinishInflate with Integer.parseInt, which throws NumberFormatException if the
	 * resource is not a whole number; it is the start value of every countdown.
	 */
	public int countdownSeconds;

	/**
	 * Lowered by one on each countdownTask run; setting it to 0 makes the next run restore the
	 * register button.
	 */
	private int remainingSeconds;

	/**
	 * Built once in initLoginCallback and passed to both query and register requests, so it must
	 * exist before any click reaches onClick.
	 */
	private RequestCallback loginCallback;

	private AccountRequest loginRequest;

	public LoginAndRegisterActivity activity;

	private Handler handler = new Handler();

	/**
	 * Built in onForeground, hidden in onBackground and destroyed and set to null in onRemove.
	 */
	public HexinKeyboard popupHelper;

	private ListView recordListView;

	private PopupWindow recordPopup;

	private ArrayAdapter<String> recordAdapter;

	/**
	 * Comma-joined usernames with the newest first, read from and written to preference
	 * "_sp_username_record" under key "usernames".
	 */
	private String usernameRecords;

	private int recordDisplayFlag = 0;
	private TextView protocolView;

	/**
	 * Called through the keyboard listener's IME action: Next on the username moves focus to the
	 * password, and Done on the password submits the login and hides the keyboard.
	 */
	private void handleViewClick(int id, View rootView) {
		if (rootView == usernameInput) {
			passwordInput.requestFocus();
		}
		else if (rootView == passwordInput) {
			submitLogin();
			popupHelper.dismiss();
		}
	}

	/**
	 * 需要时先弹出免责声明，确认后再发送请求
	 */
	private boolean showDisclaimerIfNeeded() {
		// Returns true after showing the dialog so the caller stops. The query is then sent only
		// from the confirm listener, which reads the username again at that moment. This path
		// starts no countdown itself; it starts only when the callback reports code 0.
		if (isDisclaimerRequired()) {
			View.OnClickListener confirmClickListener = new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					String mobile = usernameInput.getText().toString();
					loginRequest = AccountRequest.newQuery(mobile, loginCallback);
					MiddlewareProxy.submitAuthNetWorkClientTask(loginRequest);
				}
			};
			ConfirmDialogUtil.showConfirmDialog(getContext(), confirmClickListener, null);
			return true;
		}
		return false;
	}

	private void initPopupHelper() {
		// An existing helper is kept while it is showing; otherwise a new HexinKeyboard is built
		// and both inputs are registered with it.
		if (popupHelper != null && popupHelper.isShowing()) {
			return;
		}
		popupHelper = new HexinKeyboard(getContext());
		HexinKeyboard.KeyboardListener keyboardListener = new HexinKeyboard.KeyboardListener() {
			@Override
			public void onImeAction(int keyCode, View rootView) {
				handleViewClick(keyCode, rootView);
			}

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

			}
		};
		popupHelper.setKeyboardListener(keyboardListener);
		// Both fields are registered with the same value 7, and neither is cleared when it gains
		// focus.
		HexinKeyboard.KeyboardEditField usernameField = new HexinKeyboard.KeyboardEditField(usernameInput, 7);
		usernameField.setClearOnFocus(false);
		popupHelper.addEditField(usernameField);

		HexinKeyboard.KeyboardEditField passwordField = new HexinKeyboard.KeyboardEditField(passwordInput, 7);
		passwordField.setClearOnFocus(false);
		popupHelper.addEditField(passwordField);
	}

	//用户协议说明
	public class ProtocolInfo {
		public int protocolId;
		public String protocolName;
		public String protocolType;
		public String protocolContent;
		public String protocolUrl;
	}

	/**
	 * Written on the HTTP callback thread and read on the UI thread and in the login success path;
	 * it stays null until a fetch returns at least one item.
	 */
	private ProtocolInfo protocolInfo;

	private void showProtocolText(final ProtocolInfo info) {
		// Wraps the title and protocol name in 《》 and makes the whole text one clickable span that
		// opens the protocol display page with info. The span is appended, so each call adds
		// another copy to the view.
		protocolView = (TextView) findViewById(R.id.user_service_protocol);
		String protocolText = "《"+getResources().getString(R.string.title_name_qs)+info.protocolName+"》";
		SpannableString spStr = new SpannableString(protocolText);

		ClickableSpan span1 = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				if (activity != null)
				{
					if(popupHelper != null){
					   popupHelper.dismiss();
				    }
					activity.sendShowMessage(R.layout.page_hangqing_user_service_protocal_display, info, 0);
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(ThemeManager.getColor(getContext(), R.color.new_blue));
				ds.setUnderlineText(false);
			}
		};
		spStr.setSpan(span1, 0, spStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		protocolView.append(spStr);
		// Returning true consumes long presses, so a long press on the link does nothing further.
		protocolView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				return true;
			}
		});
		// LinkMovementMethod is needed for the ClickableSpan to receive taps.
		protocolView.setMovementMethod(LinkMovementMethod.getInstance());

	}

	/**
	 * Checks that the username and then the password are not empty, showing a notice dialog for
	 * the first one that is. For example, username "abc" with an empty password shows
	 * alert_password_str_qs_new and sends nothing. Unlike the register button, this path has no
	 * mobile-format check.
	 */
	private void submitLogin() {
		String username = usernameInput.getText().toString();
		if (TextUtils.isEmpty(username)) {
			activity.showNoticeDialog(R.string.revise_notice, R.string.alert_username_str);
			return;
		}
		String password = passwordInput.getText().toString();
		if (TextUtils.isEmpty(password)) {
			activity.showNoticeDialog(R.string.revise_notice, R.string.alert_password_str_qs_new);
		} else {
			ActionNavigator.recordEvent(getContext(), R.array.event_login_hq);
			loginRequest = AccountRequest.newRegister(username, password, loginCallback);
			MiddlewareProxy.submitAuthNetWorkClientTask(loginRequest);
		}
	}

	private void clearInputFocus() {
		// Posted so focus is cleared after the current event has been handled.
		post(new Runnable() {
			@Override
			public void run() {
				usernameInput.clearFocus();
				passwordInput.clearFocus();
			}
		});
	}

	/**
	 * 是否显示登录页免责声明
	 */
	private boolean isDisclaimerRequired() {
		FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
		// True when no function manager exists or the flag is nonzero, so without configuration
		// the disclaimer is always shown.
		return functionManager == null
				|| functionManager.getIntOrDefault("is_hq_register_need_show_disclaimer", 0) != 0;
	}

	public LoginQSNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoginQSNew(Context context) {
		super(context);
	}


	/**
	 * Next on the username and Done on the password, labelled "登录"; the keyboard passes these
	 * actions to handleViewClick.
	 */
	public void configureImeActions () {
		usernameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		usernameInput.setImeActionLabel("", EditorInfo.IME_ACTION_NEXT);
		passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		passwordInput.setImeActionLabel("登录", EditorInfo.IME_ACTION_DONE);
	}

	public void initUserServiceProtocal() {
		// The fetch is queued from a pool thread. When "flag" is true and "data" has items, the
		// first item becomes protocolInfo, and showProtocolText is then posted to the activity's
		// handler so the view is changed on the UI thread. A missing "data" array raises a
		// JSONException, which is caught and printed.
		ThreadPool.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				HttpRequestBuilder.create(
						getResources().getString(R.string.user_service_list_get_url))
						.enqueue(new HttpCallback<JSONObject>() {
							@Override
							public void onSuccess(int code, HttpResponse<JSONObject> response) {
								Logger.logInfo(TAG, "msgcode:" + code + "->" + response);
								JSONObject jb = response.get();
								if (jb.optBoolean("flag")) {
									JSONArray jArray;
									try {
										jArray = jb.getJSONArray("data");
										if (jArray.length() > 0) {
											JSONObject object = (JSONObject) jArray.get(0);
											protocolInfo = new ProtocolInfo();
											protocolInfo.protocolId = object.optInt("id");
											protocolInfo.protocolName = object.optString("name");
											protocolInfo.protocolType = object.optString("type");
											protocolInfo.protocolContent = object.optString("content");
											protocolInfo.protocolUrl = object.optString("url");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								// protocolInfo may also be left over from an earlier fetch, in
								// which case the text is shown again.
								if (protocolInfo != null) {
									activity.handler.post(new Runnable() {
										@Override
										public void run() {
											showProtocolText(protocolInfo);
										}
									});
								}
							}
						});
			}
		});
	}

	@Override
	public void onBackground() {
		clearInputFocus();
		if (popupHelper != null) {
			popupHelper.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden on every click, and focus is cleared unless an input itself was
		// clicked. Any exception in the body is caught and printed.
		if (popupHelper != null) {
			popupHelper.dismiss();
		}
		try {
			if(v != usernameInput && v != passwordInput) {
				clearInputFocus();
			}
			UserBehavior userBehavior = MiddlewareProxy.getUserBehaviorInstance();
			String currentId = null;
			// An empty or badly formed number shows a notice, logs "login.register" and returns.
			// Otherwise the query is sent either through the disclaimer dialog or directly.
			if (v == registerButton) {
				currentId = "login.register";
				String username = usernameInput.getText().toString();
				if (username == null || "".equals(username)) {
					activity.showNoticeDialog(R.string.revise_notice, R.string.alert_username_null_qs_new);
					if (userBehavior != null) {
						userBehavior.record(currentId, 1, UserBehavior.now());
					}
					return;
				}
				if (!isValidMobile(username)) {
					activity.showNoticeDialog(R.string.revise_notice, R.string.alert_username_wrong_qs_new);
					if (userBehavior != null) {
						userBehavior.record(currentId, 1, UserBehavior.now());
					}
					return;
				}
				if (showDisclaimerIfNeeded()) {
					return;
				}
				loginRequest = AccountRequest.newQuery(username, loginCallback);
				MiddlewareProxy.submitAuthNetWorkClientTask(loginRequest);

				// The direct path starts the countdown at once; a later onFailure with code 0
				// restarts it from the full count.
				remainingSeconds = countdownSeconds;
				handler.post(countdownTask);
			}
			if (v == loginButton) {
				submitLogin();
			}
			if (v == closeButton) {
				currentId = "login.jump_button";
				onCloseClicked();
			}
			// currentId stays null for the login button and the inputs, and that null value is
			// still passed to record.
			if (userBehavior != null) {
				userBehavior.record(currentId, 1, UserBehavior.now());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * In double-auth mode, or with a logged-in user, the page closes. With no user, closeMode 0
	 * shows the exit page, 10000 closes the page, and any other value does nothing.
	 */
	public void onCloseClicked() {
		if (MiddlewareProxy.isDoubleAuthMode()) {
			activity.closePage();
		} else {
			UserInfo userInfo = MiddlewareProxy.getUserInfo();
			if (userInfo == null || userInfo.isEmptyUser()) {
				if (closeMode == 0) {
					activity.showLayout(R.layout.page_exit_app_qs,2);
				} else if (closeMode == 10000) {
					activity.closePage();
				}
			} else {
				activity.closePage();
			}
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		usernameInput = (EditText) findViewById(R.id.edit_username_qs_new);
		usernameInput.setOnClickListener(this);
		usernameInput.setOnFocusChangeListener(this);
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		// Pre-fills the username of a user who is already logged in.
		if (userInfo != null && userInfo.isEmptyUser() == false) {
			usernameInput.setText(userInfo.getUserName());
		}

		passwordInput = (EditText) findViewById(R.id.edit_password_qs_new);
		passwordInput.setOnClickListener(this);
		registerButton = (TextView) findViewById(R.id.btn_register_qs_new);
		loginButton = (Button) findViewById(R.id.btn_login_qs_new);
		closeButton = (TextView) findViewById(R.id.btn_close_qs_new);
		privacyTipsView = (TextView) findViewById(R.id.account_login_read_tips);
		registerButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		Resources resources = getContext().getResources();
		registerLabel = resources.getString(R.string.button_register_getPwd);
		countdownSeconds = Integer.parseInt(resources.getString(R.string.button_register_disable_time));
		FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();

		closeButton.setOnClickListener(this);

		noticeView = (TextView) findViewById(R.id.login_notice);
		if (!shouldShowNotice()) {
			noticeView.setVisibility(View.INVISIBLE);
		}

		// closeMode is assigned only here, for a user who is not logged in outside double-auth
		// mode; in every other case it keeps its Java default of 0.
		if (!MiddlewareProxy.isDoubleAuthMode()) {
			if (userInfo == null || userInfo.isEmptyUser()) {
				closeMode = functionManager.getIntOrDefault("hq_can_loginandregister_close", 0);
				if (closeMode == 0) {
					closeButton.setText(resources.getString(R.string.btn_exit_str));
				} else if (closeMode == 10000) {
					closeButton.setText(resources.getString(R.string.button_close));
				}
			} else{
				closeButton.setText(resources.getString(R.string.button_close));
			}

			TextView topTitle = (TextView) findViewById(R.id.login_tittle_qs_new);
			topTitle.setText(resources.getString(R.string.qs_login_tittle));
			usernameInput.setHint(resources.getString(R.string.edit_username_hint_qs_new));
		}
		FunctionConfig functionManager1 = MiddlewareProxy.getFunctionManager();
		if (functionManager1 != null) {
			recordDisplayFlag = functionManager1.getIntOrDefault("hq_isshow_username_record", 0);
		}
		initUsernameRecords();
		applyTheme();
		configureImeActions();
		initLoginCallback();
	}

	@Override
	public int OnNotifyProcess(String text) {
		return 0;
	}

	@Override
	public void onFocusChange(View view, boolean focus) {
		FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
		int displayFlag = 0;
		if(functionManager != null){
			displayFlag = functionManager.getIntOrDefault("hq_isshow_username_record", 0);
		}
		if(displayFlag == 10000 && view == usernameInput && focus) {
			if (recordAdapter.getCount() > 0) {
				if (recordPopup == null) {
					recordPopup = new PopupWindow(recordListView, usernameInput.getWidth() - (int) (4 * AppConstants.density), RelativeLayout.LayoutParams.WRAP_CONTENT);
					recordPopup.setFocusable(true);
					recordPopup.setOutsideTouchable(true);
					recordPopup.update();
					// A background is set together with outside-touchable so taps outside can
					// dismiss the popup.
					recordPopup.setBackgroundDrawable(new ColorDrawable());
				}
				recordPopup.showAsDropDown(usernameInput, (int) (2 * AppConstants.density), -(int) (4 * AppConstants.density));
			}
		}
	}

	@Override
	public void onForeground() {
		initPopupHelper();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String username = recordAdapter.getItem(position);
		if (username != null && !"".equals(username)) {
			usernameInput.setText(username);
		}
		recordPopup.dismiss();
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void onRemove() {
		if (popupHelper != null) {
			popupHelper.destroy();
			popupHelper = null;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			String currentId = null;
			UserBehavior userBehavior = MiddlewareProxy.getUserBehaviorInstance();
			if (v == usernameInput) {
				currentId = "login.user";

			}
			if (v == passwordInput) {
				currentId = "login.pass";
			}
			if (userBehavior != null) {
				userBehavior.record(currentId, 1, UserBehavior.now());
			}
		}
		return false;
	}

	public void initLoginCallback() {
		loginCallback = new RequestCallback() {
			@Override
			public void onSuccess() {
				String loginedName = MiddlewareProxy.getUserInfo().getUserName();

				if(TextUtils.isEmpty(usernameRecords)){
					usernameRecords = loginedName;
				}
				else{
					// Whole entries of the comma-joined list are compared, so a name is added
					// unless it is already stored as an entry of its own.
					int temp = ("," + usernameRecords + ",").indexOf("," + loginedName + ",");
					// For example, with records "a,bc" and name "b" the search gives -1 and the
					// list becomes "b,a,bc"; with name "bc" a match is found and nothing changes.
					if(temp == -1){
						usernameRecords = loginedName + "," +usernameRecords;
					}
				}
				// Saved after every success, even when the list did not change.
				PreferenceUtil.putString(getContext(), "_sp_username_record", "usernames", usernameRecords);
				FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
				// With style flag 10000, the agreement is signed in the background; this is
				// skipped if protocolInfo has not loaded, and the response is only logged.
				if(functionManager.getIntOrDefault("is_jianghai_login_style", 0)==10000){
					ThreadPool.getExecutor().execute(new Runnable() {
						@Override
						public void run() {
							if(protocolInfo==null){
								return;
							}
							//协议签约接口
							Logger.logInfo(TAG,
									"Indentation request params:"+
											"phone=" + MiddlewareProxy.getUserId()+ ";" +
											"hardwareId=" + MiddlewareProxy.getHdInfo() + ";" +
											"agreementIds=" + PROTOCAL_ID);
							HttpRequestBuilder.create(
									getResources().getString(R.string.user_service_indentation_url))
									.addParam("phone", MiddlewareProxy.getUserId())
									.addParam("hardwareId", MiddlewareProxy.getHdInfo())
									.addParam("agreementIds", protocolInfo.protocolId)
									.enqueue(new HttpCallback<JSONObject>() {
										@Override
										public void onSuccess(int code, HttpResponse<JSONObject> response) {
											Logger.logInfo(TAG, "Indentation seccess! id is " + code + ",msg:" + response);
										}
									});
						}
					});
				}
				if (activity != null && !activity.isFinishing()) {
					activity.closePage();
				}
			}

			@Override
			public void onFailure(final int code, final String text, final String tel, final String tip) {
				// Code 0 means the verification code request succeeded. In that case the register
				// countdown starts here, replacing any countdown that onClick may already have
				// started.
				if (code == 0) {
					handler.removeCallbacks(countdownTask);
					remainingSeconds = countdownSeconds;
					handler.post(countdownTask);
				}

				// A non-empty tip is shown as given; otherwise the default text depends on whether
				// code is 0.
				final String noticeText;
				if (tip == null || "".equals(tip)) {
					if (code == 0) {
						noticeText = getResources().getString(R.string.login_yzm_get_success);
					} else {
						noticeText = getResources().getString(R.string.login_yzm_get_failed);
					}
				} else {
					noticeText = tip;
				}
				FunctionConfig fc = MiddlewareProxy.getFunctionManager();
				// With this flag set to 10000 the method returns before showing any notice,
				// although the countdown restart above has already happened.
				if (fc.getIntOrDefault("hg_login_show_message", 0) == 10000) {
					return;
				}
				// When text and tel are both present, the username is replaced with tel and the
				// notice is posted to run on the UI thread.
				if (text != null && tel != null) {
					post(new Runnable() {
						@Override
						public void run() {
							usernameInput.setText(tel);
							activity.showNoticeText(noticeText);
						}
					});
				} else {
					activity.showNoticeText(noticeText);
					// For example, with code -5 and the resource true, remainingSeconds 45 becomes
					// 0, so the next countdown tick re-enables the register button.
					if(code == -5 &&
							getResources().getBoolean(R.bool.phone_error_reset_time)){
						remainingSeconds = 0;
					}
				}
			}

			@Override
			public void showTipDialog(String name, String data) {
				if (activity == null || activity.isFinishing()) {
					return;
				}
				if ("-99".equals(name)) {
					activity.handler.post(new Runnable() {
						@Override
						public void run() {
						}
					});
				} else {
					activity.showNoticeText(data);
				}
			}
		};
	}

	public void initUsernameRecords() {
		// Casting the context sets activity, and throws ClassCastException if the view is not
		// hosted by a LoginAndRegisterActivity.
		activity = (LoginAndRegisterActivity) getContext();
		recordListView = new ListView(getContext());
		recordListView.setOnItemClickListener(this);
		usernameRecords = PreferenceUtil.getString(getContext(), "_sp_username_record", "usernames");
		String[] items = new String[0];
		// The stored string is split on commas, so "b,a,bc" gives the three entries b, a and bc.
		// An empty or missing value leaves the list empty, and then the records popup never opens.
		if(usernameRecords != null && !"".equals(usernameRecords) ){
			int temp = usernameRecords.indexOf(",");
			if(temp == -1){
				items = new String[]{usernameRecords};
			}
			else{
				items = usernameRecords.split(",");
			}
		}
		recordAdapter = new ArrayAdapter<String>(getContext(), R.layout.view_username_record_list_item, R.id.text_username_record_item, items);
		recordListView.setAdapter(recordAdapter);
	}

	public void applyTheme() {
		// Colors and drawables come from ThemeManager. The inputs get the rounded background only
		// when both style flags are 0.
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		View titlebar = findViewById(R.id.page_title);
		titlebar.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_normal_bg_img));

		int hintTextColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
		int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int buttonTextColor = ThemeManager.getColor(getContext(), R.color.titlebar_title_color);
		int backgroundRes = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal);

		usernameInput.setHintTextColor(hintTextColor);
		usernameInput.setTextColor(textColor);
		passwordInput.setHintTextColor(hintTextColor);
		passwordInput.setTextColor(textColor);
		int customInputStyle = MiddlewareProxy.getFunctionManager().getIntOrDefault("is_chuancai_login_style", 0);
		int protocolLoginStyle = MiddlewareProxy.getFunctionManager().getIntOrDefault("is_jianghai_login_style", 0);
		if(customInputStyle == 0 &&
				protocolLoginStyle == 0) {
			usernameInput.setBackgroundResource(backgroundRes);
			passwordInput.setBackgroundResource(backgroundRes);
		}

		noticeView.setTextColor(textColor);
		closeButton.setTextColor(buttonTextColor);
		closeButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
		noticeView.setTextColor(textColor);
		// The privacy tips view is shown only when the config value is 10000 and the view exists
		// in the layout.
		if(MiddlewareProxy.getFunctionManager().getIntOrDefault("is_support_privacy_policy", 0) == 10000) {
			if (privacyTipsView != null) {
				privacyTipsView.setVisibility(View.VISIBLE);
				privacyTipsView.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));

				PrivacyPolicyDialogs.getInstance().setClickableSpanText(
						getContext(),
						getContext().getResources().getString(R.string.login_read_tips),
						privacyTipsView,
						new int[]{15, 19, 22, 26},
						true);
			}
		}

		TextView topTitle = (TextView) findViewById(R.id.login_tittle_qs_new);
		topTitle.setTextColor(buttonTextColor);
		// These views are looked up one by one and skipped when the layout does not contain them.
		TextView focus  =(TextView)findViewById(R.id.focus);
		if(focus!=null){
			focus.setTextColor(textColor);
		}
		TextView zhuce =(TextView)findViewById(R.id.zhucema);
		if(zhuce!=null){
			zhuce.setTextColor(textColor);
		}
		TextView tips =(TextView)findViewById(R.id.tips1);
		if(tips!=null){
			tips.setTextColor(textColor);
		}
		// Only this style recolors the account areas and starts the protocol fetch, so the
		// protocol link appears only here.
		if(protocolLoginStyle == 10000) {//用户服务协议
			View v = findViewById(R.id.account_area);
			if (v != null) {
				v.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
			}
			View v1 = findViewById(R.id.pwd_area);
			if (v1 != null) {
				v1.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
			}
			View v2 = findViewById(R.id.account_area_divider);
			if (v2 != null) {
				v2.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
			}
			TextView account = (TextView) findViewById(R.id.jh_phone);
			if (account != null) {
				account.setTextColor(textColor);
			}
			TextView pwd = (TextView) findViewById(R.id.jh_pwd);
			if (pwd != null) {
				pwd.setTextColor(textColor);
			}
			TextView protocol = (TextView) findViewById(R.id.user_service_protocol);
			if (protocol != null) {
				protocol.setTextColor(textColor);
			}
			initUserServiceProtocal();
		}
	}

	/**
	 * Read by onCloseClicked: 0 shows the exit page and 10000 closes the page.
	 */
	public int closeMode;

	public boolean shouldShowNotice() {
		// Only the exact resource value "false" hides the notice; "" or "FALSE" both keep it
		// visible.
		Resources resources = getContext().getResources();
		String configure = resources.getString(R.string.isshow_notice);
		return configure == null || "".equals(configure) || !"false".equals(configure);
	}

	/**
	 * 注册按钮倒计时，每秒刷新一次
	 */
	private final Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			// The first run, when the count is full, disables and grays the button. Each run shows
			// label(n), lowers the count and reposts itself after 1000 ms. With 60 seconds, the
			// button shows (60) down to (1) and is restored on the 61st run. A second post would
			// double the speed, which is why onFailure removes pending runs first.
			if (remainingSeconds == countdownSeconds) {
				registerButton.setEnabled(false);
				registerButton.setTextColor(Color.GRAY);
			}
			if (remainingSeconds == 0) {
				registerButton.setText(registerLabel);
				registerButton.setEnabled(true);
				registerButton.setTextColor(ThemeManager.getColor(getContext(), R.color.login_btn_login_qs_new));
			} else {
				registerButton.setText(registerLabel + "(" + remainingSeconds + ")");
				remainingSeconds--;
				handler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * The whole string must match the pattern resource, since matches() checks the full input;
	 * null or empty input returns false before the pattern is compiled.
	 */
	private boolean isValidMobile(String str) {
		if (null == str || str.length() == 0)
			return false;
		String patternString = getContext().getString(R.string.mobile_num_pattern_string);
		Pattern pattern = Pattern.compile(patternString);
		Matcher match = pattern.matcher(str);
		return match.matches();
	}

	@Override
	public void lock() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void parseRuntimeParam(BridgeMessage arg0) {

	}
}
