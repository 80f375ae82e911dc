package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.qs.kaiyuan.XgsgNodeQsGZ;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 6, the new-stock node (tid 52): the home page's node list brings today's new stocks; the node shows their count
 * and a row for each; data without a stock folds the list and shows a count of 0.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class XgsgNodeTest {

    @Test
    public void newStockNodeShowsTodaysStocks() throws Exception {
        ContentHosts.start();
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30,
                activity -> node(activity) != null);
        assertTrue("the node shows the two stocks", ContentHosts.await(() -> node(hexin) != null
                && StartMain.texts(node(hexin)).contains("博隆技术")));
        XgsgNodeQsGZ node = node(hexin);
        TextView tip = node.findViewById(R.id.tip_text);
        assertTrue(StartMain.texts(node).toString(), StartMain.texts(node).containsAll(List.of("艾森股份", "688720", "603325")));
        assertEquals("今日2只", tip.getText().toString());

        node.notifyNodeDataArrive("{\"data\":[]}");
        assertTrue("no stock folds the list", ContentHosts.await(
                () -> node.getContentListViewGroup().getVisibility() == View.GONE));
        assertEquals("今日0只", tip.getText().toString());
    }

    private static XgsgNodeQsGZ node(Activity hexin) {
        return (XgsgNodeQsGZ) StartTest.find(hexin.getWindow().getDecorView(), XgsgNodeQsGZ.class);
    }
}
