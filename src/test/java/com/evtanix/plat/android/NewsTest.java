package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.evtanix.android.component.NewsTouTiao;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 36: the news link (gotoZX) opens the news frame 2201, whose headline list asks the HTTP hosts' replacement for
 * its first page and shows the replacement's items.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewsTest {

    @Test
    public void newsLinkShowsTheHeadlines() throws Exception {
        ContentHosts.start();
        StartMain.installSigningCertificate();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("amihexin://command//=gotoZX//&action//=//&stockcode//=//&applicationScheme//=other"));
        link.setPackage(StartMain.PACKAGE);
        Activity hexin = Robolectric.buildActivity(Hexin.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("the news frame is current", 2201, MiddlewareProxy.getCurrentPageId());
        final NewsTouTiao list = (NewsTouTiao) StartTest.find(hexin.getWindow().getDecorView(), NewsTouTiao.class);
        assertNotNull("the headline list shows", list);
        assertTrue("the list gets the replacement's first page", ContentHosts.await(() -> list.getAdapter().getCount() > 1));
        List<String> texts = new ArrayList<>();
        StartMain.collectTexts(list, texts);
        assertTrue("a headline from the replacement shows: " + texts, texts.contains("央行开展逆回购操作"));
    }
}
