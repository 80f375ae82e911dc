/*
 * Robolectric tests of a sector's member list, opened by handing a frame action a sector item and
 * waiting for the served rows. The open helper dispatches the action, waits for frame 2281, finds
 * the container and waits until its list model holds two names and rows are laid out. Both tests
 * start from an authed main activity; one also stops the rule's server to time out a refresh, the
 * other taps the first member.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.hkus.HkUsBankuaiGeguContainer;
import com.evtanix.android.component.hangqing.hkus.HkUsBankuaiGeguRefreshView;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import unnamed.GotoFrameAction;
import unnamed.StockItemExtra;
import unnamed.SubStateMessage;

/**
 * Job 21: an HK sector's members (page 412) list the sector's stocks, the strongest first; a member opens its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HkUsSectorMembersTest {

    @Rule
    public QuoteServerRule quotes = new QuoteServerRule();

    @Test
    public void hkSectorListsItsStocks() throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30, StartMain::authed);
        HkUsBankuaiGeguRefreshView list = open(hexin);
        assertEquals("the sector's stocks, the strongest first", List.of("腾讯控股", "美团-W"), names(list));

        // a pull that the server leaves unanswered for 20 s: the user is told
        quotes.get().stop();
        // The server is already stopped, so this pull gets no answer and only the client's timeout
        // can end it.
        list.onRefresh(0);
        // Idling 21 s of looper time passes the 20 s wait by one second, so the timeout toast
        // exists before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals("连接超时", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    /** A member tapped opens its page with the server's quote. */
    @Test
    public void aMemberOpensItsPage() throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30, StartMain::authed);
        HkUsBankuaiGeguRefreshView list = open(hexin);
        // ListView positions count header views first, so the header count is the position of the
        // first member row.
        int row = list.listView.getHeaderViewsCount();
        list.listView.performItemClick(list.listView.getChildAt(row), row, 0);
        assertTrue("the stock's page opens", StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2360
                && StartMain.texts(hexin.getWindow().getDecorView()).contains("腾讯控股")));
    }

    /** The members of the sector 互联网 (frame 2281, page 412), once the server's rows show. */
    private static HkUsBankuaiGeguRefreshView open(Activity hexin) throws Exception {
        StockItemExtra sector = new StockItemExtra("互联网", "HK0001", "");
        sector.setIndex(4098);
        GotoFrameAction action = new GotoFrameAction(1, 412);
        action.setParam(new SubStateMessage(1, sector));
        MiddlewareProxy.executorAction(action);
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2281);
        HkUsBankuaiGeguContainer page = (HkUsBankuaiGeguContainer) StartTest.find(hexin.getWindow().getDecorView(), HkUsBankuaiGeguContainer.class);
        assertNotNull("the sector's members show", page);
        HkUsBankuaiGeguRefreshView list = page.findViewById(R.id.hkus_bankuai_refresh_container);
        // Two names alone could arrive before layout; requiring more than one child keeps the tap
        // on a drawn row.
        StartMain.idle(hexin, 20, a -> names(list).size() == 2 && list.listView.getChildCount() > 1);
        return list;
    }

    private static List<String> names(HkUsBankuaiGeguRefreshView list) {
        // Before the server's rows come the model is null, so the result is an empty list rather
        // than an exception.
        String[] names = list.getModel() == null ? null : list.getModel().getValuesById(55);
        return names == null ? List.of() : Arrays.asList(names);
    }
}
