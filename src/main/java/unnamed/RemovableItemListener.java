/*
 * Extends MessageReceiver with one argument-less onRequestRemove callback.
 */
package unnamed;

public interface RemovableItemListener extends MessageReceiver {
    void onRequestRemove();
}
