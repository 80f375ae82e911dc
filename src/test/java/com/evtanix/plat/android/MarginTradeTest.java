package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evtanix.android.weituo.jhlc.JhlcAsssts;
import com.evtanix.android.weituo.rzrq.GuoJinRzrqChangePassword;
import com.evtanix.android.weituo.rzrq.RzrqChangePasswordPageNavi;
import com.evtanix.android.weituo.rzrq.RzrqXgsg;
import com.evtanix.android.weituo.rzrq.RzrqZxMqhq;
import com.evtanix.android.weituo.rzrq.RzrqHyzqApplyPLDeal;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.GotoFrameAction;

/**
 * Job 55: the credit account's password change (page 566). The user opens it, leaves the old password empty and is
 * told to enter it (the change itself, reqctrl 2027 on frame 2605, page 2016, with the server: MarginPagesTest).
 * Contract extension (page 594): the user can agree only after ticking the risk disclosure; the agreement goes out (2695/20037), the server's answer shows and its OK opens the electronic agreement's signing (frame 3052). Job 50: the credit menu's
 * password navigation (page 565) shows the trade password change while its bar is off. The buy to return shares
 * (page 608) and the credit new-stock subscription (page 369) ask for a stock before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MarginTradeTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void changePasswordAsksForTheOldOneFirst() throws Exception {
        View window = open(566);
        GuoJinRzrqChangePassword page = (GuoJinRzrqChangePassword) StartTest.find(window, GuoJinRzrqChangePassword.class);
        assertNotNull("the password change page shows", page);

        ((EditText) page.findViewById(R.id.new_pass_et)).setText("123456");
        ((EditText) page.findViewById(R.id.new_pass_again_et)).setText("123456");
        page.findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("an empty old password is refused", alert);
        assertEquals("请输入原密码！", shadowOf(alert).getMessage().toString());
    }

    @Test
    public void passwordNavigationShowsTheTradePasswordChange() throws Exception {
        View window = open(565);
        View navi = StartTest.find(window, RzrqChangePasswordPageNavi.class);
        assertNotNull("the password navigation shows", navi);
        assertEquals("its bar is hidden while the function is off", View.GONE,
                navi.findViewById(R.id.navi_buttonbar).getVisibility());
        GuoJinRzrqChangePassword page = (GuoJinRzrqChangePassword) StartTest.find(navi, GuoJinRzrqChangePassword.class);
        page.findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("an empty old password is refused", alert);
        assertEquals("请输入原密码！", shadowOf(alert).getMessage().toString());
    }

    @Test
    public void buyToReturnAsksForTheStockFirst() throws Exception {
        View window = open(608);
        RzrqZxMqhq page = (RzrqZxMqhq) StartTest.find(window, RzrqZxMqhq.class);
        assertNotNull("the buy to return page shows", page);
        page.findViewById(R.id.btn_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the trade server's own answers to the page (the login here is the app's state alone) may show beside it
        assertTrue("an empty code is refused: " + CreditBuyTest.dialogTexts(),
                CreditBuyTest.dialogTexts().contains("请输入股票代码"));
    }

    @Test
    public void newStockSubscriptionAsksForTheStockFirst() throws Exception {
        View window = open(369);
        RzrqXgsg page = (RzrqXgsg) StartTest.find(window, RzrqXgsg.class);
        assertNotNull("the credit new-stock subscription shows", page);
        page.findViewById(R.id.btn_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the trade server's own answers to the page (the login here is the app's state alone) may show beside it
        assertTrue("an empty code is refused: " + CreditBuyTest.dialogTexts(),
                CreditBuyTest.dialogTexts().contains("请输入股票代码"));
    }

    @Test
    public void newStockSubscriptionTakesBackAPriceStartingWithAPoint() throws Exception {
        View window = open(369);
        RzrqXgsg page = (RzrqXgsg) StartTest.find(window, RzrqXgsg.class);
        EditText price = page.findViewById(R.id.stockprice);
        // a point typed first into the empty price is refused: the field is empty again, the page goes on
        price.setText(".");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the point is taken back", "", price.getText().toString());
        price.setText("5");
        assertEquals("a price can still be typed", "5", price.getText().toString());
    }

    @Test
    public void newStockSubscriptionTakesATableReply() throws Exception {
        View window = open(369);
        RzrqXgsg page = (RzrqXgsg) StartTest.find(window, RzrqXgsg.class);
        // a table sent to the page (code 2102, name 2103): the page lists no holdings, so its list stays hidden
        StuffTableStruct table = new StuffTableStruct(1, 2);
        table.setColumn(0, 2102, "", 0x2000, new String[] {"600000"}, new int[] {0});
        table.setColumn(1, 2103, "", 0x2000, new String[] {"浦发银行"}, new int[] {0});
        page.receive(table);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.findViewById(R.id.stock_search).getVisibility());
        page.findViewById(R.id.btn_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the page goes on: " + CreditBuyTest.dialogTexts(), CreditBuyTest.dialogTexts().contains("请输入股票代码"));
    }

    @Test
    public void contractExtensionNeedsTheDisclosureTicked() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        RzrqHyzqApplyPLDeal page = (RzrqHyzqApplyPLDeal) CreditBuyTest.open(hexin, 594, RzrqHyzqApplyPLDeal.class);
        Button agree = page.findViewById(R.id.btn_confirm);
        assertFalse("agreeing waits for the tick", agree.isEnabled());
        ((CheckBox) page.findViewById(R.id.check_box)).setChecked(true);
        assertTrue(agree.isEnabled());
        agree.performClick();
        assertTrue("the server's answer shows: " + CreditBuyTest.dialogTexts(),
                CreditBuyTest.idle(10, () -> CreditBuyTest.dialogTexts().contains("风险揭示书签署成功")));
        // its OK goes on to the electronic agreement's signing (frame 3052, JhlcAsssts)
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue("the agreement's signing opens", CreditBuyTest.idle(5, () -> MiddlewareProxy.getCurrentPageId() == 3052
                && StartTest.find(hexin.getWindow().getDecorView(), JhlcAsssts.class) != null));
    }

    /** Starts the main screen and opens the frame as a menu item does, the user and trade logged in; returns the window. */
    static View open(int frame) throws Exception {
        return open(frame, true, frame);
    }

    /** Opens the frame logged in or not; the current frame is then the one given (2602, the trade login). */
    static View open(int frame, boolean loggedIn, int current) throws Exception {
        Activity hexin = StartMain.startHexin();
        if (loggedIn) {
            // as the user login and the trade login leave them (else a trade page opens the login page 2602)
            MiddlewareProxy.getUserInfo().setUserId("20001");
            unnamed.TradeSessionManager.getInstance().update(true, true);
        }
        MiddlewareProxy.executorAction(new GotoFrameAction(0, frame));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the frame is current", current, MiddlewareProxy.getCurrentPageId());
        return hexin.getWindow().getDecorView();
    }
}
