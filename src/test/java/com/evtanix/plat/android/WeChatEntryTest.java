/*
 * Drives the whole WeChat sign-in through the app's own pages. It waits for an authed session
 * showing the signed-out title, opens the login activity and clicks its WeChat icon, then catches
 * the intent sent to the WeChat package. It builds WeChat's answer by hand and delivers it to the
 * entry activity. The answer's code goes to the sign-in host that ContentHosts starts, and the
 * test waits for the login page to close and the home title bar to show the bound user's shortened
 * number.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.LoginQsThird;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.TianfengSZSecurity.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 13 and 81, WeChat sign-in (hq_login_is_support_third_login on in the shipped settings): the login page's
 * WeChat icon sends WeChat the sign-in request (through the open SDK: an intent to the WeChat app); WeChat answers
 * the app's entry activity (WXEntryActivity) with a code, the sign-in host (stubs/http, data/wechat.txt) tells the user of that code, the server's stand-in signs in the quote
 * user that the WeChat account is bound to (data/accounts.txt): the login page closes and the home page's title bar
 * names the user.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatEntryTest {

    /**
     * The package the sign-in request must be addressed to; the same name is handed back as the
     * answering app's package.
     */
    private static final String WECHAT = "com.tencent.mm";

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    @Test
    public void weChatSignInSignsTheBoundUserIn() throws Exception {
        ContentHosts.start();
        // openHexin waits up to 30 for the session to be authed; the assert below fails if that
        // wait ran out.
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30,
                StartMain::authed);
        assertTrue("the session is authed", StartMain.authed(hexin));
        StartMain.idle(hexin, 10,
                a -> "登录".contentEquals(((TextView) a.findViewById(R.id.navi_title_username)).getText()));
        assertEquals("登录", ((TextView) hexin.findViewById(R.id.navi_title_username)).getText().toString());
        LoginAndRegisterActivity login = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
        // A condition that never holds makes this just run the login activity's looper for the
        // full wait, so its page is built before the lookup.
        StartMain.idle(login, 1, a -> false);
        LoginQsThird page = (LoginQsThird) StartTest.find(login.getWindow().getDecorView(), LoginQsThird.class);
        assertNotNull("the login page shows", page);
        View icon = page.findViewById(R.id.weixin_login_imgview);
        assertTrue("the WeChat icon shows", icon.isShown());

        icon.performClick();
        Intent sent;
        // Other activities may be started before or along with the request; this drains them until
        // one is addressed to the WeChat package, or until the queue runs empty and sent is null.
        do {
            sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (sent != null && !WECHAT.equals(sent.getComponent().getPackageName()));
        assertNotNull("WeChat is asked to sign in", sent);
        SendAuth.Req asked = new SendAuth.Req(sent.getExtras());
        assertEquals("snsapi_userinfo", asked.scope);

        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        answer.code = "wx7c0de";
        // The answer hands the request's state back unchanged, together with the success code and
        // a fixed code for the sign-in host to resolve.
        answer.state = asked.state;
        Bundle bundle = new Bundle();
        answer.toBundle(bundle);
        String content = "weixin://sendresp?appid=";
        // The reply reuses the SDK version that the request carried, or 0 if it carried none.
        int version = sent.getIntExtra("_mmessage_sdkVersion", 0);
        Intent reply = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version).putExtra("_mmessage_appPackage", WECHAT)
                .putExtra("_mmessage_checksum", a.a(content, version, WECHAT));
        // Only create runs, so the entry has to take the reply and finish within onCreate.
        assertTrue("the entry closes", Robolectric.buildActivity(WXEntryActivity.class, reply).create().get().isFinishing());

        assertTrue("the login page closes", ContentHosts.await(login::isFinishing));
        assertFalse("the user is signed in", MiddlewareProxy.isUserInfoTemp());
        // Waits up to 10 for the title bar to change to the user; the check below fails if it
        // never does.
        StartMain.idle(hexin, 10, a -> "13800138...".contentEquals(((TextView) a.findViewById(R.id.navi_title_username)).getText()));
        assertEquals("the home page's title bar names the user", "13800138...",
                ((TextView) hexin.findViewById(R.id.navi_title_username)).getText().toString());
    }
}
