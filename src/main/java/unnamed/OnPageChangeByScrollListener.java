package unnamed;

/**
 * Told which page a scroller shows after the user scrolled to it.
 */
public interface OnPageChangeByScrollListener {
    void onPageScrolled(int whichVisiblePage);
}
