/*
 * Callback receiving a two-level map keyed by integers whose innermost values are integer lists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public interface DataCallback3 {
    public void onDataReady(HashMap<Integer, HashMap<Integer, ArrayList<Integer>>> data);
}
