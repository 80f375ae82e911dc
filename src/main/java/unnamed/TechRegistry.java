package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The curve control a unit registers with when it starts: as a receiver of curve data, of the
 * tech list and of the tech map of its stock key. A tech unit also reads the tech map from it
 * and tells it, with its curve info, when its init is complete.
 */
public interface TechRegistry {
    void registerCurveUnit(String stockKey, CurveUnit unit);

    void registerTechList(String stockKey, CurveUnit unit);

    void registerTechMap(String stockKey, CurveUnit unit);

    void registerListener(String stockKey, TechCurveUnit unit);

    HashMap<Integer, HashMap<Integer, ArrayList<Integer>>> getTechMap();

    void notifyCurveCtrlInitComplete(String stockKey, TechInfo curveInfo);
}
