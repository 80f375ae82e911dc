/*
 * Drives the page for adding a trading account on top of WeituoLogin's login flow. The radio group
 * sets mAccountNatureType, which is 1 for ordinary login or 2/6 for margin login. refreshLoginView
 * styles the login button from that type, and loginThs sends it with a TradeLoginForm built from
 * the field texts. The branch info comes from runtime parameter type 45 or from yybManager, and
 * its function flags decide whether margin login is offered. Account-type names are copied into
 * yybNames, and the chosen index, zhlxIndex, becomes the form's type field. A custom keyboard is
 * rebuilt on each foreground and dropped on background.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.HXSwitchButton;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.AccountStorage;
import unnamed.BinaryResponse;
import unnamed.DataResponse;
import unnamed.BridgeMessage;
import unnamed.ClientCallbackHost;
import unnamed.ConfigReader;
import unnamed.HexinKeyboard;
import unnamed.KeyboardEvents;
import unnamed.PreferenceUtil;
import unnamed.ResponseData;
import unnamed.TradeLoginForm;
import unnamed.ResultMessage;
import unnamed.TradeSessionManager;
import unnamed.SessionController;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.UserInfo;
import unnamed.UserInfoManager;
import unnamed.WeituoUtils;
import unnamed.YybInfo;
import unnamed.AccountTypeDialog;

/**
 * 添加交易账户页面控制类
 */
public class WeituoAddAccountPage extends WeituoLogin {
    /**
     * Appended to the selected account-type name in updateYybList, so the button reads like "name
     * >".
     */
    private static final String ARROW_SUFFIX = " >";

    /**
     * 提示信息控件
     */
    private TextView tipsHsInfoView;
    /**
     * 券商名称
     */
    private TextView qsNameView;
    /**
     * Only themed in initTheme; nothing else in this class changes it.
     */
    private ImageView qsArrowImage;
    /**
     * 委托账号文字控件
     */
    private TextView wtAccountView;
    /**
     * 账号类型对话框
     */
    private AccountTypeDialog accountTypeDialog2;
    /**
     * 账号类型View
     */
    public View accountTypeSelectSpace;
    /**
     * 空白区域
     */
    public View spaceView;
    /**
     * 账号类型名称显示文本控件
     */
    public TextView accountTypeButton;
    /**
     * Holds the two login-type radios; refreshLoginView hides it when the branch flags offer no
     * margin login.
     */
    private RadioGroup loginTypeSelectLayout;
    /**
     * Checking it sets mAccountNatureType to 1 (ordinary login).
     */
    private RadioButton hsRadio;
    /**
     * Checking it sets mAccountNatureType to 2 or 6, depending on the branch flags.
     */
    private RadioButton rzrqRadio;
    /**
     * 当前选中的营业部信息
     */
    private YybInfo yybInfo;

    public WeituoAddAccountPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeituoAddAccountPage(Context context) {
        super(context);
    }

    /**
     * Last outcome reported by loginCallback; when false, both the callback and onBackground call
     * TradeSessionManager.update(false, false). It is never reset, so it keeps the result of the
     * most recent handled response.
     */
    private boolean dataReceived = false;

    /**
     * Every handler first zeroes the base class's lastRequestTime. Only ResultMessage and
     * BinaryResponse results update dataReceived; any other response type leaves the previous
     * value, and that earlier value is then used by the check below.
     */
    public ClientCallbackHost.ClientCallback loginCallback = new ClientCallbackHost.ClientCallback() {
        @Override
        public void handleError(
                String json,
                String errorDesc,
                TradeLoginForm r) {
            lastRequestTime = 0;
        }

        @Override
        public void handleNotice(
                String json,
                String errorDesc,
                TradeLoginForm r) {
            lastRequestTime = 0;
        }

        @Override
        public void handleReceiveData(ResponseData response, TradeLoginForm r) {
            lastRequestTime = 0;
            if (response instanceof ResultMessage) {
                dataReceived = handleTextStruct((ResultMessage) response);
            }
            else if (response instanceof BinaryResponse) {
                dataReceived = handleResponse((BinaryResponse) response);
            }

            if (!dataReceived) {
                TradeSessionManager.getInstance().update(false, false);
            }
        }
    };

    /**
     * 根据登录类型更新登录按钮的背景和文字，1 为普通登录，2、6 为融资融券登录
     */
    private void updateLoginButton(int type) {
        // Types other than 1, 2 and 6 leave the button untouched. Margin types 2 and 6 share one
        // style.
        switch (type) {
            case 2:
            case 6:
                loginButton
                        .setBackgroundResource(ThemeManager.getDrawableRes(
                                getContext(), R.drawable.ths_register_background));
                loginButton
                        .setText(cachedContext.getResources().getString(R.string.wt_rzrq_login));
                break;
            case 1:
                loginButton
                        .setText(cachedContext.getResources().getString(R.string.wt_common_login));
                loginButton
                        .setBackgroundResource(ThemeManager.getDrawableRes(
                                getContext(), R.drawable.jiaoyi_login_btn_bg));
                break;
        }
    }

    /**
     * Posted to the page handler so the refresh runs after the current call (for example
     * super.applyYybInfo) has returned.
     */
    private void postRefreshLoginView() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshLoginView(mAccountNatureType);
            }
        });

    }

    /**
     * 根据软键盘的显示状态调整scrollFrame子项的底部位置
     * 
     * @param keyHeight
     *            需要调整的高度
     * @param isKeyboardShow
     *            软键盘的显示状态
     * @return 软键盘显示时调整前子项的底部位置，否则为0
     */
    private int adjustScroll(int keyHeight, boolean isKeyboardShow) {
        // On show, this records the child's current bottom, extends it by keyHeight and returns
        // the old bottom. On hide, it sets the bottom back to keyHeight. Example: bottom 800,
        // delta 120; show makes it 920 and returns 800, and hide with 800 restores 800. When
        // hiding, a keyHeight of 0 changes nothing.
        int version = Build.VERSION.SDK_INT;
        int scrollHeight = 0;
        ScrollView scrollView = scrollFrame;
        View scrollChild = scrollView.getChildAt(0);
        if (scrollChild != null) {
            if (!isKeyboardShow) {
                if (keyHeight > 0) {
                    // Below API 14 the bottom is changed through layout() with the other three
                    // edges kept; from 14 on setBottom is used.
                    if (version < 14) {
                        scrollChild.layout(scrollChild.getLeft(), scrollChild.getTop(),
                                scrollChild.getRight(), keyHeight);
                    }
                    else {
                        scrollChild.setBottom(keyHeight);
                    }
                }
            }
            else {
                scrollHeight = scrollChild.getBottom();
                if (keyHeight >= 0) {
                    if (version < 14) {

                        scrollChild.layout(scrollChild.getLeft(), scrollChild.getTop(),
                                scrollChild.getRight(), scrollHeight + keyHeight);
                    }
                    else {
                        scrollChild.setBottom(scrollHeight + keyHeight);
                    }
                }
            }
        }
        return scrollHeight;

    }

    /**
     * 刷新券商名称、登录按钮和登录类型选择区域
     */
    private void refreshLoginView(int type) {
        // yybInfo set by parseRuntimeParam wins; otherwise the yybManager's current branch is
        // taken once and kept.
        if (null == yybInfo) {
            yybInfo = yybManager.getCurrentYyb();
        }
        if (null != yybInfo) {
            // The broker name shown comes from the config key "qs", not from yybInfo.
            ConfigReader reader = new ConfigReader(getContext());
            String str = reader.getValue("qs");
            qsNameView.setText(str);
            // Button styling is skipped entirely while no branch info is available.
            updateLoginButton(type);

            //如果不支持融资融券，需要隐藏登录类型选择
            if (!WeituoUtils.hasFlagAt1(yybInfo.yybfunc)
                    && !WeituoUtils.hasFlagAt5(yybInfo.yybfunc)) {
                if (null != loginTypeSelectLayout) {
                    loginTypeSelectLayout.setVisibility(View.GONE);
                    spaceView.setVisibility(View.VISIBLE);
                }

            }
        }

    }

    /**
     * 返回当前营业部支持的融资融券登录类型，不支持时返回普通登录类型 1
     * 
     * @return
     */
    private int getCurrentSelectYYbRzrqSupportType() {
        // Flag 5 is checked before flag 1. A branch with both flags set yields 2; one with only
        // flag 1 yields 6; no branch or neither flag yields 1.
        int ret = 1;
        if (null != yybInfo) {
            if (WeituoUtils.hasFlagAt5(yybInfo.yybfunc)) {
                ret = 2;
            }
            else if (WeituoUtils.hasFlagAt1(yybInfo.yybfunc)) {
                ret = 6;
            }
        }
        return ret;
    }

    @Override
    public void initLayout() {
        // Creates the page's own handler and account storage and registers this page in the shared
        // instanceHolder before any view lookup.
        handler = new WeituoLogin.UiHandler();
        instanceHolder = this;
        yybManager = new AccountStorage();
        scrollFrame = (ScrollView) findViewById(R.id.scrollViewFrame);
        scrollFrame.setOnTouchListener(this);
        yybLayout = (RelativeLayout) findViewById(R.id.weituo_yyb_layout);
        // The branch row is made inert, so onButtonClick's yybLayout branch is not reached through
        // this listener.
        yybLayout.setOnClickListener(null);
        yybLayout.setClickable(false);

        qsNameView = (TextView) findViewById(R.id.qs_name_view);
        qsArrowImage = (ImageView) findViewById(R.id.qs_arrow_image);

        wtAccountView = (TextView) findViewById(R.id.wt_account_view);
        tipsHsInfoView = (TextView) findViewById(R.id.tips_hs_info);
        findViewById(R.id.weituo_layout_account).setVisibility(View.VISIBLE);
        accountEdit = (EditText) findViewById(R.id.weituo_edit_account);
        accountEdit.setVisibility(View.VISIBLE);
        accountEdit.setOnClickListener(this);
        accountEdit.setOnTouchListener(this);

        tradePasswordEdit = (EditText) findViewById(R.id.weituo_edit_trade_password);
        tradePasswordEdit.setOnClickListener(this);
        tradePasswordEdit.setOnTouchListener(this);
        comPasswordEdit = (EditText) findViewById(R.id.weituo_edit_com_password);
        comPasswordEdit.setOnClickListener(this);
        comPasswordEdit.setOnTouchListener(this);

        comPasswordSwitch = (HXSwitchButton) findViewById(R.id.weituo_cb_com_password);

        comPasswordSwitch.setOnChangedListener(this);

        dynamicPasswordEdit = (EditText) findViewById(R.id.weituo_edit_com_dynamic_password);
        dynamicPasswordEdit.setOnTouchListener(this);

        findViewById(androidx.work.R.id.line1).setVisibility(View.VISIBLE);
        accountTypeButton = (TextView) findViewById(R.id.weituo_btn_account);
        accountTypeSelectSpace = findViewById(R.id.weituo_accounttype_select_space);
        accountTypeSelectSpace.setOnTouchListener(this);

        //点击账号类型区域时，弹出账号类型选择对话框
        accountTypeSelectSpace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog only opens once account-type names have been supplied.
                if (null != yybNames && yybNames.length > 0) {
                    showZhlxPopup();
                }
            }
        });

        //空白区域
        spaceView = findViewById(R.id.space_view);

        loginTypeSelectLayout = (RadioGroup) findViewById(R.id.login_type_select_layout);
        hsRadio = (RadioButton) findViewById(R.id.radio_hs);
        hsRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (null != keyboardManager) {
                        keyboardManager.dismiss();
                    }
                    // Closing the keyboard first keeps its scroll adjustment from lingering while
                    // the layout is refreshed.
                    mAccountNatureType = 1;
                    refreshLoginView(mAccountNatureType);
                }

            }
        });

        rzrqRadio = (RadioButton) findViewById(R.id.radio_rzrq);
        rzrqRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (null != keyboardManager) {
                        keyboardManager.dismiss();
                    }
                    // Uses yybInfo as it stands now, so the type follows the branch set by
                    // parseRuntimeParam or refreshLoginView.
                    mAccountNatureType = getCurrentSelectYYbRzrqSupportType();
                    refreshLoginView(mAccountNatureType);
                }
            }
        });

        loginButton = (Button) findViewById(R.id.weituo_btn_login);
        loginButton.setOnClickListener(this);
        loginButton.setOnTouchListener(this);

    }

    /**
     * One dialog instance is reused and shown non-cancelable. A pick dismisses it, clears the
     * trade password and re-applies the same names with the chosen index, which updates zhlxIndex
     * and the button text. Any exception from showing is printed and swallowed.
     */
    public void showZhlxPopup() {
        //在点击后弹出账号类型窗口
        if (null != yybNames && yybNames.length > 0) {
            HexinUtils.hideSystemSoftInput(); // 先隐藏软键盘
            if (null == accountTypeDialog2) {
                accountTypeDialog2 = new AccountTypeDialog();
            }
            try {
                accountTypeDialog2.setCancelable(false);
                accountTypeDialog2.setTitle(getResources().getString(R.string.weituo_add_account_type_title));
                accountTypeDialog2.show(getContext(), yybNames, new AccountTypeDialog.OnItemSelectListener() {

                    @Override
                    public void onItemSelected(int index, Object value) {
                        accountTypeDialog2.dismiss();
                        tradePasswordEdit.setText("");
                        // Passing yybNames back in is harmless because updateYybList copies the
                        // names into a new array.
                        updateYybList(yybNames, index);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    } 

    @Override
    public void updateYybList(final String[] names, final int defaultIndex) {
        // Null input is ignored. An empty array clears yybNames and the button text, after which
        // the type dialog can no longer open.
        if (names != null) {
            // Runs later on the view's thread, so yybNames and zhlxIndex still hold their old
            // values when this method returns.
            post(new Runnable() {
                @Override
                public void run() {
                    if (names.length == 0) {
                        yybNames = null;
                        accountTypeButton.setText("");
                        return;
                    }
                    int len = names.length;
                    yybNames = new String[len];
                    for (int i = 0; i < names.length; i++) {
                        yybNames[i] = names[i];
                    }

                    // The index is clamped to the last entry: with 3 names and defaultIndex 5,
                    // zhlxIndex becomes 2.
                    zhlxIndex = Math.min(defaultIndex, names.length - 1);
                    accountTypeButton.setText(names[zhlxIndex] + ARROW_SUFFIX);
                }
            });
        }
    }

    /**
     * Always selects the first entry.
     */
    public void resetAccountTypes(String[] accountTypeNames) {
        if (accountTypeNames != null) {
            updateYybList(accountTypeNames, 0);
        }
    }

    @Override
    public void applyYybParts(final AbstractWeituoLogin.CodedValues codedValues, int defaultIndex) {
        super.applyYybParts(codedValues, defaultIndex);
        // Re-applies the current yybNames with index 0 after the base class has run. Because
        // updateYybList posts again, the visible change lands two posts later.
        handler.post(new Runnable() {
            @Override
            public void run() {
                resetAccountTypes(yybNames);
            }
        });
    }
    @Override
    public void clearAllFocus() {
        loginButton.clearFocus();
        accountEdit.clearFocus();
        tradePasswordEdit.clearFocus();
        comPasswordEdit.clearFocus();
        dynamicPasswordEdit.clearFocus();
        comPasswordSwitch.clearFocus();
        yybLayout.clearFocus();
    }

    @Override
    public void applyYybInfo(String[] yybArray, int defaultIndex) {
        super.applyYybInfo(yybArray, defaultIndex);
        postRefreshLoginView();
    }

    @Override
    public void onButtonClick(View v) {
        // The yybLayout branch only reads the list length and has no effect. A login click needs a
        // non-null UserInfo.
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (v == this.yybLayout) {
            if (yybList != null) {
                int size = yybList.length;
            }
        } else if (v == loginButton && userInfo != null) {
            // When the function setting is_rzrq_login_style equals 10000 and an account is typed,
            // that account is saved to preferences before any login attempt.
            if (MiddlewareProxy.getFunctionManager().getInt(
                    "is_rzrq_login_style", 0) == 10000
                    && this.accountEdit != null
                    && !"".equals(this.accountEdit.getText().toString())) {
                PreferenceUtil.putString(getContext(), "_sp_save_rzrq_relogin_account",
                        "rzrq_relogin_account",
                        this.accountEdit.getText().toString());
            }
            // Login is skipped when tryShowIpoRemind reports it handled the click, and also when
            // validateInputs fails. In both cases the keyboard is still dismissed below.
            if (!tryShowIpoRemind(userInfo)) {
                boolean isTextVali = validateInputs();
                if (isTextVali) {
                    loginThs(mAccountNatureType);
                }
            }
            if (null != keyboardManager) {
                keyboardManager.dismiss();
            }
        }

    }

    @Override
    public YybInfo getHandleWeituoYYBInfo() {
        // Prefers the branch chosen for this page and falls back to the base class only when none
        // is set.
        YybInfo ret = this.yybInfo;
        if (ret == null) {
            ret = super.getHandleWeituoYYBInfo();
        }
        return ret;
    }

    @Override
    public void initTheme() {
        // Re-reads every themed color and drawable. onForeground calls it each time, so theme
        // changes apply on return to the page.
        int color_global_bg = ThemeManager.getColor(getContext(), R.color.global_bg);
        int color_text_dark_color = ThemeManager.getColor(getContext(),
                R.color.text_dark_color);
        int color_text_light_color = ThemeManager.getColor(getContext(),
                R.color.text_light_color);
        int color_new_yellow = ThemeManager.getColor(getContext(), R.color.new_yellow);
        int color_list_divide_color = ThemeManager.getColor(getContext(),
                R.color.list_divide_color);
        setBackgroundColor(color_global_bg);
        tipsHsInfoView.setTextColor(color_text_dark_color);
        tipsHsInfoView.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.weituo_login_account_title_bg));

        yybLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.weituo_select_account_bg));
        qsNameView.setHintTextColor(color_text_light_color);
        qsNameView.setTextColor(color_text_dark_color);
        ImageView gunderBar = (ImageView) findViewById(R.id.line_tips_bottom);
        if (gunderBar != null) {
            gunderBar.setBackgroundColor(color_list_divide_color);
        }
        ImageView qs_image = (ImageView) findViewById(R.id.qs_image);
        qs_image.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(),
                R.drawable.icon));

        accountTypeSelectSpace.setBackgroundResource(ThemeManager
                .getDrawableRes(getContext(), R.drawable.account_type_bg_selector));
        accountTypeButton.setTextColor(color_new_yellow);
        accountTypeButton.setHintTextColor(color_text_light_color);

        loginTypeSelectLayout.setBackgroundColor(color_global_bg);
        hsRadio.setTextColor(color_text_dark_color);
        hsRadio.setButtonDrawable(ThemeManager.getDrawableRes(cachedContext,
                R.drawable.state_selector));

        rzrqRadio.setTextColor(color_text_dark_color);
        rzrqRadio.setButtonDrawable(ThemeManager.getDrawableRes(cachedContext,
                R.drawable.state_selector));

        qsArrowImage
                .setImageResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.account_type_arrow));

        wtAccountView.setTextColor(color_text_light_color);

        // Resets to the ordinary-login drawable whatever mAccountNatureType is; only
        // refreshLoginView reapplies the margin style.
        loginButton.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.jiaoyi_login_btn_bg));

        accountEdit.setHintTextColor(ThemeManager.getColor(getContext(),
                R.color.text_light_color));
        accountEdit.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        tradePasswordEdit.setHintTextColor(ThemeManager.getColor(getContext(),
                R.color.text_light_color));
        tradePasswordEdit.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
        comPasswordEdit.setHintTextColor(ThemeManager.getColor(getContext(),
                R.color.text_light_color));
        comPasswordEdit.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
        comPasswordSwitch.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
        dynamicPasswordEdit.setHintTextColor(ThemeManager.getColor(getContext(),
                R.color.text_light_color));
        dynamicPasswordEdit.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
    }

    /**
     * 生成登录请求参数
     * 
     * @param loginType 登录类型
     * @return
     */
    @Override
    public TradeLoginForm buildLoginParams(int loginType) {
        // The account-type index chosen in the dialog is sent as the type field.
        int tzlx = zhlxIndex;
        boolean isRememberAccount = comPasswordSwitch.isChecked();

        // Each field falls back to an empty string when its view or text is null, so the form
        // never receives null credentials.
        String comPassword = "";

        if (comPasswordEdit != null && comPasswordEdit.getText() != null) {
            comPassword = comPasswordEdit.getText().toString();
        }

        String dynamicPassword = "";
        if (dynamicPasswordEdit != null && dynamicPasswordEdit.getText() != null) {
            dynamicPassword = dynamicPasswordEdit.getText().toString();
        }

        String fundAccount = "";
        if (accountEdit != null && accountEdit.getText() != null) {
            fundAccount = accountEdit.getText().toString();
        }

        String tradePassword = "";
        if (tradePasswordEdit != null && tradePasswordEdit.getText() != null) {
            tradePassword = tradePasswordEdit.getText().toString();
        }

        UserInfoManager infomanager = UserInfoManager.getInstance(getContext());
        // The remaining arguments are fixed as 0, null and "". The request and the current time
        // are stored in UserInfoManager before the form is returned.
        TradeLoginForm loginRequestTemp = buildAccountInfo(comPassword, 0, tzlx,
                dynamicPassword, fundAccount, tradePassword, loginType, isRememberAccount, null, "");
        infomanager.setRequest(loginRequestTemp);
        infomanager.setRequestTime(System.currentTimeMillis());
        return loginRequestTemp;
    }

    @Override
    public void loginThs(int loginType) {
        // Responses come back through loginCallback, which records dataReceived.
        sendHandleRequest(loginCallback, buildLoginParams(loginType), 0, loginType);
    }
    @Override
    public void onBackground() {
        // A page left without a successful response reports update(false, false) to the session
        // manager.
        if (!dataReceived) {
            TradeSessionManager.getInstance().update(false, false);
        }
        // Detaches any callback globally, so responses arriving after this point are not delivered
        // to loginCallback.
        ClientCallbackHost.getInstance().setCallback(null);
        clearAllFocus();
        removePassText();
        if (null != keyboardManager) {
            keyboardManager.dismiss();
            // Nulling the keyboard makes the next initKeyboard build a new one instead of
            // returning early.
            keyboardManager = null;
        }
    }

    @Override
    public void onComponentContainerRemove() {
        super.onComponentContainerRemove();
        if (accountTypeDialog2 != null) {
            // Closes the account-type dialog if it was ever created, so it does not outlive the
            // page.
            accountTypeDialog2.dismiss();
        }

    }

    @Override
    public void onForeground() {
        // The keyboard is dismissed before initKeyboard, so its early-return check for a showing
        // keyboard does not keep an old instance.
        initTheme();
        if (null != keyboardManager) {
            keyboardManager.dismiss();
        }
        initKeyboard();

    }

    @Override
    public void parseRuntimeParam(BridgeMessage tn) {
        // Add-account mode is switched on for every call, including a null message.
        super.parseRuntimeParam(tn);
        MiddlewareProxy.getmRuntimeDataManager().setAddAccountMode(true);
        if (tn != null) {
            switch (tn.getType()) {
                case 45:
                    // A bare YybInfo replaces the branch and clears currentAccount.
                    if (tn.getData() instanceof YybInfo) {
                        currentAccount =null;
                        yybInfo = (YybInfo) tn.getData();
                    }
                    else if (tn.getData() instanceof Object[]) {
                        Object[] tmp = (Object[]) tn.getData();
                        // Arrays with fewer than two elements are ignored without any message.
                        if (tmp.length > 1) {
                            if (tmp[0] instanceof YybInfo) {
                                currentAccount =null;
                                yybInfo = (YybInfo) tmp[0];
                            }
                            // Checking the margin radio fires its listener, which sets
                            // mAccountNatureType from the branch just assigned. The group is then
                            // hidden so the user cannot switch back.
                            if (tmp[1] instanceof Boolean && (Boolean) tmp[1]) {
                                rzrqRadio.setChecked(true);
                                loginTypeSelectLayout.setVisibility(View.GONE);
                                spaceView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    else {
                        // Any other payload under type 45 shows the yyb_add_duplicate message as a
                        // toast.
                        ToastUtil.makeText(
                                cachedContext,
                                getResources().getString(
                                        R.string.yyb_add_duplicate), 2000,
                                4).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void handleLoginResult(DataResponse binaryResponse, String yingyebu,
            boolean isNoRiskTips) {
        // Adds nothing to the base handling.
        super.handleLoginResult(binaryResponse, yingyebu, isNoRiskTips);
    }

    @Override
    public void initKeyboard(){
        // A keyboard that is already showing is kept as is.
        if (keyboardManager != null && keyboardManager.isShowing()) {
            return;
        }
        keyboardManager = new HexinKeyboard(cachedContext);

        HexinKeyboard.FocusWatcher watcher;
        KeyboardEvents.KeyboardListener keylistener = new KeyboardEvents.KeyboardListener() {

            // Kept per listener instance between a show and the matching hide, so a hide undoes
            // exactly what the last show added.
            private int scrollOffset =0;
            private int originalBottom=0;
            @Override
            public void onKeyboardShow(int expectHeight, View currentFocusView) {
                // The offset needed to bring the login button into view is clamped at 0. The child
                // is extended by it first, so the scroll view has room to scroll that far.
                // Example: offset 150 grows the child by 150 and scrolls down 150.
                int adjustScrollDelta = keyboardManager.getScrollOffset(loginButton, currentFocusView);
                if (adjustScrollDelta < 0) {
                    adjustScrollDelta = 0;
                }
                scrollOffset=adjustScrollDelta;
                originalBottom=adjustScroll(adjustScrollDelta, true);
                scrollFrame.scrollBy(scrollFrame.getLeft(), adjustScrollDelta);

            }

            @Override
            public void onKeyboardHide(int expectHeight, View currentFocusView) {
                // 隐藏键盘
                scrollFrame.scrollBy(scrollFrame.getLeft(), -scrollOffset);
                // After scrolling back by the stored offset, the child's bottom returns to the
                // value recorded at show time.
                adjustScroll(originalBottom, false);

            }
        };
        keyboardManager.setKeyboardListener(keylistener);
        HexinKeyboard.ClickCallback diyclick = new HexinKeyboard.ClickCallback() {

            @Override
            public void onImeAction(int imeId, View currentFocusView) {
                handleOnImeActionEvent(imeId, currentFocusView);
            }

        };
        keyboardManager.setClickCallback(diyclick);
        // All four fields are watched with the same keyboard type 7, and only the account field's
        // watcher is enabled.
        watcher = new HexinKeyboard.FocusWatcher(accountEdit, 7);
        watcher.setEnabled(true);
        keyboardManager.addFocusWatcher(watcher);

        watcher = new HexinKeyboard.FocusWatcher(comPasswordEdit, 7);
        watcher.setEnabled(false);
        keyboardManager.addFocusWatcher(watcher);

        watcher = new HexinKeyboard.FocusWatcher(dynamicPasswordEdit, 7);
        watcher.setEnabled(false);
        keyboardManager.addFocusWatcher(watcher);

        watcher = new HexinKeyboard.FocusWatcher(tradePasswordEdit, 7);
        watcher.setEnabled(false);
        keyboardManager.addFocusWatcher(watcher);
        // Registered with the current page after all watchers and callbacks are set.
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboardManager);
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Returns null, so this page supplies no title structure of its own.
        return null;
    }
}
