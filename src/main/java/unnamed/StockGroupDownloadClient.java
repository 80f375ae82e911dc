/*
 * Downloads the user's server-side stock groups through MiddlewareProxy and hands the reply to
 * StockManager. request reads the current version and calls requestDownload. That method either
 * sends the regular download directly or, when dynamic groups are enabled, first sends a
 * dynamic-group request from the inner client. The inner client applies the groups in its reply to
 * DynamicGroupCache and then sends the regular download under the outer client's instance id, so
 * the outer receive saves the final reply on both paths.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StockGroupDownloadClient implements ServerDataClient {
    private static final String LOG_TAG = "StockGroupDownClient";

    /**
     * Its reply is applied by applyServerGroups and always followed by a regular download request,
     * so the two downloads run one after the other.
     */
    public class DynamicStockGroupDownloadClient implements ServerDataClient {
        @Override
        public void receive(ResponseData data) {
            // Unregistering comes first, so it happens even when the data is not a BinaryResponse
            // or its body is null or empty.
            ReceiverInstanceRegistry.unregister(this);
            AmLog.logDebug(LOG_TAG, " StockGroupManager   DynamicStockGroupDownLoad receive  start:  " + System.currentTimeMillis());
            if (data instanceof BinaryResponse) {
                final BinaryResponse obj = (BinaryResponse) data;
                byte[] result = obj.getBytes();
                if (result != null) {
                    // Decoded with the platform default charset.
                    String response = new String(result);
                    // An empty body is not parsed, but the chained regular download below is
                    // still requested.
                    if (!TextUtils.isEmpty(response)) {
                        applyServerGroups(response);
                    }
                }
            }
            // The version is read again here rather than carried over from the original call.
            int version = StockManager.getInstance().getVersion();
            String url = getDownloadUrl(version);
            AmLog.logDebug(LOG_TAG, "StockGroupDownload  reqeustWithVersion " + version + "  time: " + System.currentTimeMillis());
            // Sent under the outer client's instance id, so this reply reaches the outer receive,
            // which saves it.
            MiddlewareProxy.requestByHxBase64Encode(
                    4221,
                    1101,
                    HexinUtils.getInstanceid(StockGroupDownloadClient.this),
                    url, true);
            AmLog.logDebug(LOG_TAG, " StockGroupManager   DynamicStockGroupDownLoad receive  end:  " + System.currentTimeMillis());
        }

        @Override
        public void request() {
            int version = StockManager.getInstance().getVersion();
            // Same body as the regular download, but with a different host value and the extra
            // type=0 parameter.
            String url = buildDownloadUrl(version, "cloud_store_iwencai", "type=0");
            AmLog.logDebug(LOG_TAG, "DynamicStockGroupDownLoad  reqeustWithVersion " + version + "  time: " + System.currentTimeMillis());
            MiddlewareProxy.requestByHxBase64Encode(
                    4221,
                    1101,
                    HexinUtils.getInstanceid(this),
                    url, true);
        }
    }

    /**
     * One inner client per outer client, reused for every dynamic request.
     */
    private DynamicStockGroupDownloadClient dynamicClient = new DynamicStockGroupDownloadClient();

    /**
     * Does nothing when the JSON cannot be mapped or success is false; merges and prunes nothing
     * when items is null or empty.
     */
    public static void applyServerGroups(String rawData) {
        GroupSyncResponse serverGroup = JsonParser.fromString(rawData, GroupSyncResponse.class);
        if (serverGroup == null || !serverGroup.success) {
            return;
        }
        if (serverGroup.items != null && serverGroup.items.size() > 0) {
            // Sorts by the sort field, descending: sort values 1, 5, 3 become 5, 3, 1, so higher
            // values are merged first.
            Collections.sort(serverGroup.items, new Comparator<DynamicGroupItem>() {
                @Override
                public int compare(DynamicGroupItem lhs, DynamicGroupItem rhs) {
                    final int l = lhs.sort, r = rhs.sort;
                    if (l == r) {
                        return 0;
                    }
                    return l > r ? -1 : 1;
                }
            });
            for (DynamicGroupItem item : serverGroup.items) {
                StockGroup group = new StockGroup();
                // An empty queryName falls back to the query string as the display name.
                group.setName(TextUtils.isEmpty(item.queryName) ? item.queryString : item.queryName);
                group.setQueryString(item.queryString);
                group.setType(item.queryId);

                DynamicGroupCache.getInstance().mergeGroup(group);
            }
            // Pruning pass. A group from getGroupList stays only when it has a query and its query
            // string equals that of some server item; null groups and groups without a query are
            // removed. A null list skips pruning.
            List<StockGroup> groupList = DynamicGroupCache.getInstance().getGroupList();
            if (groupList == null) return;
            for (StockGroup group : groupList) {
                boolean isExist = false;
                for (DynamicGroupItem groupItem : serverGroup.items) {
                    if (group != null && group.getQueryString() != null&&group.getQueryString().equals(groupItem.queryString)&&group.hasQuery()) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    groupList.remove(group);
                }
            }
        }
    }


    /**
     * 获取拉取服务器上自选股的请求Url
     */
    public String getDownloadUrl(long version) {
        return buildDownloadUrl(version, "cloud_store", null);
    }

    public String buildDownloadUrl(long version, String host, String params) {
        // Negative versions are clamped to 0.
        if (version <= 0) {
            version = 0;
        }
        // For version 7, host cloud_store and no params, the body is
        // Url=reqtype=download&clienttype=mobileAndroid&storepath=/&version=7&token=U&ukey=U&storetype=public&appname=blockstock,
        // then the lines flag=post and Host=cloud_store. Each of the three lines ends in CRLF, and
        // U is the user id.
        StringBuffer _body = new StringBuffer();
        _body.append("Url=");
        _body.append("reqtype=").append("download").append("&");
        _body.append("clienttype=").append("mobileAndroid").append("&");
        _body.append("storepath=").append("/").append("&");
        _body.append("version=").append(version).append("&");
        _body.append("token=").append(MiddlewareProxy.getUserId()).append("&");
        _body.append("ukey=").append(MiddlewareProxy.getUserId()).append("&");
        // Extra params go just before storetype, each followed by its own &.
        if (!TextUtils.isEmpty(params)) {
            _body.append(params).append("&");
        }
        _body.append("storetype=").append("public").append("&");
        _body.append("appname=").append("blockstock").append("\r\n");
        _body.append("flag=").append("post").append("\r\n");
        _body.append("Host=").append(host).append("\r\n");

        return _body.toString();
    }

    /**
     * 请求拉取服务器上的自选股
     *
     * @param version 自选股版本号
     */
    public void requestDownload(long version) {
        String url;
        // The version argument is used only on the regular path; the dynamic client reads its own.
        if (StockManager.getInstance().isDynamicEnabled()) {
            dynamicClient.request();
        } else {
            url = getDownloadUrl(version);
            AmLog.logDebug(LOG_TAG, "StockGroupDownload  reqeustWithVersion " + version + "  time: " + System.currentTimeMillis());
            MiddlewareProxy.requestByHxBase64Encode(
                    4221,
                    1101,
                    HexinUtils.getInstanceid(this),
                    url, true);
        }
    }

    @Override
    public void receive(ResponseData data) {
        // Unregisters before reading the data; a null body leaves the saved groups untouched.
        ReceiverInstanceRegistry.unregister(this);
        AmLog.logDebug(LOG_TAG, " StockGroupManager   StockGroupDownLoadClient receive  start:  "
                + System.currentTimeMillis());
        if (data instanceof BinaryResponse) {
            final BinaryResponse obj = (BinaryResponse) data;
            byte[] response = obj.getBytes();
            if (response != null) {
                StockManager.getInstance().saveServerGroups(response);
            }
        }
        AmLog.logDebug(LOG_TAG, " StockGroupManager   StockGroupDownLoadClient receive  end:  "
                + System.currentTimeMillis());
    }

    @Override
    public void request() {
        int version = StockManager.getInstance().getVersion();
        requestDownload(version);
    }

}
