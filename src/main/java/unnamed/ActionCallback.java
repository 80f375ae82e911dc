/*
 * Callback that reports an action's outcome with a control, page id and message.
 */
package unnamed;

public interface ActionCallback {

    void onResult(String control, String pageId, boolean success, String message);

}
