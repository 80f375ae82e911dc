package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.HangQingSelfcodeTableLandscape;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 15: the link gotoZX opens the self-stock frame 2201 (page 1): its table, with the login prompt a guest sees
 * under it; a stock added to the local list (as the add reply stores it) is kept there (the table's rows come
 * with the quote server's reply to its subscription, frame 2201 page 1264), asking to add it a second time is refused (no request is sent), and deleting
 * it empties the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SelfStockTest {

    @Test
    public void selfStockPageListsTheLocalSelfStocks() throws Exception {
        StartMain.installSigningCertificate();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("amihexin://command//=gotoZX//&action//=//&stockcode//=//&applicationScheme//=other"));
        link.setPackage(StartMain.PACKAGE);
        Activity hexin = Robolectric.buildActivity(Hexin.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("the self-stock frame shows", 2201, MiddlewareProxy.getCurrentPageId());
        HangQingSelfcodeTableLandscape table = (HangQingSelfcodeTableLandscape) StartTest.find(hexin.getWindow().getDecorView(), HangQingSelfcodeTableLandscape.class);
        assertNotNull("the self-stock table shows", table);
        ListView list = table.findViewById(R.id.dragable_listview);

        MiddlewareProxy.addSelfStockToDB("600000", "浦发银行", "17");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.measure(0, 0);
        list.layout(0, 0, 720, 1200);
        List<String> texts = new ArrayList<>();
        texts(list, texts);
        assertTrue("a guest sees the login prompt under the list: " + texts, texts.contains("登录"));
        assertTrue("the local list holds the stock", MiddlewareProxy.isSelfStock("600000", "17"));

        assertFalse("a stock already in the list is not added again", MiddlewareProxy.addSelfcode(2201, 1, "600000", "浦发银行", "17", true));
        MiddlewareProxy.deleteSelfStock("600000", "17");
        assertEquals(0, MiddlewareProxy.getSelfStockInfoList().size());
    }

    private static void texts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
