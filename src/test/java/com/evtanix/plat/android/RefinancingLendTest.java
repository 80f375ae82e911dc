package com.evtanix.plat.android;

import static com.evtanix.plat.android.CreditBuyTest.dialogTexts;
import static com.evtanix.plat.android.CreditBuyTest.idle;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.weituo.rzrq.RzrqJcCd;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 56: refinancing lending, withdrawing a lending order (frame 3154, page 613). The page lists the day's lending
 * orders that the trade server keeps for the account (`lend` lines); a tapped one is confirmed and withdrawn
 * (3154/20396), and the list then drops it; a matched one the server refuses to withdraw.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RefinancingLendTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void anOpenLendingIsWithdrawnAndAMatchedOneRefused() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        RzrqJcCd page = (RzrqJcCd) CreditBuyTest.open(hexin, 3154, RzrqJcCd.class);
        ListView list = (ListView) StartTest.find(page, ColumnDragableListView.class);
        assertTrue("the day's two lending orders show", idle(10, () -> list.getAdapter().getCount() == 2));

        // the second row, 600000's lending, is matched: confirmed, then refused by the server
        withdraw(list, 1, "600000");
        assertTrue("a matched lending is refused: " + dialogTexts(),
                idle(10, () -> dialogTexts().contains("该委托已成交，不能撤单")));
        ShadowDialog.getLatestDialog().dismiss();

        withdraw(list, 0, "600036");
        assertTrue("the open lending is withdrawn", idle(10, () -> dialogTexts().toString().contains("撤单成功")));
        assertTrue("and the list drops it", idle(10, () -> list.getAdapter().getCount() == 1));
    }

    private static void withdraw(ListView list, int row, String code) throws Exception {
        list.performItemClick(null, row, 0);
        assertTrue("a tap asks to confirm the withdrawal of " + code + ": " + dialogTexts(),
                idle(5, () -> dialogTexts().toString().contains("产品代码：" + code)));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
    }
}
