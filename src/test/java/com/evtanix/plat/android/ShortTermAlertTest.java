/*
 * The first test opens the alert list after a normal start and reads rows that the adapters build
 * directly. It then saves other alert kinds, adds a self stock and checks the self-stock tab. The
 * second test builds the service and activity by hand, toggles one kind and one range on the
 * settings page, presses back, and reads what DxjlSettingHelper stored. The saved kind ids are
 * shared between the settings page and the lists, so their state at each step decides what the
 * tabs show.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.DxjlItemView;
import com.evtanix.android.component.dxjl.DXJLMainList;
import com.evtanix.android.component.dxjl.DXJLTab;
import com.evtanix.android.component.dxjl.swhy.DxjlSettingPage;
import com.evtanix.android.component.fenshitab.view.HorizontalIndexBarView;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.DxjlSettingHelper;
import unnamed.GotoFrameAction;
import unnamed.SchemeRequest;

/**
 * Job 32: the short-term alerts (frame 3900, page 3900) list the server's alerts of the kinds the user keeps. The
 * settings (frame 2942, page 390) list the kinds of alert with the default ones on; the
 * user turns one off, picks the sectors range and goes back, and the choice is kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShortTermAlertTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void alertListShowsTheServersAlerts() throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30, StartMain::authed);
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 3900));
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 3900);
        DXJLMainList list = (DXJLMainList) StartTest.find(hexin.getWindow().getDecorView(), DXJLMainList.class);
        assertNotNull("the alert list shows", list);
        assertTrue("its tabs show", StartMain.texts(hexin.getWindow().getDecorView()).containsAll(List.of("全部", "自选股", "板块")));
        assertTrue("the server's alert of the default kinds shows: a rise of 贵州茅台",
                StartMain.idle(hexin, 20, a -> list.listAll.getAdapter().getCount() > 0));
        // A null convertView makes the adapter build a fresh row; child 1 holds the stock's name
        // and child 2 the alert's kind.
        LinearLayout row = (LinearLayout) list.listAll.getAdapter().getView(0, null, list.listAll);
        assertEquals("贵州茅台", ((TextView) row.getChildAt(1)).getText().toString());
        assertEquals("火箭发射", ((TextView) row.getChildAt(2)).getText().toString());
        assertEquals("falls are no default kind: only the one rise", 1, list.listAll.getAdapter().getCount());

        // with falls on too, the self-stock tab keeps only the self stock's alert of the server's three
        DxjlSettingHelper.saveCheckedIds(List.of(1, 5));
        // Writes the stock straight into the local self list, without going through the server.
        MiddlewareProxy.addSelfStockToDB("600519", "贵州茅台", "17");
        ((DXJLTab) StartTest.find(hexin.getWindow().getDecorView(), DXJLTab.class)).tabSelfText.performClick();
        assertTrue("the self-stock alerts come", StartMain.idle(hexin, 20, a -> list.listSelf.getAdapter().getCount() > 0));
        // Exactly one row: of the server's three alerts, only the self stock's is kept.
        assertEquals(1, list.listSelf.getAdapter().getCount());
        LinearLayout own = (LinearLayout) list.listSelf.getAdapter().getView(0, null, list.listSelf);
        assertEquals("贵州茅台", ((TextView) own.getChildAt(1)).getText().toString());
    }


    @Test
    public void alertKindsAreTurnedOffAndKept() throws Exception {
        // Installs the signing certificate first, as this test starts the app without
        // StartMain.openHexin.
        StartMain.installSigningCertificate();
        // The static scheme flags are cleared before the activity starts.
        SchemeRequest.schemeHandled = false;
        SchemeRequest.active = false;
        // The service is created before the activity is built.
        Robolectric.buildService(CommunicationService.class).create();
        Hexin hexin = Robolectric.buildActivity(Hexin.class,
                new Intent(RuntimeEnvironment.getApplication(), Hexin.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 2942));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DxjlSettingPage page = (DxjlSettingPage) StartTest.find(hexin.getWindow().getDecorView(), DxjlSettingPage.class);
        assertNotNull("the alert settings show", page);
        List<String> texts = StartMain.texts(page);
        assertTrue("the kinds and the ranges show: " + texts,
                texts.containsAll(List.of("火箭发射", "封跌停板", "全部", "自选股", "板块")));

        LinearLayout kinds = page.findViewById(R.id.settingitemcontainer);
        // The settings list exactly eight kinds.
        assertEquals(8, kinds.getChildCount());
        DxjlItemView first = (DxjlItemView) kinds.getChildAt(0);
        DxjlItemView fifth = (DxjlItemView) kinds.getChildAt(4);
        assertTrue("a default kind is on", first.isOpened());
        // The first kind starts on and the fifth starts off.
        assertTrue("another kind is off", !fifth.isOpened());
        first.performClick();
        assertTrue("a tap turns it off", !first.isOpened());
        HorizontalIndexBarView ranges = page.findViewById(R.id.dxjl_indexbar);
        // The range bar's third child, which the check after back expects as the selected index 2.
        ranges.getChildAt(2).performClick();

        // Back goes through the activity's key handling, the same path a hardware back key takes.
        hexin.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("back leaves the page", MiddlewareProxy.getCurrentPageId() != 2942);
        // The stored ids after leaving are 2, 3 and 4; the kind tapped off is no longer among
        // them.
        assertEquals("leaving the page keeps the kinds still on", List.of(2, 3, 4), DxjlSettingHelper.getCheckedIds());
        assertEquals("and the sectors range", 2, DxjlSettingHelper.getSelectedIndex());
    }
}
