package unnamed;

/**
 * The outcome of a pay request: onSucceed with the channel's result, or onFailed with a code
 * and message, which by default is only logged.
 */
public abstract class ResultCallback<T> extends ShareCallback<T> {
    private static final String TAG = "ResultCallback";

    @Override
    public abstract void onSucceed(T result);

    @Override
    public void onFailed(int code, String message) {
        AmLog.logError(TAG, "pay failed: code=" + code + ", message=" + message);
    }
}
