/*
 * Wraps the table with a login prompt. On each foreground, when the resource flag is on and the
 * user info is temporary, the login layout is shown and the table hidden; otherwise the table is
 * shown. onFinishInflate looks up the table, login layout and button and must run before the first
 * foreground, which uses them. Tapping the login button records a click and starts login.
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

import unnamed.BaseComponentContainer;
import unnamed.LoginManager;
import unnamed.StatisticsUtil;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

/**
 * 自选股 看资金
 */

public class HangQingSelfCodeKanZiJinContainer extends RelativeLayout implements BaseComponentContainer ,View.OnClickListener{
    private Button loginButton;
    private RelativeLayout loginLayout;
    private HangQingSelfCodeKanZiJin kanZiJinTable;
    public HangQingSelfCodeKanZiJinContainer(Context context) {
        super(context);
    }

    public HangQingSelfCodeKanZiJinContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setRightView(ViewFactory.createSearchView(getContext()));
        return titleStruct;
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerForeground() {
        // Colors are reapplied on every foreground, so a theme change made while the page was
        // hidden shows on return.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        boolean is_temp_user = getResources().getBoolean(R.bool.hq_selfcode_kanzijin_check_tempuser);
        // Same flag and check as HangQingSelfCodeKanZiJin.request, so the hidden table also sends
        // no requests.
        if (is_temp_user && MiddlewareProxy.isUserInfoTemp()) {
            loginLayout.setVisibility(VISIBLE);
            kanZiJinTable.setVisibility(GONE);
            loginButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_btn_normal));
            TextView tips1 = (TextView) findViewById(R.id.tips1);
            tips1.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        } else {
            loginLayout.setVisibility(GONE);
            kanZiJinTable.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        kanZiJinTable = (HangQingSelfCodeKanZiJin) findViewById(R.id.table);
        loginLayout = (RelativeLayout) findViewById(R.id.login_layout);
        loginButton = (Button) findViewById(R.id.login_button);
        // This container is the listener, and onClick checks the view id, so only the login button
        // acts.
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.login_button) {
            StatisticsUtil.recordClick("tongbuzixuan");
            LoginManager.getInstance().gotoLogin();
        }
    }
}
