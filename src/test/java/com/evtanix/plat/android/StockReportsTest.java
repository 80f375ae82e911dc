/*
 * Starts the HTTP content hosts, installs the signing certificate and builds the main activity. It
 * then sends frame 378 a BridgeMessage that carries the 600000 stock. Once the stock's reports
 * show in the reports component, it checks their order and brokers, and checks that no other
 * stock's report appears. It then taps the newest row and checks that the browser in frame 2209
 * loads the detail URL. Finally it fetches that URL directly and checks that its body is the same
 * report.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.evtanix.android.component.Browser;

import com.evtanix.android.component.fenshitab.component.FenshiGGYanBaoComponent;
import com.evtanix.middleware.MiddlewareProxy;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;
import unnamed.StockItem;

/**
 * Job 37: a stock's research reports (page 378, handed the stock) come from the HTTP hosts' replacement and show
 * newest first, each with its broker; a tapped report opens in the report frame 2209 (the app's browser).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StockReportsTest {

    @Test
    public void reportsOfTheStockShowNewestFirst() throws Exception {
        // Started before the activity is built, so the hosts already answer when the reports page
        // asks.
        ContentHosts.start();
        StartMain.installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        // Two seconds of main-looper time let the startup work that setup() posted run before the
        // frame jump.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        GotoFrameAction action = new GotoFrameAction(1, 378);
        // The stock travels as the action's parameter, and the page takes the stock to ask about
        // from it.
        action.setParam(new BridgeMessage(1, new StockItem("浦发银行", "600000", "17")));
        MiddlewareProxy.executorAction(action);
        // One second of looper time lets the frame switch finish before the page id is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("the reports page is current", 378, MiddlewareProxy.getCurrentPageId());
        FenshiGGYanBaoComponent list = (FenshiGGYanBaoComponent) StartTest.find(hexin.getWindow().getDecorView(),
                FenshiGGYanBaoComponent.class);
        assertNotNull("the reports list shows", list);
        // Each title is followed by its broker: entries 0 and 2 are titles, and entries 1 and 3
        // are brokers.
        List<String> reports = List.of("浦发银行：资产质量稳中向好，维持增持评级", "中信证券", "浦发银行：息差企稳，零售转型见效", "华泰证券");
        // The reports arrive over HTTP, so the test waits for them. The assertion after the wait
        // repeats the check so that a timeout fails with the shown texts in its message.
        ContentHosts.await(() -> StartMain.texts(list).containsAll(reports));
        assertTrue("the stock's two reports arrive: " + StartMain.texts(list), StartMain.texts(list).containsAll(reports));
        List<String> texts = StartMain.texts(list);
        // The title at index 0 appearing before the one at index 2 proves newest-first order. The
        // excluded title belongs to another stock, which shows the list is limited to the stock
        // sent.
        assertTrue("the newest first, each with its broker, no other stock's: " + texts,
                texts.indexOf(reports.get(0)) < texts.indexOf(reports.get(2)) && !texts.contains("贵州茅台：渠道库存健康，全年目标可期"));

        // the user taps the newest report's row: the report frame 2209 opens it in the app's browser
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        list.findViewsWithText(found, reports.get(0), View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        // The matched TextView need not take clicks, so the loop climbs parents to the nearest
        // clickable view, which is the row whose click opens the report.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the report frame is current", 2209, MiddlewareProxy.getCurrentPageId());
        Browser browser = (Browser) StartTest.find(hexin.getWindow().getDecorView(), Browser.class);
        // Robolectric's WebView shadow records the last URL the browser was asked to load.
        String url = shadowOf(browser).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:8080/report/detail?seq=7001", url);
        // Reads the page over HTTP outside the app, to check that the URL the app built serves the
        // tapped report.
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue("the page is the report: " + page, page.contains(reports.get(0)) && page.contains("中信证券"));
    }
}
