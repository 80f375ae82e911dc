package unnamed;

/**
 * Told when a browser page has finished loading.
 */
public interface ContainerLifecycle {
    void onLoadFinished(String title, String url);
}
