package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.webkit.WebView;


import com.evtanix.android.weituo.component.WeituoInteractPage;
import com.evtanix.android.weituo.revisit.RevisitInteractPage;
import com.evtanix.android.weituo.xgsgnew.StockApplyFQGZ;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.BinaryResponse;
import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;
import unnamed.InteractManager;
import unnamed.SubStateMessage;

/**
 * Trade pages of the product part (trade-a), opened through the frame and parameter their callers send, with no
 * trade server: what each page shows and the input it refuses before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProductTradeTest {

    /**
     * Job 53: a trade reply that carries a revisit interaction (jh_type 3) opens the revisit questionnaire (frame 4995)
     * with the page the reply holds; a reply that is no interaction opens nothing.
     */
    @Test
    public void revisitInteractionOpensTheQuestionnaire() throws Exception {
        View window = startHexin();
        assertFalse("a reply without jh_return 1 is no interaction",
                InteractManager.getInstance().handleResponse(new BinaryResponse(0, 5, "{\"jh_return\":\"0\"}".getBytes("GBK")), null));
        String reply = "{\"jh_return\":\"1\",\"jh_type\":\"3\",\"msg_type\":\"1\",\"retmsg\":\"<html><body>回访问卷</body></html>\"}";
        assertTrue(InteractManager.getInstance().handleResponse(new BinaryResponse(0, 5, reply.getBytes("GBK")), null));
        idle(1);
        assertEquals("the revisit frame is current", 4995, MiddlewareProxy.getCurrentPageId());
        RevisitInteractPage page = (RevisitInteractPage) StartTest.find(window, RevisitInteractPage.class);
        assertNotNull("the revisit questionnaire shows", page);
        WebView browser = page.findViewById(R.id.browser);
        assertEquals("it shows the reply's page", "<html><body>回访问卷</body></html>",
                shadowOf(browser).getLastLoadDataWithBaseURL().data);
    }

    /**
     * Job 53: an interaction that counts down with no agreement box (no show_check) lets its OK be pressed when the
     * countdown ends, as the dialog, as the page 1230 and as the full screen (jh_type 2), and shows no empty box; one
     * that asks agreement shows its box and enables OK on the tick.
     */
    @Test
    public void countdownWithoutAgreementBoxEnablesOk() throws Exception {
        startHexin();
        String reply = "{\"jh_return\":\"1\",\"time_num\":\"2\",\"retmsg\":\"风险提示\",\"yes_text\":\"确定\"}";
        assertTrue(InteractManager.getInstance().handleResponse(new BinaryResponse(0, 5, reply.getBytes("GBK")), null));
        idle(1);
        Button dialogOk = ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn);
        assertFalse("the dialog's OK waits for the countdown", dialogOk.isEnabled());
        idle(3);
        assertTrue("the dialog's OK can be pressed", dialogOk.isEnabled());

        WeituoInteractPage page = (WeituoInteractPage) LayoutInflater.from(MiddlewareProxy.getHexin())
                .inflate(R.layout.page_weituo_interact, null);
        page.onPageFinishInflate();
        InteractManager.DialogInfo info = InteractManager.getInstance().new DialogInfo();
        info.timeNum = 2;
        info.content = "风险提示";
        info.yesText = "确定";
        page.parseRuntimeParam(new BridgeMessage(0x60, info));
        idle(3);
        assertTrue("the page's OK can be pressed", page.findViewById(R.id.ok_btn).isEnabled());
        assertEquals("the page shows no agreement box", View.GONE, page.findViewById(R.id.checkbox_layout).getVisibility());

        String screen = "{\"jh_return\":\"1\",\"jh_type\":\"2\",\"time_num\":\"2\",\"retmsg\":\"风险提示\",\"yes_text\":\"确定\"}";
        assertTrue(InteractManager.getInstance().handleResponse(new BinaryResponse(0, 5, screen.getBytes("GBK")), null));
        idle(1);
        Dialog full = ShadowDialog.getLatestDialog();
        assertFalse("the full screen shows no agreement box", full.findViewById(R.id.check_box).isShown());
        idle(3);
        assertTrue("the full screen's OK can be pressed", full.findViewById(R.id.ok_btn).isEnabled());

        String agreement = "{\"jh_return\":\"1\",\"time_num\":\"2\",\"retmsg\":\"风险提示\",\"yes_text\":\"确定\",\"show_check\":\"我已阅读\",\"check_status\":\"1\"}";
        assertTrue(InteractManager.getInstance().handleResponse(new BinaryResponse(0, 5, agreement.getBytes("GBK")), null));
        idle(1);
        Dialog asking = ShadowDialog.getLatestDialog();
        assertTrue("the dialog shows its agreement box", asking.findViewById(R.id.check_box).isShown());
        idle(3);
        assertFalse("OK waits for the tick", asking.findViewById(R.id.ok_btn).isEnabled());
        asking.findViewById(R.id.check_box).performClick();
        assertTrue("a tick enables OK", asking.findViewById(R.id.ok_btn).isEnabled());
    }

    /** Job 51: the new-stock subscription rules (frame 3853) show the page the trade server sends, up to its end tag. */
    @Test
    public void subscriptionRulesShowTheServersPage() throws Exception {
        View window = startHexin();
        open(3853, null);
        assertEquals("the subscription rules frame is current", 3853, MiddlewareProxy.getCurrentPageId());
        StockApplyFQGZ page = (StockApplyFQGZ) StartTest.find(window, StockApplyFQGZ.class);
        assertNotNull("the subscription rules page shows", page);

        // the reply to the page's request (frame 3853, page 2050): GBK JSON, the page Base64-encoded in extend_return.data
        String html = Base64.encodeToString("<html><body>申购规则</body></html>\0\0".getBytes("UTF-8"), Base64.NO_WRAP);
        page.receive(new BinaryResponse(0, 5, ("{\"extend_return\":{\"data\":\"" + html + "\"}}").getBytes("GBK")));
        idle(1);
        WebView webView = page.findViewById(R.id.webview);
        assertEquals("the rules page shows", "<html><body>申购规则</body></html>",
                shadowOf(webView).getLastLoadDataWithBaseURL().data);
    }

    private static View startHexin() throws Exception {
        StartMain.installSigningCertificate();
        Intent main = new Intent(RuntimeEnvironment.getApplication(), Hexin.class);
        Activity hexin = Robolectric.buildActivity(Hexin.class, main).setup().get();
        idle(2);
        return hexin.getWindow().getDecorView();
    }

    private static void open(int frame, SubStateMessage param) {
        // the trade session is logged in, as the trade login leaves it (else the frame opens the login page 2602)
        unnamed.TradeSessionManager.getInstance().update(true, true);
        GotoFrameAction action = new GotoFrameAction(0, frame);
        if (param != null) {
            action.setParam(param);
        }
        MiddlewareProxy.executorAction(action);
        idle(1);
    }

    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog shows", dialog);
        List<String> texts = new ArrayList<>();
        StartMain.collectTexts(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
