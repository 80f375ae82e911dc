/*
 * Starts the app's main activity under Robolectric, sends frame changes through MiddlewareProxy as
 * the app's callers do, and checks which page is current, which view shows and what address its
 * Browser loaded last. Each test runs the same setup first: the content hosts, the signing
 * certificate, the activity, then a two-second idle of the main looper. After each action the
 * looper idles for one second before the assertions, so the page switch and the load can run.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evtanix.android.component.Browser;
import com.evtanix.android.component.ShenGangZXContentPage;
import com.evtanix.android.component.ZhenguBrowser;
import com.evtanix.android.component.ZhenguBrowserList;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.GotoFrameAction;
import unnamed.SubStateMessage;

/**
 * Job 38: a broker's H5 story opens as NewsWlsx opens it (frame 5009, a type-19 message with its title and address):
 * the page ShenGangZXContentPage shows and its browser loads the story from the HTTP replacement. The stock page's 诊股
 * opens its diagnosis (frame 2799, page 199: ZhenguBrowserList) and loads the stock's address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BrokerContentTest {

    @Test
    public void storyOpensInTheBrokerBrowser() throws Exception {
        ContentHosts.start();
        StartMain.installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        // Idling two seconds lets the startup work posted to the main looper finish before any
        // action is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        HashMap<String, String> story = new HashMap<>();
        story.put("zx_title", "沪深港通");
        story.put("zx_url", "http://127.0.0.1:8080/news/article?id=1004");
        // Frame 5009 with a type-19 message carrying the zx_title and zx_url map is the story
        // page's opening.
        GotoFrameAction action = new GotoFrameAction(1, 5009);
        action.setParam(new SubStateMessage(19, story));
        MiddlewareProxy.executorAction(action);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("the story frame is current", 5009, MiddlewareProxy.getCurrentPageId());
        assertNotNull("the broker story page shows", StartTest.find(hexin.getWindow().getDecorView(), ShenGangZXContentPage.class));
        Browser browser = (Browser) StartTest.find(hexin.getWindow().getDecorView(), Browser.class);
        // The browser must load zx_url unchanged, so the page passes the address through without
        // rewriting it.
        assertEquals("its browser loads the story", story.get("zx_url"), shadowOf(browser).getLastLoadedUrl());

        // The stock page's 诊股 (GGButton): frame 2799 with the diagnosis address, the price and the change as message 39.
        String address = hexin.getString(R.string.zhengu_url).replaceAll("%s", "600000");
        // The message text is the address plus "&10.50&1.20%", the price and the change; the check
        // below expects the browser to load only the address, so the page drops those last two
        // &-separated parts.
        GotoFrameAction zhengu = new GotoFrameAction(1, 2799);
        zhengu.addMessage(new SubStateMessage(39, address + "&10.50&1.20%"));
        MiddlewareProxy.executorAction(zhengu);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the diagnosis frame is current", 2799, MiddlewareProxy.getCurrentPageId());
        assertNotNull("its page shows", StartTest.find(hexin.getWindow().getDecorView(), ZhenguBrowserList.class));
        Browser diagnosis = (Browser) StartTest.find(hexin.getWindow().getDecorView(), ZhenguBrowser.class);
        // Robolectric's shadow only records the last loaded address, so this checks the final load
        // and not the order of loads.
        assertEquals("its browser loads the stock's diagnosis", address, shadowOf(diagnosis).getLastLoadedUrl());
    }

    @Test
    public void diagnosisAddressKeepsItsOwnParameters() throws Exception {
        ContentHosts.start();
        StartMain.installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // an address with parameters of its own after the stock's code
        String address = hexin.getString(R.string.zhengu_url).replaceAll("%s", "600000") + "&from=app&theme=0";
        // With "&from=app&theme=0" after the stock code, the message becomes address +
        // "&10.50&1.20%"; the browser must still get the address with both extra parameters, so
        // the page can strip only the trailing price and change.
        GotoFrameAction zhengu = new GotoFrameAction(1, 2799);
        zhengu.addMessage(new SubStateMessage(39, address + "&10.50&1.20%"));
        MiddlewareProxy.executorAction(zhengu);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Browser diagnosis = (Browser) StartTest.find(hexin.getWindow().getDecorView(), ZhenguBrowser.class);
        assertNotNull("the diagnosis shows", diagnosis);
        assertEquals("its browser loads the whole address", address, shadowOf(diagnosis).getLastLoadedUrl());
    }

    /**
     * The broker's address list (page 1120, CustomLocalUrlList) shows its header and its addresses; a tapped address opens
     * in the browser frame 2804, a tapped header row opens nothing.
     */
    @Test
    public void addressListOpensItsPage() throws Exception {
        ContentHosts.start();
        StartMain.installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Frame 1120 opens the broker's address list page with no parameter.
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 1120));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        com.evtanix.android.component.CustomLocalUrlList list = (com.evtanix.android.component.CustomLocalUrlList)
                StartTest.find(hexin.getWindow().getDecorView(), com.evtanix.android.component.CustomLocalUrlList.class);
        assertNotNull("the address list shows", list);
        java.util.List<String> texts = new java.util.ArrayList<>();
        StartMain.collectTexts(list, texts);
        // The header title and at least one address title must both be among the list's collected
        // texts.
        assertTrue("its header and address show: " + texts, texts.contains("资讯链接") && texts.contains("今日要闻"));

        // Row 0 is the header, so tapping it must leave frame 1120 current.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the header row opens nothing", 1120, MiddlewareProxy.getCurrentPageId());
        // Row 1 is the first address; tapping it opens browser frame 2804 on that address.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the browser frame is current", 2804, MiddlewareProxy.getCurrentPageId());
        Browser browser = (Browser) StartTest.find(hexin.getWindow().getDecorView(), Browser.class);
        assertEquals("it loads the address", "http://127.0.0.1:8080/news/article?id=1001", shadowOf(browser).getLastLoadedUrl());
    }
}
