/*
 * Hosts a trading screen container that, when brought to the foreground, checks that the latest
 * account from WeituoAccountManager is a credit or HK account, and otherwise dispatches a
 * frame-jump action instead of going on. When the account passes the check, it records through
 * StatisticsUtil whether that account is simulated or live. The lifecycle, menu, spinner-selection
 * and key callbacks do no work of their own here. refresh only records a statistics event tagged
 * with the current account.
 */
package com.evtanix.android.weituo.hkustrade;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.evtanix.middleware.MiddlewareProxy;

import unnamed.AccountInfo;
import unnamed.BaseComponentContainer;
import unnamed.CreditAccount;
import unnamed.GotoFrameAction;
import unnamed.HkAccount;
import unnamed.StatisticsUtil;
import unnamed.TitleStruct;
import unnamed.WeituoAccountManager;
import unnamed.WeituoUtils;

public class WeiTuoActionbarFrame extends RelativeLayout implements AdapterView.OnItemSelectedListener, BaseComponentContainer {
    public static final int BACKTOMAIRU = 1;
    public static final int BACKTOMAICHU = 2;
    public static int curFrameid;
    /**
     * 模拟环境
     */
    private static final String MONI = "moni";

    /**
     * 实盘环境
     */
    private static final String SHIPAN = "shipan";
    
    public static int lastPosition;
    
    public WeiTuoActionbarFrame(Context context) {
        super(context);
    }

    public WeiTuoActionbarFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeiTuoActionbarFrame(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A null account, or any type other than CreditAccount and HkAccount, takes the else branch.
     * So this check also has the side effect of running a GotoFrameAction with BACKTOMAIRU as its
     * first argument before returning false.
     */
    private boolean isTradeAccountValid() {
    	AccountInfo account = WeituoAccountManager.getInstance().getLatestAccount();
        if (account instanceof CreditAccount) {
        	return true;
        } else if (account instanceof HkAccount) {
            return true;
        }else {
            MiddlewareProxy.executorAction(new GotoFrameAction(WeiTuoActionbarFrame.BACKTOMAIRU, 2628));
            return false;
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    public void refresh() {
        // The event name is "shuaxin." followed by whatever WeituoUtils.getAccount returns; for
        // example, an account of 123 gives "shuaxin.123".
        String name = String.format("shuaxin.%s", WeituoUtils.getAccount());
        StatisticsUtil.recordEvent(name);
    }

    @Override
    public void onComponentContainerForeground() {
        if (!isTradeAccountValid()) return;
        // The account is fetched again after the check, and an account with no type info records
        // no mode at all.
        AccountInfo account = WeituoAccountManager.getInstance().getLatestAccount();//模拟or实盘
        if (account != null && account.getAccountTypeInfo() != null) {
            if (account.getAccountTypeInfo().isMoni) {
                StatisticsUtil.recordAccountMode(MONI);
            } else {
                StatisticsUtil.recordAccountMode(SHIPAN);
            }
        }
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
