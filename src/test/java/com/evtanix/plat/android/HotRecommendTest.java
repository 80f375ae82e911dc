/*
 * Drives the app from launch to the recommended-apps list twice. The first time no content host is
 * running, so the list must raise the network toast. The second time runs after
 * ContentHosts.start(), and the list's adapter must fill with two apps. openFromSettings is the
 * shared path to the list: it goes to frame 2282 through the middleware, lets the main looper run,
 * clicks the 更多推荐 row and returns the HotRecommend found in the window. The signing certificate is
 * installed before the activity is built.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.evtanix.android.component.HotRecommend;
import com.evtanix.android.component.v14.SystemConfig;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.GotoFrameAction;
import unnamed.StockFunctionRequest;

/**
 * Job 79, the recommended apps: the settings' "more recommendations" opens frame 2033 (HotRecommend), which lists the
 * HTTP replacement's apps with their introductions; while the host can't be reached it says so.
 */
@RunWith(RobolectricTestRunner.class)
public class HotRecommendTest {

    /**
     * Both opens use this path, so the second open rebuilds the list after the hosts start instead
     * of reusing the first list.
     */
    private static HotRecommend openFromSettings(Activity hexin) throws Exception {
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 2282));
        // One second of looper time lets the frame change run before the window is searched for
        // SystemConfig.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SystemConfig settings = (SystemConfig) StartTest.find(hexin.getWindow().getDecorView(), SystemConfig.class);
        // Checking that the row is shown first means a hidden row fails here, not later as an
        // empty lookup.
        assertTrue("the settings show the 更多推荐 row", settings.findViewById(R.id.more_hot_recommend).isShown());
        settings.findViewById(R.id.more_hot_recommend).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (HotRecommend) StartTest.find(hexin.getWindow().getDecorView(), HotRecommend.class);
    }

    @Test
    public void moreRecommendationsListsTheApps() throws Exception {
        StartMain.installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class,
                new Intent(RuntimeEnvironment.getApplication(), Hexin.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertNotNull("the list shows", openFromSettings(hexin));
        // The toast's view is read as a TextView and its text must equal the error message
        // exactly, not merely contain it.
        assertTrue("no host: the list says so", StartMain.idle(hexin, 20,
                a -> ShadowToast.getLatestToast() != null
                && "未请求到数据，请检查网络！".equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString())));
        MiddlewareProxy.executorAction(new StockFunctionRequest(1));
        MiddlewareProxy.executorAction(new StockFunctionRequest(1));
        shadowOf(Looper.getMainLooper()).idle();

        ContentHosts.start();
        HotRecommend list = openFromSettings(hexin);
        // The list wraps its adapter in a HeaderViewListAdapter, so the RecommendAdapter is taken
        // from inside it to count only the apps, not the header rows.
        HotRecommend.RecommendAdapter apps = (HotRecommend.RecommendAdapter) ((HeaderViewListAdapter) list.getAdapter())
                .getWrappedAdapter();
        // Exactly two apps are expected from the hosts.
        assertTrue("the apps show", StartMain.idle(hexin, 20, a -> apps.getCount() == 2));
        // The extra idle lets the rows render, so their texts can be read from the list.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartMain.texts(list).contains("基金理财"));
        assertTrue(StartMain.texts(list).contains("基金申购、定投与收益查询"));
    }
}
