package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ViewSwitcher;

import com.evtanix.android.component.qs.xinan.PagenaviJDZXiNan;
import com.evtanix.android.xinan.ZiXunType;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;

/**
 * The broker's content pages (job 38) opened on the page ids their callers send.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class XinanPagesTest {

    private Activity hexin;

    private View open(GotoFrameAction action, Class<?> page) throws Exception {
        StartMain.installSigningCertificate();
        Robolectric.buildService(CommunicationService.class).create().startCommand(0, 1);
        hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        idle();
        MiddlewareProxy.executorAction(action);
        idle();
        assertEquals("the frame is current", action.getFrameId(), MiddlewareProxy.getCurrentPageId());
        View shown = StartTest.find(hexin.getWindow().getDecorView(), page);
        assertNotNull("its page shows", shown);
        return shown;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        StartMain.collectTexts(view, texts);
        return texts;
    }

    /**
     * Job 38: the 解读座 page (454) opens on its news tab, which asks a signed-out user to log in; the finance tab
     * switches to the products' browser, and a news parameter handed to the page brings the news tab back.
     */
    @Test
    public void jdzPageSwitchesBetweenNewsAndFinance() throws Exception {
        PagenaviJDZXiNan page = (PagenaviJDZXiNan) open(new GotoFrameAction(1, 454), PagenaviJDZXiNan.class);
        ViewSwitcher tabs = page.findViewById(R.id.vs_jdz);
        assertEquals(R.id.view_zixun, tabs.getCurrentView().getId());
        assertTrue("signed out, the news asks for the login: " + shownTexts(tabs.getCurrentView()),
                shownTexts(tabs.getCurrentView()).contains("无法查看，请先登录"));

        page.findViewById(R.id.rb_licai_product).performClick();
        idle();
        assertEquals("the finance tab shows", R.id.view_finance, tabs.getCurrentView().getId());
        assertNotNull(StartTest.find(tabs.getCurrentView(), com.evtanix.android.component.Browser.class));

        page.parseRuntimeParam(new BridgeMessage(63, ZiXunType.JDZZX));
        idle();
        assertEquals("a news parameter brings the news tab back", R.id.view_zixun, tabs.getCurrentView().getId());
    }
}
