/*
 * Logs a trade account in and drives the bank-to-securities transfer page 1234 and its reverse,
 * page 1235, against the test server. login fills the hexin field that open needs, so it must run
 * first in each test; open jumps by GotoFrameAction, waits for the page id and returns the page
 * view. Both tests first click transfer with only the passwords filled, to get the missing-amount
 * dialog. They then move 100, confirm, and read the new available cash from a dialog's text.
 */
package com.evtanix.plat.android;

import static com.evtanix.plat.android.HoldingsCapitalTest.dialogWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.android.weituo.transfer.in.HSTransferInView;
import com.evtanix.android.weituo.transfer.out.HSTransferOutView;
import com.evtanix.android.weituo.view.ClearableEditText;
import com.evtanix.middleware.MiddlewareProxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.GotoFrameAction;

/**
 * Job 49: the Shanghai/Shenzhen bank to securities transfer (page 1234, HSTransferInView) after a trade login: the
 * bank comes from the server's stand-in, an empty amount is refused, a confirmed transfer moves the cash; and back
 * from securities to the bank (page 1235, HSTransferOutView).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HSTransferTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    private Activity hexin;

    /**
     * Fails the test, rather than returning null, when the frame does not turn current or its view
     * cannot be found.
     */
    private View open(int frame, Class<?> page) throws Exception {
        MiddlewareProxy.executorAction(new GotoFrameAction(1, frame));
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == frame);
        assertEquals("frame " + frame + " is current", frame, MiddlewareProxy.getCurrentPageId());
        View shown = StartTest.find(hexin.getWindow().getDecorView(), page);
        assertNotNull(page.getSimpleName() + " shows", shown);
        return shown;
    }

    /**
     * The id must name a ClearableEditText; the text goes into its inner EditText.
     */
    private static void type(View page, int id, String text) {
        ((ClearableEditText) page.findViewById(id)).getEditText().setText(text);
    }

    private void login() throws Exception {
        // The signing certificate is installed before the activity starts.
        StartMain.installSigningCertificate();
        hexin = StartMain.openHexin(new Intent(), 30, StartMain::authed);
        MiddlewareProxy.getUserInfo().setUserId("20001");
        View login = open(2602, WeituoLogin.class);
        assertTrue(StartMain.idle(hexin, 10,
                a -> ((TextView) login.findViewById(R.id.yyb_view)).getText().toString().equals("上海营业部")));
        CreditBuyTest.typeLogin(login, "100001", "111111");
        login.findViewById(R.id.weituo_btn_login).performClick();
        // Waits on page 2607 only, with a longer limit than open's wait.
        assertTrue("logged in", StartMain.idle(hexin, 30, a -> MiddlewareProxy.getCurrentPageId() == 2607));
    }

    @Test
    public void aConfirmedTransferMovesTheCash() throws Exception {
        login();

        View page = open(1234, HSTransferInView.class);
        assertTrue("the bank shows", StartMain.idle(hexin, 10,
                a -> ((TextView) page.findViewById(R.id.bank_name)).getText().toString().equals("工商银行")));
        // Dismissing every dialog shown so far leaves only dialogs opened after this point showing
        // for the text lookups below.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss(); // the first visit's help
        }

        // an empty amount is refused before anything is sent
        type(page, R.id.bank_password, "123456");
        // Both passwords are filled but the amount is left empty, so the dialog that follows comes
        // from the missing amount alone.
        type(page, R.id.deal_password, "111111");
        page.findViewById(R.id.button_transfer).performClick();
        String noAmount = hexin.getString(R.string.wt_transfer_money);
        assertTrue("the amount is asked for", StartMain.idle(hexin, 5, a -> dialogWith(noAmount) != null));
        // Dismissed before the amount is typed, so it does not stay over the page for the next
        // click.
        dialogWith(noAmount).dismiss();

        type(page, R.id.transfer_money, "100");
        page.findViewById(R.id.button_transfer).performClick();
        assertTrue("the transfer's confirm shows", StartMain.idle(hexin, 10, a -> dialogWith("您是否确认转账") != null));
        dialogWith("您是否确认转账").findViewById(R.id.ok_btn).performClick();
        // Expected is 100000.00 plus the 100 moved in: 100100.00.
        assertTrue("the cash moved", StartMain.idle(hexin, 10, a -> dialogWith("可用资金：100100.00") != null));
    }

    /** Page 1235 (HSTransferOutView): cash goes back to the bank; an empty amount is refused first. */
    @Test
    public void aConfirmedTransferOutMovesTheCashBack() throws Exception {
        login();
        View page = open(1235, HSTransferOutView.class);
        // Waits for both the bank name and the cash that can go back, 100000.00, before anything
        // is typed.
        assertTrue("the bank and the cash that can go show", StartMain.idle(hexin, 10,
                a -> ((TextView) page.findViewById(R.id.bank_name)).getText().toString().equals("工商银行")
                        && ((TextView) page.findViewById(R.id.bank_money_view)).getText().toString().equals("100000.00")));

        type(page, R.id.bank_password, "123456");
        type(page, R.id.deal_password, "111111");
        page.findViewById(R.id.button_transfer).performClick();
        String noAmount = hexin.getString(R.string.wt_transfer_money);
        assertTrue("the amount is asked for", StartMain.idle(hexin, 5, a -> dialogWith(noAmount) != null));
        dialogWith(noAmount).dismiss();

        type(page, R.id.transfer_money, "100");
        page.findViewById(R.id.button_transfer).performClick();
        assertTrue("the transfer's confirm shows", StartMain.idle(hexin, 10, a -> dialogWith("您是否确认转账") != null));
        dialogWith("您是否确认转账").findViewById(R.id.ok_btn).performClick();
        // 100000.00 less the 100 moved out gives 99900.00, which must show both in the dialog and
        // in the page's cash field.
        assertTrue("the cash moved", StartMain.idle(hexin, 10, a -> dialogWith("可用资金：99900.00") != null
                && ((TextView) page.findViewById(R.id.bank_money_view)).getText().toString().equals("99900.00")));
    }
}
