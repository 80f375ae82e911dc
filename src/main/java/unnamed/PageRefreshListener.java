/*
 * Single-method callback that an implementing class uses to refresh its page.
 */
package unnamed;

public interface PageRefreshListener {
    public void doPageRefresh();
}
