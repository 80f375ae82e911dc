/*
 * Drives the block trading pages in Robolectric after a trade login made by
 * CreditBuyTest.loginTrade, against the server the QuoteServerRule field provides. Frames are
 * opened through CreditBuyTest.open or a GotoFrameAction. A stock code is typed, and once the
 * search has results the first one is picked by calling the page's onItemClick. Dialogs are read
 * with CreditBuyTest.dialogTexts, while CreditBuyTest.idle waits for the expected text. The
 * longest test runs in order through buy, order query, cancel and deal query, each step relying on
 * the order the step before left at the server.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.weituo.bjs.BjsFirstPage;
import com.evtanix.android.weituo.dzjy.BlockTrading;
import com.evtanix.android.weituo.dzjy.BlockTradingNaviType;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.android.weituo.dzjy.BlockTradingWTQuery;
import com.evtanix.android.weituo.dzjy.BlockTradingWithDrawals;
import com.evtanix.android.weituo.dzjy.BlockTradingCJQuery;
import com.evtanix.android.weituo.dzjy.bjs.BlockTradingTransaction;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;

/**
 * Job 67: block trading's intention buy (frame 3877, page 917): sent without a code the user is asked for one; with
 * the code the stock's name shows, and the order is confirmed and placed by the trade server; the order query (frame
 * 3887, page 927) shows its date range and lists the order from the trade server's block orders. The
 * intention declaration (page 1112, handed its mode 3895): a short code is refused; a full one is confirmed on the page
 * and declared to the trade server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BlockTradingTest {

    /**
     * A non-static rule field is applied around each test method. The one-row checks below assume
     * the server then holds only the orders placed by the running test.
     */
    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    /** The BSE menu's block trading buy (frame 3972 in its tab 3971) opens its order page, which looks a code up. */
    @Test
    public void bseBlockBuyLooksTheStockUp() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        android.view.View menu = CreditBuyTest.open(hexin, 1379, BjsFirstPage.class);
        // The menu's buy entry switches to frame 3972 by itself, so the page is found in the
        // window rather than opened by frame.
        menu.findViewById(R.id.rl_menu_dzjy_buy).performClick();
        assertTrue("its buy page opens", CreditBuyTest.idle(5, () -> MiddlewareProxy.getCurrentPageId() == 3972));
        NeeqTradeTest.pickNeeqStock(StartTest.find(hexin.getWindow().getDecorView(), BlockTradingTransaction.class));
    }

    @Test
    public void intentionBuyAsksForACodeThenIsPlaced() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        BlockTrading page = (BlockTrading) CreditBuyTest.open(hexin, 3877, BlockTrading.class);
        page.findViewById(R.id.block_trading_btn_ok).performClick();
        // The expected tip is read from the app's string resource, so the check follows the
        // resource rather than a copy of its text.
        String askCode = page.getResources().getString(R.string.stock_input_first);
        assertTrue("a code is asked for: " + CreditBuyTest.dialogTexts(),
                CreditBuyTest.idle(2, () -> CreditBuyTest.dialogTexts().contains(askCode)));
        // Closed so that the later dialogTexts checks cannot match this tip again.
        ShadowDialog.getLatestDialog().dismiss();

        // the user types the code and picks the stock from the search list
        AutoCompleteTextView code = page.findViewById(R.id.block_trading_stockcode);
        code.setText("600000");
        // Picking earlier would hit an empty adapter, so the wait ends only once the search has at
        // least one result.
        assertTrue("the search finds it", CreditBuyTest.idle(10, () -> code.getAdapter().getCount() > 0));
        // Calls the page's item listener as the list would, with null views, choosing position 0,
        // the first result.
        page.onItemClick(null, null, 0, 0);
        TextView name = page.findViewById(R.id.block_trading_stockname);
        assertTrue("the stock's name shows", CreditBuyTest.idle(10, () -> "浦发银行".equals(name.getText().toString())));
        ((EditText) page.findViewById(R.id.block_trading_stockprice)).setText("10.00");
        ((EditText) page.findViewById(R.id.block_trading_stockvolume)).setText("1000");
        ((EditText) page.findViewById(R.id.block_trading_lxr)).setText("张三");
        ((EditText) page.findViewById(R.id.block_trading_lxfs)).setText("13800000000");
        page.findViewById(R.id.block_trading_btn_ok).performClick();
        assertTrue("the server asks to confirm: " + CreditBuyTest.dialogTexts(),
                CreditBuyTest.idle(10, () -> CreditBuyTest.dialogTexts().contains("买入确认")));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue("the order is placed: " + CreditBuyTest.dialogTexts(), CreditBuyTest.idle(10,
                () -> CreditBuyTest.dialogTexts().stream().anyMatch(t -> t.startsWith("委托已成功提交"))));
        ShadowDialog.getLatestDialog().dismiss();

        // the order query (its range today's date) lists it
        BlockTradingWTQuery query = (BlockTradingWTQuery) CreditBuyTest.open(hexin, 3887, BlockTradingWTQuery.class);
        // Eight characters is a date written without separators, so the end of the range holds a
        // date.
        assertEquals("the range is dates", 8, ((TextView) query.findViewById(R.id.history_end)).getText().length());
        // Exactly one row, the order just placed, whose column 2103 must hold the stock's name.
        assertTrue("the order is listed", CreditBuyTest.idle(10, () -> query.getModel() != null
                && query.getModel().getRows() == 1 && "浦发银行".equals(query.getModel().getValueById(0, 2103))));

        // the BSE menu's block cancel (3974 in the tab 3971) lists it as open; a tapped row is confirmed and cancelled
        android.view.View menu = CreditBuyTest.open(hexin, 1379, BjsFirstPage.class);
        menu.findViewById(R.id.rl_menu_dzjy_withdrawal).performClick();
        assertTrue("its cancel page opens", CreditBuyTest.idle(5, () -> MiddlewareProxy.getCurrentPageId() == 3974));
        BlockTradingWithDrawals cancel = (BlockTradingWithDrawals) StartTest.find(hexin.getWindow().getDecorView(),
                BlockTradingWithDrawals.class);
        assertTrue("the open order is listed", CreditBuyTest.idle(10, () -> cancel.getModel() != null
                && cancel.getModel().getRows() == 1 && "浦发银行".equals(cancel.getModel().getValueById(0, 2103))));
        ListView rows = cancel.findViewById(R.id.dragable_listview);
        // The row view is built fresh from the adapter with no convert view, since the list may
        // not have laid out its children yet; the click still goes through the list's item
        // listener as a tap would.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertTrue("the cancel is asked to confirm: " + CreditBuyTest.dialogTexts(),
                CreditBuyTest.idle(10, () -> CreditBuyTest.dialogTexts().contains("撤单确认")));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue("the order is cancelled: " + CreditBuyTest.dialogTexts(), CreditBuyTest.idle(10,
                () -> CreditBuyTest.dialogTexts().stream().anyMatch(t -> t.startsWith("撤单请求已提交"))));

        // a cancelled order is no deal: the deal query (3888) lists none
        BlockTradingCJQuery deals = (BlockTradingCJQuery) CreditBuyTest.open(hexin, 3888, BlockTradingCJQuery.class);
        // After the cancel, a row count of 0 shows the order was never dealt.
        assertTrue("no deal is listed", CreditBuyTest.idle(10, () -> deals.getModel() != null
                && deals.getModel().getRows() == 0));
    }

    /** An order the trade server refuses leaves the order button working: corrected and tapped, it goes out again. */
    @Test
    public void aRefusedOrderCanBeSentAgain() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        BlockTrading page = (BlockTrading) CreditBuyTest.open(hexin, 3877, BlockTrading.class);
        AutoCompleteTextView code = page.findViewById(R.id.block_trading_stockcode);
        code.setText("600000");
        assertTrue("the search finds it", CreditBuyTest.idle(10, () -> code.getAdapter().getCount() > 0));
        page.onItemClick(null, null, 0, 0);
        TextView name = page.findViewById(R.id.block_trading_stockname);
        assertTrue("the stock's name shows", CreditBuyTest.idle(10, () -> "浦发银行".equals(name.getText().toString())));
        ((EditText) page.findViewById(R.id.block_trading_stockprice)).setText("10.00");
        EditText volume = page.findViewById(R.id.block_trading_stockvolume);
        // 1050 is refused by the trade server, while 1000 was taken in the test above.
        volume.setText("1050");
        ((EditText) page.findViewById(R.id.block_trading_lxr)).setText("张三");
        ((EditText) page.findViewById(R.id.block_trading_lxfs)).setText("13800000000");
        android.view.View ok = page.findViewById(R.id.block_trading_btn_ok);
        ok.performClick();
        assertTrue("a volume not in lots is refused: " + CreditBuyTest.dialogTexts(),
                CreditBuyTest.idle(10, () -> CreditBuyTest.dialogTexts().contains("委托数量错误")));
        // The error's OK closes it and leaves the form as typed, so only the volume needs
        // changing.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();

        // the user corrects the volume and taps the order button again
        volume.setText("1000");
        // A real down and up are dispatched instead of performClick, because a disabled button
        // takes touch events without clicking. The confirm dialog therefore only comes back if the
        // refusal left the button enabled. The point (1,1) lies inside the button in its own
        // coordinates.
        long now = SystemClock.uptimeMillis();
        ok.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ok.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue("the order goes out again and the server asks to confirm: " + CreditBuyTest.dialogTexts(),
                CreditBuyTest.idle(10, () -> CreditBuyTest.dialogTexts().contains("买入确认")));
    }

    @Test
    public void intentionDeclarationIsCheckedThenDeclared() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        GotoFrameAction open = new GotoFrameAction(0, 1112);
        open.setParam(new BridgeMessage(5, 3895));
        MiddlewareProxy.executorAction(open);
        // Runs the looper for the whole wait so the frame switch finishes before the page is
        // searched for.
        CreditBuyTest.idle(1, () -> false);
        BlockTradingNaviType page = (BlockTradingNaviType) StartTest.find(hexin.getWindow().getDecorView(),
                BlockTradingNaviType.class);
        assertNotNull("the declaration page shows", page);
        assertTrue("the intention buy tab shows", StartMain.texts(page).contains("意向买入"));
        AutoCompleteTextView code = page.findViewById(R.id.etStockCode);
        // Four digits are refused by the page itself, before anything is sent.
        code.setText("6000");
        page.findViewById(R.id.btnOk).performClick();
        assertTrue("a short code is refused: " + CreditBuyTest.dialogTexts(),
                CreditBuyTest.idle(2, () -> CreditBuyTest.dialogTexts().contains("请输入6位证券代码")));
        ShadowDialog.getLatestDialog().dismiss();

        code.setText("600000");
        assertTrue("the search finds it", CreditBuyTest.idle(10, () -> code.getAdapter().getCount() > 0));
        page.onItemClick(null, null, 0, 0);
        TextView name = page.findViewById(R.id.tvStockNameText);
        assertTrue("the stock's name shows", CreditBuyTest.idle(10, () -> "浦发银行".equals(name.getText().toString())));
        // a default price with no decimals steps by whole units
        page.handleCtrlDataReply(CreditBuyTest.ctrls(java.util.Map.of(2127, "123")));
        page.findViewById(R.id.tvPriceAdd).performClick();
        assertEquals("124", ((EditText) page.findViewById(R.id.etPrice)).getText().toString());
        ((EditText) page.findViewById(R.id.etPrice)).setText("10.00");
        ((EditText) page.findViewById(R.id.etAmount)).setText("300000");
        ((EditText) page.findViewById(R.id.etContractPerson)).setText("张三");
        ((EditText) page.findViewById(R.id.etContractInfo)).setText("13800000000");
        page.findViewById(R.id.btnOk).performClick();
        // The confirmation is the page's own dialog: its texts include the amount 300000 typed
        // above, and its confirm button has the id btnOk, not the ok_btn of the server's dialogs.
        assertTrue("the page shows the order to confirm: " + CreditBuyTest.dialogTexts(),
                CreditBuyTest.idle(2, () -> CreditBuyTest.dialogTexts().contains("300000")));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // That button sends the declaration, and the server's answer opens with the fixed text
        // checked here.
        assertTrue("the server takes the declaration: " + CreditBuyTest.dialogTexts(), CreditBuyTest.idle(10,
                () -> CreditBuyTest.dialogTexts().stream().anyMatch(t -> t.startsWith("买入申报已成功提交"))));
    }
}
