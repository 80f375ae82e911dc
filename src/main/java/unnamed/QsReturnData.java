package unnamed;

import java.util.ArrayList;

/**
 * The reply of a cloud-store query (Gson mapping): whether it succeeded and its items.
 */
public class QsReturnData {
    public boolean success;
    public ArrayList<QsReturnItem> items;
}
