package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.weituo.microloan.MicroLoanEdxxQuery;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import unnamed.GotoFrameAction;

/**
 * Job 63: the stock-pledge micro-loan's quota query (page 735). Opened without a login the user is told to log in
 * first; the quota reply of the trade server (2652, columns 3676 available, 3677 used, 3723 maximum) fills the three
 * quota fields.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MicroLoanTest {

    @Test
    public void quotaQueryAsksForALoginAndShowsTheQuotas() throws Exception {
        // opened without a login, the page tells the user to log in and opens the login page
        View window = MarginTradeTest.open(735, false, 2602);
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull("a prompt shows", toast);
        assertEquals(window.getResources().getString(R.string.login_first), ((TextView) toast.getView()).getText().toString());

        // logged in, the user opens the page again
        MiddlewareProxy.getUserInfo().setUserId("20001");
        MiddlewareProxy.executorAction(new GotoFrameAction(0, 735));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MicroLoanEdxxQuery page = (MicroLoanEdxxQuery) StartTest.find(window, MicroLoanEdxxQuery.class);
        assertNotNull("the quota query shows", page);

        StuffTableStruct quota = new StuffTableStruct(1, 3);
        int[] ids = {3676, 3677, 3723};
        String[] values = {"80000.00", "20000.00", "100000.00"};
        for (int i = 0; i < ids.length; i++) {
            quota.setColumn(i, ids[i], "", 0x2000, new String[] {values[i]}, new int[] {0});
        }
        page.receive(quota);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("80000.00", ((TextView) page.findViewById(R.id.canuse)).getText().toString());
        assertEquals("20000.00", ((TextView) page.findViewById(R.id.used)).getText().toString());
        assertEquals("100000.00", ((TextView) page.findViewById(R.id.max)).getText().toString());
    }
}
