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
    /** The sectors' alerts (the stock page's alert block, its sectors tab). */
    private static final DxjlDataManager SECTOR = new DxjlDataManager(false);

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

    public static DxjlDataManager getSectorManager() {
        return SECTOR;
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

    /** Keeps list (none for null) as the kept alerts. */
    public void setDataList(List<DxjlItem> list) {
        dataList = list != null ? new ArrayList<DxjlItem>(list) : new ArrayList<DxjlItem>();
    }

    /** newList before cache, once each; on the self stocks' tab (barType 1) only newList's self stock alerts. */
    public static List<DxjlItem> mergeCache(List<DxjlItem> cache, List<DxjlItem> newList, int barType) {
        LinkedHashSet<DxjlItem> merged = new LinkedHashSet<DxjlItem>();
        if (newList != null) {
            merged.addAll(barType == 1 ? SELF_STOCK.filterData(newList) : newList);
        }
        if (cache != null) {
            merged.addAll(cache);
        }
        return new ArrayList<DxjlItem>(merged);
    }
}
