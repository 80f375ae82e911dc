package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.weituo.dzjy.BlockTradingWTQuery;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 67: block trading's order query (frame 3887, page 927). The page shows its date range and lists the block
 * orders of the trade server's reply.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BlockTradingTest {

    @Test
    public void orderQueryListsTheBlockOrders() throws Exception {
        View window = MarginTradeTest.open(3887);
        BlockTradingWTQuery page = (BlockTradingWTQuery) StartTest.find(window, BlockTradingWTQuery.class);
        assertNotNull("the block order query shows", page);
        assertEquals("the range is dates", 8, ((android.widget.TextView) page.findViewById(R.id.history_end)).getText().length());

        StuffTableStruct orders = new StuffTableStruct(1, 4);
        int[] ids = {2102, 2103, 2127, 2126};
        String[] heads = {"证券代码", "证券名称", "委托价格", "委托数量"};
        String[] values = {"600000", "浦发银行", "10.20", "300000"};
        for (int i = 0; i < ids.length; i++) {
            orders.setColumn(i, ids[i], heads[i], 0x2000, new String[] {values[i]}, new int[] {0});
        }
        page.receive(orders);
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) StartTest.find(page, ColumnDragableListView.class);
        assertEquals("one order listed", 1, list.getAdapter().getCount());
        assertEquals("the order's stock", "浦发银行", page.getModel().getValueById(0, 2103));
    }
}
