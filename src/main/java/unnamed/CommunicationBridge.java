/*
 * The Android-side SessionController: most overrides pass straight through to the dataProvider UI
 * manager held by the superclass, while onShow, onHide and onLoad handle start-up and shutdown.
 * onShow calls onHide, which builds the configuration, caches, helpers and managers and hands them
 * to MiddlewareProxy.init. It then starts CommunicationService if no instance exists and binds to
 * it; the ServiceConnection passes the service to MiddlewareProxy and registers the network
 * callback. onLoad notifies exit listeners, unbinds the service and nulls the shared components.
 * The class also keeps a per-user read record for a tip message in SharedPreferences and decides
 * from it whether the tip should be shown again.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.evtanix.android.component.ad.HXLgtAdManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.HexinApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Android业务的框架控制转发代理类
 *
 */
public class CommunicationBridge extends SessionController {
    /**
     * Listeners called once at app exit; notifyAppExit empties this list as it calls them.
     */
    private List<AppExitListener> exitListeners;
    /**
     * Listeners told on close; notifying leaves them registered until clearListeners runs.
     */
    private List<ClosedListener> listeners;
    /**
     * Set to true by onHide once every component is built; isInitialized reports it, and onHide
     * checks it to skip a rebuild.
     */
    private boolean connected;
    private CommunicationService communicationService;

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A null binder is ignored and leaves communicationService unset.
            if (service != null) {
                // The cast requires the in-process CommunicationService.LocalBinder; any other
                // binder throws ClassCastException.
                communicationService = ((CommunicationService.LocalBinder) service).getService();
                if (ConnectionManager.getInstance() != null) {
                    ConnectionManager.getInstance().onPause();
                    ConnectionManager.getInstance().onResume();
                }
                MiddlewareProxy.setCommunicationService(communicationService);
                communicationService.addNetworkCallback(AppNetOperationManager.getInstance());
                AppNetOperationManager.getInstance().addUserListener();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Walks from the end and removes each listener before calling it, so each registered listener
     * fires once and the list ends up empty.
     */
    private void notifyAppExit() {
        if (exitListeners != null) {
            for (int i = exitListeners.size() - 1; i >= 0; i--) {
                AppExitListener listener = exitListeners.remove(i);
                listener.onAppExit();
            }
        }
    }

    /**
     * Also walks in reverse, but it only reads the list, so the listeners stay registered for the
     * next notification.
     */
    private void notifyListenersClosed() {
        if (listeners != null) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                listeners.get(i).onClosed();
            }
        }
    }


    @Override
    public void showErrorCode(int errorCode) {
        dataProvider.onPageChanged(errorCode);
    }

    @Override
    public void showAlert(String key, String message) {
        dataProvider.showTipDialog(key, message);
    }

    @Override
    public void showCancelableDialog(DialogInterface.OnCancelListener listener, String key, String message) {
        dataProvider.showProgressDialog(listener, key, message);
    }

    /**
     * Created lazily; a listener already present by equals is not added twice.
     */
    public void addExitListener(AppExitListener listener) {
        if (exitListeners == null) {
            exitListeners = new ArrayList<>();
        }
        int i = exitListeners.indexOf(listener);
        if (i >= 0) {
            return;
        }
        exitListeners.add(listener);
    }

    public void addListener(ClosedListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        int i = listeners.indexOf(listener);
        if (i >= 0) {
            return;
        }
        listeners.add(listener);
    }

    @Override
    public void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    /**
     * Returns null when there is no provider or activity. Otherwise it always returns four entries
     * in the order id, username, read flag and content, any of which may be null. The preference
     * file is eid + "_wxts_text", the same file saveWxtsRecord writes for a username.
     */
    public ArrayList<String> getWxtsRecords(String eid) {
        if (dataProvider == null) {
            return null;
        }
        ArrayList<String> wxtsRecords = new ArrayList<String>();
        Context context = dataProvider.getActivity();
        if (context != null) {
            SharedPreferences wxtspref = context.getSharedPreferences(eid + "_wxts_text", Context.MODE_PRIVATE);
            wxtsRecords.add(wxtspref.getString("wxtsid", null));
            wxtsRecords.add(wxtspref.getString("username", null));
            wxtsRecords.add(wxtspref.getString("is_read", null));
            wxtsRecords.add(wxtspref.getString("wxts_content", null));
        } else {
            return null;
        }
        return wxtsRecords;
    }

    public boolean isInitialized() {
        return connected;
    }

    /**
     * The tip is shown when the id is non-empty, the user is non-null and there is no record, no
     * stored id or no stored username. It is hidden only when the new id is not above the stored
     * one, the user matches and the read flag is not "false". With a stored id of "5", the same
     * user and flag "true", a new id of "5" is hidden and "6" is shown. A non-numeric id throws
     * NumberFormatException, which is caught and gives false.
     */
    public boolean shouldShowWxts(String wxtsid, UserInfo userInfo) {
        boolean show = false;
        try {
            if (wxtsid != null && !"".equals(wxtsid) && userInfo != null) {
                int newWxtsid = Integer.parseInt(wxtsid);
                ArrayList<String> wxtsRecords = getWxtsRecords(userInfo.getUserName());
                // A null result means no activity was available, and that is treated as nothing
                // stored, so the tip is shown.
                if (wxtsRecords == null || wxtsRecords.size() < 4) {
                    show = true;
                } else {
                    String wxtsidPre = wxtsRecords.get(0);
                    // An empty stored id becomes "-1", and the check below then forces the tip to
                    // show.
                    if (wxtsidPre == null || "".equals(wxtsidPre)) {
                        wxtsidPre = "-1";
                    }
                    int oldWxtsid = Integer.parseInt(wxtsidPre);
                    String username = wxtsRecords.get(1);
                    String readFlag = wxtsRecords.get(2);
                    if (username == null || "-1".equals(wxtsidPre)) {
                        show = true;
                    } else {
                        if (newWxtsid <= oldWxtsid && userInfo.getUserName().equals(username) && !"false".equals(readFlag)) {
                            show = false;
                        } else {
                            show = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            show = false;
            e.printStackTrace();
        }
        return show;
    }

    /**
     * Stores the provider in the inherited field and registers it with MiddlewareProxy; the
     * service's activity is rebound only if the service already exists.
     */
    public void setUiManager(AbstractUIManager dataProvider) {
        this.dataProvider = dataProvider;
        MiddlewareProxy.setUIManager(dataProvider);
        if (CommunicationService.getInstance() != null) {
            CommunicationService.getInstance().bindActivity(dataProvider.getActivity());
        }
    }

    /**
     * The preference file name uses the username, which matches getWxtsRecords when shouldShowWxts
     * passes userInfo.getUserName(); commit writes synchronously.
     */
    public void saveWxtsRecord(String wxtsid, String username, String readFlag, String wxtsContent) {
        if (dataProvider == null) {
            return;
        }
        Context context = dataProvider.getActivity();
        if (context != null) {
            SharedPreferences wxtspref = context.getSharedPreferences(username + "_wxts_text", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = wxtspref.edit();
            ed.putString("wxtsid", wxtsid).putString("username", username)
                    .putString("is_read", readFlag).putString("wxts_content", wxtsContent)
                    .commit();
        }
    }

    public void loadUrl(String url, boolean isSetCache, boolean isRefresh) {
        dataProvider.loadUrl(url, isSetCache, isRefresh);
    }

    @Override
    public void initViews() {
        if (dataProvider == null) {
            return;
        }
        dataProvider.release();
    }

    @Override
    public void bindData() {
        if (dataProvider != null) {
            dataProvider.notifyRefresh();
        }
    }

    @Override
    public void showDialog(int dialogid, String title, String content) {
        // StockItem receives the content first and the title second; the same order is used in
        // showOptionDialog.
        StockItem bundle = new StockItem(content, title);
        dataProvider.handleAction(dialogid, bundle);
    }

    @Override
    public void showTipDialog(int nextFrameId, String dialogMessage, String okText, String cancelText) {
        dataProvider.onCustomEvent(nextFrameId, dialogMessage, okText, cancelText);
    }

    @Override
    public void showOptionDialog(int dialogid, String title, String message) {
        StockItem bundle = new StockItem(message, title);
        dataProvider.handleRequest(dialogid, bundle);
    }

    @Override
    public void clearView() {
        dataProvider.notifyChanged();
    }

    @Override
    public void onRefresh() {
        if (dataProvider == null) {
            return;
        }
        // Either the provider or its main handler may be missing, and then no refresh is posted.
        Handler handler = dataProvider.getMainHandler();
        if (handler == null) {
            return;
        }
        // The session is authed: the current page asks for its data again (message 7 would finish Hexin).
        handler.post(() -> {
            // The current page is read when the task runs, not when it is posted, so if the page
            // changes in between, the new page is the one refreshed.
            Page page = dataProvider.getCurrentPage();
            if (page != null) {
                page.onForeground();
            }
        });
    }

    @Override
    public void pushFrame(GotoFrameAction gotoFrame) {
        if (dataProvider != null)
            dataProvider.dispatchRequest(gotoFrame);
    }

    @Override
    public void onShow() {
        // onHide runs first so the middleware components exist before the service connects. The
        // service is started only when no instance exists, but the bind is always requested with
        // BIND_AUTO_CREATE.
        onHide();
        Intent start = new Intent(dataProvider.getActivity(), CommunicationService.class);
        start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start.putExtra("hexin_connect_hangqing_flag_key", "hexin_connect_hangqing_flag");
        if (CommunicationService.getInstance() == null) {
            dataProvider.getActivity().startService(start);
        }
        dataProvider.getActivity().bindService(start, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onHide() {
        // Returns early only when all three hold; because onLoad nulls manager and tradeService, a
        // later onShow rebuilds everything.
        if (connected && manager != null && tradeService != null) {
            return;
        }
        manager = new ConfigFileManager(dataProvider);
        manager.loadDefaultProperties();
        FunctionConfig functionConfig = new FunctionConfig();
        functionConfig.init();
        tradeService = new ProtocolCache();
        tradeService.prepare(HexinApplication.getInstance());
        StartupConfig.getInstance().load();
        protocolHelper = new ViewManager(this);
        pageController = new EntrustHandler();
        entrustController = new FrameGroupBitTable();
        gotoHelper = new GotoHelper();
        dialogHelper = new OrientationJumpHandler();
        navigator = new RuntimeDataManager();
        uiHelper = new StockDatabaseService(new DatabaseAdapter(HexinApplication.getInstance(), "hexin.db"), new RecordDatabase(HexinApplication.getInstance()));
        uiHelper.clearDatabases();
        cache = new PageViewFactory();

        // An existing self-stock manager from MiddlewareProxy is reused, so a rebuild keeps the
        // instance already registered there.
        if (MiddlewareProxy.getSelfStockManager() != null) {
            viewHelper = MiddlewareProxy.getSelfStockManager();
        } else {
            viewHelper = new ViewHelper();
        }

        settings = StockNameCache.getInstance();
        frameHandler = TechDataManager.getInstance();
        frameHandler.ensureDefaults();
        FirstPageNodeManager.getInstance().reloadNodes();
        connected = true;

        // queryController and frameController are not assigned in onHide, so they pass whatever
        // values the superclass fields currently hold.
        MiddlewareProxy.init(manager, tradeService, dataProvider, pageController, entrustController, queryController, dialogHelper,
                navigator, frameController, gotoHelper, uiHelper, cache, viewHelper, functionConfig, settings);
    }

    @Override
    public void recycle() {
        if (dataProvider != null) {
            // The provider resumes only when a single account is present; handleRequest makes the
            // same split and shows the account chooser instead.
            if (!TradeSideState.getInstance().hasMultipleAccounts()) {
                dataProvider.onResume();
            }
        }
    }

    @Override
    public void handleRequest(StockSlot page) {
        if (TradeSideState.getInstance().hasMultipleAccounts()) {
            TradeSideState.getInstance().showAccountChooser();
        } else {
            dataProvider.onDataReceived(page);
        }
    }


    @Override
    public void onLoad() {
        // Exit listeners are notified first, while the components still exist; the service
        // instance is captured beforehand so it can still be stopped after MiddlewareProxy is
        // destroyed.
        Logger.logError("AndroidAppFrame", "onExitApp");
        CommunicationService ccs = CommunicationService.getInstance();
        notifyAppExit();
        AppNetOperationManager.registerUserListenerStatic();
        DownloadManager.release();
        AutoUpdateManager.getInstance().release();
        dataProvider.onLoad();
        HqCache.clear();
        uiHelper.clearCaches();
        manager = null;
        tradeService = null;
        protocolHelper = null;
        entrustController = null;
        queryController = null;
        dialogHelper = null;
        frameController = null;
        TradeCapitalManager.getInstance().reset(true);
        WeituoAccountManager.getInstance().releaseInstance();
        ClientCallbackHost.clear();
        HXLgtAdManager.destory();
        // unbindService needs the same connection object, so it runs before the field is cleared,
        // and it needs dataProvider, which is nulled only later.
        dataProvider.getActivity().unbindService(serviceConnection);
        serviceConnection = null;
        if (ConnectionManager.getInstance() != null) {
            ConnectionManager.getInstance().onDestroy();
            ConnectionManager.getInstance().onConnectionLost();
        }
        if (ccs != null) {
            ccs.stopNetworkClient();
            ccs.pausePrimary();
        }
        dataProvider = null;
        MiddlewareProxy.destroy();
        // The user-behaviour instance is fetched after MiddlewareProxy.destroy, set to status 0
        // and flushed.
        UserBehavior userBehavior = MiddlewareProxy.getUserBehaviorInstance();
        if (userBehavior != null) {
            userBehavior.setStatus(0);
            userBehavior.flush();
        }
    }
}
