/*
 * Loads, parses and swaps the home page node set held by a singleton. Node JSON comes from a cache
 * file, the bundled assets or a server URL. parseNodeContent turns the content array into
 * FirstPageItem objects, records each tid it sees in tidList, and stores the root time and
 * downloadurl as it goes. replaceNodes swaps the shared nodes set under the instance lock, and
 * copyNodes hands out snapshots of it. Loading tries the cache first and falls back to assets; a
 * server fetch runs on a pool thread and may rewrite the same cache file.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.android.component.firstpage.qs.EntryListQs;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页节点管理器
 * 负责首页节点配置的加载、解析和更新
 */
public class FirstPageNodeManager {

    /** 节点配置文件名 */
    private static final String NODES_FILE_NAME = "firstpage_nodes_qs.txt";

    /** JSON键名定义 */
    private static final String KEY_TIME = "time";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_VERSION = "version";
    private static final String KEY_TID = "tid";
    private static final String KEY_OP = "op";
    private static final String KEY_SID = "sid";
    private static final String KEY_DATA = "data";
    private static final String KEY_URL = "url";
    private static final String KEY_TITLE = "title";
    private static final String KEY_POSITION = "position";
    private static final String KEY_ICON_URL = "iconurl";
    private static final String KEY_DOWNLOAD_URL = "downloadurl";
    private static final String KEY_TJID = "tjid";
    private static final String KEY_WEBRSID = "webrsid";
    private static final String KEY_TITLE_URL = "titleurl";
    private static final String KEY_START_VERSION = "startversion";
    private static final String KEY_END_VERSION = "endversion";
    private static final String KEY_RUN_TYPE = "runtype";
    private static final String KEY_EXT_INFO = "ext_info";
    private static final String KEY_LIST = "list";
    private static final String KEY_SHOW_TIME = "showTime";

    private static final int DEFAULT_SHOW_TYPE = 1;

    /** 当前节点列表 */
    public Collection<FirstPageItem> nodes;
    /** TID列表 */
    private volatile List<Integer> tidList = new ArrayList<>();
    /** 时间戳 */
    private long timestamp = 0;
    /** 下载URL */
    private String downloadUrl = null;
    /** 单例 */
    private static FirstPageNodeManager instance;
    /** 版本变更标记 */
    private static boolean versionChanged = false;

    /**
     * Private so that getInstance is the only way to obtain the shared instance.
     */
    private FirstPageNodeManager() {
    }

    /** tid 为 28 的节点是否可用 */
    private boolean isVersionSupported() {
        // Read on every parse, so a change to this setting takes effect on the next parse from any
        // source.
        return DxjlSettingHelper.isEnabled();
    }

    /** 添加节点 */
    private void addNode(FirstPageItem node) {
        // Null items are skipped. The set is created lazily, and an item already present by
        // FirstPageItem.equals is left in place rather than added twice.
        if (node == null) return;
        if (nodes == null) {
            nodes = new HashSet<>();
        }
        if (!nodes.contains(node)) {
            nodes.add(node);
        }
    }

    /** 读取 yidong 显示开关 */
    private boolean isYidongEnabled() {
        // Defaults to true, so tid 10008 nodes are kept until this preference is stored as false.
        return PreferenceUtil.getBoolean(HexinApplication.getInstance(),
                "_sp_show_yidong_state", "sp_key_yidong", true);
    }

    /** 获取单例 */
    public static synchronized FirstPageNodeManager getInstance() {
        // The method is synchronized, so two threads racing on first use still end up with one
        // instance.
        if (instance == null) {
            instance = new FirstPageNodeManager();
        }
        return instance;
    }

    /** 构建配置URL */
    private String buildConfigUrl() {
        // The user id is appended as "&userId=<id>" only when user info exists, the user is not
        // temporary and the resource flag is on; otherwise the configured URL is used as is.
        if (MiddlewareProxy.getUserInfo() != null
                && !MiddlewareProxy.getUserInfo().isTemporaryUser()
                && HexinApplication.getInstance().getResources()
                        .getBoolean(R.bool.use_zy_function_edit_page)) {
            return HexinApplication.getInstance().getResources()
                    .getString(R.string.firstpage_config_url_qs)
                    + "&userId=" + MiddlewareProxy.getUserInfo().getUserId();
        }
        return HexinApplication.getInstance().getResources()
                .getString(R.string.firstpage_config_url_qs);
    }

    /** 是否版本变更 */
    public static boolean isVersionChanged() {
        return versionChanged;
    }

    /** 设置版本变更标记 */
    public static boolean setVersionChanged(boolean changed) {
        // Returns the value just stored, which lets callers set and test the flag in one
        // expression.
        versionChanged = changed;
        return versionChanged;
    }

    /** 检查节点列表是否相同 */
    private boolean isSameNodeSet(Collection<FirstPageItem> list1,
                                  Collection<FirstPageItem> list2) {
        // A null or empty side always counts as different, so the first fetch with nothing loaded
        // takes the replace path. Matching compares toString values, not equals: the sets are the
        // same when sizes match and every new item finds an old item with an equal string.
        if (list1 == null || list1.isEmpty() || list2 == null || list2.isEmpty()) {
            return false;
        }
        if (list1.size() != list2.size()) {
            return false;
        }
        for (FirstPageItem node2 : list2) {
            boolean found = false;
            for (FirstPageItem node1 : list1) {
                if (TextUtils.equals(node2.toString(), node1.toString())) {
                    found = true;
                    // When a match has tid 35, the new item takes the old item's list value. This
                    // copy happens even if a later item fails to match and the method returns
                    // false.
                    if (node1.tid == 35) {
                        // 保留原有节点的list属性
                        node2.list = node1.list;
                    }
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /** 应用入口节点配置 */
    private void applyEntryNodes() {
        // Works on a snapshot, so a replaceNodes on another thread cannot change the set during
        // the loop.
        Collection<FirstPageItem> nodeCopy = copyNodes();
        if (nodeCopy == null || nodeCopy.isEmpty()) {
            return;
        }
        for (FirstPageItem node : nodeCopy) {
            // Each tid 1 node with non-empty parsed entries hands them to ImageLoader.setItems.
            if (node.tid == 1) { // 入口节点
                ArrayList<EntryListQs.Item> entries =
                        EntryListQs.parseAndFilterItems(node.data);
                if (entries != null && entries.size() != 0) {
                    ImageLoader.getInstance().setItems(entries);
                }
            }
        }
    }

    /** 从Assets加载节点 */
    private boolean loadNodesFromAssets() {
        // Reads firstpage/firstpage_nodes_qs.txt from assets and parses it with fromCache false,
        // so list values are read.
        String content = HexinUtils.readStringFromAssets(
                HexinApplication.getInstance().getAssets(),
                "firstpage" + File.separator + NODES_FILE_NAME);
        if (content == null || "".equals(content)) {
            return false;
        }
        Collection<FirstPageItem> parsedNodes = parseNodes(content);
        if (parsedNodes == null || parsedNodes.isEmpty()) {
            return false;
        }
        replaceNodes(parsedNodes);
        return true;
    }

    /** 从缓存文件加载节点 */
    private boolean loadNodesFromCache() {
        // The cache file path is cacheDir/firstpage/firstpage_nodes_qs.txt, the same path
        // requestNodesFromServer writes to.
        if (!HexinApplication.getInstance().getCacheDir().exists()) {
            HexinApplication.getInstance().getCacheDir().mkdirs();
        }
        File cacheFile = new File(
                HexinApplication.getInstance().getCacheDir().getAbsoluteFile()
                        + File.separator + "firstpage"
                        + File.separator + NODES_FILE_NAME);
        String content = HexinUtils.readStringCache(cacheFile);
        if (content == null || "".equals(content)) {
            return false;
        }
        // fromCache true leaves each item's list unset.
        Collection<FirstPageItem> parsedNodes = parseNodeContent(content, true);
        if (parsedNodes == null || parsedNodes.isEmpty()) {
            return false;
        }
        // The cache is rejected when any entry image is not already cached, so the caller falls
        // back to assets.
        if (!isNodesUpToDate(parsedNodes)) {
            return false;
        }
        replaceNodes(parsedNodes);
        return true;
    }

    /** 解析节点JSON */
    private Collection<FirstPageItem> parseNodes(String json) {
        return parseNodeContent(json, false);
    }

    /**
     * 解析节点内容
     * @param json JSON字符串
     * @param fromCache 是否从缓存加载
     */
    private Collection<FirstPageItem> parseNodeContent(String json, boolean fromCache) {
        // tidList is shared state; each parse builds a new list and publishes it when done, even a
        // parse that fails or returns null.
        final List<Integer> tids = new ArrayList<>();
        // timestamp and downloadUrl are written before the content check, so even a parse that
        // later returns null updates them.
        try {
            if (json == null || "".equals(json)) {
                return null;
            }
            JSONObject rootObj = new JSONObject(json);
            if (rootObj.has(KEY_TIME)) {
                timestamp = rootObj.optLong(KEY_TIME);
            }
            if (rootObj.has(KEY_DOWNLOAD_URL)) {
                downloadUrl = rootObj.getString(KEY_DOWNLOAD_URL);
            }
            // A missing content key returns null, and the finally block then publishes an empty
            // tidList.
            if (!rootObj.has(KEY_CONTENT)) {
                return null;
            }

            JSONArray contentArray = rootObj.getJSONArray(KEY_CONTENT);
            // The result is a HashSet, so iteration order is not the array order; each item keeps
            // its position field instead.
            Collection<FirstPageItem> nodeList = new HashSet<>();

            for (int i = 0; i < contentArray.length(); i++) {
                // A non-object element throws JSONException and aborts the whole parse, which then
                // returns null after publishing the tids collected so far.
                JSONObject itemObj = contentArray.getJSONObject(i);
                FirstPageItem node = new FirstPageItem();

                if (itemObj.has(KEY_ICON_URL)) {
                    node.iconUrl = itemObj.getString(KEY_ICON_URL);
                }
                if (itemObj.has(KEY_POSITION)) {
                    node.position = itemObj.optInt(KEY_POSITION);
                }
                if (itemObj.has(KEY_DATA)) {
                    node.data = itemObj.getString(KEY_DATA);
                }
                if (itemObj.has(KEY_OP)) {
                    node.op = itemObj.getString(KEY_OP);
                }
                if (itemObj.has(KEY_SID)) {
                    node.sid = itemObj.getString(KEY_SID);
                }
                if (itemObj.has(KEY_TID)) {
                    node.tid = itemObj.optInt(KEY_TID);
                    // The tid is recorded before the filters below, so tidList also holds filtered
                    // tids. Example: tids [1, 28, 5] with the tid 28 setting off gives nodes 1 and
                    // 5, but tidList [1, 28, 5] and indexOfTid(5) == 2.
                    tids.add(node.tid);
                }
                if (itemObj.has(KEY_TITLE)) {
                    node.title = itemObj.getString(KEY_TITLE);
                }
                if (itemObj.has(KEY_URL)) {
                    node.url = itemObj.getString(KEY_URL);
                }
                if (itemObj.has(KEY_VERSION)) {
                    node.version = itemObj.optInt(KEY_VERSION);
                }
                if (itemObj.has(KEY_TITLE_URL)) {
                    node.titleUrl = itemObj.optString(KEY_TITLE_URL);
                }
                if (itemObj.has(KEY_START_VERSION)) {
                    node.startVersion = itemObj.optInt(KEY_START_VERSION);
                }
                if (itemObj.has(KEY_END_VERSION)) {
                    node.endVersion = itemObj.optInt(KEY_END_VERSION);
                }
                if (itemObj.has(KEY_RUN_TYPE)) {
                    node.runType = itemObj.optInt(KEY_RUN_TYPE);
                }
                if (itemObj.has(KEY_EXT_INFO)) {
                    node.extInfo = itemObj.optString(KEY_EXT_INFO);
                }
                // Cache parses never read list; isSameNodeSet can later copy it from a matching
                // tid 35 node.
                if (!fromCache) {
                    node.list = itemObj.optString(KEY_LIST);
                }
                // These three fields are always assigned, taking the optString and optInt defaults
                // when the key is absent.
                node.tjid = itemObj.optString(KEY_TJID);
                node.webrsid = itemObj.optString(KEY_WEBRSID);
                node.showTime = itemObj.optInt(KEY_SHOW_TIME, 0);

                // 按开关过滤 tid 10008 节点
                if (node.tid == 10008 && !isYidongEnabled()) {
                    continue;
                }
                // 按开关过滤 tid 28 节点
                if (node.tid == 28 && !isVersionSupported()) {
                    continue;
                }
                nodeList.add(node);
            }
            return nodeList;
        } catch (JSONException e) {
            // The error is only printed; control then reaches the final return null.
            e.printStackTrace();
        } finally {
            tidList = tids;
        }
        return null;
    }

    /**
     * 加载节点并通知
     * @param listener 配置监听器
     */
    public void loadNodesAndNotify(NodeConfigListener listener) {
        // Cache first, then assets; entry nodes are applied and the listener is told true either
        // way. listener is called directly, so it must not be null.
        if (!loadNodesFromCache()) {
            loadNodesFromAssets();
        }
        applyEntryNodes();
        listener.notifyNodeConfigDataArrive(true);
    }

    /** 清空节点 */
    public void clearNodes() {
        if (nodes != null) {
            nodes.clear();
        }
    }

    /** 移除节点 */
    public void removeNode(FirstPageItem node) {
        if (node == null) return;
        if (nodes != null && nodes.contains(node)) {
            nodes.remove(node);
        }
    }

    /** 替换节点列表 */
    public synchronized void replaceNodes(Collection<FirstPageItem> newNodes) {
        // Readers take snapshots under the same lock (copyNodes, iterator), so they never see
        // the cleared set.
        clearNodes();
        // newNodes must be non-null; its items are added one by one into the cleared set.
        for (FirstPageItem node : newNodes) {
            addNode(node);
        }
    }

    /** 刷新节点(从服务器) */
    public void refreshNodes(long forceTimestamp) {
        // Fetches with no callback, so the node set is never replaced here. A changed set only
        // rewrites the cache file, and only when applyEntries returns true.
        requestNodesFromServer(null);
    }

    /** 检查节点是否最新(以最后一个入口节点的图片缓存情况为准) */
    public boolean isNodesUpToDate(Collection<FirstPageItem> nodeList) {
        // Starts true, so a set with no tid 1 node counts as up to date. Each tid 1 node
        // overwrites the result, so the last one iterated decides, and HashSet order is not the
        // content order.
        boolean upToDate = true;
        for (FirstPageItem node : nodeList) {
            if (node.tid == 1) {
                ArrayList<EntryListQs.Item> entries =
                        EntryListQs.parseAndFilterItems(node.data);
                // Entries that are null or empty count as not up to date.
                boolean allCached = entries != null && entries.size() != 0;
                if (allCached) {
                    for (EntryListQs.Item item : entries) {
                        if (!ImageLoader.getInstance().isCached(
                                HexinApplication.getInstance(), item.imgUrl)) {
                            allCached = false;
                            break;
                        }
                    }
                }
                upToDate = allCached;
            }
        }
        return upToDate;
    }

    /** 是否包含TID */
    public boolean containsTid(int tid) {
        // Checks the list published by the latest parse, which includes tids that were filtered
        // out of the nodes.
        return tidList.contains(tid);
    }

    /** 应用入口图片 */
    public boolean applyEntries(Collection<FirstPageItem> nodeList,
                                boolean checkChanged) {
        // Returns the ImageLoader result for the first tid 1 node with non-empty entries, or true
        // when there is none.
        if (nodeList == null || nodeList.isEmpty()) {
            return false;
        }
        for (FirstPageItem node : nodeList) {
            if (node.tid == 1) {
                ArrayList<EntryListQs.Item> entries =
                        EntryListQs.parseAndFilterItems(node.data);
                if (entries != null && entries.size() != 0) {
                    return ImageLoader.getInstance().applyItems(
                            entries, checkChanged);
                }
            }
        }
        return true;
    }

    /** 复制节点列表 */
    public synchronized Collection<FirstPageItem> copyNodes() {
        // The snapshot is shallow: it holds the same item objects. A null nodes field is
        // initialized to an empty set and an empty copy is returned.
        Collection<FirstPageItem> copy = new HashSet<>();
        if (nodes == null) {
            nodes = new HashSet<>();
        } else {
            copy.addAll(nodes);
        }
        return copy;
    }

    /** 获取迭代器 */
    public Iterator<FirstPageItem> iterator() {
        // Returns an iterator over a snapshot, so a concurrent replaceNodes does not affect it.
        return copyNodes().iterator();
    }

    /** 获取下载URL */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /** 获取TID索引 */
    public int indexOfTid(int tid) {
        // Takes the volatile reference once, so the loop scans one list even if a parse publishes
        // a new one meanwhile.
        List<Integer> tids = tidList;
        for (int i = 0; i < tids.size(); i++) {
            if (tids.get(i) == tid) {
                return i;
            }
        }
        return -1;
    }

    /** 获取时间戳 */
    public long getTimestamp() {
        return timestamp;
    }

    /** 重新加载节点 */
    public void reloadNodes() {
        // Same load path as loadNodesAndNotify, without any notification.
        if (!loadNodesFromCache()) {
            loadNodesFromAssets();
        }
        applyEntryNodes();
    }

    /** 从服务器请求节点 */
    public void requestNodesFromServer(final NodeConfigListener callback) {
        // The whole fetch runs on a pool thread, so callback methods are called from that thread,
        // not the caller's.
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String json = HexinUtils.requestJsonString(buildConfigUrl());
                // An empty or null response reports false and leaves the nodes and the cache
                // untouched.
                if (json == null || "".equals(json)) {
                    if (callback != null) {
                        callback.notifyNodeConfigDataArrive(false);
                    }
                    return;
                }
                Collection<FirstPageItem> parsedNodes = parseNodes(json);
                if (parsedNodes == null || parsedNodes.isEmpty()) {
                    if (callback != null) {
                        callback.notifyNodeConfigDataArrive(false);
                    }
                    return;
                }

                boolean needUpdate = false;
                // Only when this function value is 10000 is the show or hide state refreshed. A
                // difference from the stored flag updates the flag and sets needUpdate, which
                // matters only in the same-set branch below.
                if (10000 == MiddlewareProxy.getFunctionManager()
                        .getFunctionValue("firstpage_show_or_hide_ith", 0)) {
                    ShowOrHideManager.getInstance().update();
                    if (isVersionChanged() != ShowOrHideManager.getInstance().isShow()) {
                        setVersionChanged(ShowOrHideManager.getInstance().isShow());
                        needUpdate = true;
                    }
                }

                // Compares against a snapshot. A match here may also have copied list values into
                // parsedNodes.
                if (!isSameNodeSet(parsedNodes, FirstPageNodeManager.this.copyNodes())) {
                    try {
                        if (callback != null) {
                            // Order: apply entry images, swap the nodes, notify true, then write
                            // the cache. An exception at any step, even after the true
                            // notification, leads to a second notification with false.
                            applyEntries(parsedNodes, true);
                            replaceNodes(parsedNodes);
                            callback.notifyNodeConfigDataArrive(true);
                            HexinUtils.writeStringCache(new File(HexinApplication
                                    .getInstance().getCacheDir()
                                    .getAbsolutePath() + File.separator
                                    + "firstpage" + File.separator
                                    + NODES_FILE_NAME), json);
                        } else if (applyEntries(parsedNodes, false)) {
                            // Without a callback, the cache file is written only when applyEntries
                            // reports true, and the nodes stay as they were.
                            HexinUtils.writeStringCache(new File(HexinApplication
                                    .getInstance().getCacheDir()
                                    .getAbsolutePath() + File.separator
                                    + "firstpage" + File.separator
                                    + NODES_FILE_NAME), json);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.notifyNodeConfigDataArrive(false);
                        }
                    }
                } else {
                    // Same set and no callback: nothing more is done.
                    if (callback == null) {
                        return;
                    }
                    // If all entry images are already cached, the result is needUpdate. Otherwise
                    // the parsed nodes are swapped in and true is reported.
                    if (isNodesUpToDate(parsedNodes)) {
                        callback.notifyNodeConfigDataArrive(needUpdate);
                    } else {
                        replaceNodes(parsedNodes);
                        callback.notifyNodeConfigDataArrive(true);
                    }
                }
            }
        });
    }
}
