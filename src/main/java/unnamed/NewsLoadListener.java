package unnamed;

/**
 * Told by NewsLoader when its list has been parsed; called on the loader's pool thread.
 */
public interface NewsLoadListener {
    void onNewsLoaded(NewsLoader loader);
}
