package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Uploads stock groups to the cloud store, the counterpart of StockGroupDownloadClient's download:
 * the same request (frame 4221, page 1101, the store's url form) with reqtype=upload and the
 * groups as JSON in the data parameter, {"groups": [...], "removed": [sn, ...]}. Custom groups
 * go to cloud_store in StockGroup.toJson's form; query (dynamic) groups go to cloud_store_iwencai
 * in toJsonSimple's form. The store answers {"success": true|false, "items": [...]}
 * (GroupSyncResponse); for query groups the items, the groups the store now holds with their sn,
 * become DynamicGroupCache's groupList before the callback runs. Callbacks run on the main thread.
 */
public class GroupSyncHelper {

    private static final String TAG = "GroupSyncHelper";

    private static final int FRAME_ID = 4221;
    private static final int PAGE_ID = 1101;
    private static final String HOST_GROUPS = "cloud_store";
    private static final String HOST_QUERY_GROUPS = "cloud_store_iwencai";

    /** Told whether the upload was accepted. */
    public interface SyncCallback {
        void onSyncResult(boolean success);
    }

    /** A SyncCallback whose answer arrives in onResult. */
    public abstract static class Callback implements SyncCallback {

        public abstract void onResult(boolean success);

        @Override
        public void onSyncResult(boolean success) {
            onResult(success);
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void saveGroup(StockGroup group, SyncCallback callback) {
        List<StockGroup> groups = new ArrayList<StockGroup>();
        if (group != null) {
            groups.add(group);
        }
        saveGroups(groups, callback);
    }

    public void saveGroups(List<StockGroup> groups, SyncCallback callback) {
        syncGroups(groups, Collections.<StockGroup>emptyList(), callback);
    }

    /**
     * Uploads the groups to keep (in this order) and the groups to remove. Query groups are known
     * by their query string: when any group has one, the whole upload goes to the query group
     * store.
     */
    public void syncGroups(List<StockGroup> groups, List<StockGroup> removedGroups, SyncCallback callback) {
        List<StockGroup> kept = groups != null ? groups : Collections.<StockGroup>emptyList();
        List<StockGroup> removed = removedGroups != null ? removedGroups : Collections.<StockGroup>emptyList();
        boolean queryGroups = hasQueryGroup(kept) || hasQueryGroup(removed);
        String data;
        try {
            data = buildData(kept, removed, queryGroups);
        } catch (JSONException e) {
            AmLog.logStackTrace(e);
            notifyResult(callback, false);
            return;
        }
        UploadTask task = new UploadTask(queryGroups, callback);
        String body = buildUploadUrl(queryGroups ? HOST_QUERY_GROUPS : HOST_GROUPS, queryGroups ? "type=0" : null, data);
        AmLog.logDebug(TAG, "upload " + kept.size() + " groups, remove " + removed.size() + " to "
                + (queryGroups ? HOST_QUERY_GROUPS : HOST_GROUPS));
        MiddlewareProxy.requestByHxBase64Encode(FRAME_ID, PAGE_ID, HexinUtils.getInstanceid(task), body, true);
    }

    private static boolean hasQueryGroup(List<StockGroup> groups) {
        for (StockGroup group : groups) {
            if (group != null && group.hasQuery()) {
                return true;
            }
        }
        return false;
    }

    private static String buildData(List<StockGroup> groups, List<StockGroup> removedGroups, boolean queryGroups) throws JSONException {
        JSONArray kept = new JSONArray();
        for (StockGroup group : groups) {
            if (group != null) {
                kept.put(queryGroups ? group.toJsonSimple() : group.toJson());
            }
        }
        JSONArray removed = new JSONArray();
        for (StockGroup group : removedGroups) {
            if (group != null) {
                removed.put(group.getType());
            }
        }
        JSONObject data = new JSONObject();
        data.put("groups", kept);
        data.put("removed", removed);
        return data.toString();
    }

    /**
     * The upload request in the store's url form (see StockGroupDownloadClient.buildDownloadUrl):
     * parameters joined by '&', then the flag and Host lines, separated by CRLF.
     */
    private static String buildUploadUrl(String host, String params, String data) {
        StringBuilder body = new StringBuilder();
        body.append("Url=");
        body.append("reqtype=").append("upload").append("&");
        body.append("clienttype=").append("mobileAndroid").append("&");
        body.append("storepath=").append("/").append("&");
        body.append("token=").append(MiddlewareProxy.getUserId()).append("&");
        body.append("ukey=").append(MiddlewareProxy.getUserId()).append("&");
        if (params != null) {
            body.append(params).append("&");
        }
        body.append("storetype=").append("public").append("&");
        body.append("appname=").append("blockstock").append("&");
        body.append("data=").append(encode(data)).append("\r\n");
        body.append("flag=").append("post").append("\r\n");
        body.append("Host=").append(host).append("\r\n");
        return body.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    private void notifyResult(final SyncCallback callback, final boolean success) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSyncResult(success);
            }
        });
    }

    /** One upload waiting for the store's answer. */
    private class UploadTask implements ServerDataClient {

        private final boolean queryGroups;
        private final SyncCallback callback;

        UploadTask(boolean queryGroups, SyncCallback callback) {
            this.queryGroups = queryGroups;
            this.callback = callback;
        }

        @Override
        public void receive(ResponseData data) {
            ReceiverInstanceRegistry.unregister(this);
            boolean success = false;
            if (data instanceof BinaryResponse) {
                String content = ((BinaryResponse) data).getContent();
                GroupSyncResponse response = content != null ? JsonParser.fromString(content, GroupSyncResponse.class) : null;
                success = response != null && response.success;
                if (success && queryGroups) {
                    DynamicGroupCache.getInstance().groupList = response.items;
                }
            }
            AmLog.logDebug(TAG, "upload answered: " + success);
            notifyResult(callback, success);
        }

        /** The upload is sent by syncGroups, which knows the groups. */
        @Override
        public void request() {
            ReceiverInstanceRegistry.getInstanceIdSafely(this);
        }
    }
}
