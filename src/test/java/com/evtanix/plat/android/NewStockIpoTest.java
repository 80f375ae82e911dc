package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.evtanix.android.weituo.yjdxkzz.NewStockDaXinIndex;
import com.evtanix.middleware.MiddlewareProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 51: the one-key IPO index (page 1255) shows how many new stocks and bonds can be subscribed today, counted from
 * the HTTP host's list (today_newstock_url); a row tapped before the trade login opens the login page (2602).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewStockIpoTest {

    @Test
    public void indexCountsTodaysIpoAndAsksForALogin() throws Exception {
        ContentHosts.start();
        View window = MarginTradeTest.open(1255, false, 1255);
        NewStockDaXinIndex page = (NewStockDaXinIndex) StartTest.find(window, NewStockDaXinIndex.class);
        assertNotNull("the one-key IPO index shows", page);
        TextView hint = page.findViewById(R.id.onekeydaxin_hint);
        assertTrue("today's counts show: " + hint.getText(),
                ContentHosts.await(() -> "今日有2只新股，有1只新债可申购".equals(hint.getText().toString())));
        assertTrue("with its rows: " + StartMain.texts(page), StartMain.texts(page).contains("新股申购"));

        StartTest.find(page, android.widget.RelativeLayout.class).performClick();
        assertTrue(ContentHosts.await(() -> MiddlewareProxy.getCurrentPageId() == 2602));
        assertEquals("not logged in, the login page opens", 2602, MiddlewareProxy.getCurrentPageId());
    }
}
