/*
 * Uploads stored data rows saved before a cutoff time and then clears them, as three steps on a
 * TaskQueue. The steps are: query the rows with saveTime below sinceTime, send them as JSON
 * payloads to url, then issue a request with the same condition to clear them. The rows pass from
 * the first step to the second through putItem and getItem. The shared UploadState's uploading
 * flag is set after a non-empty query and cleared when the last send callback returns, so a second
 * upload cannot start in between. buildPayloads splits the rows by appkey into one or two
 * payloads.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.ums.db.UmsDataTableModel;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理本地数据库中的数据
 * 上传数据+删除数据
 */
public class UmsUploadTask implements OffCodeTask {

    private static final String TAG = "kl1";

    /**
     * Not a batch size: it is the key under which the first step stores the queried list and the
     * second step reads it.
     */
    private static final int DEFAULT_BATCH = 1;

    /**
     * Cutoff: rows saved before it are queried, uploaded and then cleared.
     */
    private long sinceTime;
    private String url;

    public UmsUploadTask(String url, long sinceTime) {
        this.url = url;
        this.sinceTime = sinceTime;
    }

    /**
     * Builds the data payloads for the given list, split by app key.
     *
     * @param tables list of data models in upload process
     * @return array of payloads
     */
    private String[] buildPayloads(final List<UmsDataTableModel> tables) {
        JSONArray clientData = new JSONArray();
        JSONArray activityInfo = new JSONArray();
        JSONArray eventInfo = new JSONArray();
        JSONArray errorInfo = new JSONArray();
        JSONArray abClientData = new JSONArray();
        JSONArray abActivityInfo = new JSONArray();
        JSONArray abEventInfo = new JSONArray();
        JSONArray abErrorInfo = new JSONArray();
        // contentKm gathers rows whose appkey is this app's key; abUMSRoot gathers every other
        // row, under the first non-empty foreign appkey met.
        JSONObject contentKm = new JSONObject();
        JSONObject abUMSRoot = new JSONObject();
        String kmAppKey = AppInfoUtils.getUmengAppKey();
        try {
            contentKm.put("appkey", kmAppKey);
            for (UmsDataTableModel table : tables) {
                // only data saved within three days of sinceTime
                if (Math.abs(sinceTime - table.saveTime) <= 259200000) {
                    JSONObject data;
                    try {
                        // A row whose data is not valid JSON is logged and skipped.
                        data = new JSONObject(table.data);
                    } catch (JSONException e) {
                        LogUtil.error(TAG, e.getMessage());
                        continue;
                    }
                    String appkey = data.optString("appkey");
                    if (kmAppKey.equals(appkey)) {
                        // Rows of any type other than these four are dropped.
                        if ("clientData".equals(table.type)) {
                            clientData.put(data);
                        } else if ("activityInfo".equals(table.type)) {
                            activityInfo.put(data);
                        } else if ("eventInfo".equals(table.type)) {
                            eventInfo.put(data);
                        } else if ("errorInfo".equals(table.type)) {
                            errorInfo.put(data);
                        }
                    } else {
                        // Only the first non-empty foreign appkey is kept; rows with other foreign
                        // keys, or with none, still go into the same arrays.
                        if (TextUtils.isEmpty(abUMSRoot.optString("appkey")) && !TextUtils.isEmpty(appkey)) {
                            abUMSRoot.put("appkey", appkey);
                        }
                        if ("clientData".equals(table.type)) {
                            abClientData.put(data);
                        } else if ("activityInfo".equals(table.type)) {
                            abActivityInfo.put(data);
                        } else if ("eventInfo".equals(table.type)) {
                            abEventInfo.put(data);
                        } else if ("errorInfo".equals(table.type)) {
                            abErrorInfo.put(data);
                        }
                    }
                }
            }
            contentKm.put("clientData", clientData);
            contentKm.put("activityInfo", activityInfo);
            contentKm.put("eventInfo", eventInfo);
            contentKm.put("errorInfo", errorInfo);

            abUMSRoot.put("clientData", abClientData);
            abUMSRoot.put("activityInfo", abActivityInfo);
            abUMSRoot.put("eventInfo", abEventInfo);
            abUMSRoot.put("errorInfo", abErrorInfo);
        } catch (JSONException e) {
            LogUtil.error(TAG, e.getMessage());
        }
        // Without a foreign appkey only one payload is sent.
        if (TextUtils.isEmpty(abUMSRoot.optString("appkey"))) {
            // The ab arrays are dropped here, including any rows whose appkey was empty.
            return new String[]{contentKm.toString()};
        } else {
            return new String[]{contentKm.toString(), abUMSRoot.toString()};
        }
    }


    @Override
    public void upload() {
        final UploadState config = UmsAgent.getInstance().getUploadState();
        // An upload already running makes this call return at once. The flag is set only in the
        // query callback, so it is checked again there.
        if (config.isUploading()) {
            return;
        }
        // The three steps run in order from runNext(); the rows found by the first step reach the
        // second through putItem.
        new TaskQueue().enqueue(new DelegateHolder() {
            @Override
            public void init() {
                // query data saved before sinceTime
                RequestHelper.requestList(UmsDataTableModel.class, new LessThanCondition("saveTime", sinceTime), new ListCallback() {
                    @Override
                    public void onResult(List list, int errorCode, String message) {
                        // With no rows, nothing is stored and reset() is not called, so the flag
                        // stays clear.
                        if (list == null || list.isEmpty() || config.isUploading()) {
                            return;
                        }
                        // Set before the list is handed on, so any upload() called after this
                        // point returns early.
                        config.setUploading(true);
                        putItem(DEFAULT_BATCH, list);
                        reset();
                    }
                });
            }
        }).enqueue(new DelegateHolder() {
            @Override
            public void init() {
                // The list that the first step stored under DEFAULT_BATCH.
                List<UmsDataTableModel> tables = (List<UmsDataTableModel>) getItem(DEFAULT_BATCH);
                // build payload
                final String[] payloads = buildPayloads(tables);
                boolean isDebug = UmsAgent.getInstance().getSettings().isDebug();
                // Counts outstanding sends: with two payloads it starts at 2, and whichever
                // callback returns second brings it to 0.
                final AtomicInteger remaining = new AtomicInteger(payloads.length);
                final AtomicBoolean failed = new AtomicBoolean(false);
                for (int i = 0; i < payloads.length; i++) {
                    // upload data
                    OffCodeRequester.send(url, payloads[i], isDebug, new OffCodeCallback() {
                        @Override
                        public void onResult(boolean success, String msg) {
                            // The last callback to arrive clears the flag and, if every payload
                            // succeeded, advances to the delete step.
                            if (!success) {
                                failed.set(true);
                            }
                            if (remaining.decrementAndGet() == 0) {
                                config.setUploading(false);
                                if (!failed.get()) {
                                    reset();
                                }
                            }
                        }
                    });
                }
            }
        }).enqueue(new DelegateHolder() {
            @Override
            public void init() {
                // clear cached data
                RequestHelper.requestObject(UmsDataTableModel.class, new LessThanCondition("saveTime", sinceTime), new ObjectCallback() {
                    @Override
                    public void onResult(long value, int errorCode, String message) {
                        LogUtil.info(TAG, "delete data return code : " + errorCode);
                    }
                });
            }
        }).runNext();
    }
}
