package com.evtanix.plat.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.weituo.bjhg.RePurChaseStopPage;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 62: quoted repo, stopping a contract's automatic renewal (frame 2983, page 289). The page lists the account's
 * renewing contracts as the trade server answers its query (2983/2007, rows 0..14); tapping one asks the user to
 * confirm the stop, naming the product.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuotedRepoTest {

    @Test
    public void tappingAContractAsksToStopItsRenewal() throws Exception {
        View window = MarginTradeTest.open(2983);
        RePurChaseStopPage page = (RePurChaseStopPage) StartTest.find(window, RePurChaseStopPage.class);
        assertNotNull("the renewal stop list shows", page);

        StuffTableStruct reply = new StuffTableStruct(1, 5);
        int[] ids = {2102, 2103, 2278, 2139, 2130};
        String[] heads = {"产品代码", "产品名称", "到期日期", "委托日期", "成交编号"};
        String[] values = {"205001", "报价回购7天", "20261220", "20261213", "A1001"};
        for (int i = 0; i < ids.length; i++) {
            reply.setColumn(i, ids[i], heads[i], 0x2000, new String[] {values[i]}, new int[] {0});
        }
        page.receive(reply);
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) StartTest.find(page, ColumnDragableListView.class);
        assertTrue("the contract is listed", list.getAdapter().getCount() >= 1);
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a tap asks for confirmation", dialog);
        List<String> texts = new ArrayList<>();
        StartMain.collectTexts(dialog.getWindow().getDecorView(), texts);
        assertTrue("the dialog names the stop and the product: " + texts,
                texts.contains("停止续做确认") && texts.toString().contains("205001"));
    }
}
