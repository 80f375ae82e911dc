package unnamed;

import com.evtanix.android.component.ad.HxAdManager;
import com.evtanix.plat.android.HexinApplication;

import org.json.JSONObject;

/**
 * Takes its key's group (groupid, flag) from the dispatched groupdata and has HxAdManager load
 * that group's ads: from the cache when group and flag are unchanged, else from the server.
 */
public class AdGroupHandler implements GroupCallback {
    private final String key;

    public AdGroupHandler() {
        this(AdDispatcher.KEY_AD);
    }

    protected AdGroupHandler(String key) {
        this.key = key;
    }

    @Override
    public void onGroupChanged(String groupData) {
        JSONObject group;
        try {
            group = new JSONObject(groupData).optJSONObject(key);
        } catch (Exception e) {
            return;
        }
        if (group != null) {
            HxAdManager.getInstance(HexinApplication.getInstance()).loadOldAds(group.optString(GROUP_ID), group.optString(FLAG));
        }
    }
}
