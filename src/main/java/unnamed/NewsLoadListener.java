package unnamed;

/**
 * Told by NewsLoader when its list has been parsed, or its fetch failed (state FAILED); called on the loader's pool
 * thread.
 */
public interface NewsLoadListener {
    void onNewsLoaded(NewsLoader loader);
}
