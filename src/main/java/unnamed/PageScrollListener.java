/*
 * Callbacks for page scroll state changes, scroll offsets while moving, and page selection.
 */
package unnamed;

public interface PageScrollListener
{
    void onPageScrollStateChanged(final int state);
    
    void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels);
    
    void onPageSelected(final int position);
}
