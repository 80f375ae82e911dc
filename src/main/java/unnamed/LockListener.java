package unnamed;

/**
 * Told when the page's content is locked and unlocked.
 */
public interface LockListener {
    void lock();

    void unlock();
}
