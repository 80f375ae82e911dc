package unnamed;

/**
 * Told when the list of self-stock groups has changed.
 */
public interface GroupChangeListener {

    void onGroupsChanged();
}
