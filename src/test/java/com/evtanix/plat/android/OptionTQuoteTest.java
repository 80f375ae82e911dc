/*
 * Tests the options T-quote against the QuoteServerRule server. openTQuote jumps to frame 4312
 * with the underlying's StockItem and waits for that page; each test then reads the views it
 * renders. The first test checks the top strike row, the month groups and the head line, then taps
 * the row's left half to open the call's page 314. There it checks the head, title, handicap,
 * detail table and minute chart, then goes back. The second test picks an underlying without
 * options and expects the table with no rows. Underlying prices are taken from the server's market
 * data instead of literals.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evtanix.android.component.fenshitab.component.PanKouBiaoDiQuanInfoComment;
import com.evtanix.android.component.fenshitab.view.FenShiHeadLineView;
import com.evtanix.android.component.hangqing.qiquan.RollerShaftItemLineView;
import com.evtanix.middleware.MiddlewareProxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;
import unnamed.StockItem;

/**
 * Job 24: the options T-quote (page 312) of an underlying lists the quote server's options, a group an expiry month
 * (nearest first, opened), a row a strike with its call on the left and its put on the right. An underlying with no
 * options shows no rows. A tapped call or put opens its page (314) with its name in its title, its price from the
 * server and its handicap the underlying's name and price. The T-quote's head line shows the underlying's name and
 * price from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OptionTQuoteTest {

    /**
     * A fresh server for each test, set up by JUnit through the rule.
     */
    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    /**
     * Opens a new authed main activity and brings up the T-quote for one underlying.
     */
    private static Activity openTQuote(String name, String code) throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(), 30, StartMain::authed);
        GotoFrameAction action = new GotoFrameAction(1, 4312);
        // A BridgeMessage of type 1 carries the StockItem. Its third argument is passed as it
        // stands.
        action.setParam(new BridgeMessage(1, new StockItem(name, code, "17")));
        MiddlewareProxy.executorAction(action);
        // The result is ignored. If 4312 is not reached within the bound, the later asserts fail
        // instead.
        StartMain.idle(hexin, 20, a -> MiddlewareProxy.getCurrentPageId() == 4312);
        return hexin;
    }

    @Test
    public void tQuoteListsTheServersCallsAndPuts() throws Exception {
        Activity hexin = openTQuote("浦发银行", "600000");
        View root = hexin.getWindow().getDecorView();
        // Rows arrive only after the server answers, so the first row view is awaited before it is
        // read.
        assertTrue("the rows come", StartMain.idle(hexin, 20, a -> StartTest.find(root, RollerShaftItemLineView.class) != null));
        RollerShaftItemLineView row = (RollerShaftItemLineView) StartTest.find(root, RollerShaftItemLineView.class);
        // StartTest.find returns the first row found, which this test expects to be the top one:
        // the lowest strike of the nearest month.
        assertEquals("the lowest strike of the nearest month first", "10.00", row.centerTextView.getText().toString());
        // Index 4 of the item data holds the option code compared here, for the call and the put
        // alike.
        assertEquals("its call on the left", "10009001", row.leftItem.getItemData().get(4));
        assertEquals("its put on the right", "10009002", row.rightItem.getItemData().get(4));
        java.util.List<String> texts = StartMain.texts(root);
        assertTrue("the call's price shows", texts.contains("0.3520"));
        assertTrue("the month's group shows", texts.stream().anyMatch(t -> t.startsWith("2026年12月")));
        assertTrue("and the next month's", texts.stream().anyMatch(t -> t.startsWith("2027年01月")));
        // its head line (QiQuanTTypeHeadLine) shows the underlying with its price from the server
        View headLine = StartTest.find(root, com.evtanix.android.component.hangqing.qiquan.QiQuanTTypeHeadLine.class);
        android.widget.TextView price = headLine.findViewById(R.id.stock_zhangdie);
        // Locale.ROOT keeps the decimal point a dot on any default locale, and %.2f rounds to two
        // places; a server price of 10.5 gives "10.50".
        String expected = String.format(java.util.Locale.ROOT, "%.2f", server.get().market.stocks.get("600000").price());
        // The head fills in asynchronously, so the text is polled rather than read once.
        assertTrue("the head shows the underlying's price", StartMain.idle(hexin, 10, a -> expected.equals(price.getText().toString())));
        assertEquals("and its name", "浦发银行", ((android.widget.TextView) headLine.findViewById(R.id.stock_name)).getText().toString());

        // a tap on the call's side opens the call's page (314) with its price from the server
        View list = (View) row.getParent();
        // Half the centre text's left edge falls inside the call's side of the row. getTop is
        // relative to the list, so y is the row's middle in the list's own coordinates.
        float x = row.centerTextView.getLeft() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // A down and an up at the same point, 50 ms apart and sent to the list, count as a tap and
        // reach the row under it.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 314);
        assertEquals("the option's page opens", 314, MiddlewareProxy.getCurrentPageId());
        assertNotNull("with its chart", StartTest.find(root, com.evtanix.android.component.curve.view.OptionFenshiVerticalPage.class));
        FenShiHeadLineView head = (FenShiHeadLineView) StartTest.find(root, FenShiHeadLineView.class);
        // The head's data arrives later, so each link of the chain is null-checked. deepToString
        // flattens the nested column values before the price is searched for.
        assertTrue("its head shows the call's price", StartMain.idle(hexin, 20, a -> head.getmFenShiHeadLineData() != null
                && head.getmFenShiHeadLineData().getColumnValues() != null
                && java.util.Arrays.deepToString(head.getmFenShiHeadLineData().getColumnValues()).contains("0.3520")));
        assertEquals("10009001", head.getmFenShiHeadLineData().getStockInfo().code);
        android.widget.TextView title = root.findViewById(R.id.navi_title);
        assertTrue("its title shows the call's name from the server",
                StartMain.idle(hexin, 10, a -> "浦发购12月1000".equals(String.valueOf(title.getText()))));
        View underlying = StartTest.find(root, PanKouBiaoDiQuanInfoComment.class);
        assertTrue("its handicap shows the underlying's name and price", StartMain.idle(hexin, 10,
                a -> StartMain.texts(underlying).containsAll(java.util.List.of("浦发银行", expected))));
        // its detail table: the call's previous close and its underlying's name from the server (4003/1236, 4003/4004)
        android.widget.TextView preClose = root.findViewById(R.id.zuoshou_value);
        android.widget.TextView underlyingName = root.findViewById(R.id.biaodizhengquan_value);
        assertTrue("its detail table shows the call's previous close and its underlying", StartMain.idle(hexin, 10,
                a -> "0.3300".equals(String.valueOf(preClose.getText())) && "浦发银行".equals(String.valueOf(underlyingName.getText()))));
        // The page found as OptionFenshiVerticalPage is cast to CurveSurfaceView to reach its
        // curve root.
        com.evtanix.android.component.curve.view.CurveSurfaceView chart = (com.evtanix.android.component.curve.view.CurveSurfaceView)
                StartTest.find(root, com.evtanix.android.component.curve.view.OptionFenshiVerticalPage.class);
        // A one-element array lets the lambda hand its find out, since captured locals must be
        // effectively final.
        unnamed.DrawData[] minutes = new unnamed.DrawData[1];
        assertTrue("its chart draws the call's minutes from the server", StartMain.idle(hexin, 20, a -> {
            // Every element is scanned, and the last CurveChart holding data wins.
            for (unnamed.CurveElement element : chart.getCurveRootView().getCurveElements()) {
                if (element instanceof unnamed.CurveChart && ((unnamed.CurveUnit) element).getCurveData() != null) {
                    minutes[0] = ((unnamed.CurveUnit) element).getCurveData();
                }
            }
            return minutes[0] != null;
        }));
        double[] prices = minutes[0].getSeries(10).getValues();
        assertEquals("a point a minute, the last at its price", 241, prices.length);
        // The last point must equal the call's price, allowing a tolerance of 0.00001.
        assertEquals(0.3520, prices[prices.length - 1], 0.00001);
        hexin.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
                android.view.KeyEvent.KEYCODE_BACK));
        // Waits only for 314 to go, then requires 4312 exactly, so landing on any other page
        // fails.
        StartMain.idle(hexin, 3, a -> MiddlewareProxy.getCurrentPageId() != 314);
        assertEquals("back returns to the T-quote", 4312, MiddlewareProxy.getCurrentPageId());
    }

    @Test
    public void underlyingWithoutOptionsShowsNoRows() throws Exception {
        Activity hexin = openTQuote("招商银行", "600036");
        View root = hexin.getWindow().getDecorView();
        // The predicate never holds, so the full bound passes and any rows have time to arrive
        // before the check.
        StartMain.idle(hexin, 3, a -> false);
        assertNotNull("the T-quote shows", StartTest.find(root, com.evtanix.android.component.hangqing.qiquan.RollerShaftTable.class));
        // The check only means something after the wait above; done earlier, it would pass before
        // the data could arrive.
        assertNull("with no rows", StartTest.find(root, RollerShaftItemLineView.class));
    }
}
