package com.evtanix.plat.android;

import static com.evtanix.plat.android.CreditBuyTest.dialogTexts;
import static com.evtanix.plat.android.CreditBuyTest.idle;
import static com.evtanix.plat.android.HoldingsCapitalTest.dialogWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.view.ListMenu;
import com.evtanix.android.weituo.component.LsWeituoQuery;
import com.evtanix.android.weituo.component.Transaction;
import com.evtanix.android.weituo.component.WeiTuoBankToStockLayout;
import com.evtanix.android.weituo.component.WeituoFirstPage;
import com.evtanix.android.weituo.component.WeituoHistoryQuery;
import com.evtanix.android.weituo.component.WeituoQuery;
import com.evtanix.android.weituo.component.WithDrawals;
import com.evtanix.android.weituo.dyh.DYHBankToStock;
import com.evtanix.android.weituo.dyh.DYHInternalTransferContainer;
import com.evtanix.android.weituo.dyh.DYHInternalTransferHistory;
import com.evtanix.android.weituo.dyh.DYHStockAndBKTransferHistory;
import com.evtanix.android.weituo.dyh.DYHStockAndBkTransferContainer;
import com.evtanix.android.weituo.dyh.DYHStockToBank;
import com.evtanix.android.weituo.dyh.DYHZjlscxransferContainer;
import com.evtanix.android.weituo.dyh.DYHZjlscxransferHistory;
import com.evtanix.middleware.MiddlewareProxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import unnamed.GotoFrameAction;
import unnamed.TableModel;

/**
 * Jobs 44, 46, 48, 49 with the trade server's stand-in keeping account 100001 (100000.00 cash, 2000 浦发银行 held,
 * 50000.00 in the bank): a buy below the market stays open, shows in today's orders and is cancelled; a sale past
 * the holding is refused; a transfer from the bank moves the cash, and so do the multi-bank transfers in and out
 * (pages 256, 257), and their history and the cash flow list them (pages 261, 263; the cash flow with a deal's cash,
 * also for a range picked, and the moves between fund accounts none on 查询, 262); the deals query by date (page 92)
 * and the past orders (page 88) list those of a range. The transfer opens from the trade home's
 * menu item; the others on the frames the trade menus name (TradeHomeTest taps the home's 买入 and 撤单).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TradeScenarioTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    private Activity hexin;

    /** Opens the frame as the trade menus name it (GotoFrameAction) and waits for its page. */
    private <T extends View> T open(int frame, Class<T> page) throws Exception {
        MiddlewareProxy.executorAction(new GotoFrameAction(1, frame));
        idle(1, () -> false);
        assertEquals("frame " + frame + " is current", frame, MiddlewareProxy.getCurrentPageId());
        T shown = page.cast(StartTest.find(hexin.getWindow().getDecorView(), page));
        assertNotNull(page.getSimpleName() + " shows", shown);
        return shown;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Types a code on a buy or sale page as a user does (a tap on the code field opens the search) and picks its row. */
    static void pickStock(Transaction page, String stock) throws Exception {
        EditText code = page.findViewById(R.id.auto_stockcode);
        long now = android.os.SystemClock.uptimeMillis();
        code.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        code.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        code.setText(stock);
        ListView found = page.findViewById(R.id.stock_search_list);
        assertTrue("the stock is found", idle(10, () -> found.getAdapter() != null && found.getCount() > 0));
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
    }

    /** A buy below the market is placed, stays open in today's orders (page 91) and is cancelled on 撤单 (2683). */
    @Test
    public void anOpenBuyShowsInTodaysOrdersAndIsCancelled() throws Exception {
        hexin = CreditBuyTest.loginTrade();
        Transaction buy = open(2682, Transaction.class);
        pickStock(buy, "600000");
        assertTrue("the stock's name shows", idle(10, () -> text(buy, R.id.stockname).equals("浦发银行")));
        ((EditText) buy.findViewById(R.id.stockprice)).setText("9.50");
        ((EditText) buy.findViewById(R.id.stockvolume)).setText("100");
        buy.findViewById(R.id.btn_transaction).performClick();
        assertTrue("the order's confirm shows: " + dialogTexts(), idle(10, () -> dialogWith("您是否确认以上委托") != null));
        assertTrue("titled as a buy's confirm: " + dialogTexts(), dialogTexts().contains("买入确认"));
        dialogWith("您是否确认以上委托").findViewById(R.id.ok_btn).performClick();
        assertTrue("the order is placed: " + dialogTexts(), idle(10, () -> dialogWith("委托已成功提交") != null));
        dialogWith("委托已成功提交").dismiss();

        // today's orders (page 91): the buy, not filled
        WeituoQuery orders = open(91, WeituoQuery.class);
        ListView rows = orders.findViewById(R.id.codelist);
        assertTrue("one order today", idle(10, () -> rows.getCount() == 1));
        String shown = StartMain.texts(rows.getChildAt(0)).toString();
        assertTrue(shown, shown.contains("浦发银行") && shown.contains("9.50") && shown.contains("已报"));

        // 撤单 (2683): the open buy is listed; its cancel is confirmed and it leaves the list
        WithDrawals cancel = open(2683, WithDrawals.class);
        ListView open = cancel.findViewById(R.id.codelist);
        assertTrue("the open buy is listed", idle(10, () -> open.getCount() == 1));
        open.performItemClick(open.getAdapter().getView(0, null, open), 0, 0);
        assertTrue("the cancel's confirm shows: " + dialogTexts(), idle(10, () -> dialogWith("您是否确认撤单") != null));
        dialogWith("您是否确认撤单").findViewById(R.id.ok_btn).performClick();
        assertTrue("the cancel is done: " + dialogTexts(), idle(10, () -> dialogWith("撤单请求已提交") != null));
        dialogWith("撤单请求已提交").dismiss();
        assertTrue("no open order is left", idle(10, () -> open.getCount() == 0));
    }

    /** The sale frame 2604: the holding's row picks the stock; selling more than the 2000 held is refused. */
    @Test
    public void aSalePastTheHoldingIsRefused() throws Exception {
        hexin = CreditBuyTest.loginTrade();
        Transaction sell = open(2604, Transaction.class);
        // the holdings below the order form; a row picks its stock
        ListView held = (ListView) ((ViewGroup) sell.findViewById(R.id.chicang_stock_list)).getChildAt(0);
        assertTrue("the holdings are listed", idle(10, () -> held.getAdapter() != null && held.getCount() > 0));
        held.performItemClick(held.getAdapter().getView(0, null, held), 0, 0);
        assertTrue("the stock's name shows", idle(10, () -> text(sell, R.id.stockname).equals("浦发银行")));
        ((EditText) sell.findViewById(R.id.stockprice)).setText("10.20");
        ((EditText) sell.findViewById(R.id.stockvolume)).setText("3000");
        sell.findViewById(R.id.btn_transaction).performClick();
        assertTrue("the sale is refused: " + dialogTexts(), idle(10, () -> dialogWith("可卖股份不足") != null));
    }

    /** The deals query by date (page 92, WeituoHistoryQuery): none in the last days; a start after the end is refused;
     *  November's range lists the deal of 20 November, and the past orders (page 88) that range's two orders. */
    @Test
    public void pastDealsAreListedByDate() throws Exception {
        hexin = CreditBuyTest.loginTrade();
        WeituoHistoryQuery deals = open(92, WeituoHistoryQuery.class);
        assertTrue("no deal in the last days", idle(10, () -> deals.findViewById(R.id.empty_note).isShown()));
        TextView begin = deals.findViewById(R.id.history_begin);
        TextView end = deals.findViewById(R.id.history_end);
        begin.setText("20261201");
        end.setText("20261130");
        deals.findViewById(R.id.btn_cx).performClick();
        assertTrue("a start after the end is refused", idle(2, () -> hexin.getString(R.string.date_error)
                .equals(ShadowToast.getTextOfLatestToast())));
        begin.setText("20261101");
        deals.findViewById(R.id.btn_cx).performClick();
        ListView rows = deals.findViewById(R.id.codelist);
        assertTrue("the range's deal is listed", idle(10, () -> rows.isShown() && rows.getCount() == 1));
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("浦发银行 20261120 2000 买入", text(row, R.id.result0) + " " + text(row, R.id.result1) + " "
                + text(row, R.id.result4) + " " + text(row, R.id.result6));
        // the past orders (page 88, LsWeituoQuery) of the same range: the deal's order and a cancelled one
        LsWeituoQuery orders = open(88, LsWeituoQuery.class);
        ((TextView) orders.findViewById(R.id.history_begin)).setText("20261101");
        ((TextView) orders.findViewById(R.id.history_end)).setText("20261130");
        orders.findViewById(R.id.btn_cx).performClick();
        assertTrue("the range's two orders are listed", idle(10, () -> orders.model != null && orders.model.rowCount == 2));
        assertEquals("已撤", orders.model.getValueById(0, 2105));
        assertEquals("浦发银行", orders.model.getValueById(1, 2103));
    }

    /** The trade menu's 银证转账 (2621): an empty amount is refused; 500.00 from the bank raises the cash by that. */
    @Test
    public void aTransferFromTheBankMovesTheCash() throws Exception {
        hexin = CreditBuyTest.loginTrade();
        WeituoFirstPage home = (WeituoFirstPage) StartTest.find(hexin.getWindow().getDecorView(), WeituoFirstPage.class);
        ViewGroup items = home.findViewById(R.id.weituo_host_layout);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i) instanceof ListMenu && ((ListMenu) items.getChildAt(i)).getItemModel().pageId == 2621) {
                items.getChildAt(i).performClick();
            }
        }
        idle(1, () -> false);
        assertEquals("the transfer frame is current", 2621, MiddlewareProxy.getCurrentPageId());
        WeiTuoBankToStockLayout page = (WeiTuoBankToStockLayout) StartTest.find(hexin.getWindow().getDecorView(),
                WeiTuoBankToStockLayout.class);
        assertTrue("the bank shows", idle(10, () -> text(page, R.id.bank_name).equals("工商银行")));
        page.findViewById(R.id.button_transfer).performClick();
        String noAmount = hexin.getString(R.string.wt_transfer_money);
        assertTrue("the amount is asked for", idle(5, () -> dialogWith(noAmount) != null));
        dialogWith(noAmount).dismiss();

        transfer(page, "500", "您是否确认转账", "可用资金：100500.00").findViewById(R.id.ok_btn).performClick();

        // the page's money query: the bank's balance is 500.00 less
        page.findViewById(R.id.textview_temp_tip).performClick();
        String ask = "请输入密码";
        assertTrue("the query asks the passwords", idle(5, () -> dialogWith(ask) != null));
        Dialog query = dialogWith(ask);
        ((EditText) query.findViewById(R.id.bank_password_query)).setText("123456");
        ((EditText) query.findViewById(R.id.deal_password_query)).setText("111111");
        query.findViewById(R.id.ok_btn).performClick();
        assertTrue("the bank's balance: " + text(page, R.id.bank_money_view),
                idle(10, () -> text(page, R.id.bank_money_view).equals("49500.00")));

        // the multi-bank transfer in (page 256): 1000.00 more from the bank; its query shows the bank's balance less
        DYHBankToStock multi = open(256, DYHBankToStock.class);
        assertTrue("the bank is listed", idle(10, () -> text(multi, R.id.text_view).equals("工商银行")));
        transfer(multi, "1000", "您是否确认转账", "可用资金：101500.00").findViewById(R.id.ok_btn).performClick();
        ((EditText) multi.findViewById(R.id.bank_password1)).setText("123456");
        ((EditText) multi.findViewById(R.id.bank_password2)).setText("111111");
        multi.findViewById(R.id.button_query).performClick();
        assertTrue("the bank's balance: " + text(multi, R.id.bank_money_value),
                idle(10, () -> text(multi, R.id.bank_money_value).equals("48500.00")));

        // and out (page 257): the cash that can go out; 1500.00 back to the bank
        DYHStockToBank out = open(257, DYHStockToBank.class);
        assertTrue("the cash that can go out", idle(10, () -> text(out, R.id.bank_money_value).equals("101500.00")));
        transfer(out, "1500", "转出到工商银行", "可用资金：100000.00").dismiss();

        // their history (page 261): today's three transfers, amounts into the account; a start after the end is refused
        View history = open(261, DYHStockAndBkTransferContainer.class);
        DYHStockAndBKTransferHistory rows = history.findViewById(R.id.yzzhls_list);
        assertTrue("the transfers are listed", idle(10, () -> rows.getModel() != null && rows.getModel().getRows() == 3
                && Arrays.asList(rows.getModel().getValuesById(2131)).equals(List.of("500.00", "1000.00", "-1500.00"))));
        RefinancingLendTest.pickDate(history, R.id.history_begin, 1);
        String late = hexin.getString(R.string.date_error);
        assertTrue("the late start is refused: " + dialogTexts(), idle(5, () -> dialogWith(late) != null));
        dialogWith(late).dismiss();

        // a buy above the market is filled at once
        Transaction buy = open(2682, Transaction.class);
        pickStock(buy, "600000");
        ((EditText) buy.findViewById(R.id.stockprice)).setText("11.00");
        ((EditText) buy.findViewById(R.id.stockvolume)).setText("100");
        buy.findViewById(R.id.btn_transaction).performClick();
        assertTrue("the buy's confirm shows: " + dialogTexts(), idle(10, () -> dialogWith("您是否确认以上委托") != null));
        dialogWith("您是否确认以上委托").findViewById(R.id.ok_btn).performClick();
        assertTrue("the buy is placed: " + dialogTexts(), idle(10, () -> dialogWith("委托已成功提交") != null));
        dialogWith("委托已成功提交").dismiss();

        // the cash flow (page 263) lists the same moves and the deal's cash, and so does a range picked; the moves
        // between fund accounts (page 262) none, as the account has one fund account, nor on 查询
        List<String> cash = List.of("银行转证券", "银行转证券", "证券转银行", "证券买入");
        View flowPage = open(263, DYHZjlscxransferContainer.class);
        DYHZjlscxransferHistory flow = flowPage.findViewById(R.id.zjlscx_list);
        assertTrue("the cash flow lists them", idle(10, () -> flow.getModel() != null
                && Arrays.asList(flow.getModel().getValuesById(2109)).equals(cash)));
        TableModel opened = flow.getModel();
        RefinancingLendTest.pickDate(flowPage, R.id.history_begin, -3);
        assertTrue("the range's cash flow", idle(10, () -> flow.getModel() != opened
                && Arrays.asList(flow.getModel().getValuesById(2109)).equals(cash)));
        View movesPage = open(262, DYHInternalTransferContainer.class);
        DYHInternalTransferHistory moves = movesPage.findViewById(R.id.nbhzls_list);
        assertTrue("no moves between fund accounts", idle(10, () -> moves.getModel() != null && moves.getModel().getRows() == 0));
        TableModel none = moves.getModel();
        movesPage.findViewById(R.id.query).performClick();
        assertTrue("none on 查询", idle(10, () -> moves.getModel() != none) && moves.getModel().getRows() == 0);
    }

    /** Fills a transfer page's amount and account 100001's passwords, confirms, and returns the result's dialog. */
    private static Dialog transfer(View page, String amount, String confirm, String result) throws Exception {
        ((EditText) page.findViewById(R.id.transfer_money)).setText(amount);
        ((EditText) page.findViewById(R.id.bank_password)).setText("123456");
        ((EditText) page.findViewById(R.id.deal_password)).setText("111111");
        page.findViewById(R.id.button_transfer).performClick();
        assertTrue("its confirm shows: " + dialogTexts(), idle(10, () -> dialogWith(confirm) != null));
        dialogWith(confirm).findViewById(R.id.ok_btn).performClick();
        assertTrue("the cash moved: " + dialogTexts(), idle(10, () -> dialogWith(result) != null));
        return dialogWith(result);
    }
}
