package unnamed;

/**
 * A sync job that takes part in syncing the self-stock list: it adds its request to the sync
 * request being built, which is then sent as one.
 */
public interface SelfListSyncTask {

    void buildRequest(SyncRequestBuilder builder);
}
