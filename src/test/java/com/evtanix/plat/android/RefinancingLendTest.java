package com.evtanix.plat.android;

import static com.evtanix.plat.android.CreditBuyTest.dialogTexts;
import static com.evtanix.plat.android.CreditBuyTest.idle;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.weituo.rzrq.RzrqJcBdq;
import com.evtanix.android.weituo.rzrq.RzrqJcCd;
import com.evtanix.android.weituo.rzrq.RzrqJcSettledContractQuery;
import com.evtanix.android.weituo.rzrq.RzrqZrtYyjeBookableSecurities;
import com.evtanix.android.weituo.rzrq.RzrqZrtYyjrListQuery;
import com.evtanix.android.weituo.rzrq.RzrqZrtYyjrReturnApply;
import com.evtanix.android.weituo.zrt.loan.ZrtLoanMarketizeRateQuery;
import com.evtanix.android.weituo.zrt.loan.ZrtLoanTqlj;
import com.evtanix.android.weituo.zrt.loan.ZrtLoanTyzq;
import com.evtanix.android.weituo.zrt.loan.ZrtLoanWt;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * Job 56: refinancing lending, withdrawing a lending order (frame 3154, page 613). The page lists the day's lending
 * orders that the trade server keeps for the account (`lend` lines); a tapped one is confirmed and withdrawn
 * (3154/20396), and the list then drops it; a matched one the server refuses to withdraw, and shows among the
 * lendings' rates (frame 3178, page 627); the settled contracts (frame 3157, page 615) list one settled within the
 * dates picked, an end before the start refused; the securities that may be lent (frame 3155, page 614) are the
 * holdings, a typed code picking one.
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

        // the rates (frame 3178, page 627): the matched lending, 1.20% for 14 days
        ZrtLoanMarketizeRateQuery rates = (ZrtLoanMarketizeRateQuery) CreditBuyTest.open(hexin, 3178, ZrtLoanMarketizeRateQuery.class);
        assertTrue("the matched lending's rate", idle(10, () -> rates.getModel() != null && rates.getModel().getRows() == 1
                && "600000".equals(rates.getModel().getValueById(0, 2102)) && "1.20".equals(rates.getModel().getValueById(0, 2120))));

        // the settled contracts (frame 3157, page 615): the last 30 days up to today list the contract settled two days
        // ago; from three days ago, an end before that start is refused; up to today the contract is listed again
        RzrqJcSettledContractQuery settled = (RzrqJcSettledContractQuery) CreditBuyTest.open(hexin, 3157,
                RzrqJcSettledContractQuery.class);
        assertTrue("the last 30 days' settled contract", idle(10, () -> settled.getModel() != null
                && settled.getModel().getRows() == 1 && "600036".equals(settled.getModel().getValueById(0, 2102))));
        pickDate(settled, R.id.history_begin, -3);
        pickDate(settled, R.id.history_end, -6);
        assertTrue("the end before the start is refused: " + dialogTexts(),
                idle(5, () -> dialogTexts().contains("开始时间不能大于结束时间")));
        ShadowDialog.getLatestDialog().dismiss();
        pickDate(settled, R.id.history_end, 0);
        assertTrue("the settled contract", idle(10, () -> settled.getModel() != null && settled.getModel().getRows() == 1
                && "600036".equals(settled.getModel().getValueById(0, 2102))));

        // the securities that may be lent (frame 3155, page 614): the holdings; a code typed picks one
        RzrqJcBdq lendable = (RzrqJcBdq) CreditBuyTest.open(hexin, 3155, RzrqJcBdq.class);
        assertTrue("the holdings", idle(10, () -> lendable.getModel() != null && lendable.getModel().getRows() == 2));
        EditText code = lendable.findViewById(R.id.auto_query);
        code.setText("60003");
        code.append("6");
        assertTrue("the one typed", idle(10, () -> lendable.getModel().getRows() == 1
                && "600036".equals(lendable.getModel().getValueById(0, 2102))));
    }

    /** Picks a date this many days from today in the date view's picker, as a user does. */
    static void pickDate(View page, int id, int days) {
        page.findViewById(id).performClick();
        DatePickerDialog pick = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        pick.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The lending's order, extension and early-close pages and the refinancing list query, empty layouts before,
     *  open on their page ids; each order page with the title of its kind (intent, treaty, marketized). A borrowing
     *  contract is returned early in part (frame 3123, page 602), a return without an amount refused; the securities
     *  bookable for borrowing (frame 3131, page 604) are listed for T+0 and T+1. */
    @Test
    public void theLendingPagesOpenOnTheirPageIds() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        int[] orderPages = {1612, 623, 624};
        int[] titles = {R.string.zrt_loan_intent_weituo_title, R.string.zrt_loan_treaty_weituo_title,
            R.string.zrt_loan_marketize_weituo_title};
        for (int i = 0; i < orderPages.length; i++) {
            CreditBuyTest.open(hexin, orderPages[i], ZrtLoanWt.class);
            String title = hexin.getString(titles[i]);
            assertTrue(title, StartMain.texts(hexin.getWindow().getDecorView()).contains(title));
        }
        CreditBuyTest.open(hexin, 1616, ZrtLoanTyzq.class);
        CreditBuyTest.open(hexin, 625, ZrtLoanTyzq.class);
        CreditBuyTest.open(hexin, 626, ZrtLoanTqlj.class);
        CreditBuyTest.open(hexin, 603, RzrqZrtYyjrListQuery.class);

        // the borrowings' early return (frame 3123, page 602): a contract tapped shows what may go back; no amount is
        // refused; 5000.00 is confirmed and returned
        RzrqZrtYyjrReturnApply back = (RzrqZrtYyjrReturnApply) CreditBuyTest.open(hexin, 3123, RzrqZrtYyjrReturnApply.class);
        ListView contracts = (ListView) StartTest.find(back, ColumnDragableListView.class);
        assertTrue("the contract", idle(10, () -> contracts.getAdapter() != null && contracts.getAdapter().getCount() == 1));
        contracts.performItemClick(contracts.getAdapter().getView(0, null, contracts), 0, 0);
        TextView may = back.findViewById(R.id.can_return_money_tv);
        assertTrue("what may go back", idle(10, () -> "20000.00".equals(may.getText().toString())));
        back.findViewById(R.id.btn_return_apply).performClick();
        assertTrue("no amount is refused", idle(5,
                () -> hexin.getString(R.string.input_format_error).equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) back.findViewById(R.id.return_amount_et)).setText("5000");
        back.findViewById(R.id.btn_return_apply).performClick();
        assertTrue("the return asks to confirm: " + dialogTexts(), idle(10, () -> dialogTexts().contains("提前归还确认")));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue("the return is made: " + dialogTexts(),
                idle(10, () -> dialogTexts().toString().contains("提前归还已提交，归还金额：5000.00")));

        // the securities bookable for borrowing (frame 3131, page 604): for T+0 the one that has T+0 shares, for T+1 both
        RzrqZrtYyjeBookableSecurities book = (RzrqZrtYyjeBookableSecurities) CreditBuyTest.open(hexin, 3131,
                RzrqZrtYyjeBookableSecurities.class);
        assertTrue("T+0", idle(10, () -> book.getModel() != null && book.getModel().getRows() == 1
                && "600000".equals(book.getModel().getValueById(0, 2102))));
        book.findViewById(R.id.change_to_t1_btn).performClick();
        assertTrue("T+1", idle(10, () -> book.getModel().getRows() == 2));
    }

    private static void withdraw(ListView list, int row, String code) throws Exception {
        list.performItemClick(null, row, 0);
        assertTrue("a tap asks to confirm the withdrawal of " + code + ": " + dialogTexts(),
                idle(5, () -> dialogTexts().toString().contains("产品代码：" + code)));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
    }
}
