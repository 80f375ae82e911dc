package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evtanix.android.component.firstpage.qs.TZCKZixunNodeQs;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 6: the home page asks the HTTP hosts' replacement for its node list; the news node (tid 4) that the list adds
 * shows under its title the five newest stories that the replacement serves for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomePageTest {

    @Test
    public void homePageShowsTheServedNewsNode() throws Exception {
        ContentHosts.start();
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 20,
                activity -> StartTest.find(activity.getWindow().getDecorView(), TZCKZixunNodeQs.class) != null);
        assertTrue("the node shows the stories", ContentHosts.await(() -> texts(hexin).contains("多家公司发布业绩预告")));
        TZCKZixunNodeQs node = (TZCKZixunNodeQs) StartTest.find(hexin.getWindow().getDecorView(), TZCKZixunNodeQs.class);
        List<String> texts = StartMain.texts(node);
        assertEquals("投资参考", node.titleView.getText().toString());
        assertTrue("the five newest stories show: " + texts, texts.containsAll(List.of("沪指收涨1.2%，成交额放大",
                "央行开展逆回购操作", "新股申购提示", "北向资金净流入", "多家公司发布业绩预告")));
    }

    private static List<String> texts(Activity hexin) {
        View node = StartTest.find(hexin.getWindow().getDecorView(), TZCKZixunNodeQs.class);
        return node == null ? List.of() : StartMain.texts(node);
    }
}
