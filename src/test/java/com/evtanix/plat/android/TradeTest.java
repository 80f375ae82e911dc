package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.weituo.component.DrZijinDetailQuery;
import com.evtanix.android.weituo.component.NonTradableShareChicang;
import com.evtanix.android.weituo.component.TodayDeal;
import com.evtanix.android.weituo.component.WeiTuoChicangStockListCommon;
import com.evtanix.android.weituo.component.ZijinDetailQuery;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.GotoFrameAction;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;

/**
 * Trade pages (part trade-a) opened on the frames their callers send. Until the trade desk of the server's replacement
 * answers, each reply a page reads is handed to it the way the connection does, through ReceiverInstanceRegistry under the
 * page's instance id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TradeTest {

    private Activity hexin;

    private View open(int frame, Class<?> page) throws Exception {
        return open(frame, page, true);
    }

    private View open(int frame, Class<?> page, boolean tradeLoggedIn) throws Exception {
        StartMain.installSigningCertificate();
        // the launcher's part: the connection service runs before the main screen
        Robolectric.buildService(CommunicationService.class).create().startCommand(0, 1);
        hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        idle();
        // the app's user is logged in, as the user login leaves it (else a trade page opens the login page 2602)
        MiddlewareProxy.getUserInfo().setUserId("20001");
        // and the trade session, as the trade login leaves it
        unnamed.TradeSessionManager.getInstance().update(tradeLoggedIn, tradeLoggedIn);
        MiddlewareProxy.executorAction(new GotoFrameAction(1, frame));
        idle();
        assertEquals("the frame is current", frame, MiddlewareProxy.getCurrentPageId());
        View shown = StartTest.find(hexin.getWindow().getDecorView(), page);
        assertNotNull("its page shows", shown);
        return shown;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void reply(Object page, ResponseData data) throws Exception {
        ReceiverInstanceRegistry.dispatch(ReceiverInstanceRegistry.getInstanceId((unnamed.ServerDataClient) page), data);
        idle();
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        StartMain.collectTexts(view, texts);
        return texts;
    }

    /** Job 47: holdings (frame 2605, the trade menu's item) list each stock of the reply with its value and profit. */
    @Test
    public void holdingsListTheStocks() throws Exception {
        View page = open(2605, WeiTuoChicangStockListCommon.class);
        int[] ids = {2103, 2125, 2147, 3616, 2117, 2121, 2122, 2124, 2102};
        String[] row = {"浦发银行", "10600.00", "100.00", "0.95", "10.60", "1000", "1000", "10.50", "600000"};
        StuffTableStruct holdings = new StuffTableStruct(1, ids.length);
        for (int i = 0; i < ids.length; i++) {
            holdings.setColumn(i, ids[i], "", 0x2000, new String[] {row[i]}, new int[] {0});
        }
        reply(page, holdings);
        ListView list = page.findViewById(R.id.stockcodelist);
        assertEquals("one stock held", 1, list.getCount());
        View item = list.getAdapter().getView(0, null, list);
        List<String> shown = new ArrayList<>();
        for (int id : new int[] {R.id.result0, R.id.result1, R.id.result2}) {
            shown.add(((TextView) item.findViewById(id)).getText().toString());
        }
        assertEquals(java.util.Arrays.asList("浦发银行", "10600.00", "100.00"), shown);
    }

    /** Job 47: the non-tradable holdings page, opened before a trade login, asks the user to log in first. */
    @Test
    public void nonTradableHoldingsAskForALogin() throws Exception {
        open(3108, NonTradableShareChicang.class, false);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue("a login prompt shows", ask != null && ask.isShowing());
        assertTrue(texts(ask.getWindow().getDecorView()).contains(hexin.getString(R.string.xi_wdlts)));
    }

    /** Job 48: the fund flow query shows its date range; a start after the end is refused before any request. */
    @Test
    public void fundFlowQueryRefusesAStartAfterTheEnd() throws Exception {
        ZijinDetailQuery page = (ZijinDetailQuery) open(2611, ZijinDetailQuery.class);
        TextView begin = page.findViewById(R.id.history_begin);
        TextView end = page.findViewById(R.id.history_end);
        assertEquals("the range is dates", 8, end.getText().length());
        begin.setText("20261201");
        end.setText("20261130");
        page.findViewById(R.id.btn_cx).performClick();
        idle();
        assertEquals(hexin.getString(R.string.date_error), ShadowToast.getTextOfLatestToast());
    }

    /** Job 48: today's deals (frame 2609) list the deals of the reply, and say so when there is none. */
    @Test
    public void todaysDealsListTheDeals() throws Exception {
        View page = open(2609, TodayDeal.class);
        int[] ids = {2103, 2142, 2129, 2128, 2109, 2131, 2102};
        String[] row = {"浦发银行", "09:31:05", "10.50", "1000", "买入", "10500.00", "600000"};
        StuffTableStruct deals = new StuffTableStruct(1, ids.length);
        for (int i = 0; i < ids.length; i++) {
            deals.setColumn(i, ids[i], "", 0x2000, new String[] {row[i]}, new int[] {0});
        }
        reply(page, deals);
        ListView list = page.findViewById(R.id.codelist);
        assertEquals("one deal listed", 1, list.getCount());
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("浦发银行", ((TextView) item.findViewById(R.id.result0)).getText().toString());

        reply(page, new StuffTableStruct(0, ids.length));
        TextView empty = page.findViewById(R.id.empty_note);
        assertTrue(empty.isShown());
        assertEquals(hexin.getString(R.string.jt_nodata_drcj), empty.getText().toString());
    }

    /** Job 48: today's fund flow (page 1357) asks for today only, so it shows no date bar. */
    @Test
    public void todaysFundFlowHasNoDateBar() throws Exception {
        View page = open(1357, DrZijinDetailQuery.class);
        assertEquals(View.GONE, page.findViewById(R.id.timeset).getVisibility());
        assertTrue("its query button stays", page.findViewById(R.id.btn_cx).isShown());
    }
}
