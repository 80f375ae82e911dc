/*
 * Singleton that gates navigation to configured pages behind a server-side risk check. The
 * constructor loads a map from page id to check type, plus a list of every-time page ids, from
 * resources. handlePage intercepts a GotoFrameAction for a mapped page while logged in. If that
 * type is unchecked, it caches the action and starts a request. On the acknowledgement code,
 * RiskCheckTask marks the type checked, and the listener replays the cached action. A null type
 * stands for a global flag kept in RuntimeDataManager. One RiskCheckTask is created lazily and
 * reused for later requests.
 */
package unnamed;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.HashMap;

public class RiskCheckManager {
    /**
     * Types assigned to page 3912 depending on the fxjsorts extra of the navigation message.
     */
    private static final String QXKT_JS = "qxkt_js";
    private static final String QXKT_TS = "qxkt_ts";
    /**
     * Created on the first startRequest and reused afterwards. Each request only changes its page
     * id.
     */
    public RiskCheckTask listener;
    /**
     * Pending navigation actions keyed by page type. The null key belongs to the global check,
     * whose action is always null.
     */
    private HashMap<String, ActionRequest2> pageCache = new HashMap<>();
    /**
     * Per-type checked flags. A type with no entry counts as unchecked.
     */
    private HashMap<String, Boolean> checkedFlags = new HashMap<>();
    /**
     * Filled from resources. Entries for pages 3321 and 3912 may be overwritten in handlePage.
     */
    private SparseArray<String> pageTypes = new SparseArray<>();
    /**
     * Replaced wholesale by setForceParams and may become null, which checkForceUpdate guards
     * against.
     */
    private HashMap<String, String> forceParams = new HashMap<>();
    /**
     * Pages whose checked flag is cleared after each pass, so every visit is checked again.
     */
    private int[] everyTimePageIds;

    public RiskCheckManager() {
        Resources resources = HexinApplication.getInstance().getResources();
        int[] pageIds = resources.getIntArray(R.array.sdxgl_fxcp_check_page_id);
        String[] pageIdTypes = resources.getStringArray(R.array.sdxgl_fxcp_check_page_id_type);
        everyTimePageIds = resources.getIntArray(R.array.sdxgl_fxcp_check_page_id_evey_time);
        // The two arrays are paired by position, so a length mismatch would misassign types and is
        // rejected.
        if (pageIds.length != pageIdTypes.length) {
            throw new IllegalArgumentException("RiskManager length R.array.sdxgl_fxcp_page_id != R.array.sdxgl_fxcp_page_id_type");
        }
        for (int i = 0; i < pageIds.length; i++) {
            pageTypes.put(pageIds[i], pageIdTypes[i]);
        }
    }

    public static RiskCheckManager getInstance() {
        return RiskCheckManager.InstanceHolder.getInstance();
    }

    private String getPageType(int pageId) {
        return pageTypes.get(pageId);
    }

    private boolean isEveryTimePage(int pageId) {
        for (int id : everyTimePageIds
        ) {
            if (id == pageId) {
                return true;
            }
        }
        return false;
    }

    private boolean hasPageType(@NonNull GotoFrameAction request) {
        return pageTypes.indexOfKey(request.getGotoFrameId()) >= 0;
    }

    public void checkForceUpdate() {
        RuntimeDataManager runtime = SessionController.getInstance().getRuntimeDataManager();
        // Forced refresh applies only to a logged-in user whose global check is not yet done.
        if (!runtime.isLoggedIn() || isChecked(null)) {
            return;
        }
        if (forceParams == null || forceParams.size() <= 0) {
            return;
        }
        String value = forceParams.get("fxcpforce");
        // Only the value "1" triggers a refresh. Clearing the map first makes it fire once per set
        // of params.
        if ("1".equals(value)) {
            forceParams.clear();
            refresh();
        }
    }

    public void clearChecked() {
        checkedFlags.clear();
    }

    public boolean handlePage(@NonNull ActionRequest2 action) {
        // An empty mapping turns interception off completely.
        if (pageTypes.size() == 0) {
            return false;
        }
        if (!(action instanceof GotoFrameAction)) {
            return false;
        }
        GotoFrameAction request = (GotoFrameAction) action;
        BridgeMessage message = request.getBridgeMessage();
        int pageId = request.getGotoFrameId();
        FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
        int appropriare = functionManager.getFunctionValueOrDefault("is_ggt_open_show_appropriare", 0);
        if (appropriare == 10000) { // 10000 表示开放港股通适当性弹框
            if (null != message) {
                Object data = message.getData();
                // Only a String payload is inspected. Data "SGT" on page 3321 yields the sgt type,
                // and any other string yields hgt. The hgt write also happens when the current
                // page is not 3321.
                if (data instanceof String) {
                    String ggtType = data.toString();
                    if (ggtType.contains("SGT") && pageId == 3321) {
                        pageTypes.put(3321, "ggtqxkt_sgt");
                    } else {
                        pageTypes.put(3321, "ggtqxkt_hgt");
                    }
                }
            }
        }
        int qxktAppropria = functionManager.getFunctionValueOrDefault("is_qxkt_open_show_appropriate", 0);
        if (qxktAppropria == 10000) { // 10000 表示开放期限特殊适当性弹框
            if (null != message && null != message.getExtra("fxjsorts")) {
                String qxktType = message.getExtra("fxjsorts").toString();
                // Same pattern: an extra containing "FXJS" on page 3912 gives the js type.
                // Otherwise page 3912 is mapped to the ts type.
                if (qxktType.contains("FXJS") && pageId == 3912) {
                    pageTypes.put(3912, QXKT_JS);
                } else {
                    pageTypes.put(3912, QXKT_TS);
                }
            }
        }
        // The check uses the map after the overrides above, so pages without a type pass through.
        if (!hasPageType(request)) {
            return false;
        }

        RuntimeDataManager manager = SessionController.getInstance().getRuntimeDataManager();
        if (!manager.isLoggedIn()) {
            return false;
        }
        String pageType = getPageType(pageId);
        // Returning true consumes the navigation. The cached action runs later, from onAction,
        // once the server acknowledges.
        if (!isChecked(pageType)) {
            startRequest(pageType, action);
            return true;
        }
        // When the page is already checked, the navigation proceeds. An every-time page also has
        // its flag reset, so the next visit triggers a new request.
        if (everyTimePageIds != null) {
            if (isEveryTimePage(pageId)) {
                setChecked(pageType, false);
            }
        }
        return false;
    }

    public boolean isChecked(String pageType) {
        // A null type reads the global flag, not the per-type map.
        if (pageType == null) {
            RuntimeDataManager manager = SessionController.getInstance().getRuntimeDataManager();
            return manager.isRiskChecked();
        }
        Boolean value = checkedFlags.get(pageType);
        if (value == null) {
            return false;
        }
        return value;
    }

    public void release() {
        if (listener != null) {
            listener.onRemove();
        }
        // The task keeps existing, but onRemove detaches its callback so pending results no longer
        // replay actions.
        pageCache.clear();
        checkedFlags.clear();
        forceParams.clear();
    }

    public void refresh() {
        // A null type with a null action runs the global check, and onAction then finds nothing to
        // replay.
        startRequest(null, null);
    }

    public void requestPage(String type) {
        startRequest(type, null);
    }

    public void setForceParams(HashMap<String, String> params) {
        forceParams = params;
    }

    public void setChecked(String pageType, boolean flag) {
        if (pageType == null) {
            RuntimeDataManager manager = SessionController.getInstance().getRuntimeDataManager();
            manager.setRiskChecked(flag);
        } else {
            checkedFlags.put(pageType, flag);
        }
    }

    /**
     * Synchronized so that the cache write and the lazy creation of the task happen together. A
     * second request for the same type overwrites the earlier pending action.
     */
    public synchronized void startRequest(String type, ActionRequest2 action) {
        pageCache.put(type, action);
        if (listener == null) {
            listener = new RiskCheckTask(type, new RiskCheckTask.RiskCheckListener() {

                @Override
                public void onAction(String pageType) {
                    // The cached action stays in pageCache after it is replayed and is only
                    // removed by release.
                    if (pageCache.get(pageType) != null) {
                        MiddlewareProxy.executorAction(pageCache.get(pageType));
                    }
                }

                @Override
                public void onPopup(ResultMessage messsage) {
                    AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
                    uiManager.showTipDialog("提示信息", messsage.getContent());
                }

            });
        }
        // setPageId rebuilds the request parameters, so the shared task always sends the current
        // type.
        listener.setPageId(type);
        listener.request();
    }

    public static class InstanceHolder {

        /**
         * Created when the holder class is first loaded, which happens on the first getInstance
         * call.
         */
        private static RiskCheckManager instance = new RiskCheckManager();

        private InstanceHolder() {
        }

        public static RiskCheckManager getInstance() {
            return instance;
        }
    }

    /**
     * Sends one risk-check request and dispatches the server reply by code: acknowledgement, popup
     * message, or queued notice.
     */
    public static class RiskCheckTask extends BaseRequestClient {
        private static final int RESULT_ACK_CODE = 3500;
        private static final int REQUEST_FUNCTION_ID = 20476;
        private static final int MESSAGE_CODE = 3005;

        private String pageId;

        private RiskCheckListener listener;

        public RiskCheckTask(String pageId) {
            this(pageId, null);
        }

        public RiskCheckTask(RiskCheckListener listener) {
            this(null, listener);
        }

        public RiskCheckTask(String pageId, RiskCheckListener listener) {
            setPageId(pageId);
            this.listener = listener;
        }

        public RiskCheckTask() {
            this(null, null);
        }

        public void setPageId(String pageId) {
            this.pageId = pageId;
            // Parameters are recomputed whenever the page id changes, so they never go stale.
            this.requestParams = buildParams(pageId);
        }

        @Nullable
        private String buildParams(String pageId) {
            String params = null;
            // A null or empty page id produces null parameters, as with the global check.
            if (!TextUtils.isEmpty(pageId)) {
                TradeRequestParams pm = new TradeRequestParams();
                pm.addParam(2219, pageId);
                params = pm.toRequestString();
            }
            return params;
        }

        @Override
        public void setRequestIds() {
            requestFrameId = 2601;
            requestPageId = REQUEST_FUNCTION_ID;
        }

        @Override
        public void onResultMessage(ResultMessage message) {
            super.onResultMessage(message);

            if (message.getCode() == RESULT_ACK_CODE) {
                // Marks the type on the singleton. With a null pageId this sets the global flag in
                // RuntimeDataManager.
                RiskCheckManager.getInstance().setChecked(pageId, true);
                if (listener != null)
                    listener.onAction(pageId);
            } else if (message.getCode() == MESSAGE_CODE) {
                if (listener != null)
                    listener.onPopup(message);
            } else if (message.getCode() == 3004) {
                RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
                if (manager == null) {
                    return;
                }
                // No notice is shown when there is no primary account, no secondary account and no
                // login. A logged-in user without accounts still gets the notice, but without
                // delay.
                if (!manager.hasPrimaryAccount() && !(manager.hasSecondaryAccount() || manager.isLoggedIn())) {
                    return;
                }
                boolean delay = manager.hasPrimaryAccount() || manager.hasSecondaryAccount();

                String msg = message.getContent();
                if (TextUtils.isEmpty(msg)) {
                    return;
                }
                // The server separates lines with '|', and they are shown as line breaks.
                msg = msg.replace("|", "\n");
                Hexin activity = MiddlewareProxy.getHexin();
                DialogQueueFactory queue = DialogQueueFactory.getInstance(activity);
                queue.enqueue(QueuedNoticeDialogFactory.createTextDialog(activity, msg, delay));
            }
        }

        @Override
        public void onRemove() {
            super.onRemove();
            // Clearing the callback stops later replies from replaying actions or showing popups.
            listener = null;
        }

        @Override
        public void receive(ResponseData stuffBaseStruct) {
            super.receive(stuffBaseStruct);
            ObserverRegistry.getInstance().notifyFirstListener(0);
        }

        public interface RiskCheckListener {
            void onPopup(ResultMessage message);

            void onAction(String pageType);
        }
    }
}
