package unnamed;

/**
 * Checks the push setting and starts the push service when it is on.
 */
public class PushCheck {
    public static void checkPush() {
        PushCoreInitializer.initIfEnabled();
    }
}
