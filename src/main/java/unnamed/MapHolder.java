package unnamed;

import java.util.HashMap;

/**
 * Carries a map of page parameters (url and jump flags) as one runtime parameter.
 */
public class MapHolder {
    private final HashMap<String, String> map;

    public MapHolder(HashMap<String, String> map) {
        this.map = map;
    }

    public HashMap<String, String> getMap() {
        return map;
    }
}
