package com.evtanix.plat.android;

import static com.evtanix.plat.android.CreditBuyTest.dialogTexts;
import static com.evtanix.plat.android.CreditBuyTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.android.component.MyTradeCapitalSelectInvest;
import com.evtanix.android.component.MyTradeCaptialPage;
import com.evtanix.android.weituo.ykfx.YKDeclare;
import com.evtanix.middleware.MiddlewareProxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ProfitAnalysisAccountInfo;
import unnamed.AgreementStore;
import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;
import unnamed.WeituoAccountManager;

/**
 * Job 70, the profit analysis: my assets' analysis entry opens the agreement (frame 2931 with the account, YKDeclare)
 * while the account hasn't agreed; agreeing asks the profit data server, which opens the analysis for a trade account
 * it knows and refuses another with its message. The link of an account not synced yet shows the support notice;
 * page 131's 开始同步 (the trade server's sync 3145/20494) keeps the account's record, and the link opens the agreement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfitAgreementTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    private static YKDeclare open(Activity hexin, ProfitAnalysisAccountInfo account) throws Exception {
        GotoFrameAction action = new GotoFrameAction(1, 2931);
        action.setRuntimeParam(new BridgeMessage(56, account));
        MiddlewareProxy.executorAction(action);
        assertTrue("the agreement shows", idle(5, () -> MiddlewareProxy.getCurrentPageId() == 2931));
        return (YKDeclare) StartTest.find(hexin.getWindow().getDecorView(), YKDeclare.class);
    }

    @Test
    public void agreeingOpensTheAnalysisForAKnownAccount() throws Exception {
        StartMain.installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        assertTrue("the session is authed", idle(30, () -> StartMain.authed(hexin)));

        ProfitAnalysisAccountInfo unknown = AgreementStore.getInstance().createInfo("20001", "1", "999999", "1");
        open(hexin, unknown).findViewById(R.id.declare_btn).performClick();
        assertTrue("an unknown account is refused: " + dialogTexts(), idle(10, () -> dialogTexts().contains("资金账号不存在")));
        assertFalse(AgreementStore.getInstance().isAgreed(unknown));
        ShadowDialog.getLatestDialog().dismiss();

        ProfitAnalysisAccountInfo account = AgreementStore.getInstance().createInfo("20001", "1", "100001", "1");
        open(hexin, account).findViewById(R.id.declare_btn).performClick();
        assertTrue("the account has agreed", idle(10, () -> AgreementStore.getInstance().isAgreed(account)));
    }

    /** The assets page's analysis link of a trade account: the support notice until page 131's 开始同步 keeps the
     *  account's record, then the agreement, whose 同意并开通 opens the analysis (2932). */
    @Test
    public void theSyncedAccountsAnalysisLinkOpensTheAgreement() throws Exception {
        Activity hexin = CreditBuyTest.loginTrade();
        TextView analysis = analysisLink(hexin);
        analysis.performClick();
        assertTrue("not synced yet: " + dialogTexts(), idle(5, () -> dialogTexts().contains("当前账户暂不支持盈亏分析")));
        ShadowDialog.getLatestDialog().dismiss();

        MiddlewareProxy.executorAction(new GotoFrameAction(1, 131));
        idle(2, () -> StartTest.find(hexin.getWindow().getDecorView(), MyTradeCapitalSelectInvest.class) != null);
        Button sync = StartTest.find(hexin.getWindow().getDecorView(), MyTradeCapitalSelectInvest.class)
                .findViewById(R.id.mytrade_login_button);
        assertEquals("开始同步", sync.getText().toString());
        sync.performClick();
        idle(3, () -> false);
        analysisLink(hexin).performClick();
        assertTrue("the agreement opens", idle(5, () -> MiddlewareProxy.getCurrentPageId() == 2931));
        // 同意并开通: the account logged in to trade goes on to the analysis page, which loads the analysis
        StartTest.find(hexin.getWindow().getDecorView(), YKDeclare.class).findViewById(R.id.declare_btn).performClick();
        assertTrue("the analysis opens", idle(10, () -> MiddlewareProxy.getCurrentPageId() == 2932));
        android.webkit.WebView browser = StartTest.find(hexin.getWindow().getDecorView(),
                com.evtanix.android.component.CommonBrowserLayout.class).findViewById(R.id.browserlist);
        assertEquals(hexin.getString(R.string.wtyk_zhfx_url),
                org.robolectric.Shadows.shadowOf(browser).getLastLoadedUrl());
    }

    /** My assets of the logged-in account (frame 2250, the account in message 51) and its analysis link. */
    private static TextView analysisLink(Activity hexin) throws Exception {
        GotoFrameAction assets = new GotoFrameAction(1, 2250);
        assets.setBridgeMessage(new BridgeMessage(51, WeituoAccountManager.getInstance().getCurrentAccount()));
        MiddlewareProxy.executorAction(assets);
        assertTrue("my assets show", idle(10, () -> MiddlewareProxy.getCurrentPageId() == 2250
                && StartTest.find(hexin.getWindow().getDecorView(), MyTradeCaptialPage.class) != null));
        idle(1, () -> false);
        return StartTest.find(hexin.getWindow().getDecorView(), MyTradeCaptialPage.class).getRootView()
                .findViewById(R.id.bottom_txt_right);
    }
}
