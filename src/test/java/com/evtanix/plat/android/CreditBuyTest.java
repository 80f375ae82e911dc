package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.android.weituo.rzrq.RzrqAssetDebtQuery;
import com.evtanix.android.weituo.rzrq.RzrqZxFinancingBuy;
import com.evtanix.android.weituo.rzrq.RzrqZxMqhk;
import com.evtanix.android.weituo.rzrq.RzrqZxSecuritySold;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;
import unnamed.StockItem;

/**
 * Job 55: a margin (financing) buy on page 690 with the trade server's stand-in keeping the credit account: the buy
 * is confirmed and raises the financing debt that the credit asset query (page 542) shows; a buy past the quota left
 * is refused with the server's message; a short sale (page 607) adds the shares owed; a sale to repay (page 691) shows
 * the debt and pays it back from its proceeds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CreditBuyTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    private Activity hexin;

    @Test
    public void creditOrdersRaiseTheDebtsAndAreRefusedPastTheQuota() throws Exception {
        hexin = loginTrade();
        assertEquals("no debt yet", "0.00", debt());

        RzrqZxFinancingBuy buy = (RzrqZxFinancingBuy) open(690, RzrqZxFinancingBuy.class);
        order(buy, "600000", "10.00", "1000");
        assertTrue("the server asks to confirm: " + dialogTexts(), idle(10, () -> dialogTexts().contains("融资买入确认")));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue("the order is placed: " + dialogTexts(),
                idle(10, () -> dialogTexts().stream().anyMatch(t -> t.startsWith("融资买入委托已成功提交"))));
        ShadowDialog.getLatestDialog().dismiss();

        assertEquals("the debt shown grows by the buy", "10000.00", debt());

        // a buy past the quota left (50000 less 10000) is refused
        buy = (RzrqZxFinancingBuy) open(690, RzrqZxFinancingBuy.class);
        order(buy, "600000", "10.00", "5000");
        assertTrue("the server refuses: " + dialogTexts(),
                idle(10, () -> dialogTexts().contains("可融资金额不足，可融资金额：40000.00")));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("the debt stays", "10000.00", debt());

        // a short sale (page 607) within the quota left: the shares owed show as a debt of their own
        RzrqZxSecuritySold sell = (RzrqZxSecuritySold) open(607, RzrqZxSecuritySold.class);
        ((EditText) sell.findViewById(R.id.auto_stockcode)).setText("600036");
        ((EditText) sell.findViewById(R.id.stockprice)).setText("35.00");
        ((EditText) sell.findViewById(R.id.stockvolume)).setText("100");
        sell.findViewById(R.id.btn_sell).performClick();
        assertTrue("the sale asks to confirm: " + dialogTexts(), idle(10, () -> dialogTexts().contains("专项融券卖出确认")));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue("the sale is placed: " + dialogTexts(),
                idle(10, () -> dialogTexts().stream().anyMatch(t -> t.startsWith("融券卖出委托已成功提交"))));
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue("the shares owed show", !"0.00".equals(row("融券负债")));

        // a sale to repay (page 691), opened on a stock held as the holdings list opens it: it shows the debt, and the
        // sale's proceeds pay it back
        GotoFrameAction repay = new GotoFrameAction(0, 691);
        repay.setParam(new BridgeMessage(0, new StockItem("浦发银行", "600000", "17")));
        MiddlewareProxy.executorAction(repay);
        idle(1, () -> false);
        RzrqZxMqhk page = (RzrqZxMqhk) StartTest.find(hexin.getWindow().getDecorView(), RzrqZxMqhk.class);
        TextView shown = page.findViewById(R.id.rzrq_zx_mqhk_fzze);
        assertTrue("the debt shows: " + shown.getText(), idle(10, () -> "10000.00".equals(shown.getText().toString())));
        ((EditText) page.findViewById(R.id.rzrq_zx_mqhk_stockprice)).setText("9.20");
        ((EditText) page.findViewById(R.id.rzrq_zx_mqhk_stockvolume)).setText("100");
        page.findViewById(R.id.rzrq_zx_mqhk_btn_sell).performClick();
        assertTrue("the sale asks to confirm: " + dialogTexts(), idle(10, () -> dialogTexts().contains("卖券还款确认")));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue("the sale is placed: " + dialogTexts(),
                idle(10, () -> dialogTexts().stream().anyMatch(t -> t.startsWith("卖券还款委托已成功提交"))));
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue("the debt falls", Double.parseDouble(debt()) < 10000);
    }

    private static void order(View page, String code, String price, String volume) {
        ((EditText) page.findViewById(R.id.rzrq_zx_rzmr_auto_stockcode)).setText(code);
        ((EditText) page.findViewById(R.id.rzrq_zx_rzmr_stockprice)).setText(price);
        ((EditText) page.findViewById(R.id.rzrq_zx_rzmr_stockvolume)).setText(volume);
        page.findViewById(R.id.rzrq_zx_rzmr_btn_buy).performClick();
    }

    private String debt() throws Exception {
        return row("融资负债");
    }

    /** Opens the credit asset query and reads the row of that title that the server's reply fills. */
    private String row(String title) throws Exception {
        RzrqAssetDebtQuery query = (RzrqAssetDebtQuery) open(542, RzrqAssetDebtQuery.class);
        ListView list = query.findViewById(R.id.listview);
        assertTrue("the assets show", idle(10, () -> list.getAdapter() != null && list.getCount() > 0));
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (title.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                return ((TextView) row.findViewById(R.id.value)).getText().toString();
            }
        }
        return null;
    }

    /** The main screen with the session authed, the app's user logged in (as the user login leaves it), then the
     *  trade login of account 100001 through the login page (frame 2602) and the server. */
    static Activity loginTrade() throws Exception {
        return loginTrade("100001", "111111");
    }

    /** As loginTrade(), with that account and trade password. */
    static Activity loginTrade(String account, String password) throws Exception {
        StartMain.installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        assertTrue("the session is authed", idle(30, () -> StartMain.authed(hexin)));
        MiddlewareProxy.getUserInfo().setUserId("20001");
        WeituoLogin login = (WeituoLogin) open(hexin, 2602, WeituoLogin.class);
        TextView branch = login.findViewById(R.id.yyb_view);
        assertTrue(idle(10, () -> "上海营业部".equals(branch.getText().toString())));
        typeLogin(login, account, password);
        login.findViewById(R.id.weituo_btn_login).performClick();
        // the login ends on the trade home; a page opened before that would be covered by it
        assertTrue("logged in", idle(20, () -> MiddlewareProxy.getmRuntimeDataManager().isWeituoLogin()
                && MiddlewareProxy.getCurrentPageId() == 2607));
        return hexin;
    }

    /** Types the trade login's account and password, again when the server's branches arrive after them (they refill
     *  the page) and take them off. */
    static void typeLogin(View login, String account, String password) throws Exception {
        EditText accountEdit = login.findViewById(R.id.weituo_edit_account);
        EditText passwordEdit = login.findViewById(R.id.weituo_edit_trade_password);
        for (int i = 0; i < 3; i++) {
            accountEdit.setText(account);
            passwordEdit.setText(password);
            if (!idle(1, () -> !account.equals(accountEdit.getText().toString())
                    || !password.equals(passwordEdit.getText().toString()))) {
                return;
            }
        }
    }

    private View open(int frame, Class<?> type) throws Exception {
        return open(hexin, frame, type);
    }

    static View open(Activity hexin, int frame, Class<?> type) throws Exception {
        MiddlewareProxy.executorAction(new GotoFrameAction(0, frame));
        idle(1, () -> false);
        idle(10, () -> MiddlewareProxy.getCurrentPageId() == frame
                && StartTest.find(hexin.getWindow().getDecorView(), type) != null);
        assertEquals("the frame is current", frame, MiddlewareProxy.getCurrentPageId());
        View page = StartTest.find(hexin.getWindow().getDecorView(), type);
        assertNotNull("the page shows", page);
        return page;
    }

    static boolean idle(int seconds, BooleanSupplier until) throws Exception {
        return StartMain.idle(null, seconds, a -> until.getAsBoolean());
    }

    static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                StartMain.collectTexts(dialog.getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    /** A control reply of the given ids and values. */
    static unnamed.CtrlStruct ctrls(java.util.Map<Integer, String> values) {
        unnamed.CtrlStruct ctrls = new unnamed.CtrlStruct();
        ctrls.stringValues = new java.util.Hashtable<>(values);
        return ctrls;
    }
}
