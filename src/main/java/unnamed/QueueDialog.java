package unnamed;

/**
 * Marks a dialog that waits its turn in the main activity's dialog queue instead of showing at
 * once.
 */
public interface QueueDialog {
}
