/*
 * Drives the main activity under Robolectric to open the company notice page for a notice id, then
 * checks what the page shows from the local server's reply. The test first opens id 5001 and waits
 * for the page's model. It then reads the page's text views by id, taps the file bar and checks
 * the URL the browser frame loaded. Last, it opens id 9999 and waits for the failure toast while
 * that page's model stays null. Each helper idles the main looper so that posted frame changes and
 * replies run before the assertions read state.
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
import android.widget.Toast;

import com.evtanix.android.component.Browser;
import com.evtanix.android.component.CompanyNoticeContent;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import unnamed.GotoFrameAction;
import unnamed.SubStateMessage;

/**
 * Job 37: a stock's company notice (page 214, CompanyNoticeContent, handed the notice's address) shows the replacement's
 * notice with its interpretation; tapping its file bar opens the notice's page in the notice browser frame 2359; a notice
 * id the replacement doesn't have brings the page's request failure toast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CompanyNoticeTest {

    /**
     * JUnit builds a new test-class instance for each test method, so each test gets its own rule
     * instance.
     */
    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    private static final String DETAIL = "http://127.0.0.1:8080/notice/detail?id=";

    @Test
    public void noticeShowsAndOpensItsPage() throws Exception {
        // start() builds and starts the server only on its first call. Later calls do nothing, and
        // a BindException from a server already bound is swallowed.
        ContentHosts.start();
        Activity hexin = StartMain.openHexin(new Intent(), 30, StartMain::authed);
        open(5001);

        assertEquals("the notice page is current", 214, MiddlewareProxy.getCurrentPageId());
        CompanyNoticeContent page = (CompanyNoticeContent) StartTest.find(hexin.getWindow().getDecorView(), CompanyNoticeContent.class);
        assertNotNull("the notice page shows", page);
        // await() polls up to 200 times, 100 ms each, because the reply arrives on another thread.
        // It returns false if the model never arrives.
        assertTrue("the replacement's notice arrives", ContentHosts.await(() -> page.getCompanyNoticeContentModel() != null));
        assertEquals("浦发银行：关于召开临时股东大会的通知", text(page, R.id.title));
        assertEquals("2026-12-10", text(page, R.id.time));
        assertTrue("its interpretation shows", text(page, R.id.jiedu_content).contains("召开临时股东大会，审议董事会换届"));
        assertEquals("a web notice offers its page", "点击查看公告原文", text(page, R.id.loading_tip));

        // the user taps the file bar: the notice browser frame loads the notice's page
        page.findViewById(R.id.load_view).performClick();
        // Idling lets the posted frame switch run before the current page id is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the notice browser frame is current", 2359, MiddlewareProxy.getCurrentPageId());
        Browser browser = (Browser) StartTest.find(hexin.getWindow().getDecorView(), Browser.class);
        assertEquals("http://127.0.0.1:8080/notice/page?id=5001", shadowOf(browser).getLastLoadedUrl());

        // a notice id the replacement doesn't have: no notice, the request's failure toast
        open(9999);
        // The page is looked up again because opening the frame shows a new page instance.
        CompanyNoticeContent missing = (CompanyNoticeContent) StartTest.find(hexin.getWindow().getDecorView(), CompanyNoticeContent.class);
        // The result of await() is ignored here; the assertion below reports a missing toast with
        // its own message.
        ContentHosts.await(() -> "请求超时！".equals(toast()));
        assertEquals("the failure is told", "请求超时！", toast());
        assertEquals("no notice shows", null, missing.getCompanyNoticeContentModel());
    }

    /**
     * Builds a frame action for page 214 that carries the detail address as its parameter, runs
     * it, then idles one second so the page is shown and its request is sent.
     */
    private static void open(int id) {
        GotoFrameAction action = new GotoFrameAction(1, 214);
        action.setParam(new SubStateMessage(19, DETAIL + id));
        MiddlewareProxy.executorAction(action);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null before any toast has been shown, so the equals check in await() stays false
        // instead of throwing.
        return toast != null ? ((TextView) toast.getView()).getText().toString() : null;
    }

    private static String text(android.view.View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
