package unnamed;

/**
 * Told when a request that waits for its reply has gone out: ping > 0 asks for the waiting
 * dialog and the reply timeout for that package.
 */
public interface RequestTimeoutListener {

    void onPackageMessage(int packageId, int ping);
}
