/*
 * Shows a notice panel whose text and button depend on whether XinanUserInfoManager has an active
 * user. onFinishInflate has to run before anything else, because it finds the message view and the
 * button and loads both notice strings. onForeground then picks one of those strings each time the
 * page comes forward. Pressing the button goes through onLoginClick to requestLogin, which asks
 * the middleware to open frame 2602. LoginHandler shows a toast when it receives a message whose
 * what equals HANDLER_LOGIN_FIRST.
 */
package com.evtanix.android.component.qs.xinan;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;
import unnamed.PageComponent;
import unnamed.RuntimeDataManager;
import unnamed.UserInfo;
import unnamed.SubStateMessage;
import unnamed.ToastUtil;
import unnamed.XinanUserInfoManager;

public class JDZZXYYBLoginXINAN extends LinearLayout implements PageComponent {

    private static final String TAG = "JDZZXYYBLoginXINAN";

    private RuntimeDataManager loginInfo;

    /**
     * Message code that LoginHandler reacts to. Messages with any other what value go to the base
     * Handler without a toast.
     */
    public static final int HANDLER_LOGIN_FIRST = 0x6;

    private TextView messageView;
    private Button messageButton;

    /**
     * These are static, so the strings loaded by the most recently inflated instance are shared by
     * every instance. onForeground reads them and depends on onFinishInflate having filled them.
     */
    private static String unloggedText;
    private static String restrictedText;

    /**
     * Built with the no-argument Handler constructor while fields are initialised, so it binds to
     * the Looper of the thread that constructs this view.
     */
    public Handler handler = new LoginHandler();

    public JDZZXYYBLoginXINAN(Context context) {
        super(context);
    }

    public JDZZXYYBLoginXINAN(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        messageView = (TextView) findViewById(R.id.tv_message);
        messageButton = (Button) findViewById(R.id.btn_message);

        unloggedText = getResources().getString(R.string.xi_wfck);
        restrictedText = getResources().getString(R.string.xi_wfgzx);
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(BridgeMessage paramMessage) {

    }

    @Override
    public void onForeground() {

        UserInfo activeUser = XinanUserInfoManager.getInstance().getActiveUser();
        // A cancelled state counts as logged out even when an active user object exists. Both
        // cases show the unlogged text together with the login button.
        if (activeUser == null || XinanUserInfoManager.getInstance().isCancelled()) {
            messageView.setText(unloggedText);
            messageButton.setVisibility(VISIBLE);
            // The listener is set again on every foreground pass. setOnClickListener replaces the
            // previous listener, so one click still sends one login request.
            messageButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLoginClick(JDZZXYYBLoginXINAN.this);
                }
            });
        } else {
            // With a valid, non-cancelled user the button is GONE, so no login path is offered and
            // the restricted text is shown.
            messageView.setText(restrictedText);
            messageButton.setVisibility(GONE);
        }

    }

    public static void onLoginClick(JDZZXYYBLoginXINAN jdzzxyybLogin) {
        jdzzxyybLogin.requestLogin();
    }

    private void requestLogin() {
        // Opens frame 2602 and passes sub-state 5/5026 as its runtime parameter.
        // setRunningInUiThread(false) is sent to the middleware executor together with the action.
        GotoFrameAction action = new GotoFrameAction(0, 2602);
        action.setRuntimeParam(new SubStateMessage(5, 5026));
        action.setRunningInUiThread(false);
        MiddlewareProxy.executorAction(action);
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {

    }

    public class LoginHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // msg.what is already an int. It is boxed here and unboxed again for the switch.
            int flag = Integer.valueOf(msg.what);
            switch (flag) {
                case HANDLER_LOGIN_FIRST:
                    ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first),
                            4000, 1).show();
                    break;
            }
            super.handleMessage(msg);
        }
    }

    public int OnNotifyProcess(String url) {
        return 0;
    }

    public void onPageFinishInflate() {

    }

    public void onActivity() {

    }
}
