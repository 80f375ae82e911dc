/*
 * Runs a batch collateral buy under Robolectric, using CreditBuyTest's helpers to log in to
 * trading, open page 939 and poll with idle. The form is first submitted empty to get the
 * code-error tip. It is then filled through a refresh and submitted again, and the test checks the
 * confirm dialog's lot count and the result dialog.
 */
package com.evtanix.plat.android;

import static com.evtanix.plat.android.CreditBuyTest.dialogTexts;
import static com.evtanix.plat.android.CreditBuyTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.weituo.rzrq.DbpplTransaction;
import com.evtanix.middleware.MiddlewareProxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 55, the credit menu's batch collateral buy (page 939): without a code the order is refused; a code's refresh
 * fills its name and price from the trade server, the total splits into lots of the limit per order, and the server
 * places each lot as an order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollateralBatchTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void aBatchBuyIsSplitIntoLots() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        // Opening page 939 waits until the login lands on frame 2607.
        idle(5, () -> MiddlewareProxy.getCurrentPageId() == 2607);
        DbpplTransaction page = (DbpplTransaction) CreditBuyTest.open(hexin, 939, DbpplTransaction.class);
        page.findViewById(R.id.btn_transaction).performClick();
        // The expected tip comes from the app's string resource, so the check follows that
        // resource's text.
        String noCode = hexin.getString(R.string.dbp_pl_stock_code_error_tip);
        assertTrue("no code is refused: " + dialogTexts(), idle(2, () -> dialogTexts().contains(noCode)));
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) page.findViewById(R.id.auto_stockcode)).setText("600000");
        // The refresh asks the trade server for the code, so the name and price fill in later;
        // that is why the wait below polls for both.
        page.findViewById(R.id.iv_refresh).performClick();
        TextView name = page.findViewById(R.id.stockname);
        EditText price = page.findViewById(R.id.stockprice);
        assertTrue("the stock's info shows: " + name.getText(), idle(10, () -> "浦发银行".equals(name.getText().toString())
                && price.getText().length() > 0));
        ((EditText) page.findViewById(R.id.stockamount)).setText("2500");
        ((EditText) page.findViewById(R.id.up_limit_edit)).setText("1000");
        // With a total of 2500 and a limit of 1000 per order, the lots are 1000, 1000 and 500,
        // giving the three expected below.
        page.findViewById(R.id.btn_transaction).performClick();
        assertTrue("the lots are shown to confirm", idle(2, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_wt_counts) != null));
        assertEquals("3", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_wt_counts)).getText().toString());
        assertTrue("the dialog asks to confirm the buy", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_text))
                .getText().toString().startsWith("确认批量买入"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // The placed orders are reported in a dialog whose text starts with the three-order
        // message.
        assertTrue("each lot is an order: " + dialogTexts(), idle(10, () -> dialogTexts().stream()
                .anyMatch(t -> t.startsWith("担保品买入共3笔委托已成功提交"))));
        // After a successful submit, the name field goes back to its placeholder text.
        assertEquals("the form is cleared", "股票名称", name.getText().toString());
    }
}
