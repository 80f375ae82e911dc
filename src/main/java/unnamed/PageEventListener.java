package unnamed;

/**
 * A page told of the page events its container posts: a push message that arrived and a move of
 * the page (shown or hidden).
 */
public interface PageEventListener {

    void notityPushUpdate();

    void onMove(boolean isShow);
}
