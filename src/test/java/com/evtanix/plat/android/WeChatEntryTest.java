package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evtanix.plat.android.TianfengSZSecurity.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.LoginManager;

/**
 * Jobs 13 and 81, WeChat's answers (WXEntryActivity, which the WeChat SDK calls): a sign-in code with the app's state
 * reaches the login, one with another state is refused (924), a cancel is reported (925); a failed share shows
 * "分享失败". Each answer closes the entry.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatEntryTest {

    @Test
    public void signInAnswersReachTheLoginAndAFailedShareIsShown() throws Exception {
        StartMain.installSigningCertificate();
        Robolectric.buildActivity(Hexin.class, new Intent(RuntimeEnvironment.getApplication(), Hexin.class)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        List<String> heard = new ArrayList<>();
        LoginManager.getInstance().setAuthCodeListener(new LoginManager.AuthCodeListener() {
            @Override
            public void onAuthCode(String code) {
                heard.add("code " + code);
            }

            @Override
            public void onAuthFailure(int code, String message) {
                heard.add(code + " " + message);
            }
        });

        SendAuth.Resp signIn = new SendAuth.Resp();
        signIn.errCode = BaseResp.ErrCode.ERR_OK;
        signIn.code = "c0de";
        signIn.state = "hexin_security_weixin_auth";
        WXEntryActivity entry = answer(signIn);
        assertTrue(entry.isFinishing());
        signIn.state = "another_state";
        answer(signIn);
        SendAuth.Resp cancel = new SendAuth.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer(cancel);
        assertEquals(List.of("code c0de", "924 登录失败", "925 用户取消"), heard);

        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = BaseResp.ErrCode.ERR_COMM;
        assertTrue(answer(share).isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    private static WXEntryActivity answer(BaseResp response) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        entry.onResp(response);
        return entry;
    }
}
