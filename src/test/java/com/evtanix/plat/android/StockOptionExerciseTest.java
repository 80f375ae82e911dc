/*
 * Drives option exercise end to end in Robolectric against the server held by QuoteServerRule. It
 * logs in to trading and opens page 766, waits for the held rows, picks one, then steps through a
 * refused amount, the confirmation dialog and the success notice, and checks the list shrank. It
 * then opens page 765 on the same activity and reads the query model's cells by row index and
 * numeric field id. Before each check it polls the condition with idle, as the pages fill from
 * server answers.
 */
package com.evtanix.plat.android;

import static com.evtanix.plat.android.CreditBuyTest.dialogTexts;
import static com.evtanix.plat.android.CreditBuyTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.weituo.ggqq.StockOptionXQ;
import com.evtanix.android.weituo.ggqq.StockOptionXQAssignQuery;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 66, the stock options' exercise (page 766): the contracts held list from the trade server; one picked fills the
 * contract and what the exercise costs; more than held is refused, and the exercise, confirmed, is done and the
 * contract leaves the list; the exercise and assignment query (page 765) then lists it beside a past assignment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StockOptionExerciseTest {

    /**
     * JUnit makes a new test instance for each test method, so each run gets its own rule.
     */
    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void aHeldContractIsExercised() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        StockOptionXQ page = (StockOptionXQ) CreditBuyTest.open(hexin, 766, StockOptionXQ.class);
        ListView rows = page.findViewById(R.id.dragable_listview);
        // Exactly two rows must arrive; the later check that one remains after the exercise rests
        // on this count.
        assertTrue("the contracts held show", idle(10, () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2));
        // Clicking the adapter's row 0 view fires the list's item click handling, with position 0
        // and item id 0.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        TextView cost = page.findViewById(R.id.wt_qq_xq_buy_couldbuy_price);
        // Checked at once, with no wait, so the name is filled from the picked row; the button's
        // enabled state is awaited below instead.
        assertEquals("浦发购12月1000", ((TextView) page.findViewById(R.id.hyinfo)).getText().toString());
        assertTrue("the contract's details come", idle(10, () -> page.findViewById(R.id.wt_qq_xq_buy_xqbtn).isEnabled()));

        ((EditText) page.findViewById(R.id.xq_amount_et)).setText("3");
        page.findViewById(R.id.wt_qq_xq_buy_xqbtn).performClick();
        // The typed 3 is one more than the 2 the refusal reports as exercisable.
        assertTrue("more than held is refused: " + dialogTexts(), idle(10, () -> dialogTexts().contains("可行权数量不足，可行权：2")));
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) page.findViewById(R.id.xq_amount_et)).setText("2");
        // Read straight after typing, with no wait, so the cost follows the amount as it changes:
        // 2 contracts give ￥200000.0000, that is 100000 each.
        assertEquals("the exercise's cost", "￥200000.0000", cost.getText().toString());
        page.findViewById(R.id.wt_qq_xq_buy_xqbtn).performClick();
        assertTrue("the exercise asks to confirm: " + dialogTexts(), idle(10, () -> dialogTexts().stream()
                .anyMatch(t -> t.endsWith("您是否确认行权？"))));
        // The dialog's ok button sends the exercise; the server's notice is awaited next.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue("the exercise is done: " + dialogTexts(), idle(10, () -> dialogTexts().stream()
                .anyMatch(t -> t.startsWith("行权申请已提交"))));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // Awaited after the notice is closed: of the two rows, one is left.
        assertTrue("the contract leaves the list", idle(10, () -> rows.getAdapter().getCount() == 1));

        // the exercise and assignment query (page 765) lists today's exercise above the past assignment
        StockOptionXQAssignQuery query = (StockOptionXQAssignQuery) CreditBuyTest.open(hexin, 765, StockOptionXQAssignQuery.class);
        // The null check keeps the lambda from failing before the query's first answer sets the
        // model.
        assertTrue("the exercises and assignments show", idle(10, () -> query.model != null && query.model.rowCount == 2));
        assertEquals("行权", query.model.getValueById(0, 2109));
        assertEquals("浦发购12月1000", query.model.getValueById(0, 3952));
        assertEquals("指派", query.model.getValueById(1, 2109));
        // The assignment's 100000.00 matches the per-contract cost worked out above (200000 for 2
        // contracts).
        assertEquals("settled at the strike", "100000.00", query.model.getValueById(1, 2133));
    }
}
