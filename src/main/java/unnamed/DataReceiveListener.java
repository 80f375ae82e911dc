/*
 * Callback that receives lists of SectorGroup, with separate methods for real and history data.
 */
package unnamed;

import java.util.ArrayList;

public interface DataReceiveListener {
    void onRealDataReceive(ArrayList<SectorGroup> arrayList);
    void onHistoryDataReceive(ArrayList<SectorGroup> arrayList);
}
