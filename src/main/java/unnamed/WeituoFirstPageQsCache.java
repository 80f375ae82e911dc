/*
 * Singleton cache of first-page configuration items, held in a volatile collection that
 * replaceItems swaps whole. loadItems reads the JSON from the app cache directory, falls back to a
 * bundled asset, preloads images for entry-list items (tid 9) and routes items by tid to a
 * FirstPageDataListener. The two fetch methods download the same JSON on a pool thread and compare
 * it with the current items by string form; when it differs they start image downloads and rewrite
 * the cache file, and with a listener they also replace the items and notify. It also parses
 * jump-url bean arrays and reports when their images are present.
 */
package unnamed;

import android.os.Handler;
import android.text.TextUtils;

import com.evtanix.android.component.firstpage.qs.EntryListQs;
import com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.ums.UmsEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeituoFirstPageQsCache {

    /**
     * JSON keys read by parseJsonItems; the top level carries time, downloadurl and a content
     * array whose objects hold the per-item keys.
     */
    private static final String KEY_TIME = "time";
    private static final String KEY_VERSION = "version";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_TID = "tid";
    private static final String KEY_OP = "op";
    private static final String KEY_SID = "sid";
    private static final String KEY_DATA = "data";
    /**
     * The same name is used under firstpage/ both in the assets and in the cache directory.
     */
    private static final String CACHE_FILE_NAME = "weituo_firstpage_qs.txt";
    private static final String KEY_URL = "url";
    private static final String KEY_TITLE = "title";
    private static final String KEY_POSITION = "position";
    private static final String KEY_ICON_URL = "iconurl";
    private static final String KEY_DOWNLOAD_URL = "downloadurl";
    private static final String KEY_TJID = "tjid";
    private static final String KEY_TITLE_URL = "titleurl";
    /**
     * Both are overwritten by any parse carrying those keys, including fetched data whose items
     * are then not applied.
     */
    private long lastUpdateTime = 0;
    private String downloadUrl = null;
    private static WeituoFirstPageQsCache instance;

    /**
     * Volatile so other threads see the reference replaceItems installs; addItem and clearItems
     * instead change the current set in place.
     */
    public volatile Collection<FirstPageItem> items;

    /**
     * Order-insensitive match by toString: sizes must be equal and each old item needs a new one
     * with equal string form, each lookup a linear scan. Null or empty on either side counts as
     * different, so an empty current cache always takes fetched data.
     */
    private boolean isSameItems(Collection<FirstPageItem> newItems, Collection<FirstPageItem> oldItems) {
        if (newItems == null || newItems.isEmpty() || oldItems == null || oldItems.isEmpty() || newItems.size() != oldItems.size()) {
            return false;
        }

        for (FirstPageItem oldItem : oldItems) {
            boolean found = false;
            for (FirstPageItem newItem : newItems) {
                if (TextUtils.equals(oldItem.toString(), newItem.toString())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    // The result reflects the last entry-list item only
    private boolean allEntriesAvailable(Collection<FirstPageItem> items) {
        // Reset at each tid-9 item, so a later entry list that parses empty gives false even if an
        // earlier one was fully downloaded; no tid-9 item at all also gives false.
        boolean allDown = false;
        for (FirstPageItem item : items) {
            if (item.tid == 9) {
                allDown = false;
                ArrayList<EntryListQs.Item> itemList = EntryListQs.parseAndFilterItems(item.data);
                if (itemList != null && itemList.size() != 0) {
                    allDown = true;
                    // One image not yet downloaded settles this list as unavailable.
                    for (EntryListQs.Item entry : itemList) {
                        if (!ImageLoader.getInstance().isDownloaded(HexinApplication.getInstance(), entry.imgUrl)) {
                            allDown = false;
                            break;
                        }
                    }
                }
            }
        }
        return allDown;
    }

    private boolean applyEntryFilter(Collection<FirstPageItem> items, boolean cacheOnly) {
        if (items == null || items.isEmpty()) {
            return false;
        }
        // Only the first tid-9 item whose list parses non-empty is acted on; its images go to
        // downloadEntryImages and that result is returned. Empty lists are skipped, and no match
        // returns false.
        for (FirstPageItem item : items) {
            if (item.tid == 9) {
                ArrayList<EntryListQs.Item> itemList = EntryListQs.parseAndFilterItems(item.data);
                if (itemList == null || itemList.size() == 0) {
                    continue;
                }
                return ImageLoader.getInstance().downloadEntryImages(itemList, cacheOnly);
            }
        }
        return false;
    }

    private WeituoFirstPageQsCache() {
    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized WeituoFirstPageQsCache getInstance() {
        if (instance == null) {
            instance = new WeituoFirstPageQsCache();
        }
        return instance;
    }

    /**
     * Unlike applyEntryFilter, preloads images for every tid-9 item with a non-empty list, not
     * only the first; loadItems calls it after reading.
     */
    private void refreshEntries() {
        Collection<FirstPageItem> items = getItems();
        if (items == null || items.isEmpty()) {
            return;
        }
        for (FirstPageItem item : items) {
            if (item.tid == 9) {
                ArrayList<EntryListQs.Item> itemList = EntryListQs.parseAndFilterItems(item.data);
                if (itemList == null || itemList.size() == 0) {
                    continue;
                }
                ImageLoader.getInstance().preloadEntryImages(itemList);
            }
        }
    }

    /**
     * Fallback source for loadItems; true only when the asset parses into at least one item, which
     * then replaces the current items.
     */
    private boolean readFromAssets() {
        String jsonString = HexinUtils.readStringFromAssets(
                HexinApplication.getInstance().getAssets(),
                "firstpage" + File.separator + CACHE_FILE_NAME);
        if (jsonString != null && !"".equals(jsonString)) {
            Collection<FirstPageItem> parsedItems = parseJsonItems(jsonString);
            if (parsedItems != null && !parsedItems.isEmpty()) {
                replaceItems(parsedItems);
                return true;
            }
        }
        return false;
    }

    private boolean readFromCache() {
        File cacheDir = HexinApplication.getInstance().getCacheDir().getAbsoluteFile();
        // Creates the cache directory if it is missing; an absent or empty file, or JSON without
        // items, returns false so loadItems falls back to the asset.
        if (!new File(cacheDir.getAbsolutePath()).exists()) {
            HexinApplication.getInstance().getCacheDir().mkdirs();
        }
        String cacheContent = HexinUtils.readStringCache(
                new File(cacheDir.getAbsolutePath() + File.separator + 
                        "firstpage" + File.separator + CACHE_FILE_NAME));
        if (TextUtils.isEmpty(cacheContent)) {
            return false;
        }
        Collection<FirstPageItem> parsedItems = parseJsonItems(cacheContent);
        if (parsedItems != null && !parsedItems.isEmpty()) {
            replaceItems(parsedItems);
            return true;
        }
        return false;
    }

    private void notifyListeners(FirstPageDataListener listener, Collection<FirstPageItem> items) {
        if (listener == null || items == null) {
            return;
        }
        // Routes each item by tid: 10 to list data, 9 to entry-list data, 20 to grid data; other
        // tids are dropped. Items come from a HashSet, so calls do not follow JSON order.
        for (FirstPageItem item : items) {
            if (item.tid == 10) {
                listener.notifyListDataArrive(item.data);
            } else if (item.tid == 9) {
                listener.notifyEntryListDataArrive(item.data);
            } else if (item.tid == 20) {
                listener.notifyGridListDataArrive(item.data);
            }
        }
    }

    /**
     * Null for empty input, JSON without a content key, or a JSONException, which is only logged;
     * otherwise a HashSet of items, empty when the content array is empty.
     */
    private Collection<FirstPageItem> parseJsonItems(String jsonString) {
        if (jsonString == null || "".equals(jsonString)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // These two fields are set as a side effect before the items are even read.
            if (jsonObject.has(KEY_TIME)) {
                lastUpdateTime = jsonObject.optLong(KEY_TIME);
            }
            if (jsonObject.has(KEY_DOWNLOAD_URL)) {
                downloadUrl = jsonObject.getString(KEY_DOWNLOAD_URL);
            }
            if (jsonObject.has(KEY_CONTENT)) {
                JSONArray contentArray = jsonObject.getJSONArray(KEY_CONTENT);
                // A HashSet drops items equal under FirstPageItem's equality and loses array
                // order; position is parsed per item for ordering.
                Collection<FirstPageItem> items = new HashSet<>();
                for (int i = 0; i < contentArray.length(); i++) {
                    // The catch sits outside the loop, so one element that is not an object
                    // discards the whole parse.
                    JSONObject itemObject = contentArray.getJSONObject(i);
                    FirstPageItem item = new FirstPageItem();
                    if (itemObject.has(KEY_ICON_URL)) {
                        item.iconUrl = itemObject.getString(KEY_ICON_URL);
                    }
                    if (itemObject.has(KEY_POSITION)) {
                        item.position = itemObject.optInt(KEY_POSITION);
                    }
                    if (itemObject.has(KEY_DATA)) {
                        item.data = itemObject.getString(KEY_DATA);
                    }
                    if (itemObject.has(KEY_OP)) {
                        item.op = itemObject.getString(KEY_OP);
                    }
                    if (itemObject.has(KEY_SID)) {
                        item.sid = itemObject.getString(KEY_SID);
                    }
                    if (itemObject.has(KEY_TID)) {
                        item.tid = itemObject.optInt(KEY_TID);
                    }
                    if (itemObject.has(KEY_TITLE)) {
                        item.title = itemObject.getString(KEY_TITLE);
                    }
                    if (itemObject.has(KEY_URL)) {
                        item.url = itemObject.getString(KEY_URL);
                    }
                    if (itemObject.has(KEY_VERSION)) {
                        item.version = itemObject.optInt(KEY_VERSION);
                    }
                    if (itemObject.has(KEY_TITLE_URL)) {
                        item.titleUrl = itemObject.optString(KEY_TITLE_URL);
                    }
                    // tjid is always assigned, taking optString's fallback when absent, while the
                    // other fields keep their defaults.
                    item.tjid = itemObject.optString(KEY_TJID);
                    items.add(item);
                }
                return items;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void replaceItems(Collection<FirstPageItem> items) {
        // Builds a new collection and swaps it in whole, so threads iterating the previous one
        // keep a consistent view.
        Collection<FirstPageItem> newItems = new HashSet<>();
        for (FirstPageItem item : items) {
            // Null entries are dropped; the items argument itself must not be null.
            if (item != null) {
                newItems.add(item);
            }
        }
        this.items = newItems;
    }

    public void addItem(FirstPageItem item) {
        if (item == null) {
            return;
        }
        // Creates the set lazily, then adds into the current set in place instead of swapping it
        // like replaceItems.
        if (items == null) {
            items = new HashSet<>();
        }
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    public boolean isAllAvailable(ArrayList<DynamicDataBean> beans) {
        // A null or empty list counts as all available; beans with an empty label are skipped,
        // label holding the imgurl value from parseDynamicBeans.
        if (beans != null && beans.size() > 0) {
            for (DynamicDataBean bean : beans) {
                if (bean != null && !TextUtils.isEmpty(bean.label) && 
                        !ImageLoader.getInstance().isDownloaded(HexinApplication.getInstance(), bean.label)) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isAvailable(String url) {
        return ImageLoader.getInstance().isDownloaded(HexinApplication.getInstance(), url);
    }

    /**
     * Each bean with a missing image starts a download whose completion sends what once all images
     * are present; separately, what is always posted after 5000 ms, so the handler can receive it
     * several times and must tolerate repeats. A null or empty list sends nothing.
     */
    public void downloadImagesAndNotify(final ArrayList<DynamicDataBean> beans, final Handler handler, final int what) {
        if (beans != null && beans.size() > 0) {
            int count = beans.size();
            for (int i = 0; i < count; i++) {
                final DynamicDataBean bean = beans.get(i);
                if (bean != null && !isAvailable(bean.label)) {
                    ImageLoader.getInstance().downloadImage(
                            HexinApplication.getInstance(),
                            bean.label,
                            new ImageLoader.ImageLoadListener() {
                                @Override
                                public void onBitmapDownloadComplete() {
                                    if (isAllAvailable(beans)) {
                                        handler.sendEmptyMessage(what);
                                    }
                                }
                            },
                            true);
                }
                // True only on the final index, so the delayed fallback is queued exactly once per
                // non-empty call.
                if (count - 1 == i) {
                    handler.sendEmptyMessageDelayed(what, 5000);
                }
            }
        }
    }

    public Collection<FirstPageItem> getItems() {
        // Lazily creates an empty set so callers never receive null.
        if (items == null) {
            items = new HashSet<>();
        }
        return items;
    }

    public String getContentByTid(int tid) {
        Collection<FirstPageItem> allItems = getItems();
        // Returns the data of the first matching tid in set iteration order, so with duplicate
        // tids the winner is unspecified; null when none matches.
        for (FirstPageItem item : allItems) {
            if (item.tid == tid) {
                return item.data;
            }
        }
        return null;
    }

    public void load() {
        // Same reading and preloading as loadItems, with no dispatch.
        loadItems(null);
    }

    public void loadItems(FirstPageDataListener listener) {
        // Asset is read only when the cache yields no items; if both fail, the listener gets
        // whatever items already held.
        if (!readFromCache()) {
            readFromAssets();
        }
        refreshEntries();
        notifyListeners(listener, items);
    }

    public void fetchConfig(final FirstPageDataListener listener) {
        // Runs on the pool executor, so the listener is called off the caller's thread. An empty
        // response or itemless JSON ends silently, and matching items only re-notify the listener.
        // Without a listener, only images and the cache file are updated, and the new items take
        // effect on the next loadItems.
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String configUrl = HexinApplication.getInstance().getResources().getString(
                        R.string.dynamic_weituo_firstpage_config_url_qs);
                String jsonString = HexinUtils.requestJsonString(configUrl);
                if (TextUtils.isEmpty(jsonString)) {
                    return;
                }
                Collection parsedItems = WeituoFirstPageQsCache.parseCollection(WeituoFirstPageQsCache.this, jsonString);
                if (parsedItems != null && !parsedItems.isEmpty()) {
                    if (!WeituoFirstPageQsCache.compareItems(WeituoFirstPageQsCache.this, parsedItems, WeituoFirstPageQsCache.this.getItems())) {
                        try {
                            if (listener != null) {
                                // cacheOnly is true when a listener exists; replacing items before
                                // dispatch makes getItems return the new data during notification.
                                WeituoFirstPageQsCache.applyItems(WeituoFirstPageQsCache.this, parsedItems, true);
                                WeituoFirstPageQsCache.this.replaceItems(parsedItems);
                                HexinUtils.writeStringCache(
                                        new File(HexinApplication.getInstance().getCacheDir().getAbsolutePath() + 
                                                File.separator + "firstpage" + File.separator + CACHE_FILE_NAME),
                                        jsonString);
                                WeituoFirstPageQsCache.dispatchItems(WeituoFirstPageQsCache.this, listener, parsedItems);
                            } else {
                                WeituoFirstPageQsCache.applyItems(WeituoFirstPageQsCache.this, parsedItems, false);
                                HexinUtils.writeStringCache(
                                        new File(HexinApplication.getInstance().getCacheDir().getAbsolutePath() + 
                                                File.separator + "firstpage" + File.separator + CACHE_FILE_NAME),
                                        jsonString);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // dispatchItems returns at once for a null listener.
                        WeituoFirstPageQsCache.dispatchItems(WeituoFirstPageQsCache.this, listener, parsedItems);
                    }
                }
            }
        });
    }

    public void fetchConfigWithCallback(final DataArrivalListener listener) {
        // Same flow as fetchConfig, but a DataArrivalListener gets one call per item with its tid
        // and data, for every tid rather than only 10, 9 and 20.
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String configUrl = HexinApplication.getInstance().getResources().getString(
                        R.string.dynamic_weituo_firstpage_config_url_qs);
                String jsonString = HexinUtils.requestJsonString(configUrl);
                if (TextUtils.isEmpty(jsonString)) {
                    return;
                }
                Collection parsedItems = WeituoFirstPageQsCache.parseCollection(WeituoFirstPageQsCache.this, jsonString);
                if (parsedItems != null && !parsedItems.isEmpty()) {
                    if (!WeituoFirstPageQsCache.compareItems(WeituoFirstPageQsCache.this, parsedItems, WeituoFirstPageQsCache.this.getItems())) {
                        try {
                            if (listener != null) {
                                WeituoFirstPageQsCache.applyItems(WeituoFirstPageQsCache.this, parsedItems, true);
                                WeituoFirstPageQsCache.this.replaceItems(parsedItems);
                                HexinUtils.writeStringCache(
                                        new File(HexinApplication.getInstance().getCacheDir().getAbsolutePath() + 
                                                File.separator + "firstpage" + File.separator + CACHE_FILE_NAME),
                                        jsonString);
                                for (FirstPageItem item : (Collection<FirstPageItem>) parsedItems) {
                                    listener.notifyDataArrive(item.tid, item.data);
                                }
                            } else {
                                WeituoFirstPageQsCache.applyItems(WeituoFirstPageQsCache.this, parsedItems, false);
                                HexinUtils.writeStringCache(
                                        new File(HexinApplication.getInstance().getCacheDir().getAbsolutePath() + 
                                                File.separator + "firstpage" + File.separator + CACHE_FILE_NAME),
                                        jsonString);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (listener != null) {
                        for (FirstPageItem item : (Collection<FirstPageItem>) parsedItems) {
                            listener.notifyDataArrive(item.tid, item.data);
                        }
                    }
                }
            }
        });
    }

    public int parseIntSafe(String value) {
        // Returns 0 unless HexinUtils.isNumerical accepts the value, e.g. "42" gives 42 and "4a"
        // gives 0.
        if (HexinUtils.isNumerical(value)) {
            return Integer.parseInt(value);
        }
        return 0;
    }

    /**
     * Reads a JSON array into beans: title to title, imgurl to label, secondtitle to description,
     * versioncode to subtitle, jumpurl to extra. Returns null for empty input, an empty array or a
     * JSONException.
     */
    public ArrayList<DynamicDataBean> parseDynamicBeans(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(jsonString);
            if (array.length() > 0) {
                ArrayList<DynamicDataBean> beans = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject itemObject = array.getJSONObject(i);
                    if (itemObject != null) {
                        DynamicDataBean bean = new DynamicDataBean();
                        bean.title = itemObject.optString("title");
                        bean.label = itemObject.optString("imgurl");
                        bean.description = itemObject.optString("secondtitle");
                        bean.subtitle = itemObject.optString("versioncode");
                        bean.extra = itemObject.optString("jumpurl");
                        // Only urls accepted by HexinUtils.isHexinUrl are decoded further; other
                        // beans keep just the five raw fields.
                        if (HexinUtils.isHexinUrl(bean.extra)) {
                            Map<String, String> params = HexinUtils.parseJumpUri(bean.extra);
                            if (params != null) {
                                // sortOrder comes from pagename when present, resolved through the
                                // island lookup when island is "1" and the normal one otherwise;
                                // an empty resolution leaves it unchanged. Without pagename, a
                                // numeric webid becomes sortOrder with tooltip null, e.g. webid=15
                                // gives 15, while a non-numeric one goes to tooltip with sortOrder
                                // 0.
                                if (params.containsKey("pagename")) {
                                    // A missing island parameter counts as not "1".
                                    if (params.containsKey("island") ? 
                                            TextUtils.equals("1", params.get("island")) : false) {
                                        String value = PageNameResolver.getInstance().resolveIslandPageId(params.get("pagename"));
                                        if (!TextUtils.isEmpty(value)) {
                                            bean.sortOrder = HexinUtils.parseIntegerDefault(value, 0);
                                        }
                                    } else {
                                        String value = PageNameResolver.getInstance().resolvePageId(params.get("pagename"));
                                        if (!TextUtils.isEmpty(value)) {
                                            bean.sortOrder = HexinUtils.parseIntegerDefault(value, 0);
                                        }
                                    }
                                } else if (HexinUtils.isNumerical(params.get("webid"))) {
                                    bean.sortOrder = Integer.parseInt(params.get("webid"));
                                    bean.tooltip = null;
                                } else {
                                    bean.tooltip = params.get("webid");
                                    bean.sortOrder = 0;
                                }
                                bean.url = params.get("url");
                                bean.iconName = params.get("notice");
                                bean.footerText = params.get("bcode");
                                bean.umsEvent = new UmsEvent(
                                        params.get("bcode"),
                                        params.get("bname"),
                                        params.get("ext_args"));
                                bean.hint = params.get("needWtLogin");
                                bean.badge = params.get("nochangetitle");
                                // The versioncode parameter overrides the JSON value, even with
                                // null when the parameter is absent.
                                bean.subtitle = params.get("versioncode");
                            }
                        }
                        beans.add(bean);
                    }
                }
                return beans;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void clearItems() {
        // Empties the current set in place, so any holder of the collection from getItems sees it
        // emptied; a null field stays null.
        Collection<FirstPageItem> allItems = items;
        if (allItems != null) {
            allItems.clear();
        }
    }

    /**
     * Static bridges let the fetch Runnables reach the private helpers through the instance.
     */
    public static Collection parseCollection(WeituoFirstPageQsCache instance, String json) {
        return instance.parseJsonItems(json);
    }

    public static boolean compareItems(WeituoFirstPageQsCache instance, Collection collection1, Collection collection2) {
        return instance.isSameItems(collection1, collection2);
    }

    public static boolean applyItems(WeituoFirstPageQsCache instance, Collection items, boolean cacheOnly) {
        return instance.applyEntryFilter(items, cacheOnly);
    }

    public static void dispatchItems(WeituoFirstPageQsCache instance, FirstPageDataListener listener, Collection items) {
        instance.notifyListeners(listener, items);
    }
}
