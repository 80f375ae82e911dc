/*
 * Drives the bound-account pages under Robolectric against a QuoteServer that is started before
 * each test and stopped after it. Each test opens the app and sets the middleware user's id to
 * USER. It then puts trade accounts into WeituoAccountManager and a quick-login binding into
 * AccountManager, and jumps to a frame through MiddlewareProxy with the bound account carried in a
 * BridgeMessage. The page is worked by touches, typed text and clicks, and StartMain.idle waits
 * for the page id, the trade login state or a dialog's text. The hexin field is set inside each
 * test and read by every wait that follows.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evtanix.android.component.pwdseting.BandingProtectPasswordKeyDialogView;
import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.android.weituo.moni.HXMoniSlideListView;
import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.android.weituo.ykfx.View.WeiTuoLoginBindListPage;
import com.evtanix.middleware.MiddlewareProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.QuoteServer;
import unnamed.AccountInfo;
import unnamed.AccountManager;
import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;
import unnamed.UserInfo;
import unnamed.WeituoAccountManager;
import unnamed.YybInfo;

/**
 * Job 42: the bound trade accounts' list (frame 12602, WeiTuoLoginBindListPage) as AccountSwitchDialog opens it: the
 * account bound for quick login (its password kept in the binding) and the one not bound; tapping the bound one logs
 * it in with the kept password at the trade server's stand-in, and a kept password the server no longer takes is
 * refused with its message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BindListTest {
    /**
     * Used both as the middleware user's id and as the key under which bindings and the protect
     * password are cleared and saved.
     */
    private static final String USER = "20001";

    /**
     * A new server for each test; stopServer runs after each test even when it fails, so no server
     * outlives its test.
     */
    private QuoteServer server;
    private Activity hexin;

    @Before
    public void startServer() throws Exception {
        server = StartMain.startServer();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /**
     * Builds a KIND_1 trade account at a branch whose qsid is "88", the same value the bindings
     * below are saved with, and registers it with the shared WeituoAccountManager. The returned
     * object is what the bridge messages hand to the pages.
     */
    private static AccountInfo account(String id) {
        AccountInfo account = AccountInfo.create(AccountInfo.KIND_1);
        account.setAccount(id);
        YybInfo branch = new YybInfo("测试证券", "上海营业部", 0);
        branch.qsid = "88";
        account.setAccountTypeInfo(branch);
        account.setLastUpdateTime(System.currentTimeMillis());
        WeituoAccountManager.getInstance().addAccount(account);
        return account;
    }

    /** User 20001 with the trade accounts 100001 (bound, keeping the password) and 100002; the list opened. */
    private HXMoniSlideListView open(String keptPassword) throws Exception {
        hexin = StartMain.openHexin(new Intent(), 30, StartMain::authed);
        UserInfo user = MiddlewareProxy.getUserInfo();
        user.setUserId(USER);
        user.setName("tester");
        // The account list lives in a singleton, so it is emptied first; otherwise accounts added
        // by an earlier test would also show in the lists checked below.
        WeituoAccountManager.getInstance().getAccounts().clear();
        AccountInfo bound = account("100001");
        account("100002");
        // Clearing first leaves exactly one binding, the one for 100001. That is why the bound
        // list must have one row, while 100002 has none and lands in the unbound list.
        AccountManager.getInstance().clearBindings(USER);
        AccountManager.getInstance().saveBindingInfo(USER, new BindingWTInfo("88", "100001", keptPassword, "tester",
                null, "", AccountInfo.KIND_1, "", "0", BindingWTInfo.BIND_TYPE_QUICK), true, false);
        GotoFrameAction action = new GotoFrameAction(0, 12602);
        action.setBridgeMessage(new BridgeMessage(51, bound));
        MiddlewareProxy.executorAction(action);
        // A predicate that is never true makes idle run the looper for its whole wait, letting the
        // frame switch finish before the page id is read.
        StartMain.idle(hexin, 1, a -> false);
        assertEquals("the list frame is current", 12602, MiddlewareProxy.getCurrentPageId());
        WeiTuoLoginBindListPage page = (WeiTuoLoginBindListPage) StartTest.find(hexin.getWindow().getDecorView(),
                WeiTuoLoginBindListPage.class);
        assertNotNull("the list shows", page);
        HXMoniSlideListView bindList = page.findViewById(R.id.bindlist);
        assertEquals("one bound account", 1, bindList.getChildCount());
        // each row shows the account as the settings mask it
        assertTrue(StartMain.texts(bindList).toString(),
                StartMain.texts(bindList).contains(" " + AccountInfo.maskByConfig(hexin, "100001")));
        assertTrue(StartMain.texts(page.findViewById(R.id.nobindlist))
                .contains(" " + AccountInfo.maskByConfig(hexin, "100002")));
        return bindList;
    }

    /**
     * Sends a down and an up at the same point, a quarter of the row's width in and half its
     * height down. They go to the list, not the row, so the list's own touch handling picks the
     * row; the row's left and top are already in the list's coordinates. The up follows 50 ms
     * later, short enough to read as a tap, not a long press.
     */
    private static void tap(View list, View row) {
        long now = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 4f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aBoundAccountLogsInWithItsKeptPassword() throws Exception {
        // "111111" is the password the server takes for 100001, as the trade logins in the other
        // tests use it, so the kept password is good.
        HXMoniSlideListView bindList = open("111111");
        tap(bindList, bindList.getChildAt(0));
        assertTrue("the trade session is logged in",
                StartMain.idle(hexin, 10, a -> MiddlewareProxy.getmRuntimeDataManager().isWeituoLogin()));
        assertTrue("the trade home is current", StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2607));
        assertEquals("100001", WeituoAccountManager.getInstance().getLatestAccount().getAccount());
    }

    @Test
    public void aKeptPasswordTheServerRefusesShowsItsMessage() throws Exception {
        // "999999" is not the password the server takes for 100001, so the login sent with it is
        // refused.
        HXMoniSlideListView bindList = open("999999");
        tap(bindList, bindList.getChildAt(0));
        assertTrue("the server's message shows: " + CreditBuyTest.dialogTexts(),
                StartMain.idle(hexin, 10, a -> CreditBuyTest.dialogTexts().contains("交易密码错误，请重新输入")));
        assertEquals("the list stays", 12602, MiddlewareProxy.getCurrentPageId());
    }

    /**
     * The protect password: my assets (frame 2250) of a bound account that has no password and no bind key yet ask for
     * the protect password set when binding; a wrong one is refused with the tries left, the right one goes on to the
     * account's login (the bind-key login opens the trade login page; it sends nothing itself).
     */
    @Test
    public void myAssetsOfABoundAccountAskForTheProtectPassword() throws Exception {
        // Set up like open, but only the id is given to the user and no list is opened; the bound
        // account goes straight to frame 2250.
        hexin = StartMain.openHexin(new Intent(), 30, StartMain::authed);
        MiddlewareProxy.getUserInfo().setUserId(USER);
        WeituoAccountManager.getInstance().getAccounts().clear();
        AccountInfo bound = account("100001");
        AccountManager.getInstance().clearBindings(USER);
        AccountManager.getInstance().saveBindingInfo(USER, new BindingWTInfo("88", "100001", "111111", "tester",
                null, "", AccountInfo.KIND_1, "", "0", BindingWTInfo.BIND_TYPE_QUICK), true, false);
        // The protect password the dialog checks against: 246802 below differs from it and 135790
        // matches.
        AccountManager.getInstance().saveBindPassword(USER, "135790");
        GotoFrameAction assets = new GotoFrameAction(1, 2250);
        assets.setBridgeMessage(new BridgeMessage(51, bound));
        MiddlewareProxy.executorAction(assets);
        assertTrue("the protect password is asked for: " + CreditBuyTest.dialogTexts(),
                StartMain.idle(hexin, 5, a -> CreditBuyTest.dialogTexts().contains("请输入保护密码")));
        BandingProtectPasswordKeyDialogView dialog = (BandingProtectPasswordKeyDialogView) StartTest.find(
                HoldingsCapitalTest.dialogWith("请输入保护密码").getWindow().getDecorView(),
                BandingProtectPasswordKeyDialogView.class);
        android.widget.EditText input = (android.widget.EditText) StartTest.find(dialog, android.widget.EditText.class);

        // Only the text is set and no button is pressed; the typed digits alone start the check.
        input.setText("246802");
        assertTrue("a wrong one is refused: " + CreditBuyTest.dialogTexts(),
                StartMain.idle(hexin, 2, a -> CreditBuyTest.dialogTexts().contains("保护密码错误，还可以尝试9次")));
        // The error's OK button is what empties the field, as checked next, ready for the second
        // try.
        HoldingsCapitalTest.dialogWith("保护密码错误，还可以尝试9次").findViewById(R.id.ok_btn).performClick();
        assertEquals("its digits are cleared", "", input.getText().toString());

        input.setText("135790");
        assertTrue("the account's login opens", StartMain.idle(hexin, 5,
                a -> StartTest.find(a.getWindow().getDecorView(), WeituoLogin.class) != null));
        assertTrue("the dialog closed", HoldingsCapitalTest.dialogWith("请输入保护密码") == null);
    }
}
