/*
 * Two Robolectric tests drive the option query pages after a trade login against the rule's
 * server. The first checks date-range refusal and results on the entrust query and the strategy
 * orders' query; the second builds a strategy order on page 1351 and then finds it in the 1354
 * query for today. The private pick helper works the strategy page's drop-down: it opens one by
 * its view, or uses the one already open, and clicks a row after reading its text. The choose
 * helper types a range into the entrust query's date popup and confirms it. Each check polls its
 * condition with idle.
 */
package com.evtanix.plat.android;

import static com.evtanix.plat.android.CreditBuyTest.dialogTexts;
import static com.evtanix.plat.android.CreditBuyTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.weituo.ggqq.StockOptionQueryStockList;
import com.evtanix.android.weituo.ggqq.StockOptionStrageyConstruction;
import com.evtanix.android.weituo.ggqq.StockOptionWeiTuoQuery;
import com.evtanix.android.weituo.ggqq.StockOptionWeituoQueryForStrageyConstruction;
import com.evtanix.middleware.MiddlewareProxy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 66, the stock options' entrust query (page 763): today's orders come first; a range whose start is after its
 * end is refused, and a past range shows the option account's orders of those days from the trade server; the
 * strategy orders' query (page 1354) does the same for the account's strategy orders. The strategy construction
 * (page 1351) lists the strategies the held contracts allow, offers a held contract with no strategy order yet as 合约1,
 * refuses more pairs than are free, and its order shows in the 1354 query.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StockOptionQueryTest {

    /**
     * JUnit makes a new test instance, and so a new rule, for each test method.
     */
    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void aPastRangeShowsTheOptionOrders() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        StockOptionWeiTuoQuery page = (StockOptionWeiTuoQuery) CreditBuyTest.open(hexin, 763, StockOptionWeiTuoQuery.class);
        ListView rows = page.findViewById(R.id.dragable_listview);
        View noData = page.findViewById(R.id.ll_no_data);
        // Only the empty-state view is checked here; the list is checked after the range is
        // changed.
        assertTrue("no option order today", idle(10, () -> noData.getVisibility() == View.VISIBLE));

        // Formatted in Locale.ROOT as yyyy-MM-dd, the form the popup's date fields take. The test
        // relies on the fixed day typed with it lying before today: first as the end, which makes
        // the range run backwards, then as the start of a valid range.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        // The popup's view is kept, because after the refusal the same fields are retyped and
        // confirmed again.
        View choice = choose(page, today, "2026-11-01");
        assertTrue("a start after the end is refused: " + dialogTexts(),
                idle(2, () -> dialogTexts().contains("起始日期不能大于截止日期！")));
        ShadowDialog.getLatestDialog().dismiss();

        ((TextView) choice.findViewById(R.id.start_date_et)).setText("2026-11-01");
        ((TextView) choice.findViewById(R.id.end_date_et)).setText(today);
        // The corrected range is confirmed in the same popup, with no need to open it again.
        choice.findViewById(R.id.date_choice_confirm).performClick();
        assertTrue("the range's orders show", idle(10, () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1));
        // The cell is read from the list view's model by row and field id, not from the drawn
        // rows.
        StockOptionQueryStockList list = page.findViewById(R.id.weituo_stock_list);
        assertEquals("with its contract", "浦发购12月1000", list.model.getValueById(0, 3952));
        // Confirming the range leaves the entrust query as the current page.
        assertEquals(763, MiddlewareProxy.getCurrentPageId());

        // the strategy orders' query (page 1354): a start after the end is refused; November lists the spread ordered
        StockOptionWeituoQueryForStrageyConstruction strategies = (StockOptionWeituoQueryForStrageyConstruction)
                CreditBuyTest.open(hexin, 1354, StockOptionWeituoQueryForStrageyConstruction.class);
        // This page takes dates as yyyyMMdd, typed straight into its bar's views rather than into
        // a popup.
        TextView begin = strategies.findViewById(R.id.history_begin);
        TextView end = strategies.findViewById(R.id.history_end);
        begin.setText("20261201");
        // The begin typed above is one day after this end, so the range runs backwards.
        end.setText("20261130");
        strategies.findViewById(R.id.btn_cx).performClick();
        // This page refuses with a toast, not a dialog, so the latest toast's text is compared
        // with the date_error string.
        assertTrue("a start after the end is refused", idle(2, () -> RuntimeEnvironment.getApplication()
                .getString(R.string.date_error).equals(ShadowToast.getTextOfLatestToast())));
        // Only the begin moves back; the end typed above stays, which makes the range valid.
        begin.setText("20261101");
        strategies.findViewById(R.id.btn_cx).performClick();
        assertTrue("the range's strategy order shows", idle(10, () -> strategies.model != null && strategies.model.rowCount == 1));
        assertEquals("认购牛市价差", strategies.model.getValueById(0, 2103));
        assertEquals("10009003", strategies.model.getValueById(0, 3063));
    }

    @Test
    public void aStrategyOrderShowsInTheStrategyQuery() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        StockOptionStrageyConstruction page = (StockOptionStrageyConstruction)
                CreditBuyTest.open(hexin, 1351, StockOptionStrageyConstruction.class);
        TextView strategy = page.findViewById(R.id.strategy_value_tv);
        // The picks below wait until the strategy field shows its prompt.
        assertTrue("the held contracts' underlyings arrive", idle(10, () -> "请选择策略".equals(strategy.getText().toString())));
        // Row 0 of the underlying choice is 600000.
        assertEquals("600000", pick(page, R.id.stock_value_tv, 0));
        // A condition that never holds makes idle wait its whole span, giving the picked
        // underlying's answers time to arrive.
        idle(2, () -> false);
        page.findViewById(R.id.strategy_value_tv).performClick();
        ListView strategies = page.spinnerView.findViewById(R.id.spinner_listview);
        // With the drop-down open, its list holds exactly the two strategies.
        assertEquals("the strategies the holdings allow", 2, strategies.getAdapter().getCount());
        assertEquals("认沽熊市价差", strategies.getAdapter().getItem(1));
        // the put held with no strategy order yet (10009004) is offered as 合约1 of the strategy it allows
        assertEquals("认沽熊市价差", pick(page, 0, 1));
        idle(2, () -> false);
        page.findViewById(R.id.contract1_code_value_tv).performClick();
        assertTrue("合约1 lists the put: " + dialogTexts(), page.spinnerView != null);
        // After the bear put spread is chosen, the 合约1 list's first row is that put.
        assertEquals("10009004 浦发沽12月1050", pick(page, 0, 0));
        // Switching to row 0, the bull call spread, changes the contracts offered.
        assertEquals("认购牛市价差", pick(page, R.id.strategy_value_tv, 0));
        idle(2, () -> false);
        assertEquals("10009001 浦发购12月1000", pick(page, R.id.contract1_code_value_tv, 0));
        TextView second = page.findViewById(R.id.contract2_code_value_tv);
        TextView pairs = page.findViewById(R.id.num);
        // Both the second contract and the free pair count come from the page once 合约1 is picked,
        // so both are awaited together.
        assertTrue("the fitting second contract and the pairs free", idle(10, () -> "10009003".equals(second.getText().toString())
                && "1".equals(pairs.getText().toString())));

        // 2 is one more than the single pair free, so the refusal must quote 1.
        pairs.setText("2");
        page.findViewById(R.id.ok_btn).performClick();
        assertTrue("more pairs than are free are refused: " + dialogTexts(),
                idle(10, () -> dialogTexts().contains("可构建数量不足，可构建：1")));
        ShadowDialog.getLatestDialog().dismiss();
        pairs.setText("1");
        page.findViewById(R.id.ok_btn).performClick();
        assertTrue("the order asks to confirm", idle(10, () -> dialogTexts().contains("构建组合策略确认")));
        // The confirmation's ok button sends the order.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue("the order is taken: " + dialogTexts(), idle(10, () -> dialogTexts().stream()
                .anyMatch(text -> text.startsWith("组合策略构建已提交"))));
        ShadowDialog.getLatestDialog().dismiss();

        StockOptionWeituoQueryForStrageyConstruction query = (StockOptionWeituoQueryForStrageyConstruction)
                CreditBuyTest.open(hexin, 1354, StockOptionWeituoQueryForStrageyConstruction.class);
        // The strategy query takes yyyyMMdd, so today is formatted that way for both ends.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
        ((TextView) query.findViewById(R.id.history_begin)).setText(today);
        ((TextView) query.findViewById(R.id.history_end)).setText(today);
        query.findViewById(R.id.btn_cx).performClick();
        assertTrue("today's strategy order shows", idle(10, () -> query.model != null && query.model.rowCount == 1));
        assertEquals("认购牛市价差", query.model.getValueById(0, 2103));
        assertEquals("10009003", query.model.getValueById(0, 3063));
    }

    /** Opens the page's selection by its view (or, with 0, takes the one open) and picks the row; returns its text. */
    private static String pick(StockOptionStrageyConstruction page, int view, int row) throws Exception {
        // With view 0 nothing is clicked, so a drop-down must already be open; otherwise
        // spinnerView below has nothing to search.
        if (view != 0) {
            page.findViewById(view).performClick();
        }
        ListView list = page.spinnerView.findViewById(R.id.spinner_listview);
        // Read before the click and trimmed; String.valueOf turns a null item into the text
        // "null".
        String text = String.valueOf(list.getAdapter().getItem(row)).trim();
        // The click passes the row as position and 0 as item id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        // One idle span lets the page act on the pick before the caller's next step.
        idle(1, () -> false);
        return text;
    }

    /** Opens the date choice of the page's date bar and confirms the range typed. */
    private static View choose(View page, String start, String end) throws Exception {
        // The date bar's button opens the date popup.
        page.findViewById(R.id.timeset).performClick();
        idle(1, () -> false);
        // The popup is taken from Robolectric's shadow of the application as the latest popup
        // window shown.
        View choice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) choice.findViewById(R.id.start_date_et)).setText(start);
        ((TextView) choice.findViewById(R.id.end_date_et)).setText(end);
        choice.findViewById(R.id.date_choice_confirm).performClick();
        // Returned so the caller can retype and confirm again in the same popup.
        return choice;
    }
}
