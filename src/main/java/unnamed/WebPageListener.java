package unnamed;

/**
 * Follows a browser page's load: its start, progress and end, as Browser reports them to the
 * listener set with setOnWebViewLoadProgressListener.
 */
public interface WebPageListener {
    void notifyProgress(int progress);

    void notifyShowProgressBar();

    void notifyDismissProgressBar();

    void onPageFinished();
}
