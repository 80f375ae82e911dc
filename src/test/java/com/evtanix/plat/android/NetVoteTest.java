package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.weituo.shvote.SzVoteQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 69: shareholder net voting, the Shenzhen vote query (frame 3841, page 868). Opened before the trade login, the
 * page asks the user to log in first instead of querying.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NetVoteTest {

    @Test
    public void voteQueryAsksForTheTradeLoginFirst() throws Exception {
        View window = MarginTradeTest.open(3841);
        assertNotNull("the vote query shows", StartTest.find(window, SzVoteQuery.class));
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull("a prompt shows", toast);
        assertEquals(window.getResources().getString(R.string.login_first), ((TextView) toast.getView()).getText().toString());
    }
}
