package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.evtanix.android.component.Browser;
import com.evtanix.android.component.TejiJCALWebView;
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

import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;

/**
 * Job 29: a paid product's page (page 98, TejiJCALWebView, opened with "url@extra@productId") shows the product's
 * page; its buy button, for a user who hasn't paid (the billing stand-in answers unpaid), offers the purchase; a user
 * who isn't logged in is sent to the login first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PaidProductTest {

    private TejiJCALWebView open(Activity[] hexin, String userId) throws Exception {
        StartMain.installSigningCertificate();
        Robolectric.buildService(CommunicationService.class).create().startCommand(0, 1);
        hexin[0] = Robolectric.buildActivity(Hexin.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MiddlewareProxy.getUserInfo().setUserId(userId);
        GotoFrameAction action = new GotoFrameAction(1, 98);
        action.setParam(new BridgeMessage(19, "http://127.0.0.1:8080/news/article?id=1001@@113"));
        MiddlewareProxy.executorAction(action);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the product's page is current", 98, MiddlewareProxy.getCurrentPageId());
        TejiJCALWebView page = (TejiJCALWebView) StartTest.find(hexin[0].getWindow().getDecorView(), TejiJCALWebView.class);
        assertNotNull("it shows", page);
        Browser browser = page.findViewById(R.id.browser);
        assertEquals("its browser loads the product's page", "http://127.0.0.1:8080/news/article?id=1001",
                shadowOf(browser).getLastLoadedUrl());
        return page;
    }

    @Test
    public void unpaidProductOffersThePurchase() throws Exception {
        Activity[] hexin = new Activity[1];
        TejiJCALWebView page = open(hexin, "13800138000");
        page.findViewById(R.id.btn_cjcldg).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue("the purchase is offered", offer != null && offer.isShowing());
        List<String> texts = new ArrayList<>();
        StartMain.collectTexts(offer.getWindow().getDecorView(), texts);
        assertTrue("unpaid: " + texts, texts.contains("您尚未开通该产品，开通后即可查看。"));
    }

    @Test
    public void userNotLoggedInIsSentToTheLogin() throws Exception {
        Activity[] hexin = new Activity[1];
        TejiJCALWebView page = open(hexin, "");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the start opened before
        }
        page.findViewById(R.id.btn_cjcldg).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("the login opens", LoginAndRegisterActivity.class.getName(), next.getComponent().getClassName());
    }
}
