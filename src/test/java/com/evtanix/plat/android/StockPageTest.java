package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evtanix.android.component.Level2Grade500Entry;
import com.evtanix.android.component.StockMMDL;
import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.curve.view.FenshiOverLayComponent;
import com.evtanix.android.component.curve.view.FenshiVerticalPage;
import com.evtanix.android.component.fenshitab.view.FenShiHeadLineView;
import com.evtanix.android.component.fenshitab.component.PanKouHangQingComponent;
import com.evtanix.android.component.fenshitab.view.PanKouIndustryItem;
import com.evtanix.android.component.hangqing.hkus.HkUsBankuaiGeguRefreshView;
import com.evtanix.android.component.v14.GGBasePage;
import com.evtanix.middleware.MiddlewareProxy;


import server.Market;
import unnamed.HangQingData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


/**
 * Job 25: the user finds a stock by the search (frame 2299), which the quote server answers, and taps it; the stock
 * page (frame 2205) opens for that stock in the market the server gave, and its price table shows the server's
 * figures for the day, its price head the server's price, its title the server's name of the stock, and its sector block the sector the stock belongs to
 * with its stocks' mean change, a share of two sectors (a comma-separated sector field) counted in both; its
 * Level-2 queues and 500-level entry stay hidden from a user without that paid right; its bottom bar shows the market
 * index with its price, a tap on it opens the index overlay with the market's indices and another index tapped there
 * switches the overlay, its intraday chart and the strip to that index, and the chart's 刷新 asks the curve again; a tap on the sector opens its
 * members (frame 2210), the share of two sectors among them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command draws: texts measured as on a phone
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StockPageTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void searchedStockOpensItsPageWithTheServersPrices() throws Exception {
        // 中国平安 listed in 保险 and in 600000's 银行 too (job 25's share of two sectors)
        server.get().market.stocks.get("601318").sector = "881157,881155";
        Intent main = new Intent(RuntimeEnvironment.getApplication(), Hexin.class);
        Activity hexin = StartMain.openHexin(main, 30, StartMain::authed);
        View window = hexin.getWindow().getDecorView();
        window.findViewById(R.id.new_title_search).performClick();
        StartMain.idle(hexin, 1, a -> false);
        ListView results = window.findViewById(R.id.stock_search_history);
        assertTrue("the server's answer is listed", StockSearchTest.search(hexin, window.findViewById(R.id.stock_search_editview),
                "600000", () -> results.getChildCount() > 0));
        results.performItemClick(results.getChildAt(0), 0, results.getItemIdAtPosition(0));

        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2205);
        assertEquals("the stock page is current", 2205, MiddlewareProxy.getCurrentPageId());
        GGBasePage page = (GGBasePage) StartTest.find(window, GGBasePage.class);
        assertNotNull("the stock page shows", page);
        CurveSurfaceView chart = (CurveSurfaceView) StartTest.find(window, FenshiVerticalPage.class);
        assertEquals("for the stock the server answered", "600000", chart.getStockInfo().code);
        assertEquals("in the market the server gave", "17", chart.getStockInfo().marketId);
        Market.Stock stock = server.get().market.stocks.get("600000");
        String high = String.format(java.util.Locale.ROOT, "%.2f", stock.high());
        String low = String.format(java.util.Locale.ROOT, "%.2f", stock.low());
        assertTrue("its price table shows the day's high and low from the server",
                StartMain.idle(hexin, 20, a -> StartMain.texts(window).containsAll(java.util.List.of(high, low))));
        View handicap = StartTest.find(window, PanKouHangQingComponent.class).findViewById(R.id.fenshi_hangqing_detail_layout);
        assertTrue("its handicap (盘口) shows the server's figures under their titles", StartMain.idle(hexin, 10,
                a -> titles(handicap).containsAll(java.util.List.of("最高", "最低", "今开", "昨收", "成交量", "成交额", "换手"))));
        String price = String.format(java.util.Locale.ROOT, "%.2f", stock.price());
        FenShiHeadLineView head = window.findViewById(R.id.fenshi_headline_view);
        assertTrue("its price head shows the server's price", StartMain.idle(hexin, 10, a -> price.equals(head.getZuiXinJia())));
        android.widget.TextView title = window.findViewById(R.id.navi_title);
        assertTrue("its title shows the server's name of the stock",
                StartMain.idle(hexin, 10, a -> stock.name.equals(String.valueOf(title.getText()))));
        android.graphics.Bitmap bar = android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(bar));
        int[] at = new int[2];
        title.getLocationInWindow(at);
        assertTrue("the name reads on its bar", Math.abs(android.graphics.Color.luminance(title.getCurrentTextColor())
                - android.graphics.Color.luminance(bar.getPixel(at[0] + 1, at[1] + 1))) > 0.5);
        // the bottom bar's index strip: the market index (上证指数) with its price from the server (page 1253)
        Market.Stock index = server.get().market.stocks.get("1A0001");
        String indexPrice = String.format(java.util.Locale.ROOT, "%.2f", index.price());
        View strip = window.findViewById(R.id.indexview);
        android.widget.TextView indexName = strip.findViewById(R.id.stockName);
        android.widget.TextView indexValue = strip.findViewById(R.id.currentprice);
        assertTrue("the bottom bar shows the market index with the server's price", StartMain.idle(hexin, 10,
                a -> strip.isShown() && index.name.equals(String.valueOf(indexName.getText()))
                        && indexPrice.equals(String.valueOf(indexValue.getText()))));
        android.widget.Button add = window.findViewById(R.id.add);
        assertTrue("加自选 and the index's price stand whole on one line", add.getPaint().measureText(String.valueOf(add.getText()))
                <= add.getWidth() - add.getTotalPaddingLeft() - add.getTotalPaddingRight() && indexValue.getLineCount() == 1);
        // a tap on the strip opens the index overlay: the market's indices, the one shown with its name and price
        strip.performClick();
        StartMain.idle(hexin, 10, a -> overlay() != null);
        View overlay = overlay();
        assertNotNull("a tap on the strip opens the index overlay", overlay);
        android.widget.TextView shownName = overlay.findViewById(R.id.indexName);
        android.widget.TextView shownPrice = overlay.findViewById(R.id.price);
        assertTrue("the overlay shows the index with the server's price", StartMain.idle(hexin, 10,
                a -> shownName.isShown() && index.name.equals(String.valueOf(shownName.getText()))
                        && indexPrice.equals(String.valueOf(shownPrice.getText()))));
        android.view.ViewGroup indices = overlay.findViewById(R.id.switchbuttoncontainer);
        java.util.List<String> offered = new java.util.ArrayList<>();
        for (int i = 0; i < indices.getChildCount(); i++) {
            android.widget.TextView item = (android.widget.TextView) indices.getChildAt(i);
            android.graphics.Rect seen = new android.graphics.Rect();
            if (item.isShown() && item.getHeight() > 0 && item.getGlobalVisibleRect(seen) && seen.height() == item.getHeight()) {
                offered.add(String.valueOf(item.getText()));
            }
        }
        assertEquals("it offers the market's indices", java.util.List.of("上证指数", "深证成指", "创业板指"), offered);
        // a tap on another index switches the overlay, its chart and the strip to that index
        Market.Stock other = server.get().market.stocks.get("399001");
        String otherPrice = String.format(java.util.Locale.ROOT, "%.2f", other.price());
        indices.getChildAt(1).performClick();
        assertTrue("the overlay shows the index tapped with the server's price", StartMain.idle(hexin, 10,
                a -> other.name.equals(String.valueOf(shownName.getText())) && otherPrice.equals(String.valueOf(shownPrice.getText()))
                        && other.name.equals(String.valueOf(indexName.getText()))));
        CurveSurfaceView indexChart = (CurveSurfaceView) StartTest.find(overlay, CurveSurfaceView.class);
        assertTrue("its chart shows the intraday curve of the index tapped", indexChart.isShown() && indexChart.getHeight() > 0
                && StartMain.idle(hexin, 10, a -> "399001".equals(indexChart.getStockInfo().code) && Math.abs(lastPrice(indexChart) - other.price()) < 0.001));
        View sectorItem = StartTest.find(window, PanKouIndustryItem.class);
        Object sectorShown = sectorItem == null ? null : sectorItem.getTag();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        // closing the overlay brings the page's data up to date: its sector block is asked again, and all its answers
        // are in (the block stays the same for a while) before the server's minute changes below
        assertTrue("closing the overlay asks the page's data again", StartMain.idle(hexin, 10, a -> {
            View item = StartTest.find(window, PanKouIndustryItem.class);
            return item != null && item.getTag() != null && item.getTag() != sectorShown;
        }));
        Object[] seen = {null};
        int[] still = {0};
        StartMain.idle(hexin, 10, a -> {
            Object tag = StartTest.find(window, PanKouIndustryItem.class).getTag();
            still[0] = tag == seen[0] ? still[0] + 1 : 0;
            seen[0] = tag;
            return still[0] >= 10;
        });
        // the chart's refresh button asks the curve again: a minute the server has since changed shows
        double[] lastMinute = stock.minutes.get(stock.minutes.size() - 1);
        lastMinute[0] += 0.05;
        window.findViewById(R.id.refreshView).performClick();
        assertTrue("a tap on 刷新 draws the server's new last price", StartMain.idle(hexin, 10, a -> {
            for (unnamed.CurveElement element : chart.getCurveRootView().getCurveElements()) {
                if (element instanceof unnamed.CurveChart && ((unnamed.CurveChart) element).getCurveData() != null) {
                    double[] prices = ((unnamed.CurveChart) element).getCurveData().getSeries(10).getValues();
                    return Math.abs(prices[prices.length - 1] - lastMinute[0]) < 0.001;
                }
            }
            return false;
        }));
        lastMinute[0] -= 0.05;
        assertNull("no Level-2 queues for a user without the right (job 28)", StartTest.find(window, StockMMDL.class));
        assertNull("nor the 500-level entry", StartTest.find(window, Level2Grade500Entry.class));
        String sector = server.get().market.sectors.get(stock.sector);
        java.util.List<Market.Stock> inSector = server.get().market.stocks.values().stream()
                .filter(s -> java.util.List.of(s.sector.split(",")).contains(stock.sector)).toList();
        String mean = String.format(java.util.Locale.ROOT, "%.2f%%",
                inSector.stream().mapToDouble(Market.Stock::changeRate).average().orElse(0));
        assertTrue("its 所属板块 block shows the sector the server gives it, with its stocks' mean change",
                StartMain.idle(hexin, 10, a -> StartMain.texts(window).containsAll(java.util.List.of(sector, mean))));
        View sectorName = DataCentreTest.findText(window, sector), change = DataCentreTest.findText(window, mean);
        assertTrue("the change shows beside the sector's name, not over it", StartMain.idle(hexin, 5, a -> change.getWidth() > 0
                && !new android.graphics.Rect(sectorName.getLeft(), sectorName.getTop(), sectorName.getRight(), sectorName.getBottom())
                        .intersect(change.getLeft(), change.getTop(), change.getRight(), change.getBottom())));

        // a tap on the sector opens its members (frame 2210), the server's stocks of that sector
        StartTest.find(window, PanKouIndustryItem.class).performClick();
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2210);
        HkUsBankuaiGeguRefreshView members = (HkUsBankuaiGeguRefreshView) StartTest.find(hexin.getWindow().getDecorView(),
                HkUsBankuaiGeguRefreshView.class);
        assertNotNull("the sector's members show", members);
        java.util.List<String> names = inSector.stream().map(s -> s.name).toList();
        assertTrue("they are the sector's stocks", StartMain.idle(hexin, 20, a -> members.getModel() != null
                && java.util.Set.of(members.getModel().getValuesById(55)).equals(java.util.Set.copyOf(names))));
    }

    /** The last price the chart's curve draws (NaN before it has one). */
    private static double lastPrice(CurveSurfaceView chart) {
        for (unnamed.CurveElement element : chart.getCurveRootView().getCurveElements()) {
            if (element instanceof unnamed.CurveChart && ((unnamed.CurveChart) element).getCurveData() != null) {
                double[] prices = ((unnamed.CurveChart) element).getCurveData().getSeries(10).getValues();
                return prices[prices.length - 1];
            }
        }
        return Double.NaN;
    }

    /** The content of the index overlay shown, if one is. */
    private static View overlay() {
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && popup.getContentView() instanceof FenshiOverLayComponent
                ? popup.getContentView() : null;
    }

    /** The titles the handicap's table draws (its data's). */
    private static java.util.List<String> titles(View table) {
        try {
            java.lang.reflect.Field data = table.getClass().getDeclaredField("tableData");
            data.setAccessible(true);
            HangQingData shown = (HangQingData) data.get(table);
            return shown == null || shown.getTitles() == null ? java.util.List.of() : java.util.Arrays.asList(shown.getTitles());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
