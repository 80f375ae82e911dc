package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.curve.view.FenshiVerticalPage;
import com.evtanix.android.component.curve.view.KlinePage;
import com.evtanix.android.component.v14.GGBasePage;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.CurveElement;
import unnamed.StockItem;
import unnamed.StockNameCache;

/**
 * Jobs 4, 26 and 27: another app opens a stock's intraday chart (amihexin:, action GGFS, a stock code) or its K-line
 * chart (GGKX) by a deep link; Hexin opens frame 2205 or 2216, the stock page with that chart, whose chart view is laid
 * out and drawn (with no quote server, its empty frame). The link carries no market: the app finds it in its stock list, which here holds
 * the stock as after an earlier look-up (the list's database ships empty until the quote server syncs it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChartPageTest {

    @Test
    public void deepLinkOpensTheIntradayChart() throws Exception {
        opensChart("GGFS", 2205, FenshiVerticalPage.class);
    }

    @Test
    public void deepLinkOpensTheKlineChart() throws Exception {
        opensChart("GGKX", 2216, KlinePage.class);
    }

    private void opensChart(String action, int frame, Class<? extends CurveSurfaceView> chartType) throws Exception {
        StartMain.installSigningCertificate();
        StockItem known = new StockItem("PFYH", "600000", "17");
        StockNameCache.getInstance().addStock(known);
        StockNameCache.getInstance().updateCache(known);

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("amihexin://command//=//&action//=" + action
                + "//&stockcode//=600000//&applicationScheme//=other"));
        link.setPackage(StartMain.PACKAGE);
        Activity hexin = Robolectric.buildActivity(Hexin.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("the stock's chart frame is current", frame, MiddlewareProxy.getCurrentPageId());
        assertNotNull("the stock page shows", StartTest.find(hexin.getWindow().getDecorView(), GGBasePage.class));
        CurveSurfaceView chart = (CurveSurfaceView) StartTest.find(hexin.getWindow().getDecorView(), chartType);
        assertNotNull("its chart shows", chart);
        assertTrue("the chart is laid out", chart.getWidth() > 0 && chart.getHeight() > 0);
        assertFalse("the chart holds its curves", chart.getCurveRootView().getCurveElements().isEmpty());
        for (CurveElement curve : chart.getCurveRootView().getCurveElements()) {
            assertTrue("each curve is laid out: " + curve, curve.getBottom() > curve.getTop());
        }
        assertEquals("the chart is for the linked stock", "600000", chart.getStockInfo().code);
        // the window drawn as the screen would be: the chart's onDraw draws its curve tree and sets its description
        View window = hexin.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        assertNotNull("the chart has drawn", chart.getContentDescription());
    }
}
