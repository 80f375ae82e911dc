/*
 * Drives the OTC trade screens against the server that QuoteServerRule holds, after logging in
 * through CreditBuyTest.loginTrade. A frame is reached either by a tap or by dispatching an action
 * that carries a table row or a product code. Each step then waits with idle until the page id or
 * a view's content matches. The server's answers are read back from toasts and from dialogTexts.
 */
package com.evtanix.plat.android;

import static com.evtanix.plat.android.CreditBuyTest.dialogTexts;
import static com.evtanix.plat.android.CreditBuyTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.weituo.otc.OTCBuyBack;
import com.evtanix.android.weituo.otc.OTCCPLB;
import com.evtanix.android.weituo.otc.OTCFirstPage;
import com.evtanix.android.weituo.otc.OTCRg;
import com.evtanix.android.weituo.yhlc.YhlcRg;
import com.evtanix.middleware.MiddlewareProxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ActionUtils;
import unnamed.GotoFrameAction;
import unnamed.SubStateMessage;
import unnamed.TablePageAdapter;

/**
 * Job 60, the OTC products: the trade home's OTC item (frame 3641) lists the products that the trade server sells;
 * its 更多 opens the product list (frame 3642), which a typed code or name filters; a row opens its purchase (frame 3643), which asks for an amount, is refused below the product's first minimum and
 * bought once confirmed; the holding's redemption (frame 3650, as the holdings' rows send it) asks for the shares, is
 * refused past those held and, confirmed, leaves the rest available. A bank finance product's subscription (frame
 * 3081, as the product list's rows open it with the product's code) shows the product, refuses an amount below its
 * minimum and pays a subscription from the cash.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OtcProductTest {

    /**
     * JUnit builds a new instance of this class, and so a new rule, for every test method.
     */
    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void aListedProductIsBoughtAndRedeemed() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        OTCFirstPage first = (OTCFirstPage) CreditBuyTest.open(hexin, 3641, OTCFirstPage.class);
        ListView list = first.findViewById(android.R.id.list);
        // The list fills only after the server answers, so the count is polled rather than read
        // once; the server offers two products.
        assertTrue("the products show", idle(10, () -> list.getAdapter().getCount() == 2));
        // The row is built straight from the adapter, so its name is read without the ListView
        // having laid out any children.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("稳健收益1号(SA0001)", ((TextView) row.findViewById(R.id.name)).getText().toString());
        first.findViewById(R.id.more).performClick();
        // The view is looked up and cast next, so the wait also requires the OTCCPLB view to be in
        // the window, not just the page id.
        assertTrue("更多 opens the product list", idle(5, () -> MiddlewareProxy.getCurrentPageId() == 3642
                && StartTest.find(hexin.getWindow().getDecorView(), OTCCPLB.class) != null));
        OTCCPLB products = (OTCCPLB) StartTest.find(hexin.getWindow().getDecorView(), OTCCPLB.class);
        ListView all = products.findViewById(android.R.id.list);
        assertTrue("the products are listed", idle(10, () -> all.getAdapter().getCount() == 2));
        EditText search = products.findViewById(R.id.search);
        // Setting the text alone filters the list, with no search tap: a code the server doesn't
        // sell leaves no rows, and the first product's exact code leaves one of the two.
        search.setText("XX9999");
        assertTrue("a code not sold lists nothing", idle(5, () -> all.getAdapter().getCount() == 0));
        search.setText("SA0001");
        assertTrue("the typed code lists its product", idle(5, () -> all.getAdapter().getCount() == 1));
        // Position 0 is the only row left after the filter, so this opens the product whose code
        // was typed.
        all.performItemClick(all.getAdapter().getView(0, null, all), 0, 0);
        assertTrue("the row opens its purchase", idle(5, () -> MiddlewareProxy.getCurrentPageId() == 3643));

        OTCRg buy = (OTCRg) StartTest.find(hexin.getWindow().getDecorView(), OTCRg.class);
        assertEquals("稳健收益1号(SA0001)", ((TextView) buy.findViewById(R.id.name_value)).getText().toString());
        Button button = buy.findViewById(R.id.buy);
        assertEquals("a product in its raising period is subscribed", "认购", button.getText().toString());
        button.performClick();
        // An empty amount is refused with a toast, while the later refusals come back as dialogs.
        assertEquals("an empty amount is refused", "请输入金额！", ShadowToast.getTextOfLatestToast());

        EditText amount = buy.findViewById(R.id.buy_price);
        amount.setText("5000");
        Thread.sleep(600);
        button.performClick();
        // 5000 is below this product's first minimum of 10000.00, so the dialog quotes that
        // minimum; contains matches one whole entry of the dialog's texts.
        assertTrue("below the first minimum is refused: " + dialogTexts(),
                idle(10, () -> dialogTexts().contains("低于首次最低金额10000.00")));
        ShadowDialog.getLatestDialog().dismiss();

        amount.setText("20000");
        Thread.sleep(600);
        button.performClick();
        // The confirmation shows the amount with two decimals, 20000 as 20000.00, inside a longer
        // entry, so the joined text is searched.
        assertTrue("the server asks to confirm: " + dialogTexts(),
                idle(10, () -> dialogTexts().toString().contains("金额：20000.00")));
        // Only the dialog's OK sends the order; the success text is matched by its start.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue("the product is bought: " + dialogTexts(),
                idle(10, () -> dialogTexts().stream().anyMatch(t -> t.startsWith("委托已成功提交"))));
        ShadowDialog.getLatestDialog().dismiss();

        // The redemption is opened the way the holdings' rows open it: a table made of the first
        // page's header and its first row, sent to frame 3650. Taking both from the list's model
        // keeps the columns and values the server gave.
        TablePageAdapter.TableRow2 holding = new TablePageAdapter.TableRow2();
        holding.header = first.tableAdapter.model.header;
        holding.lines.add(first.tableAdapter.model.getRow(0));
        ActionUtils.dispatch(3650, new SubStateMessage(6, holding));
        assertTrue("the redemption opens", idle(5, () -> MiddlewareProxy.getCurrentPageId() == 3650));
        OTCBuyBack redeem = (OTCBuyBack) StartTest.find(hexin.getWindow().getDecorView(), OTCBuyBack.class);
        redeem.findViewById(R.id.buyback).performClick();
        assertEquals("no shares are refused", "请输入正确的赎回份额！", ShadowToast.getTextOfLatestToast());
        EditText shares = redeem.findViewById(R.id.buyback_amount);
        // 50000 is more than the available shares, so the server refuses it once the confirmation
        // is accepted.
        shares.setText("50000");
        redeem.findViewById(R.id.buyback).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue("more than held is refused: " + dialogTexts(), idle(10, () -> dialogTexts().contains("可用份额不足")));
        ShadowDialog.getLatestDialog().dismiss();

        shares.setText("5000");
        redeem.findViewById(R.id.buyback).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue("the shares are redeemed: " + dialogTexts(),
                idle(10, () -> dialogTexts().stream().anyMatch(t -> t.startsWith("赎回委托已成功提交"))));
        // The hint refreshes after the redemption: 5000 redeemed leaves 15000.00 available.
        assertTrue("the rest is available: " + shares.getHint(),
                idle(10, () -> "可用份额15000.00".equals(String.valueOf(shares.getHint()))));
    }

    @Test
    public void aTypedRoundAmountShowsItsUnit() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        OTCFirstPage first = (OTCFirstPage) CreditBuyTest.open(hexin, 3641, OTCFirstPage.class);
        ListView list = first.findViewById(android.R.id.list);
        assertTrue("the products show", idle(10, () -> list.getAdapter().getCount() == 2));
        TablePageAdapter.TableRow2 product = new TablePageAdapter.TableRow2();
        product.header = first.tableAdapter.model.header;
        product.lines.add(first.tableAdapter.model.getRow(0));
        // The purchase opens directly with the first listed product, skipping the list and its
        // filter.
        ActionUtils.dispatch(3643, new SubStateMessage(6, product));
        assertTrue("the purchase opens", idle(5, () -> MiddlewareProxy.getCurrentPageId() == 3643));
        OTCRg buy = (OTCRg) StartTest.find(hexin.getWindow().getDecorView(), OTCRg.class);
        ((EditText) buy.findViewById(R.id.buy_price)).setText("20000");
        assertEquals("the amount shows in words with its unit", "2万元",
                ((TextView) buy.findViewById(R.id.couldbuy_volumn)).getText().toString());
    }

    @Test
    public void aBankProductIsSubscribed() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        GotoFrameAction action = new GotoFrameAction(1, 3081);
        // The product is chosen by its code alone, handed to frame 3081 as the product list's rows
        // hand it; the page then shows what the server returns for that code.
        action.setParam(new SubStateMessage(0, "101001"));
        MiddlewareProxy.executorAction(action);
        assertTrue("the subscription opens", idle(10, () -> MiddlewareProxy.getCurrentPageId() == 3081
                && StartTest.find(hexin.getWindow().getDecorView(), YhlcRg.class) != null));
        YhlcRg page = (YhlcRg) StartTest.find(hexin.getWindow().getDecorView(), YhlcRg.class);
        TextView name = page.findViewById(R.id.productName);
        // The name is filled only after the server answers, so it is polled before any other field
        // is read.
        assertTrue("the product shows", idle(10, () -> "安盈理财91天".equals(name.getText().toString())));
        assertEquals("50000", ((TextView) page.findViewById(R.id.min_buy_price)).getText().toString());

        EditText amount = page.findViewById(R.id.rengou_jine_et);
        amount.setText("10000");
        page.findViewById(R.id.btn_rengou).performClick();
        // 10000 is under the 50000 minimum shown above, and the page refuses it with a toast.
        assertEquals("below the minimum is refused", "认购金额低于最低认购金额", ShadowToast.getTextOfLatestToast());
        amount.setText("60000");
        page.findViewById(R.id.btn_rengou).performClick();
        // 60000 passes the minimum, and the success text ends with the cash still available,
        // 40000.00.
        assertTrue("the subscription is paid: " + dialogTexts(), idle(10, () -> dialogTexts().stream()
                .anyMatch(t -> t.contains("认购申请已提交") && t.endsWith("可用资金：40000.00"))));
    }
}
