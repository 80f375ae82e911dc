package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.weituo.shvote.ShvotePasswordManagerNew;
import com.evtanix.android.weituo.shvote.ShvoteVoteHistory;
import com.evtanix.android.weituo.shvote.Shvotegddh;
import com.evtanix.android.weituo.shvote.Shvotetpcx;
import com.evtanix.middleware.MiddlewareProxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 69: the net-voting password service (page 1214). Submitting before a market is chosen is refused by the page;
 * with the markets and services that the trade server's stand-in lists, activating the password of a shareholder
 * account with its verify code shows the server's answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VotePasswordTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void activatesTheVotePasswordOfAShareholderAccount() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        ShvotePasswordManagerNew page =
                (ShvotePasswordManagerNew) CreditBuyTest.open(hexin, 1214, ShvotePasswordManagerNew.class);
        page.findViewById(R.id.button).performClick();
        assertEquals("请先选择交易市场！", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        // the markets come from the server; the user picks the first and its services load
        pick(page, R.id.marketview, 0);
        assertEquals("A100001001", ((TextView) page.findViewById(R.id.gdzhview)).getText().toString());
        assertTrue("the services load", CreditBuyTest.idle(10, () -> {
            page.findViewById(R.id.stockcode).performClick();
            return popup() != null && popup().isShowing();
        }));
        pick(page, 0, 0);
        pick(page, R.id.option_view, 0);
        assertEquals("激活密码", ((TextView) page.findViewById(R.id.option_view)).getText().toString());
        ((EditText) page.findViewById(R.id.verify_code_edit)).setText("123456");
        page.findViewById(R.id.button).performClick();
        assertTrue("the server's answer shows: " + CreditBuyTest.dialogTexts(), CreditBuyTest.idle(10,
                () -> CreditBuyTest.dialogTexts().contains("上海A股股东账户A100001001激活密码成功")));
    }

    /** The Shanghai net voting (page 861) lists the account's meetings; its query button opens the vote query (864)
     *  with the meeting voted in, and the vote history (869) answers the votes of its date range. */
    @Test
    public void meetingsAndVotesShow() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        Shvotegddh meetings = (Shvotegddh) CreditBuyTest.open(hexin, 861, Shvotegddh.class);
        ListView list = meetings.findViewById(android.R.id.list);
        assertTrue("the meetings show", CreditBuyTest.idle(10, () -> list.getCount() == 2));
        assertTrue(StartMain.texts(list).contains("600000  浦发银行"));
        meetings.findViewById(R.id.shvote_chaxun_btn).performClick();
        assertTrue("the vote query opens", CreditBuyTest.idle(5, () -> MiddlewareProxy.getCurrentPageId() == 864));
        Shvotetpcx votes = (Shvotetpcx) StartTest.find(hexin.getWindow().getDecorView(), Shvotetpcx.class);
        ListView voted = votes.findViewById(android.R.id.list);
        assertTrue("the meeting voted in shows", CreditBuyTest.idle(10, () -> voted.getCount() == 1));
        assertTrue(StartMain.texts(voted).toString(), StartMain.texts(voted).contains("投票日期: 20261211"));
        ShvoteVoteHistory history = (ShvoteVoteHistory) CreditBuyTest.open(hexin, 869, ShvoteVoteHistory.class);
        assertTrue("the history answers", CreditBuyTest.idle(10, () -> history.getModel() != null));
    }

    /** Opens the drop-down of the field (0: the one already shown) and picks its row. */
    private static void pick(ShvotePasswordManagerNew page, int field, int row) throws Exception {
        if (field != 0) {
            assertTrue("the list shows", CreditBuyTest.idle(10, () -> {
                page.findViewById(field).performClick();
                return popup() != null && popup().isShowing();
            }));
        }
        ListView list = (ListView) popup().getContentView();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        CreditBuyTest.idle(1, () -> false);
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
