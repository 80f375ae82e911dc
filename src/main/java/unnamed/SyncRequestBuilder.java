package unnamed;

/**
 * Builds the self-stock list sync request: the list ("c1|c2|...,m1|m2|...") that sync jobs put in
 * is sent with SelfStockSyncManager's sync request, whose reply replaces the local list.
 */
public class SyncRequestBuilder {

    private static SyncRequestBuilder instance;

    private String content = "";

    public static SyncRequestBuilder create() {
        return new SyncRequestBuilder();
    }

    public static synchronized SyncRequestBuilder getInstance() {
        if (instance == null) {
            instance = new SyncRequestBuilder();
        }
        return instance;
    }

    /**
     * Sets the list that request() sends.
     */
    public void setContent(String content) {
        this.content = content == null ? "" : content;
    }

    public String getContent() {
        return content;
    }

    public void request() {
        SelfStockSyncManager.getInstance().requestSelfStockSync(content);
    }
}
