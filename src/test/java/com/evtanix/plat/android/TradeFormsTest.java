package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.weituo.base.RiskTest_H5;
import com.evtanix.android.weituo.hkstock.TransactionHKStockNew;
import com.evtanix.android.weituo.ipo.YysgShpage;
import com.evtanix.android.weituo.yywt.OrderTransaction;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.QuoteServer;

import unnamed.GotoFrameAction;

/**
 * Trade forms of part trade-a opened on the frame or page id their callers send, for a logged-in trade session: what
 * each form refuses before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TradeFormsTest {

    private View open(int frame, Class<?> page) throws Exception {
        StartMain.installSigningCertificate();
        // the launcher's part: the connection service runs before the main screen
        Robolectric.buildService(CommunicationService.class).create().startCommand(0, 1);
        Activity hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        idle();
        // the app's user is logged in, as the user login leaves it
        MiddlewareProxy.getUserInfo().setUserId("20001");
        // and the trade session, as the trade login leaves it (else the frame opens the login page 2602)
        unnamed.SessionManager2.getInstance().update(true, true);
        MiddlewareProxy.executorAction(new GotoFrameAction(1, frame));
        idle();
        assertEquals("the frame is current", frame, MiddlewareProxy.getCurrentPageId());
        View shown = StartTest.find(hexin.getWindow().getDecorView(), page);
        assertNotNull("its page shows", shown);
        return shown;
    }

    /** Job 69: the tender offer's acceptance (frame 3872) asks for the offer code, then for a valid price. */
    @Test
    public void tenderOfferAsksForCodeThenPrice() throws Exception {
        View page = open(3872, YysgShpage.class);
        assertTrue(page.findViewById(R.id.btn_ok).performClick());
        idle();
        assertTrue(dialogTexts().toString(), dialogTexts().contains("请输入要约代码"));
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) page.findViewById(R.id.yysg_stock_code_et)).setText("600000");
        ((EditText) page.findViewById(R.id.yysg_sg_code_et)).setText("0");
        assertTrue(page.findViewById(R.id.btn_ok).performClick());
        idle();
        assertTrue(dialogTexts().toString(), dialogTexts().contains("请输入正确的申报价格!"));
    }

    /** Job 69: an offer code shows the stock, the offer's price and the shares held that may accept it; an acceptance
     *  within them the trade server confirms and takes. */
    @Test
    public void tenderOfferIsAcceptedWithinTheHolding() throws Exception {
        QuoteServer server = StartMain.startServer();
        try {
            Activity hexin = CreditBuyTest.loginTrade();
            View page = CreditBuyTest.open(hexin, 3872, YysgShpage.class);
            ((EditText) page.findViewById(R.id.yysg_stock_code_et)).setText("706001");
            TextView available = page.findViewById(R.id.yysg_ky_tv);
            assertTrue("the offer's stock and shares show", CreditBuyTest.idle(10,
                    () -> "2000股".equals(available.getText().toString())));
            TextView name = page.findViewById(R.id.yysg_stock_name_tv);
            assertTrue("with its name", name.getText().length() > 0);
            EditText price = page.findViewById(R.id.yysg_sg_code_et);
            assertEquals("and the offer's price", "10.50", price.getText().toString());

            ((EditText) page.findViewById(R.id.yysg_volume_et)).setText("1500");
            page.findViewById(R.id.btn_ok).performClick();
            assertTrue("within it the server asks to confirm", CreditBuyTest.idle(10,
                    () -> CreditBuyTest.dialogTexts().toString().contains("预受数量：1500")));
            ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
            assertTrue("and takes the acceptance", CreditBuyTest.idle(10,
                    () -> CreditBuyTest.dialogTexts().toString().contains("预受要约申报已提交")));
        } finally {
            server.stop();
        }
    }

    /** Job 64: the HK Connect buy page (page 631) refuses an order with no stock code. */
    @Test
    public void hkConnectBuyAsksForAStockCode() throws Exception {
        View page = open(631, TransactionHKStockNew.class);
        assertTrue(page.findViewById(R.id.btn_transaction).performClick());
        idle();
        assertEquals(page.getResources().getString(R.string.stock_code_input_first), ShadowToast.getTextOfLatestToast());
    }

    /** Job 45: the pre-order buy page (page 1414) refuses an order with no stock code. */
    @Test
    public void preOrderAsksForAStockCode() throws Exception {
        View page = open(1414, OrderTransaction.class);
        assertTrue(page.findViewById(R.id.btn_transaction).performClick());
        idle();
        assertTrue(dialogTexts().toString(), dialogTexts().contains(page.getResources().getString(R.string.stock_input_first)));
    }

    /** Job 53: the broker's risk test (page 1210) loads the broker's questionnaire page for the account. */
    @Test
    public void riskTestLoadsTheBrokersPage() throws Exception {
        View page = open(1210, RiskTest_H5.class);
        WebView webView = page.findViewById(R.id.risk_webview);
        assertEquals(page.getResources().getString(R.string.sdx_fxcp_h5_url), shadowOf(webView).getLastLoadedUrl());
    }

    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog shows", dialog);
        List<String> texts = new ArrayList<>();
        StartMain.collectTexts(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
