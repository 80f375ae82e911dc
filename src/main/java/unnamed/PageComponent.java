package unnamed;

/**
 * A component on a page: told when the page is built, shown, hidden and removed, and
 * given the page's runtime parameter.
 */
public interface PageComponent {
    void lock();
    void unlock();
    void onActivity();
    void onBackground();
    void onForeground();
    void onPageFinishInflate();
    void onRemove();
    void parseRuntimeParam(BridgeMessage message);
    int OnNotifyProcess(String notifyId);
}
