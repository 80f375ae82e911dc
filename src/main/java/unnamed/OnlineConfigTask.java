/*
 * Fetches online configuration by sending an OnlineConfigEntity request through UmsAgent.
 * syncOnline runs only while NetworkUtils reports an available network; otherwise the task
 * finishes at once.
 */
package unnamed;

import com.evtanix.ums.entity.OnlineConfigEntity;

public class OnlineConfigTask extends AsyncTaskBase {

    @Override
    public void fetchOnlineConfig() {
        UmsAgent.getInstance().request(new OnlineConfigEntity());
    }

    @Override
    public synchronized void syncOnline(long duration) {
        if (!NetworkUtils.isNetworkAvailable()) {
            finish();
        } else {
            super.syncOnline(duration);
        }
    }
}
