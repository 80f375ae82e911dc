/*
 * Tests the condition stock picker and the stock pool pages inside the main activity. Each test
 * builds its own activity, either through StartMain.openHexin with an authed session or by
 * installing the signing certificate and building Hexin directly with a two-second idle. The
 * picker test follows page 210 to frame 2316 and then to frame 2236, idling between taps. The
 * stock pool tests reach the Browser through its Robolectric shadow. They call its WebChromeClient
 * or WebViewClient as the web view would, then read back the last loaded URL or evaluated
 * JavaScript.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JsResult;

import com.evtanix.android.component.Browser;
import com.evtanix.android.component.SelectStockList;
import com.evtanix.android.component.StockPoolWebClinet;
import com.evtanix.android.component.hangqing.HangQingDianBoXuanGuTable;
import com.evtanix.android.component.hangqing.HangQingTiaoJianXuanGu;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.GotoFrameAction;

/**
 * Job 20: the condition stock picker (page 210) lists its conditions with what each picks; a tap on the indicators'
 * KDJ opens the indicators' screening list (frame 2316), which offers KDJ, Bollinger and MACD; a tap on its KDJ opens
 * the picks (frame 2236): the quote server's shares whose K and D cross golden under 20 (in its data 平安银行 and
 * 万科A). The stock pool (page 161) loads its web page; OK in its page's confirm dialog answers the page yes; a
 * reply to its page's request goes to the callback the page names; a reload due when it is removed does not run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConditionPickTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void conditionOpensItsScreeningListAndItsPicks() throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30, StartMain::authed);
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 210));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        HangQingTiaoJianXuanGu picker = (HangQingTiaoJianXuanGu) StartTest.find(hexin.getWindow().getDecorView(),
                HangQingTiaoJianXuanGu.class);
        assertNotNull("the condition picker shows", picker);
        // containsAll ignores order and extra entries, so the picker may show more texts than
        // these. The message carries the actual texts for diagnosis.
        assertTrue("it lists the conditions and what they pick: " + StartMain.texts(picker), StartMain.texts(picker)
                .containsAll(List.of("MACD", "选择MACD金叉个股", "KDJ", "涨幅榜", "次新股")));

        // performClick returns true only when the view has a click listener, so this fails if the
        // KDJ cell is not wired.
        assertTrue(picker.findViewById(R.id.kdj).performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the KDJ condition's frame is current", 2316, MiddlewareProxy.getCurrentPageId());
        SelectStockList list = (SelectStockList) StartTest.find(hexin.getWindow().getDecorView(), SelectStockList.class);
        assertNotNull("the indicators' screening list shows", list);
        assertTrue("it offers the indicators: " + StartMain.texts(list), StartMain.texts(list)
                .containsAll(List.of("KDJ", "布林线", "MACD", "选择MACD金叉个股")));

        // Clicks the first laid-out row at position 0, which the check above expects to be KDJ.
        // getChildAt(0) is only non-null once the list has laid out its rows.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The result is ignored; if frame 2236 is never reached, the table lookup below returns
        // null and assertNotNull reports it.
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 2236);
        HangQingDianBoXuanGuTable picks = (HangQingDianBoXuanGuTable) StartTest.find(hexin.getWindow().getDecorView(),
                HangQingDianBoXuanGuTable.class);
        assertNotNull("the KDJ picks show", picks);
        // The model and the values under id 55 are checked for null first, because the reply
        // arrives later. The comparison is exact and ordered, so both names must appear in this
        // order.
        assertTrue("they are the shares whose K and D cross golden under 20", StartMain.idle(hexin, 20,
                a -> picks.getModel() != null && picks.getModel().getValuesById(55) != null
                        && List.of(picks.getModel().getValuesById(55)).equals(List.of("平安银行", "万科A"))));
    }

    @Test
    public void screeningListWithoutModeShowsNoRows() {
        // Built directly on the application context, not through a frame, so no mode is set and
        // the adapter must report zero rows.
        SelectStockList list = new SelectStockList(RuntimeEnvironment.getApplication());
        assertEquals("a screening list built without its mode offers no rows", 0, list.getAdapter().getCount());
    }

    @Test
    public void stockPoolLoadsItsPage() throws Exception {
        // The certificate is installed before the activity is built, as in each test here that
        // builds Hexin directly.
        StartMain.installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 161));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Browser browser = (Browser) StartTest.find(hexin.getWindow().getDecorView(), Browser.class);
        assertNotNull("the stock pool's page shows", browser);
        // The value after account= is not fixed by this test, so only the prefix is compared.
        assertTrue("it loads the stock pool with the device: " + shadowOf(browser).getLastLoadedUrl(),
                shadowOf(browser).getLastLoadedUrl().startsWith("http://127.0.0.1:8080/stock_pool?account="));
    }

    @Test
    public void stockPoolConfirmOkAnswersThePageYes() throws Exception {
        StartMain.installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 161));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Browser browser = (Browser) StartTest.find(hexin.getWindow().getDecorView(), Browser.class);
        assertNotNull("the stock pool's page shows", browser);

        // the page's confirm("...") as the web view hands it over, the user taps OK (确定)
        Boolean[] answer = new Boolean[1];
        // A true return from onJsConfirm means the client shows the dialog itself rather than the
        // web view's default.
        assertTrue(shadowOf(browser).getWebChromeClient().onJsConfirm(browser, shadowOf(browser).getLastLoadedUrl(),
                "加入股票池？", new JsResult(result -> answer[0] = result.getResult())));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted result callback before answer[0] is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("OK answers the page's confirm() with true (not a cancel)", Boolean.TRUE, answer[0]);
    }

    @Test
    public void stockPoolReplyGoesToThePagesCallback() throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30, StartMain::authed);
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 161));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Browser browser = (Browser) StartTest.find(hexin.getWindow().getDecorView(), Browser.class);
        assertNotNull("the stock pool's page shows", browser);

        // the page asks the short-term alerts and names its callback onAlerts
        shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, "http://127.0.0.1/client.html?"
                + "action=request^frameid=6002^pageid=1004^buffer=key=dxjl\\r\\naction=subscribe\\r\\n"
                + "data_id_list=1,5^callback=onAlerts");
        // String.valueOf turns a null last script into "null", so the check reads false instead of
        // throwing until a script has run.
        boolean called = StartMain.idle(hexin, 10, a -> String.valueOf(shadowOf(browser).getLastEvaluatedJavascript())
                .startsWith("onAlerts('success"));
        assertTrue("the reply goes to the page's onAlerts: " + shadowOf(browser).getLastEvaluatedJavascript(), called);
    }

    @Test
    public void stockPoolRemovedBeforeItsReloadDoesNotReload() throws Exception {
        StartMain.installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 161));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StockPoolWebClinet pool = (StockPoolWebClinet) StartTest.find(hexin.getWindow().getDecorView(),
                StockPoolWebClinet.class);
        assertNotNull("the stock pool shows", pool);

        // back from the login its page asked, the page is closed before the reload's 200 ms have run out
        StockPoolWebClinet.setReloadPending(pool, true);
        pool.onForeground();
        pool.onRemove();
        // Half a second of real time, then one second of looper time, both outlast the 200 ms
        // delay, so any scheduled reload gets its chance to run. No assertion follows: the test
        // passes only if nothing throws.
        Thread.sleep(500);
        // the reload would run on the released browser and throw
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
