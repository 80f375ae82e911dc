/*
 * Receives item additions, moves to a position, updates with arguments, and removals.
 */
package unnamed;

public interface ItemChangeListener {
    void onAdd(ListItem listItem);

    void onMove(ListItem listItem, int position);

    void onUpdate(ListItem listItem, Object... args);

    void onRemove();
}
