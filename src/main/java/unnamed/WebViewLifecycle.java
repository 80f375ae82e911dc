package unnamed;

/**
 * Lifecycle calls a page passes on to its WebView.
 */
public interface WebViewLifecycle {
    void resume();

    void resumeTimersAndSync();

    void pause();
}
