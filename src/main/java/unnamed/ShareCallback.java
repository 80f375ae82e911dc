package unnamed;

/**
 * Hears how a request handed to another app (a share, a payment, a login) goes: started, done
 * with its result, or failed with a code (ShareTask.ERROR_*) and a message. The steps not taken
 * over are logged.
 */
public class ShareCallback<T> {

    private static final String TAG = "ShareCallback";

    public void onStarted() {
        Logger.d(TAG, "started");
    }

    public void onSucceed(T result) {
        Logger.d(TAG, "succeeded");
    }

    public void onFailed(int code, String message) {
        Logger.w(TAG, "failed " + code + ": " + message);
    }
}
