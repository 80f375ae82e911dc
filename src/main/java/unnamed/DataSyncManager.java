package unnamed;

import com.evtanix.android.component.curve.CurveTech;
import com.evtanix.android.component.curve.CurveXmlConfig;

import java.util.HashMap;

/**
 * Keeps the chart page configurations (by rid) in step with the user's tech settings: when the
 * techs change, every tech of every page takes the name the tech table now gives it.
 */
public class DataSyncManager {

    private static DataSyncManager instance;

    /** The configuration of each chart page, by rid. */
    public final HashMap<Integer, CurveXmlConfig> curveConfigs = new HashMap<>();

    private DataSyncManager() {
    }

    public static synchronized DataSyncManager getInstance() {
        if (instance == null) {
            instance = new DataSyncManager();
        }
        return instance;
    }

    /** The techs changed: the pages' techs are named as the tech table names them now. */
    public synchronized void notifyTechChanged() {
        TechDataManager techs = TechDataManager.getInstance();
        for (CurveXmlConfig config : curveConfigs.values()) {
            if (config == null || config.getUnits() == null) {
                continue;
            }
            for (HashMap<Integer, CurveTech> unit : config.getUnits()) {
                for (CurveTech tech : unit.values()) {
                    String name = techs.getTechNameById(tech.getTechid());
                    if (name != null) {
                        tech.setTechName(name);
                    }
                }
            }
        }
    }
}
