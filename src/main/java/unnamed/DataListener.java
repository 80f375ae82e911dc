package unnamed;

/**
 * Told by the UI manager when the data its pages show has changed (another tab was chosen).
 */
public interface DataListener {
    void onDataChanged();
}
