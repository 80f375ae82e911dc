package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * Makes page controllers from the page nodes of the protocol node store (MiddlewareProxy's node
 * manager): a subclass builds the controller of a page id, createController hands it out.
 */
public abstract class CacheManager {
    /** The node store the pages are read from; taken from MiddlewareProxy when first needed. */
    protected ProtocolCache cache;

    /**
     * The controller of a page, built without any cache; null when the page is unknown.
     */
    public abstract PageController create(int pageId, int flag);

    /**
     * The controller of a page for a page stack; flag is the start page of a page queue (-1 for
     * none). Null until the node store exists.
     */
    public PageController createController(int pageId, int flag) {
        if (cache == null) {
            cache = MiddlewareProxy.getNodeManager();
        }
        if (cache == null) {
            return null;
        }
        return create(pageId, flag);
    }
}
