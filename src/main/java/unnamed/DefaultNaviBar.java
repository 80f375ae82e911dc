package unnamed;

/**
 * The navigation bar of a page container whose layout has none: it shows nothing and only keeps
 * the page's state (in front, locked, last parameter), so the container can call its bar the same
 * way either way.
 */
public class DefaultNaviBar implements PageComponent {

    private boolean foreground;

    private boolean locked;

    private BridgeMessage param;

    @Override
    public void lock() {
        locked = true;
    }

    @Override
    public void unlock() {
        locked = false;
    }

    @Override
    public void onActivity() {
        foreground = true;
    }

    @Override
    public void onBackground() {
        foreground = false;
    }

    @Override
    public void onForeground() {
        foreground = true;
    }

    @Override
    public void onPageFinishInflate() {
        foreground = false;
    }

    @Override
    public void onRemove() {
        foreground = false;
        param = null;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        param = message;
    }

    /** No notification is handled here. */
    @Override
    public int OnNotifyProcess(String notifyId) {
        return 0;
    }

    public boolean isForeground() {
        return foreground;
    }

    public boolean isLocked() {
        return locked;
    }

    public BridgeMessage getParam() {
        return param;
    }
}
