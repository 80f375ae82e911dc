package unnamed;

import android.content.Context;

import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCurveStruct;
import com.evtanix.plat.android.HexinApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The running app's hub: the session's runtime data, user and config tables for the pages, and the
 * curve pages' data requester. A curve page registers and gets a page key; its curve units and
 * event listeners are kept under that key, and the commands the units send are passed to the
 * listeners of the same key. Queued data requests are sent (CurveRequestHolder) and their
 * replies handed to the page's units. netState is 1 while a curve page waits for data.
 */
public class ConfigManager implements DataRequester, TechRegistry {

    public static final int NET_STATE_IDLE = 0;
    public static final int NET_STATE_WAITING = 1;

    private static ConfigManager instance;

    private final Map<String, CurveLifecycle> pages = new LinkedHashMap<>();
    private final Map<String, List<EventCallback>> listeners = new HashMap<>();
    private final Map<String, List<CurveUnit>> curveUnits = new HashMap<>();
    private final Map<String, List<CurveUnit>> techListUnits = new HashMap<>();
    private final Map<String, List<CurveUnit>> techMapUnits = new HashMap<>();
    /** Tech units told when the tech of their stock key changes. */
    private final Map<String, List<CurveUnit>> techListeners = new HashMap<>();
    private HashMap<Integer, HashMap<Integer, ArrayList<Integer>>> techMap = new HashMap<>();
    private int pageCount;
    private int netState = NET_STATE_IDLE;
    private int touchAction = -1;
    /** The curve info (tech, params, listener) each unit of a page gave, by page key. */
    private final Map<String, List<TechInfo>> curveInfos = new HashMap<>();
    /** Curve data requests waiting to be sent, oldest first. */
    private final LinkedList<CurveRequest> pendingRequests = new LinkedList<>();
    /** Techs the user picks stocks by (the xuangu button), to the period picked in. */
    private final Map<Integer, Integer> xuanguTechs = new LinkedHashMap<>();
    /** Stocks opened from a chart to look at their details, newest last. */
    private final List<StockItem> holdStocks = new ArrayList<>();

    /** Frame of the tech parameter page (a tech id as parameter of type 0). */
    private static final int FRAME_TECH_SETTINGS = 1724;

    /** One curve data request of a page: what is wanted and for which unit. */
    public static class CurveRequest {
        public static final int TYPE_DATA = 1;
        public static final int TYPE_HISTORY = 2;
        public static final int TYPE_TECH = 3;
        public static final int TYPE_FQ = 4;
        public static final int TYPE_CURVES = 5;

        public final String key;
        public final int type;
        public final TechInfo info;
        /** History: the time of the oldest point held; the request asks for points before it. */
        public final long time;
        /** History: how many points; ex-rights change: the new ex-rights type. */
        public final int count;

        CurveRequest(String key, int type, TechInfo info, long time, int count) {
            this.key = key;
            this.type = type;
            this.info = info;
            this.time = time;
            this.count = count;
        }
    }

    private ConfigManager() {
    }

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /** Starts clean for a new main screen: no curve page is registered. */
    public synchronized void init() {
        pages.clear();
        listeners.clear();
        curveUnits.clear();
        techListUnits.clear();
        techMapUnits.clear();
        techListeners.clear();
        curveInfos.clear();
        pendingRequests.clear();
        netState = NET_STATE_IDLE;
        touchAction = -1;
    }

    public Context getContext() {
        AbstractUIManager ui = MiddlewareProxy.getUiManager();
        if (ui != null && ui.getActivity() != null) {
            return ui.getActivity();
        }
        return HexinApplication.getInstance();
    }

    public String getQsid() {
        return new ResourceStringResolver(getContext()).getString("qsid");
    }

    public RuntimeDataManager getRuntimeDataManager() {
        SessionController controller = SessionController.getInstance();
        return controller != null ? controller.getRuntimeDataManager() : MiddlewareProxy.getmRuntimeDataManager();
    }

    public RuntimeDataManager getRuntimeData() {
        return getRuntimeDataManager();
    }

    public RuntimeDataManager getTradeSession() {
        return getRuntimeDataManager();
    }

    public RuntimeDataManager getTradeSettings() {
        return getRuntimeDataManager();
    }

    public UserInfo getUserInfo() {
        return MiddlewareProxy.getUserInfo();
    }

    public UserInfo getUserManager() {
        return getUserInfo();
    }

    /** The table of configured strings by numeric id ("101" the label separator, ...). */
    public ConfigFileManager getConfig() {
        SessionController controller = SessionController.getInstance();
        return controller != null ? controller.getConfigManager() : null;
    }

    public ConfigFileManager getConfigTable() {
        return getConfig();
    }

    public ConfigFileManager getIdStrings() {
        return getConfig();
    }

    /** 1 open, 2 closed: the Stock Connect state a web page has set. */
    public void setGgtState(int state) {
        RuntimeDataManager runtime = getRuntimeDataManager();
        if (runtime != null) {
            runtime.setGgtState(state);
        }
    }

    /** The last touch on a page: 0 down, 1 up, 2 move. */
    public void setTouchAction(int action) {
        touchAction = action;
    }

    public int getNetState() {
        return netState;
    }

    public void setNetState(int state) {
        netState = state;
    }

    public HashMap<Integer, HashMap<Integer, ArrayList<Integer>>> getTechMap() {
        return techMap;
    }

    /** Keeps the period -> tech ids table and tells the units that show it. */
    public void setTechMap(HashMap<Integer, HashMap<Integer, ArrayList<Integer>>> map) {
        techMap = map != null ? map : new HashMap<Integer, HashMap<Integer, ArrayList<Integer>>>();
        List<CurveUnit> units = new ArrayList<>();
        synchronized (this) {
            for (List<CurveUnit> list : techMapUnits.values()) {
                units.addAll(list);
            }
        }
        for (CurveUnit unit : units) {
            unit.onTechMapUpdated(techMap);
        }
    }

    /** A curve page joins: it gets its page key and builds its units under it. */
    @Override
    public void register(CurveLifecycle page) {
        if (page == null) {
            return;
        }
        String key = null;
        synchronized (this) {
            for (Map.Entry<String, CurveLifecycle> entry : pages.entrySet()) {
                if (entry.getValue() == page) {
                    key = entry.getKey();
                    break;
                }
            }
            if (key == null) {
                key = "curve_" + (++pageCount);
                pages.put(key, page);
            }
        }
        page.notifyCurveCtrlInitComplete(key, this, !listeners.containsKey(key));
    }

    @Override
    public synchronized void addListener(String key, EventCallback listener) {
        if (key == null || listener == null) {
            return;
        }
        List<EventCallback> list = listeners.get(key);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(key, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    /** The page leaves: its key, units and listeners go. */
    @Override
    public synchronized void removeListener(String key, Object page) {
        if (key == null || pages.get(key) != page) {
            return;
        }
        removeRequest(key);
    }

    public synchronized void removeRequest(String key) {
        if (key == null) {
            return;
        }
        pages.remove(key);
        listeners.remove(key);
        curveUnits.remove(key);
        techListUnits.remove(key);
        techMapUnits.remove(key);
        techListeners.remove(key);
        curveInfos.remove(key);
    }

    public synchronized void registerCurveUnit(String key, CurveUnit unit) {
        addUnit(curveUnits, key, unit);
    }

    public synchronized void registerTechList(String key, CurveUnit unit) {
        addUnit(techListUnits, key, unit);
    }

    @Override
    public synchronized void registerListener(String key, TechCurveUnit unit) {
        addUnit(techListeners, key, unit);
    }

    /** A unit has started with its curve info; it is kept, and asked for when the unit wants it. */
    @Override
    public void notifyCurveCtrlInitComplete(String key, TechInfo info) {
        putCurveInfo(key, info);
        if (info != null && info.isAutoRequest()) {
            queue(new CurveRequest(key, CurveRequest.TYPE_TECH, info, 0, 0));
        }
    }

    /** Asks for the list of curves (units and techs) of the page. */
    @Override
    public void loadCurves(String key) {
        queue(new CurveRequest(key, CurveRequest.TYPE_CURVES, null, 0, 0));
    }

    public synchronized void registerTechMap(String key, CurveUnit unit) {
        addUnit(techMapUnits, key, unit);
    }

    private static void addUnit(Map<String, List<CurveUnit>> map, String key, CurveUnit unit) {
        if (key == null || unit == null) {
            return;
        }
        List<CurveUnit> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        if (!list.contains(unit)) {
            list.add(unit);
        }
    }

    /** Passes a command (11 a move or zoom, 6 a redraw, ...) to the units and listeners of the page. */
    public void sendCommand(String key, int what, ActionEvent event) {
        List<EventCallback> targets;
        List<CurveUnit> units;
        synchronized (this) {
            List<EventCallback> list = listeners.get(key);
            targets = list != null ? new ArrayList<>(list) : new ArrayList<EventCallback>();
            List<CurveUnit> unitList = curveUnits.get(key);
            units = unitList != null ? new ArrayList<>(unitList) : new ArrayList<CurveUnit>();
        }
        for (CurveUnit unit : units) {
            unit.onEventAction(what, event);
        }
        for (EventCallback listener : targets) {
            listener.onEventAction(what, event);
        }
    }

    public void sendQuote(String key, int what, Quote quote) {
        sendCommand(key, what, null);
    }

    public void sendEvent(String key, int what, ActionEvent param) {
        sendCommand(key, what, param);
    }

    public void requestTechData(String key, int what, ActionEvent event) {
        sendCommand(key, what, event);
    }

    public void sendMessage(String key, int what, Object message) {
        sendCommand(key, what, message instanceof ActionEvent ? (ActionEvent) message : null);
    }

    /** A new period for every unit of the page. */
    public void setPeriod(String key, int period) {
        List<CurveUnit> units;
        synchronized (this) {
            List<CurveUnit> list = curveUnits.get(key);
            if (list == null) {
                return;
            }
            units = new ArrayList<>(list);
        }
        for (CurveUnit unit : units) {
            unit.setPeriod(period);
            unit.onPeriodChanged(period, true);
        }
    }

    /** Keeps a unit's curve info for its page (replacing the unit's earlier one). */
    public synchronized void putCurveInfo(String key, TechInfo info) {
        if (key == null || info == null) {
            return;
        }
        List<TechInfo> infos = curveInfos.get(key);
        if (infos == null) {
            infos = new ArrayList<>();
            curveInfos.put(key, infos);
        }
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).getInstanceId() == info.getInstanceId()) {
                infos.set(i, info);
                return;
            }
        }
        infos.add(info);
    }

    /** A unit's curve info changed (another tech): kept, and its data asked for again. */
    public void updateCurveInfo(String key, TechInfo info) {
        requestTech(key, info);
    }

    /** Asks for the data of one unit's tech. */
    public void requestTech(String key, TechInfo info) {
        putCurveInfo(key, info);
        queue(new CurveRequest(key, CurveRequest.TYPE_TECH, info, 0, 0));
    }

    /** Asks for the data of every unit of the page. */
    public void requestData(String key) {
        List<TechInfo> infos;
        synchronized (this) {
            List<TechInfo> list = curveInfos.get(key);
            infos = list != null ? new ArrayList<>(list) : new ArrayList<TechInfo>();
        }
        if (infos.isEmpty()) {
            queue(new CurveRequest(key, CurveRequest.TYPE_DATA, null, 0, 0));
        }
        for (TechInfo info : infos) {
            queue(new CurveRequest(key, CurveRequest.TYPE_DATA, info, 0, 0));
        }
    }

    /** Asks for count older points, before the point of the given time. */
    public void requestHistory(String key, long time, int count) {
        queue(new CurveRequest(key, CurveRequest.TYPE_HISTORY, null, time, count));
    }

    /** The K-line's ex-rights type changed: its data is asked for again with the new type. */
    public void changeFq(String key, int fqType, CurveDataGraphModel graphModel) {
        if (graphModel != null) {
            graphModel.setNeedReload(true);
        }
        RuntimeDataManager runtime = MiddlewareProxy.getmRuntimeDataManager();
        if (runtime != null) {
            runtime.getKlineSettings().setCfqType(fqType);
        }
        queue(new CurveRequest(key, CurveRequest.TYPE_FQ, null, 0, fqType));
    }

    public void updateCFQ(String key, int fqType, CurveDataGraphModel graphModel) {
        changeFq(key, fqType, graphModel);
    }

    /** The oldest request waiting to be sent, taken off the queue; null when none waits. */
    public synchronized CurveRequest pollRequest() {
        return pendingRequests.poll();
    }

    /** A newer request of a page for the same kind and unit takes the place of a waiting one. */
    private synchronized void queue(CurveRequest request) {
        for (java.util.Iterator<CurveRequest> it = pendingRequests.iterator(); it.hasNext(); ) {
            CurveRequest waiting = it.next();
            boolean sameUnit = waiting.info == request.info
                    || waiting.info != null && request.info != null
                    && waiting.info.getInstanceId() == request.info.getInstanceId();
            if (waiting.type == request.type && sameUnit
                    && (waiting.key == null ? request.key == null : waiting.key.equals(request.key))) {
                it.remove();
            }
        }
        pendingRequests.add(request);
        if (pendingRequests.size() == 1) {
            UiThreadHelper.post(this::sendRequests);
        }
    }

    /**
     * Sends the requests queued meanwhile (after the page's current work, so that a burst goes
     * as one): one curve request a page, for the stock its chart shows.
     */
    private synchronized void sendRequests() {
        Set<String> sent = new HashSet<>();
        CurveRequest request;
        while ((request = pollRequest()) != null) {
            CurveLifecycle page = pages.get(request.key);
            StockItem stock = page instanceof CurveSurfaceView ? ((CurveSurfaceView) page).getStockInfo() : null;
            if (request.type == CurveRequest.TYPE_CURVES || stock == null || stock.code == null
                    || !sent.add(request.key)) {
                continue;
            }
            int rid = ((CurveSurfaceView) page).rid;
            int period = TechSetting.DEFAULT_PERIOD;
            List<CurveUnit> units = curveUnits.get(request.key);
            for (int i = 0; units != null && i < units.size(); i++) {
                period = units.get(i).getPeriod() > 0 ? units.get(i).getPeriod() : period;
            }
            netState = NET_STATE_WAITING;
            new CurveRequestHolder.CurveRequest(request.key, stock, CodeUtil.isKlineFrame(rid)
                    ? CurveRequestHolder.TYPE_KLINE : CurveRequestHolder.TYPE_FENSHI, period, request.info).send(rid);
        }
    }

    /** A curve reply for a page: each of its units takes the points, then the page redraws. */
    public void receiveCurve(final String key, final StuffCurveStruct struct) {
        UiThreadHelper.runOnUiThread(() -> {
            List<CurveUnit> units;
            CurveLifecycle page;
            synchronized (this) {
                netState = NET_STATE_IDLE;
                units = curveUnits.containsKey(key) ? new ArrayList<>(curveUnits.get(key)) : new ArrayList<CurveUnit>();
                page = pages.get(key);
            }
            StockItem stock = page instanceof CurveSurfaceView ? ((CurveSurfaceView) page).getStockInfo() : null;
            for (CurveUnit unit : units) {
                unit.onReceiveData(CurveRequestHolder.toStockData(struct, stock, unit));
            }
            sendCommand(key, 6, new ActionEvent(6));
        });
    }

    /** The user picks stocks by this tech in this period. */
    public synchronized void addXuangu(int techId, int period) {
        xuanguTechs.put(techId, period);
    }

    public synchronized void removeXuangu(int techId) {
        xuanguTechs.remove(techId);
    }

    public synchronized boolean isXuangu(int techId) {
        return xuanguTechs.containsKey(techId);
    }

    /** Opens the parameter page of a tech. */
    public void openSettings(int techId, StockItem stock) {
        ActionRequest action = new ActionRequest(1, FRAME_TECH_SETTINGS, false);
        action.setParam(new ActionParamQs(0, techId));
        MiddlewareProxy.executorAction(action);
    }

    /** Remembers a stock opened from a chart; first moves it to the end when it is there already. */
    public synchronized void addHoldStock(StockItem stock, boolean first) {
        if (stock == null || stock.code == null) {
            return;
        }
        for (int i = holdStocks.size() - 1; i >= 0; i--) {
            if (stock.code.equals(holdStocks.get(i).code)) {
                if (!first) {
                    return;
                }
                holdStocks.remove(i);
            }
        }
        holdStocks.add(stock);
    }
}
