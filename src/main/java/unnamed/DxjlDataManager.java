package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The alerts kept between replies: one manager for the whole market, whose filter picks the self stocks' alerts, and
 * one for the self stocks, which keeps only theirs, newest first.
 */
public class DxjlDataManager {
    private static final DxjlDataManager ALL = new DxjlDataManager(false);
    private static final DxjlDataManager SELF_STOCK = new DxjlDataManager(true);

    private final boolean selfStocksOnly;

    private List<DxjlItem> dataList = new ArrayList<DxjlItem>();

    private DxjlDataManager(boolean selfStocksOnly) {
        this.selfStocksOnly = selfStocksOnly;
    }

    public static DxjlDataManager getAllManager() {
        return ALL;
    }

    public static DxjlDataManager getSelfStockManager() {
        return SELF_STOCK;
    }

    /** The alerts of newList that are about a self stock. */
    public List<DxjlItem> filterData(List<DxjlItem> newList) {
        List<DxjlItem> list = new ArrayList<DxjlItem>();
        if (newList != null) {
            for (DxjlItem item : newList) {
                if (MiddlewareProxy.isSelfStock(item.getStockCode(), item.getMarketId())) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /** Puts newList before the kept alerts, once each, keeping at most maxCount; returns the kept list. */
    public List<DxjlItem> mergeData(List<DxjlItem> newList, int maxCount) {
        LinkedHashSet<DxjlItem> merged = new LinkedHashSet<DxjlItem>();
        if (newList != null) {
            merged.addAll(selfStocksOnly ? filterData(newList) : newList);
        }
        merged.addAll(dataList);
        dataList = new ArrayList<DxjlItem>(merged);
        if (dataList.size() > maxCount) {
            dataList = new ArrayList<DxjlItem>(dataList.subList(0, maxCount));
        }
        return dataList;
    }

    public List<DxjlItem> getDataList() {
        return dataList;
    }
}
