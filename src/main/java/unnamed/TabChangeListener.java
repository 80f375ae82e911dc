package unnamed;

/**
 * Told when the selected tab of a navigation tab bar changes, before the bar takes the new tab.
 */
public interface TabChangeListener {
    void onTabChange(int from, int to);
}
