package unnamed;

/**
 * Hears of the page scroller: the view shown changed, the scroll was locked or unlocked, the tab
 * bar should follow a page.
 */
public interface ViewChangeListener {
    void onViewChange(int whichVisiblePage);

    void onViewLocked(boolean locked);

    void onNotifyTabbarShouldChange(int index);
}
