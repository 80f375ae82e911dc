/*
 * Opens the app through a link to the self-stock page and empties the self-stock list. It then
 * checks that the multi-chart page, opened from the title's button, has no rows. Next it returns
 * to the self-stock page, adds two stocks, reopens the multi-chart and waits until both rows show.
 * Each row is then compared with the quote server's stock of the same code: name, change text and
 * price text, plus a chart that holds that stock's data. The open helper performs the tap and
 * waits for frame 2940. The shows helper is the polling condition that decides when a row is
 * ready.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.curve.view.MultiFenshiItem;
import com.evtanix.android.component.curve.view.MultiFenshiItemContainer;
import com.evtanix.android.component.hangqing.selfcode.HangQingSelfCodeMultiFenshi;
import com.evtanix.middleware.MiddlewareProxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.Market;
import unnamed.CurveChart;
import unnamed.CurveElement;
import unnamed.CurveUnit;
import unnamed.DrawData;
import unnamed.GotoFrameAction;

/**
 * Job 16: from the self-stock page (link gotoZX, frame 2201) the multi-chart button's frame 2940 (page 1260) shows a
 * row a self stock: its name, its change and price as the quote server's intraday reply ends, and its chart drawing
 * those minutes; with no self stocks the page shows no row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MultiChartTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void multiChartShowsARowASelfStock() throws Exception {
        // setPackage limits the link to the app's own package, so the intent resolves to the app
        // and to no other handler.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("amihexin://command//=gotoZX//&action//=//&stockcode//=//&applicationScheme//=other"));
        link.setPackage(StartMain.PACKAGE);
        Activity hexin = StartMain.openHexin(link, 30, a -> StartMain.authed(a) && MiddlewareProxy.getCurrentPageId() == 2201);
        // Deletes from the end back to the start, reading the list again on every pass. This keeps
        // each index valid whether or not a deletion shrinks the list in place.
        for (int i = MiddlewareProxy.getSelfStockInfoList().size() - 1; i >= 0; i--) {
            MiddlewareProxy.deleteSelfStock(MiddlewareProxy.getSelfStockInfoList().get(i).getCode(), MiddlewareProxy.getSelfStockInfoList().get(i).getMarket());
        }
        assertEquals("with no self stocks the page shows no row", 0, open(hexin).getChildCount());

        // The multi-chart button sits in the self-stock page's title, so open needs that page
        // current before it can tap the button.
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 2201));
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2201);
        MiddlewareProxy.addSelfStockToDB("600000", "浦发银行", "17");
        MiddlewareProxy.addSelfStockToDB("000858", "五粮液", "33");
        HangQingSelfCodeMultiFenshi page = open(hexin);
        // The result of the wait is not asserted; if the rows never fill, the assertions below
        // report which check failed.
        StartMain.idle(hexin, 20, a -> shows(page, 0) && shows(page, 1));
        assertEquals("a row a self stock", 2, page.getChildCount());
        for (int i = 0; i < 2; i++) {
            MultiFenshiItemContainer row = (MultiFenshiItemContainer) page.getChildAt(i);
            // Rows must come in the self-stock list's order, so row i is matched against list
            // entry i.
            assertEquals("the rows follow the self-stock list", MiddlewareProxy.getSelfStockInfoList().get(i).getCode(), row.getStockInfo().code);
            Market.Stock stock = server.get().market.stocks.get(row.getStockInfo().code);
            assertEquals(stock.name, ((TextView) row.findViewById(R.id.stock_name)).getText().toString());
            assertTrue("the row's chart draws the stock's minutes", shows(page, i));
            // The change is a percent rounded to two places. For example, price 10.5 with preClose
            // 10.0 gives 0.5*10000/10 = 500, which rounds to 500 and becomes 5.0, so the expected
            // text is "+5.0%". A negative change carries its own minus sign, and zero gives
            // "0.0%".
            double change = Math.round((stock.price() - stock.preClose) * 10000 / stock.preClose) / 100.0;
            assertEquals((change > 0 ? "+" : "") + change + "%", ((TextView) row.findViewById(R.id.profit_or_loss)).getText().toString());
            // The expected price text is Java's double formatting, so 10.5 is expected as "10.5".
            assertEquals(String.valueOf(stock.price()), ((TextView) row.findViewById(R.id.curr_amount)).getText().toString());
        }
    }

    /** Opens the multi-chart with a tap on the self-stock title's multi-chart button (frame 2940). */
    private static HangQingSelfCodeMultiFenshi open(Activity hexin) throws Exception {
        View button = hexin.getWindow().getDecorView().findViewById(R.id.mutil_fenshi);
        // The button must be both found and shown, because a hidden view in the decor tree would
        // still take performClick.
        assertTrue("the self-stock title shows the multi-chart button", button != null && button.isShown());
        button.performClick();
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2940);
        HangQingSelfCodeMultiFenshi page = (HangQingSelfCodeMultiFenshi) StartTest.find(hexin.getWindow().getDecorView(), HangQingSelfCodeMultiFenshi.class);
        assertNotNull("the multi-chart page shows", page);
        return page;
    }

    /** Whether the row's chart has the row's stock's minutes and its texts are filled. */
    private static boolean shows(HangQingSelfCodeMultiFenshi page, int index) {
        // getChildAt returns null for an index past the last child, so a row that has not been
        // added yet reads as not shown rather than throwing.
        if (!(page.getChildAt(index) instanceof MultiFenshiItemContainer)) {
            return false;
        }
        MultiFenshiItemContainer row = (MultiFenshiItemContainer) page.getChildAt(index);
        MultiFenshiItem chart = row.findViewById(R.id.fenshi);
        for (CurveElement element : chart.getCurveRootView().getCurveElements()) {
            // Only CurveChart elements are read for data, through the CurveUnit cast; other
            // elements give null and are skipped.
            DrawData data = element instanceof CurveChart ? ((CurveUnit) element).getCurveData() : null;
            // The data's stock code must equal the row's, so a chart still holding another stock's
            // minutes does not count. Series 10 must also be present.
            if (data != null && data.getSeries(10) != null && row.getStockInfo().code.equals(data.stockCode)) {
                // Finding the data is not enough: the row's price text must also be non-empty
                // before the row counts as shown.
                return ((TextView) row.findViewById(R.id.curr_amount)).getText().length() > 0;
            }
        }
        return false;
    }
}
