/*
 * Builds the main activity with the signing certificate installed, goes to page 131 through
 * MiddlewareProxy.executorAction, and looks up the assets page in the decor view. The idle helper
 * runs after every action so that frame switches finish before page ids are read or views are
 * searched. The first test clears the kept trade accounts before opening the page. It then checks
 * the sync button's text, the tab switch, and that a sync tap makes the trade login (2602) current
 * with its view shown. The second test taps the service row and checks that frame 2303 opens with
 * its 风险提示 text.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.android.component.MyTradeCapitalSelectInvest;
import com.evtanix.android.component.MyTradeCapitalServeNotice;
import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.GotoFrameAction;
import unnamed.WeituoAccountManager;

/**
 * Job 70: my assets before a trade login (page 131): the sync button asks for the trade login first and opens it;
 * the 开通账号 tab shows the account-opening button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyAssetsTest {

    /**
     * Runs the main looper through one second of simulated time, letting posted and delayed work
     * complete.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void syncAsksForTheTradeLoginFirst() throws Exception {
        StartMain.installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        idle();
        // The clear comes after setup and before page 131 opens, so the page is built with no
        // account kept.
        WeituoAccountManager.getInstance().getAccounts().clear(); // the manager outlives a test's app
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 131));
        idle();
        MyTradeCapitalSelectInvest page = (MyTradeCapitalSelectInvest) StartTest.find(hexin.getWindow().getDecorView(),
                MyTradeCapitalSelectInvest.class);
        assertNotNull("my assets shows", page);
        Button sync = page.findViewById(R.id.mytrade_login_button);
        assertEquals("请先登录委托交易", sync.getText().toString());

        // The 开通账号 tab shows its own layout and hides the other; the second tap switches back
        // before sync is tapped, and only that tap's listener is checked.
        assertTrue(page.findViewById(R.id.createnew_text_layout).performClick());
        assertEquals(View.VISIBLE, page.findViewById(R.id.createnew_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.getaccount_layout).getVisibility());
        assertTrue(page.findViewById(R.id.getaccount_text_layout).performClick());

        // The button's text asks for the trade login. Its tap must open that login: page 2602
        // becomes current and a WeituoLogin is in the view tree.
        assertTrue(sync.performClick());
        idle();
        assertEquals("the trade login is current", 2602, MiddlewareProxy.getCurrentPageId());
        assertNotNull(StartTest.find(hexin.getWindow().getDecorView(), WeituoLogin.class));
    }

    /** My assets' service row opens the service notice (frame 2303, page 134). */
    @Test
    public void theServiceRowOpensTheNotice() throws Exception {
        StartMain.installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        idle();
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 131));
        idle();
        View page = StartTest.find(hexin.getWindow().getDecorView(), MyTradeCapitalSelectInvest.class);
        // The service row must have a click listener, and after one idle step the notice frame
        // must be current.
        assertTrue(page.findViewById(R.id.mytrade_service_layout).performClick());
        idle();
        assertEquals("the service notice is current", 2303, MiddlewareProxy.getCurrentPageId());
        View notice = StartTest.find(hexin.getWindow().getDecorView(), MyTradeCapitalServeNotice.class);
        assertEquals("风险提示", ((TextView) notice.findViewById(R.id.danger_prompt_text)).getText().toString());
    }
}
