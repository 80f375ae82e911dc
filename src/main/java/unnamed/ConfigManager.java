package unnamed;

import android.content.Context;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The running app's hub: the session's runtime data, user and config tables for the pages, and the
 * curve pages' data requester. A curve page registers and gets a page key; its curve units and
 * event listeners are kept under that key, and the commands the units send are passed to the
 * listeners of the same key. netState is 1 while a curve page waits for data.
 */
public class ConfigManager implements DataRequester {

    public static final int NET_STATE_IDLE = 0;
    public static final int NET_STATE_WAITING = 1;

    private static ConfigManager instance;

    private final Map<String, CurveLifecycle> pages = new LinkedHashMap<>();
    private final Map<String, List<EventCallback>> listeners = new HashMap<>();
    private final Map<String, List<CurveUnit>> curveUnits = new HashMap<>();
    private final Map<String, List<CurveUnit>> techListUnits = new HashMap<>();
    private final Map<String, List<CurveUnit>> techMapUnits = new HashMap<>();
    private HashMap<Integer, HashMap<Integer, ArrayList<Integer>>> techMap = new HashMap<>();
    private int pageCount;
    private int netState = NET_STATE_IDLE;
    private int touchAction = -1;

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
        SessionManager3 controller = SessionManager3.getInstance();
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
        SessionManager3 controller = SessionManager3.getInstance();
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
    }

    public synchronized void registerCurveUnit(String key, CurveUnit unit) {
        addUnit(curveUnits, key, unit);
    }

    public synchronized void registerTechList(String key, CurveUnit unit) {
        addUnit(techListUnits, key, unit);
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
}
