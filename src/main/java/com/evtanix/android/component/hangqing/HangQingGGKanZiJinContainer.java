/*
 * Switches this screen between a login prompt and the data table each time it comes to the
 * foreground. onFinishInflate binds the table, login layout and login button and reads a
 * login-mode flag. It must run before onComponentContainerForeground, which uses those views with
 * no null check. refreshLoginState shows the prompt only when the middleware reports temporary
 * user info. Tapping the login button logs a statistics event, then either opens the standard
 * login or dispatches a frame jump, depending on the flag.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;
import unnamed.ViewFactory;
import unnamed.AbstractUIManager;
import unnamed.LoginManager;
import unnamed.BaseComponentContainer;
import unnamed.StatisticsUtil;
import unnamed.GotoFrameAction;

/**
 * 看资金界面
 *
 */
public class HangQingGGKanZiJinContainer extends RelativeLayout
        implements BaseComponentContainer, View.OnClickListener {

    private HangQingGGKanZiJin table = null;
    private RelativeLayout loginLayout = null;
    private Button loginButton = null;

    // 是否需要手机号码验证码方式登录
    private int phoneNumVerifyType;

    public HangQingGGKanZiJinContainer(Context context) {
        super(context);
    }

    public HangQingGGKanZiJinContainer(Context context, AttributeSet attr) {
        super(context, attr);
    }


    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitleBarView(ViewFactory.createTitleBarView(getContext()));
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerForeground() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        // The name is misleading: this only records whether refreshLoginState has already set
        // visibility, not whether the user is logged in.
        boolean isLogin = false;
        AbstractUIManager uim = MiddlewareProxy.getUiManager();
        // The login check runs only for frames 2357 and 2358, or when there is no UI manager or
        // current page. Any other current frame goes straight to showing the table.
        if (uim != null && uim.getCurrentPage() != null) {
            int frameid = uim.getCurrentPage().getFrameId();
            if (frameid == 2357 || frameid == 2358) {
                refreshLoginState();
                isLogin = true;
            }
        } else {
            refreshLoginState();
            isLogin = true;
        }
        // For example, if the current frame id is 1000, the table is shown and the prompt hidden,
        // even for a temporary user.
        if (!isLogin) {
            loginLayout.setVisibility(View.GONE);
            table.setVisibility(View.VISIBLE);
        }
    }

    private void refreshLoginState() {
        if (MiddlewareProxy.isUserInfoTemp()) {
            loginLayout.setVisibility(View.VISIBLE);
            table.setVisibility(View.GONE);
            // The button background and tips1 colour are re-read from the theme on every refresh,
            // so a theme change is picked up the next time the screen comes to the foreground.
            loginButton.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.jiaoyi_login_btn_normal));
            TextView tips1 = (TextView) findViewById(R.id.tips1);
            tips1.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        } else {
            loginLayout.setVisibility(View.GONE);
            table.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        table = (HangQingGGKanZiJin) findViewById(R.id.table);
        loginLayout = (RelativeLayout) findViewById(R.id.login_layout);
        loginButton = (Button) findViewById(R.id.login_button);
        loginButton.setOnClickListener(this);
        // This is read once, at inflate, with a default of 0. A later change to the function value
        // is not seen by this view.
        phoneNumVerifyType = MiddlewareProxy.getFunctionManager().getFunctionValue("wt_login_is_phone_num_verify", 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_button) {
            StatisticsUtil.sendClickEvent("tongbuzixuan");
            // A value of 0 opens the standard login. Any other value dispatches a frame action
            // targeting 3064 through the middleware, with UI-thread running turned off.
            if (phoneNumVerifyType == 0) {
                LoginManager.getInstance().gotoLogin();
            } else {
                GotoFrameAction gfa = new GotoFrameAction(0, 3064);
                gfa.setRunningInUiThread(false);
                MiddlewareProxy.executorAction(gfa);
            }
        }
    }

}
