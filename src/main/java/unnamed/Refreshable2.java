package unnamed;

public interface Refreshable2 {

    /**
     * Reloads the implementer's state.
     */
    public abstract void refresh();
}
