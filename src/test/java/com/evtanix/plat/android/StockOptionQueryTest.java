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
 * strategy orders' query (page 1354) does the same for the account's strategy orders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StockOptionQueryTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void aPastRangeShowsTheOptionOrders() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        StockOptionWeiTuoQuery page = (StockOptionWeiTuoQuery) CreditBuyTest.open(hexin, 763, StockOptionWeiTuoQuery.class);
        ListView rows = page.findViewById(R.id.dragable_listview);
        View noData = page.findViewById(R.id.ll_no_data);
        assertTrue("no option order today", idle(10, () -> noData.getVisibility() == View.VISIBLE));

        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        View choice = choose(page, today, "2026-11-01");
        assertTrue("a start after the end is refused: " + dialogTexts(),
                idle(2, () -> dialogTexts().contains("起始日期不能大于截止日期！")));
        ShadowDialog.getLatestDialog().dismiss();

        ((TextView) choice.findViewById(R.id.start_date_et)).setText("2026-11-01");
        ((TextView) choice.findViewById(R.id.end_date_et)).setText(today);
        choice.findViewById(R.id.date_choice_confirm).performClick();
        assertTrue("the range's orders show", idle(10, () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1));
        StockOptionQueryStockList list = page.findViewById(R.id.weituo_stock_list);
        assertEquals("with its contract", "浦发购12月1000", list.model.getValueById(0, 3952));
        assertEquals(763, MiddlewareProxy.getCurrentPageId());

        // the strategy orders' query (page 1354): a start after the end is refused; November lists the spread ordered
        StockOptionWeituoQueryForStrageyConstruction strategies = (StockOptionWeituoQueryForStrageyConstruction)
                CreditBuyTest.open(hexin, 1354, StockOptionWeituoQueryForStrageyConstruction.class);
        TextView begin = strategies.findViewById(R.id.history_begin);
        TextView end = strategies.findViewById(R.id.history_end);
        begin.setText("20261201");
        end.setText("20261130");
        strategies.findViewById(R.id.btn_cx).performClick();
        assertTrue("a start after the end is refused", idle(2, () -> RuntimeEnvironment.getApplication()
                .getString(R.string.date_error).equals(ShadowToast.getTextOfLatestToast())));
        begin.setText("20261101");
        strategies.findViewById(R.id.btn_cx).performClick();
        assertTrue("the range's strategy order shows", idle(10, () -> strategies.model != null && strategies.model.rowCount == 1));
        assertEquals("认购牛市价差", strategies.model.getValueById(0, 2103));
        assertEquals("10009003", strategies.model.getValueById(0, 3063));
    }

    /** Opens the date choice of the page's date bar and confirms the range typed. */
    private static View choose(View page, String start, String end) throws Exception {
        page.findViewById(R.id.timeset).performClick();
        idle(1, () -> false);
        View choice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) choice.findViewById(R.id.start_date_et)).setText(start);
        ((TextView) choice.findViewById(R.id.end_date_et)).setText(end);
        choice.findViewById(R.id.date_choice_confirm).performClick();
        return choice;
    }
}
