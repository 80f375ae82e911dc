package com.evtanix.plat.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evtanix.android.weituo.component.WithDrawals;
import com.evtanix.android.weituo.gznhg.WithDrawalsContainer;
import com.evtanix.android.weituo.gznhg.gzban.GuoZhaiRepurchase;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.QuoteServer;
import unnamed.GotoFrameAction;
import unnamed.RequestManager2;

/**
 * Job 61: bond reverse repo. Its first page (970) asks the quote server for the varieties and lists the Shanghai and
 * Shenzhen ones apart, with their rate and the interest they bear. The repo cancel page (page 975): with no repo order
 * open the trade server answers its list query with an empty table, and the page tells the user there is nothing to
 * cancel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BondRepoTest {

    @Test
    public void firstPageListsTheVarietiesByMarket() throws Exception {
        QuoteServer server = StartMain.startServer();
        try {
            listsTheVarieties();
        } finally {
            server.stop();
        }
    }

    private void listsTheVarieties() throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 10,
                StartMain::authed);
        MiddlewareProxy.getUserInfo().setUserId("20001");
        unnamed.SessionManager2.getInstance().update(true, true);
        MiddlewareProxy.executorAction(new GotoFrameAction(0, 970));
        StartMain.idle(hexin, 5, a -> StartTest.find(a.getWindow().getDecorView(), GuoZhaiRepurchase.class) != null);
        View page = StartTest.find(hexin.getWindow().getDecorView(), GuoZhaiRepurchase.class);
        assertNotNull("the repo first page shows", page);
        View shanghai = page.findViewById(R.id.guozhai_hushi_listview);
        View shenzhen = page.findViewById(R.id.guozhai_shenshi_listview);
        StartMain.idle(hexin, 10, a -> StartMain.texts(shenzhen).contains("R-001"));

        List<String> sh = StartMain.texts(shanghai);
        assertTrue("Shanghai lists its varieties: " + sh, sh.contains("GC001") && sh.contains("204007"));
        assertFalse("and not Shenzhen's", sh.contains("R-001"));
        // GC007: 100,000 lent 7 days at 1.82% a year
        assertTrue("with rate and interest: " + sh, sh.contains("1.82%") && sh.contains("34.90") && sh.contains("7天"));
        assertTrue("Shenzhen lists its own: " + StartMain.texts(shenzhen), StartMain.texts(shenzhen).contains("R-007"));
    }

    @Test
    public void anEmptyOrderListSaysThereIsNothingToCancel() throws Exception {
        View window = MarginTradeTest.open(975);
        assertNotNull("the repo cancel page shows", StartTest.find(window, WithDrawalsContainer.class));
        WithDrawals list = (WithDrawals) StartTest.find(window, WithDrawals.class);

        StuffTableStruct none = new StuffTableStruct(0, WithDrawals.ids.length);
        for (int i = 0; i < WithDrawals.ids.length; i++) {
            none.setColumn(i, WithDrawals.ids[i], "", 0x2000, new String[0], new int[0]);
        }
        RequestManager2.dispatch(RequestManager2.getInstanceId(list), none);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> texts = new ArrayList<>();
        StartMain.collectTexts(list, texts);
        assertTrue("the empty list is explained: " + texts, texts.contains(list.getResources().getString(R.string.weituo_no_chedan)));
    }
}
