/*
 * Callback with one method that receives a boolean flag to disable or re-enable scrolling.
 */
package unnamed;

public interface ScrollListener {

    public void onDisableScrollViewScrollListener(boolean disable);

}
