/*
 * Collects a download request's host config and callbacks through chained setters, then wraps them
 * in one DownloadTask. The task is created on the first execute or enqueue and reused after that.
 * execute calls the task's start directly, while enqueue hands it to the shared TaskExecutor.
 * cancel goes through the task's worker, so it needs an earlier execute or enqueue.
 */
package unnamed;

public class RequestBuilderImpl implements TradeRequestBuilder {
    private DownloadManager source;
    private DownloadRequest handler;
    private DownloadHost config;
    private DownloadCallbacks.ProgressCallback statusCallback;
    private DownloadCallbacks.ResponseCallback responseCallback;
    private DownloadTask task;

    public RequestBuilderImpl(DownloadManager service, DownloadRequest request) {
        source = service;
        handler = request;
    }

    @Override
    public TradeRequestBuilder withResponseCallback(DownloadCallbacks.ResponseCallback callback) {
        responseCallback = callback;
        return this;
    }

    @Override
    public TradeRequestBuilder withConfig(DownloadHost config) {
        this.config = config;
        return this;
    }

    @Override
    public TradeRequestBuilder withStatusCallback(DownloadCallbacks.ProgressCallback callback) {
        statusCallback = callback;
        return this;
    }

    @Override
    public void cancel() {
        task.getWorker().cancel();
    }

    @Override
    public void execute() {
        // Setters called after the first run do not change the cached task.
        if (task == null) {
            task = new DownloadTask(source, handler, config, statusCallback, responseCallback);
        }
        task.start();
    }


    @Override
    public void enqueue() {
        if (task == null) {
            task = new DownloadTask(source, handler, config, statusCallback, responseCallback);
        }
        TaskExecutor.getInstance().execute(task);
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
}
