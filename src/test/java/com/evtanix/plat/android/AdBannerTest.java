package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.evtanix.android.component.NewsTouTiao;
import com.evtanix.android.component.NewsTouTiaoAdsView;
import com.evtanix.android.component.ad.HxAdManager;
import com.evtanix.android.component.onlinehall.AdBrowser;
import com.evtanix.android.component.onlinehall.NetWorkHallBrowser;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.CacheFileHelper;
import unnamed.GotoFrameAction;

/**
 * Job 83: once the quote session authenticates, the app fetches the ad list from the HTTP hosts' replacement
 * (HxAdManager); the news headlines (page 49) carry its focus ads (jiaodian) in their top carousel after the headline
 * slot, and a tapped ad that opens in the app shows its jump url in the ad browser (frame 2798, page 1106, AdBrowser).
 * An ad whose link no app on the phone handles opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdBannerTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void newsCarouselShowsTheServedAdsAndOpensOne() throws Exception {
        ContentHosts.start();
        // the app is the newest version: the update check's friendly update (page 2052) doesn't come up over the news
        server.get().updates.data.setProperty("versioncode", String.valueOf(RuntimeEnvironment.getApplication()
                .getPackageManager().getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionCode));
        Activity hexin = ForcedUpdateTest.openAuthed();
        StartMain.idle(hexin, 20, a -> CacheFileHelper.hasCacheFile(a.getApplication(), HxAdManager.AD_LISTFILE));
        assertTrue("the ad list arrives", CacheFileHelper.hasCacheFile(hexin.getApplication(), HxAdManager.AD_LISTFILE));
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 49));
        // the list shown is looked up each time: the page can be built again while the headlines load
        assertTrue("the headlines arrive", ContentHosts.await(() -> {
            NewsTouTiao shown = (NewsTouTiao) StartTest.find(hexin.getWindow().getDecorView(), NewsTouTiao.class);
            return shown != null && shown.getAdapter() != null && shown.getAdapter().getCount() > 1;
        }));
        NewsTouTiao list = (NewsTouTiao) StartTest.find(hexin.getWindow().getDecorView(), NewsTouTiao.class);
        NewsTouTiaoAdsView ads = (NewsTouTiaoAdsView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.toutiaoads);
        ViewPager pager = ads.findViewById(R.id.viewpager);
        assertTrue("the carousel holds the headline and the two ads",
                ContentHosts.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3));

        // the second ad's link is one no app on the phone handles: a tap opens nothing
        pager.setCurrentItem(2);
        pager.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull("no activity starts", shadowOf(hexin).getNextStartedActivity());
        assertEquals(49, MiddlewareProxy.getCurrentPageId());

        // the user swipes to the first ad and taps it
        pager.setCurrentItem(1);
        pager.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the ad browser is current", 2798, MiddlewareProxy.getCurrentPageId());
        AdBrowser page = (AdBrowser) StartTest.find(hexin.getWindow().getDecorView(), AdBrowser.class);
        assertEquals("it loads the ad's page", "http://127.0.0.1:8080/news/article?id=1001",
                shadowOf((NetWorkHallBrowser) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
