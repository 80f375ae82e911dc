package unnamed;

/**
 * Asks the trade server for the margin account's positions (with their tech cost line) and keeps
 * the reply in MarginDataCache (type 1), where the time-sharing chart's cost line comes from.
 */
public class FenshiRequest extends MarginCacheRequest {
    /** The trade query page of the margin positions. */
    private static final int PAGE_ID = 2010;
    public static final int CACHE_TYPE = 1;

    public interface Callback {
        void receiveDataFail();

        void receiveData();
    }

    private Callback callback;

    public FenshiRequest() {
        super(PAGE_ID, CACHE_TYPE);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCached() {
        if (callback != null) {
            callback.receiveData();
        }
    }

    @Override
    protected void onFailed() {
        if (callback != null) {
            callback.receiveDataFail();
        }
    }
}
