package unnamed;

/**
 * Asks the trade server for today's deals of the margin account and keeps the reply in
 * MarginDataCache (type 2), where the time-sharing chart takes its buy and sell points from.
 */
public class RzrqBsPointRequest extends MarginCacheRequest {
    /** The trade query page of today's deals. */
    private static final int PAGE_ID = 1810;
    public static final int CACHE_TYPE = 2;

    public interface Callback {
        void receiveDataFail();

        void receive();
    }

    private Callback callback;

    public RzrqBsPointRequest() {
        super(PAGE_ID, CACHE_TYPE);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCached() {
        if (callback != null) {
            callback.receive();
        }
    }

    @Override
    protected void onFailed() {
        if (callback != null) {
            callback.receiveDataFail();
        }
    }
}
