package unnamed;

/**
 * A landscape curve page that shows and hides its chip distribution (筹码) view.
 */
public interface JetonListener {
    void showJetonView();

    void hideJetonView();
}
