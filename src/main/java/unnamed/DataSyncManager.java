package unnamed;

import com.evtanix.android.component.curve.CurveXmlConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the chart page configurations (by rid) in step with the user's tech settings: the
 * configurations as first read are kept as defaults, and when the techs or their parameters change
 * each page's configuration is built again from its default with the parameters now shown.
 */
public class DataSyncManager {

    private static DataSyncManager instance;

    /** The configuration each chart page (by rid) uses now. */
    public final HashMap<Integer, CurveXmlConfig> curveConfigs = new HashMap<>();

    private final HashMap<Integer, CurveXmlConfig> defaultConfigs = new HashMap<>();

    private DataSyncManager() {
    }

    public static synchronized DataSyncManager getInstance() {
        if (instance == null) {
            instance = new DataSyncManager();
        }
        return instance;
    }

    /** The configuration of a chart page as read from the server or the asset. */
    public synchronized void putDefaultConfig(int rid, CurveXmlConfig config) {
        defaultConfigs.put(rid, config);
        curveConfigs.put(rid, config);
    }

    /** The techs or their parameters changed: every page's configuration takes the new parameters. */
    public synchronized void notifyTechChanged() {
        HashMap<Integer, HashMap<String, String>> params =
                new HashMap<>(TechDataManager.getInstance().getShownTechParams());
        for (Map.Entry<Integer, CurveXmlConfig> entry : defaultConfigs.entrySet()) {
            CurveDataUtils.applyParamsToConfig(entry.getKey(), params, entry.getValue(), curveConfigs, null);
        }
    }
}
