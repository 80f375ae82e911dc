/*
 * Runnable that picks an HTTPS or HTTP worker for one download request when constructed and runs
 * it from start or from a thread; tasks are identified by request URL.
 */
package unnamed;

import java.util.Locale;

public class DownloadTask implements Runnable {
    private DownloadWorker worker;
    private DownloadHost handler;
    private DownloadRequest request;

    public DownloadTask(DownloadManager manager, DownloadRequest request, DownloadHost host, DownloadCallbacks.ProgressCallback progressCallback, DownloadCallbacks.ResponseCallback responseCallback) {
        handler = host;
        this.request = request;

        // The prefix test is case-sensitive, so a URL beginning "HTTPS" gets the HTTP worker.
        if (request.getUrl().startsWith("https")) {
            worker = new HttpsDownloadWorker(manager, request, host, progressCallback, responseCallback);
        } else {
            worker = new HttpDownloadWorker(manager, request, host, progressCallback, responseCallback);
        }
    }

    public void start() {
        worker.execute();
    }

    public DownloadWorker getWorker() {
        return worker;
    }

    public DownloadRequest getRequest() {
        return request;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof DownloadTask) {
            // Tasks are equal when their URLs match ignoring case; other objects fall back to
            // identity.
            return request.getUrl().equalsIgnoreCase(((DownloadTask) obj).getRequest().getUrl());
        }

        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Lower-casing gives case-variant URLs the same hash, matching equals.
        return request.getUrl().toUpperCase(Locale.ROOT).toLowerCase(Locale.ROOT).hashCode();
    }

    @Override
    public void run() {
        worker.execute();
    }
}
