package com.evtanix.plugininterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import unnamed.CapitalManager.TableRow2;

/** The holdings' profit calculation that the capital manager hands its table rows to. */
public interface WeiTuoCalculateUtilInterface {
    ChiCangYingKuiResult calculateChiCangData(List<TableRow2> tableRows, ArrayList<StockListModel> stockModels,
            Vector<DRCJModel> todayDeals, boolean isNeedCalculateCost);
}
