/*
 * Logs a trade account in against the test server and checks the IPO winnings pre-freezing page,
 * frame 3837, for two accounts. The shared open helper builds the activity, waits for auth and
 * logs in through frame 2602, and only then opens the pre-freezing page, so each check starts from
 * a logged-in session. One account has 5000.00 to freeze and goes through the risk prompt to a
 * frozen amount; the other has 0.00 and only gets a toast.
 */
package com.evtanix.plat.android;

import static com.evtanix.plat.android.CreditBuyTest.dialogTexts;
import static com.evtanix.plat.android.CreditBuyTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.weituo.component.WeituoFundPreFreezingBasePage;
import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.middleware.MiddlewareProxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 51: the IPO winnings' pre-freezing (frame 3837, page 370) with the trade server's stand-in keeping the account's
 * winnings: the winning amount is frozen after its risk prompt, and an account that won nothing is told so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FundPreFreezingTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    /** Logs the account in on the trade login (as CreditBuyTest.loginTrade) and opens the pre-freezing page. */
    private static WeituoFundPreFreezingBasePage open(String account, String password) throws Exception {
        StartMain.installSigningCertificate();
        // setup() takes the activity through its lifecycle to resumed; the signing certificate is
        // installed first so it is in place when the app starts.
        Activity hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        assertTrue("the session is authed", idle(30, () -> StartMain.authed(hexin)));
        MiddlewareProxy.getUserInfo().setUserId("20001");
        WeituoLogin login = (WeituoLogin) CreditBuyTest.open(hexin, 2602, WeituoLogin.class);
        TextView branch = login.findViewById(R.id.yyb_view);
        // Typing waits until the branch has loaded into its field.
        assertTrue(idle(10, () -> "上海营业部".equals(branch.getText().toString())));
        CreditBuyTest.typeLogin(login, account, password);
        login.findViewById(R.id.weituo_btn_login).performClick();
        // Both must hold: the login flag alone would not show that the app has finished moving to
        // page 2607.
        assertTrue("logged in", idle(20, () -> MiddlewareProxy.getmRuntimeDataManager().isWeituoLogin()
                && MiddlewareProxy.getCurrentPageId() == 2607));
        return (WeituoFundPreFreezingBasePage) CreditBuyTest.open(hexin, 3837, WeituoFundPreFreezingBasePage.class);
    }

    /**
     * Throws ClassCastException if the id does not name a TextView.
     */
    private static String text(android.view.View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theWinningAmountIsFrozenAfterItsRiskPrompt() throws Exception {
        WeituoFundPreFreezingBasePage page = open("100001", "111111");
        assertTrue("the winnings show", idle(10, () -> "5000.00".equals(text(page, R.id.tv_fund_pre_freezing_winning_money))));
        assertEquals("0.00", text(page, R.id.tv_fund_pre_freezing_freeze_money));

        page.findViewById(R.id.btn_fund_pre_freezing_operate).performClick();
        assertTrue("the risk prompt shows: " + dialogTexts(), idle(10, () -> dialogTexts().contains("风险提示")));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // startsWith matches the success message by its opening words only, whatever follows them.
        assertTrue("the freeze is done: " + dialogTexts(),
                idle(10, () -> dialogTexts().stream().anyMatch(t -> t.startsWith("冻结成功"))));
        assertTrue("the frozen amount shows", idle(10, () -> "5000.00".equals(text(page, R.id.tv_fund_pre_freezing_freeze_money))));
        // After the freeze the same button offers unfreezing; it is checked against the resource
        // string, so the label's wording is not repeated here.
        assertEquals("the button now unfreezes", page.getResources().getString(R.string.fund_pre_freezing_unfreeze_btn),
                text(page, R.id.btn_fund_pre_freezing_operate));
    }

    @Test
    public void anAccountThatWonNothingIsToldSo() throws Exception {
        WeituoFundPreFreezingBasePage page = open("100002", "222222");
        assertTrue("no winnings show", idle(10, () -> "0.00".equals(text(page, R.id.tv_fund_pre_freezing_winning_money))));
        page.findViewById(R.id.btn_fund_pre_freezing_operate).performClick();
        // The condition is never true, so this just runs the loop for the full period and lets the
        // toast be posted.
        idle(1, () -> false);
        Toast toast = ShadowToast.getLatestToast();
        // A missing toast is compared as null, so the assertion fails showing both values instead
        // of with a NullPointerException.
        assertEquals(page.getResources().getString(R.string.fund_pre_freezing_no_win_tip),
                toast == null ? null : ((TextView) toast.getView()).getText().toString());
        assertFalse("no freeze is asked: " + dialogTexts(), dialogTexts().contains("风险提示"));
    }
}
