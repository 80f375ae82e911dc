package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.FeedBackListPage;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CacheFileHelper;
import unnamed.GotoFrameAction;
import unnamed.PreferenceUtil;

/**
 * Job 80: the settings' feedback entry opens frame 1722, the question list, which shows the question types the last
 * fetch kept (today's, so no new fetch is made).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void feedbackFrameListsTheKeptQuestionTypes() throws Exception {
        StartMain.installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class,
                new Intent(RuntimeEnvironment.getApplication(), Hexin.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        CacheFileHelper.writeInternalFile(hexin, ("[{\"title\":\"行情问题\",\"href\":\"http://127.0.0.1/hq\"},"
                + "{\"title\":\"交易问题\",\"href\":\"http://127.0.0.1/jy\"}]").getBytes("UTF-8"),
                "feedback_questiontype_info.txt");
        PreferenceUtil.putLong(hexin, "sp_feedback_table", "sp_key_feedback_request_time", System.currentTimeMillis());

        MiddlewareProxy.executorAction(new GotoFrameAction(1, 1722));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1722, MiddlewareProxy.getCurrentPageId());
        FeedBackListPage page = (FeedBackListPage) StartTest.find(hexin.getWindow().getDecorView(), FeedBackListPage.class);
        assertNotNull("the question list shows", page);
        LinearLayout rows = page.findViewById(R.id.feedback_content_view);
        assertEquals(2, rows.getChildCount());
        assertEquals("行情问题", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("交易问题", ((TextView) rows.getChildAt(1)).getText().toString());
    }
}
