/*
 * Acts as a lazily created singleton that coordinates account data syncing and page routing for
 * account info objects. It caches user-data sessions and job-status clients so that each matching
 * request reuses the existing one. It also tracks running SyncTasks and sync listeners, and keeps
 * the current account list. setInitError sets shared failure state that canSync, onSyncFailed and
 * openWithCheck read to choose between syncing, opening a page or showing an error toast. The
 * build*Url methods turn account info into query strings.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Iterator;

public class YkManager implements SyncTask.Callback {
    /**
     * Created on the first getInstance call and reused afterwards; getInstance takes no lock.
     */
    private static YkManager instance;
    /**
     * Set to false only when openWithCheck starts a task; it is read together with initFailed to
     * choose the failure path.
     */
    private boolean syncing;
    private ArrayList<UserDataSession> userDataSessions = new ArrayList();
    private ArrayList<YkQueryJobClient> jobStatusList = new ArrayList();
    private ArrayList<AccountInfo> accountList = new ArrayList();
    private ArrayList<SyncTask> syncTasks = new ArrayList();
    private ArrayList<SyncListener> syncListeners = new ArrayList();
    /**
     * True after setAccountList, false after setSingleAccount; reported by hasAccounts.
     */
    private boolean hasAccountList = false;
    /**
     * Starts true and can only be turned off, through disallowSync; it is read back through
     * isSyncAllowed.
     */
    private boolean allowSync = true;
    /**
     * Set by setInitError; while it is true, canSync refuses info that is expired and not forced.
     */
    private boolean initFailed = false;
    /**
     * Null until set; onSyncFailed and openWithCheck replace an empty value with a built-in
     * default before showing it.
     */
    private String initErrorMsg = null;

    public interface SyncListener {
        void notifySyncSucc();
    }

    /**
     * Does nothing unless both texts are non-empty and context is non-null.
     */
    private void showNoticeDialog(Context context, String titleText, String msgText) {
        if (!TextUtils.isEmpty(titleText) && !TextUtils.isEmpty(msgText)) {
            if (context != null) {
                final CustomDialog dialog = DialogFactory.createDialog(context, titleText, msgText, context.getResources().getString(R.string.button_ok));
                View okBtn = dialog.findViewById(R.id.ok_btn);
                // The dialog is shown only when its layout contains ok_btn, and that button simply
                // dismisses it.
                if (okBtn != null) {
                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        }
    }

    private void requestJob(String userId, String zjzh, String qsid, String wtid) {
        // createInfo may return null, in which case no query starts.
        ProfitAnalysisAccountInfo info = AgreementStore.getInstance().createInfo(userId, qsid, zjzh, wtid);
        if (info != null) {
            info.startQuery();
        }
    }

    /**
     * Pairs zjzh and qsid entries by index with an empty wtid: zjzh [A, B] with qsid [1, 2]
     * requests (A, 1) and (B, 2). Null lists or lists of different sizes request nothing.
     */
    private void requestJobs(String userId, ArrayList<String> zjzh, ArrayList<String> qsid) {
        if (zjzh != null && qsid != null && zjzh.size() == qsid.size()) {
            int s = zjzh.size();
            for (int i = 0; i < s; i++) {
                requestJob(userId, zjzh.get(i), qsid.get(i), "");
            }
        }
    }

    public static YkManager getInstance() {
        if (instance == null) {
            instance = new YkManager();
        }
        return instance;
    }

    public boolean handleKey(int keyCode, Context context) {
        return false;
    }

    // Without an init failure every sync is allowed; otherwise only forced or unexpired info
    private boolean canSync(String userId, ProfitAnalysisAccountInfo info) {
        if (!this.initFailed) {
            return true;
        }
        // info is dereferenced here, so it must be non-null whenever initFailed is true.
        return info.forced || !info.isExpired();
    }

    /**
     * Removes by equals without taking a lock, and unlike removeUserData it does not release the
     * session.
     */
    public void removeUserDataSession(UserDataSession session) {
        this.userDataSessions.remove(session);
    }

    public void removeJobStatus(YkQueryJobClient job) {
        this.jobStatusList.remove(job);
    }

    /**
     * Matches by identity and cancels the task before dropping it. The break is needed because
     * removing from the list mid-iteration would make the iterator's next call throw
     * ConcurrentModificationException.
     */
    public void removeSyncTask(SyncTask task) {
        synchronized (this.syncTasks) {
            Iterator it = this.syncTasks.iterator();
            while (it.hasNext()) {
                if (((SyncTask) it.next()) == task) {
                    task.cancel();
                    this.syncTasks.remove(task);
                    break;
                }
            }
        }
    }

    /**
     * Uses the same identity match and break as removeSyncTask; a listener added twice loses only
     * one registration.
     */
    public void removeSyncListener(SyncListener listener) {
        synchronized (this.syncListeners) {
            Iterator it = this.syncListeners.iterator();
            while (it.hasNext()) {
                if (((SyncListener) it.next()) == listener) {
                    this.syncListeners.remove(listener);
                    break;
                }
            }
        }
    }

    public void setInitError(boolean fail, String msg) {
        this.initFailed = fail;
        this.initErrorMsg = msg;
    }

    public void disallowSync() {
        this.allowSync = false;
    }

    /**
     * Replaces the list with exactly this one entry and marks it as not being a full account list.
     */
    public void setSingleAccount(AccountInfo account) {
        this.hasAccountList = false;
        this.accountList.clear();
        this.accountList.add(account);
    }

    public void setAccountList(ArrayList<AccountInfo> accounts) {
        this.hasAccountList = true;
        this.accountList.clear();
        this.accountList.addAll(accounts);
    }

    /**
     * Returns the first existing session whose matches() accepts info. Otherwise it sets info.mode
     * to "1" before load is called, stores the new session and reloads the AgreementStore.
     */
    public UserDataSession getOrStartUserData(ProfitAnalysisAccountInfo info) {
        Logger.logInfo("ykfx_", "YKManager startLoadUserData");
        Iterator it = this.userDataSessions.iterator();
        while (it.hasNext()) {
            UserDataSession existing = (UserDataSession) it.next();
            if (existing.matches(info)) {
                return existing;
            }
        }
        info.mode = "1";
        UserDataSession session = new UserDataSession();
        session.load(info);
        this.userDataSessions.add(session);
        AgreementStore.getInstance().reload();
        return session;
    }

    /**
     * Deduplicates like getOrStartUserData, but through isSameRequest. A new client starts its
     * query before being stored, so later callers receive the already running client.
     */
    public YkQueryJobClient getOrStartJobStatus(ProfitAnalysisAccountInfo info) {
        Logger.logInfo("ykfx_", "YKManager startQueryJobStatus");
        Iterator it = this.jobStatusList.iterator();
        while (it.hasNext()) {
            YkQueryJobClient existing = (YkQueryJobClient) it.next();
            if (existing.isSameRequest(info)) {
                return existing;
            }
        }
        YkQueryJobClient ykQueryJobClient = new YkQueryJobClient(info);
        ykQueryJobClient.query(info);
        this.jobStatusList.add(ykQueryJobClient);
        return ykQueryJobClient;
    }

    public void syncAccount(String userId, String qsid, String zjzh, String wtid) {
        syncAccountInfo(userId, qsid, zjzh, wtid, false);
    }

    /**
     * When the function value zhfx_use_phonenumber_or_customerid is 10000 and the account zjzh has
     * extra info, that extra info replaces userId. A task runs if canSync allows it or bForced is
     * set. The task is listed first, then requestJob queries a separately created info, and the
     * task starts on the obtained one.
     */
    public void syncAccountInfo(String userId, String qsid, String zjzh, String wtid, boolean bForced) {
        Logger.logInfo("ykfx_", "syncYKAccountInfo userId=" + userId + ",account=" + zjzh);
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("zhfx_use_phonenumber_or_customerid", 0) == 10000) {
            AccountInfo info = WeituoAccountManager.getInstance().findByNameAndType(zjzh, 1);
            if (!(info == null || TextUtils.isEmpty(info.getExtraInfo()))) {
                userId = info.getExtraInfo();
            }
        }
        ProfitAnalysisAccountInfo request = AgreementStore.getInstance().obtainInfo(userId, qsid, zjzh, wtid);
        if (canSync(userId, request) || bForced) {
            SyncTask task = new SyncTask();
            this.syncTasks.add(task);
            requestJob(userId, zjzh, qsid, wtid);
            task.start(request);
        }
    }

    /**
     * Skips the canSync check and always starts a batch task. requestJobs sends no per-account
     * queries when the lists mismatch, while startBatch still receives the same lists.
     */
    public void syncAccountsWithIds(String userId, ArrayList<String> zjzh, ArrayList<String> qsid) {
        SyncTask task = new SyncTask();
        this.syncTasks.add(task);
        requestJobs(userId, zjzh, qsid);
        task.startBatch(userId, zjzh, qsid);
    }

    public void onResult(int status, Context context) {
    }

    /**
     * Reached as the SyncTask callback set in openWithCheck. With initFailed or syncing set, it
     * opens the page from openZhfxPage; otherwise it shows initErrorMsg, or the default message,
     * passing 4000 and 4 to ToastUtil.
     */
    @Override
    public void onSyncFailed() {
        if (this.initFailed || this.syncing) {
            openZhfxPage();
            return;
        }
        if (TextUtils.isEmpty(this.initErrorMsg)) {
            this.initErrorMsg = "数据初始化失败，请稍后再试！";
        }
        ToastUtil.make(MiddlewareProxy.getUiManager().getActivity(), this.initErrorMsg, 4000, 4).show();
    }

    public void addSyncListener(SyncListener listener) {
        synchronized (this.syncListeners) {
            this.syncListeners.add(listener);
        }
    }

    /**
     * Acts only for non-null info that isHighPriority accepts, running action 2672 with the given
     * action wrapped in its parameter; otherwise it does nothing.
     */
    public void launchPage(ActionRequest2 action, ProfitAnalysisAccountInfo info) {
        if (info != null && isHighPriority(info)) {
            ActionRequest actionRequest = new ActionRequest(1, 2672);
            actionRequest.setParam(new ActionParamQs(53, action));
            MiddlewareProxy.executorAction(actionRequest);
        }
    }

    public boolean checkSupport(Context context, ProfitAnalysisAccountInfo info) {
        // A null context returns false with no dialog; unsupported info gets a notice dialog and
        // false.
        if (context == null) {
            return false;
        }
        if (!AgreementStore.getInstance().isSupported(info)) {
            showNoticeDialog(context, context.getResources().getString(R.string.notice), context.getString(R.string.wtyk_not_support_notice));
            return false;
        }
        return true;
    }

    /**
     * Null info starts a sync for the current user, qsid and account without opening anything.
     * Multi-account info routes through action 2150. If canSync allows, a task starts with this
     * manager as its callback, so a failure comes back to onSyncFailed. Otherwise, with initFailed
     * or syncing set, the current account becomes the single account and the action runs directly;
     * any remaining case shows the error toast.
     */
    public void openWithCheck(ActionRequest2 action, ProfitAnalysisAccountInfo info) {
        if (info == null) {
            getInstance().syncAccountInfo(MiddlewareProxy.getUserInfo().getUserId(), TradePageIds.getQsid(), MiddlewareProxy.getCurrentAccount(), "", false);
        } else if (isMultiAccount(info)) {
            ActionRequest actionRequest = new ActionRequest(1, 2150);
            actionRequest.setParam(new ActionParamQs(53, action));
            MiddlewareProxy.executorAction(actionRequest);
        } else if (canSync(MiddlewareProxy.getUserInfo().getUserId(), info)) {
            this.syncing = false;
            SyncTask task = new SyncTask();
            this.syncTasks.add(task);
            info.startQuery();
            task.setCallback(this);
            task.start(info);
        } else if (this.initFailed || this.syncing) {
            AccountInfo account = WeituoAccountManager.getInstance().findByNameAndType(MiddlewareProxy.getCurrentAccount(), 1);
            getInstance().setSingleAccount(account);
            MiddlewareProxy.executorAction(action);
        } else {
            if (TextUtils.isEmpty(this.initErrorMsg)) {
                this.initErrorMsg = "数据初始化失败，请稍后再试！";
            }
            ToastUtil.make(MiddlewareProxy.getUiManager().getActivity(), this.initErrorMsg, 4000, 4).show();
            return;
        }
    }

    public boolean isHighPriority(ProfitAnalysisAccountInfo info) {
        return false;
    }

    public void openWithAccount(ActionRequest2 action, ProfitAnalysisAccountInfo info, String zjzh) {
        if (info != null && isHighPriority(info)) {
            GotoFrameAction actionRequest = new GotoFrameAction(1, 2150);
            actionRequest.setParam(new ActionParamQs(53, action));
            // A non-empty zjzh also calls setGoBackAndPushNow(true, true) on the frame action.
            if (!TextUtils.isEmpty(zjzh)) {
                actionRequest.setGoBackAndPushNow(true, true);
            }
            MiddlewareProxy.executorAction(actionRequest);
        } else if (info != null && isMultiAccount(info)) {
            if (info.isSingleAccount()) {
                ActionRequest request = new ActionRequest(1, 2671);
                request.setParam(new ActionParamQs(53, action));
                MiddlewareProxy.executorAction(request);
                return;
            }
            // The action is parked as pending before any account page opens, even when the list
            // turns out empty and nothing is opened.
            RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
            if (manager != null) {
                manager.setPendingAction(action);
            }
            ArrayList<AccountInfo> list = info.getAccounts();
            // With one account, that account opens. With several and no zjzh, the first opens.
            // With several and a zjzh, every account whose number equals it opens, because the
            // loop does not stop at the first match.
            if (list.size() <= 1) {
                if (list.size() == 1) {
                    AccountNavigator.open(list.get(0), true, false);
                }
            } else if (TextUtils.isEmpty(zjzh)) {
                AccountNavigator.open(list.get(0), true, false);
            } else {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    AccountInfo account = (AccountInfo) it.next();
                    if (zjzh.equals(account.getAccount())) {
                        AccountNavigator.open(account, true, false);
                    }
                }
            }
        } else {
            // Neither high priority nor multi-account, so the action runs as given.
            MiddlewareProxy.executorAction(action);
        }
    }

    /** Runs the action for the account, as openWithAccount does. */
    public void executeAction(ActionRequest2 action, ProfitAnalysisAccountInfo info, String zjzh) {
        openWithAccount(action, info, zjzh);
    }

    public boolean isMultiAccount(ProfitAnalysisAccountInfo info) {
        return false;
    }

    /**
     * Tracks a new task and sends request 20494 through it, with no canSync check.
     */
    public void requestAccountRefresh() {
        SyncTask task = new SyncTask();
        this.syncTasks.add(task);
        task.sendRequest(20494);
    }

    public String getInitErrorMsg() {
        return this.initErrorMsg;
    }

    public String buildJobsUrl(String userId, ArrayList<String> zjzhs, ArrayList<String> qsids, String functionId, String pversion) {
        // Returns an empty string for an empty userId, a null list, lists of different sizes, or
        // empty lists.
        if (TextUtils.isEmpty(userId) || zjzhs == null || qsids == null || qsids.size() != zjzhs.size() || qsids.size() <= 0) {
            return "";
        }
        // Accounts and broker ids are joined as comma-separated lists
        StringBuffer sbZjzh = new StringBuffer();
        StringBuffer sbQsid = new StringBuffer();
        int s = qsids.size();
        for (int i = 0; i < s; i++) {
            sbZjzh.append(zjzhs.get(i));
            sbQsid.append(qsids.get(i));
            if (i != s - 1) {
                sbZjzh.append(",");
                sbQsid.append(",");
            }
        }
        // Values are inserted verbatim, with an empty wtid and version 3.0. For example, userId u,
        // zjzhs [A, B] and qsids [1, 2] give
        // userid=u&zjzh=A,B&terminal=2&qsid=1,2&wtid=&version=3.0, followed by functionid and
        // pversion.
        return String.format("Url=userid=%1$s&zjzh=%2$s&terminal=2&qsid=%3$s&wtid=%4$s&version=%5$s&functionid=%6$s&pversion=%7$s", new Object[]{userId, sbZjzh.toString(), sbQsid.toString(), "", "3.0", functionId, pversion});
    }

    public String buildUrl(ProfitAnalysisAccountInfo info, String functionId) {
        if (info == null) {
            return "";
        }
        String userId = MiddlewareProxy.getUserId();
        String qsid = info.qsid;
        String zjzh = info.account;
        String wtid = info.wtid;
        // Unlike syncAccountInfo, the replacement userId here comes from getLatestAnyAccount, not
        // from the account matching zjzh.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("zhfx_use_phonenumber_or_customerid", 0) == 10000) {
            AccountInfo account = WeituoAccountManager.getInstance().getLatestAnyAccount();
            if (!(account == null || TextUtils.isEmpty(account.getExtraInfo()))) {
                userId = account.getExtraInfo();
            }
        }
        return String.format("Url=userid=%1$s&zjzh=%2$s&terminal=2&qsid=%3$s&wtid=%4$s&version=%5$s&functionid=%6$s&pversion=%7$s", new Object[]{userId, zjzh, qsid, wtid, "3.0", functionId, info.pversion});
    }

    public String buildBaseUrl(ProfitAnalysisAccountInfo info) {
        if (info == null) {
            return "";
        }
        // Uses the same first five fields as buildUrl, but always with
        // MiddlewareProxy.getUserId(), no replacement, and no functionid or pversion.
        return String.format("Url=userid=%1$s&zjzh=%2$s&terminal=2&qsid=%3$s&wtid=%4$s&version=%5$s", new Object[]{MiddlewareProxy.getUserId(), info.account, info.qsid, info.wtid, "3.0"});
    }

    public ArrayList<AccountInfo> getAccountList() {
        // Returns the live list, so changes made by a caller alter the manager's own state.
        return this.accountList;
    }

    public void openZhfxPage() {
        ActionRequest request = new ActionRequest(0, 2932);
        // The URL text comes from the wtyk_zhfx_url string resource, read through the current
        // activity, which must therefore exist.
        request.setParam(new ActionParamQs(19, MiddlewareProxy.getUiManager().getActivity().getString(R.string.wtyk_zhfx_url)));
        request.setRunningInUiThread(false);
        MiddlewareProxy.executorAction(request);
    }

    public boolean isJobReady(ProfitAnalysisAccountInfo request) {
        // True only for non-null info that the AgreementStore reports as available and that is
        // itself ready.
        return request != null && AgreementStore.getInstance().isAvailable(request) && request != null && request.isReady();
    }

    public boolean isInitFailed() {
        return this.initFailed;
    }

    public boolean hasAccounts() {
        return this.hasAccountList;
    }

    public boolean isSyncAllowed() {
        return this.allowSync;
    }

    public void notifyAllSyncSucc() {
        // Listeners are called under the list lock while the list is iterated directly. A listener
        // that adds or removes listeners from notifySyncSucc therefore triggers
        // ConcurrentModificationException.
        synchronized (this.syncListeners) {
            Iterator it = this.syncListeners.iterator();
            while (it.hasNext()) {
                ((SyncListener) it.next()).notifySyncSucc();
            }
        }
    }

    /**
     * Drops and releases only the first matching session; returning right after remove keeps the
     * iterator from running over the changed list.
     */
    public void removeUserData(ProfitAnalysisAccountInfo info) {
        Iterator it = this.userDataSessions.iterator();
        while (it.hasNext()) {
            UserDataSession db = (UserDataSession) it.next();
            if (db.matches(info)) {
                this.userDataSessions.remove(db);
                db.release();
                return;
            }
        }
    }
}
