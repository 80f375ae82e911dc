/*
 * Stores the domain white list from dispatched JSON group data through WhiteListManager, stamped
 * with the current time in milliseconds.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Takes the domain white list from the dispatched groupdata into WhiteListManager.
 */
public class DomainWhiteListGroupHandler implements GroupCallback {
    @Override
    public void onGroupChanged(String groupData) {
        Object list;
        // Group data that does not parse as a JSON object ends the call with nothing stored.
        try {
            list = new JSONObject(groupData).opt(AdDispatcher.KEY_DOMAIN_WHITE_LIST);
        } catch (Exception e) {
            return;
        }
        if (list != null) {
            WhiteListManager.stuffDataAndSaveToLocal(list.toString(), String.valueOf(System.currentTimeMillis()));
        }
    }
}
