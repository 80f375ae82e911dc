package unnamed;

/**
 * A card view inside the stock page's tab area that scrolls with the outer scroll view: told when
 * the outer view over-scrolls and when the tab bar sticks at the top (top mode).
 */
public interface NodeViewData {

    void notifyParentOverScroll(boolean isOverScrolled);

    void notifyTopViewMode(boolean isTopViewMode);
}
