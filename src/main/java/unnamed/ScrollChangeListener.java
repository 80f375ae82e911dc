package unnamed;

/**
 * Told of each scroll of the tab content view (TabContentView.notifyComponentsScrollChanged), with
 * the new and old scroll positions as View.onScrollChanged gives them.
 */
public interface ScrollChangeListener {

    void onScrollChanged(int l, int t, int oldl, int oldt);
}
