package com.evtanix.plat.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.GotoFrameAction;
import unnamed.MainUiManager;
import unnamed.SchemeRequest;

/**
 * Job 3: a tab switch shows the tab's root page; a page opened from it stands on the tab's page stack above the root
 * (its rank in the node configuration is higher), and back returns to the root; back on the tab's root returns to the home tab.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void backReturnsToThePreviousPage() throws Exception {
        StartMain.installSigningCertificate();
        // opened from the launcher, not by a link (a link's first back leaves the app)
        SchemeRequest.schemeHandled = false;
        SchemeRequest.active = false;
        Robolectric.buildService(CommunicationService.class).create();
        Activity hexin = Robolectric.buildActivity(Hexin.class,
                new Intent(RuntimeEnvironment.getApplication(), Hexin.class)).setup().get();
        idle(2);
        MainUiManager tabs = (MainUiManager) MiddlewareProxy.getUiManager();

        // the tabs show their titles; the user taps 自选, the self-stock tab
        android.view.ViewGroup bar = ((Hexin) hexin).getTabContainer();
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i).getWidth() > 0) {
                titles.add(((android.widget.TextView) bar.getChildAt(i).findViewById(R.id.title)).getText().toString());
            }
        }
        assertEquals(java.util.List.of("首页", "自选", "行情", "交易", "资讯"), titles);
        tab(bar, "自选");
        assertEquals("the self-stock tab shows its root, the self-stock page", 2201, MiddlewareProxy.getCurrentPageId());
        // its title bar stands whole under the status strip, its page right under the title bar
        android.view.View strip = hexin.findViewById(R.id.status_textView);
        android.view.View title = ((Hexin) hexin).getTitleBar();
        int[] s = new int[2], t = new int[2], p = new int[2];
        strip.getLocationInWindow(s);
        title.getLocationInWindow(t);
        ((android.view.ViewGroup) hexin.findViewById(R.id.page_frame)).getChildAt(0).getLocationInWindow(p);
        assertEquals("the title bar's top, the page's top", (s[1] + strip.getHeight()) + ", "
                + (s[1] + strip.getHeight() + title.getHeight()), t[1] + ", " + p[1]);
        // its 新闻 opens the self stocks' news (frame 2106), back returns
        assertTrue(hexin.findViewById(R.id.xinwen).isShown());
        hexin.findViewById(R.id.xinwen).performClick();
        idle(1);
        assertEquals(2106, MiddlewareProxy.getCurrentPageId());
        back(hexin);

        MiddlewareProxy.executorAction(new GotoFrameAction(1, 2806));
        idle(1);
        assertEquals("the about page opens", 2806, MiddlewareProxy.getCurrentPageId());
        assertArrayEquals("it stands above the tab's root", new int[] {2201, 2806}, tabs.getCurrentTabView().getPageIds());

        back(hexin);
        assertEquals("back returns to the previous page", 2201, MiddlewareProxy.getCurrentPageId());
        assertArrayEquals(new int[] {2201}, tabs.getCurrentTabView().getPageIds());
        back(hexin);
        assertEquals("back on the tab's root returns to the home tab", 2790, MiddlewareProxy.getCurrentPageId());

        tab(bar, "资讯");
        assertEquals("the news tab shows the headlines (frame 2713)", 2713, MiddlewareProxy.getCurrentPageId());
        assertEquals("its title bar is its own (the default: back, no title), not the home tab's", java.util.List.of(),
                StartMain.texts(((Hexin) hexin).getTitleBar()));

        // on the home tab, the link gotoHQ opens the market page in its tab (行情); 首页 shows the home page again
        tab(bar, "首页");
        android.content.Intent link = new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(
                "amihexin://command//=gotoHQ//&action//=//&stockcode//=//&applicationScheme//=other"));
        ((Hexin) hexin).onNewIntent(link.setPackage(StartMain.PACKAGE));
        idle(2);
        assertEquals("the market tab shows it", 2, tabs.getCurrentIndex());
        tab(bar, "首页");
        assertEquals("首页 shows the home page", 2790, MiddlewareProxy.getCurrentPageId());
    }

    static void tab(android.view.ViewGroup bar, String title) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (title.contentEquals(((android.widget.TextView) bar.getChildAt(i).findViewById(R.id.title)).getText())) {
                bar.getChildAt(i).performClick();
            }
        }
        idle(1);
    }

    private static void back(Activity hexin) {
        hexin.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(1);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
