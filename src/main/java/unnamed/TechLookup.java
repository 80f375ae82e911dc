package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Finds the user's shown tech for a tech id, with the keys of its parameters in order
 * (PERIOD0, PERIOD1 ...), for titles such as "MACD(12,26,9)".
 */
public class TechLookup {

    /**
     * A shown tech and the keys of its parameters in order.
     */
    public static class Entry {
        public final TechDataManager.TechItem item;
        public final ArrayList<String> paramKeys;

        public Entry(TechDataManager.TechItem item, ArrayList<String> paramKeys) {
            this.item = item;
            this.paramKeys = paramKeys;
        }
    }

    private TechLookup() {
    }

    /**
     * The shown tech of techId, or null when the id is unknown or the tech is not shown.
     */
    public static Entry findEntry(int techId) {
        TechDataManager manager = TechDataManager.getInstance();
        String key = manager.getTechNameById(techId);
        if (key == null || manager.getShownTechs() == null) {
            return null;
        }
        for (TechDataManager.TechItem item : manager.getShownTechs()) {
            if (key.equals(item.getKey())) {
                HashMap<String, String> params = item.getParams();
                ArrayList<String> keys = params != null ? new ArrayList<>(params.keySet()) : new ArrayList<>();
                Collections.sort(keys);
                return new Entry(item, keys);
            }
        }
        return null;
    }
}
