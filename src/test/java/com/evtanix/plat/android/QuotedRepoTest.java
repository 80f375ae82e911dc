package com.evtanix.plat.android;

import static com.evtanix.plat.android.CreditBuyTest.dialogTexts;
import static com.evtanix.plat.android.CreditBuyTest.idle;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.android.weituo.bjhg.PePurChaseLiuShui;
import com.evtanix.android.weituo.bjhg.PledgePage;
import com.evtanix.android.weituo.bjhg.RePurChaseAllPage;
import com.evtanix.android.weituo.bjhg.RePurChaseReservationQuery;
import com.evtanix.android.weituo.bjhg.RePurChaseStopPage;
import com.evtanix.android.weituo.bjhg.TransactionLSWeiTuoPage;
import com.evtanix.android.weituo.bjhg.TransactionPage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * Job 62: quoted repo, stopping a contract's automatic renewal (frame 2983, page 289). The page lists the account's
 * renewing contracts that the trade server keeps (`quotedrepo` lines, 2983/2007); a tapped one is confirmed and its
 * renewal stopped (reqctrl 5113), and the list then drops it; one due today the server refuses to stop. The queries of
 * all contracts, the applications' flow, the deals by date and of today and the reservations (2984, 2976, 2989, 2988,
 * 2982) list them, the stopped one as such.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuotedRepoTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void aContractsRenewalIsStoppedButNotOnItsDueDay() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        RePurChaseStopPage page = (RePurChaseStopPage) CreditBuyTest.open(hexin, 2983, RePurChaseStopPage.class);
        ListView list = (ListView) StartTest.find(page, ColumnDragableListView.class);
        assertTrue("the two renewing contracts are listed", idle(10, () -> list.getAdapter().getCount() == 2));

        // the second, 205007, is due today
        stop(list, 1, "205007");
        assertTrue("its stop is refused: " + dialogTexts(), idle(10, () -> dialogTexts().contains("合约今日到期，不能终止续做")));
        ShadowDialog.getLatestDialog().dismiss();

        stop(list, 0, "205030");
        assertTrue("the other's is accepted", idle(10, () -> dialogTexts().toString().contains("终止续做已提交")));
        assertTrue("and the list drops it", idle(10, () -> list.getAdapter().getCount() == 1));

        // all contracts (2984, page 290) and the applications' flow (2976, page 283) still list both, the first stopped
        for (int frame : new int[] {2984, 2976}) {
            WeiTuoQueryComponentBase all = (WeiTuoQueryComponentBase) CreditBuyTest.open(hexin, frame,
                    frame == 2984 ? RePurChaseAllPage.class : PePurChaseLiuShui.class);
            assertTrue("both contracts on " + frame, idle(10, () -> all.getModel() != null && all.getModel().getRows() == 2
                    && Arrays.asList(all.getModel().getValuesById(2109)).equals(List.of("终止续做", "自动续做"))));
        }
        // the deals of the last seven days (2989, page 284): the 7-day contract; none today (2988, page 295), no
        // reservation (2982, page 298); a start after the end is refused
        TransactionLSWeiTuoPage deals = (TransactionLSWeiTuoPage) CreditBuyTest.open(hexin, 2989, TransactionLSWeiTuoPage.class);
        assertTrue("the 7-day contract's deal", idle(10, () -> deals.getModel() != null
                && Arrays.asList(deals.getModel().getValuesById(2102)).equals(List.of("205007"))));
        RefinancingLendTest.pickDate(deals, R.id.history_begin, 0);
        assertTrue("the start after the end is refused", idle(5,
                () -> hexin.getString(R.string.date_error).equals(ShadowToast.getTextOfLatestToast())));
        for (int frame : new int[] {2988, 2982}) {
            WeiTuoQueryComponentBase none = (WeiTuoQueryComponentBase) CreditBuyTest.open(hexin, frame,
                    frame == 2988 ? TransactionPage.class : RePurChaseReservationQuery.class);
            assertTrue("none on " + frame, idle(10, () -> none.getModel() != null && none.getModel().getRows() == 0));
        }
    }

    /** The pledge repo list (page 297), an empty layout before, opens on its page id. */
    @Test
    public void thePledgeRepoListOpensOnItsPageId() throws Exception {
        CreditBuyTest.open(CreditBuyTest.loginTrade(), 297, PledgePage.class);
    }

    private static void stop(ListView list, int row, String code) throws Exception {
        list.performItemClick(null, row, 0);
        assertTrue("a tap asks to confirm the stop of " + code, idle(5, () -> dialogTexts().contains("停止续做确认")
                && dialogTexts().toString().contains("产品代码:  " + code)));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
    }
}
