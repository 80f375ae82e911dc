/*
 * Checks the server-choice frame 2287 under Robolectric against the local quote server that the
 * rule provides. Each test reaches the frame through MiddlewareProxy.executorAction and then finds
 * its view in the activity's decor view. The first test picks a server and checks both the saved
 * index and the live connection. The second reads the connection-info texts. The third opens the
 * speed test, runs both of its tests, then stops the server so that one row fails. Every assertion
 * comes after a main-looper idle or a StartMain.idle wait, so that posted work has run first.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evtanix.android.component.ChangeServer;
import com.evtanix.android.component.ConnectInfo;
import com.evtanix.android.component.ServerTestCase;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.GotoFrameAction;
import unnamed.SharedPrefsUtil;

/**
 * Job 77: the settings' server entry opens frame 2287, which lists the servers of address.xml; picking one keeps the
 * choice, which the connection starts from.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeServerTest {

    /**
     * The rule supplies each test's quote server; server.get() hands it back, and the speed test
     * stops it at its end.
     */
    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void serverFrameListsTheAddressesAndKeepsThePick() throws Exception {
        // Unlike the other tests, this one starts the activity without waiting for
        // StartMain::authed.
        Activity hexin = StartMain.startHexin();

        MiddlewareProxy.executorAction(new GotoFrameAction(1, 2287));
        // Runs the frame change posted to the main looper, so the view search below sees the new
        // page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ChangeServer page = (ChangeServer) StartTest.find(hexin.getWindow().getDecorView(), ChangeServer.class);
        assertNotNull("the server list shows", page);
        RadioGroup group = page.findViewById(R.id.serverGroup);
        // Going by the later assertions, the list's order is local, local-cmcc, local-unicom,
        // local-telecom, so index 2 is local-unicom.
        assertEquals("local", ((RadioButton) group.getChildAt(0)).getText().toString());
        assertEquals("local-unicom", ((RadioButton) group.getChildAt(2)).getText().toString());

        ((RadioButton) group.getChildAt(2)).performClick();
        // Lets the click's posted work finish before the saved choice is read.
        shadowOf(Looper.getMainLooper()).idle();
        // A default of -1 means a missing record fails here rather than passing as index 0.
        assertEquals(2, SharedPrefsUtil.getInt(hexin, "_sp_sever_index_record", "sever_index", -1));
        // Checks that the connection's server manager switched to the pick, not only that the pick
        // was stored.
        assertEquals("local-unicom", CommunicationService.getInstance().getConnection().getServerManager()
                .getCurrentServer().getName());
    }

    /**
     * The page's connection info asks the server for its quote address (frame 2200) and for all quote servers; the
     * trade address only while a trade account is set.
     */
    @Test
    public void connectionInfoShowsTheServersAddresses() throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30,
                StartMain::authed);

        MiddlewareProxy.executorAction(new GotoFrameAction(1, 2287));
        // The all-servers text fills only after the server replies, so the test waits until it is
        // non-empty before reading any text.
        StartMain.idle(hexin, 20, a -> ((TextView) a.findViewById(R.id.all_hangqing_info_detail)).length() > 0);
        ConnectInfo info = (ConnectInfo) StartTest.find(hexin.getWindow().getDecorView(), ConnectInfo.class);
        assertNotNull("the connection info shows", info);
        assertEquals("行情：127.0.0.1:9528",
                ((TextView) info.findViewById(R.id.hangqing_info_detail)).getText().toString());
        // Servers are separated by newlines; only the first line, the local server, is checked.
        assertTrue(((TextView) info.findViewById(R.id.all_hangqing_info_detail)).getText().toString()
                .startsWith("127.0.0.1:9528\n"));
        assertEquals("no trade account: no trade address is asked for", "委托：",
                ((TextView) info.findViewById(R.id.weituo_info_detail)).getText().toString());
    }

    /**
     * The page's 测速 button opens the speed test (frame 10001); 一键测速 connects to each server of the list and shows
     * its time; 连接测试 connects to the server picked (local-cmcc) once per server of the list; a server that no
     * longer answers shows as failed when its row is tested again.
     */
    @Test
    public void speedTestTimesEachServer() throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30,
                StartMain::authed);
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 2287));
        StartMain.idle(hexin, 10, a -> a.findViewById(R.id.btn_speed_test) != null);
        ((RadioButton) ((RadioGroup) hexin.findViewById(R.id.serverGroup)).getChildAt(1)).performClick();
        // The click just before this picked child 1 (local-cmcc); the connection test later runs
        // against this pick.
        hexin.findViewById(R.id.btn_speed_test).performClick();
        StartMain.idle(hexin, 10, a -> StartTest.find(a.getWindow().getDecorView(), ServerTestCase.class) != null);
        ServerTestCase page = (ServerTestCase) StartTest.find(hexin.getWindow().getDecorView(), ServerTestCase.class);
        assertNotNull("the speed test shows", page);
        LinearLayout rows = page.findViewById(R.id.server_test_list);
        assertEquals(4, rows.getChildCount());

        // This button id also exists on the server page; page.findViewById scopes the lookup to
        // the speed-test page.
        page.findViewById(R.id.btn_speed_test).performClick();
        // The same TextView is read by each wait condition below; it holds both tests' states.
        TextView state = page.findViewById(R.id.speed_test_state);
        StartMain.idle(hexin, 20, a -> "测速完成".equals(state.getText().toString()));
        assertEquals("测速完成", state.getText().toString());
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each row must read as a name starting with local, two spaces, a whole number, then
            // ms.
            assertTrue(((TextView) rows.getChildAt(i)).getText().toString().matches("local\\S*  \\d+ms.*"));
        }

        page.findViewById(R.id.btn_connect_test).performClick();
        StartMain.idle(hexin, 30, a -> state.getText().toString().startsWith("连接测试完成"));
        // The picked server is tested 4 times, once per row, and every other server 0 times.
        assertEquals("the server picked is the one tested", "连接测试完成\nlocal 0次\nlocal-cmcc 4次\nlocal-unicom 0次\nlocal-telecom 0次",
                state.getText().toString());

        // With the server stopped, a row keeps its old time until it is tested again.
        server.get().stop();
        rows.getChildAt(3).performClick();
        StartMain.idle(hexin, 20, a -> ((TextView) rows.getChildAt(3)).getText().toString().contains("连接失败"));
        assertEquals("local-telecom  连接失败", ((TextView) rows.getChildAt(3)).getText().toString());
    }
}
