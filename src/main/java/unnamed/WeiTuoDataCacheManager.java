/*
 * Keeps account data of four kinds in a map keyed by the TYPE_ constants. Each incoming item is
 * merged against the cached one, and items are saved as serialized files keyed by user, type, qsid
 * and source id. updateItem routes an item to its merge method. That method compares it with
 * isChanage, copies snapshot ids so related items line up, invalidates dependent items and sets
 * the inherited dirty flag. updateItems stores a TYPE_ZHZC/TYPE_DRCJ pair at once. Readers use
 * getDataItem and getSyncedItems, which can hide data while dirty. loadFromDisk fills the map, and
 * writes run on ThreadPool.
 */
package unnamed;

import com.evtanix.android.weituo.component.WeiTuoChicangStockListNew;
import com.evtanix.android.weituo.data.AbsWTDataItem;
import com.evtanix.android.weituo.data.WTCCLBDataItem;
import com.evtanix.android.weituo.data.WTCDLBDataItem;
import com.evtanix.android.weituo.data.WTDRCJDataItem;
import com.evtanix.android.weituo.data.WTZHZCDataItem;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 委托数据缓存
 */
public class WeiTuoDataCacheManager extends BaseDataCache implements StockListDataSource.DataCallback {

    private static final String TAG = "WTDataCacheManager";

    /**
     * 持仓列表
     */
    public static final int TYPE_CCLB = 1;

    /**
     * 资产负债
     */
    public static final int TYPE_ZHZC = 2;

    /**
     * 查冻结列表
     */
    public static final int TYPE_CDLB = 3;

    /**
     * 当日成交
     */
    public static final int TYPE_DRCJ = 4;

    /**
     * Ten minutes, 10 * 60 * 1000 = 600000 ms; isExpired compares elapsed time against it.
     */
    private static final long CACHE_VALID_MILLIS = 10 * 60 * 1000;

    /**
     * Key为TYPE_CCLB,TYPE_ZHZC,TYPE_CDLB,TYPE_DRCJ
     */
    private Map<Integer, AbsWTDataItem> dataItems = new Hashtable<>();

    /**
     * Null disables loadFromDisk and saveItemAsync. Otherwise its source id is part of every cache
     * file key.
     */
    private GgtShiZhiSource dataSource = null;

    /**
     * The receiver last looked up by getStockListItems. notifyDataArrival clears its pending flag
     * when it is a WeiTuoChicangRequest.
     */
    public ServerDataClient currentRequest = null;

    public WeiTuoDataCacheManager(GgtShiZhiSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Rows come back only when the cached item for requestType is a WTCCLBDataItem; any other
     * cached item with a table yields an empty list. With no cached table it starts a request and
     * returns the empty list at once, so the data shows up only on a later call. An empty cols
     * makes buildStockList return null.
     */
    @Override
    public List<WeiTuoChicangStockListNew.StockListItem> getStockListItems(int weituoType, int requestType) {
        List<WeiTuoChicangStockListNew.StockListItem> itemList = new ArrayList<>();
        // Goes through getDataItem, so a dirty cache, a logged-out account or both MiddlewareProxy
        // flags off all count as missing data and lead to a request.
        AbsWTDataItem item = getDataItem(requestType);
        StuffTableStruct tableStruct = null;
        if (item != null && item.getData() != null) {
            tableStruct = item.getData();
        }

        if (tableStruct != null) {
            int[] cols = WeiTuoDataRegistry.getColumnIndexes(weituoType);
            if (item instanceof WTCCLBDataItem) {
                //该类型数据在缓存中
                itemList = buildStockList(tableStruct, cols);
            }

        } else {
            //缓存中没有相应的数据，进行请求
            ServerDataClient dataReceiver = WeiTuoDataRegistry.getDataReceiver(weituoType);
            // currentRequest is replaced even when no request is issued, so notifyDataArrival acts
            // on the latest receiver.
            currentRequest = dataReceiver;
            // The inherited requested flag makes this one-shot: once set, later cache misses only
            // update currentRequest. Only WeiTuoChicangRequest receivers are registered and asked
            // to load.
            if (currentRequest != null && !requested && currentRequest instanceof WeiTuoChicangRequest) {
                ((WeiTuoChicangRequest)currentRequest).register(this);
                currentRequest.request();
                requested = true;
            }
        }
        return itemList;
    }

    /**
     * Null is the miss signal: getStockListItems then requests data, and getCacheSyncTime returns
     * 0.
     */
    @Override
    public synchronized AbsWTDataItem getDataItem(int requestType) {
        // Cached data is returned only when it is not dirty, the account is logged in and either
        // MiddlewareProxy flag (cost line, buy/sell points) is on.
        if (!dirty && WeituoAccountManager.getInstance().getAccountCache().isLoggedIn()
                && (MiddlewareProxy.supportTechCostLine() || MiddlewareProxy.supportSBPoint())) {
            return dataItems.get(requestType);
        }

        return null;
    }

    /**
     * Returns the pair only when both TYPE_ZHZC and TYPE_DRCJ exist with the same snapshot id. For
     * example, 7 and 7 give a new two-entry map, while 7 and 8 give null. With validCheck true, a
     * dirty cache also gives null; with false, dirty is ignored.
     */
    @Override
    public synchronized Map<Integer, AbsWTDataItem> getSyncedItems(boolean validCheck) {
        Map<Integer, AbsWTDataItem> retMap = null;
        AbsWTDataItem zhzcItem = dataItems.get(TYPE_ZHZC);
        AbsWTDataItem drcjItem = dataItems.get(TYPE_DRCJ);
        if (zhzcItem != null && drcjItem != null && zhzcItem.getSnapshotId() == drcjItem.getSnapshotId()) {
            retMap = new Hashtable<>();
            retMap.put(TYPE_DRCJ, dataItems.get(TYPE_DRCJ));
            retMap.put(TYPE_ZHZC, dataItems.get(TYPE_ZHZC));
        }

        if (!validCheck || (validCheck && !dirty)) {
            return retMap;
        }
        return null;
    }

    /**
     * Returns early with nothing loaded when there is no data source, user info or user id. A file
     * is kept only if it deserializes to the class expected for its type, so a missing, oversized
     * or unreadable file leaves that type absent.
     */
    @Override
    public void loadFromDisk() {
        if (dataSource == null) {
            return;
        }
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo == null) {
            return;
        }
        String userId = userInfo.getUserId();
        if (userId == null) {
            return;
        }

        try {
            Object obj = readCacheFile(buildCacheKey(userId, TYPE_CCLB));
            if (obj instanceof WTCCLBDataItem) {
                dataItems.put(TYPE_CCLB, (WTCCLBDataItem)obj);
            }

            obj = readCacheFile(buildCacheKey(userId, TYPE_CDLB));
            if (obj instanceof WTCDLBDataItem) {
                WTCDLBDataItem item = (WTCDLBDataItem)obj;
                // An outdated TYPE_CDLB item stays cached with its table cleared, so its snapshot
                // id and sync time remain for later merges.
                if (!BaseDataCache.isValidTime(item.getLastSyncTime())) {
                    //查冻结不做一天以上的缓存
                    item.setData(null);
                }
                dataItems.put(TYPE_CDLB, item);
            }

            obj = readCacheFile(buildCacheKey(userId, TYPE_DRCJ));
            if (obj instanceof WTDRCJDataItem) {
                WTDRCJDataItem item = (WTDRCJDataItem)obj;
                dataItems.put(TYPE_DRCJ, item);
            }

            obj = readCacheFile(buildCacheKey(userId, TYPE_ZHZC));
            if (obj instanceof WTZHZCDataItem) {
                dataItems.put(TYPE_ZHZC, (WTZHZCDataItem)obj);
            }

        } catch (Exception e) {
            // readCacheFile logs its own errors. An exception reaching here stops the remaining
            // reads, while types already put stay loaded.
            e.printStackTrace();
        }
    }

    /**
     * The user id is fixed before scheduling, so the write goes to the key of the user current at
     * call time. The call is skipped silently when there is no data source, item, user info or
     * user id.
     */
    @Override
    public void saveItemAsync(final AbsWTDataItem dataItem) {
        if (dataSource == null || dataItem == null) {
            return;
        }
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo == null) {
            return;
        }
        final String userId = userInfo.getUserId();
        if (userId == null) {
            return;
        }

        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (dataItem != null) {
                    writeCacheOf(WeiTuoDataCacheManager.this, dataItem,
                            buildCacheKeyOf(WeiTuoDataCacheManager.this, userId, dataItem.getType()));
                }
            }
        });
    }

    @Override
    public synchronized void updateItem(AbsWTDataItem dataItem) {
        if (dataItem == null) {
            return;
        }

        // Stamped before merging and saving, so the written file carries this update's time.
        dataItem.setLastSyncTime(DateTimeHelper.getInstance().getCurrentTime());

        // The case label picks the cast, so an item whose getType does not match its class throws
        // ClassCastException. Unknown types skip merging but are still stored and saved below.
        switch (dataItem.getType()) {
            case TYPE_CCLB:
                mergeCclb((WTCCLBDataItem) dataItem);
                break;

            case TYPE_ZHZC:
                mergeZhzc((WTZHZCDataItem)dataItem);
                break;

            case TYPE_DRCJ:
                mergeDrcj((WTDRCJDataItem) dataItem);
                break;

            case TYPE_CDLB:
                mergeCdlb((WTCDLBDataItem)dataItem);
                break;

            default:
                break;
        }

        // Stored after merging, so the merge methods still see the previous item of this type in
        // dataItems.
        dataItems.put(dataItem.getType(), dataItem);

        // The worker serializes the ZHZC copy, while other types are written from the same
        // instance that stays in the map.
        if (dataItem instanceof WTZHZCDataItem) {
            //asyc data between main thread and asyc thread
            saveItemAsync(((WTZHZCDataItem) dataItem).copy());
        } else {
            saveItemAsync(dataItem);
        }
    }

    /**
     * Skips the merge methods. Both items get the same sync time, a fresh TYPE_CCLB item is built
     * from the ZHZC table and snapshot, all three are saved and dirty is cleared. A map missing
     * either key changes nothing.
     */
    @Override
    public synchronized void updateItems(Map<Integer, AbsWTDataItem> dataItems) {
        if (dataItems == null) {
            return;
        }

        //只更新资产负债，持仓查询，当日成交三项一块更新的情况
        AbsWTDataItem zhzcItem = dataItems.get(TYPE_ZHZC);
        AbsWTDataItem drcjItem = dataItems.get(TYPE_DRCJ);
        if (zhzcItem == null || drcjItem == null) {
            return;
        }

        long nowTimeMillis = DateTimeHelper.getInstance().getCurrentTime();
        zhzcItem.setLastSyncTime(nowTimeMillis);
        drcjItem.setLastSyncTime(nowTimeMillis);

        // The parameter shadows the field, hence this.dataItems. putAll copies every entry given,
        // including any other types.
        this.dataItems.putAll(dataItems);
        // The new TYPE_CCLB item shares the ZHZC table and snapshot id, so it matches the stored
        // pair.
        WTCCLBDataItem cclbItem = new WTCCLBDataItem();
        cclbItem.setSnapshotId(zhzcItem.getSnapshotId());
        cclbItem.setData(zhzcItem.getData());
        cclbItem.setLastSyncTime(nowTimeMillis);
        this.dataItems.put(TYPE_CCLB, cclbItem);

        saveItemAsync(zhzcItem);
        saveItemAsync(drcjItem);
        saveItemAsync(cclbItem);

        dirty = false;

    }

    /**
     * Only clears the request's pending flag; the delivered items are not cached here.
     */
    @Override
    public void notifyDataArrival(List<WeiTuoChicangStockListNew.StockListItem> stockListItems) {
        if (currentRequest instanceof WeiTuoChicangRequest) {
            ((WeiTuoChicangRequest)currentRequest).pending = false;
        }
    }

    @Override
    public void notifyDataUpdate(List<WeiTuoChicangStockListNew.StockListItem> items) {

    }

    /**
     * A cached TYPE_DRCJ item not marked as directly readable is re-read through getDataItem,
     * which may give null while dirty or logged out. Otherwise the raw map value is returned
     * without those checks, including null when absent.
     */
    public synchronized AbsWTDataItem getDrcjItem() {
        AbsWTDataItem drcjItem = dataItems.get(TYPE_DRCJ);
        if (drcjItem != null && !drcjItem.isCanGetFromCacheDirectly()) {
            return getDataItem(TYPE_DRCJ);
        }
        AmLog.logInfo(TAG, "cached drcj can get directly");
        return drcjItem;
    }

    /**
     * Clears dirty whatever the comparison gives. A changed TYPE_CCLB item makes the cached
     * TYPE_DRCJ need a refresh and drops TYPE_ZHZC, and the new item keeps its own snapshot id.
     */
    private void mergeCclb(WTCCLBDataItem dataItem) {
        //持仓列表
        WTCCLBDataItem cclbDataItem = (WTCCLBDataItem) dataItems.get(TYPE_CCLB);
        AbsWTDataItem drcjItem = dataItems.get(TYPE_DRCJ);

        dirty = false;


        if (dataItem.isChanage(cclbDataItem)) {
            if (drcjItem != null) {
                drcjItem.setCanGetFromCacheDirectly(false);
                drcjItem.setNeedRefresh(true);
            }

            //将资产负债设置为失效
            dataItems.remove(TYPE_ZHZC);
            return;
        }

        //处理缓存数据展示
        if (cclbDataItem != null && isRefreshEnabled()) {
            // With refresh enabled, unchanged data keeps the cached snapshot id and display data,
            // so what is shown stays as before.
            dataItem.setSnapshotId(cclbDataItem.getSnapshotId());
            dataItem.setDisplayDatas(cclbDataItem.getDisplayDatas());
        }
    }

    /**
     * Clears dirty. A changed item invalidates the cached TYPE_DRCJ and keeps its own snapshot id;
     * an unchanged one inherits the cached id. Either way TYPE_CCLB is then aligned to the same
     * table and snapshot.
     */
    private void mergeZhzc(WTZHZCDataItem dataItem) {
        AbsWTDataItem drcjItem = dataItems.get(TYPE_DRCJ);
        WTZHZCDataItem zhzcDataItem = (WTZHZCDataItem) dataItems.get(TYPE_ZHZC);
        dirty = false;

        if (dataItem.isChanage(zhzcDataItem)) {
            //将当日成交设置为失效
            if (drcjItem != null) {
                drcjItem.setCanGetFromCacheDirectly(false);
                drcjItem.setNeedRefresh(true);
            }
        } else if (zhzcDataItem != null) {
            dataItem.setSnapshotId(zhzcDataItem.getSnapshotId());
        }

        // An existing TYPE_CCLB item is changed in place, and a new one gets no sync time.
        // updateItem saves only the ZHZC copy, so this TYPE_CCLB state stays in memory.
        WTCCLBDataItem cclbItem = (WTCCLBDataItem) dataItems.get(TYPE_CCLB);
        if (cclbItem != null) {
            cclbItem.setData(dataItem.getData());
            cclbItem.setSnapshotId(dataItem.getSnapshotId());
        } else {
            cclbItem = new WTCCLBDataItem();
            cclbItem.setSnapshotId(dataItem.getSnapshotId());
            cclbItem.setData(dataItem.getData());
        }

        dataItems.put(TYPE_CCLB, cclbItem);
    }

    /**
     * A changed TYPE_DRCJ marks the cache dirty, so getDataItem returns null until a later merge
     * or updateItems clears it. For unchanged data, taking the TYPE_ZHZC snapshot id lets
     * getSyncedItems pair the two.
     */
    private void mergeDrcj(WTDRCJDataItem dataItem) {
        if (dataItem.isChanage(dataItems.get(TYPE_DRCJ))) {
            //数据发生变化
            dirty = true;
            //需要重新判断资产负债是否要查询
            return;
        }

        AbsWTDataItem drcjItem = dataItems.get(TYPE_DRCJ);
        AbsWTDataItem zhzcItem = dataItems.get(TYPE_ZHZC);
        // Example: cached ZHZC snapshot is 7 and the incoming DRCJ is 5. Since 7 >= 5, the DRCJ
        // takes 7 and must be re-read through getDataItem.
        if (zhzcItem != null && zhzcItem.getSnapshotId() >= dataItem.getSnapshotId()) {
            //资产负债数据新于当日成交数据，则直接取当前数据
            dirty = false;
            dataItem.setCanGetFromCacheDirectly(false);
            dataItem.setSnapshotId(zhzcItem.getSnapshotId());

        } else if (zhzcItem != null && drcjItem != null && zhzcItem.getSnapshotId() < dataItem.getSnapshotId() &&
                zhzcItem.getSnapshotId() == drcjItem.getSnapshotId()) {
            //资产负债数据快照与当日成交数据快照相同，该情况意味着，当日成交数据为页面发起的最新请求数据
            dirty = false;
            //需要重新判断资产负债是否要查询
            dataItem.setCanGetFromCacheDirectly(false);
            // Example: ZHZC is 4, cached DRCJ is 4 and the incoming DRCJ is 6, so the incoming
            // item takes 4. With no ZHZC, or a cached DRCJ on another snapshot, neither branch
            // runs and dirty keeps its value.
            dataItem.setSnapshotId(zhzcItem.getSnapshotId());
        }
    }

    /**
     * A changed item marks the cache dirty, invalidates TYPE_DRCJ and drops TYPE_ZHZC and
     * TYPE_CCLB so they must be fetched again. Unchanged data inherits the cached snapshot id and
     * leaves dirty as is.
     */
    private void mergeCdlb(WTCDLBDataItem dataItem) {
        WTCDLBDataItem cdlbCacheItem = (WTCDLBDataItem)dataItems.get(TYPE_CDLB);
        AbsWTDataItem drcjItem = dataItems.get(TYPE_DRCJ);
        if (dataItem.isChanage(cdlbCacheItem)) {
            dirty = true;
            //将当日成交设置为失效
            if (drcjItem != null) {
                drcjItem.setCanGetFromCacheDirectly(false);
                drcjItem.setNeedRefresh(true);
            }

            //将资产负债设置为失效
            dataItems.remove(TYPE_ZHZC);

              dataItems.remove(TYPE_CCLB);
        } else if (cdlbCacheItem != null) {
            dataItem.setSnapshotId(cdlbCacheItem.getSnapshotId());
        }
    }

    /**
     * A non-positive lastSyncTime counts as valid. Otherwise the result is false only when the
     * stamp is not expired and one of the three DateTimeHelper checks holds. For example, a stamp
     * 5 minutes old outside trade time gives false, while one 15 minutes old gives true.
     */
    public boolean isCacheValid(long lastSyncTime) {
        boolean valid = true;
        if (lastSyncTime > 0) {
            DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
            if ((!dateTimeHelper.isTradeTime() || !dateTimeHelper.isSameDay(lastSyncTime)
                    || dateTimeHelper.isSameDay(System.currentTimeMillis())) && !isExpired(lastSyncTime)) {
                valid = false;
            }
        }
        return valid;
    }

    /**
     * Non-positive stamps never expire. Example: 600001 ms elapsed gives true, and exactly 600000
     * gives false.
     */
    public Boolean isExpired(long lastSyncTime) {
        if (lastSyncTime <= 0) {
            return false;
        }
        return System.currentTimeMillis() - lastSyncTime > CACHE_VALID_MILLIS;
    }

    /**
     * 取缓存中对应类型数据的同步时间，无数据时返回0
     */
    public long getCacheSyncTime(int dataType) {
        // TYPE_CCLB and TYPE_ZHZC go through getDataItem and also need a table. TYPE_DRCJ counts
        // only when getSyncedItems(true) pairs it with TYPE_ZHZC. TYPE_CDLB and unknown types give
        // 0.
        switch (dataType) {
            case TYPE_CCLB: {
                AbsWTDataItem cclbItem = (WTCCLBDataItem) getDataItem(TYPE_CCLB);
                if (cclbItem != null && cclbItem.getData() != null) {
                    return cclbItem.getLastSyncTime();
                }
                break;
            }

            case TYPE_ZHZC: {
                AbsWTDataItem zhzcItem = (WTZHZCDataItem) getDataItem(TYPE_ZHZC);
                if (zhzcItem != null && zhzcItem.getData() != null) {
                    return zhzcItem.getLastSyncTime();
                }
                break;
            }

            case TYPE_DRCJ: {
                Map<Integer, AbsWTDataItem> syncedItems = getSyncedItems(true);
                if (syncedItems != null) {
                    AbsWTDataItem drcjItem = syncedItems.get(TYPE_DRCJ);
                    if (drcjItem != null) {
                        return drcjItem.getLastSyncTime();
                    }
                }
                break;
            }

            default:
                break;
        }
        return 0L;
    }

    /**
     * TYPE_DRCJ is not considered. Equal times return the ZHZC value, so 0 means neither type has
     * usable data.
     */
    public long getLatestCacheSyncTime() {
        long cclbSyncTime = getCacheSyncTime(TYPE_CCLB);
        long zhzcSyncTime = getCacheSyncTime(TYPE_ZHZC);
        if (cclbSyncTime > zhzcSyncTime) {
            return cclbSyncTime;
        }
        return zhzcSyncTime;
    }

    /**
     * A null key makes readCacheFile and writeCacheFile do nothing. qsid is read from config on
     * each call. dataSource must be non-null here, which loadFromDisk and saveItemAsync check
     * first.
     */
    private String buildCacheKey(String userId, int dataType) {
        if (userId == null) {
            return null;
        }

        String qsid = new ConfigReader(HexinApplication.getInstance()).getValue("qsid");
        return buildKey(userId, dataType, qsid, dataSource.getSourceId());
    }

    //--------------[cache file opt]---------------------

    public static String buildCacheKeyOf(WeiTuoDataCacheManager dataCacheManager, String userId, int dataType) {
        // Forwards to the private buildCacheKey for the saveItemAsync worker.
        return dataCacheManager.buildCacheKey(userId, dataType);
    }

    public static void writeCacheOf(WeiTuoDataCacheManager dataCacheManager, Object itemObj, String cacheFileName) {
        dataCacheManager.writeCacheFile(itemObj, cacheFileName);
    }

    /**
     * Files live in the wt_cache folder of the app cache directory, named by the key. Returns null
     * for a null key, a missing file, a file over 200 * 1024 = 204800 bytes (which is also
     * deleted), or any logged read or deserialization error.
     */
    private Object readCacheFile(String cacheFileName) {
        if (cacheFileName == null) {
            return null;
        }
        String cacheFilePath = HexinApplication.getInstance().getCacheDir() + File.separator
                + "wt_cache" + File.separator + cacheFileName;

        File cachefile = new File(cacheFilePath);
        if (!cachefile.exists()) {
            return null;
        }

        FileInputStream inputStream = null;
        ObjectInputStream objectInputStream = null;
        Object retObj = null;
        try {
            inputStream = new FileInputStream(cacheFilePath);

            // available() serves as the file size here. The early return still runs the finally
            // block, which closes the stream.
            if (inputStream.available() > 200 * 1024) {
                //大于200k的先不考虑了
                cachefile.delete();
                return null;
            }

            // Any serializable class may come back, so callers check the result with instanceof.
            objectInputStream = new ObjectInputStream(inputStream);
            retObj = objectInputStream.readObject();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return retObj;
    }

    /**
     * Overwrites any existing file for the key. Only IOException is caught, which includes
     * NotSerializableException, so such failures are just logged.
     */
    private void writeCacheFile(Object itemObject, String cacheFileName) {
        if (cacheFileName == null) {
            return;
        }

        String cacheFilePath = HexinApplication.getInstance().getCacheDir() + File.separator
                + "wt_cache" + File.separator + cacheFileName;

        // The directory must exist before FileOutputStream opens the file, or the open fails with
        // FileNotFoundException.
        ensureCacheDir();

        FileOutputStream outputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            outputStream = new FileOutputStream(cacheFilePath);
            objectOutputStream = new ObjectOutputStream(outputStream);
            objectOutputStream.writeObject(itemObject);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * mkdirs also creates missing parents. Its result is unchecked, so a failure shows up as the
     * open error in writeCacheFile.
     */
    private void ensureCacheDir() {
        String cacheDirPath = HexinApplication.getInstance().getCacheDir() + File.separator
                + "wt_cache";
        File cacheDir = new File(cacheDirPath);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * Read from the account cache on each call, so a change affects the next mergeCclb.
     */
    private boolean isRefreshEnabled() {
        return WeituoAccountManager.getInstance().getAccountCache().isRefreshEnabled();
    }

    /**
     * Builds one StockListItem per table row, filling only the columns in cols. Returns null for
     * null data or an empty cols. The cast requires responseData to be a StuffTableStruct.
     */
    public List<WeiTuoChicangStockListNew.StockListItem> buildStockList(ResponseData responseData, int[] cols) {
        if (responseData == null || ParamTypeHelper.intArrayLength(cols) <= 0) {
            return null;
        }
        StuffTableStruct stuffTableStruct = (StuffTableStruct) responseData;

        List<WeiTuoChicangStockListNew.StockListItem> itemList = new ArrayList<>();
        int row = stuffTableStruct.getRow();
        for (int i = 0; i < row; i++) {
            WeiTuoChicangStockListNew.StockListItem listItem = new WeiTuoChicangStockListNew.StockListItem();
            for (int j = 0; j < cols.length; j++) {
                String[] vsArray = stuffTableStruct.getData(cols[j]);
                int[] csArray = stuffTableStruct.getDataColor(cols[j]);
                String value = null;
                int color = -1;
                // A column array shorter than the row count leaves the value null, while a null
                // entry becomes an empty string. For example, with 3 rows and a 2-entry column,
                // row index 2 gets null. Missing colors stay -1.
                if (ParamTypeHelper.objectArrayLength(vsArray) > i) {
                    value = vsArray[i];
                    if (value == null) {
                        value = "";
                    }
                }
                if (ParamTypeHelper.intArrayLength(csArray) > i) {
                    color = csArray[i];
                }
                listItem.setValue(cols[j], value, color);
            }
            itemList.add(listItem);
        }
        return itemList;
    }
}
