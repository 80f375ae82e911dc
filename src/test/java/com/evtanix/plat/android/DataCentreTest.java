package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.evtanix.android.component.hangqing.HangQingDataPage;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.evtanix.android.component.Browser;
import unnamed.GotoFrameAction;

/**
 * Job 35: the data centre (page 1066) shows its two titled grids of data pages; a tap on one opens it in the in-app
 * browser (frame 2804).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DataCentreTest {

    @Test
    public void dataCentreOpensADataPage() throws Exception {
        StartMain.installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 1066));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        HangQingDataPage page = (HangQingDataPage) StartTest.find(hexin.getWindow().getDecorView(), HangQingDataPage.class);
        assertNotNull("the data centre shows", page);
        List<String> texts = StartMain.texts(page);
        assertTrue("its grids show their titles and items: " + texts,
                texts.containsAll(List.of("行情数据", "龙虎榜", "融资融券", "公司数据", "新股日历")));

        View item = (View) findText(page, "龙虎榜").getParent();
        assertTrue(item.performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the browser frame is current", 2804, MiddlewareProxy.getCurrentPageId());
        Browser browser = (Browser) StartTest.find(hexin.getWindow().getDecorView(), Browser.class);
        assertEquals("it loads the data page", "http://127.0.0.1:8080/data/lhb", shadowOf(browser).getLastLoadedUrl());
    }

    private static android.widget.TextView findText(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return (android.widget.TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.TextView found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
