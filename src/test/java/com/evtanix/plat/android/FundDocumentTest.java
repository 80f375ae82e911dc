package com.evtanix.plat.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtanix.android.weituo.fundinfo.FundInfoPDFPageWithURL;
import com.evtanix.middleware.MiddlewareProxy;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;

/**
 * Job 57: a fund's document link (the fund information dialog sends frame 9999 with the document's url and title)
 * opens the fund document page, which downloads the PDF from the HTTP host's replacement into the cache and hands it to
 * the PDF check (Robolectric's PdfRenderer opens no document, so the page shows its no-data page here, not the
 * viewer), and a failed load keeps that page; a document the host doesn't have brings the download error dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FundDocumentTest {

    @Rule
    public final QuoteServerRule server = new QuoteServerRule();

    private static final String DOC = "http://127.0.0.1:8080/fund/doc/";

    @Test
    public void documentDownloadsAndIsChecked() throws Exception {
        ContentHosts.start();
        Activity hexin = StartMain.openHexin(new Intent(), 30, StartMain::authed);
        open(DOC + "000001.pdf");

        assertEquals("the fund document page is current", 9999, MiddlewareProxy.getCurrentPageId());
        FundInfoPDFPageWithURL page = (FundInfoPDFPageWithURL) StartTest.find(hexin.getWindow().getDecorView(),
                FundInfoPDFPageWithURL.class);
        assertNotNull("the fund document page shows", page);
        WebView browser = page.findViewById(R.id.browser);
        String noData = hexin.getString(R.string.fund_info_no_pdf_data_url);
        assertTrue("the document is downloaded and checked",
                ContentHosts.await(() -> noData.equals(shadowOf(browser).getLastLoadedUrl())));
        // the page's browser (FundInfoBrower) keeps the document's page when a load fails, with no error page
        shadowOf(browser).getWebViewClient().onReceivedError(browser, WebViewClient.ERROR_CONNECT, "net", noData);
        assertEquals(noData, shadowOf(browser).getLastLoadedUrl());
        File[] saved = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "pdf").listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals("the host's document is saved", Files.readAllBytes(new File("stubs/http/data/funddoc/000001.pdf")
                .toPath()), Files.readAllBytes(saved[0].toPath()));

        // a document the host doesn't have: the download error dialog
        open(DOC + "999999.pdf");
        assertTrue("the failure is told", ContentHosts.await(() -> HoldingsCapitalTest.dialogWith("文件下载失败，请稍后重试") != null));
        Dialog error = HoldingsCapitalTest.dialogWith("文件下载失败，请稍后重试");
        error.findViewById(R.id.ok_btn).performClick();
        assertFalse(error.isShowing());
    }

    private static void open(String url) {
        GotoFrameAction action = new GotoFrameAction(1, 9999);
        BridgeMessage message = new BridgeMessage(108, "");
        message.putExtra("fund_info_url", url);
        message.putExtra("fund_info_pdf_title", "基金招募说明书");
        message.putExtra("fund_info_strong_read", false);
        action.setParam(message);
        MiddlewareProxy.executorAction(action);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
