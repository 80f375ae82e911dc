package unnamed;

/**
 * Told by a button bar when its selection moves: the old and new index, then the id of the
 * selected button's data.
 */
public interface SelectedChangeListener {

    void onSelectedChange(int oldIndex, int newIndex);

    void onSelectedIdChange(int selectedId);
}
