/*
 * Logs in to trade, opens the batch buy page with a stock through an ActionCommand, and checks
 * that a buy without a volume is refused. A volume of 2500 with an upper limit of 1000 is then
 * confirmed as three lots, submitted, and listed as three rows in today's batch entrusts. idle
 * polls a condition for up to the given seconds and returns whether it held.
 */
package com.evtanix.plat.android;

import static com.evtanix.plat.android.CreditBuyTest.dialogTexts;
import static com.evtanix.plat.android.CreditBuyTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.weituo.plxd.BatchOrderTodayEntrust;
import com.evtanix.android.weituo.plxd.BatchOrderTransaction;
import com.evtanix.middleware.MiddlewareProxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ActionCommand;
import unnamed.ActionParamQs;
import unnamed.StockItem;

/**
 * Job 45, the batch order (page queue 931): a buy opened with a stock is refused without a volume; with one it is split
 * into lots of the upper limit, confirmed, placed by the trade server, and its lots show in today's batch entrusts (936).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BatchOrderTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void aBatchBuyIsPlacedInLotsAndListed() throws Exception {
        // loginTrade returns the main activity with a trade account logged in, which the batch
        // page requires.
        Activity hexin = CreditBuyTest.loginTrade();
        // the batch order's queue 931 on its buy page 932, with the stock
        ActionCommand action = new ActionCommand(0, 931, 932);
        // ActionParamQs type 1 carries the stock item (name, code, market id "17") to the page;
        // the name check below confirms the page read it.
        action.setParam(new ActionParamQs(1, new StockItem("浦发银行", "600000", "17")));
        MiddlewareProxy.executorAction(action);
        // idle's result is ignored here; the assert that follows reports a missed page switch.
        idle(10, () -> MiddlewareProxy.getCurrentPageId() == 932);
        assertEquals(932, MiddlewareProxy.getCurrentPageId());
        View buy = StartTest.find(hexin.getWindow().getDecorView(), BatchOrderTransaction.class);
        assertNotNull("the batch buy page shows", buy);
        TextView name = buy.findViewById(R.id.stockname);
        EditText price = buy.findViewById(R.id.stockprice);
        // The price is only checked to be non-empty, since its value comes from the quote reply.
        assertTrue("the stock's info shows: " + name.getText(), idle(10, () -> "浦发银行".equals(name.getText().toString())
                && price.getText().length() > 0));

        buy.findViewById(R.id.btn_transaction).performClick();
        String noVolume = hexin.getString(R.string.buy_volume_notice);
        assertTrue("no volume is refused: " + dialogTexts(), idle(2, () -> dialogTexts().contains(noVolume)));
        assertTrue("the refusal asks for a volume", dialogTexts().contains("请输入正确的买入数量"));
        // The refusal is dismissed so later getLatestDialog calls reach the confirm dialog.
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) buy.findViewById(R.id.stockvolume)).setText("2500");
        ((EditText) buy.findViewById(R.id.up_limit_edit)).setText("1000");
        buy.findViewById(R.id.btn_transaction).performClick();
        // Worked: volume 2500 at limit 1000 gives two full lots and a remainder of 500, so three
        // lots (1000,1000,500).
        assertTrue("the lots ask to confirm: " + dialogTexts(), idle(10, () -> dialogTexts().stream()
                .anyMatch(t -> t.contains("分3笔（1000,1000,500）"))));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue("the lots are placed: " + dialogTexts(), idle(10, () -> dialogTexts().stream()
                .anyMatch(t -> t.startsWith("批量买入共3笔委托已成功提交"))));
        // Success text names 3 lots; its ok button closes the result dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // The condition never holds, so this just runs the looper for a full second.
        idle(1, () -> false);
        buy.findViewById(R.id.auto_stockcode).requestFocus();
        // Focusing the code field swaps the stock content area out to INVISIBLE for the search.
        assertEquals("the code field opens the search", View.INVISIBLE, buy.findViewById(R.id.content_buy_stock).getVisibility());

        // open switches to page 936 and returns its BatchOrderTodayEntrust view.
        View entrusts = CreditBuyTest.open(hexin, 936, BatchOrderTodayEntrust.class);
        ListView list = entrusts.findViewById(R.id.codelist);
        // One row per placed lot, so three rows.
        assertTrue("today's batch entrusts list the lots", idle(10, () -> list.getCount() == 3));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("浦发银行", ((TextView) row.findViewById(R.id.result0)).getText().toString());
    }
}
