package com.evtanix.plat.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.weituo.rzrq.RzrqJcCd;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 56: refinancing lending, withdrawing a lending order (frame 3154, page 613). The page lists the day's lending
 * orders as the trade server answers its query (3154/20394); tapping one asks the user to confirm the withdrawal,
 * naming the product and the contract that the withdrawal (3154/20396, controls 36760/36761) sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RefinancingLendTest {

    @Test
    public void tappingALendingOrderAsksToWithdrawIt() throws Exception {
        View window = MarginTradeTest.open(3154);
        RzrqJcCd page = (RzrqJcCd) StartTest.find(window, RzrqJcCd.class);
        assertNotNull("the lending withdrawal list shows", page);

        StuffTableStruct reply = new StuffTableStruct(1, 5);
        int[] ids = {2102, 2135, 2109, 2126, 2120};
        String[] heads = {"证券代码", "合同编号", "操作", "委托数量", "委托编号"};
        String[] values = {"600000", "H20261213", "出借", "1000", "W77"};
        for (int i = 0; i < ids.length; i++) {
            reply.setColumn(i, ids[i], heads[i], 0x2000, new String[] {values[i]}, new int[] {0});
        }
        page.receive(reply);
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) StartTest.find(page, ColumnDragableListView.class);
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a tap asks to confirm the withdrawal", dialog);
        List<String> texts = new ArrayList<>();
        StartMain.collectTexts(dialog.getWindow().getDecorView(), texts);
        assertTrue("the dialog names the product and the contract: " + texts,
                texts.toString().contains("600000") && texts.toString().contains("H20261213"));
    }
}
