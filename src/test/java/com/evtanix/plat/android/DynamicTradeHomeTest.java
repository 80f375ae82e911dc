/*
 * Opens the dynamic trade home frame 4036 directly with a goto action and checks two things.
 * Before a trade login, the page shows its unlogged head and its entry names, and the first entry
 * routes to the trade login page. With no active network, a refresh shows the
 * network-not-available toast. open() sets up the app in a fixed order: signing certificate,
 * communication service, then the Hexin activity. It stores the activity in hexin, which the tests
 * read for resources and system services, so open() must run first.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.android.weituo.component.dynamicwt.DynamicWeiTuoFirstPageThirdTrade;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import unnamed.GotoFrameAction;
import unnamed.TradePageIds;

/** Job 43: the dynamic trade home on the frame the app opens for trading, 4036 (DynamicWeiTuoFirstPageThirdTrade). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DynamicTradeHomeTest {

    /**
     * Null until open() runs. It is replaced on each call.
     */
    private Activity hexin;

    private DynamicWeiTuoFirstPageThirdTrade open() throws Exception {
        StartMain.installSigningCertificate();
        // The service is created and given a start command (flags 0, start id 1) before Hexin is
        // built. open() keeps this order.
        Robolectric.buildService(CommunicationService.class).create().startCommand(0, 1);
        hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        idle();
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 4036));
        idle();
        // The page id is asserted before the view lookup, so a failed navigation is reported as
        // such rather than as a missing view.
        assertEquals("the dynamic trade home is current", 4036, MiddlewareProxy.getCurrentPageId());
        DynamicWeiTuoFirstPageThirdTrade home = (DynamicWeiTuoFirstPageThirdTrade)
                StartTest.find(hexin.getWindow().getDecorView(), DynamicWeiTuoFirstPageThirdTrade.class);
        assertNotNull("the dynamic trade home shows", home);
        return home;
    }

    /**
     * Runs the main-looper tasks that fall due within one second of the paused clock. Work posted
     * later stays queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Before the trade login the page shows its login head and its entries; tapping 买入 asks for the trade login. */
    @Test
    public void entryBeforeTheLoginOpensTheTradeLogin() throws Exception {
        DynamicWeiTuoFirstPageThirdTrade home = open();
        // Only the app user id is set. No trade account is logged in, which is the state the two
        // head visibilities below expect.
        MiddlewareProxy.getUserInfo().setUserId("20001"); // signed in to the app, not yet to trade
        assertEquals("the login head shows", View.VISIBLE, home.findViewById(R.id.dynamic_wt_firstpage_head_unlogin).getVisibility());
        assertEquals("no account head", View.GONE, home.findViewById(R.id.dynamic_wt_firstpage_head_login).getVisibility());
        RecyclerView list = home.findViewById(R.id.rlv_list);
        List<String> texts = new ArrayList<>();
        // Only rows the RecyclerView has bound are its children. Each name in
        // weituo_host_item_names must therefore sit on a row that is present.
        StartMain.collectTexts(list, texts);
        for (String item : hexin.getResources().getStringArray(R.array.weituo_host_item_names)) {
            assertTrue(item + " in " + texts, texts.contains(item));
        }
        // Child 0 is the first row, which the test's own description calls 买入. A true result means
        // a click listener ran.
        assertTrue(list.getChildAt(0).performClick());
        idle();
        // The expected id comes from TradePageIds.getLoginPageId rather than from a literal.
        assertEquals("the trade login is current", TradePageIds.getLoginPageId(), MiddlewareProxy.getCurrentPageId());
        assertNotNull("the trade login shows", StartTest.find(hexin.getWindow().getDecorView(), WeituoLogin.class));
    }

    /** Pulling to refresh with no network says so instead of fetching the page's configuration. */
    @Test
    public void refreshWithoutNetworkSaysSo() throws Exception {
        DynamicWeiTuoFirstPageThirdTrade home = open();
        ConnectivityManager connectivity = (ConnectivityManager) hexin.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the active network info set to null, the shadow reports no connection to code that
        // asks the ConnectivityManager.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // onRefresh is called directly with a null argument, so the handler's response to no
        // network must not depend on it.
        home.onRefresh(null);
        idle();
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull("a toast shows", toast);
        // A toast built by makeText holds a TextView as its view, and the cast relies on that.
        assertEquals(hexin.getString(R.string.network_not_avaliable), ((TextView) toast.getView()).getText().toString());
    }
}
