package com.evtanix.plat.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.evtanix.android.weituo.component.WithDrawals;
import com.evtanix.android.weituo.gznhg.WithDrawalsContainer;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.RequestManager2;

/**
 * Job 61: bond reverse repo, the repo cancel page (page 975). With no repo order open the trade server answers its
 * list query with an empty table, and the page tells the user there is nothing to cancel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BondRepoTest {

    @Test
    public void anEmptyOrderListSaysThereIsNothingToCancel() throws Exception {
        View window = MarginTradeTest.open(975);
        assertNotNull("the repo cancel page shows", StartTest.find(window, WithDrawalsContainer.class));
        WithDrawals list = (WithDrawals) StartTest.find(window, WithDrawals.class);

        StuffTableStruct none = new StuffTableStruct(0, WithDrawals.ids.length);
        for (int i = 0; i < WithDrawals.ids.length; i++) {
            none.setColumn(i, WithDrawals.ids[i], "", 0x2000, new String[0], new int[0]);
        }
        RequestManager2.dispatch(RequestManager2.getInstanceId(list), none);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> texts = new ArrayList<>();
        StartMain.collectTexts(list, texts);
        assertTrue("the empty list is explained: " + texts, texts.contains(list.getResources().getString(R.string.weituo_no_chedan)));
    }
}
