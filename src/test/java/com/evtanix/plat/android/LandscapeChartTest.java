package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.TextView;

import com.evtanix.android.component.curve.view.FenshiHorizontalPage;
import com.evtanix.android.component.curve.view.KlineHorizontalPage;
import com.evtanix.android.view.LandCurvePageBottomBar;
import com.evtanix.middleware.MiddlewareProxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.Market;
import server.QuoteDesk;
import unnamed.PreferenceUtil;

/**
 * Job 5: turning the phone on a stock's page opens the landscape chart screen (LandscapeActivity, its first page 2828)
 * for that stock: its name on top and its intraday chart for that stock. Job 27: its period bar switches the K-line.
 * Job 26: its 5日 shows the five-day chart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LandscapeChartTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    /** Hexin told that the phone turned to landscape; returns the activity it started, if any. */
    private static Intent turn(Activity hexin) {
        Configuration landscape = new Configuration(hexin.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        hexin.onConfigurationChanged(landscape);
        return shadowOf(hexin).getNextStartedActivity();
    }

    @Test
    public void turningTheStockPageShowsItsLandscapeChart() throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(), 30, StartMain::authed);
        ((Hexin) hexin).onNewIntent(ChartPageTest.link("GGFS", "600000"));
        StartMain.idle(hexin, 20, a -> MiddlewareProxy.getCurrentPageId() == 2205);
        Intent started = turn(hexin);
        assertNotNull("the landscape screen starts", started);
        assertEquals(LandscapeActivity.class.getName(), started.getComponent().getClassName());

        // the user has tapped the chip button before, so it doesn't pulse (an endless animation)
        PreferenceUtil.putInt("sp_land_jeton_params", "sp_key_jeton_btn_clicked", LandCurvePageBottomBar.ACCESS_BTN_CLICKED);
        RuntimeEnvironment.setQualifiers("+land"); // the phone now lies on its side
        Activity land = Robolectric.buildActivity(LandscapeActivity.class, started).setup().get();
        Market.Stock stock = server.get().market.stocks.get("600000");
        TextView name = land.findViewById(R.id.tv_stockname);
        assertEquals("its stock's name", stock.name, name.getText().toString());
        FenshiHorizontalPage chart = (FenshiHorizontalPage) StartTest.find(land.getWindow().getDecorView(),
                FenshiHorizontalPage.class);
        assertNotNull("its intraday chart shows", chart);
        assertEquals("for the stock of the page that turned", "600000", chart.getStockInfo().code);
        assertEquals("in its market", "17", chart.getStockInfo().marketId);
        unnamed.DrawData data = curveData(land, chart);
        assertEquals("a point a minute", 241, data.getCount());

        // job 19: a tap on the head line opens the pop-up; its 资金 tab shows the stock's fund flow from the server
        land.findViewById(R.id.ll_curvehead_container).performClick();
        com.evtanix.android.component.LandPopTabContainer pop = ((com.evtanix.android.component.LandScapeCurvePageContainer)
                StartTest.find(land.getWindow().getDecorView(),
                        com.evtanix.android.component.LandScapeCurvePageContainer.class)).tabContainer;
        assertNotNull("the pop-up opens", pop);
        // its tab bar shows the tabs' names on the screen, the tabs sharing the pop-up's width
        assertEquals("its tabs", java.util.List.of("行情", "板块", "资金"), StartMain.texts(pop.findViewById(R.id.tabbar)));
        for (int tab : new int[] {R.id.fenshi_land_pop_hangqing, R.id.fenshi_land_pop_bankuai, R.id.fenshi_land_pop_zijin}) {
            TextView title = pop.findViewById(tab);
            org.junit.Assert.assertTrue(title.getText() + " shows", StartMain.idle(land, 5, a -> onScreen(title)
                    && ((android.view.View) title.getParent()).getWidth() >= pop.getWidth() / 4));
        }
        ((android.view.View) pop.findViewById(R.id.fenshi_land_pop_zijin).getParent()).performClick(); // its tab 资金
        com.evtanix.android.component.fenshitab.view.LandPopFundFlowView flow =
                (com.evtanix.android.component.fenshitab.view.LandPopFundFlowView) StartTest.find(pop,
                        com.evtanix.android.component.fenshitab.view.LandPopFundFlowView.class);
        assertNotNull("its 资金 tab shows the fund flow", flow);
        org.junit.Assert.assertTrue("on the screen", StartMain.idle(land, 5, a -> onScreen(flow)));
        double[] served = QuoteDesk.fundFlowOf(stock);
        double net = Math.round(served[2] / unnamed.FlowData.UNIT_WAN * 100) / 100.0;
        org.junit.Assert.assertTrue("the server's net inflow", StartMain.idle(land, 20,
                a -> flow.getFlowData() != null && flow.getFlowData().getMainNetInflow() == net));
        // its 板块 tab shows the sectors the stock belongs to (PanKouIndustryComponent, page 1213)
        ((android.view.View) pop.findViewById(R.id.fenshi_land_pop_bankuai).getParent()).performClick();
        String sector = server.get().market.sectors.get(stock.sector.split(",")[0]);
        org.junit.Assert.assertTrue("its 板块 tab shows the stock's sector",
                StartMain.idle(land, 10, a -> StartMain.texts(pop).contains(sector)));
        org.junit.Assert.assertTrue("on the screen", StartMain.idle(land, 5, a -> onScreen(DataCentreTest.findText(pop, sector))));
        TextView sectorName = DataCentreTest.findText(pop, sector);
        TextView change = ((android.view.View) sectorName.getParent()).findViewById(R.id.zhangdiefu);
        android.graphics.Rect nameShown = new android.graphics.Rect(), changeShown = new android.graphics.Rect();
        org.junit.Assert.assertTrue("its change on the screen, not over its name", StartMain.idle(land, 5, a -> onScreen(change)
                && sectorName.getGlobalVisibleRect(nameShown) && change.getGlobalVisibleRect(changeShown)
                && !android.graphics.Rect.intersects(nameShown, changeShown)));
    }

    /** Job 27: on a stock's K-line the period bar's 周K shows the stock's weeks as the server makes them of its days. */
    @Test
    public void thePeriodBarSwitchesTheKlineToWeeks() throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(), 30, StartMain::authed);
        ((Hexin) hexin).onNewIntent(ChartPageTest.link("GGKX", "600000"));
        StartMain.idle(hexin, 20, a -> MiddlewareProxy.getCurrentPageId() == 2216);
        Intent started = turn(hexin);
        assertNotNull("the landscape screen starts", started);
        PreferenceUtil.putInt("sp_land_jeton_params", "sp_key_jeton_btn_clicked", LandCurvePageBottomBar.ACCESS_BTN_CLICKED);
        RuntimeEnvironment.setQualifiers("+land");
        Activity land = Robolectric.buildActivity(LandscapeActivity.class, started).setup().get();
        StartMain.idle(land, 2, a -> false);
        land.findViewById(R.id.item_zhouk).performClick();
        KlineHorizontalPage chart = (KlineHorizontalPage) StartTest.find(land.getWindow().getDecorView(),
                KlineHorizontalPage.class);
        assertNotNull("a K-line shows", chart);
        unnamed.DrawData[] bars = new unnamed.DrawData[1];
        org.junit.Assert.assertTrue("the chart gets the server's week bars", StartMain.idle(land, 20, a -> {
            for (unnamed.CurveElement element : chart.getCurveRootView().getCurveElements()) {
                if (element instanceof unnamed.KlineUnit2 && ((unnamed.CurveUnit) element).getCurveData() != null
                        && ((unnamed.CurveUnit) element).getPeriod() == 6) {
                    bars[0] = ((unnamed.CurveUnit) element).getCurveData();
                }
            }
            return bars[0] != null;
        }));
        java.util.List<double[]> days = server.get().market.stocks.get("600000").days;
        long weeks = days.stream().map(d -> java.time.LocalDate.parse(String.format("%08d", (long) d[0]),
                java.time.format.DateTimeFormatter.BASIC_ISO_DATE).toEpochDay() / 7).distinct().count();
        assertEquals("a bar a week", weeks, bars[0].getCount());
        double[] times = bars[0].getSeries(1).getValues();
        double[] closes = bars[0].getSeries(9).getValues();
        assertEquals("the last week ends on the last day", days.get(days.size() - 1)[0], times[times.length - 1], 0);
        assertEquals("closing at its close", days.get(days.size() - 1)[4], closes[closes.length - 1], 0.001);
    }

    /** Job 26: on the landscape chart of a stock the tab bar's 5日 shows the stock's five-day chart under its head line. */
    @Test
    public void theTabBarsFiveDaysShowsTheFiveDayChart() throws Exception {
        Activity land = fiveDays("600000");
        android.view.View window = land.getWindow().getDecorView();
        com.evtanix.android.component.curve.view.fivedaycurve.FenshiFiveDayPage chart =
                (com.evtanix.android.component.curve.view.fivedaycurve.FenshiFiveDayPage) StartTest.find(window,
                        com.evtanix.android.component.curve.view.fivedaycurve.FenshiFiveDayPage.class);
        assertNotNull("the five-day chart shows", chart);
        assertEquals("for the stock", "600000", chart.getStockInfo().code);
        Market.Stock stock = server.get().market.stocks.get("600000");
        assertEquals("a point a minute of its last five days", stock.minutes.size() * 5, curveData(land, chart).getCount());
        assertNotNull("under the stock's head line", StartTest.find(window,
                com.evtanix.android.component.fenshitab.component.FenShiHeadLineComponent.class));
    }

    /** An index's 5日 (market 16, its head line component_stock_fenshi_gz_headline) shows the index's five-day chart
     *  (page_gz_fiveday_fenshi) with the server's points under the index's head line; its 分时 the index's intraday
     *  (DPFenshiHorizontalPage, frame 2224) and its 日K its K-line (DpKlineHorizontalPage, frame 2226); a tap on its head
     *  line its handicap pop-up. */
    @Test
    public void anIndexsFiveDaysShowsItsHeadLine() throws Exception {
        Activity land = fiveDays("1A0001");
        android.view.View window = land.getWindow().getDecorView();
        assertNotNull("under the index's head line", StartTest.find(window,
                com.evtanix.android.component.fenshitab.component.FenShiHeadLineComponent.class));
        com.evtanix.android.component.curve.view.fivedaycurve.FenshiFiveDayPageGz chart =
                (com.evtanix.android.component.curve.view.fivedaycurve.FenshiFiveDayPageGz) StartTest.find(window,
                        com.evtanix.android.component.curve.view.fivedaycurve.FenshiFiveDayPageGz.class);
        assertNotNull("the index's five-day chart shows", chart);
        curveData(land, chart);

        // its 日K shows the index's landscape K-line with the server's bars
        land.findViewById(R.id.item_rik).performClick();
        StartMain.idle(land, 2, a -> false);
        com.evtanix.android.component.curve.view.CurveSurfaceView bars = (com.evtanix.android.component.curve.view.CurveSurfaceView)
                StartTest.find(window, com.evtanix.android.component.curve.view.DpKlineHorizontalPage.class);
        assertNotNull("the index's K-line shows", bars);
        int days = server.get().market.stocks.get("1A0001").days.size();
        org.junit.Assert.assertTrue("with the server's bar a day", StartMain.idle(land, 20, a -> {
            for (unnamed.CurveElement element : bars.getCurveRootView().getCurveElements()) {
                if (element instanceof unnamed.KlineUnit2 && ((unnamed.CurveUnit) element).getCurveData() != null) {
                    return ((unnamed.CurveUnit) element).getCurveData().getCount() == days;
                }
            }
            return false;
        }));

        // a tap on its head line opens the index's handicap pop-up (land_pankou_view) with the server's figures
        land.findViewById(R.id.ll_curvehead_container).performClick();
        com.evtanix.android.component.fenshitab.component.PanKouHangQingComponent pankou =
                ((com.evtanix.android.component.LandScapeCurvePageContainer) StartTest.find(window,
                        com.evtanix.android.component.LandScapeCurvePageContainer.class)).panKouComponent;
        assertNotNull("the handicap pop-up opens", pankou);
        String price = String.format(java.util.Locale.ROOT, "%.2f", server.get().market.stocks.get("1A0001").price());
        android.view.View table = pankou.findViewById(R.id.fenshi_hangqing_detail_layout);
        java.lang.reflect.Field data = table.getClass().getDeclaredField("tableData"); // what the table draws
        data.setAccessible(true);
        org.junit.Assert.assertTrue("it shows the index's price from the server (page 1253)",
                StartMain.idle(land, 20, a -> {
                    try {
                        return pankou.isShown() && java.util.Arrays.stream(
                                ((unnamed.HangQingData) data.get(table)).getValues()).anyMatch(v -> price.equals(v[0]));
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }));
        // each figure under its title: the price under 最新, nothing under an empty title
        unnamed.HangQingData shown = (unnamed.HangQingData) data.get(table);
        assertEquals("no figure under an empty title", 0, java.util.Arrays.stream(shown.getTitles()).filter(String::isEmpty).count());
        assertEquals("the price under 最新", price, shown.getValues()[java.util.Arrays.asList(shown.getTitles()).indexOf("最新")][0]);
    }

    /** A metal's 5日 (market 41, page 2411, page_gjs_fiveday_fenshi) shows the metal's five-day page (its notice). */
    @Test
    public void aMetalsFiveDaysShowsItsFiveDayPage() throws Exception {
        Activity land = fiveDays("AUTD");
        assertNotNull("the metal's five-day page shows", StartTest.find(land.getWindow().getDecorView(),
                com.evtanix.android.component.curve.view.fivedaycurve.FenshiFiveDayGJSPage.class));
    }

    /** The landscape chart of the stock's page, its tab bar's 5日 tapped. */
    private static Activity fiveDays(String code) throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(), 30, StartMain::authed);
        ((Hexin) hexin).onNewIntent(ChartPageTest.link("GGFS", code));
        StartMain.idle(hexin, 20, a -> MiddlewareProxy.getCurrentPageId() == 2205);
        Intent started = turn(hexin);
        PreferenceUtil.putInt("sp_land_jeton_params", "sp_key_jeton_btn_clicked", LandCurvePageBottomBar.ACCESS_BTN_CLICKED);
        RuntimeEnvironment.setQualifiers("+land");
        Activity land = Robolectric.buildActivity(LandscapeActivity.class, started).setup().get();
        StartMain.idle(land, 2, a -> false);
        land.findViewById(R.id.item_5fenshi).performClick();
        StartMain.idle(land, 2, a -> false);
        return land;
    }

    @Test
    public void turningAPageWithoutALandscapeChartStartsNothing() throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(), 30, StartMain::authed);
        assertNull("the home page has no landscape page", turn(hexin));
    }

    /** The curve data of the chart's price unit, once the server's points have come. */
    private static unnamed.DrawData curveData(Activity land,
            com.evtanix.android.component.curve.view.CurveSurfaceView chart) throws Exception {
        unnamed.DrawData[] data = new unnamed.DrawData[1];
        org.junit.Assert.assertTrue("the chart gets the server's points", StartMain.idle(land, 20, a -> {
            for (unnamed.CurveElement element : chart.getCurveRootView().getCurveElements()) {
                if (element instanceof unnamed.CurveChart && ((unnamed.CurveUnit) element).getCurveData() != null) {
                    data[0] = ((unnamed.CurveUnit) element).getCurveData();
                }
            }
            return data[0] != null;
        }));
        return data[0];
    }

    /** Whether the view shows on the screen: a part of it lies within its parents' bounds. */
    private static boolean onScreen(android.view.View view) {
        android.graphics.Rect shown = new android.graphics.Rect();
        return view != null && view.isShown() && view.getGlobalVisibleRect(shown) && !shown.isEmpty();
    }
}
