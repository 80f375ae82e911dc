/*
 * Runs a login page that takes a phone number and a password, can ask the server for an SMS check
 * code, and can start a WeChat authorization instead. The page framework drives it through its
 * lifecycle callbacks: onFinishInflate binds the views and builds the one shared requestCallback,
 * and onForeground resets the inputs, prepares the keyboard and applies theme and configuration
 * flags. Clicks, keyboard actions and WeChat results each submit an AccountRequest through
 * MiddlewareProxy, and every reply comes back to requestCallback. On a successful login, that
 * callback saves the username to preferences and closes the page; otherwise it shows a notice or a
 * bind-phone dialog. One CountDownTimer hides the check-code button and shows a timer text while a
 * code request is pending.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.share.WeiXinAuth;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ThirdPartyLoginInfo;
import unnamed.AccountRequest;
import unnamed.ActionNavigator;
import unnamed.AmLog;
import unnamed.BridgeMessage;
import unnamed.ServerDataClient;
import unnamed.DeviceTypeUtil;
import unnamed.DialogFactory;
import unnamed.FunctionConfig;
import unnamed.HexinKeyboard;
import unnamed.PageComponent;
import unnamed.PermissionHelper;
import unnamed.PreferenceUtil;
import unnamed.PrivacyPolicyDialogs;
import unnamed.RequestCallback;
import unnamed.ResponseData;
import unnamed.ToastUtil;
import unnamed.UserInfo;

/**
 * One object serves as the page component, the click listener for every button, the selection
 * listener for the saved-username dropdown, the dismiss listener for that dropdown's popup and the
 * WeChat authorization callback.
 */
public class LoginQsThird extends LinearLayout implements PageComponent, ServerDataClient, View.OnClickListener, HexinSpinnerExpandView.SpinnerSelectListener, PopupWindow.OnDismissListener, WeiXinAuth.AuthCallback {
    private static final String TAG = "LoginQsThird";
    /**
     * The timer text is refreshed once per tick, and formatTimer divides by 1000, so each tick
     * shows whole seconds.
     */
    private static final int TICK_INTERVAL_MILLIS = 1000;
    /**
     * Horizontal offset used when showing the username dropdown, shifting it one pixel left of the
     * input.
     */
    private static final int X_OFFSET = -1;
    /**
     * A response type with this value can stop the countdown in onResponse. The same constant is
     * also the dropdown's vertical offset, so changing it moves the popup as well.
     */
    private static final int PHONE_ERROR_CODE = -5;
    private EditText userNameEdit;
    private EditText passwordEdit;
    private TextView loginButton;
    private TextView closeButton;
    private LoginAndRegisterActivity activity;
    private LinearLayout rectLayout;
    private ImageView tencentImage;
    private ImageView sinaImage;
    private ImageView weixinImage;
    private TextView getCheckCodeButton;
    private View userNameExpandLayout;
    private TextView timerText;
    /**
     * startCountDown cancels the previous timer before creating a new one, so at most one
     * countdown drives the timer text.
     */
    private CountDownTimer countDownTimer;//获取短信按键定时器
    /**
     * Countdown length in milliseconds. The timer actually runs for timeout plus 50.
     */
    public int timeout = 60000;

    private ImageView userNameIcon;
    private ImageView passwordIcon;
    private TextView tipsText;

    private PopupWindow spinnerPopup;
    private HexinSpinnerExpandView spinnerView;
    /**
     * Comma-joined saved usernames, most recent first. Only getLastUserNames refreshes it from
     * preferences; if no read has happened yet, it is null and onLoginSuccess stores just the new
     * name.
     */
    private String usernameRecord;
    /**
     * Holds only the most recently submitted request; each submit replaces it, and onRemove
     * cancels only this one.
     */
    private AccountRequest accountRequest;
    /**
     * Shared by the login, check-code and info requests; it is built in onFinishInflate, so no
     * request may be sent before inflation finishes.
     */
    private RequestCallback requestCallback;
    /**
     * 保存账户的请求响应信息
     */
    private ThirdPartyLoginInfo accountInfo;
    /**
     * Created or reused in initKeyboard on each foreground, and destroyed and cleared in onRemove.
     */
    public HexinKeyboard keyboard;
    /**
     * Set by initData on every foreground and read by the close-button branch of onClick.
     */
    private boolean exitAppOnClose = false;
    /**
     * Attached to both input fields, so any edit to either field recomputes the login button's
     * state and look, and whether the check-code button is enabled.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Login is enabled only for a valid phone number with a non-empty password. For
            // example, a valid number with an empty password leaves the button unclickable and
            // gray.
            if (isLoginInputValid()) {
                loginButton.setClickable(true);
            } else {
                loginButton.setClickable(false);
            }
            // The background is chosen from clickability, so it must run after setClickable above.
            updateLoginButtonBackground();
            updateGetCheckCodeButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * May be absent from the layout; applyTheme checks it for null before use.
     */
    private TextView readTipsText;

    public LoginQsThird(Context context) {
        super(context);
    }

    public LoginQsThird(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Used for the login-enable check, the check-code button state and the guard before a code
     * request.
     */
    private boolean isValidPhone(String phone) {
        return HexinUtils.checkMobilePhonenumber(phone);
    }


    /**
     * Opens the bind-phone page with the result of the last successful WeChat authorization. It
     * does nothing when the activity is gone or finishing, or when no authorization result has
     * been stored.
     */
    private void goBindPhone() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (accountInfo != null) {
            activity.sendShowMessage(R.layout.page_bind_phone, accountInfo, 0);
        }
    }


    /**
     * Re-checks only that both fields are non-empty, showing a notice and sending nothing
     * otherwise. The reply arrives in requestCallback, where onLoginSuccess closes the page.
     */
    private void submitLogin() {
        String username = userNameEdit.getText().toString();
        if (TextUtils.isEmpty(username)) {
            activity.showNoticeDialog(R.string.revise_notice, R.string.third_login_alert_username_error);
            return;
        }

        String pwd = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            activity.showNoticeDialog(R.string.revise_notice, R.string.third_login_alert_pwd_error);
            return;
        }

        // The event is recorded before the request is built, so it is logged even if the submit
        // later fails.
        ActionNavigator.recordEvent(getContext(), R.array.event_login_hq);

        accountRequest = AccountRequest.newRegister(username, pwd, requestCallback);
        MiddlewareProxy.submitAuthNetWorkClientTask(accountRequest);
    }

    /**
     * 清除输入框光标
     */
    private void clearInputFocus() {
        // Queued on the view's message queue, so focus is cleared after the current callback
        // returns rather than during it.
        post(new Runnable() {
            @Override
            public void run() {
                userNameEdit.clearFocus();
                passwordEdit.clearFocus();
            }
        });
    }

    /**
     * Login path from the button: a grant submits the login. On denial, the login is sent only
     * when DeviceTypeUtil reports the device does not need phone state; otherwise nothing is sent.
     */
    private void requestPhoneStatePermission() {
        PermissionHelper.requestPermission((Activity) getContext(), "android.permission.READ_PHONE_STATE", getContext().getString(R.string.permission_read_phone_state_denied_notic_hq_login),
                new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        submitLogin();
                    }

                    @Override
                    public void onDenied() {
                        if (!DeviceTypeUtil.requiresPhoneState(getContext())) {
                            submitLogin();
                        }

                    }
                });
    }


    /**
     * Sends the WeChat authorization result to the server. The reply goes to the same
     * requestCallback as a normal login, so success also saves the name and closes the page.
     */
    private void requestThirdLogin(ThirdPartyLoginInfo accountInfo) {
        if (accountInfo == null) {
            return;
        }
        AmLog.logInfo("AM_LOGIN", "LoginQsThird requestThirdLogin userName = " + accountInfo.userName);
        accountRequest = AccountRequest.newInfoRequest(accountInfo, requestCallback);
        MiddlewareProxy.submitAuthNetWorkClientTask(accountRequest);
    }

    /**
     * The username field's action moves to the next field with an empty label, and the password
     * field's Done action shows the login button's text.
     */
    private void initImeOptions() {
        userNameEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        userNameEdit.setImeActionLabel("", EditorInfo.IME_ACTION_NEXT);

        passwordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordEdit.setImeActionLabel(getResources().getString(R.string.third_login_button), EditorInfo.IME_ACTION_DONE);
    }

    /**
     * Runs on every text change. The check-code button is blue and clickable only while the
     * username is a valid phone number, and gray and unclickable otherwise.
     */
    private void updateGetCheckCodeButton() {
        String userName = userNameEdit.getText().toString();
        if (isValidPhone(userName)) {
            getCheckCodeButton.setTextColor(ThemeManager.getColor(getContext(), R.color.login_text_blue_color));
            getCheckCodeButton.setClickable(true);
        } else {
            getCheckCodeButton.setTextColor(ThemeManager.getColor(getContext(), R.color.login_text_light_color));
            getCheckCodeButton.setClickable(false);
        }
    }

    /**
     * Depends only on the current clickable flag, so callers set clickability first.
     */
    private void updateLoginButtonBackground() {
        if (!loginButton.isClickable()) {
            loginButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.btn_bg_corner_solid_rect_gray));
        } else {
            loginButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.ths_login_clickable_background));
        }
    }


    /**
     * Caps the username input at 11 characters; the filter cuts longer typed or pasted text.
     */
    private void limitPhoneLength() {
        InputFilter[] filters = {new InputFilter.LengthFilter(11)};
        userNameEdit.setFilters(filters);
    }

    /**
     * Expects the confirm dialog's layout to contain views with ids ok_btn and cancel_btn. Confirm
     * dismisses and then opens the bind-phone page; cancel only dismisses.
     */
    private void showBindPhoneDialog(String message) {
        final Dialog dialog = DialogFactory.createConfirmDialog(activity,
                message,
                getResources().getString(R.string.cacel),
                getResources().getString(R.string.go_bind));
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                goBindPhone();
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Needs at least two saved names: with zero or one it returns, matching fillLastUserName,
     * which hides the expander in those cases.
     */
    private void showUserNameDropDown() {
        String[] usernames = getLastUserNames();

        if (usernames == null || usernames.length <= 1) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        spinnerView = (HexinSpinnerExpandView) inflater.inflate(
                R.layout.component_weituo_login_yyb_list, null);
        // Passing this as the listener routes the chosen row to onItemClick.
        spinnerView.setAdapter(getContext(), usernames, 1, this);

        spinnerPopup = new PopupWindow(userNameEdit);
        // The popup is two pixels wider than the field, and a height of -2 is wrap-content.
        spinnerPopup.setWidth(userNameEdit.getWidth() + 2);
        spinnerPopup.setHeight(-2);

        Resources res = getResources();
        // A non-null background is what lets outside touches dismiss a PopupWindow on older
        // platform versions.
        spinnerPopup.setBackgroundDrawable(new BitmapDrawable(res, (Bitmap) null));
        spinnerPopup.setOutsideTouchable(true);
        spinnerPopup.setFocusable(true);
        spinnerPopup.setContentView(spinnerView);
        spinnerPopup.showAsDropDown(userNameEdit, X_OFFSET, PHONE_ERROR_CODE);
        // On dismiss, onDismiss clears and drops spinnerView; a new one is inflated on the next
        // open.
        spinnerPopup.setOnDismissListener(this);
    }

    /**
     * Swaps the check-code button for the timer text and starts a fresh countdown. With timeout
     * 60000, the timer runs 60050 ms. The first tick fires at once and shows 60050/1000 = 60, so
     * the extra 50 ms keeps the first display from reading 59.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        timerText.setVisibility(View.VISIBLE);//显示倒计时
        getCheckCodeButton.setVisibility(View.GONE);//关闭短信图标
        countDownTimer = new CountDownTimer(timeout + 50, TICK_INTERVAL_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks are skipped while the activity is finishing, but onFinish still restores
                // the button.
                if (!activity.isFinishing()) {
                    updateTimerText(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                timerText.setVisibility(View.GONE);//倒计时结束，恢复显示短信图标
                getCheckCodeButton.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    /**
     * Shows the remaining time in whole seconds, formatted by formatTimer.
     */
    private void updateTimerText(long millisUntilFinished) {
        String formatTimer = formatTimer(millisUntilFinished);
        timerText.setText(formatTimer);
    }

    /**
     * Fills in entry zero, the most recent login, and moves the cursor to the end. The expander is
     * shown only when there are two or more names to choose from.
     */
    private void fillLastUserName() {
        String[] usernames = getLastUserNames();
        if (usernames != null && usernames.length > 0) {
            userNameEdit.setText(usernames[0]);
            Selection.setSelection(userNameEdit.getText(), userNameEdit.getText().length());
            if (usernames.length == 1) {
                userNameExpandLayout.setVisibility(GONE);
            } else {
                userNameExpandLayout.setVisibility(VISIBLE);
            }
        } else {
            userNameExpandLayout.setVisibility(GONE);
        }
    }

    /**
     * The phone number is trimmed before the check. The countdown starts before the request is
     * sent, so the button stays hidden for the full timeout unless onResponse or onBackground
     * restores it.
     */
    private void getCheckCode() {
        String phone = userNameEdit.getText().toString().trim();
        if (!isValidPhone(phone)) {
            activity.showNoticeDialog(R.string.revise_notice, R.string.third_login_alert_username_error);
            return;
        }
        startCountDown();
        accountRequest = AccountRequest.newQuery(phone, this.requestCallback);
        MiddlewareProxy.submitAuthNetWorkClientTask(accountRequest);
    }

    /**
     * 获取用户名记录， 返回用户名数组
     */
    private String[] getLastUserNames() {
        Context context = getContext();
        // Reading also refreshes usernameRecord, which onLoginSuccess later extends.
        usernameRecord = PreferenceUtil.getString(context, "_sp_username_record", "usernames");
        String[] usernames = null;
        // For example, "a,b" gives ["a","b"], "a" gives ["a"], and a null or empty record gives
        // null rather than an empty array.
        if (usernameRecord != null && !"".equals(usernameRecord)) {
            if (usernameRecord.indexOf(",") == -1) {
                usernames = new String[]{usernameRecord};
            } else {
                usernames = usernameRecord.split(",");
            }
        }
        return usernames;
    }

    /**
     * Runs on every foreground. Clearing the fields triggers textWatcher, then login is forced off
     * and the theme, close-button mode and saved name are applied.
     */
    private void initData() {
        userNameEdit.setText("");
        passwordEdit.setText("");

        loginButton.setClickable(false);
        updateLoginButtonBackground();

        // Theming runs after the textWatcher pass, so it resets the check-code button to the light
        // color even when a name is later filled in.
        applyTheme();

        FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        // A logged-in, non-temporary user gets their name prefilled, and close just closes the
        // page.
        if (userInfo != null && !userInfo.isTemporaryUser()) {
            userNameEdit.setText(userInfo.getUserName());
            closeButton.setText(getResources().getString(R.string.button_close));
            exitAppOnClose = false;

        } else {
            // With no user or a temporary one, close becomes exit when the flag is 0 or missing.
            // With any other flag value, or no config, close just closes the page.
            if (functionManager != null && functionManager.getIntOrDefault("hq_can_loginandregister_close", 0) == 0) {
                closeButton.setText(getResources().getString(R.string.btn_exit_str));
                exitAppOnClose = true;
            } else {
                closeButton.setText(getResources().getString(R.string.button_close));
                exitAppOnClose = false;
            }
        }
        // Only the value 10000 turns on the saved-name fill, which runs after the user-name fill
        // and replaces it when a record exists.
        if (functionManager != null && functionManager.getIntOrDefault("hq_isshow_username_record", 0) == 10000) {
            fillLastUserName();
        }
    }

    /**
     * Builds the single callback that handles login, check-code and info replies; onFinishInflate
     * calls it after initViews.
     */
    private void createRequestCallback() {
        this.requestCallback = new RequestCallback() {
            // Saves the username to preferences, adding it to the front of usernameRecord when it
            // is new, then closes the page unless the activity is finishing. For example, "b"
            // logging in with record "a" stores "b,a".
            @Override
            public void onLoginSuccess() {
                UserInfo userInfo = MiddlewareProxy.getUserInfo();
                if (userInfo != null) {
                    String username = userInfo.getUserName();
                    // 存储登陆成功的用户名，保留登陆记录
                    if (TextUtils.isEmpty(usernameRecord)) {
                        usernameRecord = username;
                    } else {
                        // Each saved name is matched whole, with the commas as bounds, so a name
                        // that appears inside a longer saved name is still added. New names go
                        // first, so entry zero is the most recent login.
                        if (("," + usernameRecord + ",").indexOf("," + username + ",") == -1) {
                            usernameRecord = username + "," + usernameRecord;
                        }
                    }
                    PreferenceUtil.putString(getContext(), "_sp_username_record", "usernames", usernameRecord);
                }
                if (activity != null && !activity.isFinishing()) {
                    activity.closePage();
                }
            }

            // Falls back to a default text when the prompt is null or empty: success when respType
            // is 0, failure for any other type. A flag value of 10000 suppresses all output,
            // including the countdown reset.
            @Override
            public void onResponse(int respType, String mobileNumber, String userName, String prompt) {
                String text = prompt;
                if (text == null || "".equals(text)) {
                    if (respType == 0) {
                        text = getResources().getString(R.string.login_yzm_get_success);
                    } else {
                        text = getResources().getString(R.string.login_yzm_get_failed);
                    }
                }
                if (MiddlewareProxy.getFunctionManager().getIntOrDefault("hg_login_show_message", 0) == 10000) {
                    return;
                }
                // When both the number and the name are returned, the username field is set from
                // the reply and the notice is shown, both queued on the view's message queue.
                if (mobileNumber != null && userName != null) {
                    final String notice = text;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            userNameEdit.setText(userName);
                            activity.showNoticeText(notice);
                        }
                    });
                } else {
                    activity.showNoticeText(text);
                    // Only this error code, and only when the resource flag allows it, stops the
                    // countdown. Cancelling does not call onFinish, so the timer text and the
                    // check-code button are restored here.
                    if (respType == PHONE_ERROR_CODE && getResources().getBoolean(R.bool.phone_error_reset_time)) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        post(new Runnable() {
                            @Override
                            public void run() {
                                timerText.setVisibility(View.GONE);
                                getCheckCodeButton.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            }

            // Does nothing once the activity is gone or finishing. Tip code "-99" opens the
            // bind-phone dialog through the activity's handler; any other code only shows the
            // text.
            @Override
            public void showTipDialog(String tipcode, final String text) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if ("-99".equals(tipcode)) {
                    activity.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showBindPhoneDialog(text);
                        }
                    });

                } else {
                    activity.showNoticeText(text);
                }
            }
        };
    }

    /**
     * Integer division truncates, so 59999 ms shows 59 and 999 ms shows 0.
     */
    private String formatTimer(long millis) {
        return String.format(getResources().getString(R.string.bind_verify_timer), millis / 1000);
    }

    /**
     * The key code is ignored; only the focused field matters. From the username field, focus
     * moves to the password field. From the password field, submitLogin is called directly,
     * without the permission step the login button uses, and only while login is clickable.
     */
    private void handleKeyboardClick(int code, View focusView) {
        if (focusView == userNameEdit) {
            passwordEdit.requestFocus();
        } else if (focusView == passwordEdit) {
            if (loginButton.isClickable()) {
                submitLogin();
                keyboard.hide();
            }

        }
    }

    /**
     * A keyboard that is still alive is reused as is, so its callback and watchers are registered
     * only once per keyboard instance.
     */
    private void initKeyboard() {
        if (keyboard != null && keyboard.isAlive()) {
            return;
        }

        keyboard = new HexinKeyboard(getContext());

        // Only the IME action is handled; focus changes are ignored here.
        HexinKeyboard.ClickCallback clickCallback = new HexinKeyboard.ClickCallback() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
            }

            @Override
            public void onImeAction(int code, View focusView) {
                handleKeyboardClick(code, focusView);
            }
        };


        keyboard.setClickCallback(clickCallback);

        // Both fields use the same keyboard type value, and neither shows the keyboard just
        // because it gains focus.
        HexinKeyboard.FocusWatcher userNameFocusWatcher = new HexinKeyboard.FocusWatcher(userNameEdit, 7);
        userNameFocusWatcher.setShowOnFocus(false);
        keyboard.addFocusWatcher(userNameFocusWatcher);

        HexinKeyboard.FocusWatcher pwdFocusWatcher = new HexinKeyboard.FocusWatcher(passwordEdit, 7);
        pwdFocusWatcher.setShowOnFocus(false);
        keyboard.addFocusWatcher(pwdFocusWatcher);

    }

    /**
     * Drives the login button's clickability; it is checked on every text change.
     */
    private boolean isLoginInputValid() {
        return isValidPhone(userNameEdit.getText().toString()) && !TextUtils.isEmpty(passwordEdit.getText().toString());
    }

    /**
     * Re-applies theme colors and drawables each time the page comes to the foreground.
     */
    private void applyTheme() {
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.login_background_color));
        findViewById(R.id.page_title).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.login_title_background_color));
        // The icons are bound in initViews only under this same flag, so the two checks must stay
        // in step or the icon fields would be null here.
        if (getContext().getResources().getBoolean(R.bool.hangqing_login_username_and_password_ui_use_icon)) {
            userNameIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.account_icon_user));
            passwordIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.account_icon_password));
        }
        ((ImageView) findViewById(R.id.user_name_expand)).setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.account_icon_arrowdown));
        findViewById(R.id.splt1).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.login_input_split_color));
        findViewById(R.id.splt2).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.login_split_color));
        findViewById(R.id.splt3).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.login_split_color));

        rectLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.login_input_background_color));

        tencentImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.third_login_tencent_imageview_bg));
        sinaImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.third_login_sina_imageview_bg));
        weixinImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.third_login_weixin_imageview_bg));
        findViewById(R.id.tv_divider_getcheckcode).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.login_input_split_color));

        tipsText.setTextColor(ThemeManager.getColor(getContext(), R.color.login_tips_text_color));

        getCheckCodeButton.setTextColor(ThemeManager.getColor(getContext(), R.color.login_text_light_color));
        timerText.setTextColor(ThemeManager.getColor(getContext(), R.color.login_text_light_color));
        userNameEdit.setHintTextColor(ThemeManager.getColor(getContext(), R.color.login_text_light_color));
        userNameEdit.setTextColor(ThemeManager.getColor(getContext(), R.color.login_text_deep_color));
        passwordEdit.setHintTextColor(ThemeManager.getColor(getContext(), R.color.login_text_light_color));
        passwordEdit.setTextColor(ThemeManager.getColor(getContext(), R.color.login_text_deep_color));
        closeButton.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        closeButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
        ((TextView) findViewById(R.id.login_tittle)).setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        ((TextView) findViewById(R.id.other_login_method)).setTextColor(ThemeManager.getColor(getContext(), R.color.login_other_method_login_text_color));

        if (readTipsText != null) {
            readTipsText.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
            // The privacy-policy text is shown only when this flag equals 10000; otherwise its
            // visibility is left as the layout set it.
            if (MiddlewareProxy.getFunctionManager().getIntOrDefault("is_support_privacy_policy", 0) == 10000) {
                readTipsText.setVisibility(VISIBLE);
                PrivacyPolicyDialogs.getInstance().setClickableSpanText(
                        getContext(),
                        getContext().getResources().getString(R.string.login_read_tips),
                        readTipsText,
                        new int[]{15, 19, 22, 26},
                        true);
            }
        }
    }


    @Override
    public void onPageFinishInflate() {
    }


    /**
     * Returns early in the layout editor. Otherwise the host context must be a
     * LoginAndRegisterActivity, or the cast throws. Views are bound before the callback is built.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        activity = (LoginAndRegisterActivity) getContext();
        initViews();
        createRequestCallback();
    }

    /**
     * Binds views and listeners once per inflation. The length filter and IME options are set
     * last, after the fields exist.
     */
    private void initViews() {
        userNameEdit = (EditText) findViewById(R.id.user_name_input);
        userNameEdit.addTextChangedListener(textWatcher);
        passwordEdit = (EditText) findViewById(R.id.password_input);
        passwordEdit.addTextChangedListener(textWatcher);
        loginButton = (TextView) this.findViewById(R.id.btn_login);
        closeButton = (TextView) this.findViewById(R.id.close_tv);
        rectLayout = (LinearLayout) findViewById(R.id.rect);
        tencentImage = (ImageView) findViewById(R.id.tencent_login_imgview);
        sinaImage = (ImageView) findViewById(R.id.sina_login_imgview);
        weixinImage = (ImageView) findViewById(R.id.weixin_login_imgview);
        getCheckCodeButton = (TextView) findViewById(R.id.tv_get_checkcode);
        timerText = (TextView) findViewById(R.id.tv_timer);
        userNameExpandLayout = findViewById(R.id.user_name_expand_layout);
        if (getContext().getResources().getBoolean(R.bool.hangqing_login_username_and_password_ui_use_icon)) {
            userNameIcon = (ImageView) findViewById(R.id.user_name_imgview);
            passwordIcon = (ImageView) findViewById(R.id.password_imgview);
        }
        tipsText = (TextView) findViewById(R.id.tips_tv);

        // Both third-party login sections are shown only when the flag equals 10000; a missing
        // config hides them.
        RelativeLayout otherLoginMethodLayout = findViewById(R.id.other_login_method_container);
        RelativeLayout thirdLoginLayout = findViewById(R.id.third_login_layout);
        FunctionConfig functionConfig = MiddlewareProxy.getFunctionManager();
        if (functionConfig != null && functionConfig.getIntOrDefault("hq_login_is_support_third_login", 0) == 10000) {
            otherLoginMethodLayout.setVisibility(VISIBLE);
            thirdLoginLayout.setVisibility(VISIBLE);
        } else {
            otherLoginMethodLayout.setVisibility(GONE);
            thirdLoginLayout.setVisibility(GONE);
        }
        readTipsText = findViewById(R.id.account_login_read_tips);

        loginButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        tencentImage.setOnClickListener(this);
        sinaImage.setOnClickListener(this);
        weixinImage.setOnClickListener(this);
        getCheckCodeButton.setOnClickListener(this);
        userNameExpandLayout.setOnClickListener(this);

        initExtraViews();
        limitPhoneLength();
        initImeOptions();
    }

    private void initExtraViews() {
    }

    @Override
    public int OnNotifyProcess(String notification) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    /**
     * Hides the keyboard and stops any countdown. Cancelling does not call onFinish, so the button
     * and timer text are restored here.
     */
    @Override
    public void onBackground() {
        clearInputFocus();
        if (keyboard != null) {
            keyboard.hide();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            timerText.setVisibility(View.GONE);
            getCheckCodeButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The keyboard is hidden before any branch runs. Any exception from a branch is logged and
     * swallowed, so a failing click leaves the page as it was.
     */
    @Override
    public void onClick(View clickView) {
        if (keyboard != null) {
            keyboard.hide();
        }
        try {
            if (clickView == loginButton) {
                requestPhoneStatePermission();
            } else if (clickView == getCheckCodeButton) {
                getCheckCode();
            } else if (clickView == closeButton) {
                // The mode comes from initData: exit shows the exit page, and otherwise only this
                // page closes.
                if (exitAppOnClose) {
                    activity.showLayout(R.layout.page_exit_app_qs, 2);
                } else {
                    activity.closePage();
                }
            } else if (clickView == userNameExpandLayout) {
                showUserNameDropDown();
            } else if (clickView == tencentImage) {

            } else if (clickView == weixinImage) {
                WeiXinAuth.INSTANCE.requestAuth(this);
            }
        } catch (Exception e) {
            AmLog.logStackTrace(e);
        }
    }

    /**
     * Releases the dropdown's data when the popup closes by any route, including a row selection.
     */
    @Override
    public void onDismiss() {
        if (spinnerView != null) {
            spinnerView.clearData();
            spinnerView = null;
        }
    }

    /**
     * Each time the page is shown, it clears focus, prepares the keyboard and resets all input
     * state through initData.
     */
    @Override
    public void onForeground() {
        clearInputFocus();
        initKeyboard();
        initData();
    }

    /**
     * Re-reads the saved names and fills the chosen one, with the cursor at the end. An
     * out-of-range position changes nothing, but the popup is still dismissed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id,
                            int position) {
        String[] usernames = getLastUserNames();
        if (pos >= 0 && usernames != null && pos < usernames.length) {
            userNameEdit.setText(usernames[pos]);
            Selection.setSelection(userNameEdit.getText(), userNameEdit.getText().length());
        }
        if (spinnerPopup != null) {
            spinnerPopup.dismiss();
        }
    }

    /**
     * Cancels only the last submitted request and destroys the keyboard. The timer reference is
     * dropped without calling cancel.
     */
    @Override
    public void onRemove() {
        if (accountRequest != null) {
            accountRequest.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer = null;
        }
        if (keyboard != null) {
            keyboard.destroy();
            keyboard = null;
        }

    }

    /**
     * Only the string payload "directStartWeixin" acts, starting WeChat authorization at once; any
     * other payload is ignored.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage data) {
        if (data != null && data.getData() instanceof String) {
            String value = (String) data.getData();
            if (value.equals("directStartWeixin")) {
                WeiXinAuth.INSTANCE.requestAuth(this);
            }
        }
    }

    /**
     * Sends message 4 to the activity's handler, which every WeChat outcome sends, and does
     * nothing else on cancel.
     */
    @Override
    public void onThirdSDKRequestCancel(int requestType) {
        AmLog.logInfo("AM_LOGIN", "LoginQsThird onThirdSDKRequestCancel responseCode=" + requestType);
        if (activity != null)
            activity.handler.sendEmptyMessage(4);
    }

    /**
     * After sending the same handler message, only response code 922 also shows a toast, queued on
     * the view's message queue.
     */
    @Override
    public void onThirdSDKRequestFail(int responseCode, String msg) {
        AmLog.logInfo("AM_LOGIN", "LoginQsThird onThirdSDKRequestFail responseCode=" + responseCode);
        if (activity != null)
            activity.handler.sendEmptyMessage(4);
        if (responseCode == 922) {
            final String tipText = getResources().getString(R.string.third_login_fail_tips);
            post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.makeText(getContext(), tipText, 2000, 4).show();
                }
            });
        }
    }

    /**
     * Only request type 921 with a ThirdPartyLoginInfo payload continues. The payload is kept in
     * accountInfo for a later bind-phone step and sent to the server at once.
     */
    @Override
    public void onThirdSDKRequestSuccess(int requestType, Object data) {
        AmLog.logInfo("AM_LOGIN", "LoginQsThird onThirdSDKRequestSuccess responseCode=" + requestType);
        activity.handler.sendEmptyMessage(4);
        if (921 == requestType && data instanceof ThirdPartyLoginInfo) {
            accountInfo = (ThirdPartyLoginInfo) data;
            AmLog.logInfo("LoginQsThird", accountInfo.toString());

            requestThirdLogin(accountInfo);
        }
    }

    /**
     * Left empty; request results come through requestCallback instead.
     */
    @Override
    public void receive(ResponseData response) {
    }

    @Override
    public void request() {
    }

    @Override
    public void unlock() {
    }
}
