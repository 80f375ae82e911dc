package unnamed;

import com.yolanda.nohttp.RequestMethod;

import java.util.concurrent.BlockingQueue;

/**
 * A download request: what to fetch (url, method, headers), where to save it (getCacheDir,
 * getCacheFileName), whether a partial file may be resumed (isCacheEnabled) and an old file is
 * replaced (isForceCache), and the listener it reports to. RequestQueue queues it,
 * DownloadDispatcher runs it through SyncDownloadExecutor. Ordered in the priority queue by
 * priority, then by sequence.
 */
public interface Request2 extends Comparable<Request2> {

    String getUrl();

    RequestMethod getRequestMethod();

    /**
     * The request headers, sent with the download.
     */
    HttpResponseHeaders getHeaders();

    /**
     * Binds the what value and the listener that the download reports to.
     */
    void setListener(int what, TransferListener listener);

    int getWhat();

    TransferListener getListener();

    /**
     * Folder the file is saved in.
     */
    String getCacheDir();

    /**
     * File name to save under; null when the name is taken from the response.
     */
    String getCacheFileName();

    /**
     * True when the file name is taken from the response (Content-Disposition or the URL).
     */
    boolean isCacheOnly();

    /**
     * True when a partial download ("name.nohttp") may be resumed and a finished file kept.
     */
    boolean isCacheEnabled();

    /**
     * True when a file already at the target path is deleted and downloaded again.
     */
    boolean isForceCache();

    /**
     * 2: the finished file is there (and is not to be replaced); 1: a partial ".nohttp" file is
     * there; 0: neither.
     */
    int getCacheState();

    void setBlockingQueue(BlockingQueue<Request2> queue);

    boolean isQueued();

    void setSequence(int sequence);

    void start();

    void finish();

    void cancel();

    /**
     * Cancels the request when its sign (tag) is the given one.
     */
    void cancelBySign(Object sign);

    boolean isCanceled();
}
