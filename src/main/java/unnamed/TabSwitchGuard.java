package unnamed;

/**
 * A page that decides whether leaving it for another tab is allowed.
 */
public interface TabSwitchGuard {
    boolean isPageNeedToChageTab();
}
