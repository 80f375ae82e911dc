/*
 * Logs into trading and checks the new-stock reminder that follows. ContentHosts serve the URLs
 * the login reads, and the signing certificate is installed before the activity is built. The test
 * waits for an authenticated session, sets a user id, opens the trade login frame 2602 and waits
 * for its branch to load. It then types the account and password, logs in, expects a dialog naming
 * 732001 中芯新材, and clicks its OK button to reach frame 3849.
 */
package com.evtanix.plat.android;

import static com.evtanix.plat.android.CreditBuyTest.dialogTexts;
import static com.evtanix.plat.android.CreditBuyTest.idle;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.middleware.MiddlewareProxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 51, the IPO reminder: with the shipped settings (is_ipo_remind_when_login on), the trade login reminds of
 * today's new stocks (today_newstock_url) in NewStockReminderDialog, and its 一键打新 opens the batch subscription
 * (frame 3849).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IpoRemindTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void theLoginRemindsOfTodaysIposAndOneKeyOpensTheBatchSubscription() throws Exception {
        ContentHosts.start();
        StartMain.installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        assertTrue("the session is authed", idle(30, () -> StartMain.authed(hexin)));
        MiddlewareProxy.getUserInfo().setUserId("20001");
        WeituoLogin login = (WeituoLogin) CreditBuyTest.open(hexin, 2602, WeituoLogin.class);
        // The login is typed only after the branch field shows 上海营业部, so the form is fully loaded
        // when it is filled.
        assertTrue(idle(10, () -> "上海营业部".equals(((android.widget.TextView) login.findViewById(R.id.yyb_view)).getText().toString())));
        CreditBuyTest.typeLogin(login, "100001", "111111");
        login.findViewById(R.id.weituo_btn_login).performClick();

        // The failure message carries the dialog texts seen, and all three texts must be present
        // in the same check.
        assertTrue("today's IPOs are reminded: " + dialogTexts(), idle(20, () -> dialogTexts().contains("新股申购提醒")
                && dialogTexts().contains("一键打新") && dialogTexts().toString().contains("732001 中芯新材")));
        Dialog remind = HoldingsCapitalTest.dialogWith("新股申购提醒");
        assertTrue(StartMain.texts(remind.getWindow().getDecorView()).contains("一键打新"));
        // The reminder's ok_btn is the button that must lead to frame 3849; the check above
        // confirms 一键打新 is shown in that dialog.
        remind.findViewById(R.id.ok_btn).performClick();
        assertTrue("一键打新 opens the batch subscription", idle(10, () -> MiddlewareProxy.getCurrentPageId() == 3849));
    }
}
