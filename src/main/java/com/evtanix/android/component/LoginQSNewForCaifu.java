/*
 * A variant of the LoginQSNew login screen with its own back button and theming. onFinishInflate
 * looks up the views into inherited fields, sets this object as their click, focus and touch
 * listener, and reads the resend countdown from a string resource. Outside double-auth mode it
 * then sets the close text, title and username hint according to whether the user is missing or
 * temporary. Last, it calls the inherited setup steps. applyTheme colors the views assigned there,
 * so it depends on onFinishInflate running first.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.FunctionConfig;
import unnamed.UserInfo;

public class LoginQSNewForCaifu extends LoginQSNew {
    /**
     * Exists only in this layout. onClick handles it after the superclass has handled the shared
     * controls.
     */
    private Button backButton;

    private TextView usernameLabel;

    private View editLayout;
    private View editDivider;
    
    public LoginQSNewForCaifu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginQSNewForCaifu(Context context) {
        super(context);
    }
    

    @Override
    public void onClick(View view) {
        // The superclass handles the shared buttons first; the back button then hands control to
        // the activity.
        super.onClick(view);
        if (view == backButton) {
            activity.handleBack();
        }
    }
    
    @Override
    public void onFinishInflate() {
    	// super.onFinishInflate is not called, so this method must assign every inherited field
    	// that the later setup steps use.
    	backButton = (Button) findViewById(R.id.btnBack);
    	backButton.setOnClickListener(LoginQSNewForCaifu.this);
    	editLayout = findViewById(R.id.edit_layout);
    	editDivider = findViewById(R.id.edit_divider);
        usernameInput = (EditText) findViewById(R.id.edit_username_qs_new);
        usernameInput.setOnClickListener(this);
        usernameInput.setOnFocusChangeListener(this);
        usernameLabel = (TextView) findViewById(R.id.show_username_qs_new);
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        passwordInput = (EditText) findViewById(R.id.edit_password_qs_new);
        passwordInput.setOnClickListener(this);
        registerButton = (Button) findViewById(R.id.btn_register_qs_new);
        loginButton = (Button) findViewById(R.id.btn_login_qs_new);
        closeButton = (TextView) findViewById(R.id.btn_close_qs_new);
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        Resources resources = getContext().getResources();
        registerLabel = resources.getString(R.string.button_register_getPwd);
        String cdn = resources.getString(R.string.button_register_disable_time);
        // The countdown is stored as a string resource; a value that is not an integer makes
        // parseInt throw NumberFormatException.
        countdownSeconds = Integer.parseInt(cdn);

        FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
        closeButton.setOnClickListener(this);
        usernameInput.setOnTouchListener(this);
        passwordInput.setOnTouchListener(this);

        noticeView = (TextView) findViewById(R.id.login_notice);
        if (!shouldShowNotice()) {
            // INVISIBLE hides the notice but keeps its space in the layout.
            noticeView.setVisibility(View.INVISIBLE);
        }

        // In double-auth mode the close text, title and hint keep the values set in the layout.
        if (!MiddlewareProxy.isDoubleAuthMode()) {

            if (userInfo == null || userInfo.isTemporary()) {
                // Read from function config with a default of 0. 0 shows the exit label and 10000
                // shows the close label; any other value leaves the layout's text.
                closeMode = functionManager.getIntOrDefault("hq_can_loginandregister_close", 0);
                if (closeMode == 0) {
                    closeButton.setText(resources.getString(R.string.btn_exit_str));
                } else if (closeMode == 10000) {
                    closeButton.setText(resources.getString(R.string.button_close));
                }
                usernameLabel.setVisibility(View.GONE);
                TextView tview = (TextView) findViewById(R.id.login_tittle_qs_new);
                tview.setText("手机验证");

                String uhint = resources.getString(R.string.edit_username_hint_qs_new);
                usernameInput.setHint(uhint);
            } else {
                // A known, non-temporary user gets a change-phone screen that shows the current
                // mobile number and asks for a new one.
                closeButton.setText(resources.getString(R.string.button_close));
                String msg = "当前手机号码：" + userInfo.getMobile();
                usernameLabel.setText(msg);
                usernameLabel.setVisibility(VISIBLE);

                String uhint = "输入新手机号码";
                usernameInput.setHint(uhint);

                TextView tview = (TextView) findViewById(R.id.login_tittle_qs_new);
                tview.setText("修改手机");

            }

        }

        // These calls come after all the lookups, because applyTheme and the inherited steps use
        // the fields assigned above.
        initUsernameRecords();
        applyTheme();
        configureImeActions();
        initLoginCallback();
    }

    @Override
    public void applyTheme() {
        // Colors and drawables come through ThemeManager, so each one follows the current theme
        // rather than the raw resource.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        findViewById(R.id.page_title).setBackgroundResource(R.drawable.title_bar_bg);
        int light = ThemeManager.getColor(getContext(), R.color.text_light_color_login_qs_new);
        int titleColor = ThemeManager.getColor(getContext(), R.color.titlebar_title_color);

        // editLayout and editDivider are assigned only in this class's onFinishInflate; calling
        // applyTheme before it would throw NullPointerException.
        editLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
        editDivider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.cflengcolco));

        // The same light color is used for hint text and typed text in both inputs.
        usernameInput.setHintTextColor(light);
        usernameInput.setTextColor(light);
        passwordInput.setHintTextColor(light);
        passwordInput.setTextColor(light);

        closeButton.setTextColor(titleColor);
        closeButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));

        noticeView.setTextColor(light);

        loginButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_btn_bg));

        TextView tview = (TextView) findViewById(R.id.login_tittle_qs_new);
        tview.setTextColor(titleColor);
    }

}
