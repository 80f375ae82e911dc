package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.StockSearch;
import com.evtanix.android.component.firstpage.qs.FirstPageDynamicQs;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 30: on the home page the user taps the search bar; frame 2299, the stock search page, opens. With a stock in the
 * stock list (put there as the list sync does), typing the start of its code lists it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StockSearchTest {

    @Test
    public void homeSearchBarFindsAStockByCode() throws Exception {
        StartMain.installSigningCertificate();
        Intent main = new Intent(RuntimeEnvironment.getApplication(), Hexin.class);
        Activity hexin = Robolectric.buildActivity(Hexin.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View window = hexin.getWindow().getDecorView();

        FirstPageDynamicQs home = (FirstPageDynamicQs) StartTest.find(window, FirstPageDynamicQs.class);
        assertNotNull("the main screen shows the home page", home);
        // the search view in the navi bar the home page gives the title bar (getTitleStruct)
        View searchBar = window.findViewById(R.id.new_title_search);
        assertTrue("the title bar shows the search bar", searchBar != null && searchBar.isShown());
        assertTrue(searchBar.performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the stock search frame is current", 2299, MiddlewareProxy.getCurrentPageId());
        StockSearch search = (StockSearch) StartTest.find(window, StockSearch.class);
        assertNotNull("the stock search page shows", search);

        MiddlewareProxy.syncStocklist("", new String[] {"", "code", "name", "pinyin", "market"},
                new String[][] {{"+", "600000", "浦发银行", "PFYH", "17"}}, MiddlewareProxy.getMaxVersion(), true);
        ((EditText) search.findViewById(R.id.stock_search_editview)).setText("6");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ListView results = search.findViewById(R.id.stock_search_history);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < results.getChildCount(); i++) {
            texts(results.getChildAt(i), shown);
        }
        assertTrue("the result list shows the stock's code: " + shown, shown.toString().contains("600000"));
        assertTrue("the result list shows the stock's name: " + shown, shown.toString().contains("浦发银行"));
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown()) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
