package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.UpdateFriendly;
import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.curve.view.FenshiVerticalPage;
import com.evtanix.android.component.curve.view.KlinePage;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.Market;
import unnamed.BridgeMessage;
import unnamed.CurveElement;
import unnamed.CurveUnit;
import unnamed.DrawData;
import unnamed.GotoFrameAction;
import unnamed.StockItem;

/**
 * Jobs 4, 26 and 27: another app opens a stock's intraday chart (amihexin:, action GGFS, a stock code) or its K-line
 * chart (GGKX) by a deep link, or its stock page by a broadcast (…jumpfromotherapp with a stock code). The link carries no market: the app asks the quote server for the code (frame 8004),
 * opens frame 2205 or 2216 for the stock, and its chart asks the server for the curve and draws the points it gets.
 * The K-line's indicator settings (frame 1724) add an indicator, back returns to the K-line; the help rows that open
 * an indicator's introduction (2743) stay hidden by the app's own switches (job 27).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChartPageTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    static Intent link(String action, String code) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("amihexin://command//=//&action//=" + action
                + "//&stockcode//=" + code + "//&applicationScheme//=other"));
        link.setPackage(StartMain.PACKAGE);
        return link;
    }

    /** Follows the link in the running app; returns the series (by data id) that the chart's price unit got. */
    private DrawData opensChart(String action, int frame, Class<? extends CurveSurfaceView> chartType,
                                Class<? extends CurveUnit> unitType, int points) throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(), 30, StartMain::authed);
        ((Hexin) hexin).onNewIntent(link(action, "600000"));
        StartMain.idle(hexin, 20, a -> MiddlewareProxy.getCurrentPageId() == frame);
        assertEquals("the stock's chart frame is current", frame, MiddlewareProxy.getCurrentPageId());
        CurveSurfaceView chart = (CurveSurfaceView) StartTest.find(hexin.getWindow().getDecorView(), chartType);
        assertNotNull("its chart shows", chart);
        assertEquals("for the linked stock in the market the server gave", "17", chart.getStockInfo().marketId);
        DrawData[] data = new DrawData[1];
        assertTrue("the chart gets the server's points", StartMain.idle(hexin, 20, a -> {
            for (CurveElement element : chart.getCurveRootView().getCurveElements()) {
                if (unitType.isInstance(element) && ((CurveUnit) element).getCurveData() != null) {
                    data[0] = ((CurveUnit) element).getCurveData();
                }
            }
            return data[0] != null;
        }));
        assertEquals("a point a minute or bar", points, data[0].getCount());
        return data[0];
    }

    private static double last(DrawData data, int id) {
        double[] values = data.getSeries(id).getValues();
        return values[values.length - 1];
    }

    @Test
    public void deepLinkOpensTheIntradayChart() throws Exception {
        DrawData day = opensChart("GGFS", 2205, FenshiVerticalPage.class, unnamed.CurveChart.class, 241);
        Market.Stock stock = server.get().market.stocks.get("600000");
        assertEquals("the curve ends at 15:00", 1500, last(day, 1), 0);
        assertEquals("at the day's last price", stock.price(), last(day, 10), 0.001);
    }

    @Test
    public void deepLinkOpensTheKlineChart() throws Exception {
        DrawData bars = opensChart("GGKX", 2216, KlinePage.class, unnamed.KlineUnit2.class, 60);
        double[] today = server.get().market.stocks.get("600000").days.get(59);
        assertEquals("the last bar is the last day's", today[0], last(bars, 1), 0);
        assertEquals("closing at its close", today[4], last(bars, 9), 0.001);
    }

    /**
     * Job 4 from the start: another app's broadcast with a stock code starts the app, which opens that stock's page; with
     * the app in the background another one brings it to the front on that stock's page.
     */
    @Test
    public void broadcastFromAnotherAppOpensTheStockPage() throws Exception {
        Intent jump = new Intent(JumpFromOtherAppReceiver.ACTION_JUMP);
        jump.putExtra("param_type", "stock_assistant");
        jump.putExtra("param_stock_code", "600000");
        RuntimeEnvironment.getApplication().sendBroadcast(jump);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals("it starts the app's launcher", AndroidLogoActivity.class.getName(),
                started.getComponent().getClassName());

        try {
            Activity hexin = StartMain.run(new StartMain(), 10);
            assertTrue("the stock page opens", StartMain.idle(hexin, 20, a -> MiddlewareProxy.getCurrentPageId() == 2205));
            CurveSurfaceView chart = (CurveSurfaceView) StartTest.find(hexin.getWindow().getDecorView(),
                    FenshiVerticalPage.class);
            assertNotNull("its chart shows", chart);
            assertEquals("for the stock the other app named", "600000", chart.getStockInfo().code);
            // the update check's friendly update (2052) comes up over the jumped page; 以后再说 leaves that page
            ForcedUpdateTest.connectBinding(hexin);
            assertTrue("the friendly update shows", StartMain.idle(hexin, 20, a -> friendlyUpdate() != null));
            friendlyUpdate().findViewById(R.id.btn_cancel).performClick();
            StartMain.idle(hexin, 1, a -> false);
            assertEquals("the stock page stays", 2205, MiddlewareProxy.getCurrentPageId());

            // the app in the background, another jump (000858) brings it to the front: that stock's page opens
            android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
            system.callActivityOnPause(hexin);
            system.callActivityOnStop(hexin);
            jump.putExtra("param_stock_code", "000858");
            RuntimeEnvironment.getApplication().sendBroadcast(jump);
            shadowOf(Looper.getMainLooper()).idle();
            system.callActivityOnRestart(hexin);
            system.callActivityOnStart(hexin);
            system.callActivityOnResume(hexin);
            assertTrue("the jumped stock's page opens", StartMain.idle(hexin, 20, a -> MiddlewareProxy.getCurrentPageId() == 2205
                    && "000858".equals(((CurveSurfaceView) StartTest.find(a.getWindow().getDecorView(),
                    FenshiVerticalPage.class)).getStockInfo().code)));
        } finally {
            JumpFromOtherAppReceiver.pendingJump = null; // the other tests of this sandbox start without the jump
        }
    }

    /** The friendly update's prompt (page 2052) in a dialog on screen; null while none shows. */
    private static View friendlyUpdate() {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            View prompt = dialog.isShowing() ? StartTest.find(dialog.getWindow().getDecorView(), UpdateFriendly.class) : null;
            if (prompt != null) {
                return prompt;
            }
        }
        return null;
    }

    /** The indicators the settings page lists (its sortable list), laid out as the user sees them. */
    private static List<String> indicators(Activity hexin, int id) {
        View list = hexin.getWindow().getDecorView().findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2400);
        return StartMain.texts(list);
    }

    /** Job 27: the K-line tool bar's K线设置 opens the indicator settings (frame 1724), which add an indicator the user doesn't show yet (AddTech, 1725). */
    @Test
    public void indicatorSettingsAddAnIndicator() throws Exception {
        Activity hexin = openKline();
        hexin.getWindow().getDecorView().findViewById(R.id.setlayout).performClick(); // the K-line tool bar's K线设置
        StartMain.idle(hexin, 3, a -> MiddlewareProxy.getCurrentPageId() == 1724);
        assertEquals("the indicator settings open", 1724, MiddlewareProxy.getCurrentPageId());
        List<String> shown = List.of("成交量", "成交额", "MACD", "KDJ", "RSI");
        assertEquals("listing the indicators the K-line shows", shown, indicators(hexin, R.id.my_tech_drag_sort_list));

        hexin.getWindow().getDecorView().findViewById(R.id.add_param_layout).performClick();
        StartMain.idle(hexin, 3, a -> MiddlewareProxy.getCurrentPageId() == 1725);
        assertEquals("添加指标 lists the one not shown", List.of("BOLL"), indicators(hexin, R.id.hide_list));
        ListView list = hexin.getWindow().getDecorView().findViewById(R.id.hide_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("a tap adds it", List.of(), indicators(hexin, R.id.hide_list));
        hexin.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        StartMain.idle(hexin, 3, a -> MiddlewareProxy.getCurrentPageId() != 1725);
        assertEquals("back returns to the settings", 1724, MiddlewareProxy.getCurrentPageId());
        assertEquals("the settings now list it after the volume rows", List.of("成交量", "成交额", "BOLL", "MACD", "KDJ", "RSI"),
                indicators(hexin, R.id.my_tech_drag_sort_list));

        // the rows whose help opens the indicator's introduction (2743) stay hidden: the app's assets leave their
        // switches off (hq_support_bs_point, hq_fenshi_jhjj_support)
        assertEquals("买卖点 hidden", View.GONE, hexin.getWindow().getDecorView().findViewById(R.id.layout_bs_point).getVisibility());
        assertEquals("竞价 hidden", View.GONE, hexin.getWindow().getDecorView().findViewById(R.id.bidline).getVisibility());
        hexin.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        StartMain.idle(hexin, 3, a -> MiddlewareProxy.getCurrentPageId() != 1724);
        assertEquals("back returns to the K-line", 2216, MiddlewareProxy.getCurrentPageId());
    }

    /** Job 26: a quick drag to the right over the K-line's bars scrolls the chart back to earlier days. */
    @Test
    public void dragOverTheKlineShowsEarlierBars() throws Exception {
        Activity hexin = openKline();
        KlinePage chart = (KlinePage) StartTest.find(hexin.getWindow().getDecorView(), KlinePage.class);
        assertTrue("the K-line gets its bars", StartMain.idle(hexin, 20,
                a -> chart.getKlineUnit() != null && chart.getKlineUnit().getCurveData() != null));
        int first = chart.getKlineUnit().getGraphModel().getStart();
        CurveElement graph = chart.getKlineUnit().getCurveGraph();

        // a line marking the highest and lowest of the bars' highs (line type 123) marks those of the bars shown
        unnamed.CurveGraph curveGraph = chart.getKlineUnit().getCurveGraph();
        com.evtanix.android.component.curve.CurveLineParser.EQCurveLineDesc marks =
                new com.evtanix.android.component.curve.CurveLineParser.EQCurveLineDesc();
        marks.setLineType(123);
        marks.setDrawDataIds(new int[] {7});
        com.evtanix.android.component.curve.TechLine markLine = new com.evtanix.android.component.curve.TechLine();
        markLine.setLineDesc(marks);
        curveGraph.getGraphModel().addLine(markLine);
        List<float[]> drawn = new java.util.ArrayList<>();
        curveGraph.onDraw(graph.width, graph.height, new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(720, 1280, android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                try {
                    drawn.add(new float[] {Float.parseFloat(text), x});
                } catch (NumberFormatException notAFigure) {
                    // a scale's label
                }
            }
        });
        int start = curveGraph.getGraphModel().getOriginX();
        double[] highs = chart.getKlineUnit().getCurveData().getSeries(7).getValues();
        int highest = start;
        for (int i = start; i < Math.min(highs.length, curveGraph.getGraphModel().getOriginY()); i++) {
            highest = highs[i] > highs[highest] ? i : highest;
        }
        float highestX = chart.getKlineUnit().getAxisPosList().get(chart.getKlineUnit().getPageZoomIndex())[highest - start];
        boolean marked = false;
        for (float[] text : drawn) {
            marked |= Math.abs(text[0] - highs[highest]) < 0.001 && text[1] == highestX;
        }
        assertTrue("the window from bar " + start + " marks its highest high " + highs[highest] + " at its bar", start > 0 && marked);
        float x = graph.left + graph.width / 4f;
        float y = graph.top + graph.height / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x + 40 * i, y, 0));
        }
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + 200, y, 0));
        assertTrue("the bars shown start before bar " + first,
                chart.getKlineUnit().getGraphModel().getStart() < first);
    }

    /** Job 26: on the K-line of a stock whose market has intraday charts, the history tab under the bars is active. */
    @Test
    public void klineOffersTheHistoryOfAnIntradayStock() throws Exception {
        Activity hexin = openKline();
        KlinePage chart = (KlinePage) StartTest.find(hexin.getWindow().getDecorView(), KlinePage.class);
        assertNotNull("the K-line has its history tab", chart.historyView);
        assertTrue("active (not drawn faded) for 浦发银行", chart.historyView.isActive());
    }

    @Test
    public void linkWithAnUnknownCodeLeavesTheAppWhereItWas() throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(), 30, StartMain::authed);
        int shown = MiddlewareProxy.getCurrentPageId();
        ((Hexin) hexin).onNewIntent(link("GGFS", "999999"));
        StartMain.idle(hexin, 3, a -> false);
        assertEquals("no chart opens for a code the server doesn't know", shown, MiddlewareProxy.getCurrentPageId());
    }

    /** The main screen, the session authenticated, with the K-line (frame 2216) of 浦发银行 in front. */
    private Activity openKline() throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(), 30, StartMain::authed);
        GotoFrameAction kline = new GotoFrameAction(1, 2216);
        kline.setParam(new BridgeMessage(1, new StockItem(server.get().market.stocks.get("600000").name, "600000", "17")));
        MiddlewareProxy.executorAction(kline);
        StartMain.idle(hexin, 20, a -> MiddlewareProxy.getCurrentPageId() == 2216);
        return hexin;
    }
}
