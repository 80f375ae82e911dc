package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.Browser;
import com.evtanix.android.component.NewsColumn;
import com.evtanix.android.component.NewsGroup;
import com.evtanix.android.component.NewsTouTiao;
import com.evtanix.android.component.firstpage.qs.NewsSlideNodeQs;
import com.evtanix.middleware.MiddlewareProxy;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import unnamed.GotoFrameAction;

/**
 * Job 36: the news headlines (page 49, opened on its page id) list asks the HTTP hosts' replacement for
 * its first page and shows the replacement's items; a tapped headline opens the article frame 2704, whose browser
 * loads the replacement's article; pointed at a host that doesn't answer, the list says its request timed out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewsTest {

    @Test
    public void newsLinkShowsTheHeadlines() throws Exception {
        ContentHosts.start();
        Activity hexin = StartMain.startHexin();
        // the home page's 要闻 arrow (NewsSlideNodeQs) opens the 资讯 tab (4) on its headlines (frame 2713)
        assertTrue(ContentHosts.await(() -> StartTest.find(hexin.getWindow().getDecorView(), NewsSlideNodeQs.class) != null
                && StartMain.texts(StartTest.find(hexin.getWindow().getDecorView(), NewsSlideNodeQs.class)).contains("沪指收涨1.2%，成交额放大")));
        View flipper = StartTest.find(hexin.getWindow().getDecorView(), NewsSlideNodeQs.class).findViewById(R.id.text_flipper);
        android.view.ViewGroup bar = (android.view.ViewGroup) flipper.getParent();
        bar.getChildAt(bar.indexOfChild(flipper) + 1).performClick(); // the arrow beside the flipper
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the news tab shows", 4, ((unnamed.MainUiManager) MiddlewareProxy.getUiManager()).getCurrentIndex());
        assertEquals(2713, MiddlewareProxy.getCurrentPageId());
        // the screen shows the tab's headlines, no longer the home page
        assertTrue("the headlines show", ContentHosts.await(() -> StartTest.find(hexin.getWindow().getDecorView(), NewsTouTiao.class) != null
                && StartMain.texts(StartTest.find(hexin.getWindow().getDecorView(), NewsTouTiao.class)).contains("央行开展逆回购操作")));
        assertNull("the home page is gone", StartTest.find(hexin.getWindow().getDecorView(), NewsSlideNodeQs.class));
        // back shows the home page and marks its tab, so a tap on 资讯 shows the headlines again
        hexin.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull("back shows the home page", StartTest.find(hexin.getWindow().getDecorView(), NewsSlideNodeQs.class));
        NavigationTest.tab(((Hexin) hexin).getTabContainer(), "资讯");
        assertTrue("资讯 shows the headlines again", ContentHosts.await(() -> StartTest.find(hexin.getWindow().getDecorView(), NewsTouTiao.class) != null
                && StartMain.texts(StartTest.find(hexin.getWindow().getDecorView(), NewsTouTiao.class)).contains("央行开展逆回购操作")));
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 49));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("the news page is current", 49, MiddlewareProxy.getCurrentPageId());
        final NewsTouTiao list = (NewsTouTiao) StartTest.find(hexin.getWindow().getDecorView(), NewsTouTiao.class);
        assertNotNull("the headline list shows", list);
        assertTrue("the list gets the replacement's first page", ContentHosts.await(() -> list.getAdapter().getCount() > 1));
        List<String> texts = new ArrayList<>();
        StartMain.collectTexts(list, texts);
        assertTrue("a headline from the replacement shows: " + texts, texts.contains("央行开展逆回购操作"));

        // the user taps the second headline: the article frame opens it in its browser
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the article frame is current", 2704, MiddlewareProxy.getCurrentPageId());
        Browser browser = (Browser) StartTest.find(hexin.getWindow().getDecorView(), Browser.class);
        String article = shadowOf(browser).getLastLoadedUrl();
        assertEquals("the browser loads the tapped article", "http://127.0.0.1:8080/news/article?id=1002", article);
        assertTrue("the replacement answers it with the article", read(article).contains("央行今日开展7天期逆回购操作"));

        // the headlines pointed at a host that doesn't answer (no replacement there): the list says its request timed out
        GotoFrameAction missing = new GotoFrameAction(1, 49);
        missing.setParam(new unnamed.BridgeMessage(19, "http://127.0.0.1:8079/news/list?page=1&size=10"));
        MiddlewareProxy.executorAction(missing);
        // its toast, not an earlier one
        assertTrue("the failure shows", ContentHosts.await(() -> ShadowToast.getLatestToast() != null
                && "请求超时！".equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString())));
        assertEquals("请求超时！", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    /**
     * The event-tracking news (page 1205, SjgzPullToRefreshComponent, opened with the event's map): its title is the
     * event, and its list shows only the replacement's news that name the event.
     */
    @Test
    public void eventTrackingShowsTheEventsNews() throws Exception {
        ContentHosts.start();
        StartMain.installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        java.util.HashMap<String, String> event = new java.util.HashMap<>();
        event.put("CONSTDESC", "今日");
        GotoFrameAction action = new GotoFrameAction(1, 1205);
        action.setParam(new unnamed.BridgeMessage(15, event));
        MiddlewareProxy.executorAction(action);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("the event's page is current", 1205, MiddlewareProxy.getCurrentPageId());
        final NewsTouTiao list = (NewsTouTiao) StartTest.find(hexin.getWindow().getDecorView(),
                com.evtanix.android.component.NewsSjqdgz.class);
        assertNotNull("the event's list shows", list);
        assertTrue("its news arrive", ContentHosts.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> texts = new ArrayList<>();
        StartMain.collectTexts(hexin.getWindow().getDecorView(), texts);
        assertTrue("the event's title and its news show, no other: " + texts, texts.contains("今日")
                && texts.contains("央行开展逆回购操作") && !texts.contains("多家公司发布业绩预告"));
    }

    /**
     * The broker's news navigation (page 1410, GJNewNavi, opened with "url@back url") loads its news page; its back
     * button, away from the news home (10002), returns to the back url; a message without a back url loads nothing.
     */
    @Test
    public void brokerNewsNavigationGoesBack() throws Exception {
        StartMain.installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        GotoFrameAction action = new GotoFrameAction(1, 1410);
        action.setParam(new unnamed.BridgeMessage(19, "http://127.0.0.1:8080/news/article?id=1001"));
        MiddlewareProxy.executorAction(action);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the navigation page is current", 1410, MiddlewareProxy.getCurrentPageId());
        View navi = StartTest.find(hexin.getWindow().getDecorView(), com.evtanix.android.component.qs.guojin.GJNewNavi.class);
        Browser browser = navi.findViewById(R.id.view_browser);
        assertEquals("no back url: its own home stays", "http://127.0.0.1:8080/guojin_news_navi",
                shadowOf(browser).getLastLoadedUrl());

        action = new GotoFrameAction(1, 1410);
        action.setParam(new unnamed.BridgeMessage(19,
                "http://127.0.0.1:8080/news/article?id=1002@http://127.0.0.1:8080/news/list?page=1&size=10"));
        MiddlewareProxy.executorAction(action);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the news page loads", "http://127.0.0.1:8080/news/article?id=1002", shadowOf(browser).getLastLoadedUrl());
        navi.findViewById(R.id.navi_btn_back).performClick();
        assertEquals("back goes to the back url", "http://127.0.0.1:8080/news/list?page=1&size=10",
                shadowOf(browser).getLastLoadedUrl());
    }

    /**
     * The column list (page 52, NewsColumn) comes to the front and asks the replacement for its columns: one row a source
     * with its stories of the day; a tapped column opens frame 2707 with that column's news. No frame in the code names page 52, so the test lays the page out as the page
     * factory does and brings it to the front.
     */
    @Test
    public void columnListShowsTheSources() throws Exception {
        ContentHosts.start();
        StartMain.installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        final NewsColumn columns = (NewsColumn) android.view.LayoutInflater.from(hexin).inflate(
                unnamed.PageLayoutMap.getLayoutId(52), null);
        columns.onForeground();
        boolean arrived = ContentHosts.await(() -> columns.getAdapter().getCount() == 2);
        assertTrue("the columns arrive, status " + columns.getStatus() + " pool " + unnamed.ThreadPool.getInstance(), arrived);
        android.widget.TextView row = columns.getAdapter().getView(0, null, columns).findViewById(R.id.newscolumn_item_text);
        assertEquals("the first source with its stories of the day", "1.本地财经，今日更新3条", row.getText().toString());

        // the user taps the second column: the column frame 2707 lists that source's news only
        columns.performItemClick(columns.getAdapter().getView(1, null, columns), 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the column frame is current", 2707, MiddlewareProxy.getCurrentPageId());
        final NewsGroup news = (NewsGroup) StartTest.find(hexin.getWindow().getDecorView(), NewsGroup.class);
        assertTrue("the column's news arrive", ContentHosts.await(() -> news.getAdapter() != null && news.getAdapter().getCount() > 1));
        List<String> texts = new ArrayList<>();
        StartMain.collectTexts(news, texts);
        assertTrue("its news show, the other column's not: " + texts, texts.contains("北向资金净流入") && !texts.contains("央行开展逆回购操作"));
    }

    /**
     * A warning message (frame 2729, JumpHelper's type-37 jump with the message) shows its time and text in the page's
     * browser; characters the browser's data loading would take as markers (%, #) come through as text.
     */
    @Test
    public void warningMessageShowsItsText() throws Exception {
        StartMain.installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        unnamed.JumpParams message = new unnamed.JumpParams();
        message.content = "浦发银行涨幅达5% #预警";
        message.timeStamp = 1796860800L;
        GotoFrameAction action = new GotoFrameAction(1, 2729);
        action.setParam(new unnamed.SubStateMessage(37, message));
        MiddlewareProxy.executorAction(action);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("the warning frame is current", 2729, MiddlewareProxy.getCurrentPageId());
        Browser browser = (Browser) StartTest.find(hexin.getWindow().getDecorView(), Browser.class);
        String page = java.net.URLDecoder.decode(shadowOf(browser).getLastLoadData().data, "UTF-8");
        assertTrue("its text shows: " + page, page.contains("浦发银行涨幅达5% #预警"));
        assertTrue("with its time", page.contains("发布时间：" + new java.text.SimpleDateFormat("MM-dd HH:mm").format(1796860800000L)));
    }

    /** What the browser gets for the url. */
    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
