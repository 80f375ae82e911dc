package com.evtanix.plat.android;

import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.evtanix.android.weituo.component.WeituoLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 69: shareholder net voting, the Shenzhen vote query (frame 3841, page 868). Opened before the trade login, the
 * page opens the trade login instead of querying.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NetVoteTest {

    @Test
    public void voteQueryAsksForTheTradeLoginFirst() throws Exception {
        // instead of querying, the page opens the trade login (frame 2602)
        View window = MarginTradeTest.open(3841, false, 2602);
        assertNotNull("the trade login shows", StartTest.find(window, WeituoLogin.class));
    }
}
