package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * What the curve control tells a unit about techs: it starts under a stock key, the map of the
 * techs each curve type and data source may show changed, techs were removed.
 */
public interface TechCallback {
    void onInit(String stockKey, TechRegistry techRegistry);

    void onTechMapUpdated(HashMap<Integer, HashMap<Integer, ArrayList<Integer>>> techMap);

    void onTechIdsRemoved(Set<Integer> techIds);
}
