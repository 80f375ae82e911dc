/*
 * Runs each credit-menu page against the rule's trade server, one flow per test. Each test first
 * logs in to trade, then opens pages by id through CreditBuyTest.open. It types into a page's
 * fields, taps its button and waits for the server's dialog text. Tests that check a position or a
 * refund first place the order that creates it, in the same test, because positions come only from
 * orders the server has filled. Dialogs are dismissed before the next tap, so each wait reads the
 * newest dialog.
 */
package com.evtanix.plat.android;

import static com.evtanix.plat.android.CreditBuyTest.dialogTexts;
import static com.evtanix.plat.android.CreditBuyTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.android.weituo.rzrq.GuoJinRzrqChangePassword;
import com.evtanix.android.weituo.rzrq.RzrqHyzqApply;
import com.evtanix.android.weituo.rzrq.RzrqHyzqListPage;
import com.evtanix.android.weituo.rzrq.RzrqZxFinancingBuy;
import com.evtanix.android.weituo.rzrq.RzrqPrepayAdd;
import com.evtanix.android.weituo.rzrq.RzrqYzzzTransform;
import com.evtanix.android.weituo.rzrq.RzrqZjhk;
import com.evtanix.android.weituo.rzrq.RzrqZxMqhq;
import com.evtanix.android.weituo.rzrq.RzrqZxSecuritySold;
import com.evtanix.android.weituo.rzrq.RzrqZxSignAgreement;
import com.evtanix.android.weituo.rzrq.RzrqZxTcChicang;
import com.evtanix.android.weituo.rzrq.RzrqZxZJTCQuery;
import com.evtanix.middleware.MiddlewareProxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * Job 55, the credit menu's own pages: the special-credit agreement (page 1447) shows the trade server's text and is
 * signed only once its box is ticked; a filled margin buy shows among the extendable contracts (frame 2694), whose row
 * opens its extension (frame 2692), which the trade server grants, and the cash position (frame 3147) shows the quota
 * less its debt; a short sale shows in the securities position (frame 3143), whose row opens the short sale; a bank transfer into the credit account (page 562)
 * asks for the bank password first, is confirmed and then shows in the cash that can go out (page 563); shares bought
 * to return (page 608) are refused past the shares owed and, bought, clear them; a pre-order (page 964) is added
 * once it names a stock; a direct repay (page 555) asks for an
 * amount and pays the margin buy's debt from the cash. Job 50: the password change (page 565) changes the trade
 * password once the old one is right; the next login takes the new one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MarginPagesTest {

    /**
     * A new rule comes with each test instance, so each test builds its own orders and positions
     * from a fresh login.
     */
    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void theAgreementIsSignedOnceTicked() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        RzrqZxSignAgreement page = (RzrqZxSignAgreement) CreditBuyTest.open(hexin, 1447, RzrqZxSignAgreement.class);
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.web_view));
        // The agreement arrives as HTML through loadDataWithBaseURL. The shadow keeps the last
        // call, which stays null until the page has loaded the server's text for account 100001,
        // still unsigned.
        assertTrue("the agreement shows", idle(10, () -> web.getLastLoadDataWithBaseURL() != null
                && web.getLastLoadDataWithBaseURL().data.contains("100001 未签署")));

        Button sign = page.findViewById(R.id.btn_confirm);
        // The sign button stays disabled until the box is ticked. Signing can't be sent before
        // that.
        assertFalse("signing waits for the tick", sign.isEnabled());
        ((CheckBox) page.findViewById(R.id.check_box)).setChecked(true);
        sign.performClick();
        assertTrue("the server's answer shows: " + dialogTexts(), idle(10, () -> dialogTexts().contains("专项合约协议已签署")));
        // After the server answers, the page unticks the box, so signing again needs a fresh tick.
        assertFalse("the tick is asked again", ((CheckBox) page.findViewById(R.id.check_box)).isChecked());
    }

    @Test
    public void aMarginBuysContractIsExtended() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        RzrqZxFinancingBuy buy = (RzrqZxFinancingBuy) CreditBuyTest.open(hexin, 690, RzrqZxFinancingBuy.class);
        ((EditText) buy.findViewById(R.id.rzrq_zx_rzmr_auto_stockcode)).setText("600000");
        ((EditText) buy.findViewById(R.id.rzrq_zx_rzmr_stockprice)).setText("10.50");
        ((EditText) buy.findViewById(R.id.rzrq_zx_rzmr_stockvolume)).setText("1000");
        // The buy reads code, price and volume from the fields at the moment of the tap, so all
        // three are typed first.
        buy.findViewById(R.id.rzrq_zx_rzmr_btn_buy).performClick();
        assertTrue("the server asks to confirm: " + dialogTexts(), idle(10, () -> dialogTexts().contains("融资买入确认")));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // Only the start of the message is matched, so whatever the server appends after it
        // doesn't matter.
        assertTrue("the order is placed", idle(10, () -> dialogTexts().stream().anyMatch(t -> t.startsWith("融资买入委托已成功提交"))));
        ShadowDialog.getLatestDialog().dismiss();

        // the cash position (frame 3147, page 693): the quota less the buy's debt (filled at the market's 10.22)
        RzrqZxZJTCQuery cash = (RzrqZxZJTCQuery) CreditBuyTest.open(hexin, 3147, RzrqZxZJTCQuery.class);
        // Worked through: 1000 shares filled at the market's 10.22 make a 10220.00 debt under id
        // 2156. That leaves 39780.00 under id 2158, so the quota is 50000.00. The 10.50 typed as
        // the price doesn't count.
        assertTrue("the quota left", idle(10, () -> cash.getModel() != null && cash.getModel().getRows() == 1
                && "10220.00".equals(cash.getModel().getValueById(0, 2156))
                && "39780.00".equals(cash.getModel().getValueById(0, 2158))));

        RzrqHyzqListPage list = (RzrqHyzqListPage) CreditBuyTest.open(hexin, 2694, RzrqHyzqListPage.class);
        ListView rows = (ListView) StartTest.find(list, ColumnDragableListView.class);
        // This test placed only one buy, so exactly one contract is listed.
        assertTrue("the filled buy is a contract", idle(10, () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1));
        // The row view is built through getView and passed with position 0, which is what the
        // click uses to pick the contract.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertTrue("the row opens its extension", idle(5, () -> MiddlewareProxy.getCurrentPageId() == 2692));
        RzrqHyzqApply apply = (RzrqHyzqApply) StartTest.find(hexin.getWindow().getDecorView(), RzrqHyzqApply.class);
        // The shown texts are joined into one string, so the contract's name and code match
        // wherever they sit on the page.
        assertTrue("with its contract: " + StartMain.texts(apply), StartMain.texts(apply).toString().contains("浦发银行 600000"));
        apply.findViewById(R.id.btn_confirm).performClick();
        assertTrue("the server grants it: " + dialogTexts(),
                idle(10, () -> dialogTexts().stream().anyMatch(t -> t.startsWith("展期申请已提交"))));
    }

    @Test
    public void aBankTransferAsksForTheBankPasswordFirst() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        // the login goes on to the trade home
        idle(5, () -> MiddlewareProxy.getCurrentPageId() == 2607);
        RzrqYzzzTransform in = (RzrqYzzzTransform) CreditBuyTest.open(hexin, 562, RzrqYzzzTransform.class);
        ((EditText) in.findViewById(R.id.fund_password)).setText("111111");
        ((EditText) in.findViewById(R.id.transfer_money)).setText("1000");
        in.findViewById(R.id.button_transfer).performClick();
        // The empty bank password is caught on the page before any request, so a short wait is
        // enough.
        assertTrue("an empty bank password is refused", idle(2, () -> dialogTexts().contains("请输入银行密码")));
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) in.findViewById(R.id.bank_password)).setText("123456");
        in.findViewById(R.id.button_transfer).performClick();
        // The confirm shows the typed 1000 as 1000.00, two decimals.
        assertTrue("the server asks to confirm: " + dialogTexts(),
                idle(10, () -> dialogTexts().toString().contains("转账金额：1000.00")));
        // The transfer is sent only from the confirm's OK; the first tap just asks.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue("the transfer is made: " + dialogTexts(), idle(10, () -> dialogTexts().contains("转账成功，金额：1000.00")));
        ShadowDialog.getLatestDialog().dismiss();

        RzrqYzzzTransform out = (RzrqYzzzTransform) CreditBuyTest.open(hexin, 563, RzrqYzzzTransform.class);
        android.widget.TextView cash = out.findViewById(R.id.available_money_value);
        // The transfer-out page shows the cash that can go out: the 1000 sent in on top of
        // 100000.00 gives 101000.00.
        assertTrue("the cash grew: " + cash.getText(), idle(10, () -> "可转资金：101000.00".equals(cash.getText().toString())));

        // funds sent as formatted text leave the row as it was; the page stays open
        out.receive(CreditBuyTest.ctrls(java.util.Map.of(36705, "可转资金\n101,000.00")));
        idle(1, () -> false);
        assertEquals("可转资金：101000.00", cash.getText().toString());

        // a currency code past the page's three leaves the currency row as it was; the page stays open
        TextView currency = out.findViewById(R.id.bank_currency);
        // The text is kept before the answer arrives, so it can be compared after.
        String shown = currency.getText().toString();
        out.receive(CreditBuyTest.ctrls(java.util.Map.of(36650, "币种\n3")));
        idle(1, () -> false);
        assertEquals(shown, currency.getText().toString());
    }

    /**
     * One flow in order: a short sale creates shares owed, a buy of more than owed is refused, a
     * buy of the owed 100 clears them, and a further buy finds nothing owed.
     */
    @Test
    public void sharesBoughtToReturnClearTheSharesOwed() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        RzrqZxSecuritySold sell = (RzrqZxSecuritySold) CreditBuyTest.open(hexin, 607, RzrqZxSecuritySold.class);
        ((EditText) sell.findViewById(R.id.auto_stockcode)).setText("600036");
        ((EditText) sell.findViewById(R.id.stockprice)).setText("35.00");
        ((EditText) sell.findViewById(R.id.stockvolume)).setText("100");
        sell.findViewById(R.id.btn_sell).performClick();
        assertTrue("the sale asks to confirm: " + dialogTexts(), idle(10, () -> dialogTexts().contains("专项融券卖出确认")));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue("the sale is placed", idle(10, () -> dialogTexts().stream().anyMatch(t -> t.startsWith("融券卖出委托已成功提交"))));
        ShadowDialog.getLatestDialog().dismiss();

        // the securities position (frame 3143, page 610) holds the shares owed; a row opens the short sale (3140)
        RzrqZxTcChicang owed = (RzrqZxTcChicang) CreditBuyTest.open(hexin, 3143, RzrqZxTcChicang.class);
        // The one row holds the sold code under id 2102 and the 100 sold under id 2117.
        assertTrue("the shares owed", idle(10, () -> owed.getModel() != null && owed.getModel().getRows() == 1
                && "600036".equals(owed.getModel().getValueById(0, 2102)) && "100".equals(owed.getModel().getValueById(0, 2117))));
        ListView owedRows = (ListView) StartTest.find(owed, ColumnDragableListView.class);
        owedRows.performItemClick(owedRows.getAdapter().getView(0, null, owedRows), 0, 0);
        assertTrue("the row opens the short sale", idle(5, () -> MiddlewareProxy.getCurrentPageId() == 3140));

        RzrqZxMqhq page = (RzrqZxMqhq) CreditBuyTest.open(hexin, 608, RzrqZxMqhq.class);
        ((EditText) page.findViewById(R.id.auto_stockcode)).setText("600036");
        ((EditText) page.findViewById(R.id.stockprice)).setText("37.00");
        ((EditText) page.findViewById(R.id.stockvolume)).setText("200");
        page.findViewById(R.id.btn_buy).performClick();
        // Worked through: 200 asked against 100 owed is refused, and the message names the 100
        // owed.
        assertTrue("more than owed is refused: " + dialogTexts(), idle(10, () -> dialogTexts().contains("还券数量超过融券负债：100")));
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) page.findViewById(R.id.auto_stockcode)).setText("600036");
        ((EditText) page.findViewById(R.id.stockprice)).setText("37.00");
        ((EditText) page.findViewById(R.id.stockvolume)).setText("100");
        page.findViewById(R.id.btn_buy).performClick();
        // The confirm's text names the operation on its first numbered line.
        assertTrue("the buy asks to confirm: " + dialogTexts(), idle(10, () -> dialogTexts().toString().contains("1.操作：买券还券")));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue("the buy is placed: " + dialogTexts(),
                idle(10, () -> dialogTexts().stream().anyMatch(t -> t.startsWith("买券还券委托已成功提交"))));
        ShadowDialog.getLatestDialog().dismiss();

        // filled, the shares are back: nothing is owed any more
        ((EditText) page.findViewById(R.id.auto_stockcode)).setText("600036");
        ((EditText) page.findViewById(R.id.stockprice)).setText("37.00");
        ((EditText) page.findViewById(R.id.stockvolume)).setText("100");
        page.findViewById(R.id.btn_buy).performClick();
        assertTrue("no shares are owed: " + dialogTexts(), idle(10, () -> dialogTexts().contains("没有需要归还的融券负债")));
    }

    @Test
    public void aPreOrderIsAddedOnceItNamesAStock() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        // Again unasserted, so page 964 opens over the trade home.
        idle(5, () -> MiddlewareProxy.getCurrentPageId() == 2607);
        RzrqPrepayAdd page = (RzrqPrepayAdd) CreditBuyTest.open(hexin, 964, RzrqPrepayAdd.class);
        // Before anything is typed, the price type shows limit.
        assertEquals("the price type shows limit", "限", ((TextView) page.findViewById(R.id.tv_show_sj_type)).getText().toString());
        ((EditText) page.findViewById(R.id.stockprice)).setText("10.00");
        ((EditText) page.findViewById(R.id.stockamount)).setText("100");
        page.findViewById(R.id.btn_add).performClick();
        // Price and amount are filled, so only the missing code is refused. That check happens on
        // the page, so the wait is short.
        assertTrue("no stock is refused: " + dialogTexts(), idle(2, () -> dialogTexts().contains("请输入正确的证券代码")));
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) page.findViewById(R.id.auto_stockcode)).setText("600000");
        ((EditText) page.findViewById(R.id.stockprice)).setText("10.00");
        ((EditText) page.findViewById(R.id.stockamount)).setText("100");
        page.findViewById(R.id.btn_add).performClick();
        // With a code named, the same price and amount are added.
        assertTrue("the pre-order is added: " + dialogTexts(), idle(5, () -> dialogTexts().contains("添加预埋单成功")));
    }

    @Test
    public void aDirectRepayPaysTheDebt() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        RzrqZxFinancingBuy buy = (RzrqZxFinancingBuy) CreditBuyTest.open(hexin, 690, RzrqZxFinancingBuy.class);
        ((EditText) buy.findViewById(R.id.rzrq_zx_rzmr_auto_stockcode)).setText("600000");
        ((EditText) buy.findViewById(R.id.rzrq_zx_rzmr_stockprice)).setText("10.50");
        ((EditText) buy.findViewById(R.id.rzrq_zx_rzmr_stockvolume)).setText("1000");
        buy.findViewById(R.id.rzrq_zx_rzmr_btn_buy).performClick();
        assertTrue("the server asks to confirm: " + dialogTexts(), idle(10, () -> dialogTexts().contains("融资买入确认")));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue("the order is placed", idle(10, () -> dialogTexts().stream().anyMatch(t -> t.startsWith("融资买入委托已成功提交"))));
        ShadowDialog.getLatestDialog().dismiss();

        RzrqZjhk page = (RzrqZjhk) CreditBuyTest.open(hexin, 555, RzrqZjhk.class);
        // The tap comes with the amount field empty. The expected text is read from the app's
        // string resource, so the check follows whatever that resource says.
        page.findViewById(R.id.btn_zjhk).performClick();
        String noMoney = hexin.getString(R.string.rzrq_text_zjhk_no_money);
        assertTrue("an empty amount is refused: " + dialogTexts(), idle(2, () -> dialogTexts().contains(noMoney)));
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) page.findViewById(R.id.et_zjhk)).setText("2000");
        page.findViewById(R.id.btn_zjhk).performClick();
        assertTrue("the debt is paid: " + dialogTexts(), idle(10, () -> dialogTexts().stream()
                .anyMatch(t -> t.startsWith("直接还款成功，还款金额：2000.00"))));
    }

    /**
     * Job 50: the credit menu's password change (page 565) changes the trade password at the trade server: a wrong old
     * password is refused; once changed, its OK goes to the trade login, which takes only the new password.
     */
    @Test
    public void theChangedPasswordIsTheOneTheLoginTakes() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        GuoJinRzrqChangePassword page = (GuoJinRzrqChangePassword) CreditBuyTest.open(hexin, 565, GuoJinRzrqChangePassword.class);
        // 999999 is not the login's password, so the server refuses the change.
        changePassword(page, "999999");
        assertTrue("a wrong old password is refused: " + dialogTexts(), idle(10, () -> dialogTexts().contains("原交易密码错误")));
        ShadowDialog.getLatestDialog().dismiss();
        // One idle pass lets the dismissed dialog close before the second try.
        idle(1, () -> false);

        // 111111 is accepted as the old password, so the trade password becomes 123456.
        changePassword(page, "111111");
        assertTrue("the server's answer shows: " + dialogTexts(), idle(10, () -> dialogTexts().contains("交易密码修改成功")));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("the trade login opens", idle(5, () -> MiddlewareProxy.getCurrentPageId() == 2602));
        WeituoLogin login = (WeituoLogin) StartTest.find(hexin.getWindow().getDecorView(), WeituoLogin.class);
        // the login goes out once the server's branches have come
        assertTrue(idle(10, () -> "上海营业部".equals(((android.widget.TextView) login.findViewById(R.id.yyb_view)).getText().toString())));
        // The same account with the old 111111 is now refused.
        CreditBuyTest.typeLogin(login, "100001", "111111");
        login.findViewById(R.id.weituo_btn_login).performClick();
        assertTrue("the old password is refused: " + dialogTexts(), idle(10, () -> dialogTexts().contains("交易密码错误，请重新输入")));
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) login.findViewById(R.id.weituo_edit_trade_password)).setText("123456");
        login.findViewById(R.id.weituo_btn_login).performClick();
        // Reaching the trade home means the new 123456 was taken.
        assertTrue("the new one logs in", idle(10, () -> MiddlewareProxy.getCurrentPageId() == 2607));
    }

    /** Types the old password and the new one 123456 twice, and confirms. */
    private static void changePassword(GuoJinRzrqChangePassword page, String old) {
        ((EditText) page.findViewById(R.id.old_pass_et)).setText(old);
        ((EditText) page.findViewById(R.id.new_pass_et)).setText("123456");
        ((EditText) page.findViewById(R.id.new_pass_again_et)).setText("123456");
        // The old password is checked at the server only on this tap. Both new fields carry the
        // same 123456.
        page.findViewById(R.id.confirm_button).performClick();
    }
}
