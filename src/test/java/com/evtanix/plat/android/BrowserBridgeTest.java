package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evtanix.android.component.Browser;
import com.evtanix.middleware.MiddlewareProxy;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.GotoFrameAction;
import unnamed.ListItemInfo;
import unnamed.SubStateMessage;

/**
 * Job 40: a page in the app's browser (the article frame 2704, opened as the news list opens it) calls the JS bridge's
 * getWTInfo; with no trade account signed in, GetWTInfo answers the page's callback with code 0.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BrowserBridgeTest {

    @Test
    public void pageAsksForTradeInfo() throws Exception {
        ContentHosts.start();
        StartMain.installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ListItemInfo item = new ListItemInfo();
        item.setTitle("http://127.0.0.1:8080/news/article?id=1001");
        item.setDescription("1001");
        GotoFrameAction action = new GotoFrameAction(1, 2704);
        action.setParam(new SubStateMessage(24, item));
        MiddlewareProxy.executorAction(action);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Browser browser = (Browser) StartTest.find(hexin.getWindow().getDecorView(), Browser.class);

        // the page's script posts its call to the native bridge, as the bridge script does
        Object bridge = shadowOf(browser).getJavascriptInterface("hexinNativeBridge");
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        post.invoke(bridge, "{\"handlerName\":\"getWTInfo\",\"callbackId\":\"cb1\",\"data\":\"\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        String answer = shadowOf(browser).getLastLoadedUrl();
        assertTrue("the page's callback is answered: " + answer, answer.startsWith("javascript:") && answer.contains("cb1"));
        assertTrue("no trade account: code 0", answer.contains("\\\"code\\\":\\\"0\\\""));
        assertEquals(2704, MiddlewareProxy.getCurrentPageId());
    }
}
