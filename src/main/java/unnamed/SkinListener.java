package unnamed;

/**
 * Puts the current skin (theme) on a view when the skin changes.
 */
public interface SkinListener {
    void applySkin();
}
