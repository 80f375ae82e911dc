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
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.weituo.cash.CashAutoIncomeSettingPage;
import com.evtanix.android.weituo.gem.GemHtmlTest;
import com.evtanix.android.weituo.gem.GemPermissionOpen;
import com.evtanix.android.weituo.revisit.RevisitInteractPage;
import com.evtanix.android.weituo.xgsgnew.StockApplyFQGZ;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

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

    /** Job 59: the cash auto-income page's modify link (frame 3735) opens the reserve quota setting. */
    @Test
    public void cashAutoIncomeSettingOpens() throws Exception {
        View window = startHexin();
        open(3735, null);
        assertEquals("the quota setting frame is current", 3735, MiddlewareProxy.getCurrentPageId());
        CashAutoIncomeSettingPage page = (CashAutoIncomeSettingPage) StartTest.find(window, CashAutoIncomeSettingPage.class);
        assertNotNull("the quota setting page shows", page);
        assertTrue("its submit button shows", page.findViewById(R.id.btn_cash_income_setting_go_in).isShown());
    }

    /**
     * Job 54: the ChiNext permission page (frame 3281) lists the server's conditions; while one is unmet the open button
     * stays off, and the condition's knowledge-test link opens the ChiNext knowledge test (frame 3283).
     */
    @Test
    public void chinextPermissionLinksToTheKnowledgeTest() throws Exception {
        View window = startHexin();
        open(3281, null);
        assertEquals("the ChiNext permission frame is current", 3281, MiddlewareProxy.getCurrentPageId());
        GemPermissionOpen page = (GemPermissionOpen) StartTest.find(window, GemPermissionOpen.class);
        assertNotNull("the ChiNext permission page shows", page);

        // the conditions table as the trade server answers the page's request (frame 3281, page 21662)
        StuffTableStruct conditions = new StuffTableStruct(2, 5);
        conditions.setColumn(0, 3001, "", 0, new String[] {"1", "0"}, null);
        conditions.setColumn(1, 3002, "", 0, new String[] {"两年交易经验", "知识测评"}, null);
        conditions.setColumn(2, 3003, "", 0, new String[] {"", "未完成"}, null);
        conditions.setColumn(3, 3004, "", 0, new String[] {"0", "2|去测评"}, null);
        conditions.setColumn(4, 3005, "", 0, new String[] {"", "知识测评"}, null);
        page.receive(conditions);
        idle(1);
        List<String> texts = new ArrayList<>();
        StartMain.collectTexts(page, texts);
        assertTrue("the conditions show: " + texts, texts.contains("两年交易经验") && texts.contains("未完成"));
        assertFalse("with a condition unmet the permission can't be opened",
                page.findViewById(R.id.btn_permission_to_open).isEnabled());

        RecyclerView list = page.findViewById(R.id.rc_gem);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 720, list.getMeasuredHeight());
        assertTrue(list.getChildAt(1).findViewById(R.id.tv_intent_type).performClick());
        idle(1);
        assertEquals("the knowledge test frame is current", 3283, MiddlewareProxy.getCurrentPageId());
        assertNotNull("the ChiNext knowledge test shows", StartTest.find(window, GemHtmlTest.class));
    }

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
        unnamed.SessionManager2.getInstance().update(true, true);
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
