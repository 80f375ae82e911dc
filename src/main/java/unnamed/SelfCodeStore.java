package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * The self-stock list of the user now signed in. As a self-list sync job it puts that list
 * ("c1|c2|...,m1|m2|...") into the sync request, so the server list follows the local one.
 */
public class SelfCodeStore implements SelfListSyncTask {

    private static final SelfCodeStore INSTANCE = new SelfCodeStore();

    private String userId;

    private SelfCodeStore() {
    }

    public static SelfCodeStore getInstance() {
        return INSTANCE;
    }

    public synchronized void setUserId(String userId) {
        this.userId = userId;
    }

    public synchronized String getUserId() {
        return userId;
    }

    @Override
    public void buildRequest(SyncRequestBuilder builder) {
        String codes = SelfStockSyncManager.getInstance().buildCodeString(MiddlewareProxy.getSelfCodeList());
        builder.setContent(codes);
    }
}
