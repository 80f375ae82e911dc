package unnamed;

/**
 * Follows the lifecycle of a browser page that a caller opened.
 */
public interface LifecycleHelper {
    void onBackground();

    void onRemove();
}
