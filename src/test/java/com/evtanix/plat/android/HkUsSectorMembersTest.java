package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.evtanix.android.component.hangqing.hkus.HkUsBankuaiGeguContainer;
import com.evtanix.android.component.hangqing.hkus.HkUsBankuaiGeguRefreshView;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.GotoFrameAction;
import unnamed.StockItemExtra;
import unnamed.SubStateMessage;

/**
 * Job 21: an HK sector's members (page 412) list the sector's stocks, the strongest first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HkUsSectorMembersTest {

    @Rule
    public QuoteServerRule quotes = new QuoteServerRule();

    @Test
    public void hkSectorListsItsStocks() throws Exception {
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 30, StartMain::authed);
        StockItemExtra sector = new StockItemExtra("互联网", "HK0001", "");
        sector.setIndex(4098);
        GotoFrameAction action = new GotoFrameAction(1, 412);
        action.setParam(new SubStateMessage(1, sector));
        MiddlewareProxy.executorAction(action);
        StartMain.idle(hexin, 10, a -> MiddlewareProxy.getCurrentPageId() == 412);
        HkUsBankuaiGeguContainer page = (HkUsBankuaiGeguContainer) StartTest.find(hexin.getWindow().getDecorView(), HkUsBankuaiGeguContainer.class);
        assertNotNull("the sector's members show", page);
        HkUsBankuaiGeguRefreshView list = page.findViewById(R.id.hkus_bankuai_refresh_container);
        StartMain.idle(hexin, 20, a -> names(list).size() == 2);
        assertEquals("the sector's stocks, the strongest first", List.of("腾讯控股", "美团-W"), names(list));
    }

    private static List<String> names(HkUsBankuaiGeguRefreshView list) {
        String[] names = list.getModel() == null ? null : list.getModel().getValuesById(55);
        return names == null ? List.of() : Arrays.asList(names);
    }
}
