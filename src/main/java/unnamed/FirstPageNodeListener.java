package unnamed;

/**
 * A first-page node whose entry icons may need downloading: asked to refresh the node
 * configuration, it tells the listener when new configuration data has arrived.
 */
public interface FirstPageNodeListener {
    void notifyNeedDownloadIcon(NodeConfigListener listener);
}
