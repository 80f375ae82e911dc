/*
 * Hosts the trading-login page, where two radio options choose between the combined and the
 * non-combined account login. Both options are served by one embedded WeituoLogin view whose
 * branch index is switched, and an underline moves under the chosen option. Runtime parameters may
 * set the login type, a frame to return to after login, bundled data for a frame to open after
 * login, and a flow number for reports. When the embedded view reports a result, the session is
 * restarted with LoginStateHandler, the outcome is reported, and the pending frame is opened or
 * account data queried. initViews, run from onPageFinishInflate, must precede the lifecycle
 * callbacks, which dereference the views it finds.
 */
package com.evtanix.android.component.qs.xinan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.android.weituo.view.KeepOnlineBar;
import com.evtanix.android.xinan.LoginType;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.HashMap;

import unnamed.ResponseCallback;
import unnamed.ResponseData;
import unnamed.SdkInterface;
import unnamed.TitleStruct;
import unnamed.ViewFactory;
import unnamed.BundledRequest;
import unnamed.CtrlStruct;
import unnamed.BridgeMessage;
import unnamed.AbstractUIManager;
import unnamed.BaseQueryRequest;
import unnamed.ResultMessage;
import unnamed.XinanUserInfoManager;
import unnamed.PageComponent;
import unnamed.LockListener;
import unnamed.BaseComponentContainer;
import unnamed.UserInfo;
import unnamed.RuntimeDataManager;
import unnamed.ReceiverInstanceRegistry;
import unnamed.JumpSdkManager;
import unnamed.ActionRequest2;
import unnamed.ServerDataClient;
import unnamed.SessionController;
import unnamed.SharedPrefsUtil;
import unnamed.LoginStateChangedListener;
import unnamed.GotoFrameAction;

/**
 * 委托登录
 * 
 */
public class PagenaviWeituoLoginXiNan extends LinearLayout implements LockListener, View.OnClickListener, ServerDataClient,
        PageComponent, RadioGroup.OnCheckedChangeListener, LoginStateChangedListener, DialogInterface.OnCancelListener, BaseComponentContainer {

    public static final String TAG = "PagenaviWeituoLoginXiNan";

    /**
     * Number of columns the underline divides the screen width into; setLinePosition depends on it
     * matching the two radio options.
     */
    private static final int columnCount = 2;

    /**
     * Resolved during field initialization, before either constructor body runs; initViews embeds
     * it in the open-account link markup.
     */
    public int linkColor = getResources().getColor(R.color.xn_khfw);

    /**
     * Taken from FirstPageXiNan in initViews; a click on the open-account link is delegated to it.
     */
    private SdkInterface sdkInterface;

    /** 交易类型选择控制 */
    private RadioGroup loginTypeGroup;
    /** 登录方式：综合 */
    private RadioButton userRadio;
    /** 非综合登录 */
    private RadioButton nonuserRadio;

    /** 线 */
    private View lineView;

    /** 综合登录页面 */
    private WeituoLogin userLoginView;

    /** 登录状态回调 */
    private LoginStateHandler loginStateHandler;

    /**
     * Session runtime data from SessionController; onForeground asks it whether a refresh is
     * needed, and LoginStateHandler records the non-combined user state in it.
     */
    private RuntimeDataManager loginManager;

    /** 要跳转的页面ID */
    private int pendingFrameId;

    /** 用于跳转到指定页面时携带的数据 */
    private BundledRequest pendingData;

    /** 是否正在等待登录结果 */
    private boolean loggedIn;

    /** 打点使用的flowNo */
    private int flowNo;

    /** 一键保持在线 */
    private KeepOnlineBar keepOnlineBar;

    public PagenaviWeituoLoginXiNan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagenaviWeituoLoginXiNan(Context context) {
        super(context);
    }

    /**
     * 
     * 功能描述：发送刷新首页请求
     *
     */
    private void sendRefreshAction() {
        // Jumps to frame 5012. It is used when loginManager asks for a refresh, and after a type-2
        // user logs in with no return frame pending.
        MiddlewareProxy.executorAction(new GotoFrameAction(0, 5012));
    }

    /**
     * 
     * 功能描述：初始化页面
     *
     */
    private void initViews() {
        // The handler and the manager are created once, so a repeated initViews keeps the handler
        // that earlier logins were registered with.
        if (loginStateHandler == null) {
            loginStateHandler = new LoginStateHandler();
        }
        if (loginManager == null) {
            loginManager = SessionController.getInstance().getRuntimeDataManager();
        }
        lineView = findViewById(R.id.line);
        loginTypeGroup = (RadioGroup) findViewById(R.id.rg_login);
        loginTypeGroup.setOnCheckedChangeListener(this);
        userRadio = (RadioButton) findViewById(R.id.rb_user);
        nonuserRadio = (RadioButton) findViewById(R.id.rb_nonuser);
        userLoginView = (WeituoLogin) findViewById(R.id.view_user);
        // 添加登录界面的事件监听
        userLoginView.setOnLoginStateChangedListener(this);
        // The account drop-down icon, the open-account link and the recover link inside the
        // embedded view are all routed to this page's onClick.
        userLoginView.findViewById(R.id.iv_popAccout).setOnClickListener(this);
        TextView weituo_kaihu = (TextView) userLoginView.findViewById(R.id.weituo_btn_kaihu);
        weituo_kaihu.setOnClickListener(this);
        weituo_kaihu.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        weituo_kaihu.setText(Html.fromHtml("如还不是蓝海客户？<u><font color=\"" + linkColor + "\">立即开户<font></u>"));
        // Puts the underline under the first column until onPageFinishInflate checks a radio,
        // which moves it through onCheckedChanged.
        setLinePosition(0);
        TextView recover_kaihu = (TextView) userLoginView.findViewById(R.id.recover);
        recover_kaihu.setOnClickListener(this);
        sdkInterface = FirstPageXiNan.getSdkInterface();

        keepOnlineBar = (KeepOnlineBar) findViewById(R.id.keeponlinebar);
    }

    /**
     * 切换皮肤
     */
    private void applyTheme() {
        // Reapplied on every onForeground, so a theme switch shows the next time the page comes to
        // the foreground.
        int color = ThemeManager.getColor(getContext(), R.color.global_bg);
        setBackgroundColor(color);
        userLoginView.initTheme();
        loginTypeGroup.setBackgroundColor(color);
        nonuserRadio.setBackgroundColor(color);
    }

    /**
     * Opens the frame whose id is stored under "FrameId" in the pending bundle, passing the whole
     * bundle as type-64 data, the type parseRuntimeParam accepts it under. pendingData is cleared
     * before dispatch, so a second caller does nothing; the account-query callback and a
     * successful onStateChanged can both reach here. A missing key yields frame 0 because
     * Bundle.getInt defaults to 0. If extras2 is null, the pending data is kept.
     */
    private void executePendingFrame() {

        if (pendingData != null) {
            Bundle bunble = pendingData.extras2;
            if (bunble != null) {
                int contentId = bunble.getInt("FrameId");
                pendingData = null;
                GotoFrameAction action = new GotoFrameAction(0, contentId);
                action.setParam(new BundledRequest(64, bunble));
                MiddlewareProxy.executorAction(action);
            }
        }
    }

    /**
     * 
     * 功能描述：显示非综合交易用户错误
     *
     */
    private void showNonuserError() {
        Resources resource = getResources();
        String notice = resource.getString(R.string.notice);
        String content = resource.getString(R.string.xn_nonusererror);
        // Confirming jumps to frame 5032, and Cancel only dismisses the progress indicator.
        int nextFrameId = 5032;
        showAlertDialog(notice, content, null, nextFrameId);
    }

    /**
     * 
     * 功能描述：显示提示对话框
     * 
     */
    private void showAlertDialog(String title, String msg, String strButton, final int nextFrameId) {

        // Both buttons first dismiss the shared progress indicator. With nextFrameId 0 or 3061,
        // the dialog has a single confirm button that only closes it. Any other id adds Cancel and
        // makes confirm jump to that frame.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                XinanUserInfoManager.getInstance().dismissProgress();
                if (nextFrameId == 3061 || nextFrameId == 0) {
                    return;
                }
                MiddlewareProxy.executorAction(new GotoFrameAction(0, nextFrameId));
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(title).setMessage(msg);
        // A null label falls back to the OK string resource.
        if (null != strButton) {
            builder.setPositiveButton(strButton, listener);
        }
        else {
            builder.setPositiveButton(getResources().getString(R.string.button_ok), listener);
        }
        if (nextFrameId != 0 && nextFrameId != 3061) {
            builder.setNegativeButton(getResources().getString(R.string.button_cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            XinanUserInfoManager.getInstance().dismissProgress();
                        }
                    });
        }
        builder.show();
    }

    /**
     * 显示提示信息
     * 
     * @param title 标题
     * @param info 提示内容
     */
    private void showUiMessage(String title, String info) {
        // Type 10 is passed to the UI manager unchanged; with no manager available, the message is
        // not shown.
        AbstractUIManager manager = MiddlewareProxy.getUiManager();
        if (null != manager) {
            manager.showTipDialogWithType(title, info, 10);
        }
    }

    /**
     * 
     * 功能描述：设置当前登录方式
     * 
     */
    private void setCurrentLoginType(LoginType loginType) {
        // The underline column is the enum ordinal, so LoginType's declaration order must follow
        // the radio order handled in onCheckedChanged.
        setLinePosition(loginType.ordinal());
    }

    /**
     * 
     * 功能描述：设置线的位置
     * 
     */
    private void setLinePosition(int columnIndex) {
        // Centres a line four large-font widths plus 10 px wide under the given column. Example: a
        // 16 px font gives width 74; on a 1080 px screen each column is 540, so index 1 gets
        // leftMargin 540 + (540 - 74) / 2 = 773. The height is 2 dp, which is 6 px at density 3.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        Float fontSize = getResources().getDimension(R.dimen.weituo_font_size_large);
        int lineWidth = (int) (4.0f * fontSize) + 10;
        int columnWidth = displayMetrics.widthPixels / columnCount;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(lineWidth, (int) (2 * displayMetrics.density));
        layoutParams.leftMargin = columnIndex * columnWidth + (columnWidth - lineWidth) / 2;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lineView.setLayoutParams(layoutParams);
    }

    /**
     * @param userState 用户状态
     */
    private void setNonuserState(boolean userState) {
        // Called with true only from LoginStateHandler, when the active user's type is 2.
        loginManager.setNonuserState(userState);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    /**
     * 回到跳转前的页面
     */
    public void backToBefore() {
        // Acts only when a type-5 runtime parameter supplied a frame id. The id is cleared
        // afterwards so a later login does not jump back again.
        if (pendingFrameId != 0) {
            GotoFrameAction action = new GotoFrameAction(0, pendingFrameId);
            action.setRunningInUiThread(false);
            MiddlewareProxy.executorAction(action);
            pendingFrameId = 0;
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();

        TextView titleTextView = (TextView) ViewFactory.createTitleView(getContext(), "委托登录");
        titleStruct.setMiddleView(titleTextView);
        titleStruct.setLeftVisible(true);
        titleStruct.setRightVisible(false);
        titleStruct.setTitleVisible(true);
        return titleStruct;
    }

    @Override
    public void lock() {
        // Lock state belongs to the embedded login view; onCheckedChanged locks it before
        // switching branch.
        userLoginView.lock();
    }

    @Override
    public void onActivity() {
        userLoginView.onActivity();
    }

    @Override
    public void onBackground() {
        if (null != userLoginView) {
            userLoginView.onBackground();
        }
        // Unless a login result is still awaited, the return target is dropped when the page
        // leaves the foreground, so a later login does not jump to a stale frame.
        if (!loggedIn && 0 != pendingFrameId) {
            pendingFrameId = 0;
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Also fired by the setChecked calls in onPageFinishInflate, onSelectChanged and
        // parseRuntimeParam. The embedded view is locked and switched to branch 0 or 1, with
        // account nature type 1 or 2. onForeground then reruns to refresh it and reapply the
        // theme. An id matching neither radio changes nothing but still locks and refreshes.
        lock();
        if (checkedId == userRadio.getId()) {
            setCurrentLoginType(LoginType.USER);
            userRadio.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
            nonuserRadio.setTextColor(Color.parseColor("#ff4e4e4e"));
            userLoginView.performLoginYYB(0);
            userLoginView.mAccountNatureType = 1;
        }
        else if (checkedId == nonuserRadio.getId()) {
            setCurrentLoginType(LoginType.NONUSER);
            nonuserRadio.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
            userRadio.setTextColor(Color.parseColor("#ff4e4e4e"));
            userLoginView.performLoginYYB(1);
            userLoginView.mAccountNatureType = 2;
        }
        onForeground();
    }

    @Override
    public void onClick(View v) {
        // Each branch matches a listener registered in initViews.
        if (v.getId() == R.id.iv_popAccout) {
            userLoginView.showPopAccoutList();
        }
        else if (v.getId() == R.id.weituo_btn_kaihu) {
            sdkInterface.openAccount();
        }
        else if (v.getId() == R.id.recover) {
            // Opens frame 5004 with the recover text resource under key "19", wrapped as type-4
            // parameter data.
            ActionRequest2 action = new GotoFrameAction(0, 5004);
            Bundle bundle = new Bundle();
            bundle.putString("19", getResources().getString(R.string.xn_recover));
            action.setParam(new BundledRequest(4, bundle));
            MiddlewareProxy.executorAction(action);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onForeground() {
        // loginManager stays null until initViews runs. The embedded view's background is forced
        // to white before applyTheme repaints this page's own background.
        if (loginManager != null && loginManager.needRefreshPage()) {
            sendRefreshAction();
        }
        userLoginView.onForeground();
        userLoginView.setBackgroundColor(Color.WHITE);
        if (keepOnlineBar != null) {
            keepOnlineBar.refresh();
        }
        applyTheme();
    }

    @Override
    public void onPageFinishInflate() {
        // initViews must run first. The radio chosen here from the embedded view's branch index
        // fires onCheckedChanged, and an index other than 0 or 1 leaves both options unchecked.
        initViews();
        if (null != userLoginView) {
            userLoginView.onPageFinishInflate();
        }
        int index = userLoginView.getYybIndex();
        if (index == 0) {
            userRadio.setChecked(true);
        }
        else if (index == 1) {
            nonuserRadio.setChecked(true);
        }
        // The account query's callback is registered only here, so accountRequest.request in
        // onStateChanged relies on this method having run. Only a CtrlStruct response is handled:
        // a non-empty control field 36845 is saved to shared preferences together with a true
        // checkbox flag. The pending frame is opened whether or not an account came back.
        accountRequest.setCallback(new ResponseCallback<ResponseData>() {

            @Override
            public void onResult(String id, ResponseData responseData) {
                if (responseData instanceof CtrlStruct) {
                    String account = ((CtrlStruct) responseData).getCtrlContent(36845);
                    if (!TextUtils.isEmpty(account)) {
                        SharedPrefsUtil.saveBoolean(getContext(), "sp_dbphz_wt_login_dialog_is_checked", "wt_login_account", true);
                        SharedPrefsUtil.saveString(getContext(), "_sp_save_wt_login_account", "rzrq_relogin_account", account);
                    }
                    executePendingFrame();
                }
            }
        });
    }

    @Override
    public void onRemove() {
        userLoginView.onRemove();
    }

    /**
     * Index 1 selects the non-combined option, and any other index selects the combined one.
     */
    @Override
    public void onSelectChanged(int index) {
        // 切换选中的登录方式
        if (index == 1) {
            nonuserRadio.setChecked(true);
        }
        else {
            userRadio.setChecked(true);
        }

    }

    @Override
    public void onStateChanged(String number, boolean success) {
        // Called back by the embedded login view. Whatever the outcome, the session is restarted
        // with this page's handler, and loggedIn stays true until LoginStateHandler handles the
        // result.
        XinanUserInfoManager infoManager = XinanUserInfoManager.getInstance();
        infoManager.logout();
        infoManager.login(number, loginStateHandler);
        loggedIn = true;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("flowNo", String.valueOf(flowNo));
        // On success: open the pending frame, report status 1 and query the last-login info. On
        // failure while MiddlewareProxy reports isRzrqLogined, only the last-login query runs and
        // nothing is reported. On any other failure: run the account query, whose callback opens
        // the pending frame, and report status 0.
        if (success) {
            executePendingFrame();
            map.put("loginStatus", "1");
            JumpSdkManager.getInstance().report(map);
            LastLoginRequest request = new LastLoginRequest();
            request.request();
        }
        else {
            if (MiddlewareProxy.isRzrqLogined()) {
                LastLoginRequest request = new LastLoginRequest();
                request.request();
            }
            else {
                accountRequest.request();
                map.put("loginStatus", "0");
                JumpSdkManager.getInstance().report(map);
            }
        }
    }

    @Override
    public void parseRuntimeParam(BridgeMessage globalData) {
        if (userLoginView != null) {
            userLoginView.parseRuntimeParam(globalData);
        }
        // Cleared on every call, so bundled data survives only until the next parameter delivery
        // that is not of type 64.
        pendingData = null;
        if (globalData != null) {
            int type = globalData.getType();
            Object value = globalData.getData();
            // A LoginType payload checks the matching radio, which switches the embedded view
            // through onCheckedChanged.
            if (value instanceof LoginType) {
                LoginType loginType = (LoginType) value;
                if (loginType.equals(LoginType.USER)) {
                    userRadio.setChecked(true);
                }
                if (loginType.equals(LoginType.NONUSER)) {
                    nonuserRadio.setChecked(true);
                }
            }
            // Type 5 stores the frame backToBefore returns to, and type 8 stores the flow number
            // sent with login reports. Both require an Integer payload, or the cast throws
            // ClassCastException.
            if (type == 5) {
                pendingFrameId = (Integer) globalData.getData();
            }
            else if (type == 64 && globalData.getData() instanceof BundledRequest) {
                pendingData = (BundledRequest) globalData.getData();
            }
            else if (type == 8) {
                flowNo = (Integer) globalData.getData();
            }
        }
    }

    @Override
    public void receive(ResponseData responseData) {
    }

    @Override
    public void request() {
        if (userLoginView != null) {
            userLoginView.request();
        }
    }

    /**
     * Issued after a failed login when isRzrqLogined is false; the callback set in
     * onPageFinishInflate consumes its result.
     */
    private BaseQueryRequest accountRequest = new BaseQueryRequest() {

        @Override
        public int getFrameId() {
            return 2602;
        }

        @Override
        public String getRequestKey() {
            return "ptaccount";
        }

        @Override
        public int getPageId() {
            return 20281;
        }
    };

    @Override
    public void unlock() {
        userLoginView.unlock();
    }

    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    public class LoginStateHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Any message clears the awaiting flag, which lets onBackground drop the return target
            // again.
            loggedIn = false;
            XinanUserInfoManager manager = XinanUserInfoManager.getInstance();
            // 用户登录成功
            if (msg.what == 100) {
                // For what 100, a user of type 2 marks the non-combined state and refreshes with
                // frame 5012 when no return frame is pending. In every case the page then returns
                // to the pending frame, if one is set.
                UserInfo user = manager.getActiveUser();
                if (user != null && user.getUserType() == 2) {
                    setNonuserState(true);
                    if (pendingFrameId == 0) {
                        sendRefreshAction();
                    }
                }
                backToBefore();
            }
            // 用户信息查询失败时
            else if (msg.what == 101) {
                // A null obj stays null here, so a null message shows the default text.
                String usermac = msg.obj != null ? String.valueOf(msg.obj) : null;
                // arg1 picks the reaction. -1 shows the text; -2 shows the non-combined error
                // dialog only when the login type is NONUSER. Any other value shows the text
                // unless it is exactly "[]".
                int tipId = msg.arg1;
                String tips = "";
                if (null != usermac && !"".equals(usermac)) {
                    tips = usermac;
                }
                else {
                    tips = "用户信息查询失败";
                }
                if (tipId == -1) {
                    showToast(tips);
                }
                else if (tipId == -2) {
                    LoginType loginType = manager.getLoginType();
                    if (LoginType.NONUSER == loginType) {
                        showNonuserError();
                    }
                }
                else {
                    if ("[]".equals(tips)) {
                        return;
                    }
                    showToast(tips);
                }
            }
        }

        public void showToast(String usermac) {

        }
    }

    /**
     * 
     * 描述：上次登录账户信息查询
     * 
     */
    public class LastLoginRequest implements ServerDataClient {

        private LastLoginRequest() {
        }

        @Override
        public void receive(ResponseData responseData) {
            // A non-empty ResultMessage text is shown as a tip. The receiver unregisters itself
            // after any response, whatever its type.
            if (responseData instanceof ResultMessage) {
                ResultMessage storageWithInfo = (ResultMessage) responseData;
                String last_num = storageWithInfo.getMessage();
                if (!TextUtils.isEmpty(last_num)) {
                    showUiMessage("上次登录信息", last_num);
                }
            }
            ReceiverInstanceRegistry.unregister(this);
        }

        private int registerReceiver() {
            // If the registry is full, the exception is only printed and request id 0 is still
            // sent.
            int requestId = 0;
            try {
                requestId = ReceiverInstanceRegistry.register(this);
            }
            catch (QueueFullException e) {
                e.printStackTrace();
            }
            return requestId;
        }

        @Override
        public void request() {
            // Registration happens at request time, so each call to request registers this
            // instance again for one reply.
            MiddlewareProxy.request(3100, 22480, registerReceiver(), "");
        }
    }
}
