package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evtanix.android.weituo.moni.HXMoniSlideListView;
import com.evtanix.android.weituo.ykfx.View.WeiTuoLoginBindListPage;
import com.evtanix.middleware.MiddlewareProxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.AccountInfo;
import unnamed.AccountManager;
import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;
import unnamed.WeituoAccountManager;

/**
 * Job 42, binding after a trade login (apart from BindListTest, whose tests start without a trade login): the trade
 * home binds the account logged in at the trade server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BindAfterLoginTest {
    private static final String USER = "20001";

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    /** With the broker's switch to bind after a trade login: the trade home binds the account logged in at the trade
     *  server, and the bound list shows it. */
    @Test
    public void theTradeLoginBindsTheAccount() throws Exception {
        java.lang.reflect.Field values = com.evtanix.app.QsConfigManager.class
                .getDeclaredField("fmanagerValues");
        values.setAccessible(true);
        java.util.HashMap<String, Integer> broker = new java.util.HashMap<>();
        broker.put("weituo_login_need_bind_account", 10000);
        Object kept = values.get(com.evtanix.app.QsConfigManager.getInstance());
        values.set(com.evtanix.app.QsConfigManager.getInstance(), broker);
        AccountManager.getInstance().clearBindings(USER);
        Activity hexin;
        try {
            hexin = CreditBuyTest.loginTrade();
        } finally {
            values.set(com.evtanix.app.QsConfigManager.getInstance(), kept);
        }
        AccountInfo account = WeituoAccountManager.getInstance().getCurrentAccount();
        assertTrue("the account is bound", StartMain.idle(hexin, 10,
                a -> AccountManager.getInstance().findAccount(USER, account) != null));

        GotoFrameAction action = new GotoFrameAction(0, 12602);
        action.setBridgeMessage(new BridgeMessage(51, account));
        MiddlewareProxy.executorAction(action);
        StartMain.idle(hexin, 1, a -> false);
        WeiTuoLoginBindListPage page = (WeiTuoLoginBindListPage) StartTest.find(hexin.getWindow().getDecorView(),
                WeiTuoLoginBindListPage.class);
        HXMoniSlideListView bindList = page.findViewById(R.id.bindlist);
        assertEquals("the bound account shows", 1, bindList.getChildCount());
        assertEquals("the logged-in account reads as logged in", "已登录",
                ((com.evtanix.android.weituo.ykfx.View.BindAccountSlideView) bindList.getChildAt(0)).getBindButton().getText().toString());
    }
}
