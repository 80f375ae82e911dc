package unnamed;

/**
 * A page component that is told only the page events it needs (the others do nothing), and a
 * listener that registers under its own name (its licence tag) and says whether more than one
 * instance of it may be registered at a time.
 */
public interface PageLifecycle extends PageComponent {

    default String getUserLicense() {
        return null;
    }

    default boolean isMultiable() {
        return false;
    }

    @Override
    default void lock() {
    }

    @Override
    default void unlock() {
    }

    @Override
    default void onActivity() {
    }

    @Override
    default void onBackground() {
    }

    @Override
    default void onForeground() {
    }

    @Override
    default void onPageFinishInflate() {
    }

    @Override
    default void onRemove() {
    }

    @Override
    default void parseRuntimeParam(BridgeMessage message) {
    }

    @Override
    default int OnNotifyProcess(String notifyId) {
        return 0;
    }
}
