/*
 * Opens the self-stock page through a gotoZX link and taps the sliding drawer's handle with a
 * synthetic down and up pair to open the index overlay. It checks the overlay's title and chart
 * for the first index, then again after another index is picked in the bar. The draws helper polls
 * the chart's curve elements until a curve chart's data belongs to the expected code and its last
 * value equals the quote server rule's price for that code. The last check compares object
 * identity to show that a repeat tap on the shown index leaves the chart's stock info in place.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.curve.view.DpFenshiOverLayPage;
import com.evtanix.android.component.hangqing.HangQingSelfCodeTableContainer;
import com.evtanix.android.component.hangqing.selfcode.SelfCodeDpOverLayContainer;
import com.evtanix.android.component.hangqing.selfcode.SelfcodeDpOverLayIndexBar;
import com.evtanix.android.view.MultiDirectionSlidingDrawer;
import com.evtanix.middleware.MiddlewareProxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.CurveElement;
import unnamed.CurveUnit;
import unnamed.DrawData;

/**
 * Job 16: on the self-stock page (link gotoZX, frame 2201) a tap on the drawer's handle pulls up the index overlay
 * (SelfCodePullSlidingDrawer, SelfCodeDpOverLayContainer): its title names 上证指数 and its intraday chart draws the
 * quote server's minutes of 1A0001; tapping 深证成指 in the index bar switches title and chart to 399001, and tapping
 * the index already shown asks for nothing new.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SelfStockOverlayTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void handleOpensTheIndexOverlay() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("amihexin://command//=gotoZX//&action//=//&stockcode//=//&applicationScheme//=other"));
        link.setPackage(StartMain.PACKAGE);
        // Waits for both sign-in and page 2201, so the self-stock container exists before it is
        // looked up.
        Activity hexin = StartMain.openHexin(link, 30, a -> StartMain.authed(a) && MiddlewareProxy.getCurrentPageId() == 2201);
        View root = hexin.getWindow().getDecorView();
        HangQingSelfCodeTableContainer page = (HangQingSelfCodeTableContainer) StartTest.find(root, HangQingSelfCodeTableContainer.class);
        assertNotNull("the self-stock page shows", page);
        MultiDirectionSlidingDrawer drawer = HangQingSelfCodeTableContainer.getSlidingDrawer(page);
        View handle = drawer.getHandle();
        // The handle's centre, taken from its left and top offsets plus half its size, is where
        // the touch events are placed.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = handle.getTop() + handle.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, with no move in between, make a tap
        // rather than a drag of the drawer.
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        SelfCodeDpOverLayContainer overlay = (SelfCodeDpOverLayContainer) drawer.getContent();
        TextView name = overlay.findViewById(R.id.indexName);
        // Waits on opening and title together; the separate asserts that follow show which of the
        // two failed after a timeout.
        StartMain.idle(hexin, 20, a -> drawer.isOpened() && "上证指数".equals(name.getText().toString()));
        assertTrue("the tap opened the overlay", drawer.isOpened());
        assertEquals("its title names the first index", "上证指数", name.getText().toString());
        CurveSurfaceView chart = (CurveSurfaceView) StartTest.find(overlay, DpFenshiOverLayPage.class);
        assertTrue("the chart draws the index's minutes", draws(hexin, chart, "1A0001", server.get().market.stocks.get("1A0001").price()));

        SelfcodeDpOverLayIndexBar bar = overlay.findViewById(R.id.indexbar);
        // The index bar's second button is expected to be 深证成指.
        Button shenzhen = (Button) bar.getChildAt(1);
        assertEquals("深证成指", shenzhen.getText().toString());
        shenzhen.performClick();
        StartMain.idle(hexin, 20, a -> "深证成指".equals(name.getText().toString()));
        assertEquals("the title follows the index picked", "深证成指", name.getText().toString());
        assertTrue("and so does the chart", draws(hexin, chart, "399001", server.get().market.stocks.get("399001").price()));

        // Keeps the current stock info reference; a new request for the index would replace it
        // with another object.
        Object shown = chart.getStockInfo();
        shenzhen.performClick();
        // The condition never holds, so this call only gives pending work time to run before the
        // identity check.
        StartMain.idle(hexin, 1, a -> false);
        assertTrue("tapping the index shown asks for nothing new", shown == chart.getStockInfo());
    }

    /** Whether the chart's price unit comes to end the stock's curve at the price. */
    private static boolean draws(Activity hexin, CurveSurfaceView chart, String code, double price) throws Exception {
        return StartMain.idle(hexin, 20, a -> {
            for (CurveElement element : chart.getCurveRootView().getCurveElements()) {
                // Only elements of type unnamed.CurveChart are read as CurveUnit; any other
                // element yields null and is skipped.
                DrawData data = element instanceof unnamed.CurveChart ? ((CurveUnit) element).getCurveData() : null;
                // The chart's code is checked too, since data left over from the previous index
                // could otherwise match.
                if (data != null && code.equals(chart.getStockInfo().code)) {
                    double[] values = data.getSeries(10).getValues();
                    // Compares the series' last value within 0.001 to allow for floating-point
                    // error; the first curve chart with data decides this poll.
                    return Math.abs(values[values.length - 1] - price) < 0.001;
                }
            }
            return false;
        });
    }
}
