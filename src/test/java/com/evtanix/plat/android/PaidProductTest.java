/*
 * Opens a paid product's web page with the open helper and checks what its buy button does for a
 * user without rights, a user not signed in and a user without Level-2 rights. open builds the app
 * (signing certificate, communication service, main activity), sets the user id, navigates to page
 * 98 and checks the browser's URL before returning the page. All four tests start from that state.
 * After each tap the main looper is idled for a fixed span, and results are read from dialogs,
 * started intents, the current page id and the SMS shadow. The SMS tests install ShortSms so
 * sending works under Robolectric.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;

import com.evtanix.android.component.Browser;
import com.evtanix.android.component.SendSMSPayLevel2;
import com.evtanix.android.component.SendSMSPayLevel2ThreeStep;
import com.evtanix.android.component.TejiJCALWebView;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;
import unnamed.ActionRequest;
import unnamed.SubStateMessage;

/**
 * Job 29: a paid product's page (page 98, TejiJCALWebView, opened with "url@extra@productId") shows the product's
 * page; its buy button, for a user who hasn't paid (the billing stand-in answers unpaid), offers the purchase; a user
 * who isn't logged in is sent to the login first. Level-2 (product 101) is offered by two SMS (frame 1719, page 142,
 * SendSMSPayLevel2): a tap sends its SMS command (the device's SmsManager), and the rights stay unpaid. A three-SMS
 * configuration opens frame 1720 (page 143, SendSMSPayLevel2ThreeStep), whose third row sends the third command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PaidProductTest {

    /**
     * Returns the page and hands the activity back through the one-slot array, since callers need
     * both. The login test passes an empty user id and expects the login to open.
     */
    private TejiJCALWebView open(Activity[] hexin, String userId, String product) throws Exception {
        StartMain.installSigningCertificate();
        Robolectric.buildService(CommunicationService.class).create().startCommand(0, 1);
        hexin[0] = Robolectric.buildActivity(Hexin.class).setup().get();
        // Two seconds of looper time let the start's posted work run before the user id is set and
        // the page opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MiddlewareProxy.getUserInfo().setUserId(userId);
        GotoFrameAction action = new GotoFrameAction(1, 98);
        // The parameter joins the page URL, an empty extra and the product id with '@', so with
        // product 113 it ends in "@@113". The browser loads only the part before the first '@', as
        // the assertion below checks.
        action.setParam(new BridgeMessage(19, "http://127.0.0.1:8080/news/article?id=1001@@" + product));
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
        TejiJCALWebView page = open(hexin, "13800138000", "113");
        page.findViewById(R.id.btn_cjcldg).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue("the purchase is offered", offer != null && offer.isShowing());
        List<String> texts = new ArrayList<>();
        StartMain.collectTexts(offer.getWindow().getDecorView(), texts);
        // The texts are gathered from the dialog's whole view tree, so the notice is found
        // wherever it sits in the layout.
        assertTrue("unpaid: " + texts, texts.contains("您尚未开通该产品，开通后即可查看。"));
    }

    @Test
    public void userNotLoggedInIsSentToTheLogin() throws Exception {
        Activity[] hexin = new Activity[1];
        TejiJCALWebView page = open(hexin, "", "113");
        // Drains every activity start queued during the app's start, so the next read sees only
        // what the buy tap starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the start opened before
        }
        page.findViewById(R.id.btn_cjcldg).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // If the tap started nothing, next would be null and this line would fail with an
        // exception rather than an assertion.
        assertEquals("the login opens", LoginAndRegisterActivity.class.getName(), next.getComponent().getClassName());
        // signed in (as the login leaves the user), buy again goes on to the offer
        MiddlewareProxy.getUserInfo().setUserId("13800138000");
        page.findViewById(R.id.btn_cjcldg).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("no login again", null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue("the purchase is offered", CreditBuyTest.dialogTexts().contains("您尚未开通该产品，开通后即可查看。"));
    }

    @Test
    @Config(shadows = ShortSms.class)
    public void level2IsOfferedByTwoSmsAndStaysUnpaid() throws Exception {
        Activity[] hexin = new Activity[1];
        TejiJCALWebView page = open(hexin, "13800138000", "101");
        page.findViewById(R.id.btn_cjcldg).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Product 101 takes another path than 113: the tap leaves page 98 for frame 1719 instead
        // of showing a dialog.
        assertEquals("a user without Level-2 rights gets the SMS purchase", 1719, MiddlewareProxy.getCurrentPageId());
        View pay = StartTest.find(hexin[0].getWindow().getDecorView(), SendSMSPayLevel2.class);
        List<String> texts = new ArrayList<>();
        StartMain.collectTexts(pay, texts);
        assertTrue("the offer: " + texts, texts.contains("您尚未开通Level-2行情（十档买卖、买卖队列），依次发送以下两条短信即可申请开通。"));
        pay.findViewById(R.id.first_sendSMS).performClick();
        // The shadow records the last text the app sent, so the command and its number are read
        // from it rather than from the screen.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("the first step's command is sent by SMS", "KTL2", sms.getText());
        assertEquals("to its number", "00000000", sms.getDestinationAddress());
        // The back key goes to the activity's onKeyDown as a hardware press would, which returns
        // from frame 1719 to the product's page.
        hexin[0].onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("back on the product's page", 98, MiddlewareProxy.getCurrentPageId());
        page.findViewById(R.id.btn_cjcldg).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Sending the SMS grants no rights here, so a tap on the same page object offers the
        // purchase again.
        assertEquals("still unpaid: the purchase is offered again", 1719, MiddlewareProxy.getCurrentPageId());
    }

    @Test
    @Config(shadows = ShortSms.class)
    public void threeSmsPurchaseSendsEachStep() throws Exception {
        Activity[] hexin = new Activity[1];
        open(hexin, "13800138000", "101");
        // a pay configuration of three SMS, as the product's page hands it to frame 1720 (showPayDialog)
        HashMap<Integer, Object> config = new HashMap<>();
        // The page shows the value under 4 among its texts, and the vectors under 7 and 8 pair by
        // index, so the third step sends "QR3" to "10003".
        config.put(4, "13800138000");
        config.put(7, new Vector<>(List.of("KT1", "KT2", "QR3")));
        config.put(8, new Vector<>(List.of("10001", "10002", "10003")));
        ActionRequest request = new ActionRequest(1, 1720);
        request.setParam(new SubStateMessage(0, config));
        MiddlewareProxy.executorAction(request);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1720, MiddlewareProxy.getCurrentPageId());
        View pay = StartTest.find(hexin[0].getWindow().getDecorView(), SendSMSPayLevel2ThreeStep.class);
        assertNotNull("the three-SMS purchase shows", pay);
        List<String> texts = new ArrayList<>();
        StartMain.collectTexts(pay, texts);
        assertTrue(texts.toString(), texts.contains("13800138000"));
        pay.findViewById(R.id.third_sendSMS).performClick();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("the third step's command is sent", "QR3", sms.getText());
        assertEquals("to its number", "10003", sms.getDestinationAddress());
    }

    /** The device's SMS: Robolectric's has no SMS service to split a message, so a short one stays one part. */
    @Implements(SmsManager.class)
    public static class ShortSms extends ShadowSmsManager {
        @Implementation
        protected ArrayList<String> divideMessage(String text) {
            // Any text comes back as a one-element list, so a command such as "KTL2" is sent as
            // one part.
            return new ArrayList<>(List.of(text));
        }
    }
}
