/*
 * Callbacks reporting how a load ends: an error message, a cancellation, or completion.
 */
package unnamed;

public interface LoadListener {
    void onError(String message);

    void onCancelled();

    void onFinished(boolean success);
}
