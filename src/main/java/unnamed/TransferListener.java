/*
 * Callbacks for a transfer's status, messages, errors, progress and completion, each of which
 * receives a status code.
 */
package unnamed;

public interface TransferListener {
	public void onStatus(int status);

	public void onFinished(int status, boolean success, long second, HttpResponseHeaders response, long contentLength);

	public void onMessage(int status, String message);

	public void onError(int status, Exception e);

	public void onProgress(int status, int progress, long contentLength);
}
