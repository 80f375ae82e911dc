package unnamed;

/**
 * Receives page scroll state changes, scroll offsets and page selection events.
 */
public interface PageScrollListener
{
    void onPageScrollStateChanged(final int p0);
    
    void onPageScrolled(final int p0, final float p1, final int p2);
    
    void onPageSelected(final int p0);
}
