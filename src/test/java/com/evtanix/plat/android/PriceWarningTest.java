package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.CheckPreWarningListView;
import com.evtanix.android.component.PrewarningCondition;
import com.evtanix.android.component.PrewraningAddCondition;
import com.evtanix.middleware.MiddlewareProxy;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.ActionRequest;
import unnamed.ActionRequest2;
import unnamed.StockItem;
import unnamed.SubStateMessage;

/**
 * Job 33: the stock page's warning button (GGButton.showPriceWarning) opens frame 2104 with the stock; the add page
 * (page 165) lists the six warning conditions of the request's prefixes a to f, with their names and units. Until
 * the stock's quote has come, no threshold can be typed (a value could not be checked against the price). The title's
 * 'my warnings' opens the warning list (frame 2105, page 164).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PriceWarningTest {

    @Test
    public void warningButtonOpensTheConditionsOfTheStock() throws Exception {
        StartMain.installSigningCertificate();
        Activity hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // as the stock page's button sends it once the stock's market is known (ActionRequest.attachStock)
        ActionRequest2 action = new ActionRequest(1, 2104, (byte) 1, "17");
        action.setParam(new SubStateMessage(1, new StockItem("浦发银行", "600000", "17")));
        MiddlewareProxy.executorAction(action);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("the warning frame shows", 2104, MiddlewareProxy.getCurrentPageId());
        PrewraningAddCondition page = (PrewraningAddCondition) StartTest.find(hexin.getWindow().getDecorView(), PrewraningAddCondition.class);
        assertNotNull("the add page shows", page);
        LinearLayout conditions = page.findViewById(R.id.conditions);
        String[] names = {"股价涨到", "股价跌到", "日涨幅超", "日跌幅超", "5分钟跌幅超", "5分钟涨幅超"};
        assertEquals(names.length, conditions.getChildCount());
        for (int i = 0; i < names.length; i++) {
            PrewarningCondition row = (PrewarningCondition) conditions.getChildAt(i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.condition_name)).getText().toString());
            assertEquals(i < 2 ? "元" : "%", ((TextView) row.findViewById(R.id.condition_unit)).getText().toString());
            assertFalse("no threshold is typed before the quote", row.getEditText().isEnabled());
        }

        hexin.getWindow().getDecorView().findViewById(R.id.my_warning_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("'my warnings' opens the warning list", 2105, MiddlewareProxy.getCurrentPageId());
        assertNotNull(StartTest.find(hexin.getWindow().getDecorView(), CheckPreWarningListView.class));
    }
}
