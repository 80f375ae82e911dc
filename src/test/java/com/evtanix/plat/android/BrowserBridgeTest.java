package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evtanix.android.component.Browser;
import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.zx.ShowNewsContentPageImageActivity;
import com.evtanix.middleware.MiddlewareProxy;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.GotoFrameAction;
import unnamed.BridgeMessage;

/**
 * Job 40: the in-app browser (frame 2804, opened as GlobalActionUtil opens it) loads the page from the HTTP replacement;
 * the page calls the JS bridge's getWTInfo and, with no trade account signed in, GetWTInfo answers its callback with code 0;
 * decodeStringFunc answers with the decoded text (code 2 for a method it doesn't know), clientAction refuses an unknown account's login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BrowserBridgeTest {

    @Test
    public void pageAsksForTradeInfo() throws Exception {
        Browser browser = openArticle();
        assertEquals("the browser frame is current", 2804, MiddlewareProxy.getCurrentPageId());
        assertEquals("it loads the page", "http://127.0.0.1:8080/news/article?id=1001", shadowOf(browser).getLastLoadedUrl());

        // the page's script posts its call to the native bridge, as the bridge script does
        Object bridge = shadowOf(browser).getJavascriptInterface("hexinNativeBridge");
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        post.invoke(bridge, "{\"handlerName\":\"getWTInfo\",\"callbackId\":\"cb1\",\"data\":\"\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        String answer = shadowOf(browser).getLastLoadedUrl();
        assertTrue("the page's callback is answered: " + answer, answer.startsWith("javascript:") && answer.contains("cb1"));
        assertTrue("no trade account: code 0", answer.contains("\\\"code\\\":\\\"0\\\""));

        // decodeStringFunc decodes Base64 text; a method it doesn't know is answered with code 2
        answer = call(browser, post, bridge, "decodeStringFunc", "cb2", "{\"decodeContent\":\"aGVsbG8gd29ybGQ=\",\"decodeMethod\":\"base64\"}");
        assertTrue("decoded: " + answer, answer.contains("cb2") && answer.contains("hello%20world") && answer.contains("\\\"code\\\":\\\"1\\\""));
        answer = call(browser, post, bridge, "decodeStringFunc", "cb3", "{\"decodeContent\":\"aGVsbG8=\",\"decodeMethod\":\"hex\"}");
        assertTrue("unknown method: " + answer, answer.contains("cb3") && answer.contains("\\\"code\\\":\\\"2\\\""));

        // clientAction's trade-account login for an account the phone doesn't hold fails (code 2)
        answer = call(browser, post, bridge, "clientAction", "cb4",
                "{\"type\":\"loginZHFXAccount\",\"ex_data\":{\"qsid\":\"1\",\"account\":\"99990000\",\"accountType\":1}}");
        assertTrue("login refused: " + answer, answer.contains("cb4") && answer.contains("loginZHFXAccount") && answer.contains("\\\"code\\\":\\\"2\\\""));
    }

    /** The page's clientAction call of a type other than the account login is answered with the default type. */
    @Test
    public void pageClientActionOfOtherTypeIsAnswered() throws Exception {
        Browser browser = openArticle();
        Object bridge = shadowOf(browser).getJavascriptInterface("hexinNativeBridge");
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        String answer = call(browser, post, bridge, "clientAction", "cb1", "{\"type\":\"closePage\"}");
        assertTrue("answered: " + answer, answer.contains("cb1") && answer.contains("default"));
    }

    /**
     * The page's picture call opens the news picture viewer on the picture's address; its paid-function shortcut is kept
     * on the first call and handed back to the page on the same call again.
     */
    @Test
    public void pageOpensPictureAndKeepsShortcut() throws Exception {
        Browser browser = openArticle();
        Object bridge = shadowOf(browser).getJavascriptInterface("hexinNativeBridge");
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);

        call(browser, post, bridge, "displayImageThumbnail", "cb1", "\"http://127.0.0.1:8080/news/image.png\"");
        android.content.Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("the picture viewer opens", ShowNewsContentPageImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("on the page's picture", "http://127.0.0.1:8080/news/image.png",
                MiddlewareProxy.getmRuntimeDataManager().getNewsImageUrl());

        String shortcut = "{\\\"funcs\\\":[\\\"l2\\\"]}";
        String first = call(browser, post, bridge, "chargeFunShortCut", "cb2", "\"" + shortcut + "\"");
        assertTrue("kept, not answered: " + first, !first.contains("cb2"));
        String again = call(browser, post, bridge, "chargeFunShortCut", "cb3", "\"" + shortcut + "\"");
        assertTrue("the kept shortcut comes back: " + again, again.contains("cb3") && again.contains("l2"));
    }

    /**
     * The page asks getUserInfoByRsa for the quote login's info: before the user logs in it is told "not logged in"
     * (login_status 0); once the user is logged in, login_status 1 with the user's phone number; the hardware info under its
     * own key (network_hall_key_hardware), apart from the mobile number's and the IP's; the page's host decrypts the
     * answer's param (the fields encrypted with the app's public key) and finds the user's number in it.
     */
    @Test
    public void pageAsksForUserInfo() throws Exception {
        Robolectric.buildService(CommunicationService.class).create().startCommand(0, 1);
        Browser browser = openArticle();
        Object bridge = shadowOf(browser).getJavascriptInterface("hexinNativeBridge");
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);

        String answer = call(browser, post, bridge, "getUserInfoByRsa", "cb1", "{\"info_type\":\"wmhq\"}");
        assertTrue("not logged in: " + answer, answer.contains("cb1") && answer.contains("\\\"login_status\\\":\\\"0\\\""));
        MiddlewareProxy.getUserInfo().setUserId("13800138000");
        answer = call(browser, post, bridge, "getUserInfoByRsa", "cb2", "{\"info_type\":\"wmhq\"}");
        assertTrue("logged in: " + answer, answer.contains("cb2") && answer.contains("\\\"login_status\\\":\\\"1\\\"")
                && answer.contains("13800138000"));
        // the hardware info stands under its own key; the mobile number's and the IP's keys are others
        assertTrue(answer, answer.contains("\\\"网络大厅硬件\\\":\\\"HDInfo="));
        // its param, encrypted with the app's h5_pubkey.dat, is read by the page's host with the private half
        java.util.regex.Matcher param = java.util.regex.Pattern.compile("param\\\\\":\\\\\"(.*?)\\\\\"").matcher(answer);
        assertTrue("the answer has a param: " + answer, param.find() && !param.group(1).isEmpty());
        String read = new String(new java.net.URL("http://127.0.0.1:8080/h5/userinfo?param=" + java.net.URLEncoder.encode(
                param.group(1).replace("\\", ""), "UTF-8")).openStream().readAllBytes(), "UTF-8");
        assertTrue("the page reads the user's number: " + read, read.contains("\"13800138000\""));
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals(3, new java.util.HashSet<>(java.util.List.of(res.getString(R.string.network_hall_key_hardware),
                res.getString(R.string.network_hall_key_ip), res.getString(R.string.network_hall_key_mobilenum))).size());
    }

    /**
     * A client.html?action=ymtz link the page follows opens the frame its webid names (the about page 2806) through the
     * browser's WebViewClient; a webid that names no page (not a number) is swallowed: the browser stays, loading nothing.
     */
    @Test
    public void pageLinkOpensTheFrameItNames() throws Exception {
        Browser browser = openArticle();
        android.webkit.WebViewClient client = shadowOf(browser).getWebViewClient();

        assertTrue("the link is the app's", client.shouldOverrideUrlLoading(browser, "http://127.0.0.1:8080/client.html?action=ymtz^webid=nosuchpage"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("an unknown webid opens nothing", 2804, MiddlewareProxy.getCurrentPageId());
        assertEquals("nor loads the link", "http://127.0.0.1:8080/news/article?id=1001", shadowOf(browser).getLastLoadedUrl());

        assertTrue(client.shouldOverrideUrlLoading(browser, "http://127.0.0.1:8080/client.html?action=ymtz^webid=2806"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the about page opens", 2806, MiddlewareProxy.getCurrentPageId());
    }

    /**
     * A client.html action link is the app's own when it comes without a host (the configs' links) or from the app's
     * own host (its settings' address); the same link on another host is not.
     */
    @Test
    public void actionLinkOfAnotherHostIsNotTheApps() throws Exception {
        String own = RuntimeEnvironment.getApplication().getString(R.string.firstpage_config_url_qs)
                .replace("/firstpage_config_qs", "/client.html?action=ymtz^webid=2806");
        assertTrue(own, com.evtanix.util.HexinUtils.isHexinUrl(own));
        assertTrue(com.evtanix.util.HexinUtils.isHexinUrl("client.html?action=ymtz^webid=2806"));
        assertTrue("another host's page is not the app's",
                !com.evtanix.util.HexinUtils.isHexinUrl("http://pages.example.org/client.html?action=ymtz^webid=2806"));
    }

    /** The main screen, then an article of the HTTP host in the app's browser (frame 2804), as a news link opens it. */
    private static Browser openArticle() throws Exception {
        ContentHosts.start();
        StartMain.installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        GotoFrameAction action = new GotoFrameAction(1, 2804);
        action.setParam(new BridgeMessage(19, CommonBrowserLayout.createCommonBrowserEnity("资讯",
                "http://127.0.0.1:8080/news/article?id=1001", "no", "1")));
        MiddlewareProxy.executorAction(action);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (Browser) StartTest.find(hexin.getWindow().getDecorView(), Browser.class);
    }

    private static String call(Browser browser, Method post, Object bridge, String handler, String callbackId, String data) throws Exception {
        post.invoke(bridge, "{\"handlerName\":\"" + handler + "\",\"callbackId\":\"" + callbackId + "\",\"data\":" + data + "}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(browser).getLastLoadedUrl();
    }
}
