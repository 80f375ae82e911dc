package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.evtanix.android.component.Browser;
import com.evtanix.android.component.NewsZixuan;
import com.evtanix.middleware.MiddlewareProxy;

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
 * Job 37: the self-stock news (page 377, NewsZixuan, opened on its page id) asks the HTTP hosts' replacement for the
 * stories that name the user's self stocks and shows each with the stock it names; a tapped story opens the article
 * frame 1569. Without self stocks the list empties and says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SelfStockNewsTest {

    @Test
    public void selfStockNewsListsTheStoriesOfTheSelfStocks() throws Exception {
        ContentHosts.start();
        StartMain.installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MiddlewareProxy.addSelfStockToDB("600519", "贵州茅台", "17");
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 377));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("the self-stock news page is current", 377, MiddlewareProxy.getCurrentPageId());
        final NewsZixuan list = (NewsZixuan) StartTest.find(hexin.getWindow().getDecorView(), NewsZixuan.class);
        assertNotNull("the self-stock news list shows", list);
        assertTrue("the stories of 贵州茅台 arrive", ContentHosts.await(() -> list.getAdapter().getCount() >= 2));
        List<String> texts = new ArrayList<>();
        StartMain.collectTexts(list, texts);
        assertTrue("its two stories show with the stock, no other story: " + texts, texts.contains("新股申购提示")
                && texts.contains("多家公司发布业绩预告") && texts.contains("贵州茅台") && !texts.contains("央行开展逆回购操作"));

        // the user taps the first story: the article frame loads it
        list.onItemClick(list.getAdapter().getView(0, null, list), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the article frame is current", 1569, MiddlewareProxy.getCurrentPageId());
        Browser browser = (Browser) StartTest.find(hexin.getWindow().getDecorView(), Browser.class);
        assertEquals("http://127.0.0.1:8080/news/article?id=1003", shadowOf(browser).getLastLoadedUrl());

        // no self stock left: the list empties and tells the user
        MiddlewareProxy.deleteSelfStock("600519", "17");
        list.onForeground();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("未添加自选股", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }
}
