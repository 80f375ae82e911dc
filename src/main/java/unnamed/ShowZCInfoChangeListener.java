package unnamed;

/**
 * Told when the user shows or hides the asset figures.
 */
public interface ShowZCInfoChangeListener {
    void notifyShowZCInFoChange(boolean visible);
}
