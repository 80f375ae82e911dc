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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.component.StockSearch;
import com.evtanix.android.component.firstpage.qs.FirstPageDynamicQs;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


/**
 * Job 30: on the home page the user taps the search bar; frame 2299, the stock search page, opens. Typing the start of
 * a code asks the quote server (its stand-in, started here), and the stocks it answers are listed. A code that matches
 * nothing, confirmed with the keyboard's 确定, brings the no-data tip (stock_search_nodata_tips).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StockSearchTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void homeSearchBarFindsAStockByCode() throws Exception {
        Intent main = new Intent(RuntimeEnvironment.getApplication(), Hexin.class);
        Activity hexin = StartMain.openHexin(main, 30, StartMain::authed);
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

        ListView results = search.findViewById(R.id.stock_search_history);
        StringBuilder shown = new StringBuilder();
        search(hexin, search.findViewById(R.id.stock_search_editview), "6000", () -> {
            shown.setLength(0);
            for (int i = 0; i < results.getChildCount(); i++) {
                texts(results.getChildAt(i), shown);
            }
            return shown.toString().contains("600000");
        });
        assertTrue("the result list shows the stock's code: " + shown, shown.toString().contains("600000"));
        assertTrue("the result list shows the stock's name: " + shown, shown.toString().contains("浦发银行"));
    }

    @Test
    public void aCodeThatMatchesNothingIsSaidToHaveNoData() throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30, StartMain::authed);
        View window = hexin.getWindow().getDecorView();
        window.findViewById(R.id.new_title_search).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        EditText code = window.findViewById(R.id.stock_search_editview);
        code.setText("999999");
        ListView results = window.findViewById(R.id.stock_search_history);
        StartMain.idle(hexin, 3, a -> false);
        assertEquals("the server lists nothing for it", 0, results.getChildCount());
        // the keyboard's 确定
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull("a tip shows", toast);
        assertEquals("未找到该股票，请重新输入", ((TextView) toast.getView()).getText().toString());
        assertEquals("the search page stays", 2299, MiddlewareProxy.getCurrentPageId());
    }

    /**
     * Types the code into the search box until the list shows what the condition asks for: the app waits 3 s (real
     * time) for the server's answer and then lists its own table only, so on a slow machine the user types it again.
     */
    static boolean search(Activity hexin, EditText box, String code, java.util.function.BooleanSupplier listed) throws Exception {
        for (int i = 0; i < 3; i++) {
            box.setText(code.substring(0, code.length() - 1));
            box.setText(code);
            if (StartMain.idle(hexin, 10, a -> listed.getAsBoolean())) {
                return true;
            }
        }
        return false;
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
