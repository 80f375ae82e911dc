/*
 * Keeps each user's new-share subscription records in memory, keyed by user id, and persists the
 * whole map as one JSON object in a file in the app's files directory. The singleton loads that
 * file when first created. The merge, get and restore calls take the current user id from the UI
 * activity and match records by code. A cached record with applyState 2 is never overwritten by an
 * incoming one. saveApplies notifies the listener and writes the file, while mergeApplies changes
 * memory only. submitApply hands records to a fresh ApplyStockRequest after cancelling any earlier
 * one.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyStockManager {
    private static ApplyStockManager instance;
    private ApplyStatusListener listener;
    private ApplyStockRequest applyRequest;
    // 账号 -> 该账号的申购记录
    private HashMap<String, ArrayList<ApplyStockItem>> applyMap = new HashMap<String, ArrayList<ApplyStockItem>>();
    /**
     * Set by setMatchFlag and handed to every lookup and to each new ApplyStockRequest.
     */
    private boolean matchFlag = false;
    private static final String FILE_NAME = "apply_stock_data.txt";

    /**
     * Private, so the only instance comes from getInstance, and it starts from the saved file.
     */
    private ApplyStockManager() {
        reload();
    }

    /**
     * json对象序列化
     *
     * @return json对象的字符串
     */
    private String toJsonString() {
        // Each user id becomes a key whose value is that user's records as a JSON array; a failed
        // put drops only that user.
        JSONObject jo = new JSONObject();
        for (String key : applyMap.keySet()) {
            ArrayList<ApplyStockItem> array = applyMap.get(key);
            try {
                jo.put(key, toJsonArray(array));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jo.toString();
    }

    private JSONArray toJsonArray(ArrayList<ApplyStockItem> asiArray) {
        JSONArray array = new JSONArray();
        for (ApplyStockItem asi : asiArray) {
            array.put(asi.toJson());
        }
        return array;
    }

    /**
     * 在当前的申购list中移除remote中没有的记录
     */
    private void removeMissing(ArrayList<ApplyStockItem> local,
                               ArrayList<ApplyStockItem> remote, boolean matchLocalFlag) {
        if (local == null || local.isEmpty()) {
            return;
        }
        ApplyStockItem localItem = null;
        // After a removal the index steps back and size is refreshed, so the element that slid
        // into slot i is checked too. For example, removing index 1 of [A,B,C] makes C the next
        // element checked, at index 1.
        for (int i = 0, size = local.size(); i < size; i++) {
            localItem = local.get(i);
            if (findByCode(remote, localItem.code, matchLocalFlag) == null) {
                local.remove(i);
                size = local.size();
                i--;
            }
        }
    }

    /**
     * 按代码查找ApplyStockItem
     */
    private ApplyStockItem findByCode(ArrayList<ApplyStockItem> applies,
                                      String codeStr, boolean matchLocalFlag) {
        // Returns the first record whose code equals codeStr. It returns null when the code is
        // empty, the list is null or nothing matches.
        ApplyStockItem result = null;
        if (TextUtils.isEmpty(codeStr) || applies == null) {
            return result;
        }

        for (ApplyStockItem temp : applies) {
            if (TextUtils.equals(temp.code, codeStr)) {
                result = temp;
                break;
            }
        }

        return result;
    }

    public static ApplyStockManager getInstance() {
        // Creates the manager, and with it loads the cache file, on the first call.
        if (instance == null) {
            instance = new ApplyStockManager();
        }
        return instance;
    }

    private ArrayList<ApplyStockItem> parseList(JSONArray array) {
        ArrayList<ApplyStockItem> list = new ArrayList<ApplyStockItem>();
        if (array != null) {
            for (int i = 0, len = array.length(); i < len; i++) {
                try {
                    // An element that raises JSONException is printed and skipped, and the rest of
                    // the array is still read.
                    JSONObject json = (JSONObject) array.get(i);
                    ApplyStockItem item = new ApplyStockItem();
                    item.fromJson(json);
                    list.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        return list;
    }

    private void parseCache(String cache) {
        if (TextUtils.isEmpty(cache)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(cache);
            Iterator<String> it = json.keys();
            if (it != null) {
                String key = null;
                ArrayList<ApplyStockItem> list = null;
                while (it.hasNext()) {
                    key = it.next();
                    list = parseList(json.getJSONArray(key));
                    // Users whose list parses to nothing get no map entry, so getApplies returns
                    // null for them.
                    if (!list.isEmpty()) {
                        applyMap.put(key, list);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 注册监听器
     */
    public void setListener(ApplyStatusListener listener) {
        this.listener = listener;
    }


    /**
     * First drops cached records whose code is absent from localApplies. Each network record is
     * then added with applyState 1, or replaces a cached record of the same code unless that one
     * has applyState 2, in which case the cached one stays. Nothing is written to disk here.
     */
    public void mergeApplies(ArrayList<ApplyStockItem> localApplies,
                             ArrayList<ApplyStockItem> netApplies) {
        String userId = (UserInfoManager
                .getUserInfo(MiddlewareProxy.getUiManager().getActivity()).getUserId());
        ArrayList<ApplyStockItem> cache = applyMap.get(userId);

        if (cache == null) {
            cache = new ArrayList<ApplyStockItem>();
            applyMap.put(userId, cache);
        }
        removeMissing(cache, localApplies, matchFlag);
        for (ApplyStockItem item : netApplies) {
            ApplyStockItem tt = findByCode(cache, item.code, matchFlag);
            if (tt == null) {
                item.applyState = 1;
                cache.add(item);
            } else if (tt != null
                    && tt.applyState != 2) {
                cache.remove(tt);
                item.applyState = 1;
                cache.add(item);
            }
        }
    }

    /**
     * 以新数据更新内存中该账号的申购记录并持久化
     *
     * @param userId
     * @param applies
     */
    public void saveApplies(String userId, ArrayList<ApplyStockItem> applies) {
        // When the user has no list yet, the passed list object itself is stored and the loop
        // ends. Otherwise each record replaces a same-code record that is not in state 2, is added
        // when missing, and is dropped when the cached one is in state 2.
        for (ApplyStockItem item : applies) {
            String code = item.code;
            ArrayList<ApplyStockItem> localList = applyMap.get(userId);
            if (localList != null) {
                ApplyStockItem localItem = findByCode(localList, code,
                        matchFlag);
                if (localItem != null
                        && localItem.applyState != 2) {
                    localList.remove(localItem);
                    localList.add(item);
                } else {
                    if (localItem == null) {
                        localList.add(item);
                    }
                }
            } else {
                applyMap.put(userId, applies);
                break;
            }

        }

        // The listener is told of the change before the file is written.
        if (listener != null) {
            listener.notifyApplyStatusChange();
        }
        save();
    }

    /**
     * 返回当前账号本地已保存的新股申购数据
     */
    public ArrayList<ApplyStockItem> getApplies() {
        // Null when the user id is empty or the user has no saved records.
        String userId = (UserInfoManager
                .getUserInfo(MiddlewareProxy.getUiManager().getActivity()).getUserId());
        ArrayList<ApplyStockItem> result = null;
        if (!TextUtils.isEmpty(userId)) {
            result = applyMap.get(userId);
        }
        return result;
    }

    public void reload() {
        // The map is cleared first, so reload replaces memory with the file; a missing file leaves
        // it empty.
        applyMap.clear();
        File file = new File(
                HexinApplication.getInstance().getFilesDir(),
                FILE_NAME);

        String cache = file.exists() ? HexinUtils.readStringCache(file) : null;
        parseCache(cache);
    }

    /**
     * 用本地缓存中申购状态为2的记录的委托状态更新网络返回的数据
     *
     * @param netApplies
     */
    public void restoreOrderStatus(ArrayList<ApplyStockItem> netApplies) {
        String userId = (UserInfoManager
                .getUserInfo(MiddlewareProxy.getUiManager().getActivity()).getUserId());
        if (TextUtils.isEmpty(userId) || netApplies == null
                || netApplies.size() <= 0) {
            return;
        }
        ArrayList<ApplyStockItem> localApplyStockItems = applyMap.get(userId);

        // Only records cached in state 2 pass their order status to the same-code network record;
        // the others keep the network value.
        for (ApplyStockItem item : netApplies) {
            ApplyStockItem tt = findByCode(localApplyStockItems, item.code,
                    matchFlag);
            if (tt != null && tt.applyState == 2) {
                item.orderStatus = tt.orderStatus;
            }
        }
    }

    /**
     * 取消注册监听器
     */
    public void unregisterListener() {
        listener = null;
    }


    public interface ApplyStatusListener {
        /**
         * 申购状态更新
         */
        void notifyApplyStatusChange();
    }

    /**
     * 持久化
     */
    public void save() {
        String applyData = toJsonString();
        File file = new File(
                HexinApplication.getInstance().getFilesDir(),
                FILE_NAME);
        HexinUtils.writeStringCache(file, applyData);
    }

    /**
     * 匹配规则
     */
    public void setMatchFlag(boolean f) {
        matchFlag = f;
    }

    /**
     * 提交新股申购
     */
    public void submitApply(ArrayList<ApplyStockItem> applies, Context mContext, long maxApplyMoney, long minapplyMoney, long perDealMoney, int moneyRate, String reqApply, String reqState,
                            String reqResult, String sType) {
        // Any earlier request is cancelled before the new one starts, so only the latest
        // submission stays tracked.
        if (applyRequest != null) {
            applyRequest.cancel();
        }

        // Every submitted record is marked applyState 1 before it is sent.
        for (ApplyStockItem item : applies) {
            item.applyState = 1;
        }

        applyRequest = new ApplyStockRequest(mContext, matchFlag);
        applyRequest.submit(applies, maxApplyMoney, minapplyMoney, perDealMoney, moneyRate, reqApply, reqState, reqResult, sType);
    }

}
